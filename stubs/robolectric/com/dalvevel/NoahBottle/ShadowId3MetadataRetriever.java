// Stand-in for the phone's media decoder, which Robolectric does not have: its own
// MediaMetadataRetriever shadow gives no embedded picture. This shadow keeps the path given to
// setDataSource(String) and reads the album image of the ID3v2 tag at the start of that file with
// mp3agic; everything else stays with Robolectric's shadow. Like the phone's decoder, it holds the
// file from setDataSource until release, and counts the files held. Registered in
// robolectric.properties.
package com.dalvevel.NoahBottle;

import android.media.MediaMetadataRetriever;

import com.mpatric.mp3agic.ID3v2TagFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaMetadataRetriever.class)
public class ShadowId3MetadataRetriever extends ShadowMediaMetadataRetriever {
    /** Files given to retrievers that were not released yet. */
    static int held;

    private String path;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        this.path = path;
        held++;
    }

    @Implementation
    protected void release() {
        if (path != null) {
            held--;
            path = null;
        }
    }

    /**
     * Reads only a leading ID3v2 tag; Android's decoder also reads other formats' pictures.
     */
    @Implementation
    protected byte[] getEmbeddedPicture() {
        try {
            return ID3v2TagFactory.createTag(Files.readAllBytes(Paths.get(path))).getAlbumImage();
        } catch (Exception e) {
            return null;
        }
    }
}
