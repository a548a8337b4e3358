/*
 * Shows each entry of a path stack as one item, labelled with the name FileUtils2.getFileName
 * gives for that path. The stack is read in place, so pushes and pops appear after the adapter is
 * notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Stack;

import manager.lhy.com.filemanager.R;

public class PathBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Stack<String> pathStack;

    public PathBarAdapter(Context context,Stack<String> pathStack){
        this.context = context;
        this.pathStack = pathStack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_storage_bar,null);
        return new PathViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PathViewHolder viewHolder = (PathViewHolder) holder;
        // Stack.get indexes from the bottom, so position 0 is the first path pushed and the last
        // item is the top of the stack.
        String name = FileUtils2.getFileName(pathStack.get(position));
        viewHolder.nameText.setText(name);
    }

    @Override
    public int getItemCount() {
        // One item per stacked path; an empty stack shows nothing.
        return pathStack.size();
    }

    class PathViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView arrowIcon;
        public PathViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            arrowIcon = (ImageView) itemView.findViewById(R.id.arrow);
        }
    }
}
