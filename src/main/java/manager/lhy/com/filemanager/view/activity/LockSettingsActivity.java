/*
 * Settings screen for the app lock with three actions: back finishes the screen, the
 * change-password row opens DrawPwdActivity, and the security text opens QuestionActivity with the
 * extra "tag" set to 1. initView finds the views, and initListener attaches the click handlers
 * that rely on those fields.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;

public class LockSettingsActivity extends BaseActivity{
    private ImageButton back;
    private LinearLayout changePwdLayout;
    private TextView securityText;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_lock_setting);
    }

    @Override
    protected void initView() {
        back = (ImageButton) findViewById(R.id.back);
        changePwdLayout = (LinearLayout) findViewById(R.id.change_pwd);
        securityText = (TextView) findViewById(R.id.security);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        changePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pattern screen without checking for a saved pattern, unlike the setup
                // gate, which opens it only when none exists.
                Intent intent = new Intent(LockSettingsActivity.this,DrawPwdActivity.class);
                startActivity(intent);
            }
        });
        securityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LockSettingsActivity.this,QuestionActivity.class);
                intent.putExtra("tag",1);
                startActivity(intent);
            }
        });
    }
}
