/*
 * Shows the comments of one astro sign. The select button toggles a row of sign images, and
 * picking one hides the row and calls showAstro. Each call to showAstro builds a new request and
 * adapter, so the previous sign's paging state is dropped. The first sign comes from the intent
 * extra and defaults to UserUtil.myAstro.
 */
package cn.elritor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import cn.elritor.R;
import cn.elritor.jinterface.GetAstroComment;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.AstroCommentAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AstroUtil;
import cn.elritor.util.UserUtil;

/**
 * 星座：一个星座的评论，可换星座。从星座动态打开时 cn.elritor.astro.target.id 是星座下标，否则是自己的星座。
 */
public class AstroActivity extends FragmentActivity {
	/**
	 * Index i is the sign number passed to showAstro, which also indexes
	 * AstroUtil.ASTRO_NAME_ARRAY. There are 12 entries, so valid signs are 0 to 11.
	 */
	private static final int[] ASTRO_IMAGES = { R.drawable.astro0, R.drawable.astro1, R.drawable.astro2,
			R.drawable.astro3, R.drawable.astro4, R.drawable.astro5, R.drawable.astro6, R.drawable.astro7,
			R.drawable.astro8, R.drawable.astro9, R.drawable.astro10, R.drawable.astro11 };

	private Handler handler = new Handler();
	private ListView listview;
	private ViewGroup selectLayout;
	private ImageView selectBtn;
	GetAstroComment getAstroComment;
	AstroCommentAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.astro);
		ActivityUtil.initBackBtn(this);

		listview = (ListView) findViewById(R.id.listview);
		selectLayout = (ViewGroup) findViewById(R.id.astro_select_layout);
		selectBtn = (ImageView) findViewById(R.id.select_btn);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectLayout.setVisibility(selectLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		for (int i = 0; i < ASTRO_IMAGES.length; i++) {
			// The loop index is copied into a final local so that the anonymous listener can
			// capture it.
			final int astro = i;
			ImageView image = new ImageView(this);
			image.setImageResource(ASTRO_IMAGES[i]);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectLayout.setVisibility(View.GONE);
					showAstro(astro);
				}
			});
			selectLayout.addView(image);
		}

		// The extra is read as a long and cast to int. A value outside 0 to 11 would throw in
		// showAstro when it indexes the arrays.
		showAstro((int) getIntent().getLongExtra(ActivityUtil.ASTRO_TARGET_ID_KEY, UserUtil.myAstro));
	}

	/** Shows the sign and loads the first page of its comments, with a request and adapter of its own. */
	private void showAstro(int astro) {
		ActivityUtil.assignStringField(this, R.id.astro_tab_text, AstroUtil.ASTRO_NAME_ARRAY[astro]);
		selectBtn.setImageResource(ASTRO_IMAGES[astro]);

		getAstroComment = new GetAstroComment();
		getAstroComment.targetType = (long) astro;
		// The adapter starts with loading set to true, so the list shows only the loading row
		// until the first page's runnable clears it.
		adapter = new AstroCommentAdapter(getAstroComment, this, true, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(adapter);
		listview.setOnScrollListener(adapter);
		// The first page is fetched here rather than by the adapter. Its finishing runnable clears
		// loading and redraws the new adapter.
		JInterfaceUtil.runInterfaceInNewThread(this, getAstroComment, handler, adapter.afterFinishLoadingRunnable);
	}
}
