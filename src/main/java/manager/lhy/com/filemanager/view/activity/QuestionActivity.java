/*
 * Lets the user choose a security question from a drop-down list and type an answer. The chosen
 * position and answer are either saved or checked against the saved pair, depending on the launch
 * extra "tag". The question field never takes typed input: gaining focus hides the keyboard and
 * opens a popup list, and picking an item sets mPosition and the shown text. After saving, or
 * after skipping, it opens the app lock screen or the privacy folder, chosen by whether app lock
 * was on when the screen was created.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.adapter.AppSettings;
import app.ui.adapter.KeyboardUtils;
import app.ui.adapter.SharedPrefs;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import com.andexert.library.RippleView;

public class QuestionActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private RippleView rv_back;
    private RippleView ignoreButton, doneButton;
    private EditText answerEdit;
    private TextView title;
    private EditText questionEdit;
    private String[] questions;
    private int tag;//0: shows the ignore button, 3: checks the answer against the saved one
    private boolean open_lock;
    private PopupWindow mPopupWindow;
    /**
     * Starts at -1 and stays -1 until initData sets it, so the done check also guards against a
     * tap arriving before a question was chosen.
     */
    private int mPosition = -1;
    private ListView mListView;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_question);
        tag = getIntent().getIntExtra("tag", 0);
        // Read once here, so turning the app lock on or off while this screen is open does not
        // change which screen is opened next.
        open_lock = AppSettings.isAppLock();
    }

    @Override
    protected void initView() {
        rv_back = (RippleView) findViewById(R.id.rv_back);
        ignoreButton = (RippleView) findViewById(R.id.rv_ignore);
        doneButton = (RippleView) findViewById(R.id.rv_done);
        title = (TextView) findViewById(R.id.tv_title);
        questionEdit = (EditText) findViewById(R.id.tv_question);
        answerEdit = (EditText) findViewById(R.id.et_answer);
        rv_back.setOnRippleCompleteListener(this);
        ignoreButton.setOnRippleCompleteListener(this);
        doneButton.setOnRippleCompleteListener(this);
        if (tag == 0) {
            ignoreButton.setVisibility(View.VISIBLE);
        } else {
            ignoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        setupQuestionFocus();
        title.setText("Secret Protection");
        answerEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//设置EditText最大长度为20
        questions = getResources().getStringArray(R.array.question);
        // A saved index of 0 or more restores the earlier question: with 2 saved, mPosition
        // becomes 2 and the field shows questions[2]. With nothing saved the default is -1, so it
        // falls back to the first question and position 0.
        if (SharedPrefs.getInt(this, "Question_possion", -1) >= 0) {
            mPosition = SharedPrefs.getInt(this, "Question_possion", -1);
            questionEdit.setText(questions[SharedPrefs.getInt(this, "Question_possion", -1)]);
        } else {
            mPosition = 0;
            questionEdit.setText(questions[0]);
        }
    }

    @Override
    protected void initListener() {

    }

    private void setupQuestionFocus() {
        questionEdit.setOnFocusChangeListener((view, hasFocus) -> {
            // The keyboard is hidden on every focus change, so the question text can only change
            // through the popup list.
            KeyboardUtils.hideKeyboard(view);
            if (hasFocus) {
                // The popup is built once and then reused; its dismiss listener clears focus, so
                // the next tap on the field gains focus again and reopens it.
                if (mPopupWindow != null) {
                    try {
                        mPopupWindow.showAsDropDown(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showQuestionPopup(view);
                }

            }

        });
    }

    private void showQuestionPopup(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        mListView = (ListView) popupView.findViewById(R.id.lv_question);
        mListView.setAdapter(new ArrayAdapter(this, R.layout.spinner_dropdown_tv, questions));
        // Selecting an item logs the position, updates both mPosition and the visible text so they
        // stay in step, then closes the list.
        mListView.setOnItemClickListener((parent, view1, position, id) -> {
            Firebase.getInstance(this).logEvent("设置密保问题界面", "点击选择第" + position + "问题");
            mPosition = position;
            questionEdit.setText(questions[position]);
            mPopupWindow.dismiss();
        });
        // The last argument makes the popup focusable, so it takes touches and the back key until
        // it is dismissed.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's normal handling.
        mPopupWindow.setTouchInterceptor((v, event) -> false);
        mPopupWindow.setOnDismissListener(() -> questionEdit.clearFocus());
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_white_radian_showder));
        try {
            mPopupWindow.showAsDropDown(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAnswer() {
        // The answer is stored trimmed, and verifyAnswer trims too, so " blue " saved and "blue"
        // typed later still match.
        SharedPrefs.putInt(this, "Question_possion", mPosition);
        SharedPrefs.putString(this, "Question_answer", answerEdit.getText().toString().trim());
    }

    private void verifyAnswer() {
        // A match needs both the trimmed answer and the question position to agree with the saved
        // pair; on a mismatch nothing happens and the screen stays open.
        if (SharedPrefs.getString(this, "Question_answer")
                .equals(answerEdit.getText().toString().trim())
                && SharedPrefs
                .getInt(this, "Question_possion") == mPosition) {
            finish();
            new RxBusBean("QuestionActivity", "");

        }
    }

    private boolean hasAnswer() {
        return !TextUtils.isEmpty(answerEdit.getText());
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_back:
                finish();
                break;
            // Skipping saves nothing and goes straight on to the lock screen or the folder, with
            // the permission prompt turned off.
            case R.id.rv_ignore:
                if (open_lock) {
                    Intent i = new Intent(this, AppLockActivity.class);
                    i.putExtra("isSHowPremission", false);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, PrivacyFolderActivity.class);
                    i.putExtra("isSHowPremission", false);
                    startActivity(i);
                }
                finish();
                break;
            case R.id.rv_done:
                // Once initData has run, mPosition is never -1, so in practice an empty answer is
                // what leads to the toast.
                if (hasAnswer() && mPosition != -1) {
                    // With tag 3 only a correct answer closes the screen; every other tag saves
                    // the pair and moves on like the skip button.
                    if (tag == 3) {
                        verifyAnswer();
                    } else {
                        saveAnswer();
                        if (open_lock) {
                            Intent i = new Intent(this, AppLockActivity.class);
                            i.putExtra("isSHowPremission", false);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(this, PrivacyFolderActivity.class);
                            i.putExtra("isSHowPremission", false);
                            startActivity(i);
                        }
                        finish();
                    }
                } else {
                    showToast("You have not set password protection settings yet");
                }
                break;
        }
    }
}
