/*
 * Three tabs over three ListViews: today's movies, upcoming movies and nearby cinemas. Each tab's
 * request and adapter are created lazily: onCreate builds only tab 0, and onClickTab builds tab 1
 * or the cinema tab the first time it is selected, using a null movieLists slot or a null
 * cinemaList as the not-yet-loaded mark. Each builder creates the request, wraps it in an adapter
 * that also handles clicks and scrolling, and starts the request in the background with the
 * adapter's afterFinishLoadingRunnable.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import cn.elritor.ListTabClickListener;
import cn.elritor.R;
import cn.elritor.jinterface.CinemaList;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.MovieList;
import cn.elritor.listadapter.CinemaAdapter;
import cn.elritor.listadapter.MovieListAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.widget.EventTab;

public class MovieListActivity extends Activity implements ListTabClickListener {
	
	private CinemaAdapter cinemaAdapter;
	
	private ListView cinemasListView;
	
	private Handler handler = new Handler();
	
	/**
	 * Indexed by tab, slot 0 for today and slot 1 for upcoming; a null slot means that tab has not
	 * loaded yet.
	 */
	private MovieList[] movieLists = new MovieList[2];
	
	private MovieListAdapter[] movieListAdapters = new MovieListAdapter[2];
	
	private CinemaList cinemaList = null;
	
	private ListView movieListViews[] = new ListView[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.movie_list);
		
		movieListViews[0] = (ListView)findViewById(R.id.today_movies_listview);
		
		movieListViews[1] = (ListView)findViewById(R.id.recent_movies_listview);
		
		cinemasListView = (ListView)findViewById(R.id.cinemas_listview);
		
		ActivityUtil.initBackBtn(this);
		
		// Built before the tab bar, so if initTabs selects tab 0 through onClickTab, movieLists[0]
		// is already set and no second request starts.
		createMovieAdapter(0);
		
		EventTab listviewTab = new EventTab(3, this);
		
		listviewTab.buttons[0] = (Button)findViewById(R.id.today_movie_btn);
		listviewTab.buttons[1] = (Button)findViewById(R.id.comming_movie_btn);
		listviewTab.buttons[2] = (Button)findViewById(R.id.near_cinema_btn);
		
		listviewTab.views[0] = movieListViews[0];
		listviewTab.views[1] = movieListViews[1];
		listviewTab.views[2] = cinemasListView;
		
		listviewTab.initTabs();
	}
	
	private void createMovieAdapter(int index) {
		ListView listView = movieListViews[index];
		movieLists[index] = new MovieList();
		// The tab index also serves as the list type sent with the request: 0 for today, 1 for
		// upcoming.
		movieLists[index].type = index;
		movieListAdapters[index] = new MovieListAdapter(movieLists[index], this, true, listView);
		
		listView.setAdapter(movieListAdapters[index]);
		
		listView.setOnItemClickListener(movieListAdapters[index]);
		listView.setOnScrollListener(movieListAdapters[index]);
		
		JInterfaceUtil.runInterfaceInNewThread(this, movieLists[index], handler, movieListAdapters[index].afterFinishLoadingRunnable);
	}
	
	private void createCinemaAdapter() {
		ListView listView = cinemasListView;
		cinemaList = new CinemaList();
		cinemaAdapter = new CinemaAdapter(cinemaList, this, true, listView);
		
		listView.setAdapter(cinemaAdapter);
		
		listView.setOnItemClickListener(cinemaAdapter);
		listView.setOnScrollListener(cinemaAdapter);
		
		JInterfaceUtil.runInterfaceInNewThread(this, cinemaList, handler, cinemaAdapter.afterFinishLoadingRunnable);
		
		// Sets the same listener a second time, as above.
		listView.setOnItemClickListener(cinemaAdapter);
	}

	@Override
	public void onClickTab(int newSelection, int oldSelection) {
		// Indexes 0 and 1 are movie tabs and any other index is the cinema tab. Example: switching
		// 0, 1, 0 loads tab 1 once and never reloads tab 0.
		if (newSelection <= 1) {
			if (movieLists[newSelection] == null) {
				createMovieAdapter(newSelection);
			}
		} else if (cinemaList == null) {	//newSelection == 2
			createCinemaAdapter();
		}
	}

}
