/*
 * Hosts the game as a Unity activity and gives it Java methods to call: short sound effects loaded
 * from assets into a SoundPool, simple dialogs, and queries over the device's songs grouped by
 * album, by folder, by search result, or as one flat list. onCreate sets up the asset manager and
 * sound pool first, then either builds the song adapter or asks for storage permission. Every
 * music query goes through getMusicList, so the adapter is built on the first query made after
 * permission is granted, and queries return empty values until then. Sound calls share mLock, and
 * dialog and activity calls are posted to the UI thread so they can be made from other threads.
 */
package com.dalvevel.NoahBottle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;

import com.unity.dn.x;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class AndroidTool extends UnityPlayerActivity {
	/**
	 * Set in onCreate to the most recently created instance, so static callers reach the live
	 * activity; it stays null until the first onCreate.
	 */
	protected static AndroidTool inst;
	/**
	 * Null until getMusicList succeeds; every query method reads it only after getMusicList has
	 * returned true.
	 */
	SongAdapter songAdt ; //檔案資料庫

	/**
	 * Read and written only inside the synchronized getMusicList, so the check and the build
	 * happen as one step.
	 */
	private boolean isgetMusicList = false;
	private static final int REQUEST_EXTERNAL_STORAGE = 0;
	private boolean mPendingPermissionRequest = false;

	Context mContext = null;
    
    /**
     * Sets the same full-screen immersive flags as onResume, but on the decor view; onKeyDown
     * posts it after a volume key press.
     */
    private Runnable resetImmersive = new Runnable() {
        @Override
        @SuppressLint("NewApi")
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    };
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted
	 * through it, such as resetImmersive, run on the UI thread.
	 */
	private Handler mHandler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        x.r(this);
		super.onCreate(savedInstanceState);
		mContext = this;
		inst = this;

		// The asset manager and the sound pool must exist before register or SoundPlay can be
		// called, because both dereference these fields without a null check.
		mAssetMan = mContext.getAssets();
		SoundPoolInit();
		
		// Without permission the music list is not built here: the user is asked, and it is built
		// later, either from onRequestPermissionsResult or from the first query made after
		// permission is granted.
		if (!getPermission()) {
			mPendingPermissionRequest = true;
			// Request code 0 is the value onRequestPermissionsResult matches; results for any
			// other code are ignored there.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
		} else {
			getMusicList();
		}

	}
    
	/**
	 * Returns the device API level as an int, for example 19 on KitKat.
	 */
	public int GetAndroidSDKVer(){
		return Build.VERSION.SDK_INT;
	}
	/**
	 * True only while READ_EXTERNAL_STORAGE is granted; it is checked again on each call, so a
	 * grant made later in settings is picked up.
	 */
	public boolean getPermission() {
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Builds the song adapter at most once, on the first call made while storage permission is
	 * granted. Until then it returns false, and every query below returns 0, "" or an empty array,
	 * so callers never see a null adapter. A call from another thread while the adapter is being
	 * built waits for it instead of scanning the media store a second time.
	 */
	public synchronized boolean getMusicList() {
		if (!isgetMusicList) {
			if (getPermission()) {
				// The flag is set only once the adapter is built, so it is never set while songAdt
				// is still null. Later calls skip both the permission check and the rebuild.
				songAdt = new SongAdapter(this, new ArrayList<Song>(), getContentResolver());
				isgetMusicList = true;
			} else
				return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only one permission is requested, so only the first entry of each array is examined
		// below.
		if (requestCode == REQUEST_EXTERNAL_STORAGE) {
			mPendingPermissionRequest = true;

			if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getMusicList();
			} else {
				String CMessage = "The game must have [Storage] permission to get the music data in the phone, please open the permission to restart the app.";
				// The locale's full name is compared: zh_TW and zh_HK get the traditional text,
				// zh_CN and a plain zh the simplified one, and any other locale keeps the English
				// default.
				switch (Locale.getDefault().toString()) {
					case "zh_CN":
					case "zh":
						CMessage = "游戏必须开启[储存]权限，以获取手机内音乐资料，请开启权限重新启动APP";
						break;
					case "zh_TW":
					case "zh_HK":
						CMessage = "遊戲必須開啟[儲存]權限，以獲取手機內音樂資料，請開啟權限重新啟動APP";
						break;
					default:
						break;
				}

				// Both buttons call finish, so a denial always closes the activity; the user has
				// to grant the permission in settings and start the app again.
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setMessage(CMessage).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create();
				dialog.show();
			}
		}
	}
	
	/**
	 * MakeDialog builds views, so it is posted to the UI thread; the parameters are final so the
	 * anonymous Runnable can capture them.
	 */
	protected void PopUp(final String title, final String content) {
	    runOnUiThread(new Runnable() {
	        public void run() {
	        	MakeDialog(title, content);
	        }
	    });
	}
	/**
	 * Behaves exactly like PopUp: it posts the same MakeDialog call to the UI thread.
	 */
	protected void HelloWorld(final String title, final String content) {
	    runOnUiThread(new Runnable() {
	        public void run() {
	        	MakeDialog(title, content);
	        }
	    });
	}

	@Override @SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
        // The immersive sticky flag exists only from API 19, so older devices keep their default
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int newUiOptions = 
            		View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    ;
         	// Applied to the content view here, while resetImmersive applies the same flags to the
         	// decor view.
         	findViewById(android.R.id.content).setSystemUiVisibility(newUiOptions);
        }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	// Back and every key except volume up and down schedule nothing; the event is always
	    	// passed on to super, so the volume still changes.
	    	if(keyCode != KeyEvent.KEYCODE_BACK)
	    	    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	    			// Runs resetImmersive 500 ms after the key press; each press posts another
	    			// run, and each run sets the same flags.
	    			mHandler.postDelayed(resetImmersive, 500);
	    		}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Must run on the UI thread, which PopUp and HelloWorld ensure. The dialog cannot be
     * cancelled, and OK has no listener, so it only dismisses. show returns at once, so the Unity
     * message below is sent when the dialog appears, not when OK is pressed.
     */
    public void MakeDialog(String title, String content) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(content).setCancelable(false)
				.setPositiveButton("OK", null);
		builder.show();
		UnityPlayer.UnitySendMessage("AndroidManager", "Message", "OnMessageEventOK!");
    }

