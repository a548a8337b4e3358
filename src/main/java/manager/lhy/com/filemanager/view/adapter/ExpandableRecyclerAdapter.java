/*
 * Shows a list of groups as one flat RecyclerView list: each group has a header row, followed by
 * one row per sub item while the group is open. The row layout is never stored; getItemCount,
 * getItemType, getGroupIndex and getGroupStartPosition recompute it from each group's open flag
 * and sub item count on every call. Header clicks open or close a group, or check or uncheck it
 * together with its sub items. Sub item check clicks change that item and then update the group's
 * state. Each click handler ends in notifyDataSetChanged, so every row is rebound against the new
 * layout.
 */
package manager.lhy.com.filemanager.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.CheckState;
import manager.lhy.com.filemanager.model.bean.CleanGroupItem;
import manager.lhy.com.filemanager.model.bean.CleanSubItem;
import manager.lhy.com.filemanager.model.bean.DataTree;

public class ExpandableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DataTree<CleanGroupItem, CleanSubItem>> groups;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType only returns 0 for a header or 1 for a sub item, so these two branches
        // cover every type it produces.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_rv_junk_clean_parent, viewGroup, false);
            holder = new GroupItemViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_rv_junk_clean_sub, viewGroup, false);
            holder = new SubItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // groupIndex means different things per row type: for a header it is the group's own
        // index, and for a sub item row it is the owning group's index plus one, which is why the
        // sub item branch reads groups.get(groupIndex - 1).
        int type = getItemType(position);
        int groupIndex = getGroupIndex(position);
        if(type == 0) {
            final GroupItemViewHolder parentHolder = (GroupItemViewHolder) holder;
            parentHolder.mTvTitle.setText(groups.get(groupIndex).getGroupItem().name);
            parentHolder.mTvCacheSize.setText(groups.get(groupIndex).getGroupItem().cacheSize);
            parentHolder.mIvCheck.setImageResource(CheckState.getCheckSrcId(groups.get(groupIndex).getGroupItem().checkState));
            if (!groups.get(groupIndex).isOpen()) {
                parentHolder.mIvTriIndex.setImageResource(R.mipmap.ic_triangle_down);
            } else {
                parentHolder.mIvTriIndex.setImageResource(R.mipmap.ic_triangle_up);
            }
            // The listener keeps the groupIndex from this bind. That is enough because every
            // toggle calls notifyDataSetChanged and rebinds all rows with fresh indexes; opening
            // or closing shifts the position of every later row.
            parentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!groups.get(groupIndex).isOpen()) {
                        groups.get(groupIndex).setOpen(true);
                        notifyDataSetChanged();
                    } else {
                        groups.get(groupIndex).setOpen(false);
                        notifyDataSetChanged();
                    }
                }
            });

            parentHolder.mIvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked or partly checked group becomes unchecked together with all its
                    // sub items, and an unchecked group becomes fully checked, so clicking a
                    // partly checked group clears it.
                    if (groups.get(groupIndex).getGroupItem().checkState.equals(CheckState.AllCheck)
                            || groups.get(groupIndex).getGroupItem().checkState.equals(CheckState.SameCheck)) {
                        groups.get(groupIndex).getGroupItem().checkState = CheckState.NoCheck;
                        for (int i = 0; i < groups.get(groupIndex).getSubItems().size(); i++) {
                            groups.get(groupIndex).getSubItems().get(i).checkState = CheckState.NoCheck;
                        }
                    } else {
                        groups.get(groupIndex).getGroupItem().checkState = CheckState.AllCheck;
                        for (int i = 0; i < groups.get(groupIndex).getSubItems().size(); i++) {
                            groups.get(groupIndex).getSubItems().get(i).checkState = CheckState.AllCheck;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else if(type == 1) {
            SubItemViewHolder subItemHolder = (SubItemViewHolder) holder;
            // Sub item index = position - header position of the owner - 1. Example: rows 0 A
            // (closed), 1 B (open), 2 B0, 3 B1. For position 3, getGroupIndex gives 2,
            // getGroupStartPosition(2) gives 1, and 3 - 1 - 1 = 1 picks B1.
            final CleanSubItem subItem = groups.get(groupIndex - 1).getSubItems().get(position - getGroupStartPosition(groupIndex) - 1);

            subItemHolder.mIvAppLogo.setImageDrawable(subItem.icon);
            subItemHolder.mTvAppName.setText(subItem.name);
            subItemHolder.mTvCacheSize.setText(subItem.cacheSize);
            subItemHolder.mIvCheck.setImageResource(CheckState.getCheckSrcId(subItem.checkState));
            subItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            subItemHolder.mIvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改当前item的状态
                    if(subItem.checkState.equals(CheckState.AllCheck) || subItem.checkState.equals(CheckState.SameCheck)) {
                        subItem.checkState = CheckState.NoCheck;
                        //更新parent的状态：判断parent是否还有其他子item处在选中状态
                        if(groups.get(groupIndex - 1).getGroupItem().checkState.equals(CheckState.AllCheck)) {
                            // A fully checked parent drops to partly checked when it has more than
                            // one sub item, without counting the others, and to unchecked when it
                            // has one or none.
                            if(groups.get(groupIndex - 1).getSubItems() == null || groups.get(groupIndex - 1).getSubItems().size() <= 1) {
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.NoCheck;
                            } else {
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.SameCheck;
                            }
                        } else if(groups.get(groupIndex - 1).getGroupItem().checkState.equals(CheckState.SameCheck)) {
                            // This count runs after the item was set to NoCheck, so it sees only
                            // the other checked items; if none are left, the parent becomes
                            // unchecked.
                            int result = 0;
                            for (int i = 0; i < groups.get(groupIndex - 1).getSubItems().size(); i++) {
                                if(groups.get(groupIndex - 1).getSubItems().get(i).checkState == CheckState.AllCheck) {
                                    result++;
                                }
                            }
                            if(result > 0) {
                                //说明上级有部分选中，且选中状态保持不变
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.SameCheck;
                            } else {
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.NoCheck;
                            }
                        }
                    } else {
                        // When an unchecked parent gets its first checked item, it becomes partly
                        // checked if it has more than one sub item and fully checked otherwise; a
                        // fully checked parent is left unchanged.
                        subItem.checkState = CheckState.AllCheck;
                        if(groups.get(groupIndex - 1).getGroupItem().checkState.equals(CheckState.NoCheck)) {
                            if (groups.get(groupIndex - 1).getSubItems() != null && groups.get(groupIndex - 1).getSubItems().size() > 1) {
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.SameCheck;
                            } else {
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.AllCheck;
                            }
                        } else if(groups.get(groupIndex - 1).getGroupItem().checkState.equals(CheckState.SameCheck)) {
                            //更新parent的状态：判断parent是否还有其他子item处在选中状态
                            int result = 0;
                            // The count includes the item just checked. Example: with three sub
                            // items and two already checked, checking the third gives 3 >= 3 and
                            // the parent becomes AllCheck.
                            for (int i = 0; i < groups.get(groupIndex - 1).getSubItems().size(); i++) {
                                if(groups.get(groupIndex - 1).getSubItems().get(i).checkState == CheckState.AllCheck) {
                                    result++;
                                }
                            }

                            if(result >= groups.get(groupIndex - 1).getSubItems().size()) {
                                //说明上级的所有item均处在选中状态，需要选中上级
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.AllCheck;
                            } else {
                                groups.get(groupIndex - 1).getGroupItem().checkState = CheckState.SameCheck;
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One header row per group, plus the sub item count while the group is open. Example: an
        // open group with 3 sub items and a closed group give 4 + 1 = 5. A null list yields 0.
        int count = 0;
        if(groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).isOpen()) {
                    count = count + groups.get(i).getSubItems().size() + 1;
                } else {
                    count = count + 1;
                }
            }
            System.out.println("item count ----> " + count);
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * Stores the list without calling notifyDataSetChanged, so rows already shown keep their old
     * content until the adapter is notified.
     */
    public void setGroups(List<DataTree<CleanGroupItem, CleanSubItem>> groups) {
        this.groups = groups;
    }

    /**
     * 根据 Item 的 Position 获得 Item 的类型
     * @param position Item 的位置
     * @return int 0 表示组，1 表示子项
     */
    private int getItemType(int position) {
        // groupStart tracks the current header row, and groupEnd tracks its last sub item row, or
        // the header itself when the group is closed. A position inside (groupStart, groupEnd] is
        // a sub item. The loop stops with type 0 when position reaches a header. Example: rows 0
        // A, 1 A0, 2 A1, 3 B give type 1 for position 2 and type 0 for position 3.
        int type = 0;
        int groupStart = 0;
        int groupEnd;
        for (int i = 0; i < groups.size() && position != groupStart; i++) {
            if (groups.get(i).isOpen()) {
                groupEnd = groupStart + groups.get(i).getSubItems().size();
            } else {
                groupEnd = groupStart;
            }
            if (position > groupStart && position <= groupEnd) {
                type = 1;
                break;
            }
            groupStart = groupEnd + 1;
        }
        return type;
    }

    /**
     * 获得其所属组的下标
     * @param position Item 的下标
     * @return int 组的下标
     */
    private int getGroupIndex(int position) {
        // Counts the header rows before position by calling getItemType once per earlier row. For
        // a header this is its own group index. For a sub item row the owner's header is also
        // counted, giving owner + 1. Example: in rows 0 A, 1 A0, 2 A1, 3 B, positions 2 and 3 both
        // yield 1.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (getItemType(i) == 0) index++;
        }
        return index;
    }

    /**
     * 获得Group的起始位置
     * @param index Item 所在的 Group 的下标
     * @return int Group的起始位置
     */
    private int getGroupStartPosition(int index) {
        // Sums the rows of groups 0 to index - 2: one row for a closed group, one plus its sub
        // item count for an open one. Given owner + 1 from getGroupIndex, this is the owner's
        // header position; index 0 or 1 gives 0.
        int position = 0;
        if(index > 0) {
            for (int i = 0; i < (index - 1); i++) {
                if (groups.get(i).isOpen()) {
                    position = position + groups.get(i).getSubItems().size() + 1;
                } else {
                    position = position + 1;
                }
            }
        }

        return position;
    }


    /**
     * Header row views, each assigned by ButterKnife.bind through the matching _ViewBinding class
     * and required in the inflated layout.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_group_title)
        TextView mTvTitle;
        @BindView(R.id.iv_check)
        ImageView mIvCheck;
        @BindView(R.id.tv_cache_size)
        TextView mTvCacheSize;
        @BindView(R.id.iv_triangle_index)
        ImageView mIvTriIndex;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Sub item row views, assigned by ButterKnife.bind in the constructor.
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_app_logo)
        ImageView mIvAppLogo;
        @BindView(R.id.tv_app_name)
        TextView mTvAppName;
        @BindView(R.id.iv_check)
        ImageView mIvCheck;
        @BindView(R.id.tv_cache_size)
        TextView mTvCacheSize;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
