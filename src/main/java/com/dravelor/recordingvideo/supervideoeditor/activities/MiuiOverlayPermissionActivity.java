/*
 * Guides MIUI users to grant the overlay permission. Once the base activity has set the layout, it
 * shows the result section and wires the settings button to MiuiPermissionHelper. It also runs a
 * short animation that swaps the guide image to the enabled-switch picture. The status bar is
 * transparent, and `isDrawStatus` returns true.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom.MiuiPermissionHelper;

public class MiuiOverlayPermissionActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, MiuiOverlayPermissionActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_request_permission;
    }

    @Override
    public void onCreateInit() {
        // The result section is made visible, since the shared layout may start with it hidden.
        findViewById(R.id.miui_result).setVisibility(View.VISIBLE);
        findViewById(R.id.miui_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiuiPermissionHelper.requestMiuiPermission(MiuiOverlayPermissionActivity.this);
            }
        });
        startOverlayMiuiSuggest();
    }

    // Fades the guide image out, swaps in the next guide picture and fades it back in
    private void startOverlayMiuiSuggest() {
        final ImageView imageView = findViewById(R.id.miui_guide_view);
        // The layout may lack the guide view, in which case no animation runs.
        if (imageView != null) {
            // Starts after 1000 ms and fades out over 150 ms, so the swap happens at about 1150
            // ms.
            imageView.animate().alpha(0).setDuration(150).setStartDelay(1000).withEndAction(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageResource(R.drawable.permission_miui_suggest_on);
                    // Start delay is reset to 0 because `animate()` returns the view's same
                    // ViewPropertyAnimator, which would otherwise keep the earlier 1000 ms delay;
                    // the fade-in ends near 1300 ms.
                    imageView.animate().alpha(1).setDuration(150).setStartDelay(0);
                }
            });
        }
    }

    @Override
    protected int getStatusBarColor() {
        return android.graphics.Color.TRANSPARENT;
    }

    @Override
    protected boolean isDrawStatus() {
        return true;
    }
}
