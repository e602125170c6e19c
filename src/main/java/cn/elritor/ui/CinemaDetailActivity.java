/*
 * Shows one cinema's details and its comments, optionally for a movie chosen before opening it.
 * onCreate reads the cinema id from the intent and loads a CinemaDetail on a background thread
 * behind a progress dialog. When that load succeeds, onSuccessLoaded fills the header, builds the
 * expandable list adapter and then starts a second load of comments through GetComment. The
 * adapter and getComment stay null until the first load succeeds, which is why onActivityResult
 * checks both. The loaded detail and the local collectCount are also read by sharing and by the
 * collect button callbacks.
 */
package cn.elritor.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.elritor.CinemaDetailExpandableListAdapter;
import cn.elritor.R;
import cn.elritor.jinterface.CinemaDetail;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.Collectable;
import cn.elritor.util.Sharable;
import cn.elritor.util.SharableUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;

import java.util.StringTokenizer;

public class CinemaDetailActivity extends FragmentActivity implements Sharable, Collectable {
	public CinemaDetailExpandableListAdapter cinemaDetailExpandableListAdapter;
	private Handler handler = new Handler();
	
	private CinemaDetail cinemaDetail = null;
	private GetComment getComment;
	private long id;
	private int collectCount;
	private Intent intent;
	private String movieName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.cinema_detail);
        
        intent = getIntent();
		// A missing extra gives -1, which is passed on unchanged as the cinemaId of the request.
		this.id= intent.getLongExtra("cn.elritor.cinema.id", -1);
		
		cinemaDetail = new CinemaDetail();
		cinemaDetail.cinemaId = id;

		
	    // Cancelling the dialog closes the activity; the dialog is handed to
	    // runInterfaceInNewThread below with the request.
	    ProgressDialog pd = ProgressDialog.show(CinemaDetailActivity.this, "", ActivityUtil.LOADING_TEXT, false, true, new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}});
	    
        JInterfaceUtil.runInterfaceInNewThread(this, cinemaDetail, handler, new JInterfaceListener() {
			@Override
			public void onSuccess() {
				onSuccessLoaded();
			}

			@Override
			public void onFail() {
				// A failed load closes the activity silently, while an error shows a toast first.
				finish();
			}

			@Override
			public void onError(int err) {
				Toast.makeText(getBaseContext(), ActivityUtil.LOAD_FAILED_TEXT, Toast.LENGTH_SHORT).show();
				finish();
			}}, pd);		

	}
    
	protected void onSuccessLoaded() {
        LinearLayout detailHeader = (LinearLayout)getLayoutInflater().inflate(R.layout.cinema_detail_header, null);
        
        ExpandableListView cinemaExpandableListView = (ExpandableListView)findViewById(R.id.comment_listview);
        // The header goes in before setAdapter, because older ListView versions accept header
        // views only before an adapter is set.
        cinemaExpandableListView.addHeaderView(detailHeader);
        
		getComment = new GetComment();
		getComment.type = TrendUtil.CINEMA_COMMENT_TYPE;
		getComment.targetId = id;

		cinemaDetailExpandableListAdapter = new CinemaDetailExpandableListAdapter(cinemaDetail, getComment, this, cinemaExpandableListView);
		cinemaExpandableListView.setAdapter(cinemaDetailExpandableListAdapter);		
		cinemaExpandableListView.expandGroup(0);
		cinemaExpandableListView.expandGroup(1);
		
		movieName = intent.getStringExtra("cn.elritor.movie.name");
		// A movie name in the intent means the user came from a movie: the title shows the movie,
		// the label shows the cinema and the description shows that movie's show times. Otherwise
		// the cinema name and description are shown.
		if(movieName != null) {
			ActivityUtil.assignStringField(this, R.id.title_text, movieName);		
			ActivityUtil.assignStringField(this, R.id.label_text, cinemaDetail.cinemaName);	
			
			String timeList = intent.getStringExtra("cn.elritor.movie.timelist");
			ActivityUtil.assignStringField(this, R.id.description_text, convertTimeList(timeList));
		} else {
			ActivityUtil.assignStringField(this, R.id.title_text, cinemaDetail.cinemaName);	
			ActivityUtil.assignStringField(this, R.id.description_text, cinemaDetail.describe);
		}
		
		// A null count from the server counts as 0; setCollected later moves this local copy up
		// and down.
		collectCount = cinemaDetail.collectCount != null ? cinemaDetail.collectCount : 0;
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.collect_count_text, Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");

		ActivityUtil.assignImageField(this, R.id.detail_image, cinemaDetail.cinemaIcon, 2);
		
		ActivityUtil.calcAssignDistanceField(this, R.id.distance_text, cinemaDetail.latitude, cinemaDetail.longitude);
		ActivityUtil.initCollectBtn(this, handler, TrendUtil.CINEMA_TARGET, id);
		ActivityUtil.initPhoneLayout(this, cinemaDetail.phone);
		ActivityUtil.initAddressLayout(this, cinemaDetail.latitude, cinemaDetail.longitude,
				cinemaDetail.cinemaName, cinemaDetail.address);

		ActivityUtil.initCreateCommentBtn(this, TrendUtil.CINEMA_COMMENT_TYPE, id, TrendUtil.CINEMA_TARGET);
		ActivityUtil.initShareBtn(this, this, "分享");

		ActivityUtil.initSendSmsBtn(this, this, "一起看");

		ActivityUtil.initBackBtn(this);
		ActivityUtil.initHomeBtn(this);

		// Comments are requested only after the adapter exists, and the adapter's
		// afterFinishLoadingRunnable receives the result.
		JInterfaceUtil.runInterfaceInNewThread(this, getComment, handler, cinemaDetailExpandableListAdapter.afterFinishLoadingRunnable);
	}
	
	// Puts at most five show times on each line
	private String convertTimeList(String timeList) {
		// Null becomes an empty string. A list of four times or fewer is returned as it came.
		if(timeList == null) {
			timeList = "";
		} else {
			StringTokenizer tokenizer = new StringTokenizer(timeList, "|", false);
			if(tokenizer.countTokens() > 4) {
				int index = 0;
				final int length = timeList.length();
				// The capacity is only a size hint for the rebuilt string.
				StringBuffer sb = new StringBuffer(length + 10);
				while(tokenizer.hasMoreElements()) {
					// Example: "a|b|c|d|e|f" has six tokens. Tokens 1 to 4 get a '|' before them
					// and token 5 starts a new line, giving "a|b|c|d|e\nf". StringTokenizer skips
					// empty tokens, so "a||b" would lose its empty entry once rewritten.
					if(index % 5 > 0) {
						sb.append('|');
					} else if(index > 0) {
						sb.append("\n");
					}
					sb.append(tokenizer.nextToken());
					index ++;
				}
				timeList = sb.toString();
			}
		}
		return timeList;
	}

	@Override
	public String buildShareContent(String packageName) {
		StringBuffer sb = new StringBuffer(138);
		
		// With a movie name, the text invites the reader to see that movie at this cinema;
		// otherwise it recommends the cinema alone.
		if(movieName != null) {
			sb.append("电影《");
			sb.append(movieName);
			sb.append("》不错, 我们一起去这里看吧\"");
		} else {
			sb.append("我发现一个不错的电影院:\"");
		}
		if(cinemaDetail != null) {
			if(!StringUtils.isBlank(cinemaDetail.cinemaName)) {
				sb.append(cinemaDetail.cinemaName);
				sb.append("\"\n");
			}
			if(!StringUtils.isBlank(cinemaDetail.address)) {
				sb.append("地址:");
				sb.append(cinemaDetail.address);
				sb.append("\n");
			}
			// A blank share key leaves out the map line.
			if(StringUtils.trimToNull(cinemaDetail.shareKey) != null) {
				sb.append("地图:");
				sb.append(SharableUtil.getShareKeyUrl(cinemaDetail.shareKey));
				sb.append("\n");
			}
			if(!StringUtils.isBlank(cinemaDetail.phone)) {
				sb.append("电话:");
				sb.append(cinemaDetail.phone);
				sb.append("\n");
			}
		}
		sb.append("轻松找影院,");

		// When a share key is present the map link is already in the text, so the appendix without
		// a URL is used; otherwise the appendix that carries one.
		if(StringUtils.trimToNull(cinemaDetail.shareKey) != null) {
			sb.append(SharableUtil.getShareAppendixWithoutUrl(packageName));
		} else {
			sb.append(SharableUtil.getShareAppendix(packageName));
		}

		return sb.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 100 with RESULT_OK reloads the comments. The old list is cleared first so the reload
		// does not add to it.
		if(requestCode == ActivityUtil.CREATE_COMMENT_REQUEST_CODE && resultCode == RESULT_OK && cinemaDetailExpandableListAdapter != null && getComment != null) {
			if(getComment.comments != null) {
				getComment.comments.clear();
			}
			// The reload starts again from the first page.
			getComment.pageNumber = 1;
			JInterfaceUtil.runInterfaceInNewThread(this, getComment, handler, cinemaDetailExpandableListAdapter.afterFinishLoadingRunnable);
		} else if(data != null && requestCode == ActivityUtil.PICK_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			// The chosen share target's package picks the share text, and the picked intent is
			// then started with that text attached.
			String packageName = data.getComponent().getPackageName();
			
			data.putExtra(android.content.Intent.EXTRA_TEXT, buildShareContent(packageName));
			startActivity(data);
		}
	}

	@Override
	public void setCollected(boolean isCollected) {		

		if(cinemaDetail != null) {
			// The flag is stored as 1 or 0, the form getCollected reads back.
			cinemaDetail.isCollected = isCollected ? 1 : 0;
		}

		if(isCollected) {
			collectCount ++;
		} else if(collectCount > 0) {
			collectCount --;
		}
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.collect_count_text, Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");
	}

	@Override
	public boolean getCollected() {
		// A missing detail or a null flag both read as not collected.
		return (cinemaDetail != null && cinemaDetail.isCollected != null) ? (cinemaDetail.isCollected == 1 ? true : false) : false;
	}
}
