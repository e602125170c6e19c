/*
 * Movie detail page. It reads the movie id from the intent, sets up the comment list over a
 * GetComment request, then loads MovieDetail in the background behind a cancelable dialog. When
 * the detail arrives, onSuccessLoaded fills the header fields, wires the action buttons and only
 * then starts the comment load. As Sharable it builds share text from the movie name, and as
 * Collectable it keeps collectCount and isCollected in step when the user collects or uncollects.
 * onActivityResult reloads comments after a post, sends a picked share intent, or repeats the
 * share after a bind login.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.MovieDetail;
import cn.elritor.listadapter.DetailTrendAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.Collectable;
import cn.elritor.util.Sharable;
import cn.elritor.util.SharableUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;

public class MovieDetailActivity extends FragmentActivity implements Sharable, Collectable {
	
	private long id;
	
	private Handler handler = new Handler();
	
	private DetailTrendAdapter commentAdapter;
	
	private GetComment getComment;
	
	private int collectCount;
	
	MovieDetail movieDetail;
	
	private View shareBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ActivityUtil.setContentWithFrameWithStart(this, handler, R.layout.movie_detail);
		
		// Becomes -1 when the extra is absent; the value is used as is for both the comment and
		// the detail requests.
		id = getIntent().getLongExtra("cn.elritor.movie.id", -1);
		
		getComment = new GetComment();
		getComment.targetId = id;
		commentAdapter = ActivityUtil.initCommentList(this, getComment, R.layout.movie_detail_header, TrendUtil.MOVIE_COMMENT_TYPE, id);
		
		movieDetail = new MovieDetail();
		movieDetail.movieId = id;
		// Cancelling the dialog, for example with back during the load, finishes the activity
		// instead of leaving a half-filled page.
		final ProgressDialog pd = ProgressDialog.show(this, "", ActivityUtil.LOADING_TEXT, false, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
			
		});
		
		JInterfaceUtil.runInterfaceInNewThread(this, movieDetail, handler, new JInterfaceListener() {

			@Override
			public void onSuccess() {
				onSuccessLoaded();
			}

			// A failed load shows a toast and closes the page; onError does nothing here.
			@Override
			public void onFail() {
				Toast.makeText(MovieDetailActivity.this.getBaseContext(), ActivityUtil.LOAD_FAILED_TEXT, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onError(int err) {
				
			}
			
		}, pd);
	}
	
	protected void onSuccessLoaded() {
		// A null count becomes 0, so setCollected always increments and decrements a plain number.
		collectCount = (movieDetail.collectCount == null ? 0 : movieDetail.collectCount.intValue());
		
		ActivityUtil.assignRankField(this, R.id.movie_rank, movieDetail.point);
		
		ActivityUtil.assignClickableImageField(this, R.id.detail_image, movieDetail.movieIcon, 2);
		
		ActivityUtil.assignStringField(this, R.id.title_text, movieDetail.movieName);
		
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.movie_type_text, movieDetail.type, "<font color='#702541'>类型: </font>");
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.movie_director_text, movieDetail.director, "<font color='#702541'>导演: </font>");
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.movie_actor_text, movieDetail.actor, "<font color='#702541'>演员: </font>");
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.collect_count_text, Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");
		
		// Time and length are written only when present; otherwise those views keep whatever the
		// layout gave them.
		if (movieDetail.time != null) {
			TextView textView = (TextView)findViewById(R.id.movie_start_date_text);
			CharSequence charSequence = Html.fromHtml("<font color='#702541'>放映时间: </font>" + movieDetail.time);
			textView.setText(charSequence);
		}

		if (movieDetail.length != null) {
			TextView textView = (TextView)findViewById(R.id.movie_duration_text);
			CharSequence charSequence = Html.fromHtml("<font color='#702541'>片长: </font>" + movieDetail.length);
			textView.setText(charSequence);
		}
		
		ActivityUtil.assignStringField(this, R.id.movie_description, movieDetail.detail);
		
		Button movieShowsBtn = (Button)findViewById(R.id.movie_shows_btn);
		movieShowsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MovieDetailActivity.this, MovieShowsActivity.class);
				intent.putExtra("cn.elritor.movie.id", id);
				intent.putExtra("cn.elritor.movie.name", movieDetail.movieName);
				startActivity(intent);
			}
			
		});
		
		ActivityUtil.initHomeBtn(this);
		ActivityUtil.initBackBtn(this);
		// Kept in a field so onActivityResult can click it again after a Sina Weibo bind returns.
		shareBtn = ActivityUtil.initShareBtn(this, handler, "分享", id, TrendUtil.MOVIE_TARGET, R.id.share_btn);
		ActivityUtil.initSendSmsBtn(this, this, "一起看");
		ActivityUtil.initCollectBtn(this, handler, TrendUtil.MOVIE_TARGET, id);
		ActivityUtil.initCreateCommentBtn(this, TrendUtil.MOVIE_COMMENT_TYPE, id, TrendUtil.MOVIE_TARGET);
		
		// Comments start loading only after the detail succeeds, so the list does not fill on a
		// page that is about to finish.
		JInterfaceUtil.runInterfaceInNewThread(this, getComment, handler, commentAdapter.afterFinishLoadingRunnable);
	}

	@Override
	public String buildShareContent(String packageName) {
		StringBuffer sb = new StringBuffer(512);
		
		// The movie line is added only when the detail exists and the name is not blank; otherwise
		// the text begins with the generic line, followed by the appendix for the chosen package.
		if (movieDetail != null && StringUtils.trimToNull(movieDetail.movieName) != null) {
			sb.append("电影《");
			sb.append(movieDetail.movieName);
			sb.append("》不错, 我们一起去看吧.\n");
		}
		
		sb.append("轻松找影院, ");
		
		sb.append(SharableUtil.getShareAppendix(packageName));
		
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_OK from request 100 means a comment was posted; existing comments are cleared
		// first so the reload does not append duplicates.
		if (requestCode == ActivityUtil.CREATE_COMMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK && commentAdapter != null && getComment != null) {	// 刷新评论
			if (getComment.comments != null) {
				getComment.comments.clear();
			}
			// Resetting to page 1 restarts paging, so the reload fetches the first page again
			// instead of the next one.
			getComment.pageNumber = 1;
			JInterfaceUtil.runInterfaceInNewThread(this, getComment, handler, commentAdapter.afterFinishLoadingRunnable);
		}  else if (data != null && requestCode == ActivityUtil.PICK_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {	// 带组件名的分享
			// The chosen component's package goes to buildShareContent, so the appended text can
			// differ for each target app.
			String packageName = data.getComponent().getPackageName();
			data.putExtra(Intent.EXTRA_TEXT, buildShareContent(packageName));
			startActivity(data);
		} else if (requestCode == ActivityUtil.SINAWB_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {	// 分享绑定完毕, 自动执行分享动作
			shareBtn.performClick();
		}
	}

	@Override
	public void setCollected(boolean collected) {
		if (movieDetail != null) {
			movieDetail.isCollected = (collected ? 1 : 0);
		}
		
		// The count never drops below 0. Example: uncollecting at 0 leaves 0, while collecting at
		// 3 shows 4.
		if (collected) {
			collectCount++;
		} else if (collectCount > 0) {
			collectCount--;
		}
		
		ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.collect_count_text, Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");
	}

	@Override
	public boolean getCollected() {
		// True only when isCollected is 1; a null detail or a null flag counts as not collected.
		return movieDetail != null && movieDetail.isCollected != null && movieDetail.isCollected.intValue() == 1;
	}

}
