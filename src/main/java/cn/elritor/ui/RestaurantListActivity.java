/*
 * Lists restaurants under four tabs, plus a search mode that replaces the tabs with a single
 * result list. Each tab owns a RestaurantList query and a RestaurantListAdapter at the same array
 * index. Both are created lazily: onCreate builds only the initially selected tab, and onClickTab
 * builds and loads any other tab on its first visit. refreshList resets a tab's query to page one
 * and runs it in the background. The search commit button creates the shared search query the
 * first time and resets it on later uses. The activity closes at once when no location fix exists
 * yet.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.elritor.ListTabClickListener;
import cn.elritor.R;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.RestaurantList;
import cn.elritor.jinterface.SearchRestaurantList;
import cn.elritor.listadapter.RestaurantListAdapter;
import cn.elritor.listadapter.SearchRestaurantListAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;
import cn.elritor.widget.EventTab;

public class RestaurantListActivity extends Activity implements
        ListTabClickListener {

    private Handler handler = new Handler();

    private EventTab listviewTab;
    /**
     * Indexed by tab position 0 to 3, matching listviewTab.views. Each entry stays null until
     * initListAdapter fills it.
     */
    private RestaurantList[] locationLists = new RestaurantList[4];
    private RestaurantListAdapter[] listAdapters = new RestaurantListAdapter[4];
    private SearchRestaurantListAdapter searchListAdapter = null;
    private SearchRestaurantList searchRestaurantList = null;

    private EditText searchEdit;
    private ListView searchListView;

    /**
     * True while the search UI is shown; it blocks both the refresh button and reopening the
     * search.
     */
    public boolean searchActive = false;

    private View tabSearchLayout;
    private View tabBtnLayout;

    /**
     * Optional key from the intent; when present, onCreate runs the search automatically at its
     * end.
     */
    private String initSearchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A zero in either coordinate is treated as no fix yet. The return skips all the layout
        // and loading work that follows.
        if (UserUtil.adjustedLatitude == 0 || UserUtil.adjustedLongitude == 0) {
            Toast.makeText(this, "正在定位中，请稍后再试...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initSearchKey = this.getIntent().getStringExtra(
                "cn.elritor.restaurant.key");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.setContentWithFrameWithStart(this, handler,
                R.layout.restaurant_list);

        // The EventTab reports tab clicks to onClickTab. All of its buttons and views must be
        // assigned before initTabs is called.
        listviewTab = new EventTab(4, this);

        listviewTab.buttons[0] = (Button) findViewById(R.id.editor_recommendation_btn);
        listviewTab.buttons[1] = (Button) findViewById(R.id.sort_by_distance_btn);
        listviewTab.buttons[2] = (Button) findViewById(R.id.focus_collect_btn);
        listviewTab.buttons[3] = (Button) findViewById(R.id.my_collect_btn);

        listviewTab.views[0] = findViewById(R.id.editor_recommendation_listview);
        listviewTab.views[1] = findViewById(R.id.sort_by_distance_listview);
        listviewTab.views[2] = findViewById(R.id.focus_collect_listview);
        listviewTab.views[3] = findViewById(R.id.my_collect_listview);

        listviewTab.initTabs();
        // initListAdapter must come first, because refreshList dereferences both arrays at the
        // index. Passing false enables the empty-first-tab fallback in refreshList.
        initListAdapter(listviewTab.selection);
        refreshList(listviewTab.selection, false);
        ActivityUtil.initBackBtn(this);

        tabSearchLayout = findViewById(R.id.tab_search_layout);
        tabBtnLayout = findViewById(R.id.tab_btn_layout);

        View searchBtn = findViewById(R.id.search_btn);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        // Opening search hides the tab bar and all four lists. searchListView is assigned further
        // down in onCreate, which is before any click can happen.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchActive) {
                    searchActive = true;
                    tabSearchLayout.setVisibility(View.VISIBLE);
                    tabBtnLayout.setVisibility(View.GONE);
                    searchEdit.requestFocus();
                    searchListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 4; i++) {
                        listviewTab.views[i].setVisibility(View.GONE);
                    }
                }
            }
        });

        View refreshBtn = findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchActive) {
                    // A manual refresh counts as a user click, so an empty first tab stays
                    // selected instead of falling back.
                    refreshList(listviewTab.selection, true);
                }
            }
        });

        View closeSearchBtn = findViewById(R.id.close_search_btn);
        closeSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing search restores only the currently selected tab's list, leaving the
                // other three hidden.
                searchActive = false;
                searchListView.setVisibility(View.GONE);
                listviewTab.views[listviewTab.selection]
                        .setVisibility(View.VISIBLE);
                tabSearchLayout.setVisibility(View.GONE);
                tabBtnLayout.setVisibility(View.VISIBLE);

                ActivityUtil.hideInput(RestaurantListActivity.this, searchEdit);
            }
        });

        View searchCommitBtn = findViewById(R.id.search_commit_btn);
        searchListView = (ListView) findViewById(R.id.search_listview);
        searchCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first commit creates the query and its adapter. Later commits clear the old
                // results and show the loading state. Both paths then restart at page 1, using the
                // trimmed key, which is empty when the box is blank.
                if (searchRestaurantList == null) {
                    searchRestaurantList = new SearchRestaurantList();
                    searchListAdapter = new SearchRestaurantListAdapter(
                            searchRestaurantList, RestaurantListActivity.this,
                            true, searchListView);
                    searchListView.setAdapter(searchListAdapter);
                    searchListView.setOnItemClickListener(searchListAdapter);
                    searchListView.setOnScrollListener(searchListAdapter);
                } else {
                    searchRestaurantList.restaurants.clear();
                    searchListAdapter.loading = true;
                    searchListAdapter.notifyDataSetChanged();
                }
                searchRestaurantList.pageNumber = 1;
                searchRestaurantList.key = StringUtils.trimToEmpty(searchEdit.getEditableText().toString());
                JInterfaceUtil.runInterfaceInNewThread(
                        RestaurantListActivity.this, searchRestaurantList,
                        handler, searchListAdapter.afterFinishLoadingRunnable);
                ActivityUtil.hideInput(RestaurantListActivity.this, searchEdit);
            }
        });

        // Replays the same steps a user would take: open search, fill in the key, then commit.
        // Hiding the keyboard is delayed until after those steps.
        if (initSearchKey != null) {
            searchBtn.performClick();
            searchEdit.setText(initSearchKey);
            searchCommitBtn.performClick();
            ActivityUtil.delayHideInput(this, handler, searchEdit);
        }
    }

    /**
     * The query type is set to the tab index, so each tab's list type is tied to its button
     * position.
     */
    public void initListAdapter(int index) {
        locationLists[index] = new RestaurantList();
        locationLists[index].type = index;

        ListView listview = (ListView) listviewTab.views[index];
        listAdapters[index] = new RestaurantListAdapter(locationLists[index],
                this, true, listview, TrendUtil.RESTAURANT_COLLECT_TYPE);
        listview.setAdapter(listAdapters[index]);

        listview.setOnItemClickListener(listAdapters[index]);
        listview.setOnScrollListener(listAdapters[index]);
    }

    @Override
    public void onClickTab(int newSelection, int oldSelection) {
        // Only the first visit to a tab creates and loads it; later visits keep the existing
        // results without reloading.
        if (listAdapters[newSelection] == null) {
            initListAdapter(newSelection);
            refreshList(newSelection, true);
        }
    }

    /**
     * Requires initListAdapter to have run for this index. It clears any old rows, shows loading,
     * and fetches page one in the background.
     */
    public void refreshList(final int index, final boolean userClicked) {

        locationLists[index].type = index;
        locationLists[index].pageNumber = 1;
        // The restaurants list can still be null before the first load, so it is cleared only when
        // it exists.
        if (locationLists[index].restaurants != null) {
            locationLists[index].restaurants.clear();
        }
        listAdapters[index].loading = true;
        listAdapters[index].notifyDataSetChanged();

        JInterfaceUtil.runInterfaceInNewThread(this, locationLists[index],
                handler, new Runnable() {
                    @Override
                    public void run() {
                        // An empty first tab on automatic load falls back to the distance tab
                        if (!userClicked && index == 0
                                && locationLists[index].restaurants.size() == 0) {
                            // The adapter's own completion runnable is skipped on this path, so
                            // the loading flag is turned off by hand before switching tabs.
                            listAdapters[index].loading = false;
                            listAdapters[index].notifyDataSetChanged();
                            listviewTab.switchTo(1, 0);
                        } else {
                            // Every other result, including an empty tab the user asked for,
                            // finishes through the adapter's normal completion.
                            listAdapters[index].afterFinishLoadingRunnable
                                    .run();
                        }
                    }
                });

    }

}
