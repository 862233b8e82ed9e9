/*
 * Checks that AndroidTool reads pictures from the ID3v2 tags of songs placed on Robolectric's
 * phone. It covers the picture of one song by list index, the picture of an album by index or by
 * name, and a variant that caps how many of the album's songs are looked at. Each test writes
 * tagged files through addSongWithTag, then starts the activity with the permission granted so its
 * list holds those files.
 */
package com.dalvevel.NoahBottle;

import com.mpatric.mp3agic.ID3v24Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoverArtTest {
    private static final byte[] NONE = new byte[0];
    /**
     * RED and BLUE differ only in their last byte, so an assertion can tell which song's picture
     * came back; NONE is the empty array the tool gives when no picture is found.
     */
    private static final byte[] RED = {(byte) 0x89, 'P', 'N', 'G', 1};
    private static final byte[] BLUE = {(byte) 0x89, 'P', 'N', 'G', 2};

    /** Puts a song on the phone whose file starts with an ID3v2 tag, holding picture if not null. */
    private static void addSongWithTag(String relativePath, String album, byte[] picture) throws Exception {
        ID3v24Tag tag = new ID3v24Tag();
        tag.setAlbum(album);
        if (picture != null) {
            tag.setAlbumImage(picture, "image/png");
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(tag.toBytes());
        // Four bytes follow the tag, so the file holds more than the tag alone.
        file.write(new byte[]{(byte) 0xFF, (byte) 0xFB, 0, 0});
        Phone.addSong(relativePath, relativePath, "", album, 60000, file.toByteArray());
    }

    @Test
    public void getPhotoGivesTheEmbeddedPicture() throws Exception {
        addSongWithTag("Music/a.mp3", "Rocks", null);
        addSongWithTag("Music/b.mp3", "Rocks", RED);
        AndroidTool tool = Phone.startWithPermission();
        // The count is read after start-up, so only the two getPhoto calls below are measured
        // against it.
        int held = ShadowId3MetadataRetriever.held;
        assertArrayEquals(NONE, tool.getPhoto(0));
        assertArrayEquals(RED, tool.getPhoto(1));
        // Each file read is let go of again.
        assertEquals(held, ShadowId3MetadataRetriever.held);
    }

    @Test
    public void anAlbumGivesThePictureOfItsFirstSongThatHasOne() throws Exception {
        addSongWithTag("Music/a.mp3", "Rocks", null);
        addSongWithTag("Music/b.mp3", "Pops", BLUE);
        // c is the first Rocks song that has a picture, so album 0 must give RED and not d's BLUE.
        addSongWithTag("Music/c.mp3", "Rocks", RED);
        addSongWithTag("Music/d.mp3", "Rocks", BLUE);
        AndroidTool tool = Phone.startWithPermission();
        assertArrayEquals(RED, tool.getPhoto_Album(0));
        assertArrayEquals(BLUE, tool.getPhoto_Album("Pops"));
        // Album index 2 and the name Jazz match no album, and both give an empty array.
        assertArrayEquals(NONE, tool.getPhoto_Album(2));
        assertArrayEquals(NONE, tool.getPhoto_Album("Jazz"));
    }

    @Test
    public void theLimitCapsHowManySongsAreLookedAt() throws Exception {
        addSongWithTag("Music/a.mp3", "Rocks", null);
        addSongWithTag("Music/b.mp3", "Rocks", RED);
        AndroidTool tool = Phone.startWithPermission();
        // With a limit of 2 both Rocks songs are seen and b's picture is found; a limit of 1 stops
        // at a, which has none; album 1 does not exist here.
        assertArrayEquals(RED, tool.getPhoto_Album_limit(0, 2));
        assertArrayEquals(NONE, tool.getPhoto_Album_limit(0, 1));
        assertArrayEquals(NONE, tool.getPhoto_Album_limit(0, 0));
        assertArrayEquals(NONE, tool.getPhoto_Album_limit(1, 2));
    }
}
