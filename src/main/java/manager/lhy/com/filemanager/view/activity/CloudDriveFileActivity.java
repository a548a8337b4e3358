/*
 * Shows a Google Drive account's folders in a list or grid and lets the user browse, search, sort,
 * upload to, copy, paste, delete, rename and share files. onCreate builds an OAuth2 credential and
 * gets two objects from one helper: a CloudService that lists and searches, and a Drive client for
 * direct edits. initData loads the root folder and subscribes to upload events. The shared list
 * files is what the adapter shows, and folderStack keeps one single-entry map per opened folder,
 * from folder id to its listing, so back navigation can restore a parent without a new request.
 * Drive edits run in TaskRunner background tasks, with loading shown until their onPostExecute
 * updates files and the adapter.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.Drive;

import app.ui.adapter.CloudService;
import app.ui.adapter.GoogleDriveHelper;
import app.ui.adapter.ProgressCallback;
import app.ui.adapter.FileUtils;
import app.ui.adapter.ShareUtils;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.EventBus;
import app.ui.adapter.CloudFileAdapter;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.BackgroundTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.CloudeFile;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import rx.schedulers.Schedulers;

/**
 * 谷歌网盘
 */

public class CloudDriveFileActivity extends BaseActivity implements CloudFileAdapter.OnItemActionListener {
    /**
     * ButterKnife fills these view fields from the layout when bind runs in onCreate, so none of
     * them can be used before that call.
     */
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.search)
    ImageButton search;
    @BindView(R.id.change)
    ImageButton change;
    @BindView(R.id.item)
    ImageButton item;
    @BindView(R.id.select_all)
    ImageView select_all;
    @BindView(R.id.copy_layout)
    LinearLayout copy_layout;
    @BindView(R.id.delete_layout)
    LinearLayout delete_layout;
    @BindView(R.id.rename_layout)
    LinearLayout rename_layout;
    @BindView(R.id.share_layout)
    LinearLayout share_layout;
    @BindView(R.id.copy_iv)
    ImageView copy_iv;
    @BindView(R.id.delete_iv)
    ImageView delete_iv;
    @BindView(R.id.rename_iv)
    ImageView rename_iv;
    @BindView(R.id.share_iv)
    ImageView share_iv;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.nofile)
    LinearLayout nofile;
    @BindView(R.id.flm)
    FloatingActionsMenu floatingActionsMenu;
    @BindView(R.id.shadow)
    View shadow;
    @BindView(R.id.search_layout)
    LinearLayout search_layout;
    @BindView(R.id.bottom_item)
    LinearLayout bottom_item;
    @BindView(R.id.all_select_layout)
    RelativeLayout select_all_layout;
    @BindView(R.id.size)
    TextView size;
    @BindView(R.id.past_layout)
    RadioGroup past_layout;
    @BindView(R.id.cancel)
    RadioButton cancel;
    @BindView(R.id.past)
    RadioButton past;
    @BindView(R.id.search_et)
    EditText search_et;

    /**
     * Created on the first tap of the sort button and reused on every later tap, so its size is
     * fixed from the first call.
     */
    private PopupWindow popupWindow;
    private WindowManager windowManager;
    /**
     * Tracks only the select-all toggle; single taps in select mode change item flags but never
     * this field, so after such taps the next select-all tap may not match what is on screen.
     */
    private boolean allSelected = false;
    /**
     * The one list every adapter is built over. Folder loads, search results, sorting, deletes and
     * pastes all change it in place and then notify the adapter, so it must never be replaced by a
     * new list object.
     */
    private List<CloudeFile> files;
    private CloudFileAdapter fileAdapter;
    private boolean gridMode = false;
    private boolean selectMode = false;
    private Subscription busSubscription;
    /**
     * Each entry maps one folder id to a separate list holding the CloudeFile objects loaded for
     * that folder, and the top entry is the folder being shown. For example, opening folder A from
     * root leaves [root, A], and the lists share item objects with files, so selection flags are
     * shared too.
     */
    private Stack<Map<String, List<CloudeFile>>> folderStack;
    private AlertDialog renameDialog;
    private boolean searchMode = false;
    private DisplayMetrics displayMetrics;
    /**
     * Latest text of the rename dialog's field, written by its watcher and read by the rename
     * background task.
     */
    private String name;
    GoogleAccountCredential credential;
    CloudService fileService;
    /**
     * Drive id of the folder being shown; "root" is Drive's alias for the top folder. Upload
     * reloads, pastes and back navigation all read or set it.
     */
    private String id = "root";
    /**
     * Drive copies made by the copy button that wait for paste to move them; paste and cancel both
     * clear it.
     */
    private List<com.google.api.services.drive.model.File> copiedFiles;
    /**
     * While true, long clicks do not enter select mode and taps on non-folder files do not open
     * them.
     */
    private boolean pasteMode = false;
    /**
     * Set when search results have replaced files, so the next back press reshows the current
     * folder's saved listing instead of popping it.
     */
    private boolean searchResultsShown = false;
    private Drive driveService = null;
    /**
     * The single scope requested for the credential, giving full read and write access to the
     * account's Drive.
     */
    private static final String[] DRIVE_SCOPES = {
            "https://www.googleapis.com/auth/drive"
    };
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_cloud_drive_file);
        ButterKnife.bind(this);
        // Logs a screen-shown analytics event each time the activity is created.
        Firebase firebase = Firebase.getInstance(FileManagerApplication.getInstance());
        firebase.logEvent("CloudeDriveFile", "show");

        // Builds an OAuth2 credential for the Drive scope; the exponential back-off makes failed
        // token requests retry with growing waits instead of failing at once.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(DRIVE_SCOPES))
                .setBackOff(new ExponentialBackOff());
        // A saved account name is applied only when it is non-null and non-empty; otherwise no
        // account is selected on the credential.
        String accountName = SharedPrefs.getString(this, "account_name", "");
        if (accountName != null && !accountName.equals("")) {
            credential.setSelectedAccountName(accountName);
        }

        // The screen size is read once here and used later to size the sort popup.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // The helper handles listing and searching; direct copy, delete, move and rename calls go
        // through driveService below, the helper's own client.
        GoogleDriveHelper helper = new GoogleDriveHelper(credential, this);
        fileService = helper;
        driveService = helper.getDrive();
    }

    @Override
    protected void initView() {
        title.setText(R.string.cloud);
        // These collections must exist before initData's callbacks, the copy task and back
        // navigation add to or read them.
        files = new ArrayList<>();
        folderStack = new Stack<>();
        copiedFiles = new ArrayList<>();
    }

    @Override
    protected void initData() {
              // Loading stays up until the root listing either succeeds or fails; both callbacks
              // hide it.
              showLoading();
        fileService.listChildren("root", new ProgressCallback<Void>() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                // The untyped callback result is cast to a list of Drive model files, and each one
                // is wrapped as an unselected CloudeFile.
                List<com.google.api.services.drive.model.File> filesList = (List<com.google.api.services.drive.model.File>) result;
                Map<String, List<CloudeFile>> map = new HashMap<>();
                for (int i = 0; i < filesList.size(); i++) {
                    CloudeFile cloudeFile = new CloudeFile(filesList.get(i), false);
                    files.add(cloudeFile);
                }
                // The stack gets its own list so later clears of files, such as opening a folder
                // or searching, leave the saved root listing intact.
                List<CloudeFile> list = new ArrayList<>();
                list.addAll(files);
                map.put("root", list);
                folderStack.push(map);
                // The first adapter is created only here or in onError, so fileAdapter stays null
                // until the root request finishes; other handlers that call notifyDataSetChanged
                // rely on this having run.
                showLinearLayout();
            }

            @Override
            public void onComplete(Object result) {
            }

            @Override
            public void onError(String errorMessage) {
                hideLoading();
                nofile.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // An empty root still gets its stack entry and adapter, which later reloads use.
                Map<String, List<CloudeFile>> map = new HashMap<>();
                map.put("root", new ArrayList<CloudeFile>());
                folderStack.push(map);
                showLinearLayout();
            }

            @Override
            public void onProgress(float value) {

            }
        });
        // Subscribes to the app-wide event bus with delivery on the main thread, so the callbacks
        // below can touch views directly. The subscription is kept so onDestroy can end it.
        busSubscription = EventBus.getInstance()
                .getSubject().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {

                        // Every bus event is cast to RxBusBean, and only those whose intent text
                        // is UploadComplete cause a reload.
                        RxBusBean rxBusBean = (RxBusBean) o;
                        if (rxBusBean.getIntent().equals("UploadComplete")) {
                            // getMsg2 (the upload folder id) is compared with the shown folder
                            // id; getMsg3 tells whether that folder was created. Either condition
                            // triggers a reload of the folder being shown.
                            boolean rootFolder = (boolean) rxBusBean.getMsg3();
                            if (id.equals(rxBusBean.getMsg2())) {
                                showLoading();
                                // Reloads the shown folder's children with the loading indicator
                                // up, because the upload went into this folder.
                                fileService.listChildren(id, new ProgressCallback<Void>() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        hideLoading();
                                        files.clear();
                                        List<com.google.api.services.drive.model.File> filesList = (List<com.google.api.services.drive.model.File>) result;
                                        Map<String, List<CloudeFile>> map = new HashMap<>();
                                        for (int i = 0; i < filesList.size(); i++) {
                                            CloudeFile cloudeFile = new CloudeFile(filesList.get(i), false);
                                            files.add(cloudeFile);
                                        }
                                        List<CloudeFile> list = new ArrayList<>();
                                        list.addAll(files);
                                        map.put(id, list);
                                        // Pop then push replaces the top entry for the current
                                        // folder rather than adding one, so the depth stays the
                                        // same; for example [root, A] stays two entries, with A's
                                        // fresh listing on top.
                                        folderStack.pop();
                                        folderStack.push(map);
                                        // The existing adapter is reused because files was cleared
                                        // and refilled in place.
                                        fileAdapter.notifyDataSetChanged();
                                        nofile.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onComplete(Object result) {

                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        hideLoading();
                                        nofile.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        // Even on failure the top entry is swapped for an empty
                                        // listing, which matches the empty view shown above.
                                        Map<String, List<CloudeFile>> map = new HashMap<>();
                                        List<CloudeFile> list = new ArrayList<>();
                                        map.put(id, list);
                                        folderStack.pop();
                                        folderStack.push(map);
                                    }

                                    @Override
                                    public void onProgress(float value) {

                                    }
                                });
                            } else if (rootFolder) {
                                // The same reload of the shown folder, but no loading indicator is
                                // started first, though both callbacks still call hideLoading.
                                fileService.listChildren(id, new ProgressCallback<Void>() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        hideLoading();
                                        files.clear();
                                        List<com.google.api.services.drive.model.File> filesList = (List<com.google.api.services.drive.model.File>) result;
                                        Map<String, List<CloudeFile>> map = new HashMap<>();
                                        for (int i = 0; i < filesList.size(); i++) {
                                            CloudeFile cloudeFile = new CloudeFile(filesList.get(i), false);
                                            files.add(cloudeFile);
                                        }
                                        List<CloudeFile> list = new ArrayList<>();
                                        list.addAll(files);
                                        map.put(id, list);
                                        // Replaces the top entry with the new listing, as in the
                                        // branch above.
                                        folderStack.pop();
                                        folderStack.push(map);
                                        fileAdapter.notifyDataSetChanged();
                                        nofile.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onComplete(Object result) {

                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        hideLoading();
                                        nofile.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        // On failure the current folder's entry becomes an empty
                                        // listing.
                                        Map<String, List<CloudeFile>> map = new HashMap<>();
                                        List<CloudeFile> list = new ArrayList<>();
                                        map.put(id, list);
                                        folderStack.pop();
                                        folderStack.push(map);
                                    }

                                    @Override
                                    public void onProgress(float value) {

                                    }
                                });
                            }

                        }

                    }
                });

    }

    @Override
    protected void initListener() {
        // The toolbar back arrow closes the screen at once, unlike the system back key, which
        // walks the folder stack first.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing search restores the toolbar and list but leaves files as it is, so any
                // search results stay shown until back is pressed.
                if (searchMode) {
                    back.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    search_et.setVisibility(View.GONE);
                    search.setImageResource(R.drawable.search);
                    search_layout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    searchMode = false;
                    FileUtils.hideSoftInput(CloudDriveFileActivity.this, search_et);

                } else {
                    // Opening search swaps the title for the search field, shows the soft keyboard
                    // and hides the list until results arrive.
                    Firebase firebase = Firebase.getInstance(FileManagerApplication.getInstance());
                    firebase.logEvent("CloudeDriveFile", "搜索");
                    FileUtils.showSoftInput(CloudDriveFileActivity.this, search_et);
                    back.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    search_et.setVisibility(View.VISIBLE);
                    search.setImageResource(R.mipmap.close);
                    search_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    searchMode = true;
                }
                // A text watcher is added to search_et on this tap, whether search was being
                // opened or closed.
                search_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Any text change, including clearing the field, starts a Drive search
                        // with the whole current text and turns search mode on.
                        searchMode = true;
                        fileService.searchFiles(s.toString(), new ProgressCallback<Void>() {
                            @Override
                            public void onSuccess(Object result) {
                                // Results are applied only while search mode is on, so a reply
                                // that arrives after search was closed is dropped.
                                if (searchMode) {
                                    nofile.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    // Search results replace files in place; the folder's own
                                    // listing stays in its stack entry, ready for back to restore.
                                    files.clear();
                                    List<com.google.api.services.drive.model.File> filesList = (List<com.google.api.services.drive.model.File>) result;
                                    for (int i = 0; i < filesList.size(); i++) {
                                        CloudeFile cloudeFile = new CloudeFile(filesList.get(i), false);
                                        files.add(cloudeFile);
                                    }
                                    fileAdapter.notifyDataSetChanged();
                                    // Tells onBackPressed to keep the current folder's entry
                                    // instead of popping it.
                                    searchResultsShown = true;
                                }

                            }

                            @Override
                            public void onError(String errorMessage) {
                                // A failed search shows the empty view, but only if search is
                                // still open.
                                if (searchMode) {
                                    hideLoading();
                                    nofile.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    search_layout.setVisibility(View.GONE);
                                    searchResultsShown = true;
                                }
                            }

                            @Override
                            public void onComplete(Object result) {

                            }

                            @Override
                            public void onProgress(float value) {

                            }
                        });
                    }
                });

            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and builds a new adapter, because the adapter takes the
                // grid flag in its constructor.
                gridMode = !gridMode;
                if (gridMode) {
                    Firebase firebase = Firebase.getInstance(FileManagerApplication.getInstance());
                    firebase.logEvent("CloudeDriveFile", "change lineaer");
                    showGridLayout();
                } else {
                    Firebase firebase = Firebase.getInstance(FileManagerApplication.getInstance());
                    firebase.logEvent("CloudeDriveFile", "change recycle");
                    showLinearLayout();
                }
                // The icon follows the new mode.
                change.setImageResource(gridMode ? R.drawable.change_grid : R.drawable.chang_list);
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatPopWindow(v);
            }
        });

        copy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read on the main thread before the task starts, so the
                // background copy works from this fixed list.
                List<CloudeFile> selectedFiles = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).isSelect()) {
                        selectedFiles.add(files.get(i));
                    }
                }
                // With nothing selected the button does nothing, not even logging.
                if (selectedFiles.size() > 0) {
                    Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "copy");
                    showLoading();
                    TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                        @Override
                        public Object doInBackground(Object o) {
                            if (selectedFiles.size() > 0) {
                                for (int i = 0; i < selectedFiles.size(); i++) {
                                    com.google.api.services.drive.model.File copiedFile = new com.google.api.services.drive.model.File();
                                    try {
                                        // Copies with an empty File body, so no metadata is
                                        // overridden. Each copy Drive returns is kept for paste,
                                        // and a file whose copy throws is only logged and skipped.
                                        com.google.api.services.drive.model.File file = driveService.files().copy(selectedFiles.get(i).getFile().getId(), copiedFile).execute();
                                        copiedFiles.add(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            hideLoading();
                            // Shows the paste bar and leaves select mode; the selection flags on
                            // the items are left set.
                            past_layout.setVisibility(View.VISIBLE);
                            bottom_item.setVisibility(View.GONE);
                            select_all_layout.setVisibility(View.GONE);
                            pasteMode = false;
                            selectMode = false;
                            fileAdapter.setSelectable(false);
                            fileAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs even with nothing selected; then no Drive call is made and files is
                // unchanged.
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "delete");
                showLoading();
                final List<CloudeFile> deleted = new ArrayList<>();
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                    @Override
                    public Object doInBackground(Object o) {
                        // Deletes selected entries from Drive; the list shown drops them on the
                        // main thread. A failed delete leaves the entry in place.
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).isSelect()) {
                                try {
                                    driveService.files().delete(files.get(i).getFile().getId()).execute();
                                    deleted.add(files.get(i));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        hideLoading();
                        // removeAll drops only the entries whose Drive delete succeeded.
                        files.removeAll(deleted);
                        // When no files are left, the empty view replaces the list.
                        if (files.size() > 0) {
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            nofile.setVisibility(View.VISIBLE);
                        }
                    }
                });


            }
        });
        rename_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // index ends as the last selected position; with exactly one selection this is
                // that file's position, which the rename task uses to update the local name.
                int index = 0;
                List<CloudeFile> selectFiles = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).isSelect()) {
                        selectFiles.add(files.get(i));
                        index = i;
                    }
                }
                // Rename runs only for a single selection; any other count does nothing.
                if (selectFiles.size() == 1) {
                    Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "rename");
                    showRenameDialog((selectFiles.get(0)).getFile(), index);
                }


            }
        });
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers the web content link of each selected file and hands the list to
                // ShareUtils; nothing happens if nothing is selected.
                ArrayList<String> selectedFiles = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).isSelect())
                        selectedFiles.add(files.get(i).getFile().getWebContentLink());
                }
                if (selectedFiles.size() > 0) {
                    Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "share");
                    ShareUtils.shareFiles(CloudDriveFileActivity.this, selectedFiles);
                }
            }
        });
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every item's flag to match the new state and refreshes the list.
                if (allSelected) {
                    allSelected = false;
                    select_all.setBackgroundResource(R.mipmap.file_unselected);
                    for (int i = 0; i < files.size(); i++) {
                        files.get(i).setSelect(false);
                    }
                    fileAdapter.notifyDataSetChanged();
                } else {
                    allSelected = true;
                    select_all.setBackgroundResource(R.mipmap.file_selected);
                    for (int i = 0; i < files.size(); i++) {
                        files.get(i).setSelect(true);
                    }
                    fileAdapter.notifyDataSetChanged();
                }
                // Copy, delete and share show their pressed icons when all are selected; rename's
                // icon is the same in both branches.
                if (allSelected) {
                    copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                    delete_iv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                    share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
                } else {
                    copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                    delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                    share_iv.setBackgroundResource(R.mipmap.icon_share);
                }
            }
        });

        past_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Cancel discards the pending copies and hides the paste bar, with both buttons
                // unchecked.
                switch (checkedId) {
                    case R.id.cancel:
                        copiedFiles.clear();
                        pasteMode = false;
                        past_layout.setVisibility(View.GONE);
                        past.setChecked(false);
                        cancel.setChecked(false);
                        break;
                    // Paste hides the bar and moves the pending copies into the shown folder in a
                    // background task.
                    case R.id.past:
                        past_layout.setVisibility(View.GONE);
                        showLoading();
                        TaskRunner.execute(new BackgroundTask("") {
                            @Override
                            public Object doInBackground(Object o) {
                                return restoreParents(o);
                            }

                            @Override
                            public void onPostExecute(Object o) {
                                // The cast makes Java choose the List overload below; without it
                                // this call would resolve to this same method and recurse.
                                onPostExecute((List<com.google.api.services.drive.model.File>) o);
                            }

                            public List<com.google.api.services.drive.model.File> restoreParents(Object o) {
                                // Move each copied file into the current folder by replacing its parents.
                                List<com.google.api.services.drive.model.File> list = new ArrayList<>();
                                if (copiedFiles != null) {
                                    for (int i = 0; i < copiedFiles.size(); i++) {
                                       try {

                                               // Fetches only the parents field, which is all the
                                               // move needs.
                                               com.google.api.services.drive.model.File retrievedFile = driveService.files().get(copiedFiles.get(i).getId())
                                                       .setFields("parents")
                                                       .execute();

                                               // Parent ids are joined with a trailing comma; for
                                               // example parents p1 and p2 give "p1,p2,", which is
                                               // passed as the list of parents to remove.
                                               StringBuilder previousParents = new StringBuilder();
                                               for (String parent : retrievedFile.getParents()) {
                                                   previousParents.append(parent);
                                                   previousParents.append(',');
                                               }

                                               // A null body changes no metadata. addParents puts
                                               // the file in the shown folder and removeParents
                                               // takes it out of each folder it was in before.
                                               driveService.files().update(copiedFiles.get(i).getId(), null)
                                                       .setAddParents(id)
                                                       .setRemoveParents(previousParents.toString())
                                                       .setFields("id, parents")
                                                       .execute();
                                               // Only files whose move succeeded are returned for
                                               // display; a failure is logged and skipped.
                                               list.add(copiedFiles.get(i));
                                       } catch (IOException e) {
                                           e.printStackTrace();
                                       }

                                    }
                                }
                                return list;
                            }

                            public void onPostExecute(List<com.google.api.services.drive.model.File> list) {
                                hideLoading();
                                // The pending copies are cleared whether or not any move
                                // succeeded.
                                copiedFiles.clear();
                                // When at least one file moved, the moved files are added to the
                                // shown list.
                                if (list!=null&&list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {

                                        files.add(new CloudeFile(list.get(i), false));

                                    }
                                    // The top entry is replaced with the current id, keeping the
                                    // one-entry-per-folder rule. Like elsewhere, it holds a copy
                                    // of files.
                                    folderStack.pop();
                                    Map<String, List<CloudeFile>> map = new HashMap<>();
                                    map.put(id, new ArrayList<CloudeFile>(files));
                                    folderStack.push(map);
                                    fileAdapter.notifyDataSetChanged();
                                }

                            }
                        });

                        // Unchecks the paste button right after the task starts, without waiting
                        // for it to finish.
                        past.setChecked(false);

                        break;
                }
            }
        });
        // The shadow overlay is shown only while the floating menu is open.
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                shadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                shadow.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Each floating button opens the upload picker with a tag for the file type: 0 photo, 1 video,
     * 2 music, 3 app, 4 doc, 5 zip.
     */
    @OnClick({R.id.flb_Video, R.id.flb_music, R.id.flb_app, R.id.flb_doc, R.id.flb_zip, R.id.flb_photo})
    public void onClick(View view) {
        Intent intent = new Intent(this, SelectUploadFileActivity.class);
        switch (view.getId()) {
            case R.id.flb_Video:
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "add video");
                intent.putExtra("tag", 1);
                break;
            case R.id.flb_photo:
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "add image");
                intent.putExtra("tag", 0);
                break;
            case R.id.flb_music:
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "add music");
                intent.putExtra("tag", 2);
                break;
            case R.id.flb_app:
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "add app");
                intent.putExtra("tag", 3);
                break;
            case R.id.flb_doc:
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "add doc");
                intent.putExtra("tag", 4);
                break;
            case R.id.flb_zip:
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "add zip");
                intent.putExtra("tag", 5);
                break;
        }
        startActivity(intent);

    }

    /**
     * Builds a new adapter over the same files list in a four-column grid. The item listener has
     * to be set again, since it belongs to the new adapter.
     */
    private void showGridLayout() {
        fileAdapter = new CloudFileAdapter(this, files, gridMode, selectMode);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemActionListener(this);
    }

    /**
     * Same as the grid case but with a vertical list, and it is also the first layout shown after
     * the root loads.
     */
    private void showLinearLayout() {
        fileAdapter = new CloudFileAdapter(this, files, gridMode, selectMode);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemActionListener(this);

    }

    @Override
    public void onItemClick(View view, final int position) {
        // In select mode a tap toggles the item's selection instead of opening it.
        if (selectMode) {
            if (files.get(position).isSelect()) {
                files.get(position).setSelect(false);
            } else {
                files.get(position).setSelect(true);
            }
            // Counts every selected file to set the bar icons: copy, delete and share show pressed
            // for one or more, and rename only for exactly one. For example, two selected files
            // give pressed copy, delete and share but a plain rename icon.
            int selectedFileNum = 0;
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).isSelect()) {
                    selectedFileNum++;
                }
            }
            if (selectedFileNum > 0) {
                copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                delete_iv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                if (selectedFileNum > 1) {
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                } else {
                    rename_iv.setBackgroundResource(R.mipmap.icon_rename_pressed);
                }
                share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
            } else {
                copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                share_iv.setBackgroundResource(R.mipmap.icon_share);
            }
            fileAdapter.notifyDataSetChanged();
        } else {
            // Drive marks folders with this MIME type; tapping a folder opens it.
            if (files.get(position).getFile().getMimeType().equals("application/vnd.google-apps.folder")) {
                showLoading();
                // id changes before the request, so the callbacks and any later paste or upload
                // reload use the folder being opened.
                id = files.get(position).getFile().getId();
                fileService.listChildren(id, new ProgressCallback<Void>() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        files.clear();
                        List<com.google.api.services.drive.model.File> filesList = (List<com.google.api.services.drive.model.File>) result;
                        Map<String, List<CloudeFile>> map = new HashMap<>();
                        for (int i = 0; i < filesList.size(); i++) {
                            files.add(new CloudeFile(filesList.get(i), false));
                        }
                        List<CloudeFile> list = new ArrayList<>();
                        list.addAll(files);
                        map.put(id, list);
                        // Push adds a new top entry for the opened folder, so [root] becomes
                        // [root, A].
                        folderStack.push(map);
                        fileAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete(Object result) {

                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideLoading();
                        nofile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        Map<String, List<CloudeFile>> map = new HashMap<>();
                        List<CloudeFile> list = new ArrayList<>();
                        map.put(id, list);
                        // A failed open still pushes an empty entry, so back returns to the parent
                        // as usual.
                        folderStack.push(map);
                    }

                    @Override
                    public void onProgress(float value) {

                    }
                });

            } else {
                // Other files open their web content link in whatever app handles ACTION_VIEW; a
                // null link does nothing, and a failure to start the app is only logged.
                if (!pasteMode) {
                    String link = files.get(position).getFile().getWebContentLink();
                    if (link != null) {
                        try {
                            Uri uri = Uri.parse(link);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onItemLongClick() {
        // A long press enters select mode, showing the action bar and select-all and hiding the
        // floating menu; in paste mode it does nothing.
        if (!pasteMode) {
            bottom_item.setVisibility(View.VISIBLE);
            select_all_layout.setVisibility(View.VISIBLE);
            floatingActionsMenu.setVisibility(View.GONE);
            shadow.setVisibility(View.GONE);
            selectMode = true;
            fileAdapter.setSelectable(selectMode);
            fileAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onBackPressed() {
        // Back undoes the innermost state first: search, then an open floating menu, then select
        // mode, and only then folder navigation.
        if (searchMode) {
            back.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            search_et.setVisibility(View.GONE);
            search_layout.setVisibility(View.GONE);
            search.setImageResource(R.drawable.search);
            recyclerView.setVisibility(View.VISIBLE);
            searchMode = false;
            return;
        }

        if (floatingActionsMenu.isExpanded()) {
            floatingActionsMenu.collapse();
            shadow.setVisibility(View.GONE);
            return;
        }
        // Leaving select mode also clears every selection flag.
        if (bottom_item.getVisibility() == View.VISIBLE) {
            bottom_item.setVisibility(View.GONE);
            select_all_layout.setVisibility(View.GONE);
            floatingActionsMenu.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.GONE);
            selectMode = false;
            fileAdapter.setSelectable(selectMode);
            fileAdapter.notifyDataSetChanged();
            for (int i = 0; i < files.size(); i++) {
                files.get(i).setSelect(false);
            }
            return;
        }
        // Folder navigation: from [root, A] one press reshows root with id "root", and a second
        // press empties the stack and finishes the activity.
        if (folderStack != null && folderStack.size() > 0) {
            if (searchResultsShown) {
                searchResultsShown = false;
            } else {
                // Pops the current folder; after search results the current folder's entry is kept
                // so that it is reshown instead.
                folderStack.pop();
            }
            if (folderStack.size() > 0) {
                Map<String, List<CloudeFile>> map = new HashMap<>();
                // Pop and push back acts as a peek at the new top entry.
                map = folderStack.pop();
                // Each map holds a single key, so the loop leaves id as that folder's id.
                for (String key : map.keySet()) {
                    id = key;
                }
                files.clear();
                List<CloudeFile> list = map.get(id);
                // Copies the saved list into files, so later edits of files do not change the
                // stack entry.
                files.addAll(list);
                fileAdapter.notifyDataSetChanged();
                nofile.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                folderStack.push(map);

            } else {
                finish();
            }

            return;
        } else {
            finish();
        }


    }


    @Override
    protected void onDestroy() {
        // Ends the bus subscription so upload events stop reaching this destroyed screen.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void creatPopWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.file_pop_layout, null);
        if (popupWindow == null) {
            // Sized to half the screen width and a quarter of its height, for example 540 by 480
            // pixels on a 1080 by 1920 screen.
            popupWindow = new PopupWindow(view, displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 4, true);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Drops the popup below the menu button, raised by 50 pixels.
        popupWindow.showAsDropDown(v, 0, -50, Gravity.BOTTOM | Gravity.RIGHT);
        Button time = (Button) view.findViewById(R.id.sort_time);
        Button name = (Button) view.findViewById(R.id.sort_name);
        Button size = (Button) view.findViewById(R.id.sort_size);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按时间排序");
                // Sorts files in place and refreshes the adapter if one exists yet.
                FileUtils.sortCloudFilesByCreatedTime(files);
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }

            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按名称排序");
                FileUtils.sortCloudFilesByName(files);
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }

            }
        });
        size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                FileUtils.sortCloudFilesBySize(files);
                // Size sort works the same way, without an analytics event.
                fileAdapter.notifyDataSetChanged();
            }
        });
    }


    public void showRenameDialog(final com.google.api.services.drive.model.File file, final int index) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_vault_edit, null);
        // The dialog is kept in a field so its buttons can dismiss it.
        renameDialog = new AlertDialog.Builder(this).setView(view).show();
        final EditText nameEdit = (EditText) view.findViewById(R.id.playlist_edit);
        final TextView countText = (TextView) view.findViewById(R.id.playlist_edit_count_tx);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_tx);
        TextView okText = (TextView) view.findViewById(R.id.ok_tx);

        // The field starts with the file's current name.
        nameEdit.setText(file.getName());
        // The watcher is added after setText, so start from the shown name
        name = file.getName();
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the field and closes the dialog without any request.
                nameEdit.getText().clear();
                renameDialog.dismiss();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps name in step with the field and shows its length against 30, so typing
                // "report" shows 6/30.
                name = s.toString();
                int num = s.length();
                countText.setText(num + "/" + 30);
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading shows and the dialog closes before the request starts.
                showLoading();
                renameDialog.dismiss();
                TaskRunner.execute(new BackgroundTask("") {
                    @Override
                    public Object doInBackground(Object o) {
                        return renameInBackground(o);
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        onRenameDone((Boolean) o);
                    }

                    public Boolean renameInBackground(Object o) {
                        // An empty name, or one equal to the current name, makes no request and
                        // returns null after a toast. A successful update returns true, and an
                        // IOException returns false.
                        if (name != null && name.length() > 0) {
                            if (!name.equals(file.getName())) {
                                try {
                                    com.google.api.services.drive.model.File tmpfile = new com.google.api.services.drive.model.File();
                                    tmpfile.setName(name);
                                    // The body carries only the new name, and the fields setting
                                    // limits Drive's reply to the name.
                                    Drive.Files.Update update = driveService.files().update(file.getId(), tmpfile);
                                    update.setFields("name");
                                    com.google.api.services.drive.model.File updatedFile = update.execute();
                                    // The shown entry's name is updated to match, using the index
                                    // found by the rename button.
                                    files.get(index).getFile().setName(name);
                                    return true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showToast("Rename Failed");
                                    return false;
                                }

                            } else {
                                showToast("Same as previous file name");
                            }
                        } else {
                            showToast("Please enter");
                        }
                        return null;
                    }

                    public void onRenameDone(Boolean bool) {
                        hideLoading();
                        // Only a true result refreshes the list; null and false leave it
                        // unchanged.
                        if (bool != null && bool) {
                            fileAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }
}
