/*
 * Walks the user through the permissions the app still lacks, one page at a time, then opens the
 * splash screen. onCreateInit queues the missing ones and nextView pops the head of the queue and
 * slides its page in. The allow button acts on mCurrPermission. onResume re-checks that permission
 * on return from settings or a dialog and moves on when it is satisfied. With nothing queued, the
 * first nextView goes straight to the splash screen.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom.FeatureSupport;
import com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom.MiuiPermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionActivity extends BaseActivity {

    /**
     * onActivityResult acts only on 104 and onRequestPermissionsResult only on 103.
     */
    private static final int OVERLAY_PERMISSIONS_REQUEST = 104;
    private static final int STORAGE_PERMISSIONS_REQUEST = 103;

    @BindView(R.id.overlay_miui_layout)
    View mOverlayMiuiLayout;
    @BindView(R.id.view_hit_overlay_layout)
    View mOverlayHitLayout;
    @BindView(R.id.view_hit_storage_layout)
    View mStorageHitLayout;
    @BindView(R.id.request_allow_btn)
    View mButtonView;

    /**
     * Pages not yet shown, taken from the front by nextView.
     */
    private ArrayList<PermissionType> mPermissions;
    /**
     * Page now shown, set by nextView; onAllowClick and onResume switch on it.
     */
    private PermissionType mCurrPermission;
    /**
     * Null before the first page, which makes nextViewAnimation show the first page without
     * animation.
     */
    private View mCurrView;

    /**
     * Typed as Object and cast at each use. It is assigned only on API 23 and up, and cleared when
     * the overlay settings screen returns.
     */
    private Object onOpChangedListener;
    /**
     * Seeded from Settings.canDrawOverlays and flipped on each change of the op, because the
     * callback does not report the new mode.
     */
    private boolean canDrawOverlay = false;
    /**
     * Once set, onResume moves past the OVERLAY_MIUI page without checking any result.
     */
    boolean hasRequestMiuiPermission = false; // 是否申请了miui权限

    public static void startRequestActivity(Context context) {
        context.startActivity(new Intent(context, RequestPermissionActivity.class));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_request_permission;
    }

    @Override
    public void onCreateInit() {
        mPermissions = new ArrayList<>();
        // OVERLAY_MIUI is queued only behind OVERLAY, so it appears only when the standard overlay
        // permission is also missing. On a supported device lacking everything, the queue is
        // [OVERLAY, OVERLAY_MIUI, STORAGE].
        if (!SystemUtils.hasOverlayPermission(this)) {
            mPermissions.add(PermissionType.OVERLAY);
            if (FeatureSupport.isMiuiSupported()) {
                mPermissions.add(PermissionType.OVERLAY_MIUI);
            }
        }
        if (!SystemUtils.hasStoragePermission(this)) {
            mPermissions.add(PermissionType.STORAGE);
        }
        // Shows the first page, or opens the splash screen at once when nothing was queued.
        nextView();
    }

    @Override
    protected boolean isDrawStatus() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getNavigationBarColor() {
        return Color.BLACK;
    }

    /**
     * The only call in this class passes false.
     */
    private void displayCustomDialogue(boolean finishOnClick) {
        SystemUtils.createPermissionDialog(this, finishOnClick).show();
    }

    /**
     * Requests only the storage permissions not yet granted. On the first call with something
     * missing, it records has_permission_storage_dialog and asks the system directly. On later
     * calls it asks the system again only when a rationale is due for either permission. Otherwise
     * it shows the app's own dialog, since a false rationale after an earlier request usually
     * means the user chose not to be asked again.
     */
    public void launchStoragePermissionDialogue(int requestCode) {
        int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<String>();
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // With both permissions granted, nothing is requested and no dialog is shown.
        if (!permissions.isEmpty()) {
            boolean hasPermissionDialog = Preferences.INSTANCE.getBoolean("has_permission_storage_dialog", false);

            // The flag is read before it is written, so the first call still sees false and takes
            // the direct-request branch.
            if (!hasPermissionDialog) {
                Preferences.INSTANCE.putBoolean("has_permission_storage_dialog", true);
            }
            if (hasPermissionDialog) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String[] params = permissions.toArray(new String[permissions.size()]);
                    requestPermissions(params, requestCode);
                } else {
                    displayCustomDialogue(false);
                }
            } else {
                String[] params = permissions.toArray(new String[permissions.size()]);
                requestPermissions(params, requestCode);
            }
        }
    }

    /**
     * Watches the overlay permission op for changes.
     */
    private void initOnOpChangedListener() {
        // canDrawOverlays and the listener need API 23. Older versions register nothing and
        // canDrawOverlay stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        canDrawOverlay = Settings.canDrawOverlays(this);
        onOpChangedListener = new AppOpsManager.OnOpChangedListener() {
            @Override
            public void onOpChanged(String op, String packageName) {
                // Reacts only to this app's overlay op. Each matching callback flips the saved
                // value, for example from false to true when the user grants the permission in
                // settings.
                if (getPackageName().equals(packageName) && "android:system_alert_window".equals(op)) {
                    canDrawOverlay = !canDrawOverlay;
                }
            }
        };

        if (appOpsMgr != null) {
            // A null package name watches the op for every package, which is why the callback
            // checks the package itself.
            appOpsMgr.startWatchingMode("android:system_alert_window", null, (AppOpsManager.OnOpChangedListener) onOpChangedListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the overlay settings screen stops the watcher. onResume, which runs
        // after this, decides whether to advance.
        if (requestCode != OVERLAY_PERMISSIONS_REQUEST) {
            return;
        }
        if (onOpChangedListener != null) {
            AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsMgr != null) {
                appOpsMgr.stopWatchingMode((AppOpsManager.OnOpChangedListener) onOpChangedListener);
            }
            // Cleared so the next OVERLAY tap registers a fresh watcher.
            onOpChangedListener = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST:
                boolean hasPermission = false;
                // The result counts as granted only if every requested permission was granted. A
                // denial or a missing result entry breaks with false. For example, [WRITE, READ]
                // with [GRANTED, DENIED] gives false, and an empty array from a cancelled request
                // also leaves false.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    } else {
                        hasPermission = false;
                        break;
                    }
                }
                // On a grant the next page shows here. On a denial the page stays, so the user can
                // tap allow again.
                if (hasPermission && requestCode == STORAGE_PERMISSIONS_REQUEST)
                    nextView();
                return;
        }
    }

    @OnClick(R.id.request_allow_btn)
    public void onAllowClick(View view) {
        switch (mCurrPermission) {
            case OVERLAY:
                // Opens the system overlay settings for this package and starts watching the op,
                // so a change made there is known when the screen returns.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSIONS_REQUEST);
                initOnOpChangedListener();
                break;
            case OVERLAY_MIUI:
                // Marked before the helper is launched, so any return to this screen counts the
                // page as done.
                hasRequestMiuiPermission = true;
                MiuiPermissionHelper.requestMiuiPermission(this);
                break;
            case STORAGE:
                launchStoragePermissionDialogue(STORAGE_PERMISSIONS_REQUEST);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs whenever the screen returns, which is how grants made in settings or in the storage
        // dialog move the flow on. OVERLAY accepts either SystemUtils's check or the watcher's
        // flag.
        switch (mCurrPermission) {
            case OVERLAY:
                if (SystemUtils.hasOverlayPermission(this) || canDrawOverlay) {
                    nextView();
                }
                break;
            case OVERLAY_MIUI:
                if (hasRequestMiuiPermission) {
                    nextView();
                }
                break;
            case STORAGE:
                if (SystemUtils.hasStoragePermission(this)) {
                    nextView();
                }
                break;
        }
    }


    /**
     * Takes the next pending page. When none are left, opens the splash screen and closes with no
     * transition, once: the permission result and onResume can both advance past the last page.
     */
    private void nextView() {
        if (mPermissions.size() > 0) {
            // Removing index 0 keeps the pages in the order onCreateInit queued them.
            mCurrPermission = mPermissions.remove(0);
            switch (mCurrPermission) {
                case OVERLAY:
                    nextViewAnimation(mCurrView, mOverlayHitLayout);
                    break;
                case OVERLAY_MIUI:
                    nextViewAnimation(mCurrView, mOverlayMiuiLayout);
                    break;
                case STORAGE:
                    nextViewAnimation(mCurrView, mStorageHitLayout);
                    break;
                default:
                    break;
            }
        } else if (!isFinishing()) {
            SplashActivity.startSplashActivity(this);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Slides viewOut left while fading it out, and slides viewIn in from the right over 800 ms,
     * fading the allow button in alongside. mCurrView becomes viewIn only when the entering
     * animation ends, and only then can the OVERLAY_MIUI hint start.
     */
    private void nextViewAnimation(final View viewOut, final View viewIn) {
        if (viewOut != null) {
            viewOut.animate()
                    .setDuration(800)
                    .alpha(0)
                    .translationX(-viewOut.getWidth())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewOut.setVisibility(View.GONE);
                        }
                    });
            viewIn.setVisibility(View.VISIBLE);
            viewIn.setAlpha(0);
            // The start offset is the view's own width. For example, 1080 px places it one full
            // width to the right, while a view not yet laid out has width 0 and only fades in.
            viewIn.setTranslationX(viewIn.getWidth());
            viewIn.animate()
                    .setDuration(800)
                    .alpha(1)
                    .translationX(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mCurrView = viewIn;
                            startOverlayMiuiSuggest();
                        }
                    });
            mButtonView.setAlpha(0);
            mButtonView.animate()
                    .setDuration(800)
                    .alpha(1);
        } else {
            // First page: no view to replace, so it appears at once and no hint animation is
            // started.
            viewIn.setVisibility(View.VISIBLE);
            mCurrView = viewIn;
        }
    }

    /**
     * Acts only on the OVERLAY_MIUI page. After 500 ms the hint icon fades out over 150 ms,
     * switches to permission_miui_suggest_on, then fades back in over 150 ms.
     */
    private void startOverlayMiuiSuggest() {
        if (mCurrView == mOverlayMiuiLayout) {
            final ImageView icon = mOverlayMiuiLayout.findViewById(R.id.permission_miui_suggest_icon);
            if (icon != null) {
                icon.animate()
                        .alpha(0)
                        .setDuration(150)
                        .setStartDelay(500)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageResource(R.drawable.permission_miui_suggest_on);
                                // The start delay is reset to 0 because the view's animator keeps
                                // the 500 ms delay set by the previous call.
                                icon.animate()
                                        .alpha(1)
                                        .setDuration(150)
                                        .setStartDelay(0);
                            }
                        });
            }
        }
    }

    /**
     * Queue order follows onCreateInit, not this declaration order.
     */
    private enum PermissionType {
        OVERLAY, OVERLAY_MIUI, STORAGE
    }

}