//===================================================================================
// [音效]
//===================================================================================
	private SoundPool soundPool;
	/**
	 * Used for both channels by the one-argument SoundPlay; SoundPool expects 0.0 to 1.0, and 1.0
	 * is full volume.
	 */
	private float SEVolume = 1.0f;// 设置音量
	private AssetManager mAssetMan;
	/**
	 * Held by register and every SoundPlay overload, so loads and plays on the shared pool do not
	 * interleave.
	 */
	private final Object mLock = new Object();
    @SuppressLint("NewApi")
    private void SoundPoolInit(){
        // Both branches allow 130 simultaneous streams on the music stream type; API 21 and later
        // must use the builder, older versions the constructor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder builder= new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(130);
            //AudioAttributes是一个封装音频各种属性的类
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
             soundPool = builder.build();
        }else {
            /**
             * 第一个参数：同时播放数量
             * 第二个参数：音频流类型
             * 第三个参数：音频的质量，目前无效参数，系统并没有处理，将会被系统忽略
             */
            soundPool = new SoundPool(130, AudioManager.STREAM_MUSIC, 1);
        }
    }
	/**
	 * soundFile is a path inside the APK assets. It returns -1 when the asset cannot be opened,
	 * which never collides with a SoundPool sample id, as those are positive.
	 */
	public int register(String soundFile){
		synchronized(mLock) {
			AssetFileDescriptor afd;
	    	try {
				afd = mAssetMan.openFd(soundFile);
			} catch (IOException e) {
				return -1;
			}
	    	// Priority 1 is the load priority that SoundPool passes through. The returned id is
	    	// what the SoundPlay overloads take. SoundPool keeps its own copy of the descriptor, so
	    	// ours is closed once the load call returns.
	    	int id = soundPool.load(afd, 1);//返回音乐ID
	    	try {
				// A failure to close is ignored, and the id from the load is still returned.
				afd.close();
			} catch (IOException e) {
			}
	    	return id;
		}
    }
	/**
	 * Loads from a file-system path instead of the assets; the id comes from the same pool, so
	 * SoundPlay accepts it.
	 */
	public int register_external(String path){
		return soundPool.load(path, 1);//返回音乐ID
    }	
	/**
	 * Plays once (loop 0) at normal speed (rate 1) with priority 1, at SEVolume on both channels.
	 * Returns the stream id, or 0 if the sound could not be played.
	 */
	public int SoundPlay(int soundId){
		synchronized(mLock) {//返回播放音乐ID
			return soundPool.play(soundId, SEVolume, SEVolume, 1, 0, 1);
		}
	}
	/**
	 * Volume is used on both channels for this play only; SEVolume is left unchanged.
	 */
	public int SoundPlay(int soundId, float Volume){
		synchronized(mLock) {//返回播放音乐ID
			return soundPool.play(soundId, Volume, Volume, 1, 0, 1);
		}
	}
	/**
	 * Passes every argument straight to SoundPool: loop -1 repeats forever, a loop of n plays n
	 * extra times, and rate ranges from 0.5 to 2.0.
	 */
	public int SoundPlay(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate){
		synchronized(mLock) {//返回播放音乐ID
			return soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
		}
	}
	/**
	 * Takes effect only for later plays through the one-argument SoundPlay; streams already
	 * playing keep their volume.
	 */
	void SetSEVolume(float Volume){
		SEVolume = Volume;
	}
	/**
	 * Once released, the pool cannot load or play again, and nothing in this class creates a new
	 * one.
	 */
	void SoundPool_release(){
		soundPool.release();
	}

