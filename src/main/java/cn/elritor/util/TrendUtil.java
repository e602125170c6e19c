/*
 * Builds and wires the rows of a trend feed and routes taps on them to the matching screens.
 * createTrendItemView inflates one row, fills its text, images and buttons from a TrendItem, and
 * attaches listeners that call back into onTrendItemClick and onTrendClick or start network calls
 * on the caller's Handler. saveTrendItem2Intent and loadTrendItemFromIntent pass an item between
 * activities as extras under the same keys. buildShareContent turns an item into share text,
 * choosing one of two formats by the receiving package. Every method is static; the only outside
 * state read is UserUtil.myId.
 */
package cn.elritor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.dialog.MyAlertDialogFragment;
import cn.elritor.dialog.UpgradeDialogFragment;
import cn.elritor.jinterface.DelTrend;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.SetFollow;
import cn.elritor.jinterface.type.ReplyItem;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.ui.AstroActivity;
import cn.elritor.ui.BindLoginActivity;
import cn.elritor.ui.CinemaDetailActivity;
import cn.elritor.ui.LoginActivity;
import cn.elritor.ui.MovieDetailActivity;
import cn.elritor.ui.RestaurantDetailActivity;
import cn.elritor.ui.RestaurantListActivity;
import cn.elritor.ui.TrendDetailActivity;
import cn.elritor.ui.TrendMapActivity;
import cn.elritor.ui.UserProfileActivity;

import java.util.Date;

public class TrendUtil {
	/**
	 * Target codes are matched against item.targetType in onTrendClick, while the type codes below
	 * are matched against item.type; several values appear in both sets (7, 8, 9, 10, 11), so a
	 * code only has meaning next to the field it is compared with.
	 */
	public static final int RESTAURANT_TARGET = 1;
	public static final int CINEMA_TARGET = 2;
	public static final int MOVIE_TARGET = 3;
	public static final int ASTRO_TARGET = 4;
	public static final int TREND_TARGET = 7;
	public static final int USER_TARGET = 8;
	public static final int UPGRADE_TARGET = 9;
	
	public static final int EMBEDDED_WEBPAGE_TARGET = 10;
	public static final int EXTERNAL_WEBPAGE_TARGET = 11;
	public static final int BIND_SINAWB_TARGET = 20;
	
	// restaurant comment
	public static final int RESTAURANT_COMMENT_TYPE = 12;
	// restaurant reply
	public static final int RESTAURANT_REPLY_TYPE = 13;
	
	// plaza comment
	public static final int PLAZA_COMMENT_TYPE = 14;
	// plaza reply
	public static final int PLAZA_REPLY_TYPE = 15;
	
	// restaurant favor
	public static final int RESTAURANT_COLLECT_TYPE = 16;
	// plaza favor
	public static final int PLAZA_COLLECT_TYPE = 17;
	// cinema favor
	public static final int CINEMA_COLLECT_TYPE = 18;

	// cinema comment
	public static final int CINEMA_COMMENT_TYPE = 6;
	// cinema reply
	public static final int CINEMA_REPLY_TYPE = 7;
	
	// movie comment
	public static final int MOVIE_COMMENT_TYPE = 8;
	// movie reply
	public static final int MOVIE_REPLY_TYPE = 9;
	//movie favor
	public static final int MOVIE_COLLECT_TYPE = 24;
	
	// wish comment
	public static final int WISH_COMMENT_TYPE = 10;
	// greeting reply
	public static final int GREETING_REPLY_TYPE = 11;
	/**
	 * Types from 40 upward have no entries in the comment, reply or title switches, so they get
	 * the fallback result there, such as the default split icon or an empty title.
	 */
	public static final int REGISTER_TYPE = 40;
	public static final int REQUEST_REGISTER_TYPE = 41;
	public static final int UPGRADE_VERSION_TYPE = 42;
	public static final int INVITE_FRIENDS_TYPE = 50;
	public static final int FEEDBACK_TYPE = 52;
	public static final int REQUEST_WISH_TYPE = 51;
	public static final int NEW_VERSION_TYPE = 100;
	// 爱表达
	public static final int I_EXPRESS_TYPE = 200;
	
