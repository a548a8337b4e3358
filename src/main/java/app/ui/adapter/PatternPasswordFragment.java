/*
 * Handles lock-pattern input from a MaterialLockView in one of two modes, fixed at construction.
 * In verify mode, each finished pattern is compared with the "Pwd" value in SharedPrefs. On a
 * match, AppLockActivity opens and the host activity finishes. In set mode, the user draws a
 * pattern whose string is at least 4 characters, then draws it again to confirm. The match is
 * stored as "Pwd" with "Pwd_Type" "pattern", and the user moves to the security-question or
 * app-lock screen. firstPattern carries the first drawing between the two onValidatePassword
 * calls, and the host DrawPwdActivity provides the switch to the number screen.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import manager.lhy.com.filemanager.view.customview.MaterialLockView;

@SuppressLint("ValidFragment")
public class PatternPasswordFragment extends BaseLazyFragment implements PasswordValidateListener {
    private TextView tvChangeMode;
    private MaterialLockView patternView;
    private TextView tvSetPatternHint;
    private TextView tvReset;
    /**
     * In set mode, null means no first drawing has been accepted yet. In verify mode it is
     * overwritten with the stored password on every attempt.
     */
    private String firstPattern = null;
    private String confirmPattern = null;
    /**
     * Set only by the one-argument constructor. A fragment built through the no-argument
     * constructor keeps false and so runs in set mode.
     */
    private boolean isVerifyMode;
    private DrawPwdActivity drawPwdActivity;


    public PatternPasswordFragment() {

    }

    /**
     * The ValidFragment lint check flags this constructor, and the annotation on the class
     * silences it. The mode lives only in the field, not in the fragment arguments.
     */
    public PatternPasswordFragment(boolean isVerifyMode) {
        this.isVerifyMode = isVerifyMode;
    }

    @Override
    public void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be DrawPwdActivity; otherwise the cast on the next line throws.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pattern, null);
        drawPwdActivity = (DrawPwdActivity) getActivity();
        findViews(rootView);

        initData();

        bindClickListeners();

        return rootView;
    }

    private void bindClickListeners() {
        // Reset discards both patterns and returns to the first-drawing hint, with the change-mode
        // link back in place of reset.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPatternHint();
                patternView.clear();
                firstPattern = null;
                confirmPattern = null;
                tvReset.setVisibility(View.GONE);
                tvChangeMode.setVisibility(View.VISIBLE);
            }
        });
        tvChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChangeMode.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.GONE);
                // Only asks the host to show the number screen; firstPattern is kept as it was.
                drawPwdActivity.showPasswordFragment();

            }
        });
    }

    private void initData() {

        patternView.setOnValidatePasswordListener(this);
        // As soon as a drawing begins, the hint switches to the release_finger text. The result
        // then arrives later in onValidatePassword.
        patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                tvSetPatternHint.setText(R.string.release_finger);
            }
        });
        showFirstPatternHint();
        // In set mode this overrides findViews, which had made reset visible too. The result is
        // that only change-mode shows at start.
        if (!isVerifyMode) {
            tvChangeMode.setVisibility(View.VISIBLE);
            tvReset.setVisibility(View.GONE);
        }
        tvChangeMode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvReset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    private void findViews(View rootView) {
        tvSetPatternHint = (TextView) rootView.findViewById(R.id.tv_set_pattern);
        tvChangeMode = (TextView) rootView.findViewById(R.id.tv_chang_model);
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        patternView = (MaterialLockView) rootView.findViewById(R.id.mlv);
        // Verify mode hides both links, so the user can neither reset nor switch mode while
        // unlocking.
        if (isVerifyMode) {
            tvChangeMode.setVisibility(View.GONE);
            tvReset.setVisibility(View.GONE);
        } else {
            tvChangeMode.setVisibility(View.VISIBLE);
            tvReset.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onValidatePassword(String password) {

        if (isVerifyMode) {
            // Reads the stored password with no default, so this path assumes a value has already
            // been saved.
            firstPattern = SharedPrefs.getString(FacebookSdk.getApplicationContext(),"Pwd");

            if (firstPattern.equals(password)) {
                startActivity(new Intent(getActivity(), AppLockActivity.class));
                getActivity().finish();
            } else {
                tvSetPatternHint.setText(R.string.pattern_try_again);
                // The shake runs only when the stored password is a pattern; for a number
                // password, only the hint text changes.
                String passwordType = SharedPrefs.getString(FacebookSdk.getApplicationContext(), "Pwd_Type");
                if (passwordType.equals("pattern")) {
                    showWrongPatternAnimation();
                }
            }
            return;
        }

        // A result shorter than 4 characters, e.g. 3, shows the at-least-4 error and shakes.
        // firstPattern is left untouched, so an accepted first drawing survives a short confirm
        // attempt.
        if (password.length() < 4) {
            tvChangeMode.setVisibility(View.VISIBLE);
            tvReset.setVisibility(View.GONE);
            showWrongPatternAnimation();
            tvSetPatternHint.setText(R.string.error_at_least_4);
        } else {
            // The first acceptable drawing is kept and the view cleared for the confirm pass.
            // Reset replaces change-mode so the user can start over.
            if (firstPattern == null) {
                tvReset.setVisibility(View.VISIBLE);
                tvChangeMode.setVisibility(View.GONE);
                firstPattern = password;
                patternView.clear();
                tvSetPatternHint.setText(R.string.confirm_pattern);
            } else {
                // On a mismatch firstPattern stays set, so the user retries only the confirm pass
                // instead of redrawing the first pattern.
                if (!firstPattern.equals(password)) {
                    tvSetPatternHint.setText(R.string.pattern_try_again);
                    tvReset.setVisibility(View.VISIBLE);
                    tvChangeMode.setVisibility(View.GONE);
                    showWrongPatternAnimation();
                }else  {
                    // Match. The state is reset first, then the pattern and its type are written
                    // to SharedPrefs before navigating.
                    showFirstPatternHint();
                    patternView.clear();
                    firstPattern = null;
                    confirmPattern = password;
                    SharedPrefs.putString(getActivity(), "Pwd", confirmPattern);
                    SharedPrefs.putString(getActivity(), "Pwd_Type", "pattern");

                    if(SharedPrefs.getString(FacebookSdk.getApplicationContext(),"Question_answer", "").equals("")){
                        Intent intent = new Intent(getActivity(), QuestionActivity.class);
                        intent.putExtra("tag", 0);
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(getActivity(), AppLockActivity.class));
                    }

                    // The host is finished after the new activity starts, so back does not return
                    // to pattern setup.
                    drawPwdActivity.finish();
                }
            }
        }
    }

    private void showFirstPatternHint() {
        tvSetPatternHint.setText(R.string.first_pattern);
    }

    /**
     * The view is disabled while the shake runs and its pattern cleared when it ends. The Wrong
     * display mode is set right after the animation starts.
     */
    public void showWrongPatternAnimation() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        patternView.startAnimation(shake);
        patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);

    }
}