//===================================================================================
// [音樂]
//===================================================================================

	
	public int getAlbumCount(){
		// Album count is the size of songAlbumList; without permission it is 0.
		if(getMusicList())
			return songAdt.songAlbumList.size();
		return 0;
	}
	/**
	 * Id indexes songLists, which is read in step with songAlbumList; an id out of range gives 0.
	 */
	public int getSongCount_Album(int Id){
		if(getMusicList())
			if(Id >= 0 && Id < songAdt.songLists.size())
				return songAdt.songLists.get(Id).size();
		return 0;
	}
	public String getAlbumName(int AlbumId){
		if(getMusicList())
			if(AlbumId >= 0 && AlbumId < songAdt.songAlbumList.size())
				return songAdt.songAlbumList.get(AlbumId);
		return "";
	}
	public String[] getAlbumNameList(){
		String[] R;
		if(getMusicList()){
			// Copies the names into a new array, so the caller cannot change the adapter's list.
			R = new String[songAdt.songAlbumList.size()];
			for(int i = 0; i < R.length; i++)
				R[i] = songAdt.songAlbumList.get(i);
		}else
			R = new String[0];
		return R;
	}
	/**
	 * Returns names in the half-open window [StartCount, EndCount). With 5 albums, (3, 10) clamps
	 * EndCount to 5 and returns entries 3 and 4; (5, 10) and any negative StartCount return an
	 * empty array.
	 */
	public String[] getAlbumNameList_C(int StartCount, int EndCount){
		String[] R;
		if(getMusicList()){
			if(EndCount > songAdt.songAlbumList.size())EndCount = songAdt.songAlbumList.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new String[0];
			}
			R = new String[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.songAlbumList.size())break;
				R[i] = songAdt.songAlbumList.get(StartCount + i);
			}
		}else
			R = new String[0];
		return R;
	}
	
	/**
	 * AlbumId is passed on unchecked, so SongAdapter decides what an out-of-range id returns.
	 */
	public String[] getTitleList_Album(int AlbumId){
		if(getMusicList())
			return songAdt.getTitleList(AlbumId);
		return new String[0];
	}
	/**
	 * Each _C variant passes the window to the adapter, so the caller can fetch a long album in
	 * pages.
	 */
	public String[] getTitleList_Album_C(int AlbumId,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getTitleList(AlbumId,StartCount,EndCount);
		return new String[0];
	}
	public String[] getArtistList_Album(int AlbumId){
		if(getMusicList())
			return songAdt.getArtistList(AlbumId);
		return new String[0];
	}
	public String[] getArtistList_Album_C(int AlbumId,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getArtistList(AlbumId,StartCount,EndCount);
		return new String[0];
	}
	public String[] getAlbumList_Album(int AlbumId){
		if(getMusicList())
			return songAdt.getAlbumList(AlbumId);
		return new String[0];
	}
	public String[] getAlbumList_Album_C(int AlbumId,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getAlbumList(AlbumId,StartCount,EndCount);
		return new String[0];
	}
	public String[] getUrlList_Album(int AlbumId){
		if(getMusicList())
			return songAdt.getUrlList(AlbumId);
		return new String[0];
	}
	public String[] getUrlList_Album_C(int AlbumId,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getUrlList(AlbumId,StartCount,EndCount);
		return new String[0];
	}
	public String[] getTypeList_Album(int AlbumId){
		if(getMusicList())
			return songAdt.getTypeList(AlbumId);
		return new String[0];
	}
	public String[] getTypeList_Album_C(int AlbumId,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getTypeList(AlbumId,StartCount,EndCount);
		return new String[0];
	}
	public float[] getTimeList_Album(int AlbumId){
		if(getMusicList())
			return songAdt.getTimeList(AlbumId);
		return new float[0];
	}
	public float[] getTimeList_Album_C(int AlbumId,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getTimeList(AlbumId,StartCount,EndCount);
		return new float[0];
	}
	public byte[] getPhoto_Album(int AlbumId){
		if(getMusicList())
			return songAdt.getAlbumPhoto(AlbumId);
		return new byte[0];
	}
	/**
	 * limit is passed unchanged to getAlbumPhoto_limit.
	 */
	public byte[] getPhoto_Album_limit(int AlbumId,int limit){
		if(getMusicList())
			return songAdt.getAlbumPhoto_limit(AlbumId,limit);
		return new byte[0];
	}
	
	/**
	 * Folder queries use one folder id across FolderList, FolderPathList and Folder_songLists.
	 */
	public int getFolderCount(){
		if(getMusicList())
			return songAdt.FolderList.size();
		return 0;
	}
	/**
	 * Any Id outside Folder_songLists gives 0 instead of an exception.
	 */
	public int getSongCount_Folder(int Id){
		if(getMusicList())
			if(Id >= 0 && Id < songAdt.Folder_songLists.size())
				return songAdt.Folder_songLists.get(Id).size();
		return 0;
	}
	/**
	 * Returns "" for an Id out of range or when permission is missing.
	 */
	public String getFolderPath(int Id){
		if(getMusicList())
			if(Id >= 0 && Id < songAdt.FolderPathList.size())
				return songAdt.FolderPathList.get(Id);
		return "";
	}
	public String getFolderName(int Id){
		if(getMusicList())
			if(Id >= 0 && Id < songAdt.FolderList.size())
				return songAdt.FolderList.get(Id);
		return "";
	}
	/**
	 * Uses the same clamping as getAlbumNameList_C, but over FolderList.
	 */
	public String[] getFolderNameList(int StartCount, int EndCount){
		String[] R;
		if(getMusicList()){
			if(EndCount > songAdt.FolderList.size())EndCount = songAdt.FolderList.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new String[0];
			}
			R = new String[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.FolderList.size())break;
				R[i] = songAdt.FolderList.get(StartCount + i);
			}
		}else
			R = new String[0];
		return R;
	}
	
	/**
	 * Folder song fields are available only as windows; no unbounded folder variant is provided.
	 */
	public String[] getTitleList_Folder(int Id,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getTitleList_Folder(Id,StartCount,EndCount);
		return new String[0];
	}
	public String[] getArtistList_Folder(int Id,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getArtistList_Folder(Id,StartCount,EndCount);
		return new String[0];
	}
	public String[] getAlbumList_Folder(int Id,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getAlbumList_Folder(Id,StartCount,EndCount);
		return new String[0];
	}
	public String[] getUrlList_Folder(int Id,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getUrlList_Folder(Id,StartCount,EndCount);
		return new String[0];
	}
	public String[] getTypeList_Folder(int Id,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getTypeList_Folder(Id,StartCount,EndCount);
		return new String[0];
	}
	public float[] getTimeList_Folder(int Id,int StartCount, int EndCount){
		if(getMusicList())
			return songAdt.getTimeList_Folder(Id,StartCount,EndCount);
		return new float[0];
	}	
	
	
    /**
     * indexOf returns the first album with that name, or -1; a name that is not found fails the
     * range check and gives 0.
     */
    public int getSongCount_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			if(AlbumId >= 0 && AlbumId < songAdt.songLists.size())
				return songAdt.songLists.get(AlbumId).size();
		}
		return 0;
	}
    /**
     * A name that is not found gives AlbumId -1, which is passed on to the adapter unchanged.
     */
    public String[] getTitleList_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			return songAdt.getTitleList(AlbumId);
		}
		return new String[0];
	}
	public String[] getArtistList_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			return songAdt.getArtistList(AlbumId);
		}
		return new String[0];
	}
	public String[] getAlbumList_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			return songAdt.getAlbumList(AlbumId);
		}
		return new String[0];
	}
	public String[] getUrlList_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			return songAdt.getUrlList(AlbumId);
		}
		return new String[0];
	}
	public String[] getTypeList_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			return songAdt.getTypeList(AlbumId);
		}
		return new String[0];
	}
	public float[] getTimeList_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			return songAdt.getTimeList(AlbumId);
		}
		return new float[0];
	}
	public byte[] getPhoto_Album(String AlbumName){
		if(getMusicList()){
			int AlbumId = songAdt.songAlbumList.indexOf(AlbumName);
			return songAdt.getAlbumPhoto(AlbumId);
		}
		return new byte[0];
	}


	/**
	 * Returns the adapter's search result, or 0 without permission.
	 */
	public int SearchSong(String Searchname){
		if(getMusicList())
			return songAdt.searchSong(Searchname);
		return 0;
	}

	/**
	 * Each _Search getter pages through songsList_search with the same window and clamping as
	 * getAlbumNameList_C, taking one field from each matched Song.
	 */
	public String[] getAlbum_Search(int StartCount, int EndCount){
		String[] R;
		if(getMusicList()){
			if(EndCount > songAdt.songsList_search.size())EndCount = songAdt.songsList_search.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new String[0];
			}
			R = new String[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.songsList_search.size())break;
				R[i] = songAdt.songsList_search.get(StartCount + i).getAlbum();
			}
		}else
			R = new String[0];
		return R;
	}
	public String[] getTitle_Search(int StartCount, int EndCount){
		String[] R;
		if(getMusicList()){
			if(EndCount > songAdt.songsList_search.size())EndCount = songAdt.songsList_search.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new String[0];
			}
			R = new String[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.songsList_search.size())break;
				R[i] = songAdt.songsList_search.get(StartCount + i).getTitle();
			}
		}else
			R = new String[0];
		return R;
	}
	public String[] getArtist_Search(int StartCount, int EndCount){
		String[] R;
		if(getMusicList()){
			if(EndCount > songAdt.songsList_search.size())EndCount = songAdt.songsList_search.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new String[0];
			}
			R = new String[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.songsList_search.size())break;
				R[i] = songAdt.songsList_search.get(StartCount + i).getArtist();
			}
		}else
			R = new String[0];
		return R;
	}
	public String[] getUrl_Search(int StartCount, int EndCount){
		String[] R;
		if(getMusicList()){
			if(EndCount > songAdt.songsList_search.size())EndCount = songAdt.songsList_search.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new String[0];
			}
			R = new String[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.songsList_search.size())break;
				R[i] = songAdt.songsList_search.get(StartCount + i).getUrl();
			}
		}else
			R = new String[0];
		return R;
	}
	public String[] getType_Search(int StartCount, int EndCount){
		String[] R;
		if(getMusicList()){
			if(EndCount > songAdt.songsList_search.size())EndCount = songAdt.songsList_search.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new String[0];
			}
			R = new String[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.songsList_search.size())break;
				R[i] = songAdt.songsList_search.get(StartCount + i).getType();
			}
		}else
			R = new String[0];
		return R;
	}
	/**
	 * Returns durations as floats, with the same window rules as the string getters.
	 */
	public float[] getTime_Search(int StartCount, int EndCount){
		float[] R;
		if(getMusicList()){
			if(EndCount > songAdt.songsList_search.size())EndCount = songAdt.songsList_search.size();
			if(!(StartCount >= 0 && StartCount < EndCount)){
				return new float[0];
			}
			R = new float[EndCount - StartCount];
			for(int i = 0; i < R.length; i++){
				if(StartCount + i >= songAdt.songsList_search.size())break;
				R[i] = songAdt.songsList_search.get(StartCount + i).getTime();
			}
		}else
			R = new float[0];
		return R;
	}
	
	
	
	/**
	 * Counts the adapter's full song list, regardless of albums and folders.
	 */
	public int getSongCount(){
		if(getMusicList())
			return songAdt.songs.size();
		return 0;
	}
	public String[] getTitleList(){
		if(getMusicList())
			return songAdt.getTitleList();
		return new String[0];
	}
	public String[] getArtistList(){
		if(getMusicList())
			return songAdt.getArtistList();
		return new String[0];
	}
	public String[] getAlbumList(){
		if(getMusicList())
			return songAdt.getAlbumList();
		return new String[0];
	}
	public String[] getUrlList(){
		if(getMusicList())
			return songAdt.getUrlList();
		return new String[0];
	}
	public String[] getTypeList(){
		if(getMusicList())
			return songAdt.getTypeList();
		return new String[0];
	}
	public float[] getTimeList(){
		if(getMusicList())
			return songAdt.getTimeList();
		return new float[0];
	}
	/**
	 * Pid is passed unchecked to getPhoto; without permission an empty array is returned.
	 */
	public byte[] getPhoto(int Pid){
		if(getMusicList())
			return songAdt.getPhoto(Pid);
		return new byte[0];
	}

	
	/**
	 * Tells the Unity AndroidManager object first, then starts MusicList from the calling thread.
	 */
	public void ShowSongList(){
		UnityPlayer.UnitySendMessage("AndroidManager", "Message", "OnMessageEvent-1");
		Intent myIntent = new Intent(mContext, MusicList.class);
		startActivity(myIntent);
	}
	/**
	 * Sends the same message from the calling thread, but starts MusicList on the UI thread, so it
	 * can be called from a non-UI thread.
	 */
	public void ShowSongList2(){
		UnityPlayer.UnitySendMessage("AndroidManager", "Message", "OnMessageEvent-1");
		runOnUiThread(new Runnable() {
	        public void run() {
	    		Intent myIntent = new Intent(mContext, MusicList.class);
	    		mContext.startActivity(myIntent);
	        }
	    });
	}
}
