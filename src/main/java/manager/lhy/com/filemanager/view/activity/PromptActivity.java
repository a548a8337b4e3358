/*
 * Shows a prompt screen that closes itself after six seconds (1000 * 6 ms) or as soon as the user
 * taps its root layout, whichever comes first.
 */
package manager.lhy.com.filemanager.view.activity;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;

public class PromptActivity extends BaseActivity {

	private RelativeLayout layout;

	@Override
	protected void onCreate() {
		setContentView(R.layout.activity_prompt);
	}

	@Override
	protected void initView() {
		layout = (RelativeLayout) findViewById(R.id.layout);
	}

	@Override
	protected void initData() {
		// The delayed finish runs even if a tap already closed the screen; finishing twice has no
		// further effect.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				PromptActivity.this.finish();
			}
		}, 1000 * 6);
	}

	@Override
	protected void initListener() {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromptActivity.this.finish();
			}
		});
	}
}
