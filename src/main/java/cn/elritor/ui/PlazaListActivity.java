package cn.elritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.PlazaList;
import cn.elritor.listadapter.PlazaListAdapter;
import cn.elritor.util.ActivityUtil;

/**
 * The plazas near the location fix, nearest first and paged; a row opens the plaza. Opened by the
 * start menu's plaza icon.
 */
public class PlazaListActivity extends Activity {

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.setContentWithFrameWithStart(this, handler,
                R.layout.discount_list);
        ActivityUtil.initBackBtn(this);

        PlazaList plazaList = new PlazaList();
        ListView listview = (ListView) findViewById(R.id.plaza_listview);
        // 0 is the plaza's collect type (PlazaDetailActivity's collect button).
        PlazaListAdapter adapter = new PlazaListAdapter(plazaList, this, true,
                listview, 0);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(adapter);
        listview.setOnScrollListener(adapter);

        // The first page is requested at once, and the adapter's runnable runs when it finishes.
        JInterfaceUtil.runInterfaceInNewThread(this, plazaList, handler,
                adapter.afterFinishLoadingRunnable);
    }

}
