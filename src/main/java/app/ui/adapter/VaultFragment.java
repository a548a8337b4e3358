/*
 * Shows the vault folders of one kind, chosen by type, in a list and lets the user open, delete or
 * rename them. Folders come from the presenter's loadVaults and are kept in vaultEntities, the
 * list the adapter displays. Every later change edits that list in place and then calls
 * notifyDataSetChanged. An event bus subscription reloads the list from the VaultEntity table and
 * is released in onDestroy. Delete and rename write through FileManagerApplication's DAOs: they
 * change the folder row and, for type 0 or 1, the image or video rows whose folder name matches.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectImageDao;
import manager.lhy.com.filemanager.model.bean.SelectVideo;
import manager.lhy.com.filemanager.model.bean.SelectVideoDao;
import manager.lhy.com.filemanager.model.bean.VaultEntity;
import manager.lhy.com.filemanager.model.bean.VaultEntityDao;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.activity.PrivacyFolderActivity;
import manager.lhy.com.filemanager.view.activity.ShowSelectImgActivity;

import rx.schedulers.Schedulers;

@SuppressLint("ValidFragment")
public class VaultFragment extends BaseLazyFragment {

    /**
     * Selects which VaultEntity rows are shown, matched on the Type column, and which item table
     * delete and rename change: 0 for SelectImage, 1 for SelectVideo, and any other value neither.
     */
    private int type;
    RecyclerView recyclerView;
    private FileOperationService presenter;
    /**
     * Stays null until loadVaults reports success; item clicks, the bus handler and the popup all
     * index into it by adapter position.
     */
    private List<VaultEntity> vaultEntities;
    private VaultListAdapter adapter;
    /**
     * One PopupWindow is reused across long-clicks; only its content view is replaced.
     */
    private PopupWindow popupWindow;
    private PrivacyFolderActivity activity;
    /**
     * Kept so that a rename dialog still on screen can be dismissed before a new one is shown.
     */
    private Dialog dialog;
    private Subscription subscription;

    @SuppressLint("ValidFragment")
    public VaultFragment(int type) {
        this.type = type;
    }

    /**
     * Leaves type at its default of 0, so a fragment built this way shows type-0 folders.
     */
    public VaultFragment() {

    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_vault_sub, null);
        recyclerView = view.findViewById(R.id.rv);
        // The hosting activity must be a PrivacyFolderActivity, or this cast throws
        // ClassCastException.
        activity = (PrivacyFolderActivity) getActivity();
        presenter = new AppActionImpl(getContext());
        Log.i("valut", "onResume: "+type+" onCreat");
        // initData sets the adapter only when its callback runs; the touch listener added next
        // reads vaultEntities only when an item is clicked.
        initData();
        setupTouchListener();

        // Reload this type's folders whenever an "UPDATE" event is posted
        subscription = EventBus.getInstance()
                .getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override public void call(Object o) {
                        // Every bus event is cast to RxBusBean, and only the "UPDATE" intent
                        // triggers a reload.
                        if(((RxBusBean) o).getIntent().equals("UPDATE")){
                            vaultEntities.clear();
                            new ArrayList<>();
                            // Rows are queried again by this fragment's type and added to the
                            // existing list, so the adapter keeps the same list object.
                            List<VaultEntity> vault = FileManagerApplication.getVaultEntityDao()
                                    .queryBuilder()
                                    .where(VaultEntityDao.Properties.Type.eq(type)).list();
                            vaultEntities.addAll(vault);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        return view;
    }

    private void setupTouchListener() {
        recyclerView.addOnItemTouchListener(
                new RecyclerItemTouchListener(getActivity(), new RecyclerItemTouchListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), ShowSelectImgActivity.class);
                        // The folder name and the type are passed under the keys "floderName" and
                        // "type".
                        intent.putExtra("floderName", vaultEntities.get(position).getName());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }

                    @Override public void onItemLongClick(View view, int position) {
                            showPopupMenu(view, position);
                    }
                }));
    }

    private void initData() {
        presenter.loadVaults(type, new StatusCallback<Void>() {
            @Override public void onSuccess(Object data) {
                // The callback's data is cast without a check to a list of VaultEntity.
                vaultEntities = (List<VaultEntity>) data;
                Log.i("vault", "onSuccess: "+type+"  "+vaultEntities.size());
                // The adapter, layout manager and menu listener are all created here, so nothing
                // is shown until the load succeeds.
                adapter = new VaultListAdapter(vaultEntities, getActivity(), type);
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
                adapter.setListener(new VaultListAdapter.OnMenuClickListener() {
                    @Override public void onItemMenuClick(View view, int position) {
                        showPopupMenu(view, position);
                    }
                });
            }

            // Errors are ignored, which leaves vaultEntities null and no adapter set.
            @Override public void onError(String msg) {

            }
        });
    }

    @Override public void lazyLoad() {

    }

    @Override public void onResume() {
        super.onResume();
        Log.i("valut", "onResume: "+type+" onResume");

    }

    public void showPopupMenu(View view, int position){

        // New content is inflated on each call so that the button listeners below capture this
        // position.
        View convertView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pop_layout, null);

        if(popupWindow == null){
            // The popup is 300 by 300 pixels and focusable, so it takes touch input while shown.
            popupWindow = new PopupWindow(convertView, 300, 300, true);
        } else {
            popupWindow.setContentView(convertView);
        }
        // ColorDrawable(-1) is 0xFFFFFFFF, an opaque white background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(-1));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Offset 600 pixels to the right of the anchor's lower left corner and 100 pixels up from
        // it.
        popupWindow.showAsDropDown(view, 600, -100);

        Button delete = (Button) convertView.findViewById(R.id.delete);
        Button rename = (Button) convertView.findViewById(R.id.rename);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The folder row is deleted first, then the item rows whose folder name matches;
                // items are matched by name only.
                FileManagerApplication.getVaultEntityDao().delete(vaultEntities.get(position));
                if (type == 0) {
                    List<SelectImage> beanList = FileManagerApplication.getSelectImageDao()
                            .queryBuilder()
                            .where(SelectImageDao.Properties.FloderName.eq(vaultEntities.get(position)
                                    .getName()))
                            .list();
                    for (SelectImage bean : beanList) {
                        FileManagerApplication.getSelectImageDao().delete(bean);
                    }
                } else if(type == 1) {
                    List<SelectVideo> beanList = FileManagerApplication.getSelectVideoDao()
                            .queryBuilder()
                            .where(SelectVideoDao.Properties.FloderName.eq(vaultEntities.get(position)
                                    .getName()))
                            .list();
                    for (SelectVideo bean : beanList) {
                        FileManagerApplication.getSelectVideoDao().delete(bean);
                    }

                }
                // The list entry is removed only after its name has been read for the item query
                // above, because removing it first would shift the next entry into this position.
                vaultEntities.remove(position);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popupWindow.dismiss();
                // The current name is read before the dialog opens and becomes the lookup key for
                // the rename.
                showRenameDialog(vaultEntities.get(position).getName(), position);

            }
        });

    }

    /**
     * Written by the rename dialog's text watcher and read by its OK button; the field keeps its
     * value from one dialog to the next.
     */
    private String name;
    public void showRenameDialog(String oldName, int position){
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_vault_rename, null);
        if (dialog != null) {
            dialog.dismiss();
        }
        // show() builds and displays the dialog in one step, and the views below are bound
        // afterwards.
        dialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        EditText editText = view.findViewById(R.id.playlist_edit);
        TextView text = view.findViewById(R.id.playlist_edit_count_tx);
        TextView cancel = view.findViewById(R.id.cancel_tx);
        TextView ok = view.findViewById(R.id.ok_tx);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing the text also resets name through the text watcher.
                editText.getText().clear();
                dialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                name = s.toString();
                final int length = s.length();
               // Shows the current length out of 30, for example "7/30" after seven characters.
               text.setText(length+"/30");
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (name != null && name.length() > 0) {
                  // The folder row is found by both type and old name.
                  VaultEntity entity = FileManagerApplication.getVaultEntityDao()
                            .queryBuilder()
                            .where(VaultEntityDao.Properties.Type.eq(type),
                                    VaultEntityDao.Properties.Name.eq(oldName))
                            .unique();
                  entity.setName(name);
                  FileManagerApplication.getVaultEntityDao().update(entity);
                  // The folder's items are matched by folder name, so they follow the rename.
                  if (type == 0) {
                      for (SelectImage bean : FileManagerApplication.getSelectImageDao().queryBuilder()
                              .where(SelectImageDao.Properties.FloderName.eq(oldName)).list()) {
                          bean.setFloderName(name);
                          FileManagerApplication.getSelectImageDao().update(bean);
                      }
                  } else if (type == 1) {
                      for (SelectVideo bean : FileManagerApplication.getSelectVideoDao().queryBuilder()
                              .where(SelectVideoDao.Properties.FloderName.eq(oldName)).list()) {
                          bean.setFloderName(name);
                          FileManagerApplication.getSelectVideoDao().update(bean);
                      }
                  }
                  // The in-memory entry is renamed too, so the list updates without a reload.
                  vaultEntities.get(position).setName(name);
                  adapter.notifyDataSetChanged();
                }
                // Clearing the text fires afterTextChanged, which sets name to an empty string, so
                // a later dialog's OK does nothing until new text is typed.
                editText.getText().clear();
                dialog.dismiss();
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this fragment's list and adapter after it is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }
}
