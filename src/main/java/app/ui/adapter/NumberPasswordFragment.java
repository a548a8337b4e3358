/*
 * Creates a numeric PIN in two passes. The keypad reports every entry through onValidatePassword.
 * Tapping next stores the current text in firstInput. A second entry equal to it is saved to
 * SharedPrefs under "Pwd", with "Pwd_Type" set to "number". The host DrawPwdActivity is cast once
 * in onCreateView and is used to swap in the pattern screen. The reset, change-mode and next links
 * are shown or hidden as a set, so only the actions that fit the current pass are visible.
 */
package app.ui.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;
import manager.lhy.com.filemanager.view.activity.DrawPwdActivity;
import manager.lhy.com.filemanager.view.activity.QuestionActivity;
import manager.lhy.com.filemanager.view.customview.PasswordKeypadView;

/**
 * Description: 密码锁，数字模式Fragment
 */
public class NumberPasswordFragment extends BaseLazyFragment implements PasswordValidateListener {

    /**
     * Nothing is deferred here; views, listeners and state are all set up eagerly in onCreateView.
     */
    @Override
    public void lazyLoad() {

    }
    private TextView tvChangeMode;
    private TextView tvReset;
    private PasswordKeypadView passwordKeypad;
    private TextView tvSetPatternHint;
    private TextView tvNext;
    /**
     * PIN taken from the first pass. Null means the fragment is still on the first pass, and
     * onValidatePassword branches on exactly that.
     */
    private String firstInput = null;
    /**
     * Assigned only when both passes match; it holds the value written to SharedPrefs.
     */
    private String confirmInput = null;
    private DrawPwdActivity  drawPwdActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied. The cast
        // below needs the host to be DrawPwdActivity, or it throws ClassCastException.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_number, null);
        drawPwdActivity = (DrawPwdActivity) getActivity();
        // findViews must fill the view fields first, because initData and bindClickListeners
        // dereference them.
        findViews(rootView);

        initData();

        bindClickListeners();

        return rootView;
    }

    private void bindClickListeners() {
        // Reset discards both stored entries and returns the screen to the first pass, leaving
        // only the change-mode link visible.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPinHint();
                passwordKeypad.clear();
                firstInput = null;
                confirmInput = null;
                tvReset.setVisibility(View.GONE);
                tvChangeMode.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
            }
        });


        tvChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvReset.setVisibility(View.GONE);
                tvChangeMode.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
                // Only asks the host to show the pattern screen. firstInput and any digits on the
                // keypad stay in this fragment's fields.
                drawPwdActivity.showPatternFragment();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keypad's current text becomes the first PIN. The keypad is then emptied for
                // the confirm pass, where reset is the only link offered.
                firstInput = passwordKeypad.getPassword();
                passwordKeypad.clear();
                tvReset.setVisibility(View.VISIBLE);
                tvChangeMode.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
                tvSetPatternHint.setText(R.string.again_pin);
            }
        });
    }

    private void initData() {
        // Every report from the keypad, on both passes, now arrives in onValidatePassword.
        passwordKeypad.setOnValidatePasswordListener(this);
        tvChangeMode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvReset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        passwordKeypad.setPasswordNumberTextColor(getResources().getColor(R.color.main_btn_bg));

        showFirstPinHint();

    }

    private void findViews(View rootView) {
        tvChangeMode = (TextView) rootView.findViewById(R.id.tv_chang_model);
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        tvSetPatternHint = (TextView) rootView.findViewById(R.id.tv_set_pattern);
        tvNext = (TextView) rootView.findViewById(R.id.tv_next);
        passwordKeypad = (PasswordKeypadView) rootView.findViewById(R.id.lnv);
    }

    @Override
    public void onValidatePassword(String input) {
        // First pass. A null input triggers the shake. An empty input restores the change-mode
        // link. Any other text shows only the next link and waits for it to be tapped.
        if (firstInput == null) {
            if (input == null) {
                showWrongPinAnimation();
            } else if (TextUtils.isEmpty(input)) {
                tvNext.setVisibility(View.GONE);
                tvChangeMode.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.GONE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.GONE);
                tvChangeMode.setVisibility(View.GONE);
                tvSetPatternHint.setText(R.string.first_pin);
            }
        } else if (firstInput != null) {
            // Confirm pass match. The keypad is cleared after a 200 ms delay posted on the root
            // view, while the hint returns to the first-PIN text.
            if (firstInput.equals(input)) {
                showFirstPinHint();
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (passwordKeypad != null) {
                            passwordKeypad.clear();
                        }
                    }
                }, 200);
                // Reset before navigating, so that coming back to this fragment starts again from
                // the first pass.
                firstInput = null;

                confirmInput = input;

                SharedPrefs.putString(getActivity(), "Pwd", confirmInput);
                SharedPrefs.putString(getActivity(), "Pwd_Type", "number");

                // An empty stored answer means no security question is set yet. In that case the
                // user goes to QuestionActivity with tag 0; otherwise straight to AppLockActivity.
                if(SharedPrefs.getString(FacebookSdk.getApplicationContext(),"Question_answer", "").equals("")){
                    Intent intent = new Intent(getActivity(), QuestionActivity.class);
                    intent.putExtra("tag", 0);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), AppLockActivity.class));
                }

            } else if (input == null || firstInput.length() == input.length()) {
                // A mismatch counts as wrong only when the input is null or has as many digits as
                // the first PIN. With first PIN "1234", input "12" does nothing, while "1235"
                // shows the error and shakes.
                tvSetPatternHint.setText(R.string.error_wrong_pin);
                showWrongPinAnimation();
            }
        }
    }

    private void showFirstPinHint() {
        tvSetPatternHint.setText(R.string.first_pin);
    }

    /**
     * Key entry and the next link stay blocked while the shake runs, and the keypad is cleared
     * when it ends. The visibility changes after startAnimation apply at once and leave only reset
     * showing.
     */
    public void showWrongPinAnimation() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvNext.setEnabled(false);
                passwordKeypad.enableKeyType(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                passwordKeypad.enableKeyType(true);
                tvNext.setEnabled(true);
                passwordKeypad.clear();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        passwordKeypad.startAnimation(shake);
        tvNext.setVisibility(View.GONE);
        tvChangeMode.setVisibility(View.GONE);
        tvReset.setVisibility(View.VISIBLE);
    }
}
