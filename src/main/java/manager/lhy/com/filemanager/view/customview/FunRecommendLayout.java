/*
 * Shows a feature recommendation card with a logo, title, message and button, and opens a matching
 * activity when the button is tapped. Construction inflates the card layout into this frame and
 * binds its views; autoCheckType then records the host activity and fills the card through
 * changeType, where only the CPU case sets a target intent and text. Clicks on the logo or button
 * reach onViewClicked, which launches the stored intent from the stored activity and then informs
 * the listener, so the button opens nothing until autoCheckType has set the activity and
 * changeType the intent.
 */
package manager.lhy.com.filemanager.view.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;

/**
 * 功能推荐 view
 */
public class FunRecommendLayout extends FrameLayout {
     @BindView(R.id.iv_recommend_logo)
     ImageView mIvRecommendLogo;
     @BindView(R.id.tv_recommend_title)
     TextView mTvRecommendTitle;
     @BindView(R.id.tv_recommend_message)
     TextView mTvRecommendMessage;
     @BindView(R.id.btn_check)
     Button mBtnCheck;
     private RecommendListener mListener;

    private Context mContext;
    /**
     * Random count set once in init and shown as the number of overheated apps in the CPU message.
     */
    private int currentApps;
    private Random mRandom;
    private Activity mActivity;
    /**
     * Stays null unless the CPU case has run, so the check button then launches nothing.
     */
    private Intent mIntent = null;
    /**
     * 7个功能，0:wifi
     *        1:cpu降温
     *        2:重复图片
     *        3:whatsapp保卫
     *        4:电话拦截
     *        5:app锁
     *        6:私密图库
     */
    public enum Type{

        WIFI(0),
        CPU(1),
        DUPLICATE_PHOTO(2),
        WHATSAPP(3),
        CALLBLOCK(4),
        APPLOCK(5),
        PRIVATE_GALLERY(6);
        /**
         * Numeric code that valueOf(int) looks up; codes 0 to 6 match the random draws in
         * autoCheckType.
         */
        private int type;

        Type(int type) {
            this.type = type;
        }

        /**
         * Filled once by the static block from each constant's code; valueOf(int) returns null for
         * a code with no entry, such as 7 or -1.
         */
        private static Map<Integer,Type> map = new HashMap<>();

        static{
            for (Type type : Type.values()) {
                map.put(type.type,type);
            }
        }

        public static Type valueOf(int type) {
            return map.get(type);
        }
    }

    public FunRecommendLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FunRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FunRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FunRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        mRandom = new Random();
        // nextInt(5) yields 0 to 4, so currentApps is 4 to 8.
        currentApps = mRandom.nextInt(5) + 4;
        LayoutInflater.from(mContext).inflate(R.layout.layout_fun_recommend,this,true);
        // Must follow the inflate so the bound views already exist among this layout's children.
        ButterKnife.bind(this);
    }

     public void autoCheckType(Activity activity,Type... types){
         mActivity = activity;

         // The loop keeps drawing random types until it draws one that is not in types;
         // PRIVATE_GALLERY draws are always rejected, and the fifteenth pass gives up with WIFI.
         // If types is empty, the first draw other than PRIVATE_GALLERY ends the loop.
         boolean istype = true;
         Type type = null;
         int count = 0;
         if (types != null){
             while (istype){
                 count ++;
                 if (count == 15){
                     type = Type.WIFI;
                     break;
                 }
                 type =  Type.valueOf(mRandom.nextInt(7));

                 //判断是否是私密图库类型
                 if (type == Type.PRIVATE_GALLERY){
                     istype = true;
                     continue;
                 }

                 boolean isRandomType = false;
                 for (Type t : types){
                     if (t == type){
                         isRandomType = true;
                     }
                 }

                 if (isRandomType == true){
                     istype = true;
                 }else {
                     istype = false;
                 }
             }
         }

         // Type is still null here only when types itself is null and the loop was skipped.
         if (type == null){
             type =  Type.valueOf(mRandom.nextInt(7));
         }

         changeType(activity, Type.CPU);
     }

    public void changeType(Activity activity,Type type){
        switch (type){
            case CPU:
                mIntent = new Intent(activity, CpuCoolActivity.class);
                mIvRecommendLogo.setBackgroundResource(R.mipmap.result_cpu);
                mTvRecommendTitle.setText(R.string.cpu_cooler);
                // Html.fromHtml colours the count part red, e.g. "6 app(s) " in red followed by
                // the overheating string resource.
                mTvRecommendMessage.setText(Html.fromHtml("<font color=#D0021B>" + currentApps + " app(s) </font>" + mContext.getResources().getString(R
                        .string.are_overheated_and_draining_battery)));
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btn_check, R.id.iv_recommend_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_recommend_logo:
                if (mListener != null){
                    mListener.onLogoClick();
                }
                break;
            case R.id.btn_check:
                // mActivity is set only by autoCheckType, so calling changeType alone does not
                // make the button navigate; the host activity is finished right after starting the
                // intent.
                if (mActivity != null && mIntent != null){
                    mActivity.startActivity(mIntent);
                    mActivity.finish();
                }

                if (mListener != null){
                    mListener.onButtonClick();
                }
                break;
        }
    }

    public RecommendListener getListener() {
        return mListener;
    }

    public void setListener(RecommendListener listener) {
        mListener = listener;
    }

    public interface RecommendListener{
        public void onLogoClick();
        public void onButtonClick();
    }

}
