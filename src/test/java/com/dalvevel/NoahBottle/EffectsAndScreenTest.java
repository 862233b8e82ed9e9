/*
 * Covers AndroidTool's sound effects, dialogs, full-screen handling, key passing and SDK report,
 * each test on a fresh activity started with the storage permission granted. Sound calls are
 * checked through the shadow of the private soundPool field. Dialogs are checked through
 * Robolectric's latest AlertDialog, Unity calls through Phone.unityMessages, and the screen flags
 * by moving the main looper's clock forward.
 */
package com.dalvevel.NoahBottle;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsAndScreenTest {
    /**
     * The flag set of sticky immersive full screen; the tests compare the whole set, or its
     * absence, on the content and decor views.
     */
    private static final int IMMERSIVE_STICKY = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void soundEffects() {
        AndroidTool tool = Phone.startWithPermission();
        // register gives -1 for an asset that is missing and another id for one that exists.
        assertNotEquals(-1, tool.register("click.wav"));
        assertEquals(-1, tool.register("missing.wav"));

        int id = tool.register_external("/sdcard/se/hit.wav");
        tool.SoundPlay(id);
        // The SE volume set here scales only the later plays that give no volume: the play before
        // it goes at 1 and the next at 0.25, while a given volume (0.5) or two given volumes are
        // played as passed.
        tool.SetSEVolume(0.25f);
        tool.SoundPlay(id);
        tool.SoundPlay(id, 0.5f);
        tool.SoundPlay(id, 0.1f, 0.2f, 3, 2, 1.5f);
        // soundPool is private, so it is read by reflection to reach its shadow.
        SoundPool pool = ReflectionHelpers.getField(tool, "soundPool");
        List<ShadowSoundPool.Playback> playbacks = shadowOf(pool).getPathPlaybacks("/sdcard/se/hit.wav");
        // After the id, each Playback holds left and right volume, priority, loop and rate in
        // SoundPool.play's order; a plain SoundPlay gives priority 1, no loop and rate 1.
        assertEquals(Arrays.asList(
                new ShadowSoundPool.Playback(id, 1f, 1f, 1, 0, 1f),
                new ShadowSoundPool.Playback(id, 0.25f, 0.25f, 1, 0, 1f),
                new ShadowSoundPool.Playback(id, 0.5f, 0.5f, 1, 0, 1f),
                new ShadowSoundPool.Playback(id, 0.1f, 0.2f, 3, 2, 1.5f)), playbacks);

        tool.SoundPool_release();
        // PlayerBase's state once the pool is released.
        assertEquals(0, (int) ReflectionHelpers.getField(pool, "mState"));
    }

    @Test
    public void dialogsShowTheTextAndTellUnity() {
        AndroidTool tool = Phone.startWithPermission();
        tool.PopUp("Title", "Message");
        AlertDialog popUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(popUp).getTitle().toString());
        assertEquals("Message", shadowOf(popUp).getMessage().toString());
        tool.HelloWorld("Hello", "World");
        assertEquals("World", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // PopUp and HelloWorld each send Unity the same OK message, one apiece.
        assertEquals(Arrays.asList("AndroidManager.Message(OnMessageEventOK!)", "AndroidManager.Message(OnMessageEventOK!)"),
                Phone.unityMessages());
    }

    @Test
    public void fullScreenComesBackHalfASecondAfterAVolumeKey() {
        AndroidTool tool = Phone.startWithPermission();
        assertEquals(IMMERSIVE_STICKY, tool.findViewById(android.R.id.content).getSystemUiVisibility());

        View decor = tool.getWindow().getDecorView();
        // A volume key drops the flags; the looper moves 499 ms and then 1 ms more, showing they
        // come back at 500 ms and not before.
        tool.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, decor.getSystemUiVisibility() & IMMERSIVE_STICKY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(IMMERSIVE_STICKY, decor.getSystemUiVisibility());
    }

    @Test
    public void otherKeysArePassedOn() {
        AndroidTool tool = Phone.startWithPermission();
        // Back goes down and then up through dispatchKeyEvent; the activity finishing shows that
        // AndroidTool passed the key on to the Activity's own back handling.
        tool.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tool.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(tool.isFinishing());
    }

    @Test
    public void sdkVersionIsTheRunningOne() {
        // The test expects GetAndroidSDKVer to report 35 here.
        assertEquals(35, Phone.startWithPermission().GetAndroidSDKVer());
    }
}