	/**
	 * Returns a heading only for the six comment-like types; any other type, including every reply
	 * or favor type, yields an empty string.
	 */
	public static String getTitleText(int type) {
		switch(type) {
			case CINEMA_COMMENT_TYPE:
				return "影院评论"; 
			case MOVIE_COMMENT_TYPE:
				return "电影评论"; 
			case PLAZA_COMMENT_TYPE:
				return "商场评论"; 
			case RESTAURANT_COMMENT_TYPE:
				return "美食评论"; 
			case WISH_COMMENT_TYPE:
				return "许愿";
			case I_EXPRESS_TYPE:
				return "爱表达";
		}
		
		return "";
	}
	
	/**
	 * Delete is offered for the same six types that have a title; a null type is handled before
	 * the switch because unboxing it would throw.
	 */
	public static boolean deletable(Integer type) {
		if(type == null)
			return false;
		
		switch(type) {
			case CINEMA_COMMENT_TYPE:
			case MOVIE_COMMENT_TYPE:
			case PLAZA_COMMENT_TYPE:
			case RESTAURANT_COMMENT_TYPE:
			case WISH_COMMENT_TYPE:
			case I_EXPRESS_TYPE:
				return true;
				
			default:
				return false;
		}
	}
	
	/**
	 * Comment and favor types of the same place share one icon, for example
	 * RESTAURANT_COMMENT_TYPE and RESTAURANT_COLLECT_TYPE both give restaurant_split; unmatched
	 * types such as a reply type fall back to notification_split.
	 */
	public static int getSplitIconResource(int type) {
		switch(type) {
			case RESTAURANT_COMMENT_TYPE:
			case RESTAURANT_COLLECT_TYPE:
				return R.drawable.restaurant_split;
			case CINEMA_COMMENT_TYPE:
			case MOVIE_COMMENT_TYPE:
			case CINEMA_COLLECT_TYPE:
			case MOVIE_COLLECT_TYPE:
				return R.drawable.movie_split;
			case WISH_COMMENT_TYPE:
				return R.drawable.wish_split;
			case PLAZA_COMMENT_TYPE:
			case PLAZA_COLLECT_TYPE:
				return R.drawable.plaza_split;
			case REGISTER_TYPE:
				return R.drawable.reg_split;
			case I_EXPRESS_TYPE:
				return R.drawable.express_split;
		}
		
		return R.drawable.notification_split;
	}
	
	/**
	 * Maps a comment type to the type used for replies to it; types without a pair return 0, for
	 * example I_EXPRESS_TYPE (200) gives 0.
	 */
	public static int getReplyTypeByCommentType(int commentType) {
		switch(commentType) {
			case CINEMA_COMMENT_TYPE:
				return CINEMA_REPLY_TYPE;
				
			case MOVIE_COMMENT_TYPE:
				return MOVIE_REPLY_TYPE;
				
			case PLAZA_COMMENT_TYPE:
				return PLAZA_REPLY_TYPE;
				
			case RESTAURANT_COMMENT_TYPE:
				return RESTAURANT_REPLY_TYPE;
				
			case WISH_COMMENT_TYPE:
				return GREETING_REPLY_TYPE;
		}
		
		return 0;
	}
	
