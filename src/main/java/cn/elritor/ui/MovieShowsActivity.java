/*
 * Lists the showings of one movie. It takes the movie id and name from the extras set by the
 * detail screen, builds a MovieShows request for that id, and binds a MovieShowsAdapter that also
 * handles item clicks and scrolling. The name is handed to the adapter, and the request runs in
 * the background, calling the adapter's afterFinishLoadingRunnable when done.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.MovieShows;
import cn.elritor.listadapter.MovieShowsAdapter;
import cn.elritor.util.ActivityUtil;

public class MovieShowsActivity extends Activity {
	
	private Handler handler = new Handler();
	
	private long movieId;
	
	private String movieName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.movie_shows);
		
		Intent intent = getIntent();
		// A missing id becomes -1 and a missing name becomes null; both are passed on to the
		// request and the adapter as they are.
		movieId = intent.getLongExtra("cn.elritor.movie.id", -1);
		movieName = intent.getStringExtra("cn.elritor.movie.name");
		
		ListView movieShowsListView = (ListView)findViewById(R.id.movie_shows_listview);
		
		ActivityUtil.initBackBtn(this);
		
		MovieShows movieShows = new MovieShows();
		movieShows.movieId = movieId;
		MovieShowsAdapter listAdapter = new MovieShowsAdapter(movieShows, this, true, movieShowsListView);
		listAdapter.movieName = movieName;
		
		movieShowsListView.setAdapter(listAdapter);
		movieShowsListView.setOnItemClickListener(listAdapter);
		movieShowsListView.setOnScrollListener(listAdapter);
		
		JInterfaceUtil.runInterfaceInNewThread(this, movieShows, handler, listAdapter.afterFinishLoadingRunnable);
	}

}
