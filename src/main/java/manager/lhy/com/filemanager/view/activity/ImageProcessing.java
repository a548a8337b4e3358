/*
 * Shows a loading state while a background task loads the photos, groups the look-alikes and
 * flattens the groups into one list of Image entries. When the task finishes, it fills
 * similarImages and adds PhotoSimilarFragment to the framelayout container. The two buttons only
 * open DeleteSimilarActivity and CompressActivity, which do their own work, and the back bar
 * finishes the activity.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.adapter.BackgroundTask;
import app.ui.adapter.DateUtils;
import app.ui.adapter.PhotoGrouper;
import app.ui.adapter.PhotoLoader;
import app.ui.adapter.PhotoSimilarFragment;
import app.ui.adapter.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.Group;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.Photo;

/**
 * Photo tools from Home's compress button: shows the photos that have look-alikes (grouped by
 * PhotoGrouper) in PhotoSimilarFragment, and leads to the similar-photo cleaner and the
 * compressor.
 */
public class ImageProcessing extends BaseActivity {
    /**
     * Read by PhotoSimilarFragment when it is created, so it is filled before the fragment is
     * added.
     */
    public List<Image> similarImages = new ArrayList<>();
    private LinearLayout back;
    private Button similarButton;
    private Button compressButton;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_image_processing);
    }

    @Override
    protected void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        similarButton = (Button) findViewById(R.id.btn_similar);
        compressButton = (Button) findViewById(R.id.btn_compress);
    }

    @Override
    protected void initData() {
        // Shown before the task starts and hidden in onPostExecute even when the activity is
        // finishing, so the loading state ends with the task.
        showLoading();
        TaskRunner.execute(new BackgroundTask<Context, List<Image>>(getApplicationContext()) {
            @Override
            public List<Image> doInBackground(Context context) {
                return findSimilarImages(context);
            }

            @Override
            public void onPostExecute(List<Image> images) {
                hideLoading();
                // Once the user has left, the result is dropped and no fragment is added.
                if (isFinishing()) {
                    return;
                }
                similarImages.addAll(images);
                // The task can end after the activity's state was saved, when commit would throw
                // IllegalStateException; commitAllowingStateLoss accepts that this addition may be
                // lost on restore.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.framelayout, new PhotoSimilarFragment())
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Every photo of every group of look-alikes; like SimilarPhotoFragment, only the newest 1000
     * photos are compared.
     */
    private static List<Image> findSimilarImages(Context context) {
        // Copied into a new list owned by this method, whatever kind of list the loader returns.
        List<Photo> photos = new ArrayList<>(PhotoLoader.loadPhotos(context));
        // Keeps the first 1000 in the loader's order, so 1500 photos leave 1000; the sublist is
        // copied so the full list can be released.
        if (photos.size() > 1000) {
            photos = new ArrayList<>(photos.subList(0, 1000));
        }
        List<Image> images = new ArrayList<>();
        // The groups are flattened, so the fragment gets no group boundaries: groups of 3 and 2
        // photos yield 5 entries in group order.
        for (Group group : PhotoGrouper.groupSimilar(context, photos)) {
            for (Photo photo : group.getPhotos()) {
                File file = new File(photo.getPath());
                Image image = new Image();
                image.setImagePath(photo.getPath());
                image.setImageName(file.getName());
                // lastModified is 0 for a file that no longer exists, so such a photo still
                // appears, dated from 0.
                image.setModfiyTime(DateUtils.formatDateTime(file.lastModified()));
                images.add(image);
            }
        }
        return images;
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImageProcessing.this, DeleteSimilarActivity.class));
            }
        });
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImageProcessing.this, CompressActivity.class));
            }
        });
    }
}
