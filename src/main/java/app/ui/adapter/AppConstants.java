/*
 * Holds process-wide static values in one place: integer type codes, a shared loading flag, image,
 * path and recommendation lists, a cache timestamp, a done flag, and an input filter that rejects
 * spaces. Any class can read or change these fields directly, so their values live as long as the
 * process.
 */
package app.ui.adapter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.RecommendBean;

public class AppConstants {
    public static int TYPE_0 = 0;
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;

    public static boolean isLoading = false;
    public static List<Image> imageList = new ArrayList<>();
    public static ArrayList<String> pathList = new ArrayList<>();

    public static List<RecommendBean> recommendList = new ArrayList<>();

    public static   long cacheTimestamp;
    public static   boolean isDone = false;

    public static int TYPE_4 = 0;
    public static int TYPE_5 = 1;
    public static int TYPE_6 = 2;
    public static int TYPE_7 = 3;
    public static int TYPE_8 = 4;
    public static int TYPE_9 = 5;


    /**
     * Drops input when the inserted text equals a single space by returning the empty string;
     * returning null keeps the input as typed.
     */
    public static InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return ("");    //表示空字符串
            }
            return null;
        }
    };

}
