/*
 * Shows one trend with its replies and lets the user reply, insert emoticons, share and collect
 * it. onCreate reads the trend id and type from the intent, fills a GetSingleComment request,
 * hands it to the list adapter and runs it on a new thread. When that request finishes, the
 * collect button is set up and the adapter's finishing runnable is posted. Sent replies are
 * prepended locally to the request's reply list. The Collectable methods keep the collected flag
 * in that same request object, and onActivityResult completes sharing or resends a reply after
 * login.
 */
package cn.elritor.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.EmotionGridAdapter;
import cn.elritor.R;
import cn.elritor.jinterface.GetSingleComment;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.Reply;
import cn.elritor.jinterface.type.ReplyItem;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.listadapter.TrendDetailListAdapter;
import cn.elritor.listadapter.TrendSharable;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.Collectable;
import cn.elritor.util.Emotion;
import cn.elritor.util.EmotionParser;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;

import java.util.ArrayList;
import java.util.Date;

public class TrendDetailActivity extends FragmentActivity implements Collectable {
	private long trendId;
	private int trendType;
	
	private EditText replyEdit;
	private Button replyBtn;
	private TrendItem trendItem;
	private GetSingleComment getSingleComment;
	private TrendDetailListAdapter trendDetailListAdapter;
	private Handler handler = new Handler();
	
	private boolean isWishComment = false;
	
	private GridView gridView;
	private EmotionGridAdapter gridAdapter = null;
	private boolean showingEmotion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		
		trendType = intent.getIntExtra("cn.elritor.trend.type", -1);
		
		// The type decides whether replies are worded as wishes; this drives the hint, the button
		// text and the empty-input toast below.
		isWishComment = TrendUtil.isWishTrend(trendType);
		
		trendId = intent.getLongExtra("cn.elritor.trend.id", -1);
		
		setContentView(R.layout.trend_detail);
		
		if(trendId == -1) {
			finish();
		}
		
		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(TrendUtil.getTitleText(trendType));
		
		getSingleComment = new GetSingleComment();
		getSingleComment.trendId = trendId;
		getSingleComment.type = trendType;
		
		ListView replyListview = (ListView)findViewById(R.id.reply_listview);
		replyEdit =(EditText)findViewById(R.id.reply_edit);
		
		trendItem = TrendUtil.loadTrendItemFromIntent(intent);
		ActivityUtil.initShareBtn(this, new TrendSharable(trendItem), "分享", R.id.share_btn);
		
		// A null or non-positive reply count gives the adapter false as its fourth argument; only
		// a positive count gives true.
		if(trendItem.replyNum == null || trendItem.replyNum <= 0) {
			trendDetailListAdapter = new TrendDetailListAdapter(getSingleComment, trendItem, this, false, replyListview, replyEdit);
		} else {
			trendDetailListAdapter = new TrendDetailListAdapter(getSingleComment, trendItem, this, true, replyListview, replyEdit);
		}
		
		JInterfaceUtil.runInterfaceInNewThread(this, getSingleComment, handler, new Runnable() {
			@Override
			public void run() {
				// Runs once the request finishes; the adapter's finishing runnable is posted
				// through the handler, which was created with the activity on the main thread.
				ActivityUtil.initCollectBtn(TrendDetailActivity.this, handler, TrendUtil.TREND_TARGET, trendItem.trendId);
				handler.post(trendDetailListAdapter.afterFinishLoadingRunnable);
			}
		});
		
		replyListview.setAdapter(trendDetailListAdapter);
		replyListview.setOnItemClickListener(trendDetailListAdapter);
		replyListview.setOnScrollListener(trendDetailListAdapter);
		
		ActivityUtil.initBackBtn(this);
		
