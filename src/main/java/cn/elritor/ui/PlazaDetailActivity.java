/*
 * Shows one plaza's detail screen. It first loads the plaza record in the background behind a
 * cancelable progress dialog, and only when that succeeds does it build the views. Those views are
 * the header, an optional recommend tab, the paged comment list, and the address, phone, price and
 * collect-count fields. The activity also serves as the share-text source and collect-state holder
 * for the shared button helpers, and it reloads comments when a new one is posted.
 */
package cn.elritor.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.ViewTab;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.GetPlazaDetail;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.DetailTrendAdapter;
import cn.elritor.listadapter.PlazaDetailListAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.Collectable;
import cn.elritor.util.FormatUtil;
import cn.elritor.util.Sharable;
import cn.elritor.util.SharableUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;

public class PlazaDetailActivity extends FragmentActivity implements Sharable, Collectable {
	/**
	 * Shown as the recommendation text whenever the loaded description is blank.
	 */
	public static final String DEFAULT_DESCRIPTION = "还没有推荐语，好的评论有可能被采纳为推荐语，赶快评论吧！";
	
	private ListView commentListView = null;
	private ListView recommendListView;
	private LinearLayout detailHeader;

	/**
	 * Created with the activity, so the background loaders use it to post results back to the UI
	 * thread.
	 */
	final Handler handler = new Handler();

	/**
	 * Plaza key from the launching intent, or -1 when the extra is absent; used for the detail,
	 * comments, collect and comment-create calls.
	 */
	private long id;
	public GetComment getComment;
	GetPlazaDetail getPlazaDetail;

	public DetailTrendAdapter commentAdapter;
	
