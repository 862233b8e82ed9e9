package com.dalvevel.NoahBottle;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.unity3d.player.UnityPlayer;

/**
 * The song list screen that ShowSongList opens: one row for each title of the running
 * AndroidTool's song list. A tap tells Unity the row's index and closes the list.
 */
public class MusicList extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rows are getTitleList in its order, so a row's position is that song's index in the
		// list.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, AndroidTool.inst.getTitleList()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position goes straight after the name with no separator, so tapping the second row
		// sends "OnMessageEvent1".
		UnityPlayer.UnitySendMessage("AndroidManager", "Message", "OnMessageEvent" + position);
		finish();
	}
}
