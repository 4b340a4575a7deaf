/*
 * Drives the two player screens under Robolectric and checks what the user sees and what the app
 * sends out. Each test registers a clip with addVideo. It then either taps the clip's list row to
 * get the start intent or builds a player directly with a "path" extra. The main looper only moves
 * when a test idles it, so anything a player posts with a delay happens only when the test
 * advances time. Results are read back from the shadow application, and getNextStartedActivity
 * hands out started activities one at a time in start order.
 */
package com.dravelor.recordingvideo.supervideoeditor.video;

import static com.dravelor.recordingvideo.supervideoeditor.video.VideoFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.DialogRateActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PlayerActivity2;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.player.RecVideoView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.stream.Collectors;

/** The players: opened from a row, playing the file, and their share and delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the fixture's reset state rather than
        // whatever the previous test left behind.
        VideoFixture.setUp();
    }

    @Test
    public void rowTapOpensPlayerThatPlaysTheFileOffersShareAtTheEndAndHidesTheFloatViewsMeanwhile() {
        // The 3000 here is the clip's length in milliseconds; the older-player test shows the same
        // argument becoming the seek bar's maximum. It is kept short so that the 3.5 s idle below
        // runs past the clip's end.
        String path = addVideo("clip", 3000, 1000, 1_600_000_000_000L);
        RecyclerView list = showList();

        // With one clip, the clip's row sits at position 1; the share test checks that the list
        // holds two items in this state.
        row(list, 1).performClick();
        // The intent the row started is passed to buildActivity unchanged, so the player receives
        // exactly what a real tap would send.
        Intent started = shadowOf(context()).getNextStartedActivity();
        assertEquals(PlayerActivity2.class.getName(), started.getComponent().getClassName());
        ActivityController<PlayerActivity2> controller = Robolectric.buildActivity(PlayerActivity2.class, started).setup();
        Activity player = controller.get();

        assertEquals("clip", text(player.getWindow().getDecorView(), R.id.action_bar_title).toString());
        assertEquals(path, started.getStringExtra("path"));
        // A tap on the video hides the controls and, with them, the action bar.
        player.findViewById(R.id.video_view).performClick();
        // The bar slides out; nothing draws frames here, so the slide is run to its end by hand.
        View bar = player.findViewById(R.id.action_bar_layout);
        Animation slide = bar.getAnimation();
        // The animation has not started yet, so this first call fixes its start time at 0. The
        // call below, at the full duration, then lands on its end and fires its end listener,
        // which is what leaves the bar GONE.
        slide.getTransformation(0, new Transformation());
        slide.getTransformation(slide.getDuration(), new Transformation());
        assertEquals(View.GONE, bar.getVisibility());
        // Just after the tap, no picker is showing; it appears only after 3500 ms of looper time,
        // which is past the 3000 ms clip.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MediaPickerDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MediaPickerDialog);

        controller.pause().stop().destroy();
        // Every service intent started so far, reduced to its command extra, must be two hides
        // followed by two shows, in that order, once the player is torn down.
        assertEquals("[RecService.CMD_HIDE_ALL_FLOAT_VIEW, RecService.CMD_HIDE_ALL_FLOAT_VIEW, RecService.CMD_SHOW_ALL_FLOAT_VIEW,"
                + " RecService.CMD_SHOW_ALL_FLOAT_VIEW]", shadowOf(context()).getAllStartedServices().stream()
                .map(i -> i.getStringExtra("RecService.Extra")).collect(Collectors.toList()).toString());
        // The player's teardown is followed by the rating screen, which is the next activity
        // started after the player itself.
        assertEquals(DialogRateActivity.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playerShareOpensPickerAndDeleteRemovesFileAndTellsTheList() {
        // A 60 s clip cannot reach its end during this test, so the latest dialog can only come
        // from the share tap.
        String path = addVideo("clip", 60_000, 1000, 1_600_000_000_000L);
        Activity player = Robolectric.buildActivity(PlayerActivity2.class,
                new Intent(context(), PlayerActivity2.class).putExtra("path", path)).setup().get();

        player.findViewById(R.id.video_preview_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MediaPickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.video_preview_delete).performClick();
        confirmPopup(player);

        assertTrue(player.isFinishing());
        // Polled instead of checked once, because the activity finishing does not by itself show
        // that the file is already gone.
        waitUntil(() -> !new File(path).exists());
        // Takes the first broadcast with the remove action. If there is none, get() throws and the
        // test fails.
        Intent removed = shadowOf(context()).getBroadcastIntents().stream()
                .filter(i -> "record.receiver.BROADCAST_REMOVE_RECORDER".equals(i.getAction())).findFirst().get();
        assertEquals(path, removed.getStringExtra("path"));
    }

    @Test
    public void playerPausesWhileTheScreenIsLeftAndPlaysOnReturn() {
        String path = addVideo("clip", 60_000, 1000, 1_600_000_000_000L);
        ActivityController<PlayerActivity2> controller = Robolectric.buildActivity(PlayerActivity2.class,
                new Intent(context(), PlayerActivity2.class).putExtra("path", path)).setup();
        SimpleExoPlayer player = ((PlayerView) controller.get().findViewById(R.id.video_view)).getPlayer();
        // Idling lets the player finish preparing, so it is actually playing before the pause and
        // resume are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void olderPlayerPlaysWithItsControllerAndPausesOnThePlayButton() throws Exception {
        String path = addVideo("old_clip", 5000, 1000, 1_600_000_000_000L);
        Activity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(context(), PlayerActivity.class).putExtra("path", path)).setup().get();
        RecVideoView video = player.findViewById(R.id.video_view);
        // The shadowed video view never prepares on its own. The test therefore prepares a real
        // MediaPlayer on the same path and passes it to the view's captured onPrepared listener,
        // which starts playback and sizes the seek bar.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(path);
        media.prepare();
        assertEquals(path, shadowOf(video).getVideoPath());
        shadowOf(video).getOnPreparedListener().onPrepared(media);

        assertEquals("old_clip", text(player.getWindow().getDecorView(), R.id.action_bar_title).toString());
        assertTrue(video.isPlaying());
        // Equals the 5000 ms length given to addVideo above.
        assertEquals(5000, ((SeekBar) player.findViewById(R.id.seekbar_time)).getMax());
        player.findViewById(R.id.play_btn).performClick();
        assertFalse(video.isPlaying());
    }
}
