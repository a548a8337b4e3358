/*
 * Three check states plus the mapping from each state to its check-box icon.
 */
package manager.lhy.com.filemanager.model.bean;

import manager.lhy.com.filemanager.R;

/**
 * Check state of a clean group or item: all checked, partly checked (groups only), or unchecked.
 */
public enum CheckState {
    AllCheck, SameCheck, NoCheck;

    /** The check-box icon for a state. */
    public static int getCheckSrcId(CheckState state) {
        switch (state) {
            case AllCheck:
                return R.mipmap.icon_selected;
            case SameCheck:
                return R.mipmap.icon_part_selected;
            default:
                // default covers NoCheck; passing null throws a NullPointerException at the
                // switch.
                return R.mipmap.icon_unselected;
        }
    }
}
