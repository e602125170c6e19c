/*
 * Shows a grid of friends. onCreate starts a FindFriends request on a background thread through
 * JInterfaceUtil, then binds an ITaGridAdapter built over that same FindFriends object; when the
 * request finishes, refreshGridRunnable tells the adapter its data changed so the grid redraws.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.GridView;

import cn.elritor.ITaGridAdapter;
import cn.elritor.R;
import cn.elritor.jinterface.FindFriends;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.util.ActivityUtil;

public class ITaActivity extends Activity {
	
	private ITaGridAdapter gridAdapter;
	
	private GridView gridView;
	
	private Handler handler = new Handler();
	
	private FindFriends findFriends;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ita);
		
		// 构建好友ID gridView
		findFriends = new FindFriends();
		JInterfaceUtil.runInterfaceInNewThread(this, findFriends, handler, refreshGridRunnable);
		
		gridView = (GridView)findViewById(R.id.grid);
		gridAdapter = new ITaGridAdapter(findFriends, this);
		gridView.setAdapter(gridAdapter);
		
		ActivityUtil.initBackBtn(this);
	}
	
	/**
	 * Handed to runInterfaceInNewThread with this activity's handler. It only notifies the
	 * adapter, which was constructed over findFriends.
	 */
	final Runnable refreshGridRunnable = new Runnable() {

		@Override
		public void run() {
			gridAdapter.notifyDataSetChanged();
		}
		
	};

}