	/**
	 * Local copy of the collect count, seeded from the loaded detail and then adjusted by
	 * setCollected so the label updates without a reload.
	 */
	private int collectCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.location_detail);
		// The restaurant's layout: its SMS button is the restaurant's alone.
		findViewById(R.id.send_sms_btn).setVisibility(View.GONE);

		Intent intent = this.getIntent();
		id = intent.getLongExtra("cn.elritor.plaza.id", -1);
		getPlazaDetail = new GetPlazaDetail();
		getPlazaDetail.id = id;

		// Cancelling the dialog closes the activity, so the user never sees an empty screen.
		ProgressDialog pd = ProgressDialog.show(PlazaDetailActivity.this, "", ActivityUtil.LOADING_TEXT, false, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PlazaDetailActivity.this.finish();
			}

		});
		// onSuccessLoaded reads the fields of getPlazaDetail, so it must only run from this
		// success callback.
		JInterfaceUtil.runInterfaceInNewThread(this, getPlazaDetail, handler, new JInterfaceListener() {
			@Override
			public void onSuccess() {
				onSuccessLoaded();

			}

			@Override
			public void onFail() {
				
				// Failure closes the screen quietly; only onError shows the load-failed toast
				// first.
				PlazaDetailActivity.this.finish();
			}

			@Override
			public void onError(int err) {
				Toast.makeText(getBaseContext(), ActivityUtil.LOAD_FAILED_TEXT, Toast.LENGTH_SHORT).show();
				PlazaDetailActivity.this.finish();
			}
		}, pd);
	}

	public void onSuccessLoaded() {
		View tabBtnLayout = findViewById(R.id.tab_btn_layout);
		commentListView = (ListView) findViewById(R.id.comment_listview);
		recommendListView = (ListView) findViewById(R.id.recommend_listview);
		detailHeader = (LinearLayout) this.getLayoutInflater().inflate(R.layout.location_detail_header, null);
		// The header is added before setAdapter on this list, which older ListView versions
		// require.
		commentListView.addHeaderView(detailHeader);
		// Tabs appear only when there are detail entries. With three entries, the recommend and
		// comment lists become a two-tab switcher. With null or empty details, the recommend list
		// and tab bar are hidden and only the comment list shows.
		if(getPlazaDetail.details!=null&&getPlazaDetail.details.size()>0){
			ViewTab detailTab=new ViewTab(2);
			detailTab.buttons[0]=(Button)findViewById(R.id.recommend_btn);
			detailTab.buttons[1]=(Button)findViewById(R.id.detail_btn);
			detailTab.views[0]=recommendListView;
			detailTab.views[1]=commentListView;
			detailTab.initTabs();
			tabBtnLayout.setVisibility(View.VISIBLE);
			PlazaDetailListAdapter detailListAdapter = new PlazaDetailListAdapter(getPlazaDetail, this);
			recommendListView.setAdapter(detailListAdapter);
		}else{
			recommendListView.setVisibility(View.GONE);
			tabBtnLayout.setVisibility(View.GONE);
		}

		// Comments are queried by the plaza comment type and the same id. The adapter also handles
		// item clicks and scrolling, and its runnable is called when each page finishes loading.
		getComment = new GetComment();
		getComment.type = TrendUtil.PLAZA_COMMENT_TYPE;
		getComment.targetId = id;
		commentAdapter = new DetailTrendAdapter(getComment, this, false, commentListView);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(commentAdapter);
		commentListView.setOnScrollListener(commentAdapter);
		JInterfaceUtil.runInterfaceInNewThread(this, getComment, handler, commentAdapter.afterFinishLoadingRunnable);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getPlazaDetail.name);

		ImageView imageView = (ImageView) findViewById(R.id.detail_image);
		AsyncImageLoader.getInstance().loadDrawable(getPlazaDetail.image, imageView, 0);

		ActivityUtil.initAddressLayout(this, getPlazaDetail.latitude, getPlazaDetail.longitude, getPlazaDetail.name, getPlazaDetail.address);
		ActivityUtil.initPhoneLayout(this, getPlazaDetail.phone);

		String description;
		if (StringUtils.isBlank(getPlazaDetail.description)) {
			description = DEFAULT_DESCRIPTION;
		} else {
			description = getPlazaDetail.description;
		}
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.location_detail_description, description, "<font color='#702541'>推荐语: </font>");
		ActivityUtil.calcAssignDistanceField(this, R.id.distance_text, getPlazaDetail.latitude, getPlazaDetail.longitude);
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.tag_text, getPlazaDetail.tag, "<font color='#702541'>标签: </font>");
		// A null server count is shown as 0 and used as the base for later collect toggles.
		collectCount=getPlazaDetail.collectCount==null?0:getPlazaDetail.collectCount;
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.collect_count_text, Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");

		// The price row keeps its layout default unless an average price was returned.
		if (getPlazaDetail.averagePrice != null) {
			TextView textView = (TextView) findViewById(R.id.price_text);
			Spanned spanned = Html.fromHtml("<font color='#702541'>人均: </font>" + FormatUtil.format2Int(getPlazaDetail.averagePrice));
			textView.setText(spanned);
		}
		ActivityUtil.initBackBtn(this);
		ActivityUtil.initHomeBtn(this);
		ActivityUtil.initShareBtn(this, this, "一起逛");
		ActivityUtil.initCollectBtn(this, handler, 0, id);
		ActivityUtil.initCreateCommentBtn(this, TrendUtil.PLAZA_COMMENT_TYPE, id, 0);
	}
	
	@Override
	public  String buildShareContent(String packageName){
		StringBuffer sb = new StringBuffer(512);
		sb.append("我发现一家不错的店:");
		if(getPlazaDetail!=null){
			if(StringUtils.trimToNull(getPlazaDetail.name)!=null){
				sb.append(getPlazaDetail.name);
				sb.append("\n");
			}
			if(StringUtils.trimToNull(getPlazaDetail.address)!=null){
				sb.append("地址:");
				sb.append(getPlazaDetail.address);
				sb.append("\n");
			}
			if(StringUtils.trimToNull(getPlazaDetail.phone)!=null){
				sb.append("电话:");
				sb.append(getPlazaDetail.phone);
				sb.append("\n");
			}
		}
		sb.append(SharableUtil.getShareAppendix(packageName));
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with RESULT_OK means a comment was posted. The old list is cleared before
		// reloading, so the reload does not append duplicates to what is already shown.
		if (requestCode == ActivityUtil.CREATE_COMMENT_REQUEST_CODE && resultCode == RESULT_OK) {
			if (commentAdapter != null && getComment != null) {
				if (getComment.comments != null) {
					getComment.comments.clear();
				}
				getComment.pageNumber = 1;
				JInterfaceUtil.runInterfaceInNewThread(this, getComment, handler, commentAdapter.afterFinishLoadingRunnable);
			}
		}else if (data!=null&&requestCode == ActivityUtil.PICK_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			String packageName = data.getComponent().getPackageName();
			data.putExtra(Intent.EXTRA_TEXT, buildShareContent( packageName));
			startActivity(data);
		}
	}

	@Override
	public void setCollected(boolean collected) {
		getPlazaDetail.isCollected=collected?1:0;
		if(collected){
			collectCount++;
		}else{
			collectCount--;
		}
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.collect_count_text, Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");
	}

	@Override
	public boolean getCollected() {
		// Reports false while the detail or its flag is null, so callers can ask before loading
		// completes.
		return getPlazaDetail!=null&&getPlazaDetail.isCollected!=null?getPlazaDetail.isCollected==1:false;
	}

}
