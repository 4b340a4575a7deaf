/*
 * Lists the device's recorded videos in a tab, with a storage summary and a multi-select mode for
 * deleting files. onViewCreated loads and sorts the videos on a background thread, then
 * setVideoList builds the adapter on the main thread. From then on the adapter reports changes
 * back through the VideoListListener callbacks, which update the empty view, the tab title and the
 * selection bar. A broadcast receiver, registered in onAttach and unregistered in onDetach, adds
 * or removes single items by file path.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.video.listener.VideoListListener;
import com.dravelor.recordingvideo.supervideoeditor.video.loader.VideoLoader;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoComparators;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;
import com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter.VideoAdapter;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecEmptyView;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class VideoFragment extends Fragment implements VideoListListener {
    @BindView(R.id.player_loading_view)
    View mLoadingView;
    @BindView(R.id.video_list_bg_view)
    View mListViewBg;
    @BindView(R.id.video_list_view)
    RecyclerView mListView;
    @BindView(R.id.recorder_empty_view)
    RecEmptyView mEmptyView;
    @BindView(R.id.action_storage_info)
    TextView mStorageInfoView;
    @BindView(R.id.action_select_count)
    TextView mSelectCountView;
    @BindView(R.id.action_btn_layout)
    View mActionBtnLayout;
    @BindView(R.id.action_select_all)
    ImageView mSelectAllBtn;
    private MainActivity mMainActivity;
    private VideoAdapter mAdapter;

    /**
     * The path extra is passed straight to the adapter; ADD inserts one item and REMOVE drops the
     * item with that path.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mAdapter stays null until the background load has finished, so broadcasts that
            // arrive before then are dropped rather than queued.
            if(intent != null && mAdapter != null) {
                if("record.receiver.BROADCAST_ADD_RECORDER".equals(intent.getAction())) {
                    mAdapter.addVideoItem(intent.getStringExtra("path"));
                } else if("record.receiver.BROADCAST_REMOVE_RECORDER".equals(intent.getAction())) {
                    mAdapter.removeVideoItem(intent.getStringExtra("path"));
                }
            }
        }
    };

    private void setMainTitle() {
        // Only the fragment whose user-visible hint is true writes the shared tab title, so a
        // hidden page cannot overwrite the visible one's count.
        if(mMainActivity != null && getUserVisibleHint() && mAdapter != null && getContext() != null) {
            mMainActivity.setMainTabTitle(getString(R.string.video_tab, mAdapter.getRealItemCount()));
        }
    }

    private void setVideoList(ArrayList<VideoItem> videoItemList) {
        setLoadingState(false);
        // A fresh adapter is created for each load, and this fragment becomes its listener so that
        // selection and data changes come back to the callbacks below.
        mAdapter = new VideoAdapter(getActivity(), videoItemList);
        mAdapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A change duration of zero makes rebound rows (for example, on a selection toggle) update
        // at once instead of cross-fading.
        mListView.getItemAnimator().setChangeDuration(0);
        // Decorations add up on a RecyclerView, so this runs only once per created view, through
        // the single load in onViewCreated.
        mListView.addItemDecoration(new VideoAdapter.VideoItemMargin(getContext()));

        mListView.setLayoutManager(linearLayoutManager);
        mListView.setAdapter(mAdapter);
        // Called directly because the adapter does not report its initial data, so the empty view
        // and title need one explicit update.
        onDataListChanged();
    }

    private void updateStorageInfo() {
        try {
            File appDirectory = new File(FileUtils2.getAppDirectory());
            long totalSpace = FileUtils.getTotalStorage(appDirectory);
            long leftSpace = FileUtils.getUsableStorage(appDirectory);
            // Bytes are divided by 1024 three times to give GiB; for example, 64,424,509,440 bytes
            // becomes 60.0 and is shown as "60.00".
            double totalStorage = (totalSpace * 1.0 / 1024 / 1024 / 1024);
            double leftStorage = (leftSpace * 1.0 / 1024 / 1024 / 1024);
            DecimalFormat df = new DecimalFormat("0.00");
            mStorageInfoView.setText(getString(R.string.storage_info, df.format(leftStorage), df.format(totalStorage)));
        } catch (Exception e) {
            // Any failure, such as a missing app directory, shows zero for both values instead of
            // leaving the label empty.
            mStorageInfoView.setText(getString(R.string.storage_info, "0", "0"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title and home-button callbacks need a MainActivity; with another host they are
        // skipped.
        if(context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("record.receiver.BROADCAST_ADD_RECORDER");
        intentFilter.addAction("record.receiver.BROADCAST_REMOVE_RECORDER");
        // API 33 added the export flag, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app or the system.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Button ids are wired through the binding class, which forwards each click here.
     */
    @OnClick({R.id.action_delete_file, R.id.action_select_all, R.id.action_deselect})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_delete_file:
                // The selected items are turned into file paths, and the dialog title is formatted
                // with how many there are.
                ArrayList<String> selectedPathList = new ArrayList<>();
                for(VideoItem selectedItem : mAdapter.getSelectedItems()) {
                    selectedPathList.add(selectedItem.getPath());
                }
                FileDeleteDialog.showForFiles(getContext(), selectedPathList,
                        String.format(getString(R.string.delete_record_title), selectedPathList.size()),
                        getString(R.string.delete_record_msg),
                        new FileDeleteDialog.DeleteCallback() {
                            @Override
                            public void onDeleted() {
                                // The adapter drops its selected rows only after the dialog
                                // reports that deletion finished.
                                mAdapter.removeSelectItem();
                            }
                        });
                break;
            case R.id.action_select_all:
                // Select-all works as a toggle: when everything is already selected, the missing
                // break lets the case fall through to deselectAll.
                if(!mAdapter.isSelectAll()) {
                    mAdapter.selectAll();
                    break;
                }
            case R.id.action_deselect:
                mAdapter.deselectAll();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onDataListChanged() {
        int itemCount = mAdapter.getRealItemCount();
        // Zero or a negative count counts as empty, which shows the placeholder and switches the
        // background to light grey instead of white.
        boolean isShowEmpty = itemCount <= 0;
        mEmptyView.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        mListViewBg.setBackgroundColor(Color.parseColor(isShowEmpty ? "#fff7f7f7" : "#ffffffff"));
        setMainTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter can still be null if the view is destroyed before the load completes.
        if(mAdapter != null) {
            mAdapter.release();
        }
    }

    @Override
    public void onDetach() {
        mMainActivity = null;
        // Unregisters on the same context used in onAttach; that pairing keeps the receiver from
        // leaking.
        getContext().unregisterReceiver(mReceiver);
        super.onDetach();
    }

    @Override
    public void onSelectCountChanged(int selectCount) {
        mSelectCountView.setText(getString(R.string.delete_item_title, selectCount));
        // The select-all icon mirrors the adapter's state, so its next tap selects or deselects
        // according to the fall-through in onClick.
        mSelectAllBtn.setSelected(mAdapter.isSelectAll());
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        if(mMainActivity != null) {
            // In select mode the home button is hidden, and the storage line gives way to the
            // selection count and action buttons.
            mMainActivity.setHomeButtonVisibility(!isSelectMode);
        }
        mStorageInfoView.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        mSelectCountView.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        mActionBtnLayout.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setLoadingState(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the loaded list is handed across only through
                // runOnMainThread below.
                final ArrayList<VideoItem> videos = VideoLoader.loadVideos(getContext());
                // The static sort index is reset to 0 so that shared comparator state matches the
                // order used in the next line.
                VideoComparators.selectedIndex = 0;
                Collections.sort(videos, VideoComparators.comparators[0]);
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while loading, and touching views or
                        // resources then would fail, so the result is discarded.
                        if(getContext() == null || getActivity() == null) {
                            return;
                        }

                        setVideoList(videos);
                    }
                });
            }
        });
        // The storage figure is computed on the main thread right away, independent of the video
        // load.
        updateStorageInfo();
    }

    public void setLoadingState(boolean isShowLoading) {
        mLoadingView.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
        mListView.setVisibility(isShowLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the title each time the pager changes this page's visibility.
        setMainTitle();
    }
}