	/**
	 * The listener keeps the given activity and item, so a tap always opens the target of the item
	 * the row was built for.
	 */
	public static View.OnClickListener createTrendNameOnClickListener(final Activity activity, final TrendItem item) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				onTrendClick(activity, item);
			}			
		};
	}
	
	/**
	 * Returns true for every argument, so the target name is shown whenever it is not blank.
	 */
	public static boolean isTargetClickable(Integer target) {
		return true;
	}
	
	/**
	 * Only WISH_COMMENT_TYPE counts as a wish; null returns false before the switch so it is never
	 * unboxed.
	 */
	public static boolean isWishTrend(Integer type) {
		if(type == null)
			return false;
		
		switch(type) {
			case WISH_COMMENT_TYPE:
				return true;
		}
		
		return false;
	}
	
	/**
	 * Builds a detached row view for one trend; position and count pick the rounded background,
	 * and the three flags decide whether the row opens details on tap, offers deletion and shows a
	 * follow button. The handler is passed to every background call and dialog so their callbacks
	 * run on its thread.
	 */
	public static View createTrendItemView(final FragmentActivity activity, final Handler handler, final LayoutInflater inflater,
			final TrendItem item, int position, int count, boolean clickable, boolean deletable, boolean focusable) {
		// Inflating with a null parent means layout params from the row XML are not applied until
		// the caller adds the view to a list.
		View rowView = inflater.inflate(R.layout.trend_item, null);
		
		ActivityUtil.assignDateTimeField(rowView, R.id.time_text, item.createTime);
		ActivityUtil.assignStringFieldWithEmotion(rowView, R.id.content_text, item.content);
		ActivityUtil.assignDistanceField(rowView, R.id.distance_text, item.distance);
		
		TextView targetText = (TextView)rowView.findViewById(R.id.target_text);
		// The name is wrapped in an underline tag and parsed as HTML so it looks like a link; when
		// blank the whole field is removed with GONE rather than left empty.
		if(StringUtils.isNotBlank(item.name) && isTargetClickable(item.type)) {
			CharSequence charSequence = Html.fromHtml("<u>" + item.name + "</u>");
			targetText.setText(charSequence);
			targetText.setVisibility(View.VISIBLE);
			
			targetText.setOnClickListener(TrendUtil.createTrendNameOnClickListener(activity, item));
		} else {
			targetText.setVisibility(View.GONE);
		}
		ActivityUtil.assignStringField(rowView, R.id.username_text, item.nickname);
		
		ImageView newImage = (ImageView)rowView.findViewById(R.id.new_image);
		// The new marker shows only when readStatus is exactly 1; null or any other value hides
		// it.
		if(item.readStatus != null && item.readStatus == 1) {
			newImage.setVisibility(View.VISIBLE);
		} else {
			newImage.setVisibility(View.GONE);
		}
		
		ActivityUtil.assignUserImageField(rowView, R.id.user_image, item.userIcon, item.sex, activity, item.userId, 1);
		ActivityUtil.assignSplitIcon(rowView, R.id.trend_split_image, item.type);
		ActivityUtil.assignClickableImageFieldOrHide(rowView, R.id.image, item.icon, 3, activity);
		
		TextView replyBtn = (TextView)rowView.findViewById(R.id.reply_btn);
		// The reply button has one role, picked in this order: hidden when replies are disabled,
		// then delete, then wish greeting, then upgrade, then the reply count. disableReply == 1
		// wins over everything else.
		if(item.disableReply != null && item.disableReply == 1) {
			replyBtn.setVisibility(View.GONE);
		} else if(deletable) {
			// Even when the caller allows deletion, the button is kept only for the current user's
			// own trend of a deletable type; otherwise it is hidden and does not fall through to
			// the reply count.
			if(item.userId == UserUtil.myId && deletable(item.type)) {
				replyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete_small, 0, 0, 0);
				replyBtn.setText("删除");
				replyBtn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						
						// The delete call runs only after the user confirms in the dialog; the
						// Runnable is handed to the dialog together with the handler.
						MyAlertDialogFragment dialogFragment = MyAlertDialogFragment.newInstance("确认删除该动态", handler, 
								new Runnable() {

							public void run() {
								DelTrend delTrend = new DelTrend();
								delTrend.trendId = item.trendId;
								
								// The progress dialog is passed to runInterfaceInNewThread along
								// with the request and listener, so that call is left to close it
								// once the request ends.
								ProgressDialog pd = ProgressDialog.show(activity, "删除", "正在删除...");
								JInterfaceUtil.runInterfaceInNewThread(activity, delTrend, 
										handler, new JInterfaceListener() {
									public void onSuccess() {
										Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
										
										// After a successful delete the host activity closes with
										// DELETE_TREND_RESULT_CODE, so the screen that opened it
										// can tell that the trend is gone.
										activity.setResult(ActivityUtil.DELETE_TREND_RESULT_CODE);
										activity.finish();
									}
									
									public void onFail() {
									}
									
									public void onError(int err) {
										Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
									}
								}, pd);
							}});
						
				        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
					}});
			} else {
				replyBtn.setVisibility(View.GONE);
			}
		} else if(isWishTrend(item.type)) {
			WishUtil.initGreetText(replyBtn, item.replyNum, item.trendId, activity, handler);
		} else if(item.type == UPGRADE_VERSION_TYPE) {
			replyBtn.setText("升级");
			replyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.upgrade_small, 0, 0, 0);
		} else {
			// A null reply count is shown as zero, for example "回复(0)", and a count of 5 gives
			// "回复(5)".
			if(item.replyNum == null) {
				replyBtn.setText("回复(0)");
			} else {
				replyBtn.setText("回复(" + item.replyNum + ")");
			}
			replyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_small, 0, 0, 0);
		}
		
		// Embedded replies are added for every row, whatever role the reply button took above.
		createReplyLayout(activity, rowView, inflater, item);
		
		// Registration trends get no share button; all other types do.
		if(item.type != REGISTER_TYPE)
			ActivityUtil.initShareBtnInList(activity, handler, rowView, item);
		
		// A single row uses trend_one; in a list of 3, position 0 gets trend_top, position 2 gets
		// trend_bottom and position 1 gets trend_middle.
		if(count == 1) {
			rowView.setBackgroundResource(R.drawable.trend_one);
		} else if(position == 0) {
			rowView.setBackgroundResource(R.drawable.trend_top);
		} else if (position == count - 1) {
			rowView.setBackgroundResource(R.drawable.trend_bottom);
		} else {
			rowView.setBackgroundResource(R.drawable.trend_middle);
		}
		
		// Without this flag the row itself does not react to taps, though the name, avatar, image,
		// location and buttons keep their own listeners.
		if(clickable) {
			rowView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onTrendItemClick(activity, item);
				}});
		}
		
		View locView = rowView.findViewById(R.id.loc_image);
		// A coordinate of exactly 0 counts as missing, as in isItemLocated, so an item at latitude
		// 0.0 shows no location button whatever its longitude.
		if(item.latitude == null || item.longitude == null 
				|| item.latitude == 0 || item.longitude == 0) {
			locView.setVisibility(View.GONE);
		} else {
			locView.setVisibility(View.VISIBLE);
			
			locView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, TrendMapActivity.class);
					saveTrendItem2Intent(item, intent);
					
					activity.startActivity(intent);
				}});
		}
		
		final View focusBtn = rowView.findViewById(R.id.focus_btn);
		// The follow button appears only when following is allowed here and the item is not yet
		// marked as followed; null counts as not followed.
		if(focusable && (item.isFocused == null || item.isFocused == 0)) {
			focusBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ProgressDialog pd = ProgressDialog.show(activity, "", "正在关注", false, true);
					
					SetFollow setFollow = new SetFollow();
					setFollow.followeeId = item.userId;
					
					JInterfaceUtil.runInterfaceInNewThread(activity, setFollow, 
							handler, new JInterfaceListener() {
						public void onSuccess()	{
							// Marking the shared item as followed keeps the button hidden if the
							// row is rebuilt from the same item; failure and error leave the
							// button in place with no message.
							item.isFocused = 1;
							focusBtn.setVisibility(View.GONE);
						}
						
						public void onFail() {
						}
						
						public void onError(int err) {
						}}, pd);
				}});
			
			focusBtn.setVisibility(View.VISIBLE);
		} else {
			focusBtn.setVisibility(View.GONE);
		}
		
		return rowView;
	}
	
	/**
	 * Fills the reply container of a row built from trend_item; with no replies, or a null list,
	 * the container is hidden and nothing is added.
	 */
	public static void createReplyLayout(Activity activity, View rowView, LayoutInflater inflater, final TrendItem item) {
		LinearLayout replyLayout = (LinearLayout)rowView.findViewById(R.id.reply_list_layout);
		if(item.replies == null || item.replies.size() == 0) {
			replyLayout.setVisibility(View.GONE);
			return;
		}
		
		replyLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// A split line goes before every reply except the first, so 3 replies add 5 children:
		// reply, line, reply, line, reply.
		for(int i = 0; i < item.replies.size(); i++) {
			if(i > 0) {
				ImageView imageView = new ImageView(activity);
				imageView.setBackgroundResource(R.drawable.split_line);
				imageView.setLayoutParams(layoutParam);
				replyLayout.addView(imageView);
			}
			
			View replyRowView = getReplyView(activity, item.replies.get(i), 
					inflater, replyLayout);
			replyLayout.addView(replyRowView, layoutParam);
		}
	}
	
	public static View getReplyView(Activity activity, ReplyItem item, LayoutInflater inflater, ViewGroup parent) {
		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params type while leaving the actual add to createReplyLayout.
		View rowView = inflater.inflate(R.layout.embed_reply_item, parent, false);
		
		ActivityUtil.assignUserImageField(rowView, R.id.user_image, item.replierIcon, 
				item.sex, activity, item.replierId, 1);
		ActivityUtil.assignStringFieldWithEmotion(rowView, R.id.content_text, item.content);
		ActivityUtil.assignStringField(rowView, R.id.username_text, item.replierName);
		ActivityUtil.assignDateTimeField(rowView, R.id.create_time_text, item.time);
		
		return rowView;
	}
	
	/**
	 * The checks run in a fixed order: a register request while logged out, then an upgrade, then
	 * a trend with replies disabled, and otherwise the detail screen.
	 */
	public static void onTrendItemClick(FragmentActivity activity, TrendItem item) {
		// A myId of -1 means no user is logged in; the login screen is started for
		// LOGIN_REQUEST_CODE so the caller can react to its result.
		if(item.type == REQUEST_REGISTER_TYPE && UserUtil.myId == -1) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, ActivityUtil.LOGIN_REQUEST_CODE);
		} else if(item.type == UPGRADE_VERSION_TYPE) {
			UpgradeDialogFragment.showDialog(activity);
		} else if(item.disableReply != null && item.disableReply == 1) {
			// With replies disabled there is no detail screen to open, so the tap goes straight to
			// the target, or does nothing when targetType is null.
			if(item.targetType != null) {
				onTrendClick(activity, item);
			}
		} else {
			Intent intent = new Intent(activity, TrendDetailActivity.class);
			saveTrendItem2Intent(item, intent);
			
			if(intent != null) {
				activity.startActivityForResult(intent, ActivityUtil.OPEN_TREND_REQUEST_CODE);
			}
		}
	}
	
	/**
	 * Copies the item into extras under fixed keys that loadTrendItemFromIntent reads back; the
	 * two methods must use the same key strings.
	 */
	public static void saveTrendItem2Intent(TrendItem item, Intent intent) {
		intent.putExtra("cn.elritor.trend.id", item.trendId);
		intent.putExtra("cn.elritor.comment.creator.name", item.nickname);
		intent.putExtra("cn.elritor.trend.type", item.type);
		intent.putExtra("cn.elritor.comment.content", item.content);
		intent.putExtra("cn.elritor.comment.image", item.icon);
		intent.putExtra("cn.elritor.comment.creator.image", item.userIcon);
		// A null time is stored as -1 because a long extra cannot hold null;
		// loadTrendItemFromIntent turns -1 back into null.
		intent.putExtra("cn.elritor.comment.time", item.createTime == null ? -1L : item.createTime.getTime());
		intent.putExtra("cn.elritor.comment.sex", item.sex);
		intent.putExtra("cn.elritor.comment.creator.id", item.userId);
		intent.putExtra("cn.elritor.trend.target.name", item.name);
		intent.putExtra("cn.elritor.trend.target.id", item.targetId);
		intent.putExtra("cn.elritor.trend.distance", item.distance);
		intent.putExtra("cn.elritor.trend.target.type", item.targetType);
		intent.putExtra("cn.elritor.trend.reply.num", item.replyNum);
		intent.putExtra("cn.elritor.trend.search.key", item.searchKey);
		intent.putExtra("cn.elritor.trend.latitude", item.latitude);
		intent.putExtra("cn.elritor.trend.longitude", item.longitude);
		intent.putExtra("cn.elritor.trend.isfocus", item.isFocused);
	}
	
	/**
	 * Rebuilds an item from extras; any missing extra falls back to a default, -1 for ids and time
	 * and 0 for type-like numbers, coordinates and counts. Fields that are not copied, such as
	 * replies and url, stay unset.
	 */
	public static TrendItem loadTrendItemFromIntent(Intent intent) {
		TrendItem item = new TrendItem();
		item.trendId = intent.getLongExtra("cn.elritor.trend.id", -1L);
		item.nickname = intent.getStringExtra("cn.elritor.comment.creator.name");
		item.type = intent.getIntExtra("cn.elritor.trend.type", -1);
		item.content = intent.getStringExtra("cn.elritor.comment.content");
		item.icon = intent.getStringExtra("cn.elritor.comment.image");
		item.userIcon = intent.getStringExtra("cn.elritor.comment.creator.image");
		long time = intent.getLongExtra("cn.elritor.comment.time", -1L);
		// -1 is the marker written for a null time, so a trend created at exactly -1 ms would also
		// read back as null.
		item.createTime = time == -1 ? null : new Date(time);
		item.sex = intent.getIntExtra("cn.elritor.comment.sex", 0);
		item.userId = intent.getLongExtra("cn.elritor.comment.creator.id", -1L);
		item.name = intent.getStringExtra("cn.elritor.trend.target.name");
		item.targetId = intent.getLongExtra("cn.elritor.trend.target.id", -1L);
		item.distance = intent.getStringExtra("cn.elritor.trend.distance");
		item.targetType = intent.getIntExtra("cn.elritor.trend.target.type", 0);
		item.replyNum = intent.getIntExtra("cn.elritor.trend.reply.num", 0);
		item.searchKey = intent.getStringExtra("cn.elritor.trend.search.key");
		item.latitude = intent.getDoubleExtra("cn.elritor.trend.latitude", 0);
		item.longitude = intent.getDoubleExtra("cn.elritor.trend.longitude", 0);
		item.isFocused = intent.getIntExtra("cn.elritor.trend.isfocus", 0);
		
		return item;
	}
	
	/**
	 * Builds the plain share text: an optional sharable username, a verb phrase with the trimmed
	 * target name and content, and a closing appendix built with an empty package name. Each type
	 * has its own phrase, and null name or content becomes empty text through trimToEmpty.
	 */
	public static String buildMmsShareString(TrendItem item) {
		StringBuffer sb = new StringBuffer(256);
		String content = null;
		switch(item.type) {
		case CINEMA_COMMENT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("评论了电影院: ").append(StringUtils.trimToEmpty(item.name)).append("\n\"")
				.append(StringUtils.trimToEmpty(item.content)).append("\"").append("\n轻松找影院, ")
				.append(SharableUtil.getShareAppendix(""));
			
			content = sb.toString();
			break;
			
		case MOVIE_COMMENT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("评论了电影: ").append("《")
				.append(StringUtils.trimToEmpty(item.name)).append("》").append("\n\"")
				.append(StringUtils.trimToEmpty(item.content)).append("\"").append("\n轻松找影院, ")
				.append(SharableUtil.getShareAppendix(""));
			
			content = sb.toString();
			break;
			
		case RESTAURANT_COMMENT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("评论了餐厅: ").append(StringUtils.trimToEmpty(item.name)).append("\n\"")
				.append(StringUtils.trimToEmpty(item.content)).append("\"").append("\n轻松找美食, ")
				.append(SharableUtil.getShareAppendix(""));
			
			content = sb.toString();
			break;
			
		case RESTAURANT_COLLECT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("收藏了餐厅: ").append(StringUtils.trimToEmpty(item.name)).append("\n")
				.append("轻松找美食, ")
				.append(SharableUtil.getShareAppendix(""));
			
			content = sb.toString();
			break;
			
		case I_EXPRESS_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("说: ").append(StringUtils.trimToEmpty(item.content)).append("\n")
				.append("心情随手发, ")
				.append(SharableUtil.getShareAppendix(""));
			
			content = sb.toString();
			break;
			
		case CINEMA_COLLECT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("收藏了电影院: ").append(StringUtils.trimToEmpty(item.name)).append("\n")
				.append("轻松找影院, ")
				.append(SharableUtil.getShareAppendix(""));
			
			content = sb.toString();
			break;
			
		case MOVIE_COLLECT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("收藏了电影: ").append("《")
				.append(StringUtils.trimToEmpty(item.name)).append("》").append("\n")
				.append("轻松找影院, ")
				.append(SharableUtil.getShareAppendix(""));
			
			content = sb.toString();
			break;
		
		// Wish trends delegate the whole text to WishUtil, so the username and appendix logic
		// above are not used for them.
		case TrendUtil.WISH_COMMENT_TYPE:
			content = WishUtil.buildShareWishContent(
					item.nickname, item.content, "");
			break;
			
		// Unlisted types append the untrimmed content, or nothing when it is null, followed by a
		// fixed source line instead of getShareAppendix.
		default:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			
			if(item.content != null) {
				sb.append(item.content);
			}
			sb.append("\n来自:生活派").append("http://share.example");
			
			content = sb.toString();
			break;
		}
		
		return content;
	}
	
	/**
	 * Same layout as buildMmsShareString, except that the line after the content is indented by
	 * two spaces and the appendix, including the default case's, is built from the given package
	 * name.
	 */
	public static String buildWeiboShareString(TrendItem item, String packageName) {
		StringBuffer sb = new StringBuffer(256);
		String content = null;
		switch(item.type) {
		case CINEMA_COMMENT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("评论了电影院: ").append(StringUtils.trimToEmpty(item.name)).append("\n\"")
				.append(StringUtils.trimToEmpty(item.content)).append("\"").append("\n  轻松找影院, ")
				.append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;
			
		case MOVIE_COMMENT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("评论了电影: ").append("《")
				.append(StringUtils.trimToEmpty(item.name)).append("》").append("\n\"")
				.append(StringUtils.trimToEmpty(item.content)).append("\"").append("\n  轻松找影院, ")
				.append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;
			
		case RESTAURANT_COMMENT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("评论了餐厅: ").append(StringUtils.trimToEmpty(item.name)).append("\n\"")
				.append(StringUtils.trimToEmpty(item.content)).append("\"").append("\n  轻松找美食, ")
				.append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;
			
		case RESTAURANT_COLLECT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("收藏了餐厅: ").append(StringUtils.trimToEmpty(item.name)).append("\n  ")
				.append("轻松找美食, ")
				.append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;
			
		case I_EXPRESS_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("说: ").append(StringUtils.trimToEmpty(item.content)).append("\n  ")
				.append("心情随手发, ")
				.append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;
			
		case CINEMA_COLLECT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("收藏了电影院: ").append(StringUtils.trimToEmpty(item.name)).append("\n  ")
				.append("轻松找影院, ")
				.append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;
			
		case MOVIE_COLLECT_TYPE:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			sb.append("收藏了电影: ").append("《")
				.append(StringUtils.trimToEmpty(item.name)).append("》").append("\n  ")
				.append("轻松找影院, ")
				.append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;		
		
		case TrendUtil.WISH_COMMENT_TYPE:
			content = WishUtil.buildShareWishContent(
					item.nickname, item.content, packageName);
			break;
			
		default:
			if(item.nickname != null) {
				sb.append(SharableUtil.getSharableUsername(item.nickname));
			}
			
			if(item.content != null) {
				sb.append(item.content);
			}
			sb.append("\n").append(SharableUtil.getShareAppendix(packageName));
			
			content = sb.toString();
			break;
		}
		
		return content;
	}
	
	/**
	 * A null item gives an empty string; otherwise either of the two package names compared here
	 * selects the indented format, and any other name, null included, selects the plain one.
	 */
	public static String buildShareContent(TrendItem item, String packageName) {
		if(item == null)
			return "";

		return "com.tencent.WBlog".equals(packageName)
			|| "com.sina.weibo".equals(packageName)
			? buildWeiboShareString(item, packageName)
			: buildMmsShareString(item);
	}
	
	/**
	 * Opens whatever the item's target points to: a browser for an external page, a detail or list
	 * screen for places, movies, astro or users, the bind screen, or the upgrade dialog. Both
	 * targetType and targetId must be non-null before any case runs, including the external page
	 * case, which reads only url.
	 */
	public static void onTrendClick(Activity activity, TrendItem item) {
		if(item.targetType == null || item.targetId == null)
			return;
		Intent intent = null;
		switch(item.targetType) {
		case TrendUtil.EXTERNAL_WEBPAGE_TARGET:
			if(item.url != null) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(item.url));
				activity.startActivity(i);
			}
			break;
			
		case TrendUtil.MOVIE_TARGET:
			intent = new Intent(activity, MovieDetailActivity.class);
			intent.putExtra("cn.elritor.movie.id", item.targetId);
			break;
			
		case TrendUtil.CINEMA_TARGET:
			intent = new Intent(activity, CinemaDetailActivity.class);
			intent.putExtra("cn.elritor.cinema.id", item.targetId);
			break;
			
		case TrendUtil.RESTAURANT_TARGET:				
			// A restaurant target with a non-blank search key opens a list searched by that key;
			// only a blank or null key opens the detail screen for targetId.
			if(StringUtils.trimToNull(item.searchKey) == null) {
				intent = new Intent(activity, RestaurantDetailActivity.class);
				intent.putExtra("cn.elritor.restaurant.id", item.targetId);
			} else {
				intent = new Intent(activity, RestaurantListActivity.class);
				intent.putExtra("cn.elritor.restaurant.key", item.searchKey);
			}
			break;
			
		case TrendUtil.ASTRO_TARGET:
			intent = new Intent(activity, AstroActivity.class);
			intent.putExtra("cn.elritor.astro.target.id", item.targetId);
			break;
			
		case TrendUtil.USER_TARGET:
			// A user target id of 0 or less opens the login flow and returns at once, so no
			// profile screen is started.
			if(item.targetId != null && item.targetId > 0) {
				intent = new Intent(activity, UserProfileActivity.class);
				intent.putExtra("cn.elritor.user.id", item.targetId);
			} else {
				ActivityUtil.switch2LoginActivity(activity);
				return;
			}
			break;
			
		case TrendUtil.BIND_SINAWB_TARGET:
			intent = new Intent(activity, BindLoginActivity.class);
			break;
			
		case TrendUtil.UPGRADE_TARGET:
			// The upgrade dialog needs a FragmentActivity; for a plain Activity this case does
			// nothing.
			if(activity instanceof FragmentActivity)
				UpgradeDialogFragment.showDialog(((FragmentActivity)activity));
			break;
			
		default:
			break;
			
		}
		
		// Cases that start their own screen or show a dialog, and unknown target types, leave
		// intent null and end here without starting anything.
		if(intent != null) {
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Same test the row uses for its location button: the item is located only when it is non-null
	 * and both coordinates are present and non-zero.
	 */
	public static boolean isItemLocated(TrendItem item) {
		return item != null && item.latitude != null && item.longitude != null
				&& item.latitude != 0 && item.longitude != 0;
	}
}
