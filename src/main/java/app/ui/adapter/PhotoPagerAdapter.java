/*
 * Gives a ViewPager one zoomable PhotoView per Image, loading the picture from its path with a
 * placeholder. Each page view is created in instantiateItem, added to the container and returned
 * as its own key. isViewFromObject then matches that key by identity, and destroyItem removes it.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.Image;

public class PhotoPagerAdapter extends PagerAdapter {
    public static final String TAG = PhotoPagerAdapter.class.getSimpleName();

    private List<Image> images;
    private Context context;

    public PhotoPagerAdapter(List<Image> images,Context context){
        this.images = images;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String path = images.get(position).getImagePath();
        PhotoView photoView = new PhotoView(context);
        GlideRequestFactory.with(context).load(path).placeholder(R.drawable.image).into(photoView);

        container.addView(photoView);
        return photoView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images!=null?images.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate its pages on notifyDataSetChanged,
        // so list changes redraw every page.
        return POSITION_NONE;
    }
}
