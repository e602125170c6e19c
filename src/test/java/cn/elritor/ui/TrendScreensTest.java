/*
 * Tests the trend detail screen, the new-trend screen, the photo effect screen, the full-screen
 * image and sharing under Robolectric. Each screen is built from the intent a host activity
 * starts, as the app wires it, and results are fed back with receiveResult or
 * callOnActivityResult. Server state is set up and checked through the JInterfaceUtil interfaces
 * Comment, GetComment and Reply, run with a null context. Users come from TestServer.newUser, and
 * later posts are sent as that user. TestServer.startApp runs before every test, and waitFor
 * covers the background loads.
 */
package cn.elritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.TestServer;
import cn.elritor.jinterface.Comment;
import cn.elritor.jinterface.GetComment;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.jinterface.Reply;
import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.Emotion;
import cn.elritor.util.PathUtil;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UrlUtil;
import cn.elritor.util.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The trend detail screen, the new-trend screen with its photo screen, the full image and sharing,
 * each started as the app starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendScreensTest {
	/**
	 * This seed trend is a comment on restaurant 1, looked up as comment(1, SEED_TREND).
	 */
	private static final String SEED_TREND = "面很筋道，酱香浓郁！";
	/** The restaurant the tests' own comments are about. */
	private static final long RESTAURANT = 20;

	@Before
	public void setUp() throws Exception {
		TestServer.startApp();
	}

	@Test
	public void openingATrendShowsItsReplies() {
		TrendDetailActivity detail = openTrend(comment(1, SEED_TREND));
		assertEquals("美食评论", text(detail, R.id.title_text));
		// replies skips row 0, which shows the trend itself.
		List<String> replies = replies(detail);
		assertTrue(replies.contains("看着就好吃") && replies.contains("下次一起去！"));
	}

	@Test
	public void aReplyWithASmileyIsSentOnceSignedInAndABlankOneIsRefused() {
		String user = TestServer.newUser("trends");
		TrendItem trend = myComment("回复我吧");
		// The user signs out after posting, so the reply must go through login first.
		UserUtil.logout();
		TrendDetailActivity detail = openTrend(trend);
		EditText edit = (EditText) detail.findViewById(R.id.reply_edit);
		edit.setText("我来回复");
		// The caret goes after the four characters, so the smiley is inserted at the end.
		edit.setSelection(4);
		detail.findViewById(R.id.emotion_btn).performClick();
		((GridView) detail.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		// While signed out, the reply tap opens LoginActivity for a result instead of sending.
		detail.findViewById(R.id.reply_btn).performClick();
		IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		TestServer.login(user, "123456");
		// A RESULT_OK from login resumes the held reply, which is then sent.
		shadowOf(detail).receiveResult(login.intent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> replies(detail).size() == 1);
		assertEquals("我来回复" + Emotion.NAMES[0], replies(detail).get(0));
		assertEquals(1, comment(RESTAURANT, "回复我吧").replyNum.intValue());
		// The box is empty after the send, so another tap is refused with a toast.
		detail.findViewById(R.id.reply_btn).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentWithASmileyAndAPhotoIsPosted() throws Exception {
		TestServer.newUser("trends");
		CreateTrendActivity create = startCreateTrend(TrendUtil.RESTAURANT_COMMENT_TYPE, RESTAURANT);
		EditText edit = (EditText) create.findViewById(R.id.comment_content);
		edit.setText("好吃");
		// The caret goes after the two characters, so the smiley follows the text.
		edit.setSelection(2);
		create.findViewById(R.id.emotion_btn).performClick();
		((GridView) create.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);

		create.findViewById(R.id.photo_btn).performClick();
		// The photo button opens EffectActivity for a result, and EffectActivity in turn asks for
		// a gallery pick.
		IntentForResult toEffect = shadowOf(create).getNextStartedActivityForResult();
		EffectActivity effect = TestServer.setup(Robolectric.buildActivity(EffectActivity.class, toEffect.intent)).get();
		IntentForResult toGallery = shadowOf(effect).getNextStartedActivityForResult();
		// The picked image is 40 wide and 30 high.
		File picked = jpeg(new File(PathUtil.getElritorPath(), "gallery.jpg"), 40, 30);
		shadowOf(effect).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		effect.findViewById(R.id.effects_black).performClick();
		// Rotating a quarter turn swaps the sides, so the upload checked below is 30 wide and 40
		// high.
		effect.findViewById(R.id.rotate_right_btn).performClick();
		effect.findViewById(R.id.ok_btn).performClick();
		// The effect screen's result code is handed on to the new-trend screen, which then shows
		// the photo.
		shadowOf(create).receiveResult(toEffect.intent, shadowOf(effect).getResultCode(), null);
		assertEquals(View.VISIBLE, create.findViewById(R.id.image_layout).getVisibility());

		create.findViewById(R.id.submit_btn).performClick();
		TestServer.waitFor(create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		TrendItem posted = comment(RESTAURANT, "好吃" + Emotion.NAMES[0]);
		// The posted comment's icon key fetches the stored photo from the server's image.php.
		Bitmap photo = BitmapFactory.decodeStream(new URL(UrlUtil.BASE_URL + "image.php?ick=" + posted.icon + "&s=0").openStream());
		assertEquals(30, photo.getWidth());
		assertEquals(40, photo.getHeight());
	}

	@Test
	public void theCameraPhotoIsAttachedToo() throws Exception {
		CreateTrendActivity create = startCreateTrend(TrendUtil.RESTAURANT_COMMENT_TYPE, RESTAURANT);
		create.findViewById(R.id.camera_btn).performClick();
		IntentForResult toEffect = shadowOf(create).getNextStartedActivityForResult();
		EffectActivity effect = TestServer.setup(Robolectric.buildActivity(EffectActivity.class, toEffect.intent)).get();
		IntentForResult toCamera = shadowOf(effect).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
		// The effect screen names the file the camera should write. The test writes a 20 by 10
		// image there, as a camera would.
		Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()), 20, 10);
		shadowOf(effect).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
		effect.findViewById(R.id.ok_btn).performClick();
		shadowOf(create).receiveResult(toEffect.intent, shadowOf(effect).getResultCode(), null);
		assertEquals(View.VISIBLE, create.findViewById(R.id.image_layout).getVisibility());
		// The resized copy is still 20 wide.
		assertEquals(20, BitmapFactory.decodeFile(ActivityUtil.getResizedImagePath()).getWidth());
	}

	@Test
	public void anEmptyCommentIsRefused() {
		CreateTrendActivity create = startCreateTrend(TrendUtil.RESTAURANT_COMMENT_TYPE, RESTAURANT);
		create.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The refused post keeps the screen open, and its submit button stays enabled for another
		// try.
		assertFalse(create.isFinishing());
		assertTrue(create.findViewById(R.id.submit_btn).isEnabled());
	}

	@Test
	public void aWishOffersToShareItsText() {
		TestServer.newUser("trends");
		// Target 0 takes the home screen's wiring through initCreateCommentView.
		CreateTrendActivity create = startCreateTrend(TrendUtil.I_EXPRESS_TYPE, 0);
		create.findViewById(R.id.i_wish_btn).performClick();
		assertEquals("i心愿", text(create, R.id.title_text));
		((EditText) create.findViewById(R.id.comment_content)).setText("明天是晴天");
		create.findViewById(R.id.submit_btn).performClick();
		// the progress dialog of the post is an AlertDialog too
		TestServer.waitFor(() -> shadowOf(create).getResultCode() == Activity.RESULT_OK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The share offer starts a chooser, and the send intent is wrapped inside it under
		// EXTRA_INTENT.
		Intent send = shadowOf(create).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("悄悄许了个小小心愿: \n明天是晴天"));
		assertTrue(create.isFinishing());
	}

	@Test
	public void theAuthorDeletesTheTrend() {
		TestServer.newUser("trends");
		TrendDetailActivity detail = openTrend(myComment("马上删除"));
		// On the author's own trend, the reply button of row 0 turns into a delete button.
		TextView delete = (TextView) row(detail).findViewById(R.id.reply_btn);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(detail::isFinishing);
		assertEquals(ActivityUtil.DELETE_TREND_RESULT_CODE, shadowOf(detail).getResultCode());
		// A null lookup shows the server no longer lists the comment.
		assertNull(comment(RESTAURANT, "马上删除"));
	}

	@Test
	public void aTrendIsCollectedThenUncollected() {
		TestServer.newUser("trends");
		TrendDetailActivity detail = openTrend(comment(1, SEED_TREND));
		Button collect = (Button) detail.findViewById(R.id.collect_btn);
		collect.performClick();
		TestServer.waitFor(() -> "已藏".equals(collect.getText().toString()));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// A freshly opened screen reads the collected state back from the server.
		TrendDetailActivity again = openTrend(comment(1, SEED_TREND));
		assertEquals("已藏", text(again, R.id.collect_btn));
		// The first screen's button is tapped again, which toggles the trend back to uncollected.
		collect.performClick();
		TestServer.waitFor(() -> "收藏".equals(collect.getText().toString()));
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFollowButtonOfARowFollowsItsAuthor() {
		TestServer.newUser("trends");
		myComment("关注我吧");
		// A second new user views the first user's comment, so the row offers to follow its
		// author.
		TestServer.newUser("trends");
		View follow = row(openTrend(comment(RESTAURANT, "关注我吧"))).findViewById(R.id.focus_btn);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		TestServer.waitFor(() -> follow.getVisibility() == View.GONE);
		// The server now reports the viewer as following the author.
		assertEquals(1, comment(RESTAURANT, "关注我吧").isFocused.intValue());
	}

	@Test
	public void repliesPastTheFirstPageLoadFromTheLastRow() {
		TestServer.newUser("trends");
		long trendId = myComment("回复很多").trendId;
		// The 22 replies are sent directly through Reply, against the trend id the server
		// assigned.
		for (int i = 0; i < 22; i++) {
			Reply reply = new Reply();
			reply.id = trendId;
			reply.content = "第" + i + "条回复";
			assertTrue(JInterfaceUtil.runInterface(null, reply));
		}
		TrendDetailActivity detail = openTrend(comment(RESTAURANT, "回复很多"));
		ListView list = (ListView) detail.findViewById(R.id.reply_listview);
		// Tapping the last row loads the next page of replies.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1 + 22);
		// The count of 23 is the trend row plus all 22 replies. Reply 0 sits at index 21, so the
		// list runs newest first.
		assertEquals("第0条回复", replies(detail).get(21));
	}

	@Test
	public void theTitleBarSharesThroughThePickerWithTextForSmsAndForWeibo() {
		TrendDetailActivity detail = openTrend(comment(1, SEED_TREND));
		detail.findViewById(R.id.share_btn).performClick();
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
		// The title-bar share goes through ACTION_PICK_ACTIVITY with PICK_ACTIVITY_REQUEST_CODE.
		assertEquals(ActivityUtil.PICK_ACTIVITY_REQUEST_CODE, pick.requestCode);
		assertEquals("张三评论了餐厅: 老北京炸酱面馆\n\"" + SEED_TREND + "\"\n轻松找美食, 来自:本地生活 http://app.example",
				sharedText(detail, "com.android.mms"));
		// The second target's text differs only by two spaces before the closing line.
		assertEquals("张三评论了餐厅: 老北京炸酱面馆\n\"" + SEED_TREND + "\"\n  轻松找美食, 来自:本地生活 http://app.example",
				sharedText(detail, "com.sina.weibo"));
	}

	@Test
	public void aRowSharesToWeiboOnlyOnceBound() {
		TrendDetailActivity detail = openTrend(comment(1, SEED_TREND));
		row(detail).findViewById(R.id.share_btn).performClick();
		// The user is not yet bound, so a row's share opens BindLoginActivity with
		// SINAWB_LOGIN_REQUEST_CODE instead.
		IntentForResult bind = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(BindLoginActivity.class.getName(), bind.intent.getComponent().getClassName());
		assertEquals(ActivityUtil.SINAWB_LOGIN_REQUEST_CODE, bind.requestCode);

		TestServer.login("wangwu", "123456");
		// After signing in to the other account, the same share goes through and ends with a
		// success toast.
		row(openTrend(comment(1, SEED_TREND))).findViewById(R.id.share_btn).performClick();
		TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFullImageIsShownAndSavedWhenACardIsMounted() {
		TrendDetailActivity detail = openTrend(comment(1, SEED_TREND));
		row(detail).findViewById(R.id.image).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		FullScreenImageActivity full = TestServer.setup(Robolectric.buildActivity(FullScreenImageActivity.class, intent)).get();
		ImageView image = (ImageView) full.findViewById(R.id.image);
		// The full image loads in the background, so the wait is on the drawable.
		TestServer.waitFor(() -> image.getDrawable() != null);
		View save = full.findViewById(R.id.save_btn);
		save.performClick();
		// Robolectric reports external storage as unmounted until set, so the first save is
		// refused with a toast.
		assertEquals("没有加载SD卡，无法保存！", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		save.performClick();
		// The saved file is named after the image key, under PathUtil.getSavePath().
		File saved = new File(PathUtil.getSavePath(), "seedfood.jpg");
		assertEquals("图片成功保存到" + saved, ShadowToast.getTextOfLatestToast());
		// The saved file matches the cached image at index 0 byte for byte in length.
		assertEquals(AsyncImageLoader.getCacheFile("seedfood", 0).length(), saved.length());
	}

	/** A new comment of the signed-in user on the restaurant. */
	private static TrendItem myComment(String content) {
		Comment comment = new Comment();
		comment.targetId = RESTAURANT;
		comment.targetType = TrendUtil.RESTAURANT_TARGET;
		comment.type = TrendUtil.RESTAURANT_COMMENT_TYPE;
		comment.content = content;
		assertTrue(JInterfaceUtil.runInterface(null, comment));
		// The comment is read back from the list so the item carries the server's trend id, icon
		// and counters.
		return comment(RESTAURANT, content);
	}

	/** The comment with this text in a restaurant's comment list (get_comment), or null. */
	private static TrendItem comment(long restaurant, String content) {
		GetComment get = new GetComment();
		get.targetId = restaurant;
		get.type = TrendUtil.RESTAURANT_COMMENT_TYPE;
		// A page of 100 holds every comment the tests add to one restaurant.
		get.pageSize = 100;
		assertTrue(JInterfaceUtil.runInterface(null, get));
		for (TrendItem t : get.comments)
			if (content.equals(t.content))
				return t;
		return null;
	}

	/** The detail screen that a click on the trend's row opens, with its replies loaded. */
	private static TrendDetailActivity openTrend(TrendItem item) {
		FragmentActivity host = TestServer.setup(Robolectric.buildActivity(FragmentActivity.class)).get();
		// A click on the row built as the lists build it starts the detail screen for a result.
		TrendUtil.createTrendItemView(host, new Handler(), host.getLayoutInflater(), item, 0, 1, true, false, true)
				.performClick();
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ActivityUtil.OPEN_TREND_REQUEST_CODE, started.requestCode);
		TrendDetailActivity detail = TestServer.setup(Robolectric.buildActivity(TrendDetailActivity.class, started.intent)).get();
		// The collect button gets its listener once the trend has loaded, so this wait means the
		// screen is ready.
		TestServer.waitFor(() -> detail.findViewById(R.id.collect_btn).hasOnClickListeners());
		return detail;
	}

	/**
	 * The new-trend screen, started by a button wired as the app wires it: the comment button of a
	 * restaurant (target id), or the new-trend button of the home screen (target 0).
	 */
	private static CreateTrendActivity startCreateTrend(int type, long restaurant) {
		Activity host = TestServer.setup(Robolectric.buildActivity(Activity.class)).get();
		Button button = new Button(host);
		button.setId(R.id.create_comment_btn);
		// The button carries the id the ActivityUtil helpers look up, so they wire it as they wire
		// a real screen.
		host.setContentView(button);
		if (restaurant == 0)
			ActivityUtil.initCreateCommentView(host, type, R.id.create_comment_btn);
		else
			ActivityUtil.initCreateCommentBtn(host, type, restaurant, TrendUtil.RESTAURANT_TARGET);
		button.performClick();
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		return TestServer.setup(Robolectric.buildActivity(CreateTrendActivity.class, intent)).get();
	}

	/** The text the screen hands to the share target the chooser returned (request 106). */
	private static String sharedText(Activity activity, String packageName) {
		// callOnActivityResult plays the chooser handing back the chosen share target's component.
		shadowOf(activity).callOnActivityResult(ActivityUtil.PICK_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK,
				new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(packageName, packageName + ".Share")));
		// The screen then starts that target with the shared text in EXTRA_TEXT.
		return shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
	}

	private static View row(TrendDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.reply_listview);
		// Position 0 of the reply list is the trend's own row.
		return list.getAdapter().getView(0, null, list);
	}

	private static List<String> replies(TrendDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.reply_listview);
		List<String> texts = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content_text)).getText().toString());
		return texts;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static File jpeg(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		// The image is saved as a JPEG at quality 90 into the given file.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
