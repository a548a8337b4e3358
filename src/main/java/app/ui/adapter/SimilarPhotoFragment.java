/*
 * Shows groups of similar photos found among the device's photos and lets the user select and
 * delete them. When the view is created, a background task loads the photos, keeps at most the
 * first 1000, groups them, drops empty groups and sums the sizes of photos already marked
 * selected; its completion step builds the adapter and the toggle listener. The groups list and
 * the size total are shared by the loading task, the child click listener, the delete button and
 * the adapter's group-change callback, and each of these recomputes or rereads them. Deleting
 * removes the selected files in the background, then takes those photos off the groups once the
 * task finishes.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.Group;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.Photo;

/**
 * Description:相似图片Fragment
 */
@SuppressLint("ValidFragment")
public class SimilarPhotoFragment extends BaseLazyFragment implements SimilarPhotoAdapter.GroupDeleteListener {


    private RecyclerView recyclerView;
    private Button btn;
    private LinearLayout nofile;
    private SimilarPhotoAdapter similarAdapter;
    /**
     * Replaced by the grouper's result inside the loading task; the adapter, both click handlers
     * and the empty-view checks all read this field.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Total bytes of photos currently marked selected, shown in the button label; the toggle
     * listener and onGroupChanged reset it and recount it.
     */
    private long size;
    private List<Image> images;
    private FrameLayout buttonLayout;
    /**
     * Kept so that an adapter rebuilt in onGroupChanged gets the same toggle handler as the first
     * one.
     */
    private SimilarPhotoAdapter.ChildClickListener childListener;

    public SimilarPhotoFragment() {
        // Required empty public constructor
    }
    @SuppressLint("ValidFragment")
    public SimilarPhotoFragment(List<Image> images) {
        this.images = images;
    }

