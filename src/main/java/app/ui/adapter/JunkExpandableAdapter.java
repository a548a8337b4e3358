/*
 * Backs an ExpandableListView of cleanup categories. Each group is a GroupBean whose getTitle
 * value is shown as a size in MB, and its children come from the parallel children list as
 * GroupBean entries too. Group positions 0, 1 and 2 have fixed meanings: they pick the icon,
 * whether the expand arrow is hidden, and which selection flag a check tap toggles. A check tap
 * updates the icon, the bean's select flag and the adapter's own flag, then reports the new state
 * through OnSelectChangedListener.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.GroupBean;

public class JunkExpandableAdapter implements ExpandableListAdapter {
    /**
     * Per-group selection flags for groups 0, 1 and 2, each starting true. A check tap flips the
     * flag rather than reading the bean, so the flag decides the next state and is then copied
     * into the bean.
     */
    private boolean junkSelected = true;
    private boolean cacheSelected = true;
    private boolean residueSelected = true;
    private boolean isFirst = true;
    /**
     * Two decimals with at least one integer digit, e.g. 0.5 prints as 0.50 and 12.3 as 12.30.
     */
    DecimalFormat sizeFormat = new DecimalFormat("#0.00");
    Context context;
    int groupLayoutRes;
    int childLayoutRes;
    List<GroupBean> groups;
    /**
     * Raw list of lists: children.get(i) holds group i's rows, and getChildView casts each element
     * to GroupBean.
     */
    List<List> children;
    public JunkExpandableAdapter(Context context,
                                 int groupLayoutRes,
                                 int childLayoutRes,
                                 List<GroupBean> groupData,
                                 List<List> childData){
        this.context = context;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        this.groups = groupData;
        this.children = childData;
        isFirst = true;
        // Forces '.' as the decimal separator so sizes print the same in locales that use a comma.
        DecimalFormatSymbols sb = new DecimalFormatSymbols();
        sb.setDecimalSeparator('.');
        sizeFormat.setDecimalFormatSymbols(sb);
    }

    OnSelectChangedListener listener;

    public void setOnSelectChangedListener(OnSelectChangedListener listener){
        this.listener = listener;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        // Both counts read the live lists, so children must have an entry for every group index or
        // getChildrenCount throws.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds is false, so rows cannot be told apart by
        // id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a group row only when there is no view to reuse.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(groupLayoutRes,parent,false);
        }
        final GroupBean groupBean = (GroupBean)getGroup(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        TextView nameText = (TextView) convertView.findViewById(R.id.name);
        TextView sizeText = (TextView) convertView.findViewById(R.id.size);
        final ImageView checkIcon = (ImageView) convertView.findViewById(R.id.check);
        ImageView exp_iv = (ImageView) convertView.findViewById(R.id.ex_iv);
        nameText.setText(groupBean.getName());
        // The getTitle value gets two decimals and an MB suffix, e.g. 12.3 becomes 12.30MB.
        sizeText.setText(sizeFormat.format(groupBean.getTitle())+"MB");
        // Groups 1 and 2 hide the expand arrow.
        if(position==1 || position==2){
             exp_iv.setVisibility(View.GONE);
        }
        if(groupBean.isSelect()){
            checkIcon.setBackgroundResource(R.mipmap.icon_selected);
        }else{
            checkIcon.setBackgroundResource(R.mipmap.icon_unselected);
        }
        if(position==0){
            iv.setBackgroundResource(R.drawable.icon_junk_files);
        }
        if(position==1){
            iv.setBackgroundResource(R.drawable.icon_program_cache);
        }
        if(position==2){
            iv.setBackgroundResource(R.drawable.icon_unloading_residue);
        }


        // A new listener is set on every bind and captures this bind's position and bean.
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position==0){
                    // A group whose value is 0 or less cannot be selected. The tap forces the
                    // unselected icon and reports false, and the group's flag stays unchanged.
                    if(groupBean.getTitle()>0){
                        // If junkSelected was true the tap deselects, otherwise it selects. The
                        // icon, the flag and the bean are set together before the listener hears
                        // the new value.
                        if(junkSelected){
                            checkIcon.setBackgroundResource(R.mipmap.icon_unselected);
                            junkSelected = false;
                            groupBean.setSelect(false);
                        }else{
                            checkIcon.setBackgroundResource(R.mipmap.icon_selected);
                            junkSelected = true;
                            groupBean.setSelect(true);
                        }
                        if(listener!=null) listener.onSelectChanged(position,junkSelected);
                    }else{
                        checkIcon.setBackgroundResource(R.mipmap.icon_unselected);
                        if(listener!=null) listener.onSelectChanged(position,false);
                        groupBean.setSelect(false);
                    }
                }else if(position==1){
                    // Same toggle as group 0, driven by cacheSelected.
                    if(groupBean.getTitle()>0){
                        if(cacheSelected){
                            checkIcon.setBackgroundResource(R.mipmap.icon_unselected);
                            cacheSelected = false;
                            groupBean.setSelect(false);
                        }else{
                            checkIcon.setBackgroundResource(R.mipmap.icon_selected);
                            cacheSelected = true;
                            groupBean.setSelect(true);
                        }
                        if(listener!=null) listener.onSelectChanged(position,cacheSelected);
                    }else{
                        checkIcon.setBackgroundResource(R.mipmap.icon_unselected);
                        if(listener!=null) listener.onSelectChanged(position,false);
                        groupBean.setSelect(false);
                    }
                }else if(position==2){
                    // Same toggle again, driven by residueSelected.
                    if(groupBean.getTitle()>0){
                        if(residueSelected){
                            checkIcon.setBackgroundResource(R.mipmap.icon_unselected);
                            residueSelected = false;
                            groupBean.setSelect(false);
                        }else{
                            checkIcon.setBackgroundResource(R.mipmap.icon_selected);
                            residueSelected = true;
                            groupBean.setSelect(true);
                        }
                        if(listener!=null) listener.onSelectChanged(position,residueSelected);
                    }else{
                        checkIcon.setBackgroundResource(R.mipmap.icon_unselected);
                        if(listener!=null) listener.onSelectChanged(position,false);
                        groupBean.setSelect(false);
                    }
                }

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView==null)
            convertView = LayoutInflater.from(context).inflate(childLayoutRes,parent,false);
        GroupBean child = (GroupBean)getChild(groupPosition,childPosition);
        TextView nameText = (TextView) convertView.findViewById(R.id.childname);
        ImageView iv = (ImageView)convertView.findViewById(R.id.iv);
        nameText.setText(child.getName());
        TextView sizeText = (TextView) convertView.findViewById(R.id.childsize);
        // Child sizes are appended as the raw value, without the two-decimal format used for
        // groups.
        sizeText.setText(child.getTitle()+"MB");
        // Only child positions 0 to 3 get an icon chosen here, based on the row's place within its
        // group.
        if(childPosition==0){
            iv.setBackgroundResource(R.drawable.icon_temp);
        }
        if(childPosition==1){
            iv.setBackgroundResource(R.drawable.icon_cache);
        }
        if(childPosition==2){
            iv.setBackgroundResource(R.drawable.icon_log);
        }
        if(childPosition==3){
            iv.setBackgroundResource(R.drawable.icon_thumb);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when groups is empty.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Called only for group positions 0, 1 or 2, with that group's new selection state.
     */
    public interface OnSelectChangedListener{
        void onSelectChanged(int position,boolean isSelect);
    }
}
