/*
 * A FrameLayout that shows a text label over an icon and, on request, animates the label away and
 * the icon in, showing either a success or a fail image. The constructor reads styled attributes,
 * inflates the child layout into itself, applies the text styling and the success image, then
 * calls reset so only the text is visible. startAnimator builds a new AnimatorSet on each accepted
 * call. On success the view ends disabled. On failure its end listener calls startRevertAnimator,
 * which brings the text back and then calls reset.
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import manager.lhy.com.filemanager.R;

public class TextTransImage extends FrameLayout{

    private Context mContext;

    //元件
    private TextView mTextView;
    private ImageView mImageView;

    private int mImageResSuccess;
    private int mImageResFail;

    //动画
    private AnimatorSet mSuccessAnimator;
    private AnimatorSet mFailAnimator;

    //是否成功
    private boolean mIsSuccess;


    public TextTransImage(@NonNull Context context) {
        this(context,null);
    }

    public TextTransImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TextTransImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // The numeric indices are positions in the R.styleable.TextTransImage array, so reordering
        // that styleable changes which value each call reads. The array must be recycled only
        // after all of the reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextTransImage,defStyleAttr,0);
        ColorStateList colorStateList = typedArray.getColorStateList(3);
        // A text size is only applied when it is above zero, so a declared value of zero or less
        // keeps the size from the layout. With no value, 16 is passed to setTextSize, which treats
        // it as sp.
        float textSize = typedArray.getFloat(4,16);
        int backGound = typedArray.getResourceId(2,R.drawable.shape_corner_blue);
        mImageResSuccess = typedArray.getResourceId(1,R.mipmap.ic_launcher);
        mImageResFail = typedArray.getResourceId(0,R.mipmap.ic_launcher);
        String text = typedArray.getString(5);
        typedArray.recycle();


        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById calls below search its inflated
        // children.
        mLayoutInflater.inflate(R.layout.text_trans_image_layout,this,true);

        mTextView = (TextView) findViewById(R.id.tv);
        mImageView = (ImageView) findViewById(R.id.iv);

        setTextView(text,textSize,colorStateList,backGound);
        setImageView();

        reset();








    }

    private void setTextView(String text,float size,ColorStateList colorStateList,int bgId){
        if (mTextView != null){
            if (text != null){
                mTextView.setText(text);
            }
            if (size > 0){
                mTextView.setTextSize(size);
            }
            if (colorStateList != null){
                mTextView.setTextColor(colorStateList);
            }
            // Resource ids are positive, so a background attribute set to 0 leaves the layout's
            // own background in place.
            if (bgId > 0){
                mTextView.setBackgroundResource(bgId);
            }
        }

    }

    public void setImageView(){
        if (mImageView != null && mImageResSuccess > 0){
            mImageView.setImageResource(mImageResSuccess);
        }
    }

    /**
     * INVISIBLE hides the icon while keeping its layout space, so the frame's size does not change
     * when the icon appears. Re-enabling undoes the setEnabled(false) left by a successful run.
     */
    public void reset(){
        mTextView.setVisibility(VISIBLE);
        mImageView.setVisibility(FrameLayout.INVISIBLE);
        this.setEnabled(true);

    }

    public void startAnimator(final boolean gg){
        // A call made while either set is still running is ignored, so its gg value is dropped.
        if ((mSuccessAnimator == null || !mSuccessAnimator.isRunning())
                && (mFailAnimator == null || !mFailAnimator.isRunning())){
            ObjectAnimator textYAnimator = ObjectAnimator.ofFloat(mTextView,"scaleY",1f,0f);
            ObjectAnimator textXAnimator = ObjectAnimator.ofFloat(mTextView,"scaleX",1f,0f);
            ObjectAnimator textAAnimator = ObjectAnimator.ofFloat(mTextView,"alpha",1.0f,0.0f);
            //先设置为缩小
            ObjectAnimator imgYAnimator = ObjectAnimator.ofFloat(mImageView,"scaleY",0f,1f);
            ObjectAnimator imgXAnimator = ObjectAnimator.ofFloat(mImageView,"scaleX",0f,1f);

            mSuccessAnimator = new AnimatorSet();
            // With AnimatorSet.Builder, each with() joins the node given to play(). So imgY runs
            // for 500 ms first, and then the text scale and alpha and imgX run together, about
            // 1000 ms in all.
            mSuccessAnimator.play(textXAnimator).with(textYAnimator).with(textAAnimator)
                    .after(imgYAnimator).with(imgXAnimator);

            mSuccessAnimator.setDuration(500);
            mSuccessAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The flag is written when the forward animation starts, not when it ends, so
                    // isSuccess already reports the new result during the run.
                    mIsSuccess = gg;
                    // The text is forced back to full size and alpha here, so a set built after an
                    // earlier run still starts from a visible label.
                    mTextView.setScaleX(1f);
                    mTextView.setScaleY(1f);
                    mTextView.setAlpha(1f);

                    mTextView.setVisibility(FrameLayout.VISIBLE);
                    if (gg)
                        mImageView.setImageResource(mImageResSuccess);
                    else
                        mImageView.setImageResource(mImageResFail);

                    mImageView.setScaleX(0f);
                    mImageView.setScaleX(0f);
                    mImageView.setVisibility(FrameLayout.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //如果不是成功则执行恢复动画
                    if (!gg){
                        // Only the fail path chains the revert. The success path leaves the icon
                        // showing.
                        startRevertAnimator();
                    }else {
                        setEnabled(false);

                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            mSuccessAnimator.start();

        }
    }

    public void startRevertAnimator(){
        // The guard checks only the revert set, so a forward run already in progress does not
        // block this call.
        if (mFailAnimator == null || !mFailAnimator.isRunning()){
            ObjectAnimator imgYAnimator = ObjectAnimator.ofFloat(mImageView,"scaleY",1f,0f);
            ObjectAnimator imgXAnimator = ObjectAnimator.ofFloat(mImageView,"scaleX",1f,0f);

            //先设置为缩小
            ObjectAnimator textYAnimator = ObjectAnimator.ofFloat(mTextView,"scaleY",0f,1f);
            ObjectAnimator textXAnimator = ObjectAnimator.ofFloat(mTextView,"scaleX",0f,1f);
            ObjectAnimator textAAnimator = ObjectAnimator.ofFloat(mTextView,"alpha",0.0f,1.0f);


            mFailAnimator = new AnimatorSet();
            // Here textY plays first, and then imgY, imgX, textX and textA run together after it.
            // The text's scale X and alpha stay at 0 during that first step.
            mFailAnimator.play(imgYAnimator).with(imgXAnimator)
                    .after(textYAnimator).with(textXAnimator).with(textAAnimator);

            mFailAnimator.setDuration(500);
            mFailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The text starts at zero scale and alpha, so the first frame matches the
                    // animators' start values.
                    mTextView.setScaleX(0f);
                    mTextView.setScaleY(0f);
                    mTextView.setAlpha(0f);

                    mTextView.setVisibility(FrameLayout.VISIBLE);
                    mImageView.setImageResource(mImageResFail);
                    mImageView.setVisibility(FrameLayout.VISIBLE);

                    mImageView.setScaleX(1f);
                    mImageView.setScaleX(1f);

                }

                // On end, reset makes the text visible, hides the icon and enables the view, so it
                // can take another startAnimator call.
                @Override
                public void onAnimationEnd(Animator animator) {
                    //再复位
                    reset();

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            mFailAnimator.start();

        }

    }

    /**
     * Returns the value stored by the last forward run that started. reset does not clear it, so
     * after a failure it stays false until the next run.
     */
    public boolean isSuccess(){
        return mIsSuccess;
    }

}
