/*
 * Reads every audio row from the device's external media store, keeps only mp3 and wav files
 * longer than 45 seconds, and files each kept song into three places: the flat song list, a
 * per-album group and a per-folder group. The flat list, album and folder lists are filled
 * together by AddSong, which getSongList calls for each accepted row during construction. Callers
 * then read parallel arrays of one field at a time (title, artist, album, path, type, length) for
 * the whole library, for one album group or for one folder group, and searchSong fills a separate
 * list of title matches.
 */
package com.dalvevel.NoahBottle;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class SongAdapter extends BaseAdapter {
    /**
     * Cap for the whole-library array getters only: with 523 songs each of them returns the first
     * 400 in insertion order, while the album, folder and search lists keep every song.
     */
    private int MaxSong=400;
    /**
     * The caller's list is appended to in place, so any songs it already held stay in front of the
     * scanned ones and the caller sees every addition.
     */
    public ArrayList<Song> songs;
    /**
     * Entry i is the album name whose songs are in songLists entry i; AddSong appends to both
     * lists together so the indexes stay aligned.
     */
    public ArrayList<String> songAlbumList;
    public ArrayList<ArrayList<Song>> songLists;
    /**
     * Holds only the matches of the latest searchSong call, which clears it first.
     */
    public ArrayList<Song> songsList_search;
    //song data list for each folders
    public ArrayList<String> FolderList;
    /**
     * Entry i is the full directory path of the group in Folder_songLists entry i, and FolderList
     * entry i is its last path segment; groups are matched by full path, so two folders with the
     * same name in different places stay apart.
     */
    public ArrayList<String> FolderPathList;
    public ArrayList<ArrayList<Song>> Folder_songLists;

    /**
     * The grouping lists are created before the scan because getSongList feeds each row through
     * AddSong, which writes into all of them.
     */
    public SongAdapter(Context c,ArrayList<Song> theSongs,ContentResolver musicResolver){
        songs=theSongs;
        songAlbumList=new ArrayList<String>();
        songLists=new ArrayList<ArrayList<Song>>();
        songsList_search=new ArrayList<Song>();
        FolderList=new ArrayList<String>();
        FolderPathList=new ArrayList<String>();
        Folder_songLists=new ArrayList<ArrayList<Song>>();
        getSongList(musicResolver);
    }
    @SuppressLint("DefaultLocale")
    public void getSongList(ContentResolver musicResolver) {
        //retrieve song info
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection asks for every column and a null selection for every audio row the
        // provider exposes.
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);
        // The cursor is closed in finally, so a row that throws does not leave it open.
        try {
            // An empty result makes moveToFirst return false, so nothing is added and the lists
            // stay empty.
            if(musicCursor!=null && musicCursor.moveToFirst()){
                do {
                    int thisId = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String thisTitle = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String thisArtist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    // DATA is the file path; it drives both the extension filter below and the
                    // folder grouping in AddSong_Folder.
                    String Url= musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String thisAlbum=musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String type=musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                    int index=musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                    // DURATION is read as whole milliseconds and divided as a float, so the fraction
                    // is kept: 45999 ms gives 45.999.
                    float length=musicCursor.getInt(index)/1000f;
                    // Paths of four characters or fewer are dropped. The check uses the last three
                    // characters lowercased, so "/sdcard/Music/Tune.MP3" gives "mp3" and is kept,
                    // while a ".ogg" file gives "ogg" and is skipped.
                    if(Url.length()>4) {
                        String Extension = Url.substring(Url.length() - 3).toLowerCase();
                        if(Extension.equals("mp3")||Extension.equals("wav")) {
                            Song thisSong = new Song(thisId, thisTitle, thisArtist, Url, thisAlbum,type,length);
                            AddSong(thisSong);
                        }
                    }
                }
                while (musicCursor.moveToNext());
            }
        } finally {
            if(musicCursor!=null)musicCursor.close();
        }
    }
    /**
     * Length filter and grouping step for one song: a kept song goes to the flat list, then to its
     * folder group, then to its album group, in that order.
     */
    void AddSong(Song SongData){
        // Songs of 45 seconds or less never enter any list; a 45.9 second track is kept.
        if(SongData.getTime()>45) {
            //limit min time length
            songs.add(SongData);
            AddSong_Folder(SongData);
            // On the first song indexOf would also return -1, so this branch ends the same way as
            // the not-found branch below.
            if (songAlbumList.size() == 0) {
                songAlbumList.add(SongData.getAlbum());
                ArrayList<Song> NewList=new ArrayList<Song>();
                NewList.add(SongData);
                songLists.add(NewList);
            } else {
                // Albums are matched by exact, case-sensitive string equality, so "Live" and
                // "live" become two groups; ArrayList.indexOf also matches null to null, so songs
                // with no album share one group.
                int id = songAlbumList.indexOf(SongData.getAlbum());
                if (id < 0) {
                    songAlbumList.add(SongData.getAlbum());
                    ArrayList<Song> NewList=new ArrayList<Song>();
                    NewList.add(SongData);
                    songLists.add(NewList);
                } else {
                    // Songs within a group keep the order in which the cursor returned them.
                    songLists.get(id).add(SongData);
                }
            }
        }
    }

    /**
     * Splits the path at its last two slashes: "/sdcard/Music/a.mp3" gives folder path
     * "/sdcard/Music" and folder name "Music".
     */
    void AddSong_Folder(Song SongData){
        String url=SongData.getUrl();
        String FolderPath=url.substring(0,url.lastIndexOf("/"));//Folder path
        int NameIndex=FolderPath.lastIndexOf("/")+1;
        String FolderName="";
        // NameIndex is 0 when the folder path has no slash ("Music/a.mp3" gives "Music") and
        // equals the length when the path ends in a slash, so both cases leave the name empty.
        if(NameIndex>=1 && NameIndex<FolderPath.length()){
            FolderName=FolderPath.substring(NameIndex);
        }
        // Songs with an empty folder name or path, such as "/a.mp3" whose folder path is "", are
        // kept in the flat and album lists but join no folder group.
        if(FolderName!=null && FolderPath!=null && FolderName.length()>0 && FolderPath.length()>0){
            //if the folder data do not exist,we create one
            if(FolderPathList.size()==0){
                FolderPathList.add(FolderPath);
                FolderList.add(FolderName);
                ArrayList<Song> NewList=new ArrayList<Song>();
                NewList.add(SongData);
                Folder_songLists.add(NewList);
            }else{
                // Lookup is by the full path, not by the short name stored alongside it.
                int id=FolderPathList.indexOf(FolderPath);
                if(id<0){//not found
                    FolderPathList.add(FolderPath);
                    FolderList.add(FolderName);
                    ArrayList<Song> NewList=new ArrayList<Song>();
                    NewList.add(SongData);
                    Folder_songLists.add(NewList);
                }else{
                    Folder_songLists.get(id).add(SongData);
                }
            }
        }
    }

    //get Song data
    public ArrayList<Song> getSongList(){
        return songs;
    }
    /**
     * This getter and the other five whole-library getters below apply the same 400 cap, so their
     * arrays line up index by index for the same song.
     */
    public String[] getTitleList(){
        int Max=songs.size();
        if(Max>MaxSong)Max=MaxSong;
        String[] title=new String[Max];
        for(int i=0;i<Max;i++)title[i]=songs.get(i).getTitle();
        return title;
    }
    public String[] getArtistList(){
        int Max=songs.size();
        if(Max>MaxSong)Max=MaxSong;
        String[] Artist=new String[Max];
        for(int i=0;i<Max;i++)Artist[i]=songs.get(i).getArtist();
        return Artist;
    }
    public String[] getAlbumList(){
        int Max=songs.size();
        if(Max>MaxSong)Max=MaxSong;
        String[] Album=new String[Max];
        for(int i=0;i<Max;i++)Album[i]=songs.get(i).getAlbum();
        return Album;
    }
    public String[] getUrlList(){
        int Max=songs.size();
        if(Max>MaxSong)Max=MaxSong;
        String[] Url=new String[Max];
        for(int i=0;i<Max;i++)Url[i]=songs.get(i).getUrl();
        return Url;
    }
    public String[] getTypeList(){
        int Max=songs.size();
        if(Max>MaxSong)Max=MaxSong;
        String[] Type=new String[Max];
        for(int i=0;i<Max;i++)Type[i]=songs.get(i).getType();
        return Type;
    }
    public float[] getTimeList(){
        int Max=songs.size();
        if(Max>MaxSong)Max=MaxSong;
        float[] Time=new float[Max];
        for(int i=0;i<Max;i++)Time[i]=songs.get(i).getTime();
        return Time;
    }
    /**
     * A missing or null photo comes back as an empty array, so callers never receive null from
     * this method.
     */
    public byte[] getPhoto(int Pid){
        byte[] photo=new byte[0];
        if(Pid<songs.size()){
            photo=songs.get(Pid).getPhoto();
            if(photo!=null)return photo;
        }
        return new byte[0];
    }

    /**
     * Id indexes songLists and songAlbumList; an out-of-range Id returns an empty array rather
     * than throwing.
     */
    public String[] getTitleList(int Id){
        String[] title=new String[0];
        if(Id>=0 && Id<songLists.size()){
            title=new String[songLists.get(Id).size()];
            for(int i=0;i<songLists.get(Id).size();i++)title[i]=songLists.get(Id).get(i).getTitle();
        }
        return title;
    }

    /**
     * Returns the half-open range StartCount to EndCount of one album, with EndCount clamped to
     * the album size: for a 10-song album, (Id, 8, 20) clamps to 10 and returns the titles at
     * positions 8 and 9. A negative start, or a start at or past the clamped end, returns an empty
     * array.
     */
    public String[] getTitleList(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<songLists.size()){
            if(EndCount>songLists.get(Id).size())EndCount=songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<songLists.get(Id).size());i++){
                    R[i]=songLists.get(Id).get(StartCount+i).getTitle();
                }
            }
        }
        return R;
    }
    /**
     * Same whole-album rules as getTitleList(int), reading artists.
     */
    public String[] getArtistList(int Id){
        String[] Artist=new String[0];
        if(Id>=0 && Id<songLists.size()){
            Artist=new String[songLists.get(Id).size()];
            for(int i=0;i<songLists.get(Id).size();i++)Artist[i]=songLists.get(Id).get(i).getArtist();
        }
        return Artist;
    }

    /**
     * Same range and clamping rules as getTitleList(int,int,int), reading artists.
     */
    public String[] getArtistList(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<songLists.size()){
            if(EndCount>songLists.get(Id).size())EndCount=songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<songLists.get(Id).size());i++){
                    R[i]=songLists.get(Id).get(StartCount+i).getArtist();
                }
            }
        }
        return R;
    }
    /**
     * Same whole-album rules as getTitleList(int), reading album names, which within one group all
     * equal songAlbumList entry Id.
     */
    public String[] getAlbumList(int Id){
        String[] Album=new String[0];
        if(Id>=0 && Id<songLists.size()){
            Album=new String[songLists.get(Id).size()];
            for(int i=0;i<songLists.get(Id).size();i++)Album[i]=songLists.get(Id).get(i).getAlbum();
        }
        return Album;
    }
    /**
     * Same range and clamping rules as getTitleList(int,int,int), reading album names.
     */
    public String[] getAlbumList(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<songLists.size()){
            if(EndCount>songLists.get(Id).size())EndCount=songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<songLists.get(Id).size());i++){
                    R[i]=songLists.get(Id).get(StartCount+i).getAlbum();
                }
            }
        }
        return R;
    }
    /**
     * Same whole-album rules as getTitleList(int), reading file paths.
     */
    public String[] getUrlList(int Id){
        String[] Url=new String[0];
        if(Id>=0 && Id<songLists.size()){
            Url=new String[songLists.get(Id).size()];
            for(int i=0;i<songLists.get(Id).size();i++)Url[i]=songLists.get(Id).get(i).getUrl();
        }
        return Url;
    }
    /**
     * Same range and clamping rules as getTitleList(int,int,int), reading file paths.
     */
    public String[] getUrlList(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<songLists.size()){
            if(EndCount>songLists.get(Id).size())EndCount=songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<songLists.get(Id).size());i++){
                    R[i]=songLists.get(Id).get(StartCount+i).getUrl();
                }
            }
        }
        return R;
    }
    /**
     * Same whole-album rules as getTitleList(int), reading MIME types.
     */
    public String[] getTypeList(int Id){
        String[] Type=new String[0];
        if(Id>=0 && Id<songLists.size()){
            Type=new String[songLists.get(Id).size()];
            for(int i=0;i<songLists.get(Id).size();i++)Type[i]=songLists.get(Id).get(i).getType();
        }
        return Type;
    }
    /**
     * Same range and clamping rules as getTitleList(int,int,int), reading MIME types.
     */
    public String[] getTypeList(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<songLists.size()){
            if(EndCount>songLists.get(Id).size())EndCount=songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<songLists.get(Id).size());i++){
                    R[i]=songLists.get(Id).get(StartCount+i).getType();
                }
            }
        }
        return R;
    }
    /**
     * Same whole-album rules as getTitleList(int), reading lengths in seconds.
     */
    public float[] getTimeList(int Id){
        float[] Time=new float[0];
        if(Id>=0 && Id<songLists.size()){
            Time=new float[songLists.get(Id).size()];
            for(int i=0;i<songLists.get(Id).size();i++)Time[i]=songLists.get(Id).get(i).getTime();
        }
        return Time;
    }
    /**
     * Same range and clamping rules as getTitleList(int,int,int), reading lengths in seconds.
     */
    public float[] getTimeList(int Id,int StartCount,int EndCount){
        float[] R=new float[0];
        if(Id>=0 && Id<songLists.size()){
            if(EndCount>songLists.get(Id).size())EndCount=songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount){
                R=new float[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<songLists.get(Id).size());i++){
                    R[i]=songLists.get(Id).get(StartCount+i).getTime();
                }
            }
        }
        return R;
    }
    /**
     * Walks the album in insertion order and returns the first non-null photo; if every song
     * returns null the result is an empty array.
     */
    public byte[] getAlbumPhoto(int AlbumId){
        byte[] photo=new byte[0];
        if(AlbumId<0 || AlbumId>=songLists.size()){
            return new byte[0];
        }
        for(int i=0;i<songLists.get(AlbumId).size();i++){
            photo=songLists.get(AlbumId).get(i).getPhoto();
            if(photo!=null)return photo;
        }
        return new byte[0];
    }

    /**
     * Like getAlbumPhoto but inspects at most limit songs: with limit 3 on a 10-song album only
     * positions 0 to 2 are tried, and a limit of 0 or less returns an empty array at once.
     */
    public byte[] getAlbumPhoto_limit(int AlbumId,int limit){
        byte[] photo=new byte[0];
        if(AlbumId<0 || AlbumId>=songLists.size()){
            return new byte[0];
        }
        int MaxCount=songLists.get(AlbumId).size();
        if(MaxCount>limit)MaxCount=limit;
        for(int i=0;i<MaxCount;i++){
            photo=songLists.get(AlbumId).get(i).getPhoto();
            if(photo!=null)return photo;
        }
        return new byte[0];
    }

    /**
     * Folder counterpart of the album range getter: Id indexes Folder_songLists, FolderList and
     * FolderPathList, with the same clamping, so (Id, 0, 1000) returns every title in that folder.
     */
    public String[] getTitleList_Folder(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<Folder_songLists.size()){
            if(EndCount>Folder_songLists.get(Id).size())EndCount=Folder_songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<Folder_songLists.get(Id).size());i++){
                    R[i]=Folder_songLists.get(Id).get(StartCount+i).getTitle();
                }
            }
        }
        return R;
    }
    /**
     * Same folder range rules as getTitleList_Folder, reading artists.
     */
    public String[] getArtistList_Folder(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<Folder_songLists.size()){
            if(EndCount>Folder_songLists.get(Id).size())EndCount=Folder_songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<Folder_songLists.get(Id).size());i++){
                    R[i]=Folder_songLists.get(Id).get(StartCount+i).getArtist();
                }
            }
        }
        return R;
    }
    /**
     * Same folder range rules as getTitleList_Folder, reading album names.
     */
    public String[] getAlbumList_Folder(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<Folder_songLists.size()){
            if(EndCount>Folder_songLists.get(Id).size())EndCount=Folder_songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<Folder_songLists.get(Id).size());i++){
                    R[i]=Folder_songLists.get(Id).get(StartCount+i).getAlbum();
                }
            }
        }
        return R;
    }
    /**
     * Same folder range rules as getTitleList_Folder, reading file paths.
     */
    public String[] getUrlList_Folder(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<Folder_songLists.size()){
            if(EndCount>Folder_songLists.get(Id).size())EndCount=Folder_songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<Folder_songLists.get(Id).size());i++){
                    R[i]=Folder_songLists.get(Id).get(StartCount+i).getUrl();
                }
            }
        }
        return R;
    }
    /**
     * Same folder range rules as getTitleList_Folder, reading MIME types.
     */
    public String[] getTypeList_Folder(int Id,int StartCount,int EndCount){
        String[] R=new String[0];
        if(Id>=0 && Id<Folder_songLists.size()){
            if(EndCount>Folder_songLists.get(Id).size())EndCount=Folder_songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount) {
                R=new String[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<Folder_songLists.get(Id).size());i++){
                    R[i]=Folder_songLists.get(Id).get(StartCount+i).getType();
                }
            }
        }
        return R;
    }
    /**
     * Same folder range rules as getTitleList_Folder, reading lengths in seconds.
     */
    public float[] getTimeList_Folder(int Id,int StartCount,int EndCount){
        float[] R=new float[0];
        if(Id>=0 && Id<Folder_songLists.size()){
            if(EndCount>Folder_songLists.get(Id).size())EndCount=Folder_songLists.get(Id).size();
            if(StartCount>=0 && StartCount<EndCount){
                R=new float[EndCount-StartCount];
                for(int i=0;i<R.length && (StartCount+i<Folder_songLists.get(Id).size());i++){
                    R[i]=Folder_songLists.get(Id).get(StartCount+i).getTime();
                }
            }
        }
        return R;
    }

    //search song
    public int searchSong(String sname){
        // Previous results are discarded, so songsList_search always reflects only this query.
        songsList_search.clear();
        // Both the query and each title are lowercased, so "LOVE" matches "Lovesong"; an empty
        // query is contained in every title and so matches every song.
        sname=sname.toLowerCase();
        for(int i=0;i<songs.size();i++){
            // Matches keep the order of the flat song list, and the whole list is searched, not
            // just the first 400.
            if(songs.get(i).getTitle().toLowerCase().contains(sname))songsList_search.add(songs.get(i));
        }
        // The count is returned, while the matches themselves are read from songsList_search.
        return songsList_search.size();
    }

    @Override
    public int getCount() {
        // Reports the full number of songs, not the 400 cap used by the whole-library array
        // getters.
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null; }
}
