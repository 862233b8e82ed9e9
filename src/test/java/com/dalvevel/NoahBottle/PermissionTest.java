/*
 * Tests AndroidTool's storage permission flow. Started without READ_EXTERNAL_STORAGE, the tool
 * requests it and lists nothing; a granted answer given through Phone.answerPermissionRequest
 * builds the library. A refused answer shows a dialog in the default locale's language, and both
 * of its buttons finish the activity. Some tests change the default locale, and it is restored
 * after each test.
 */
package com.dalvevel.NoahBottle;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The default locale at construction, put back after each test because refuse and the button
     * test change the JVM default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private AndroidTool startWithoutPermission() {
        Phone.addSong("Music/a.mp3", "a", "Ann", "Rocks", 60000);
        // Built without granting the permission, so the activity starts without it.
        return Robolectric.buildActivity(AndroidTool.class).setup().get();
    }

    @Test
    public void startedWithoutPermissionItAsksAndListsNothing() {
        AndroidTool tool = startWithoutPermission();
        assertArrayEquals(new String[]{STORAGE}, shadowOf(tool).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, tool.getSongCount());
        assertEquals(0, tool.getAlbumNameList().length);
    }

    @Test
    public void aGrantedAnswerListsTheSongs() {
        AndroidTool tool = startWithoutPermission();
        Phone.answerPermissionRequest(tool, PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new String[]{"a"}, tool.getTitleList());
        assertEquals(1, tool.getAlbumCount());
    }

    private AlertDialog refuse(Locale phoneLocale) {
        Locale.setDefault(phoneLocale);
        // The locale is set before the activity starts and the refusal arrives; the three checks
        // below show that the message language follows it.
        Phone.answerPermissionRequest(startWithoutPermission(), PackageManager.PERMISSION_DENIED);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aRefusedAnswerShowsTheMessageInThePhonesLanguage() {
        assertTrue(shadowOf(refuse(Locale.US)).getMessage().toString().startsWith("The game must have [Storage] permission"));
        assertTrue(shadowOf(refuse(Locale.TAIWAN)).getMessage().toString().startsWith("遊戲必須開啟[儲存]權限"));
        assertTrue(shadowOf(refuse(Locale.CHINA)).getMessage().toString().startsWith("游戏必须开启[储存]权限"));
    }

    @Test
    public void bothButtonsOfTheRefusalDialogCloseTheActivity() {
        // Each button is tried on a fresh activity, since one click finishes the activity it
        // belongs to.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Locale.setDefault(Locale.US);
            AndroidTool tool = startWithoutPermission();
            Phone.answerPermissionRequest(tool, PackageManager.PERMISSION_DENIED);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(tool.isFinishing());
            dialog.getButton(button).performClick();
            // Idling lets the click's handling on the main looper run before isFinishing is
            // checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(tool.isFinishing());
        }
    }
}
