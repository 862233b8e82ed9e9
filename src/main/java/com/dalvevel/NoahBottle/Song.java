/*
 * Holds one track's metadata and reads its embedded cover art on demand. The constructor turns
 * each null string into an empty one and passes every other string through toUtf8, so the string
 * getters never return null. getPhoto opens the stored url with a fresh retriever on each call;
 * nothing is cached between calls.
 */
package com.dalvevel.NoahBottle;

import android.media.MediaMetadataRetriever;

import java.io.UnsupportedEncodingException;

public class Song {
    private long id;
    private String title;
    private String artist;
    private String url;
    private String album;
    private String type;
    private float time;

    /**
     * id and Time are stored exactly as given, with no range or sign check.
     */
    public Song(long songID, String songTitle, String songArtist, String Url, String Album, String Type, float Time) {
        id = songID;

        if (songTitle == null)
            title = "";
        else
            title = toUtf8(songTitle);

        if (songArtist == null)
            artist = "";
        else
            artist = toUtf8(songArtist);

        if (Url == null)
            url = "";
        else
            url = toUtf8(Url);

        if (Album == null)
            album = "";
        else
            album = toUtf8(Album);

        if (Type == null)
            type = "";
        else
            type = toUtf8(Type);

        time = Time;
    }

    public long getID(){return id;}
    public String getTitle(){return title;}
    public String getArtist(){return artist;}
    public String getUrl(){return url;}
    public String getAlbum(){return album;}
    public String getType(){return type;}
    public float getTime(){return time;}

    /**
     * Returns the cover art embedded in the file at url, or null when it has none or reading
     * fails; every exception is swallowed here. The retriever is released either way.
     */
    public byte[] getPhoto()
    {
        byte[] picture = null;
        MediaMetadataRetriever mmr = null;
        try{
            mmr = new MediaMetadataRetriever();
            // An empty url is passed to the retriever unchanged; any exception it raises is caught
            // below, so picture stays null.
            mmr.setDataSource(url);
            picture = mmr.getEmbeddedPicture();
        }catch(Exception e){
        }finally{
            try{
                if(mmr != null)mmr.release();
            }catch(Exception e){}
        }
        return picture;
    }

    /**
     * Encodes to UTF-8 bytes and decodes them straight back. A null input, or a failed encoding,
     * yields "".
     */
    String toUtf8(String inStr) {
        String str = "";
        if (inStr != null)
            try {
                str = new String(inStr.getBytes("UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return str;
    }
}
