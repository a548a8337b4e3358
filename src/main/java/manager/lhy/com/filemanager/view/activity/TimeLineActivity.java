/*
 * Shows stored file records as a timeline list, grouped by tag and by file type, and lets the user
 * open or delete the files in a group. initData starts two loads at once. One is a background
 * query of stored "TimeLine" records that are grouped into rows. The other is a scan through the
 * FileOperationService, whose result replaces the rows when it succeeds, and the scanned flag then
 * stops the stored rows from being installed afterwards. Both loads write the shared timeLines
 * list and adapter field, which the click handler and onActivityResult read. Clicking a tag-1 row
 * opens AnalyzeFileActivity with that row's files, and result code 888 with a delete list removes
 * those paths and drops rows left empty. initView must run before initData, because initData uses
 * title and recyclerView.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.adapter.FileOperationService;
import app.ui.adapter.RecyclerItemTouchListener;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.BackgroundTask;
import app.ui.adapter.TimelineAdapter;
import app.common.FileRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;
import manager.lhy.com.filemanager.model.bean.FileInfo;
import manager.lhy.com.filemanager.model.bean.FileInfoBean;
import manager.lhy.com.filemanager.model.bean.TimeLineBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.utils.Firebase;

public class TimeLineActivity extends BaseActivity{

    private LinearLayout back;
    private RecyclerView recyclerView;
    private TextView title;
    /**
     * Null until one of the two loads installs rows; it is recreated each time timeLines is
     * replaced, and onActivityResult checks it for null before refreshing.
     */
    private TimelineAdapter adapter;
    /**
     * Created in onCreate; initData calls loadTimeline on it, so it must exist first.
     */
    private FileOperationService appAction;
    /**
     * Stored records converted to FileInfo in query order; the grouping walks it by index and
     * compares each record's tag with the next one's.
     */
    private ArrayList<FileInfo> fileInfos=new ArrayList<>();
    /**
     * Raw repository result, assigned on the worker thread inside loadTimeLineFiles.
     */
    private ArrayList<FileInfoBean> fileInfoBeans=new ArrayList<>();
    /**
     * Rows the adapter shows and click positions index into: built from stored records, replaced
     * by the scan result, and trimmed after deletions.
     */
    private List<TimeLineBean> timeLines=new ArrayList<>();
    /**
     * Reused on every click: cleared and refilled before it is put into the Intent for
     * AnalyzeFileActivity.
     */
    private ArrayList<AnalyzeDetailBean> analyzeDetails=new ArrayList<>();
    /**
     * Becomes true when the scan succeeds, so a stored-record build that finishes later is
     * skipped; if the stored build finishes first, the scan still replaces its rows.
     */
    private boolean scanned;
    @Override
    protected void onCreate() {

        // Logs the entry event before the layout is inflated; appAction is created here because
        // initData calls loadTimeline on it.
        Firebase.getInstance(getApplicationContext()).logEvent("TimeLine","entry");
        setContentView(R.layout.activity_time_line);
        appAction=new AppActionImpl(getApplicationContext());
    }

    @Override
    protected void initView() {
        // These lookups must happen before initData, which sets the title text and installs the
        // adapter on recyclerView.
        back =  findViewById(R.id.back);
        recyclerView =  findViewById(R.id.recycleview);
        title =  findViewById(R.id.title);

    }

    @Override
    protected void initData() {
        title.setText(R.string.Timeline);
        // The loading view stays up until either the stored build produces rows or the scan
        // callback returns, whichever calls hideLoading first.
        showLoading();
        // The record query runs off the main thread, and the list is built in onPostExecute, where
        // views can be touched.
        TaskRunner.execute(new BackgroundTask("")
        {
            @Override
            public Object doInBackground(Object o)
            {
                // Runs on the worker thread; the returned list is handed to onPostExecute.
                return loadTimeLineFiles(o);
            }

            @Override
            public void onPostExecute(Object o)
            {
                buildTimeLines((List<FileInfoBean>) o);
            }

            public List<FileInfoBean> loadTimeLineFiles(Object o)
            {
                // Copies the repository result into a new ArrayList, keeps it in the field and
                // returns it for onPostExecute.
                fileInfoBeans=new ArrayList<>(FileRepository.getInstance(TimeLineActivity.this).queryFiles("TimeLine"));
                return fileInfoBeans;

            }

            public void buildTimeLines(List<FileInfoBean> l)
            {
                // On a null or empty result nothing is built and hideLoading is never called here,
                // so only the loadTimeline callback can close the loading view. Once the fresh scan has
                // been shown, the stored records are not added to it.
                if(l!=null&&l.size()>0&&!scanned)
                {
                    // Copies each stored record field by field into a FileInfo, appending in query
                    // order so records with the same tag stay next to each other.
                    for (FileInfoBean fileInfoBean:l)
                    {
                        FileInfo fileInfo=new FileInfo();
                        fileInfo.setFileName(fileInfoBean.getFileName());
                        fileInfo.setFilePath(fileInfoBean.getFilePath());
                        fileInfo.setProgramName(fileInfoBean.getProgramName());
                        fileInfo.setTimeDescribe(fileInfoBean.getTimeDescribe());
                        fileInfo.setTime(fileInfoBean.getTime());
                        fileInfo.setTag(fileInfoBean.getTag());
                        fileInfo.setFileType(fileInfoBean.getFileType());
                        fileInfos.add(fileInfo);
                    }
                    //处理时间线数据
                    List<FileInfo> videos=new ArrayList<>();
                    List<FileInfo> images=new ArrayList<>();
                    List<FileInfo> audios=new ArrayList<>();
                    List<FileInfo> chats=new ArrayList<>();
                    List<FileInfo> messages=new ArrayList<>();
                    List<FileInfo> files=new ArrayList<>();
                    List<FileInfo> evidences=new ArrayList<>();

                    // Groups records by runs of equal tag. Each record goes into its type bucket,
                    // and when the next record's tag differs, or at the last record, every
                    // non-empty bucket becomes one row carrying the current tag. For tags [1,1,2]
                    // with types [4,3,4], index 1 emits a type-3 row and a type-4 row for tag 1,
                    // and index 2 emits a type-4 row for tag 2. Equal tags that are not adjacent
                    // give separate rows.
                    for (int i=0;i<fileInfos.size();i++)
                    {
                        // Type values 3, 4, 5, 0, 2, 1 and -100 each fill one bucket; a record
                        // with any other type is left out of every row.
                        if (fileInfos.get(i).getFileType()==3)
                        {
                            videos.add(fileInfos.get(i));
                        }
                        else if (fileInfos.get(i).getFileType()==4)
                        {
                            images.add(fileInfos.get(i));
                        }
                        else if (fileInfos.get(i).getFileType()==5)
                        {
                            audios.add(fileInfos.get(i));
                        }
                        else if (fileInfos.get(i).getFileType()==0)
                        {
                            chats.add(fileInfos.get(i));
                        }
                        else if (fileInfos.get(i).getFileType()==2)
                        {
                            messages.add(fileInfos.get(i));
                        }
                        else if (fileInfos.get(i).getFileType()==1)
                        {
                            files.add(fileInfos.get(i));
                        }else if (fileInfos.get(i).getFileType()==-100)
                        {
                            evidences.add(fileInfos.get(i));
                        }

                        // The comparison reads index i+1, so only indexes before the last take
                        // this branch, and the last index is handled by the else branch.
                        if (i<fileInfos.size()-1)
                        {
                            if(fileInfos.get(i).getTag()!=fileInfos.get(i+1).getTag())
                            {
                                // Within one tag, rows are emitted in a fixed type order: 3, 4, 5,
                                // 0, 2, 1, then -100.
                                if (videos.size()>0)
                                {
                                    TimeLineBean timeLineBean=new TimeLineBean();
                                    timeLineBean.setType(3);
                                    timeLineBean.setTag(fileInfos.get(i).getTag());
                                    // The row keeps a reference to this bucket list, which is why
                                    // new lists are made below instead of clearing these.
                                    timeLineBean.setFileInfos(videos);
                                    timeLines.add(timeLineBean);
                                }

                                if (images.size()>0)
                                {
                                    TimeLineBean timeLineBean=new TimeLineBean();
                                    timeLineBean.setType(4);
                                    timeLineBean.setTag(fileInfos.get(i).getTag());
                                    timeLineBean.setFileInfos(images);
                                    timeLines.add(timeLineBean);
                                }

                                if (audios.size()>0)
                                {
                                    TimeLineBean timeLineBean=new TimeLineBean();
                                    timeLineBean.setType(5);
                                    timeLineBean.setTag(fileInfos.get(i).getTag());
                                    timeLineBean.setFileInfos(audios);
                                    timeLines.add(timeLineBean);
                                }

                                if (chats.size()>0)
                                {
                                    TimeLineBean timeLineBean=new TimeLineBean();
                                    timeLineBean.setType(0);
                                    timeLineBean.setTag(fileInfos.get(i).getTag());
                                    timeLineBean.setFileInfos(chats);
                                    timeLines.add(timeLineBean);
                                }

                                if (messages.size()>0)
                                {
                                    TimeLineBean timeLineBean=new TimeLineBean();
                                    timeLineBean.setType(2);
                                    timeLineBean.setTag(fileInfos.get(i).getTag());
                                    timeLineBean.setFileInfos(messages);
                                    timeLines.add(timeLineBean);
                                }

                                if (files.size()>0)
                                {
                                    TimeLineBean timeLineBean=new TimeLineBean();
                                    timeLineBean.setType(1);
                                    timeLineBean.setTag(fileInfos.get(i).getTag());
                                    timeLineBean.setFileInfos(files);
                                    timeLines.add(timeLineBean);
                                }

                                if (evidences.size()>0)
                                {
                                    TimeLineBean timeLineBean=new TimeLineBean();
                                    timeLineBean.setType(-100);
                                    timeLineBean.setTag(fileInfos.get(i).getTag());
                                    timeLineBean.setFileInfos(evidences);
                                    timeLines.add(timeLineBean);
                                }
                                // Fresh lists start the next tag run; clearing the old ones would
                                // also empty the rows just added.
                                videos=new ArrayList<>();
                                images=new ArrayList<>();
                                audios=new ArrayList<>();
                                chats=new ArrayList<>();
                                messages=new ArrayList<>();
                                files=new ArrayList<>();
                                evidences=new ArrayList<>();
                            }
                        }
                        else if (i==fileInfos.size()-1)
                        {
                            // The final tag run has no following record to differ from, so its
                            // remaining buckets are flushed here.
                            if (videos.size()>0)
                            {
                                TimeLineBean timeLineBean=new TimeLineBean();
                                timeLineBean.setType(3);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(videos);
                                timeLines.add(timeLineBean);
                            }

                            if (images.size()>0)
                            {
                                TimeLineBean timeLineBean=new TimeLineBean();
                                timeLineBean.setType(4);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(images);
                                timeLines.add(timeLineBean);
                            }

                            if (audios.size()>0)
                            {
                                TimeLineBean timeLineBean=new TimeLineBean();
                                timeLineBean.setType(5);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(audios);
                                timeLines.add(timeLineBean);
                            }

                            if (chats.size()>0)
                            {
                                TimeLineBean timeLineBean=new TimeLineBean();
                                timeLineBean.setType(0);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(chats);
                                timeLines.add(timeLineBean);
                            }

                            if (messages.size()>0)
                            {
                                TimeLineBean timeLineBean=new TimeLineBean();
                                timeLineBean.setType(2);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(messages);
                                timeLines.add(timeLineBean);
                            }

                            if (files.size()>0)
                            {
                                TimeLineBean timeLineBean=new TimeLineBean();
                                timeLineBean.setType(1);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(files);
                                timeLines.add(timeLineBean);
                            }
                            if (evidences.size()>0)
                            {
                                TimeLineBean timeLineBean=new TimeLineBean();
                                timeLineBean.setType(-100);
                                timeLineBean.setTag(fileInfos.get(i).getTag());
                                timeLineBean.setFileInfos(evidences);
                                timeLines.add(timeLineBean);
                            }
                            videos=new ArrayList<>();
                            images=new ArrayList<>();
                            audios=new ArrayList<>();
                            chats=new ArrayList<>();
                            messages=new ArrayList<>();
                            files=new ArrayList<>();
                            evidences=new ArrayList<>();
                        }
                    }
                    // Puts a placeholder row (type -200, tag 2, no files) at index 3, or at the end
                    // when fewer than three rows were built.
                    TimeLineBean e=new TimeLineBean();
                    e.setTag(2);
                    e.setType(-200);
                    e.setFileInfos(null);
                    timeLines.add(Math.min(3,timeLines.size()),e);


                    // A new layout manager and adapter are set each time rows are built; the scan
                    // callback does the same with its own list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(layoutManager);

                    adapter = new TimelineAdapter(TimeLineActivity.this, timeLines);
                    recyclerView.setAdapter(adapter);

                    hideLoading();
                }
            }
        });

        // Runs alongside the query task. On success its result replaces timeLines and the adapter.
        appAction.loadTimeline(new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object o) {

                // Replaces the list reference, so the click handler and onActivityResult work on
                // the scanned rows from here on, and any stored-record rows built earlier are
                // discarded.
                hideLoading();
                scanned=true;
                timeLines=(List<TimeLineBean>) o;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                adapter = new TimelineAdapter(TimeLineActivity.this, timeLines);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(String message) {
                // On failure the stored-record rows stay shown if they were built; otherwise the
                // list stays empty.
                hideLoading();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 888 is handled, whatever the request code; the returned Intent is
        // expected to carry the deleted paths under "delete_list".
        if (resultCode==888)
        {
            List<String>l=data.getStringArrayListExtra("delete_list");
            if (l!=null&&l.size()>0)
            {
                // First pass removes every file whose path is in the delete list from every row;
                // the placeholder row has a null list and is skipped.
                for (int i=0;i<timeLines.size();i++)
                {
                    if (timeLines.get(i).getFileInfos()!=null)
                    {
                        for (int j=0;j<timeLines.get(i).getFileInfos().size();j++)
                        {
                            if (l.contains(timeLines.get(i).getFileInfos().get(j).getFilePath()))
                            {
                                timeLines.get(i).getFileInfos().remove(timeLines.get(i).getFileInfos().get(j));
                                // Steps back after a removal so the element shifted into index j
                                // is checked too.
                                j--;
                            }
                        }
                    }
                }

                // Second pass drops rows left empty; the first and last rows are never examined,
                // so i-1 and i+1 always exist. An empty row that shares its tag with a neighbour
                // is removed alone, and one alone in its tag also takes a preceding tag-0 row. For
                // tags [0,1,1] with row 1 emptied, only row 1 goes; for tags [0,1,2], rows 1 and 0
                // both go.
                for (int i=1;i<timeLines.size()-1;i++)
                {
                    if (i>=2)
                    {
                        // Rows with a null list, such as the placeholder, are never removed here.
                        if (timeLines.get(i).getFileInfos()!=null&&timeLines.get(i).getFileInfos().size()==0)
                        {
                            if (!(timeLines.get(i-1).getTag()==timeLines.get(i).getTag()||timeLines.get(i).getTag()==timeLines.get(i+1).getTag()))
                            {
                                if (timeLines.get(i-1).getTag()==0)
                                {
                                    timeLines.remove(i);
                                    timeLines.remove(i-1);
                                    // After removing rows i and i-1, the row that followed sits at
                                    // i-1; setting i to i-2 lets the loop's increment land on it.
                                    i=i-2;
                                }
                                else if (timeLines.get(i-1).getTag()==2)
                                {
                                    // When the row before has tag 2 (as the placeholder does),
                                    // looks one row further back for a tag-0 row; if there is
                                    // none, the empty row stays.
                                    if (timeLines.get(i-2).getTag()==0)
                                    {
                                        timeLines.remove(i);
                                        timeLines.remove(i-2);
                                        i=i-2;
                                    }
                                }
                            }
                            else
                            {
                                timeLines.remove(i);
                                // Decrements so the row shifted into index i is checked on the
                                // next pass.
                                i--;
                            }
                        }

                    }
                    else if (i==1)
                    {
                        // At i==1 there is no i-2, so only a tag-0 row at index 0 can be removed
                        // along with the empty row.
                        if (timeLines.get(i).getFileInfos()!=null&&timeLines.get(i).getFileInfos().size()==0)
                        {
                            if (!(timeLines.get(i-1).getTag()==timeLines.get(i).getTag()||timeLines.get(i).getTag()==timeLines.get(i+1).getTag()))
                            {
                                if (timeLines.get(i-1).getTag()==0)
                                {
                                    timeLines.remove(i);
                                    timeLines.remove(i-1);
                                    i=i-2;
                                }
                            }
                            else
                            {
                                timeLines.remove(i);
                                i--;
                            }
                        }

                    }
                }

                // The rows were edited in place, so a full refresh of the existing adapter shows
                // the result.
                if (adapter!=null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    protected void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // position indexes the current timeLines field, so clicks follow whichever list was
        // installed last.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Only tag-1 rows open the detail screen; the placeholder row has tag 2, so it
                // never reaches the loop below.
                if (timeLines.get(position).getTag()==1)
                {
                    Firebase.getInstance(getApplicationContext()).logEvent("TimeLine","Click");
                    analyzeDetails.clear();
                    for (FileInfo fileInfo:timeLines.get(position).getFileInfos())
                    {
                        AnalyzeDetailBean analyzeDetailBean=new AnalyzeDetailBean();
                        analyzeDetailBean.setName(fileInfo.getFileName());
                        analyzeDetailBean.setPath(fileInfo.getFilePath());
                        // Reads the modification time from disk; File.lastModified returns 0 when
                        // the file no longer exists.
                        analyzeDetailBean.setTime(new File(fileInfo.getFilePath()).lastModified());
                        // Every entry takes the row's type, since a row holds files of one type.
                        analyzeDetailBean.setType(timeLines.get(position).getType());
                        analyzeDetailBean.setSelect(false);
                        analyzeDetails.add(analyzeDetailBean);
                    }
                    Intent intent=new Intent(TimeLineActivity.this,AnalyzeFileActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("AnalyzeFile",analyzeDetails);
                    intent.putExtras(bundle);
                    // Started for a result so that whatever that screen returns, such as a delete
                    // list, comes back through onActivityResult.
                    startActivityForResult(intent,999);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }
}
