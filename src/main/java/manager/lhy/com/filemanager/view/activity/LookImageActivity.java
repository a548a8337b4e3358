/*
 * Full-screen pager over the shared AppConstants.imageList. It starts at the index given by the
 * "current" extra. A counter shows the page as "position/total", and the title shows the current
 * image's name; both are refreshed whenever the selected page changes. The back ripple finishes
 * the screen once its ripple completes.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import app.ui.adapter.AppConstants;
import app.ui.adapter.PhotoPagerAdapter;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.Image;
import com.andexert.library.RippleView;

public class LookImageActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{
    private ViewPager viewPager;
    private RippleView rv_back;
    private TextView title;
    private PhotoPagerAdapter adapter;
    private List<Image> images;
    private int currentIndex;
    private TextView currentText;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_look_image);

    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rv_back = (RippleView) findViewById(R.id.rv_back);
        title = (TextView) findViewById(R.id.tv_title);
        currentText = (TextView) findViewById(R.id.current_text);
        rv_back.setOnRippleCompleteListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The field holds the same list object as AppConstants.imageList, so the adapter and the
        // counter both read the shared list.
        images = AppConstants.imageList;
        // Defaults to 0. It must be a valid index, since the get below throws on an empty list or
        // an out-of-range value.
        currentIndex = intent.getIntExtra("current",0);
        // The counter is 1-based: index 2 of 5 images shows "3/5".
        currentText.setText((currentIndex+1)+"/"+images.size());
        title.setText(images.get(currentIndex).getImageName());
        adapter = new PhotoPagerAdapter(images,LookImageActivity.this);
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the starting page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps currentIndex in step with the pager so the counter and title match the
                // visible image.
                currentIndex = position;
                currentText.setText((currentIndex+1)+"/"+images.size());
                title.setText(images.get(currentIndex).getImageName());
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()){
            case R.id.rv_back:
                finish();
                break;
        }
    }
}
