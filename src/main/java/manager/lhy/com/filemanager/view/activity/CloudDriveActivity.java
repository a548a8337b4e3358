/*
 * Controls access to the Drive file screen through a Google sign-in. On start, a stored account
 * name opens CloudDriveFileActivity right away. Otherwise the login button checks Play services,
 * then the network, and then launches the sign-in intent with request code 0. onActivityResult
 * takes the signed-in email, saves it under "account_name", sets it on the OAuth2 credential and
 * opens the file list. Request code 1 carries the result of the Play services error dialog.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.drive.DriveScopes;

import app.ui.adapter.SharedPrefs;

import java.util.Arrays;
import java.util.Set;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.base.BaseActivity;

public class CloudDriveActivity extends BaseActivity {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.login)
    Button login;
    private Set<String> driveScopes;

    /**
     * These are the scopes for the GoogleAccountCredential built in onCreate; buildSignInClient
     * requests a wider set for the sign-in itself.
     */
    private static final String[] DRIVE_SCOPES =
            {"https://www.googleapis.com/auth/drive.file",
                    "https://www.googleapis.com/auth/drive.metadata"};
    GoogleAccountCredential credential;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_cloud_drive);
        // Binding has to run after setContentView so that back, title and login resolve to views
        // that exist.
        ButterKnife.bind(this);
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(DRIVE_SCOPES));
        driveScopes = DriveScopes.all();
    }

    @Override
    protected void initView() {
        title.setText(R.string.cloud);
    }

    @Override
    protected void initData() {
        // An account saved by an earlier sign-in opens the file list directly.
        openDriveFileList(SharedPrefs.getString(this, "account_name", ""), false);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Firebase.getInstance(getApplicationContext()).logEvent(
                        "CloudDriveActivity", "login google");


                // The checks run in order, and only the first one that fails is handled; sign-in
                // starts only when both pass.
                if (!isGooglePlayAvailable()) {
                    resolvePlayServices();
                } else if (!isNetworkConnected()) {
                    showToast(getResources().getString(R.string.no_network));
                } else {
                    startGoogleSignIn();
                }


            }
        });

    }


    private GoogleSignInClient buildSignInClient() {
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive"),
                new Scope("https://www.googleapis.com/auth/drive.appdata"),
                new Scope("https://www.googleapis.com/auth/drive.file"),
                new Scope("https://www.googleapis.com/auth/drive.metadata")
                , new Scope("https://www.googleapis.com/auth/drive.metadata.readonly"));
        // requestEmail is what lets onActivityResult read the account's email through getEmail.
        return GoogleSignIn.getClient(this, builder.requestEmail().build());
    }


    /**
     * Returns false when there is no active network or the active one is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


        if (!(networkInfo != null && networkInfo.isConnected())) {

            return false;
        } else {
            return true;
        }

    }


    private boolean isGooglePlayAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(this);
        return result == ConnectionResult.SUCCESS;
    }


    /**
     * Shows a dialog only when the user can resolve the error; for other codes nothing happens.
     */
    private void resolvePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(this);

        if (apiAvailability.isUserResolvableError(result)) {
            showPlayServicesError(result);
        }
    }

    void showPlayServicesError(int errorCode) {

        // Request code 1 sends the dialog's outcome to the case 1 branch of onActivityResult.
        GoogleApiAvailability
                .getInstance()
                .getErrorDialog(this, errorCode, 1)
                .show();
    }

    /**
     * Request code 0 sends the sign-in outcome to the case 0 branch of onActivityResult.
     */
    private void startGoogleSignIn() {
        SharedPrefs.getString(this, "account_name");

        GoogleSignInClient signInClient = buildSignInClient();
        startActivityForResult(signInClient.getSignInIntent(), 0);

    }


    /**
     * A null or empty name opens nothing and shows the failure toast only when isFinish is true.
     * Any other name starts the file list and finishes this activity, so Back does not return
     * here.
     */
    private void openDriveFileList(String accountName, boolean isFinish) {

        if (accountName == null || accountName.equals("")) {
            if (isFinish) {
                Toast.makeText(this, R.string.sign_failed, Toast.LENGTH_SHORT).show();
            }

        } else {

            startActivity(new Intent(CloudDriveActivity.this, CloudDriveFileActivity.class));

            finish();
        }

    }


    /**
     * A non-empty name is stored for later launches and set on the credential before the file list
     * opens; an empty one goes straight to the failure toast.
     */
    private void handleAccountName(String accountName) {
        if (accountName == null || accountName.equals("")) {

            openDriveFileList(accountName, true);
        } else {

            SharedPrefs.putString(this, "account_name", accountName);
            Log.e("AAA", "onActivityResult: accountName------------------------>" + accountName);

            credential.setSelectedAccountName(accountName);
            openDriveFileList(accountName, true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 0:
                // A result that is not OK, or that comes with no data or extras, falls to the else
                // branch and shows the sign-in failed toast.
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {

                    // 当时使用Google官方 SignInActivity登录时 用以下的方式
                    Object extra = data.getExtras().get("googleSignInAccount");
                    // If the "googleSignInAccount" extra is missing, this branch ends with no
                    // toast and no navigation.
                    if (extra != null) {
                        // 获取邮箱
                        String accountName = ((GoogleSignInAccount) extra).getEmail();

                        handleAccountName(accountName);
                    }
                    break;
                } else {
                    openDriveFileList(null, true);
                }
                break;
            case 1:

                // Reports whether the Play services dialog returned OK; either way the user has to
                // press login again.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, " Google Play Services installed .", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;

        }

    }
}
