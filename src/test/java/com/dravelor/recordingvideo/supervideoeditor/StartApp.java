package com.dravelor.recordingvideo.supervideoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.service.RecService;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The README's start command: runs the app as a user would, from the launcher.
 * <pre>mvn -q test -Dtest=StartApp [-Dgrant=true] [-Druns=2]</pre>
 * The real Application starts, the launcher activity comes from a MAIN/LAUNCHER intent, and every
 * activity and service command it starts is followed; each screen's visible texts are printed and
 * the last screen (with the app's windows over other apps) is saved to target/start-app.png.
 * -Dgrant=true starts with the permissions a user grants on the permission screen; -Druns=2 then
 * leaves the app and starts it again from the launcher (a later run: the bubble, and since the
 * service still runs, the ad splash and home).
 * Named so that surefire's default test pattern leaves it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> open = new ArrayList<>();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ComponentName> running = new HashSet<>();
    private final List<ActivityManager.RunningServiceInfo> runningInfos = new ArrayList<>();
    private int startId;

    @Test
    public void start() throws Exception {
        boolean grant = Boolean.getBoolean("grant");
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        }
        ShadowSettings.setCanDrawOverlays(grant);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Home binds the recording service and gets the binder of its one running instance, made
        // here because Robolectric wants the binder before the binding.
        ComponentName recorder = new ComponentName(app, RecService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(recorder, service(recorder).get().onBind(null));
        Activity last = null;
        int runs = Integer.getInteger("runs", 1);
        for (int run = 1; run <= runs; run++) {
            System.out.println("=== run " + run + ": launcher");
            for (ActivityController<?> controller : open) {
                // Leaving the app: every screen of the previous run closes.
                if (started.contains(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
            started.clear();
            open.clear();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            launch.setComponent(app.getPackageManager().resolveActivity(launch, 0).getComponentInfo().getComponentName());
            // The last screen of the last run: none when the run ends on the bubble alone.
            last = follow(launch);
        }
        save(last);
    }

    /** Starts the activity of the intent and every activity and service command that follows. */
    private Activity follow(Intent intent) throws Exception {
        Activity shown = null;
        for (int steps = 0; intent != null && steps < 20; steps++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            // As on a device, an activity that finishes in onCreate goes no further.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
                started.add(controller);
            }
            open.add(controller);
            List<String> commands = idle();
            Activity activity = controller.get();
            print(activity);
            for (String command : commands) {
                System.out.println(command);
            }
            if (!activity.isFinishing()) {
                shown = activity;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }

    /** Lets posted work and animations run, and delivers the service commands sent meanwhile. */
    private List<String> idle() throws Exception {
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent command;
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                commands.add("  -> service " + command.getComponent().getShortClassName() + " " + command.getExtras());
                service(command.getComponent()).withIntent(command).startCommand(0, ++startId);
                // A started service keeps running after the app's screens close, and the system
                // lists it: a later run's launcher finds it so.
                if (running.add(command.getComponent())) {
                    ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                    info.service = command.getComponent();
                    runningInfos.add(info);
                    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(runningInfos);
                }
            }
        }
        return commands;
    }

    /** One running instance per service, as the system keeps it, takes each command and binding. */
    private ServiceController<? extends Service> service(ComponentName name) throws Exception {
        ServiceController<? extends Service> service = services.get(name.getClassName());
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class)).create();
            services.put(name.getClassName(), service);
        }
        return service;
    }

    private void print(Activity activity) {
        System.out.println("--- " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                texts.add("[dialog]");
                texts(dialog.getWindow().getDecorView(), texts);
            }
        }
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The windows the app added over other apps (the floating bubble and its kin). */
    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    && view.getVisibility() == View.VISIBLE) {
                views.add(view);
            }
        }
        return views;
    }

    /** The last screen shown, with the app's windows over other apps on top. */
    private void save(Activity activity) throws Exception {
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        if (activity != null) {
            activity.getWindow().getDecorView().draw(canvas);
        }
        for (View overlay : overlays()) {
            List<String> texts = new ArrayList<>();
            texts(overlay, texts);
            System.out.println("--- window over other apps: " + overlay.getClass().getSimpleName() + " " + texts);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
            canvas.save();
            canvas.translate(params.x, params.y);
            overlay.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/start-app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== last screen " + (activity == null ? "(no activity)" : activity.getClass().getSimpleName())
                + " saved to target/start-app.png");
    }
}
