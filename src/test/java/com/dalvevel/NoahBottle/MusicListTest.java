/*
 * Checks the song list screen. ShowSongList and ShowSongList2 each send Unity OnMessageEvent-1 and
 * start MusicList, whose rows are the library's titles, and tapping a row sends its index and
 * closes the list. ShowSongList2 is called from a background thread, and the test idles the main
 * looper after that thread ends before checking.
 */
package com.dalvevel.NoahBottle;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicListTest {
    @Test
    public void showSongListOpensTheListAndATapSendsTheChoice() {
        Phone.addSong("Music/a.mp3", "Love Song", "Ann", "Rocks", 60000);
        Phone.addSong("Music/b.mp3", "Blue", "Cid", "Rocks", 60000);
        AndroidTool tool = Phone.startWithPermission();

        tool.ShowSongList();
        assertEquals("AndroidManager.Message(OnMessageEvent-1)", Phone.unityMessages().get(0));
        Intent intent = shadowOf(tool).getNextStartedActivity();
        assertEquals(MusicList.class.getName(), intent.getComponent().getClassName());

        // MusicList is built from the intent the tool started, as Android would build it.
        MusicList list = Robolectric.buildActivity(MusicList.class, intent).setup().get();
        ListAdapter rows = list.getListView().getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Love Song", rows.getItem(0));
        assertEquals("Blue", rows.getItem(1));

        // Row 1 is tapped, so the message ends in 1.
        shadowOf(list.getListView()).performItemClick(1);
        assertEquals("AndroidManager.Message(OnMessageEvent1)", Phone.unityMessages().get(1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void showSongList2StartsTheListFromAnotherThread() throws Exception {
        AndroidTool tool = Phone.startWithPermission();
        Thread caller = new Thread(tool::ShowSongList2);
        caller.start();
        caller.join();
        // Idling the main looper runs whatever the caller thread posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AndroidManager.Message(OnMessageEvent-1)", Phone.unityMessages().get(0));
        assertEquals(MusicList.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }
}
