/*
 * Shows the host activity's list of similar images in a two-column grid. onCreateView inflates the
 * layout and binds the RecyclerView. initData then casts the host to ImageProcessing, takes its
 * similarImages list and wires up a grid adapter, a layout manager and a margin decoration.
 * lazyLoad and setListeners do nothing.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.view.activity.ImageProcessing;
import manager.lhy.com.filemanager.view.customview.MarginDecoration;

@SuppressLint("ValidFragment")
public class PhotoSimilarFragment extends BaseLazyFragment
{
    ImageProcessing imageActivity;

    private ImageGridAdapter adapter;

    private RecyclerView recyclerView;

    private List<Image> images = new ArrayList<>();

    public PhotoSimilarFragment()
    {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.activity_photo_similar, null);
        // bindViews must run before initData, which dereferences recyclerView.
        bindViews(root);
        initData();
        setListeners();
        return root;
    }

    @Override
    public void lazyLoad()
    {

    }

    private void setListeners()
    {

    }
    private void bindViews(View root)
    {
        recyclerView = (RecyclerView) root.findViewById(R.id.recycleview);
    }

    private void initData()
    {
        // The cast throws ClassCastException if the host activity is not an ImageProcessing, so
        // this fragment can only be attached to that activity.
        imageActivity = (ImageProcessing) getActivity();
        // The adapter receives the activity's own list reference in place of the empty list the
        // field started with.
        images = imageActivity.similarImages;
        adapter = new ImageGridAdapter(getActivity(), images);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        MarginDecoration marginDecoration = new MarginDecoration(getActivity());
        recyclerView.addItemDecoration(marginDecoration);
    }
}