    /**
     * Empty: loading starts from onCreateView instead.
     */
    @Override
    public void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root is returned as is and attached by the fragment
        // machinery.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_photo_similar, null);
        // Must run first: initData and bindClickListeners both use the view fields it assigns.
        findViews(rootView);
        initData();
        bindClickListeners();
        return rootView;
    }

    private void findViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        btn = (Button) rootView.findViewById(R.id.btn);
        nofile = (LinearLayout) rootView.findViewById(R.id.nofile);
        buttonLayout = (FrameLayout) rootView.findViewById(R.id.btn_layout);
    }

    private void initData() {
        btn.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        showLoading();
        // doInBackground runs the search and onPostExecute receives its return value, so
        // showGroups gets the same list that loadGroups returns.
        TaskRunner.execute(new BackgroundTask("") {
            @Override
            public Object doInBackground(Object iParam) {
                return loadGroups(iParam);
            }

            @Override
            public void onPostExecute(Object param) {
                // A screen left during the search has no views or resources to show it with.
                if (isAdded()) showGroups((List<Group>) param);
            }

            public List<Group> loadGroups(Object iParam) {
                List images = PhotoLoader.loadPhotos(getActivity());
                Log.i("similarPhoto", "doInIOThread: "+images.size());
                List photos = new ArrayList();
                // only the first 1000 photos are compared
                if (images.size() >= 1000) {
                    photos.addAll(images.subList(0, 1000));
                } else {
                    photos.addAll(images);
                }
                groups = PhotoGrouper.groupSimilar(getActivity(), photos);
                // After a removal at i, i is stepped back so the group shifted into slot i is
                // checked. For [A, empty B, C], B is removed at i = 1, i drops to 0, and the loop
                // then checks C at 1.
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getPhotos().size() <= 0 || groups.get(i).getPhotos() == null) {
                        groups.remove(i);
                        i--;
                    }
                }
                // Counts photos that come back already marked selected, so the button shows a
                // starting total before the user touches anything.
                for (Group group : groups) {
                    for (Photo photo : group.getPhotos()) {
                        if (photo.isSelect()) {
                            size += photo.getSize();
                        }
                    }
                }
                return groups;
            }

            public void showGroups(List<Group> param) {
                hideLoading();
                // Label is the one_click text followed by the auto-formatted size in parentheses.
                btn.setText(getResources().getString(R.string.one_click) + "(" + FileSizeUtils.formatSizeAuto((float) size) + ")");
                similarAdapter = new SimilarPhotoAdapter(getActivity(), groups);
                LinearLayoutManager mManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mManager);
                recyclerView.setAdapter(similarAdapter);
                recyclerView.setClickable(false);
                recyclerView.setNestedScrollingEnabled(false);
                // A non-empty result hides the empty view and uses the main_bg drawable; an empty
                // one shows the empty view and a grey button.
                if (groups.size() > 0) {
                    nofile.setVisibility(View.GONE);
                    btn.setBackgroundResource(R.drawable.main_bg);
                } else {
                    nofile.setVisibility(View.VISIBLE);
                    btn.setBackgroundColor(getResources().getColor(R.color.color_747474));
                }
                similarAdapter.setGroupListener(SimilarPhotoFragment.this);
                // Stored in childListener as well as set here, so onGroupChanged can reattach it
                // to a new adapter.
                similarAdapter.setChildListener(childListener = new SimilarPhotoAdapter.ChildClickListener() {
                    @Override
                    public void onChildClick(int groupPosition, int childPosition) {
                        Log.i("group", "recycleClick: " + groupPosition + "  " + childPosition+"  "+groups.get(groupPosition).getPhotos().size());
                        // Flips the selection flag of the tapped photo, addressed by group index
                        // and then child index.
                        if (groups.get(groupPosition).getPhotos().get(childPosition).isSelect()) {
                            groups.get(groupPosition).getPhotos().get(childPosition).setSelect(false);
                        } else {
                            groups.get(groupPosition).getPhotos().get(childPosition).setSelect(true);
                        }
                        similarAdapter.notifyDataSetChanged();
                        // Recounted over every group from zero rather than adjusted by the tapped
                        // photo's size.
                        size = 0;
                        for (Group group1 : groups) {
                            for (Photo childBean : group1.getPhotos()) {
                                if (childBean.isSelect()) {
                                    size += childBean.getSize();
                                }
                            }
                        }
                        // Whole megabytes by integer division: 5,500,000 bytes gives 5371 after
                        // the first division and 5 after the second, so the label reads 5MB.
                        btn.setText(getResources().getString(R.string.one_click) + "(" + size / 1024 / 1024 + "MB)");
                    }
                });
            }

        });
    }

    private void bindClickListeners() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there are no groups.
                if (groups.size() > 0 && groups != null) {
                    AdController.preloadAd(5);
                    showLoading();
                    // Filled on the background thread and read in onPostExecute only after the
                    // task has finished.
                    final List<Photo> removed = new ArrayList<>();
                    TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                        @Override
                        public Object doInBackground(Object iParam) {
                            // The deleted photos are taken off the shown groups on the main thread
                            // once the task finishes.
                            for (int i = 0; i < groups.size(); i++) {
                                for (int j = 0; j < groups.get(i).getPhotos().size(); j++) {
                                    if (groups.get(i).getPhotos().get(j).isSelect()) {
                                        // The file is deleted first, and then its path is passed
                                        // to removeFromMediaStore.
                                        FileUtils2.deleteFile(new File(groups.get(i).getPhotos().get(j).getPath()));
                                        FileUtils2.removeFromMediaStore(getActivity(),groups.get(i).getPhotos().get(j).getPath());
                                        removed.add(groups.get(i).getPhotos().get(j));
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object param) {
                            // Once the fragment is detached, it touches no views or resources.
                            if (!isAdded()) return;
                            hideLoading();
                            for (int i = 0; i < groups.size(); i++) {
                                // removeAll matches by Photo.equals, which is identity unless
                                // Photo overrides it; groups left empty are dropped with the same
                                // step-back loop used when loading.
                                groups.get(i).getPhotos().removeAll(removed);
                                if (groups.get(i).getPhotos().size() <= 0 || groups.get(i).getPhotos() == null) {
                                    groups.remove(i);
                                    i--;
                                }
                            }
                            similarAdapter.notifyDataSetChanged();
                            AdController.showAdIfAllowed(getActivity(),"清理相似", "inapp", "clean_similar_ad", "1", "clean_similar_load_type", "1");
                            showToast("Clean up success");
                            // Every selected photo has just been deleted, so the label shows a
                            // formatted zero.
                            btn.setText(getResources().getString(R.string.one_click) + "(" + FileSizeUtils.formatSizeAuto(0.0F) + ")");
                        }
                    });
                }
            }
        });
    }


    /**
     * Called by the adapter with a position and a list; it works on that list, not the field. If
     * the group at the position is empty, it removes the group and installs a fresh adapter
     * carrying both listeners. It then recounts the selected size and updates the label and the
     * empty view.
     */
    @Override
    public void onGroupChanged(int groupPosition, List<Group> groups) {
        if (groups.get(groupPosition).getPhotos().size() <= 0 || groups.get(groupPosition).getPhotos() == null) {
            Log.i("group", "delete: " + groupPosition+"  "+groups.size());
            groups.remove(groupPosition);
            Log.i("group", "delete: " + groupPosition+"  "+groups.size());
            // Built anew rather than notified, so the positions the adapter reports afterward
            // match the shortened list.
            similarAdapter = new SimilarPhotoAdapter(getActivity(), groups);
            similarAdapter.setGroupListener(SimilarPhotoFragment.this);
            similarAdapter.setChildListener(childListener);
            recyclerView.setAdapter(similarAdapter);
        }
        // Recounted over the list passed in, so the label reflects the groups the adapter is
        // showing.
        size = 0;
        for (Group group1 : groups) {
            for (Photo photo : group1.getPhotos()) {
                if (photo.isSelect()) {
                    size += photo.getSize();
                }
            }
        }
        showToast("Delete success");
        btn.setText(getResources().getString(R.string.one_click) + "(" + FileSizeUtils.formatSizeAuto((float) size) + ")");
        if (groups.size() > 0) {
            nofile.setVisibility(View.GONE);
            btn.setBackgroundResource(R.drawable.main_bg);
        } else {
            nofile.setVisibility(View.VISIBLE);
            btn.setBackgroundColor(getResources().getColor(R.color.color_747474));
        }
    }

}
