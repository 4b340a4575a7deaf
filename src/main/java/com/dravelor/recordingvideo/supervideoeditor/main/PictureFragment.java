/*
 * Shows the device's screenshots in a grid and lets the user share, delete or stitch the ones they
 * select. Loading happens on a background thread, and the results are handed to the adapter on the
 * main thread. While attached, the fragment listens for app broadcasts that add or remove a
 * screenshot path. The adapter reports back through onListChanged and onSelectChanged, which
 * toggle the empty view, the tab title and the bottom buttons. Each bottom action first copies the
 * adapter's selected items into a list of file paths.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.StitchActivity;
import com.dravelor.recordingvideo.supervideoeditor.picture.listener.PictureListListener;
import com.dravelor.recordingvideo.supervideoeditor.picture.loader.PictureLoader;
import com.dravelor.recordingvideo.supervideoeditor.picture.model.PictureItem;
import com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter.PictureAdapter;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecEmptyView;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;

public class PictureFragment extends Fragment implements PictureListListener {
    @BindView(R.id.screenshot_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSpliceBtn)
    RecTextView mStitchBtn;
    @BindView(R.id.mShareBtn)
    RecTextView mShareBtn;
    @BindView(R.id.mDeleteScreenShotBtn)
    RecTextView mDeleteBtn;
    @BindView(R.id.empty_screenshot)
    RecEmptyView mEmptyView;
    @BindView(R.id.screenshot_edit_window)
    View mActionBottomLayout;
    @BindView(R.id.screenshot_loading)
    View mLoadView;
    /**
     * Set only when the attached context is a MainActivity; while it is null, setMainTitle does
     * nothing.
     */
    private MainActivity mMainActivity;
    private PictureAdapter mPictureAdapter;

    /**
     * Inclusive bounds on how many selected pictures can be stitched. They are used both to
     * highlight the stitch button and to reject a click outside the range.
     */
    private final int MIN_STITCH = 2;
    private final int MAX_STITCH = 10;

    /**
     * Broadcasts that arrive before initListView has created the adapter are dropped. The "path"
     * extra is passed through unchecked, and the second addItem argument is true only for the
     * edited-screenshot action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || mPictureAdapter == null) {
                return;
            }

            if ("record.receiver.BROADCAST_ADD_SCREEN_SHOT".equals(intent.getAction())) {
                mPictureAdapter.addItem(intent.getStringExtra("path"), false);
            } else if ("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED".equals(intent.getAction())) {
                mPictureAdapter.addItem(intent.getStringExtra("path"), true);
            } else if ("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT".equals(intent.getAction())) {
                mPictureAdapter.removeItem(intent.getStringExtra("path"));
            }
        }
    };

    /**
     * Shows the bottom bar and highlights share and delete whenever anything is selected. The
     * stitch button's state is set separately in onSelectChanged because it depends on the count
     * range.
     */
    private void setBottomButtonSelect(boolean enable) {
        mActionBottomLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        mShareBtn.setSelected(enable);
        mDeleteBtn.setSelected(enable);
    }

    private void setMainTitle() {
        // The title is pushed only while this page is the user-visible one, so a hidden page does
        // not overwrite the visible page's title.
        if (mMainActivity != null && getUserVisibleHint()) {
            if (mPictureAdapter != null && getContext() != null) {
                mMainActivity.setMainTabTitle(mPictureAdapter.getCurrentTypeTitle());
            }
        }
    }

    void initListView() {
        // One column per item width that fits the screen, rounded. For example, 1080 px / 360 px
        // gives 3 columns, and 1080 / 400 = 2.7 also rounds to 3.
        final int spanCount = Math.round(SystemUtils.getScreenWidth(getContext()) / this.getResources().getDimension(R.dimen.picture_item_size));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 takes the whole row; every other position fills one cell.
                if (position == 0) {
                    return spanCount;
                }
                return 1;
            }
        });
        mPictureAdapter = new PictureAdapter(getContext(), this);
        // Zero change duration makes items redraw in place when their state changes, with no
        // cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mPictureAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("record.receiver.BROADCAST_ADD_SCREEN_SHOT");
        intentFilter.addAction("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT");
        intentFilter.addAction("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED");
        // On API 33 and later the receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    @OnClick({R.id.mDeleteScreenShotBtn, R.id.mShareBtn, R.id.mSpliceBtn})
    public void onBottomClick(View v) {
        switch (v.getId()) {
            // Delete and share share the empty-selection check and the path collection, then split
            // on the button id.
            case R.id.mDeleteScreenShotBtn:
            case R.id.mShareBtn:
                if (mPictureAdapter.getSelectedItems().size() == 0) {
                    ToastHelper.showToast(R.text.picture_select_none);
                    return;
                }
                final ArrayList<String> selectedPaths = new ArrayList<>();
                for (PictureItem item : mPictureAdapter.getSelectedItems()) {
                    selectedPaths.add(item.getPath());
                }
                if (v.getId() == R.id.mShareBtn) {
                    MediaPickerDialog mediaPickerDialog = new MediaPickerDialog(getContext(), MediaPickerDialog.PickType.MULTIPLE_IMAGE, null, selectedPaths);
                    // Any dismissal clears the selection, whether or not anything was shared.
                    mediaPickerDialog.setDismissCallback(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mPictureAdapter.deselectAll();
                        }
                    });
                    mediaPickerDialog.show();
                    return;
                }
                // The prompt is filled with the number of selected files. Selected items leave the
                // adapter only once the dialog reports the deletion.
                FileDeleteDialog.showForFiles(getContext(), selectedPaths, String.format(getString(R.text.picture_delete_prompt), Integer.valueOf(selectedPaths.size())), getString(R.text.picture_delete_success), new FileDeleteDialog.DeleteCallback() {
                    @Override
                    public void onDeleted() {
                        mPictureAdapter.removeAllSelected();
                    }
                });
                return;
            case R.id.mSpliceBtn:
                // For example, a selection of 1 or 11 shows the range toast and starts nothing; 2
                // through 10 proceeds.
                if (mPictureAdapter.getSelectedItems().size() < MIN_STITCH || mPictureAdapter.getSelectedItems().size() > MAX_STITCH) {
                    ToastHelper.showToast(getString(R.text.picture_stitch_range, Integer.valueOf(MIN_STITCH), Integer.valueOf(MAX_STITCH)));
                    return;
                }
                final ArrayList<String> stitchPaths = new ArrayList<>();
                for (PictureItem item : mPictureAdapter.getSelectedItems()) {
                    stitchPaths.add(item.getPath());
                }
                StitchActivity.start(getContext(), stitchPaths);
                return;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_picture, viewGroup, false);
    }

    @Override
    public void onDetach() {
        mMainActivity = null;
        // Unregisters from the same context the receiver was registered on in onAttach.
        getContext().unregisterReceiver(mReceiver);
        super.onDetach();
    }

    @Override
    public void onListChanged() {
        // The empty view depends on the adapter's real item count, not on how many rows the grid
        // shows.
        mEmptyView.setVisibility(mPictureAdapter.getRealItemCount() == 0 ? View.VISIBLE : View.GONE);
        setMainTitle();
    }

    @Override
    public void onSelectChanged(int selectedCount) {
        setBottomButtonSelect(selectedCount > 0);
        // The stitch button is highlighted only for counts from MIN_STITCH to MAX_STITCH. Its
        // label shows the current count against MAX_STITCH, and it is skipped when detached
        // because getString needs a context.
        mStitchBtn.setSelected(selectedCount >= MIN_STITCH && selectedCount <= MAX_STITCH);
        if (getContext() != null) {
            mStitchBtn.setText(getString(R.text.picture_stitch_count, selectedCount, Integer.valueOf(MAX_STITCH)));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Binding must come before initListView and the view setup, since they use the bound
        // fields.
        ButterKnife.bind(this, view);
        mEmptyView.setIcon(R.drawable.ic_empty_picture);
        mEmptyView.setMessage(R.text.picture_empty);
        initListView();
        setLoadingState(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread. The list is sorted by PictureItem's natural order, then
                // each item goes into exactly one of the edited or unedited lists, so both keep
                // the sorted order.
                final ArrayList loadPictures = PictureLoader.loadPictures();
                Collections.sort(loadPictures);
                final ArrayList editedPictures = new ArrayList();
                final ArrayList uneditedPictures = new ArrayList();
                for (PictureItem pictureItem : (ArrayList<PictureItem>) loadPictures) {
                    if (pictureItem.isEdited()) {
                        editedPictures.add(pictureItem);
                    } else {
                        uneditedPictures.add(pictureItem);
                    }
                }
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment has lost its context or activity by the time loading
                        // finishes, the results are discarded.
                        if (getContext() != null) {
                            if (getActivity() != null) {
                                setLoadingState(false);
                                mPictureAdapter.iniList(loadPictures, editedPictures, uneditedPictures);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The loading view and the list are never visible together.
     */
    public void setLoadingState(boolean visible) {
        mLoadView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setMainTitle();
    }
}
