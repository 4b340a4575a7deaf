/*
 * Lets code that has no activity of its own receive an activity's lifecycle, permission and result
 * events. `request` stores a callback in a static map under a time-based key and starts this
 * activity with that key as an extra. `onCreate` takes the callback out of the map, and from then
 * on each lifecycle override calls super and then forwards the event to it with this activity as
 * argument. The map entry is removed on first lookup, so one request hands its callback to one
 * activity instance. A recreated instance whose entry is gone runs with a null callback and
 * forwards nothing.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dravelor.recordingvideo.supervideoeditor.callback.ActivityCallback;

public class FakeActivity extends AppCompatActivity {
    public static final String OBJECT_KEY = "object_key";
    public ActivityCallback mCallBack;
    /**
     * Static and shared by every instance; an entry lives only from `request` until the matching
     * `onCreate` reads and removes it.
     */
    public static LongSparseArray<ActivityCallback> CALL_BACK_LIST = new LongSparseArray<>();

    public static void request(Context context, ActivityCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        // Avoid overwriting a callback registered in the same millisecond
        if (CALL_BACK_LIST.indexOfKey(currentTimeMillis) >= 0) {
            // Example: two requests in millisecond 1000 are stored under 1000 and 1001, and each
            // started activity gets its own key in the extra.
            currentTimeMillis += 1;
        }
        CALL_BACK_LIST.put(currentTimeMillis, callback);
        Intent starter = new Intent(context, FakeActivity.class);
        starter.putExtra(OBJECT_KEY, currentTimeMillis);
        // NEW_TASK is needed when `context` is not an activity, such as a service or application
        // context, or `startActivity` throws.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallBack != null) {
            mCallBack.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // A missing extra yields -1, which normally finds no entry, leaving `mCallBack` null
            // so every forwarding method below is skipped.
            long keyObject = getIntent().getLongExtra(OBJECT_KEY, -1);
            mCallBack = CALL_BACK_LIST.get(keyObject);
            // Removing the entry here keeps the static map from holding the callback after this
            // instance has taken ownership of it.
            CALL_BACK_LIST.remove(keyObject);
        }

        if (mCallBack != null) {
            mCallBack.onCreate(this);
        }

        // Touching outside the window finishes the activity, so a dialog-styled instance closes on
        // an outside tap.
        setFinishOnTouchOutside(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallBack != null) {
            mCallBack.onDestroy(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCallBack != null) {
            mCallBack.onPause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCallBack != null) {
            mCallBack.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCallBack != null) {
            mCallBack.onResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCallBack != null) {
            mCallBack.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCallBack != null) {
            mCallBack.onStop(this);
        }
    }
}
