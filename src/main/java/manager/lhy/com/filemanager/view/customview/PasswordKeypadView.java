/*
 * Draws a numeric keypad with a row of indicator images that fill as digits are entered, and
 * reports each change to a PasswordValidateListener. init inflates the layout and gathers the
 * indicators and the key layouts. onClick fills the next indicator and tags it with the pressed
 * key, the delete key empties the last one, and getPassword rebuilds the digits from those tags.
 * mPasswordSelectedIndex is the shared cursor: the index of the last filled indicator, or -1 when
 * none is filled. The validate listener must be set before any key or delete tap, since those
 * calls are not null-checked.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.adapter.PasswordValidateListener;

import java.util.ArrayList;
import java.util.Random;

import manager.lhy.com.filemanager.R;

public class PasswordKeypadView extends LinearLayout implements View.OnClickListener {
    private PasswordValidateListener mOnValidatePasswordListener;
    private ArrayList<ImageView> mPasswordImageViews;
    /**
     * The value 9 means full, ten digits. It is set to -1 at the end of init and by clear; onClick
     * raises it and the delete key lowers it.
     */
    private int mPasswordSelectedIndex;
    private boolean mEnableHapticFeedback;
    /**
     * The key layouts, in layout order. Position i is labelled (i + 1) % 10, and each key holds
     * the digit TextView at child 0 and the letters TextView at child 1.
     */
    private ArrayList<LinearLayout> mNumberKeyLinerLayout;
    private ImageView mDeleteTouchKeyView;
    private OnNumberListener mOnNumberListener;
    private int[] numbers_zi = new int[]{R.string.number_non, R.string.number_abc, R.string.number_def,
            R.string.number_ghi, R.string.number_jkl, R.string.number_mno, R.string.number_pqrs, R.string
            .number_tuv, R.string.number_wxyz, R.string.number_non};
    private boolean mIsEnableKeyType;

    public PasswordKeypadView(Context context) {
        super(context);
        init(null, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.PasswordKeypadView, defStyle, 0);
        // Only the color at styleable index 1 is read; when it is absent this is null and the keys
        // keep the colors from the layout.
        ColorStateList numberColor = typedArray.getColorStateList(1);
        typedArray.recycle();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.password_keypad_layout, this, true);
        ViewGroup pwdLayout = findViewById(R.id.password_list);
        int childCount = pwdLayout.getChildCount();
        mPasswordImageViews = new ArrayList<>();
        // Only ImageView children become indicators, in layout order; onClick indexes up to 9, so
        // the layout needs at least ten of them.
        for (int index = 0; index < childCount; ++index) {
            View childView = pwdLayout.getChildAt(index);
            if (childView instanceof ImageView)
                mPasswordImageViews.add((ImageView) childView);
        }
        ViewGroup touchKeypadLayout = findViewById(R.id.touch_keypad);
        childCount = touchKeypadLayout.getChildCount();
        mNumberKeyLinerLayout = new ArrayList<>(10);
        // Only LinearLayout children count as keys; shuffleKeyNumber picks random positions up to
        // 9, so ten keys are expected.
        for (int index = 0; index < childCount; ++index) {
            View childView = touchKeypadLayout.getChildAt(index);
            if (childView instanceof LinearLayout)
                mNumberKeyLinerLayout.add((LinearLayout) childView);
        }
        mIsEnableKeyType = true;
        for (int index = 0; index < mNumberKeyLinerLayout.size(); index++) {
            // Example: index 0 gives "1", index 8 gives "9", and index 9 gives (9 + 1) % 10 = "0".
            String number = String.valueOf((index + 1) % 10);
            String numberZi = getNumberZi(number);
            LinearLayout linearLayout = mNumberKeyLinerLayout.get(index);
            linearLayout.setOnClickListener(this);

            TextView textView = (TextView) linearLayout.getChildAt(0);
            textView.setText(number);
            textView = (TextView) linearLayout.getChildAt(1);
            textView.setText(numberZi);
            if (numberColor != null) {
                ((TextView) linearLayout.getChildAt(0)).setTextColor(numberColor);
                ((TextView) linearLayout.getChildAt(1)).setTextColor(numberColor);
            }
        }
        mDeleteTouchKeyView = touchKeypadLayout.findViewById(R.id.touch_key_delete);
        mDeleteTouchKeyView.setOnClickListener(v -> {
            // Clears the indicator at the cursor, then moves the cursor back one; with three
            // digits entered the cursor goes from 2 to 1.
            if (mPasswordSelectedIndex > -1) {
                ImageView imageView = mPasswordImageViews.get(mPasswordSelectedIndex--);
                imageView.setSelected(false);
                imageView.setVisibility(View.GONE);
                imageView.setTag(null);
            }
            // The listener is called whenever the cursor ends at -1. It gets the empty password
            // when the last digit is removed, and again on each tap while already empty; other
            // deletions are not reported.
            if (mPasswordSelectedIndex == -1)
                mOnValidatePasswordListener.onValidatePassword(getPassword());
            // The two flags make the vibration play regardless of the system and view haptic
            // settings, so mEnableHapticFeedback alone decides it.
            if (mEnableHapticFeedback)
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        });
        mPasswordSelectedIndex = -1;
    }

    /**
     * Maps a digit string to its letters string: "2" to "9" each get their own resource, while
     * "1", "0" and any other text fall back to number_non.
     */
    public String getNumberZi(String number) {
        String zi = getResources().getString(R.string.number_non);
        switch (number) {
            case "2": {
                zi = getResources().getString(R.string.number_abc);
                break;
            }
            case "3": {
                zi = getResources().getString(R.string.number_def);
                break;
            }
            case "4": {
                zi = getResources().getString(R.string.number_ghi);
                break;
            }
            case "5": {
                zi = getResources().getString(R.string.number_jkl);
                break;
            }
            case "6": {
                zi = getResources().getString(R.string.number_mno);
                break;
            }
            case "7": {
                zi = getResources().getString(R.string.number_pqrs);
                break;
            }
            case "8": {
                zi = getResources().getString(R.string.number_tuv);
                break;
            }
            case "9": {
                zi = getResources().getString(R.string.number_wxyz);
                break;
            }
        }

        return zi;
    }


    public void setOnValidatePasswordListener(PasswordValidateListener passwordPolicy) {
        mOnValidatePasswordListener = passwordPolicy;
    }


    public PasswordValidateListener getValidatePasswordListener() {
        return mOnValidatePasswordListener;
    }


    /**
     * Enables or disables each key one by one; the delete key and the indicators are left as they
     * are.
     */
    public void enableKeyType(boolean isEnable) {
        mIsEnableKeyType = isEnable;
        for (LinearLayout linearLayout : mNumberKeyLinerLayout)
            linearLayout.setEnabled(isEnable);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            // The cursor is pre-incremented, so from -1 the first digit lands on indicator 0 and
            // the tenth on indicator 9. At 9 a further press reports null instead of a password
            // and leaves the entered digits unchanged.
            if (mPasswordSelectedIndex < 9) {
                ImageView imageView = mPasswordImageViews.get(++mPasswordSelectedIndex);
                imageView.setSelected(true);
                imageView.setVisibility(View.VISIBLE);
                // The tag keeps the pressed key rather than its digit, so getPassword reads
                // whatever label that key shows when it is called.
                imageView.setTag(v);
                // This fires whenever the cursor reaches 0, including when entry starts again
                // after deleting or clearing.
                if (mPasswordSelectedIndex == 0 && mOnNumberListener != null)
                    mOnNumberListener.onFirstNumberEntered();
                mOnValidatePasswordListener.onValidatePassword(getPassword());
            } else if (mPasswordSelectedIndex == 9) {
                mOnValidatePasswordListener.onValidatePassword(null);
            }
            if (mEnableHapticFeedback)
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                        | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    /**
     * Concatenates the digit label of each tagged indicator's key in indicator order and skips
     * untagged ones; with nothing entered the result is empty.
     */
    public String getPassword() {
        StringBuilder builder = new StringBuilder();
        for (ImageView imageView : mPasswordImageViews) {
            if (imageView.getTag() != null) {
                LinearLayout linearLayout = (LinearLayout) imageView.getTag();
                TextView textView = (TextView) linearLayout.getChildAt(0);
                CharSequence number = textView.getText();
                builder.append(number);
            }
        }
        return builder.toString();
    }

    /**
     * Resets every indicator and the cursor without notifying either listener.
     */
    public void clear() {
        for (ImageView imageView : mPasswordImageViews) {
            imageView.setSelected(false);
            imageView.setVisibility(View.GONE);
            imageView.setTag(null);
        }
        mPasswordSelectedIndex = -1;
    }

    /**
     * The view is disabled while the shake plays, then re-enabled and cleared when it ends, so the
     * entered digits are wiped only after the animation.
     */
    public void shakeAnimation() {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                clear();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startAnimation(shake);
    }

    public boolean isTactileFeedbackEnabled() {
        return mEnableHapticFeedback;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mEnableHapticFeedback = enabled;
    }

    /**
     * Passing true swaps labels between keys; passing false restores the labels that init set.
     */
    public void shuffleKeyNumber(boolean isShuffle) {
        if (isShuffle) {
            //换数字
            Random random = new Random();
            // Each of the first six keys swaps its digit and letters with a key picked by
            // nextInt(10), which may be itself. Because labels are only swapped, every digit still
            // appears on exactly one key.
            for (int index = 0; index < 6; index++) {
                LinearLayout linearLayout = mNumberKeyLinerLayout.get(index);
                TextView textView = (TextView) linearLayout.getChildAt(0);
                CharSequence number1 = textView.getText();
                textView = (TextView) linearLayout.getChildAt(1);
                CharSequence zi1 = textView.getText();
                int newIndex = random.nextInt(10);
                linearLayout = mNumberKeyLinerLayout.get(newIndex);
                textView = (TextView) linearLayout.getChildAt(0);
                CharSequence number2 = textView.getText();
                textView = (TextView) linearLayout.getChildAt(1);
                CharSequence zi2 = textView.getText();
                linearLayout = mNumberKeyLinerLayout.get(index);
                textView = (TextView) linearLayout.getChildAt(0);
                textView.setText(number2);
                textView = (TextView) linearLayout.getChildAt(1);
                textView.setText(zi2);
                linearLayout = mNumberKeyLinerLayout.get(newIndex);
                textView = (TextView) linearLayout.getChildAt(0);
                textView.setText(number1);
                textView = (TextView) linearLayout.getChildAt(1);
                textView.setText(zi1);
            }
        } else {
            //恢复默认数字顺序
            for (int index = 0; index < mNumberKeyLinerLayout.size(); index++) {
                String number = String.valueOf((index + 1) % 10);
                String numberZi = getNumberZi(number);
                LinearLayout linearLayout = mNumberKeyLinerLayout.get(index);
                TextView textView = (TextView) linearLayout.getChildAt(0);
                textView.setText(number);
                textView = (TextView) linearLayout.getChildAt(1);
                textView.setText(numberZi);
            }
        }
        // postInvalidate requests a redraw and may be called from any thread.
        postInvalidate();
    }

    public void setOnNumberListener(OnNumberListener onNumberListener) {
        mOnNumberListener = onNumberListener;
    }

    public void setPasswordIndicatorBackgroundResource(@DrawableRes int id) {
        // The null and empty checks make these setters do nothing when no indicators or keys were
        // found.
        if (mPasswordImageViews != null && !mPasswordImageViews.isEmpty()) {
            for (ImageView imageView : mPasswordImageViews) {
                imageView.setBackgroundResource(id);
            }
        }
    }

    public void setPasswordNumberBackgroundResource(@DrawableRes int id) {
        if (mNumberKeyLinerLayout != null && !mNumberKeyLinerLayout.isEmpty()) {
            for (LinearLayout linearLayout : mNumberKeyLinerLayout) {
                linearLayout.setBackgroundResource(id);
            }
        }
    }

    /**
     * Colors both TextViews of each key, as init does with the styled color; the overload below
     * takes a ColorStateList instead.
     */
    public void setPasswordNumberTextColor(@ColorInt int color) {
        if (mNumberKeyLinerLayout != null && !mNumberKeyLinerLayout.isEmpty()) {
            for (LinearLayout linearLayout : mNumberKeyLinerLayout) {
                ((TextView) linearLayout.getChildAt(0)).setTextColor(color);
                ((TextView) linearLayout.getChildAt(1)).setTextColor(color);
            }
        }
    }

    public void setPasswordNumberTextColor(ColorStateList textColor) {
        if (mNumberKeyLinerLayout != null && !mNumberKeyLinerLayout.isEmpty()) {
            for (LinearLayout linearLayout : mNumberKeyLinerLayout) {
                ((TextView) linearLayout.getChildAt(0)).setTextColor(textColor);
                ((TextView) linearLayout.getChildAt(1)).setTextColor(textColor);
            }
        }
    }

    public void setDeleteDrable(@DrawableRes int id) {
        if (mDeleteTouchKeyView != null)
            mDeleteTouchKeyView.setImageResource(id);
    }

    /**
     * SRC_IN paints the color only over the delete image's opaque pixels, keeping its shape.
     */
    public void setDeleteTintColor(@ColorInt int color) {
        if (mDeleteTouchKeyView != null)
            mDeleteTouchKeyView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Called from onClick each time the cursor moves to the first indicator.
     */
    public interface OnNumberListener {
        void onFirstNumberEntered();
    }
}
