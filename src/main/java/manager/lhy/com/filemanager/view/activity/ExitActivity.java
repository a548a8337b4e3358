/*
 * Shows a localized exiting message with "..." appended, then finishes itself after 2500 ms.
 */
package manager.lhy.com.filemanager.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import manager.lhy.com.filemanager.R;

public class ExitActivity extends AppCompatActivity {
    @BindView(R.id.exit)
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // bind must run after setContentView, so the exit view exists, and before textView is used
        // below.
        ButterKnife.bind(this);
        String res=getResources().getString(R.string.exiting);
        textView.setText(res+"...");

        // The Handler binds to the main looper because onCreate runs there, so finish also runs on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2500);

    }
}
