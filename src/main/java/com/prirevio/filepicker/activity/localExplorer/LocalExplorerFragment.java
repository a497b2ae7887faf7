/*
 * Shows one directory level of a file picker as a list and tracks which files the user has picked.
 * reloadFiles picks a FileScanner routine by dirType, passing the files recorded as uploaded for
 * passportId. refreshList then puts folders before files and sorts each group by the sort type in
 * SelectCache. Tapping a folder pushes a new instance for that path onto the back stack, and
 * tapping a file toggles its selection. Every selection change goes to the hosting
 * LocalExplorerActivity through updateSelection.
 */
package com.prirevio.filepicker.activity.localExplorer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.filepicker.activity.base.BaseFragment;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.FileListResult;
import com.prirevio.filepicker.db.DaoSession;
import com.prirevio.filepicker.db.FilePickerDaoHelper;
import com.prirevio.filepicker.db.UploadedFile;
import com.prirevio.filepicker.db.UploadedFileDao;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.ListDividerDecoration;

import app.callback.IndexCallback;
import app.util2.NaturalOrderComparator;
import app.filepicker.IdRes;
import app.filepicker.LayoutIds;
import app.filepicker.result.PickResult;
import app.filepicker.util.FileScanner;
import app.filepicker.util.SelectCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class LocalExplorerFragment extends BaseFragment {
    private String folderName;
    private int itemCount=0;
    /**
     * Sum of getSize over the files in selectedFiles; each tap adds or subtracts one file's size,
     * so it matches only while both are changed together.
     */
    private long selectedSize=0;
    private boolean hasSelection;
    private LocalFileAdapter adapter;
    private List<BKFile> files;
    private RecyclerView recyclerView;
    private List<BKFile> selectedFiles;
    private FragmentActivity activity;
    private String folderPath;
    private int dirType;
    private EEmptyView emptyView;
    private boolean rootDir;
    private String passportId;

    /**
     * Rescans the current source and replaces the list. Without a passportId or an attached
     * activity, the scanners receive null instead of an uploaded-file list.
     */
    public void reloadFiles() {
        FileListResult result=null;
        List<UploadedFile> uploadedFiles = null;
        if(!TextUtils.isEmpty(passportId)&&activity!=null){
            DaoSession daoSession = FilePickerDaoHelper.getInstance(activity);
            QueryBuilder<UploadedFile> uploadedFileQueryBuilder = daoSession.getUploadedFileDao().queryBuilder();
            uploadedFileQueryBuilder.where(UploadedFileDao.Properties.PassportId.eq(passportId));
            uploadedFiles = uploadedFileQueryBuilder.list();
        }
        // dirType -1, which folder taps pass, falls to the default branch and scans folderPath;
        // the type 1 scanner is the only one called without the uploaded-file list.
        switch (dirType){
            case 0:
                result = FileScanner.scanDownloads(uploadedFiles);
                break;
            case 1:
                result = FileScanner.scanWeChatFiles();
                break;
            case 2:
                result = FileScanner.scanQQFiles(uploadedFiles);
                break;
            case 5:
                result = FileScanner.scanLocalFiles(context, uploadedFiles);
                break;
            default:
                result = FileScanner.scanDirectory(folderPath, uploadedFiles);
                break;
        }
        // getFiles creates an empty list when none was set, so files is non-null after a scan and
        // the empty-view check below can read its size; itemCount comes from the result's count
        // field, not from the list size.
        files = result.getFiles();
        itemCount=result.count;
        refreshList();
        emptyView.setVisibility(files.size()>0?View.GONE:View.VISIBLE);
    }

    /**
     * Puts folders first and files after, each group sorted by sortFiles, so [file x, folder D,
     * file y] becomes D followed by x and y in sort order. The list is rebuilt in place because
     * the adapter and the click listener read positions from this same object. A null or empty
     * list returns without touching the adapter.
     */
    public void refreshList(){
        if(files!=null&&files.size()>0){
            List<BKFile> bkFileList=new ArrayList<>();
            List<BKFile> folderList=new ArrayList<>();
            for(BKFile file:files){
                if (file.isFolder()){
                    folderList.add(file);
                }else{
                    bkFileList.add(file);
                }
            }
            sortFiles(bkFileList);
            sortFiles(folderList);
            files.clear();
            files.addAll(folderList);
            files.addAll(bkFileList);
            adapter.replaceFiles(files);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.local_explorer_fragment_layout;
    }

    /**
     * On teardown the activity gets an empty selection with size 0, so a picked total from this
     * level does not outlive its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(files!=null){
            if(activity!=null){
                ((LocalExplorerActivity)activity).updateSelection(new ArrayList<BKFile>(), itemCount, 0);
            }
        }
    }

    /**
     * Delivered on the main thread; only events with type 1005 re-sort the current list, without
     * rescanning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PickResult result){
        if (result.type==1005){
            refreshList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the register call in onResume so the next resume can register again; EventBus
        // rejects a second registration of the same subscriber.
        EventBus.getDefault().unregister(LocalExplorerFragment.this);
    }


    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(LocalExplorerFragment.this);
        // The title is set on every resume, so returning from a child folder through the back
        // stack shows this level's name again.
        if(activity!=null){
            ((LocalExplorerActivity)activity).setToolbarTitle(folderName);
        }
    }

    /**
     * Reads the arguments written by newInstance, builds the adapter and runs the first scan.
     * recyclerView must already be set by initView. With no arguments, the method stops before
     * creating the adapter or scanning.
     */
    @Override
    protected void initData() {
        selectedFiles=new ArrayList<>();
        Bundle arguments = getArguments();
        if(arguments==null)return;
        folderName=arguments.getString("NAME","");
        folderPath = arguments.getString("PATH","");
        dirType=arguments.getInt("DIR_TYPE",-1);
        rootDir=arguments.getBoolean("IS_ROOT_DIR",false);
        passportId = arguments.getString("PASSPORT_ID", "");
        if(activity!=null){
            ((LocalExplorerActivity)activity).setCategoryMode(rootDir);
        }
        adapter=new LocalFileAdapter(context, new ArrayList<BKFile>());
        recyclerView.setAdapter(adapter);
        reloadFiles();
        // A tap is ignored unless the list is loaded, the index is below its size and an activity
        // is attached.
        adapter.setClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                if(files!=null&&index<files.size()&&activity!=null){
                    if(selectedFiles==null)selectedFiles=new ArrayList<>();
                    BKFile file = files.get(index);
                    if(file==null)return;
                    boolean folder = file.isFolder();
                    // Opening a folder drops the current picks, since the new level reports its
                    // own selection starting from zero.
                    if(folder){
                        selectedFiles.clear();
                        selectedSize=0;
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setBreadCrumbTitle(file.displayName);
                        // The child gets dirType -1 so its reloadFiles scans this entry's path,
                        // rootDir false, and the same passportId; addToBackStack lets Back return
                        // to this level.
                        fragmentTransaction.replace(IdRes.fl_content, LocalExplorerFragment.newInstance(file.getName(), file.getPath(), -1, false, passportId));
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        ((LocalExplorerActivity)activity).updateSelection(selectedFiles, itemCount, 0);
                        return;
                    }
                    // Toggles first, then adjusts the totals by the new state: picking files of
                    // 100 and 250 bytes gives selectedSize 350, and unpicking the first leaves
                    // 250.
                    file.setSelected(!file.isSelected());
                    adapter.replaceFiles(files);
                    if(file.isSelected()){
                        selectedFiles.add(file);
                        selectedSize +=file.getSize();
                    }else{
                        selectedFiles.remove(file);
                        selectedSize -=file.getSize();
                    }
                    hasSelection=selectedFiles.size()>0;
                    ((LocalExplorerActivity)activity).updateSelection(selectedFiles, itemCount, selectedSize);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        activity = getActivity();
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(IdRes.recycler_view);
        LinearLayoutManager manager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDividerDecoration(context, 50, 0));
        emptyView = rootView.findViewById(IdRes.empty_layout);
    }

    /**
     * Orders a list in place by the sort type stored in SelectCache, read again on each call.
     * Types 0 and 1 compare displayName naturally, ascending and descending. Type 2 compares
     * dateAdded ascending, and any other value sorts dateAdded descending. Each descending variant
     * only swaps the arguments.
     */
    public void sortFiles(List<BKFile> files) {
        if(files!=null&&files.size()>0){
            Comparator<BKFile> comparator;
            switch (SelectCache.getInstance(context).getSortType()) {
                case 0:
                    comparator = new Comparator<BKFile>() {
                        @Override
                        public int compare(BKFile file1, BKFile file2) {
                            return NaturalOrderComparator.compareNatural(file1.displayName, file2.displayName);
                        }
                    };
                    break;
                case 1:
                    comparator = new Comparator<BKFile>() {
                        @Override
                        public int compare(BKFile file1, BKFile file2) {
                            return NaturalOrderComparator.compareNatural(file2.displayName, file1.displayName);
                        }
                    };
                    break;
                case 2:
                    comparator = new Comparator<BKFile>() {
                        @Override
                        public int compare(BKFile file1, BKFile file2) {
                            return NaturalOrderComparator.compareLongs(file1.getDateAdded(), file2.getDateAdded());
                        }
                    };
                    break;
                default:
                    comparator = new Comparator<BKFile>() {
                        @Override
                        public int compare(BKFile file1, BKFile file2) {
                            return NaturalOrderComparator.compareLongs(file2.getDateAdded(), file1.getDateAdded());
                        }
                    };
                    break;
            }
            Collections.sort(files, comparator);
        }
    }

    /**
     * The argument keys must match those read in initData; dirType -1 selects a plain directory
     * scan of folderPath.
     */
    public static LocalExplorerFragment newInstance(String folderName,String folderPath,int dirType,boolean rootDir,String passportId){
        LocalExplorerFragment fragment=new LocalExplorerFragment();
        Bundle arguments=new Bundle();
        arguments.putString("NAME", folderName);
        arguments.putString("PATH", folderPath);
        arguments.putInt("DIR_TYPE", dirType);
        arguments.putBoolean("IS_ROOT_DIR", rootDir);
        arguments.putString("PASSPORT_ID", passportId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Rebuilds selectedFiles and selectedSize from scratch, so repeated calls don't double-count.
     * For example, files of 10 and 30 bytes plus one folder give two picks and size 40 when true,
     * and no picks with size 0 when false. Folder flags are left unchanged.
     */
    public void selectAll(boolean selectAll) {
        if(files==null)return;
        if(activity==null)return;
        selectedSize=0;
        selectedFiles.clear();
        for (BKFile file:files){
            if(file.isFolder())continue;
            file.setSelected(selectAll);
            if(selectAll){
                selectedFiles.add(file);
                selectedSize +=file.getSize();
            }
        }
        adapter.replaceFiles(files);
        ((LocalExplorerActivity)activity).updateSelection(selectedFiles, itemCount, selectedSize);
    }
}
