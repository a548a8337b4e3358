/*
 * Wraps a Drive client built from an account credential and runs each of its three operations on a
 * TaskRunner background task, returning results through ProgressCallback. uploadFiles finds or
 * creates a named folder at the drive root, then uploads each path into it, reporting per-file
 * outcomes and byte progress through ProgressFileContent. When it finishes, it calls onComplete
 * and posts an UploadComplete event on EventBus. listChildren and searchFiles page through list
 * results until no next-page token remains. A recoverable auth failure in any request starts the
 * exception's intent on mContext and abandons the task.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manager.lhy.com.filemanager.model.bean.RxBusBean;

/**
 * Google Drive 操作工具类
 */

public class GoogleDriveHelper implements CloudService {

    /**
     * Built once in the constructor; getDrive hands out this same client.
     */
    private com.google.api.services.drive.Drive drive = null;
    private Context mContext;
    /**
     * The background part of uploadFiles resets and sets these, and onPostExecute reads them for
     * the UploadComplete event.
     */
    String folderId;
    boolean folderCreated;
    /**
     * The context is kept so that consent intents can be started when an auth error is
     * recoverable.
     */
    public GoogleDriveHelper(GoogleAccountCredential credential, Context context){
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // The system property "filemanager.drive.url" points the client at another Drive endpoint.
        drive = new com.google.api.services.drive.Drive.Builder(transport,jsonFactory,credential)
                .setRootUrl(System.getProperty("filemanager.drive.url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName("FileManager").build();
        mContext = context;
    }

    public Drive getDrive() {
        return drive;
    }

    // Escapes a value for use inside a single-quoted Drive query literal
    private static String escapeQuery(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: Tom's becomes Tom\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 上传指定文件到指定文件夹，如果没有此文件夹则创建，并在上传完成后发布通知
     */
    @Override
    public void uploadFiles(List<String> sourceFilePath, String targetFileName, ProgressCallback<Void> callback) {
        TaskRunner.execute(new BackgroundTask<Object, Object>("") {

            @Override
            public Object doInBackground(Object o) {
                folderId = null;
                folderCreated = false;
                String pageToken = null;
                boolean exists = false;
                FileList fileList = null;
                do {
                    try {
                        // Matches only non-trashed folders with exactly this name whose parent is
                        // the root.
                        fileList = drive.files().list()
                                .setQ("name='"+escapeQuery(targetFileName)+"'and trashed!=true and mimeType = 'application/vnd.google-apps.folder' and 'root' in parents")
                                .setSpaces("drive")
                                .setFields("nextPageToken, files(id, name)")
                                .setPageToken(pageToken)
                                .execute();
                    } catch (UserRecoverableAuthIOException e) {
                        // An auth problem that the user can resolve launches the consent screen;
                        // this attempt stops without a result.
                        mContext.startActivity(e.getIntent());
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("uploadFileError", "doInIOThread: " + e.toString());
                        return null;
                    }
                    // Each page's first match is taken, so if several pages hold matches, the last
                    // one seen wins.
                    if(fileList != null && fileList.getFiles().size()>0) {
                        folderId = fileList.getFiles().get(0).getId();
                        exists = true;
                    }

                    // A failed request returns above, so fileList here always holds the current
                    // page.
                    pageToken = fileList.getNextPageToken();
                } while (pageToken != null);

                // Reached only when no page matched; folderCreated then records that this upload
                // made the folder.
                if(!exists){
                    File folder = new File();
                    folder.setName(targetFileName);
                    folder.setMimeType("application/vnd.google-apps.folder");
                    File driveFile = null;
                    try {
                        driveFile = drive.files().create(folder)
                                .setFields("id")
                                .execute();
                        folderCreated = true;
                    } catch (UserRecoverableAuthIOException e) {
                        mContext.startActivity(e.getIntent());
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    folderId = driveFile.getId();
                }

                // Without a usable folder id nothing is uploaded.
                if(folderId == null || folderId.equals(""))
                    return null;

                // AppConstants.isDone is checked before each file, so setting it elsewhere stops
                // the upload after the file in progress.
                for (int i=0 ; i < sourceFilePath.size() && !AppConstants.isDone; i ++){
                    File metadata = new File();
                    metadata.setName(FileUtils2.getFileName(sourceFilePath.get(i)));
                    metadata.setParents(Collections.singletonList(folderId));

                    java.io.File filePath = new java.io.File(sourceFilePath.get(i));
                    String mimeType = FileUtils2.getMimeType(sourceFilePath.get(i));
                    FileContent mediaContent = new FileContent(mimeType,filePath);

                    try {
                        // This content reports the cumulative bytes read to the callback's
                        // onProgress while the request body is streamed.
                        ProgressFileContent progressFileContent = new ProgressFileContent(mimeType, filePath);
                        progressFileContent.setListener(callback);

                        File file = drive.files().create(metadata, progressFileContent)
                                .setFields("id, parents")
                                .execute();
                        // A missing callback only skips reporting, and the upload still runs.
                        // Success needs a non-empty id back from Drive.
                        if(callback != null) {
                            if(file.getId() != null && !file.getId().equals("")) {
                                callback.onSuccess(sourceFilePath.get(i));
                            }else {
                                callback.onError(sourceFilePath.get(i));
                            }
                        }
                    } catch (IOException e) {
                        // UserRecoverableAuthIOException is an IOException, so here it counts as
                        // one failed file and the loop moves on. The error text is the path, two
                        // spaces, then the exception.
                        e.printStackTrace();
                        if(callback != null){
                            callback.onError(sourceFilePath.get(i) + "  " + e.toString());
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // Without a callback, no event is posted either.
                if(callback != null) {
                    callback.onComplete("");
                    //发布通知
                    RxBusBean rxBusBean = new RxBusBean("UploadComplete", folderId, folderCreated);
                    // The event carries the folder id, which is null if the task stopped before
                    // finding or creating one, and whether this upload created the folder.
                    EventBus.getInstance().post(rxBusBean);
                }
            }
        });
    }

    /**
     * 遍历指定文件夹下的内容
     */
    @Override
    public void listChildren(String folderId, ProgressCallback<Void> callback) {
        // The folderId parameter shadows the field, so listing never changes the upload state.
        TaskRunner.execute( new BackgroundTask<Object, List<File>>(""){

            @Override
            public List<File> doInBackground(Object o) {
                List<File> googleDriveFileHolderList = new ArrayList<>();
                String pageToken = null;
                do {
                    FileList result = null;
                    try {
                        result = drive.files().list()
                                .setQ("'" + escapeQuery(folderId) + "' in parents")
                                .setSpaces("drive")
                                .setFields("nextPageToken, files(id, name, mimeType, thumbnailLink, webViewLink, parents, createdTime, size, webContentLink)")
                                .setPageToken(pageToken)
                                .execute();
                        // Results from all pages accumulate; any failing page discards them and
                        // returns null.
                        googleDriveFileHolderList.addAll(result.getFiles());
                    } catch (UserRecoverableAuthIOException e) {
                        mContext.startActivity(e.getIntent());
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    // A failed request returns above, so result is set here.
                    pageToken = result.getNextPageToken();
                } while (pageToken != null);
                return googleDriveFileHolderList;
            }

            @Override
            public void onPostExecute(List<File> result) {
                if(callback != null){
                    // An empty folder and a failed request both end in onError with an empty
                    // message.
                    if(result != null && result.size() > 0){
                        callback.onSuccess(result);
                    }else{
                        callback.onError("");
                    }
                }
            }

        });
    }

    /**
     * 搜索文件
     */
    @Override
    public void searchFiles(String fileName, ProgressCallback<Void> callback) {
        // Matches names containing the text anywhere in the user's drive; any IOException ends
        // the search.
        TaskRunner.execute(new BackgroundTask<Object, List<File>>("") {
            @Override
            public List<File> doInBackground(Object o) {
                List<File> googleDriveFileHolderList = new ArrayList<>();
                String pageToken = null;
                do {
                    FileList result = null;
                    try {
                        result = drive.files().list()
                                .setQ("name contains '" + escapeQuery(fileName) + "'")
                                .setSpaces("drive")
                                .setFields("nextPageToken, files(id, name, mimeType, thumbnailLink, webViewLink, parents, createdTime, size, webContentLink)")
                                .setPageToken(pageToken)
                                .execute();
                        googleDriveFileHolderList.addAll(result.getFiles());
                    } catch (UserRecoverableAuthIOException e) {
                        mContext.startActivity(e.getIntent());
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    pageToken = result.getNextPageToken();
                } while (pageToken != null);
                return googleDriveFileHolderList;
            }

            @Override
            public void onPostExecute(List<File> fileList) {
                if(callback != null){
                    // As in listChildren, no matches and a failure are not told apart.
                    if(fileList != null && fileList.size() > 0){
                        callback.onSuccess(fileList);
                    }else{
                        callback.onError("");
                    }
                }
            }
        });
    }

}
