/*
 * Shows the app's recording settings as a list and turns each change into a stored preference, a
 * command to the recording service, or a new screen. SettingsItemFactory builds the groups in
 * onCreate, and onViewCreated attaches them to the RecyclerView through SettingsAdapter. Taps
 * arrive in onClick, which opens the one shared ListDialog with a per-setting listener. Switch
 * toggles arrive in onChanged. Broadcasts from the service refresh single rows. The receiver is
 * registered in onAttach and unregistered in onDetach, so the two calls stay paired.
 */
package com.dravelor.recordingvideo.supervideoeditor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.AboutActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.MiuiOverlayPermissionActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.WelcomeActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingConstants;
import com.dravelor.recordingvideo.supervideoeditor.setting.SettingsItemFactory;
import com.dravelor.recordingvideo.supervideoeditor.setting.dialog.ListItem;
import com.dravelor.recordingvideo.supervideoeditor.setting.dialog.ListDialog;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingGroup;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.settings.adapter.SettingsAdapter;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.ShareIntents;

import java.util.ArrayList;

/**
 * A {@link Fragment} subclass.
 *
 */
public class SettingsFragment extends Fragment implements View.OnClickListener,
    RecSwitchButton.CheckedChangeListener {

  /**
   * Request code used by requestCameraPermission and matched in onRequestPermissionsResult to
   * recognise the camera permission reply.
   */
  public static final int CAMERA_REQUEST_CODE = 1254;
  @BindView(R.id.mRecyclerView)
  RecyclerView mRecyclerView;
  private String[] mBitRates;
  private String[] mCountDowns;
  private String[] mFrameRates;
  /**
   * A single dialog instance that every picker reuses; showListDialog replaces its title, items
   * and listener before each show.
   */
  private ListDialog mListRadioDialog;
  private MainActivity mMainActivity;
  /**
   * Number of leading RESOLUTION_WIDTHS entries hidden on this screen. It stays 0 unless
   * initResolutionDataList raises it. Stored resolution preferences are absolute indexes, so
   * dialog positions are shifted by this value in both directions.
   */
  private int mResolutionOffset;
  private String[] mResolutions;
  private ArrayList<SettingGroup> mSettingGroups;
  private SettingsAdapter mSettingsAdapter;
  /**
   * Forwards each broadcast matched by registerSettingsReceiver's filter to onBroadcastProgress,
   * so a row can refresh when the service changes a state.
   */
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onBroadcastProgress(intent);
    }
  };
  private ListDialog.OnItemSelectListener mOnResolutionDialogListener = new ListDialog.OnItemSelectListener() {
    @Override
    public void onItemSelected(ListDialog dialog, int position) {
      RecorderLog.logDebug("position = " + position);
      // Converts the dialog position back to an absolute index. With an offset of 1, picking the
      // first shown entry stores 1.
      Preferences.INSTANCE.putInt("setting_resolution", position + mResolutionOffset);
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_resolution,
          SettingsItemFactory.getResolutionText());
    }
  };
  private ListDialog.OnItemSelectListener mOnBitRatesDialogListener = new ListDialog.OnItemSelectListener() {
    @Override
    public void onItemSelected(ListDialog dialog, int position) {
      RecorderLog.logDebug("position = " + position);
      Preferences.INSTANCE.putInt("setting_bit_rate", position);
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_bit_rate,
          SettingsItemFactory.getBitRateText(getContext()));
    }
  };
  private ListDialog.OnItemSelectListener mOnFrameRatesDialogListener = new ListDialog.OnItemSelectListener() {
    @Override
    public void onItemSelected(ListDialog dialog, int position) {
      RecorderLog.logDebug("position = " + position);
      Preferences.INSTANCE.putInt("setting_fps", position);
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_fps,
          SettingsItemFactory.getFpsText(getContext()));
    }
  };
  private ListDialog.OnItemSelectListener mOnCountDownDialogListener = new ListDialog.OnItemSelectListener() {
    @Override
    public void onItemSelected(ListDialog dialog, int position) {
      RecorderLog.logDebug("position = " + position);
      Preferences.INSTANCE.putInt("setting_countdown", position);
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_countdown_item,
          SettingsItemFactory.getCountdownText(getContext()));
    }
  };

  private ListDialog.OnItemSelectListener mAudioSourceListener = new ListDialog.OnItemSelectListener() {
    @Override
    public void onItemSelected(ListDialog dialog, int position) {
      RecorderLog.logDebug("Audio Source position = " + position);
      Preferences.INSTANCE.putInt("setting_record_audio_srouce", position);
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_record_audio_source, SettingsItemFactory.getAudioSourceText(getContext()));
    }
  };

  private ListDialog.OnItemSelectListener mOnLanguageDialogListener = new ListDialog.OnItemSelectListener() {
    @Override
    public void onItemSelected(ListDialog dialog, int position) {
      RecorderLog.logDebug("language = " + position);
      // The position indexes the language-code array, so the names array and the codes array must
      // list languages in the same order.
      String[] languagesCode = getResources().getStringArray(R.array.languages_code);
      if (position >= 0 && position < languagesCode.length && mMainActivity != null) {
        String newLanguage = languagesCode[position];
        // Picking the current language does nothing. A new one updates the static current
        // language, persists it, and restarts the activity so the new locale takes effect.
        if (!newLanguage.equalsIgnoreCase(SystemUtils.currentLanguage)) {
          SystemUtils.currentLanguage = newLanguage;
          Preferences.INSTANCE.putString("language", newLanguage);
          mMainActivity.restartActivityAfterChangeLanguage();
        }
      }
    }
  };

  private void initBitRateList() {
    mBitRates = new String[RecordingConstants.BIT_RATE_OPTIONS.length];
    for (int i = 0; i < RecordingConstants.BIT_RATE_OPTIONS.length; i++) {
      // A value of -1 is shown as the localized "auto" label. Any other value is divided by one
      // million as a float, so 8000000 becomes "8.0 Mbps".
      if (RecordingConstants.BIT_RATE_OPTIONS[i] == -1) {
        mBitRates[i] = getContext().getString(R.string.auto);
      } else {
        mBitRates[i] = (float) RecordingConstants.BIT_RATE_OPTIONS[i] / 1000000 + " Mbps";
      }
    }
  }

  private void initCountDownList() {
    mCountDowns = new String[RecordingConstants.COUNTDOWN_SECONDS.length];
    for (int i = 0; i < RecordingConstants.COUNTDOWN_SECONDS.length; i++) {
      // Zero seconds shows the "no countdown" label; any other value shows as, for example, "3 s".
      if (RecordingConstants.COUNTDOWN_SECONDS[i] == 0) {
        mCountDowns[i] = getContext().getString(R.string.no_count_down);
      } else {
        mCountDowns[i] = RecordingConstants.COUNTDOWN_SECONDS[i] + " s";
      }
    }
  }

  private void initFrameRateList() {
    mFrameRates = new String[RecordingConstants.FPS_OPTIONS.length];
    for (int i = 0; i < RecordingConstants.FPS_OPTIONS.length; i++) {
      if (RecordingConstants.FPS_OPTIONS[i] == -1) {
        mFrameRates[i] = getContext().getString(R.string.auto);
      } else {
        mFrameRates[i] = RecordingConstants.FPS_OPTIONS[i] + " FPS";
      }
    }
  }

  /**
   * Trims the resolution list by the shorter screen side. Below 1440 the first entry is dropped;
   * below 720 the first two are dropped. The second check overrides the first. For a 1080x1920
   * screen, minSize is 1080, the offset is 1, and every entry from index 1 on is labelled with a
   * "p" suffix.
   */
  private void initResolutionDataList() {
    int minSize = Math
        .min(SystemUtils.getScreenWidth(getContext()),
            SystemUtils.getScreenHeight(getContext()));
    if (minSize < 1440) {
      mResolutionOffset = 1;
    }
    if (minSize < 720) {
      mResolutionOffset = 2;
    }
    mResolutions = new String[RecordingConstants.RESOLUTION_WIDTHS.length - mResolutionOffset];
    for (int i = mResolutionOffset; i < RecordingConstants.RESOLUTION_WIDTHS.length; i++) {
      mResolutions[i - mResolutionOffset] = RecordingConstants.RESOLUTION_WIDTHS[i] + "p";
    }
  }

  private void onBroadcastProgress(Intent intent) {
    if (intent == null) {
      return;
    }
    // Actions are compared case-insensitively. Each refresh passes null text, so the adapter
    // redraws the row from its own state rather than from a new label.
    if ("record.receiver.BROADCAST_CAMERA_ATTACHED".equalsIgnoreCase(intent.getAction()) || "record.receiver.BROADCAST_CAMERA_REMOVED".equalsIgnoreCase(intent.getAction())) {
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_camera, null);
    } else if ("record.receiver.BROADCAST_SCREENSHOT_FLOAT_ATTACHED"
        .equalsIgnoreCase(intent.getAction()) || "record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED"
        .equalsIgnoreCase(intent.getAction())) {
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_screen_shot_float, null);
    } else if ("record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED".equalsIgnoreCase(intent.getAction())) {
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_show_touches, null);
    } else if ("record.receiver.BROADCAST_WATERMARK_ENABLE".equalsIgnoreCase(intent.getAction()) || "record.receiver.BROADCAST_WATERMARK_DISABLE".equalsIgnoreCase(intent.getAction())) {
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_watermark, null);
    }
  }

  private void registerSettingsReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("record.receiver.BROADCAST_CAMERA_ATTACHED");
    filter.addAction("record.receiver.BROADCAST_CAMERA_REMOVED");
    filter.addAction("record.receiver.BROADCAST_SCREENSHOT_FLOAT_ATTACHED");
    filter.addAction("record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED");
    filter.addAction("record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED");
    filter.addAction("record.receiver.BROADCAST_WATERMARK_ENABLE");
    filter.addAction("record.receiver.BROADCAST_WATERMARK_DISABLE");
    // Registered on the host context during onAttach. onDetach unregisters the same receiver, so
    // each attach must be matched by one detach.
    getContext().registerReceiver(mReceiver, filter);
  }

  private void showListDialog(int titleRes, String[] array, int currentIndex,
      ListDialog.OnItemSelectListener listener) {
    // Marks only the entry equal to currentIndex as selected. An index outside the array leaves
    // every entry unselected instead of failing.
    ArrayList<ListItem> items = new ArrayList(array.length);
    for (int i = 0; i < array.length; i++) {
      ListItem item = new ListItem(array[i]);
      item.setState(currentIndex == i ? ListItem.ItemState.STATE_SELECTED : ListItem.ItemState.STATE_UNSELECTED);
      items.add(item);
    }

    mListRadioDialog.setTitle(titleRes);
    // The listener is set per call, so a selection always reaches the handler of the setting that
    // opened the dialog.
    mListRadioDialog.setItems(items, false);
    mListRadioDialog.setOnItemSelectListener(listener);
    mListRadioDialog.show();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // mMainActivity stays null for any other host. Every later use checks it, so the tab title and
    // the language restart are skipped in that case.
    if (context instanceof MainActivity) {
      mMainActivity = (MainActivity) context;
    }
    if (getUserVisibleHint() && mMainActivity != null && getContext() != null) {
      mMainActivity.setMainTabTitle(getString(R.string.settings));
    }
    registerSettingsReceiver();
  }

  @Override
  public boolean onChanged(int id, boolean isChecked) {
    switch (id) {
      // floating camera
      case R.id.setting_camera: {
        // Turning the camera on without permission stores nothing and returns false. The
        // preference is written later by onRequestPermissionsResult, once the user answers.
        if (isChecked && !SystemUtils.hasCameraPermission(getContext())) {
          requestCameraPermission();
          return false;
        }
        Preferences.INSTANCE.putBoolean(SettingsItemFactory.getSettingKey(id), isChecked);
        RecService.sendCommand(getContext(),
            isChecked ? "RecService.CMD_ATTACH_FLOAT_CAMERA" : "RecService.CMD_REMOVE_FLOAT_CAMERA");
        return true;
      }
      // show touches
      case R.id.setting_show_touches: {
        Preferences.INSTANCE.putBoolean(SettingsItemFactory.getSettingKey(id), isChecked);
        RecService.sendCommand(getContext(), "RecService.CMD_SHOW_TOUCHES_CHANGED");
        return true;
      }
      // floating screenshot button
      case R.id.setting_screen_shot_float: {
        // This case has no return, so control leaves the switch and reaches the shared store
        // below, just as any unlisted id does.
        RecService.sendCommand(getContext(),
            isChecked ? "RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT"
                : "RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT");
      }
    }
    // Handles the screenshot switch and every other toggle id: the checked state is saved under
    // the factory's key for that id.
    Preferences.INSTANCE.putBoolean(SettingsItemFactory.getSettingKey(id), isChecked);
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.setting_resolution: {
        // The stored absolute index, which defaults to 2, is shifted by the offset to find the row
        // to highlight. With offset 1 and the default, row 1 is selected.
        showListDialog(R.string.setting_dialog_resolution_title, mResolutions,
            Preferences.INSTANCE.getInt("setting_resolution", 2) - mResolutionOffset,
            mOnResolutionDialogListener);
        break;
      }
      case R.id.setting_bit_rate: {
        showListDialog(R.string.setting_dialog_bit_rate_title, mBitRates,
            Preferences.INSTANCE.getInt("setting_bit_rate", 0), mOnBitRatesDialogListener);
        break;
      }
      case R.id.setting_fps: {
        showListDialog(R.string.setting_dialog_frame_rate_title, mFrameRates,
            Preferences.INSTANCE.getInt("setting_fps", 0), mOnFrameRatesDialogListener);
        break;
      }
      case R.id.setting_countdown_item: {
        // Countdown defaults to index 1, while bit rate and frame rate default to index 0.
        showListDialog(R.string.setting_countdown, mCountDowns,
            Preferences.INSTANCE.getInt("setting_countdown", 1), mOnCountDownDialogListener);
        break;
      }
      case R.id.setting_rate: {
        ShareIntents.rateApp(getContext());
        break;
      }
      case R.id.setting_miui_overlay: {
        MiuiOverlayPermissionActivity.start(getContext());
        break;
      }
      case R.id.setting_feedback: {
        ShareIntents.sendFeedback(getContext());
        break;
      }
      case R.id.setting_about: {
        AboutActivity.startAboutActivity(getActivity());
        break;
      }
      case R.id.setting_language: {
        String[] languages = getResources().getStringArray(R.array.languages_name);
        String[] languagesCode = getResources().getStringArray(R.array.languages_code);
        String currentLanguage = SystemUtils.currentLanguage;
        int currentIndex = 0;
        // Looks up the current language code case-insensitively. If nothing matches, the first
        // language stays highlighted.
        for (int i = 0; i < languagesCode.length; i++) {
          if (languagesCode[i].equalsIgnoreCase(currentLanguage)) {
            currentIndex = i;
            break;
          }
        }
        showListDialog(R.string.title_dialog_language, languages, currentIndex,
            mOnLanguageDialogListener);
        break;
      }
      case R.id.setting_tutorial: {
        WelcomeActivity.startWelcomeActivity(getContext());
        break;
      }
      case R.id.setting_record_audio_source: {
        // Only two choices are built here. Their order, internal then external, is the index
        // stored under the audio-source key.
        String[] projection = new String[]{getResources().getString(R.string.internal_audio), getResources().getString(R.string.external_audio),};
        showListDialog(R.string.setting_audio_source, projection, Preferences.INSTANCE.getInt("setting_record_audio_srouce", 0), mAudioSourceListener);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built before any view exists. The adapter and the option arrays must be ready before
    // onViewCreated attaches them and before a row can be tapped.
    mSettingGroups = SettingsItemFactory
        .createCategories(getContext(), this, this);
    mSettingsAdapter = new SettingsAdapter(mSettingGroups, getContext());
    mListRadioDialog = new ListDialog(getContext());
    // Resolution runs before the dialogs open because it fixes mResolutionOffset, which onClick
    // and the resolution listener both rely on.
    initResolutionDataList();
    initBitRateList();
    initFrameRateList();
    initCountDownList();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settings, container, false);
  }

  @Override
  public void onDetach() {
    // Cleared so that the listeners and setUserVisibleHint stop calling into the departing
    // activity.
    mMainActivity = null;
    if (getContext() != null) {
      getContext().unregisterReceiver(mReceiver);
    }
    super.onDetach();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Ignores other request codes and empty results, which can occur when the request is
    // interrupted.
    if (requestCode == CAMERA_REQUEST_CODE && permissions.length > 0 && grantResults.length > 0) {
      // A grant stores the camera switch as on and attaches the floating camera. A denial stores
      // it as off. In both cases the row is redrawn to match.
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Preferences.INSTANCE.putBoolean(SettingsItemFactory.getSettingKey(R.id.setting_camera), true);
        RecService.sendCommand(getContext(), "RecService.CMD_ATTACH_FLOAT_CAMERA");
      } else {
        Preferences.INSTANCE.putBoolean(SettingsItemFactory.getSettingKey(R.id.setting_camera), false);
      }
      mSettingsAdapter.notifySettingItemChanged(R.id.setting_camera, null);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebinds every row on return, so rows can pick up preferences changed elsewhere while this
    // screen was hidden.
    mSettingsAdapter.notifyDataSetChanged();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fills mRecyclerView before it is configured. The adapter was created in onCreate, so the
    // list appears as soon as the view exists.
    ButterKnife.bind(this, view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mSettingsAdapter);
  }

  /**
   * The first call records that permission has been asked and requests it. On later calls it asks
   * again only while the system says a rationale should be shown. Otherwise it shows the app's own
   * permission dialog instead of the system prompt.
   */
  public void requestCameraPermission() {
    boolean askedBefore = Preferences.INSTANCE
        .getBoolean("has_permission_camera_dialog", false);

    if (!askedBefore) {
      Preferences.INSTANCE.putBoolean("has_permission_camera_dialog", true);
      requestPermissions(new String[] {android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    } else {
      if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
        requestPermissions(new String[] {android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
      } else {
        SystemUtils.createPermissionDialog(getContext(), false).show();
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Sets the tab title whenever this page becomes visible. onAttach does the same for a page
    // that is already visible when it attaches.
    if (isVisibleToUser && mMainActivity != null && getContext() != null) {
      mMainActivity.setMainTabTitle(getString(R.string.settings));
    }
  }
}