		replyBtn = (Button)findViewById(R.id.reply_btn);
		if(isWishComment){
			replyEdit.setHint("祝福内容");
			replyBtn.setText("祝福");
		} else {
			replyEdit.setHint("回复内容");
			replyBtn.setText("回复");
		}
	    replyBtn.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
				// A myId of -1 means nobody is logged in; the typed text stays in the box so
				// onActivityResult can resend it after login.
				if(UserUtil.myId == -1) {
					// 未登入
					ActivityUtil.switch2LoginActivity(TrendDetailActivity.this);
				} else {
					if(StringUtils.isBlank(replyEdit.getText())) {
						if(isWishComment) {
							Toast.makeText(TrendDetailActivity.this, "请输入祝福内容", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TrendDetailActivity.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
						}
						replyEdit.requestFocus();
					} else {
						// The button is disabled and a cancelable progress dialog is shown while
						// sending; both are passed along with the listener.
						replyBtn.setEnabled(false);
						final ProgressDialog pd = ProgressDialog.show(TrendDetailActivity.this, "", "正在发送...", true, true);
						final Reply reply = new Reply();
						
						reply.id = trendId;
								
						reply.content = replyEdit.getText().toString();
						
						JInterfaceUtil.runInterfaceInNewThread(TrendDetailActivity.this, reply, handler, new JInterfaceListener() {

							public void onSuccess() {
								// 发送成功
								replyEdit.setText("");
								replyBtn.setClickable(true);
								// No reload follows a successful send. A local ReplyItem is built
								// from the current user's details, with distance "0" and the
								// current time, and inserted at index 0 so the new reply appears
								// first.
								ReplyItem item = new ReplyItem();
								item.time = new Date();
								item.content = reply.content;
								item.distance = "0";
								item.sex = UserUtil.mySex;
								item.replierName = UserUtil.myNickName;
								item.replierIcon = UserUtil.myImageKey;
								item.replierId = UserUtil.myId;
								// The reply list can still be null here, so one is created with
								// room for a single item before the insert.
								if(getSingleComment.replies == null) {
									getSingleComment.replies = new ArrayList<ReplyItem>(1);
								}
								getSingleComment.replies.add(0, item);
								trendDetailListAdapter.notifyDataSetChanged();
								
								ActivityUtil.hideInput(TrendDetailActivity.this, replyEdit);
							}

							public void onFail() {}

							public void onError(int err) {
								// 发送失败
								Toast.makeText(getApplicationContext(), "发送回复失败, 错误代码: " + err, Toast.LENGTH_SHORT).show();
							}
							
						}, pd, replyBtn);
					}
				}
			}
	    });
	    
	    gridView = (GridView)findViewById(R.id.grid_view);
	    Button emotionBtn = (Button)findViewById(R.id.emotion_btn);
	    
	    emotionBtn.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		// Each press toggles between the emoticon grid and the soft keyboard, hiding one
	    		// when the other is shown.
	    		showingEmotion = !showingEmotion;
	    		if(showingEmotion) {
	    			ActivityUtil.hideInput(TrendDetailActivity.this, replyEdit);
	    			// The grid adapter and its click listener are created only once, on the first
	    			// showing.
	    			if(gridAdapter == null) {
	    				gridAdapter = new EmotionGridAdapter(TrendDetailActivity.this);
	    				gridView.setAdapter(gridAdapter);
	    				gridView.setOnItemClickListener(new OnItemClickListener() {
	    					public void onItemClick(AdapterView<?> parent, View view,
	    							int position, long id) {
	    						// The emoticon name is inserted at the cursor, then the whole text
	    						// is reparsed into smiley spans. setText moves the cursor, so it
	    						// is restored just after the inserted name; for example, cursor 3
	    						// and a 4-character name give selection 7.
	    						int start = replyEdit.getSelectionStart();
	    						
	    						Editable et = replyEdit.getEditableText();
	    						et.insert(start, Emotion.NAMES[position]);
	    						
	    						replyEdit.setText(EmotionParser.getInstance().addSmileySpans(TrendDetailActivity.this, et));
	    						replyEdit.setSelection(start + Emotion.NAMES[position].length());
	    					}
	    				});
	    			}
	    			gridView.setVisibility(View.VISIBLE);
	    		} else {
	    			ActivityUtil.showInput(TrendDetailActivity.this, replyEdit);
	    			gridView.setVisibility(View.GONE);
	    		}
	    	}
	    });
	}
	
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the share branch needs data. The chosen target's package name tailors the share
		// text before the chosen intent is started.
		if(data != null) {
			if (requestCode == ActivityUtil.PICK_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
				final String packageName = data.getComponent().getPackageName();

				data.putExtra(Intent.EXTRA_TEXT, TrendUtil.buildShareContent(trendItem, packageName));
				startActivity(data);
			}
		}
		// After a successful login, a non-blank reply is sent by clicking the button, which
		// repeats the login and empty-text checks.
		if(requestCode == ActivityUtil.LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
			if(!StringUtils.isBlank(replyEdit.getText()) && UserUtil.myId != -1) {
				// 登入后自动发送刚刚回复
				replyBtn.performClick();
			}
		}
	}

	@Override
	public void setCollected(boolean collected) {
		if(getSingleComment != null) {
			// The collected flag is stored as 1 or 0; a null request or a null value reads as not
			// collected.
			getSingleComment.isCollected = collected ? 1 : 0;
		}
	}
	
	@Override
	public boolean getCollected() {
		if(getSingleComment == null || getSingleComment.isCollected == null) {
			return false;
		}
		return getSingleComment.isCollected == 1;
	}
}
