/*
 * Tests how AndroidTool builds its song library from the media store and serves it: whole-library
 * lists, albums, folders, search results, filtering, paging and a query from a second thread. Most
 * tests put songs on the phone with Phone.addSong, start the activity with the permission granted,
 * then compare the returned arrays of titles, artists, albums, paths, MIME types and durations in
 * seconds. Album and folder getters take an index or a name, and the _C, folder and search getters
 * take a half-open start and end. The last test uses SlowMediaStore to hold the media query open
 * while another thread asks for the album count.
 */
package com.dalvevel.NoahBottle;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import static android.provider.MediaStore.Audio.Media.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
    private static final String[] NONE = new String[0];

    /**
     * File paths returned by Phone.addSong, kept so URL lists can be compared with the real paths.
     */
    private String rock1, rock2, pop1;

    /**
     * The insertion order puts Pops between the two Rocks songs, so album order (Rocks, Pops)
     * differs from song order and the album lists must gather the split Rocks songs.
     */
    private AndroidTool startWithThreeSongs() {
        rock1 = Phone.addSong("Music/Rock/a.mp3", "Love Song", "Ann", "Rocks", 200000);
        pop1 = Phone.addSong("Music/Pop/c.wav", "Lovely Day", "Bob", "Pops", 150000);
        rock2 = Phone.addSong("Music/Rock/b.mp3", "Blue", "Cid", "Rocks", 180000);
        return Phone.startWithPermission();
    }

    @Test
    public void albums() {
        AndroidTool tool = startWithThreeSongs();
        assertEquals(2, tool.getAlbumCount());
        assertEquals("Pops", tool.getAlbumName(1));
        assertArrayEquals(new String[]{"Rocks", "Pops"}, tool.getAlbumNameList());
        // _C takes a half-open range of album indexes: 1 to 2 gives only the second album.
        assertArrayEquals(new String[]{"Pops"}, tool.getAlbumNameList_C(1, 2));
        assertEquals(2, tool.getSongCount_Album(0));
        assertEquals(1, tool.getSongCount_Album("Pops"));
        assertArrayEquals(new String[]{"Love Song", "Blue"}, tool.getTitleList_Album(0));
        assertArrayEquals(new String[]{"Love Song", "Blue"}, tool.getTitleList_Album("Rocks"));
        // In album-scoped _C getters the first argument picks the album and the next two are a
        // half-open range of its songs: album 0, songs 1 to 2, is Blue.
        assertArrayEquals(new String[]{"Blue"}, tool.getTitleList_Album_C(0, 1, 2));
        assertArrayEquals(new String[]{"Ann", "Cid"}, tool.getArtistList_Album("Rocks"));
        assertArrayEquals(new String[]{"Cid"}, tool.getArtistList_Album_C(0, 1, 2));
        assertArrayEquals(new String[]{"Pops"}, tool.getAlbumList_Album(1));
        assertArrayEquals(new String[]{"Pops"}, tool.getAlbumList_Album_C(1, 0, 1));
        // URL lists give the file paths addSong returned, in album order.
        assertArrayEquals(new String[]{rock1, rock2}, tool.getUrlList_Album(0));
        assertArrayEquals(new String[]{rock2}, tool.getUrlList_Album_C(0, 1, 2));
        assertArrayEquals(new String[]{"audio/x-wav"}, tool.getTypeList_Album("Pops"));
        assertArrayEquals(new String[]{"audio/mpeg"}, tool.getTypeList_Album_C(0, 0, 1));
        // Durations come back in seconds as floats: 200000 ms gives 200.
        assertArrayEquals(new float[]{200f, 180f}, tool.getTimeList_Album(0), 0f);
        assertArrayEquals(new float[]{150f}, tool.getTimeList_Album("Pops"), 0f);
        assertArrayEquals(new float[]{180f}, tool.getTimeList_Album_C(0, 1, 2), 0f);
    }

    @Test
    public void folders() {
        AndroidTool tool = startWithThreeSongs();
        assertEquals(2, tool.getFolderCount());
        assertEquals(2, tool.getSongCount_Folder(0));
        // A folder's path is a song's path up to its last slash, and its name is the last part of
        // that path, as Pop for Music/Pop.
        assertEquals(rock1.substring(0, rock1.lastIndexOf('/')), tool.getFolderPath(0));
        assertEquals("Pop", tool.getFolderName(1));
        // getFolderNameList takes only a range; the end of 10 is cut down to the two folders.
        assertArrayEquals(new String[]{"Rock", "Pop"}, tool.getFolderNameList(0, 10));
        assertArrayEquals(new String[]{"Blue"}, tool.getTitleList_Folder(0, 1, 2));
        assertArrayEquals(new String[]{"Ann", "Cid"}, tool.getArtistList_Folder(0, 0, 2));
        assertArrayEquals(new String[]{"Pops"}, tool.getAlbumList_Folder(1, 0, 1));
        assertArrayEquals(new String[]{pop1}, tool.getUrlList_Folder(1, 0, 1));
        assertArrayEquals(new String[]{"audio/x-wav"}, tool.getTypeList_Folder(1, 0, 1));
        assertArrayEquals(new float[]{200f, 180f}, tool.getTimeList_Folder(0, 0, 2), 0f);
    }

    @Test
    public void search() {
        AndroidTool tool = startWithThreeSongs();
        // SearchSong returns the number of matches: love matches Love Song and Lovely Day but not
        // Blue, and the _Search getters then page through those matches in library order.
        assertEquals(2, tool.SearchSong("love"));
        assertArrayEquals(new String[]{"Love Song", "Lovely Day"}, tool.getTitle_Search(0, 10));
        assertArrayEquals(new String[]{"Pops"}, tool.getAlbum_Search(1, 2));
        assertArrayEquals(new String[]{"Ann", "Bob"}, tool.getArtist_Search(0, 2));
        assertArrayEquals(new String[]{rock1, pop1}, tool.getUrl_Search(0, 2));
        assertArrayEquals(new String[]{"audio/mpeg", "audio/x-wav"}, tool.getType_Search(0, 2));
        assertArrayEquals(new float[]{200f, 150f}, tool.getTime_Search(0, 2), 0f);
    }

    @Test
    public void wholeLibrary() {
        AndroidTool tool = startWithThreeSongs();
        assertEquals(3, tool.getSongCount());
        // Whole-library lists keep the media store's order, not album order.
        assertArrayEquals(new String[]{"Love Song", "Lovely Day", "Blue"}, tool.getTitleList());
        assertArrayEquals(new String[]{"Ann", "Bob", "Cid"}, tool.getArtistList());
        assertArrayEquals(new String[]{"Rocks", "Pops", "Rocks"}, tool.getAlbumList());
        assertArrayEquals(new String[]{rock1, pop1, rock2}, tool.getUrlList());
        assertArrayEquals(new String[]{"audio/mpeg", "audio/x-wav", "audio/mpeg"}, tool.getTypeList());
        assertArrayEquals(new float[]{200f, 150f, 180f}, tool.getTimeList(), 0f);
    }

    @Test
    public void onlyMp3AndWavPathsAreKeptWhateverTheirCase() {
        Phone.addSong("Music/a.MP3", "a", "", "", 60000);
        Phone.addSong("Music/b.Wav", "b", "", "", 60000);
        Phone.addSong("Music/c.ogg", "c", "", "", 60000);
        Phone.addSong("Music/d.flac", "d", "", "", 60000);
        assertArrayEquals(new String[]{"a", "b"}, Phone.startWithPermission().getTitleList());
    }

    @Test
    public void songsOf45SecondsOrLessAreDropped() {
        Phone.addSong("Music/a.mp3", "45 s", "", "", 45000);
        Phone.addSong("Music/b.mp3", "45.5 s", "", "", 45500);
        AndroidTool tool = Phone.startWithPermission();
        // The cut is at 45 seconds: 45000 ms is dropped, and 45500 ms is kept and reported as
        // 45.5.
        assertArrayEquals(new String[]{"45.5 s"}, tool.getTitleList());
        assertArrayEquals(new float[]{45.5f}, tool.getTimeList(), 0f);
    }

    @Test
    public void albumsAreGroupedByNameInFirstSeenOrder() {
        Phone.addSong("Music/a.mp3", "a", "", "B", 60000);
        Phone.addSong("Music/b.mp3", "b", "", "A", 60000);
        Phone.addSong("Music/c.mp3", "c", "", "B", 60000);
        AndroidTool tool = Phone.startWithPermission();
        // B is met first, so it is album 0 even though A sorts earlier, and its songs a and c are
        // gathered despite b lying between them.
        assertArrayEquals(new String[]{"B", "A"}, tool.getAlbumNameList());
        assertArrayEquals(new String[]{"a", "c"}, tool.getTitleList_Album("B"));
    }

    @Test
    public void foldersOfOneNameUnderDifferentParentsStayApart() {
        String first = Phone.addSong("Music/x/Live/a.mp3", "a", "", "", 60000);
        String second = Phone.addSong("Music/y/Live/b.mp3", "b", "", "", 60000);
        AndroidTool tool = Phone.startWithPermission();
        // Folders are told apart by full path, not by name: the two Live folders stay two entries,
        // each with its own path and songs.
        assertArrayEquals(new String[]{"Live", "Live"}, tool.getFolderNameList(0, 2));
        assertEquals(first.substring(0, first.lastIndexOf('/')), tool.getFolderPath(0));
        assertEquals(second.substring(0, second.lastIndexOf('/')), tool.getFolderPath(1));
        assertArrayEquals(new String[]{"b"}, tool.getTitleList_Folder(1, 0, 5));
    }

    @Test
    public void pagesAreHalfOpenAndClamped() {
        AndroidTool tool = startWithThreeSongs();
        // An empty search matches all three songs, so the search ranges below have three results
        // to page through.
        tool.SearchSong("");
        // An end past the size is cut down to it.
        assertArrayEquals(new String[]{"Pops"}, tool.getAlbumNameList_C(1, 9));
        assertArrayEquals(new String[]{"Blue"}, tool.getTitleList_Album_C(0, 1, 9));
        assertArrayEquals(new String[]{"Pop"}, tool.getFolderNameList(1, 9));
        assertArrayEquals(new String[]{"Blue"}, tool.getTitleList_Folder(0, 1, 9));
        assertArrayEquals(new String[]{"Blue"}, tool.getTitle_Search(2, 9));
        // A start at or past the end gives nothing.
        assertArrayEquals(NONE, tool.getAlbumNameList_C(2, 9));
        assertArrayEquals(NONE, tool.getTitleList_Album_C(0, 1, 1));
        assertArrayEquals(NONE, tool.getFolderNameList(2, 2));
        assertArrayEquals(NONE, tool.getTitle_Search(3, 9));
        // An end below the start gives an empty array as well.
        assertEquals(0, tool.getTime_Search(2, 1).length);
        // So does a negative start.
        assertArrayEquals(NONE, tool.getAlbumNameList_C(-1, 1));
        assertArrayEquals(NONE, tool.getTitleList_Folder(0, -1, 1));
        assertArrayEquals(NONE, tool.getArtist_Search(-1, 1));
    }

    @Test
    public void searchIgnoresCaseAndANewSearchReplacesTheOld() {
        AndroidTool tool = startWithThreeSongs();
        // Each search replaces the results of the one before, so after jazz finds nothing, the
        // results are empty.
        assertEquals(1, tool.SearchSong("BLUE"));
        assertArrayEquals(new String[]{"Blue"}, tool.getTitle_Search(0, 10));
        assertEquals(0, tool.SearchSong("jazz"));
        assertArrayEquals(NONE, tool.getTitle_Search(0, 10));
    }

    @Test
    public void wholeLibraryListsStopAt400() {
        // 401 songs, one more than the whole-library lists hold.
        for (int i = 0; i < 401; i++) {
            Phone.addSong("Music/s" + i + ".mp3", "s" + i, "", "", 60000);
        }
        AndroidTool tool = Phone.startWithPermission();
        assertEquals(401, tool.getSongCount());
        // Whole-library lists stop at the first 400 songs, s0 to s399, while getSongCount and the
        // album lists are not capped: the single unnamed album keeps all 401.
        assertEquals(400, tool.getTitleList().length);
        assertEquals("s399", tool.getTitleList()[399]);
        assertEquals(400, tool.getTimeList().length);
        assertEquals(401, tool.getTitleList_Album(0).length);
    }

    @Test
    public void unknownAlbumsAndIndexesOutOfRangeGiveNothing() {
        AndroidTool tool = startWithThreeSongs();
        assertEquals(0, tool.getSongCount_Album("Jazz"));
        assertArrayEquals(NONE, tool.getTitleList_Album("Jazz"));
        assertEquals(0, tool.getTimeList_Album("Jazz").length);
        assertEquals(0, tool.getSongCount_Album(2));
        // Out-of-range indexes and unknown names give 0, an empty string or an empty array rather
        // than throwing.
        assertEquals("", tool.getAlbumName(-1));
        assertArrayEquals(NONE, tool.getUrlList_Album(2));
        assertArrayEquals(NONE, tool.getArtistList_Album_C(5, 0, 1));
        assertEquals(0, tool.getSongCount_Folder(2));
        assertEquals("", tool.getFolderPath(2));
        assertEquals("", tool.getFolderName(-1));
        assertArrayEquals(NONE, tool.getTitleList_Folder(2, 0, 1));
    }

    /** A media store of one song, whose query waits until the test lets it answer. */
    public static class SlowMediaStore extends ContentProvider {
        /**
         * asked opens once the query has started, and answer holds the query until the test
         * releases it; they are static because Robolectric creates the provider itself and the
         * test must reach them.
         */
        static final CountDownLatch asked = new CountDownLatch(1);
        static final CountDownLatch answer = new CountDownLatch(1);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            asked.countDown();
            try {
                // The query thread blocks here, which keeps the list build in progress.
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // One 60-second song in the album Rocks, so a correct album count is 1.
            MatrixCursor cursor = new MatrixCursor(new String[]{_ID, TITLE, ARTIST, DATA, ALBUM, MIME_TYPE, DURATION});
            cursor.addRow(new Object[]{1, "a", "", "/sdcard/Music/a.mp3", "Rocks", "audio/mpeg", 60000});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aQueryFromAnotherThreadWhileTheListIsBeingBuiltGetsTheList() throws Exception {
        // Registers SlowMediaStore under the media store's authority, so the tool's queries reach
        // it.
        Robolectric.setupContentProvider(SlowMediaStore.class, MediaStore.AUTHORITY);
        // The permission is granted only after start-up (PermissionTest shows that a start without
        // it lists nothing), so the list is built by the getMusicList call below on its own
        // thread.
        AndroidTool tool = Robolectric.buildActivity(AndroidTool.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        new Thread(tool::getMusicList).start();
        // Waits until that thread is inside the query, so the list build is under way.
        SlowMediaStore.asked.await();
        FutureTask<Integer> albums = new FutureTask<>(tool::getAlbumCount);
        Thread asker = new Thread(albums);
        asker.start();
        // The media store answers only once the second query has stopped to wait, or has ended.
        while (asker.getState() == Thread.State.NEW || asker.getState() == Thread.State.RUNNABLE) Thread.yield();
        SlowMediaStore.answer.countDown();
        // getAlbumCount must give the count of the finished list, 1, rather than a count taken
        // from a partial or empty list.
        assertEquals(1, (int) albums.get());
    }
}
