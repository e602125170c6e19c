/*
 * Shows one restaurant's details, fetched in the background for the id passed in the launching
 * intent. onCreate starts that fetch under a cancellable progress dialog. Only on success does
 * onSuccessLoaded build the header, tabs and labels, start a second fetch for comments, and wire
 * the back, home, share, SMS, collect and comment buttons. getRestaurantDetail and getComment are
 * therefore the shared state that every later call reads. The Sharable and Collectable methods
 * build share text and track the collected flag, and onActivityResult reloads comments, forwards a
 * picked share target, or repeats a share after login.
 */
package cn.elritor.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import cn.elritor.jinterface.GetRestaurantDetail;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.listadapter.DetailTrendAdapter;
import cn.elritor.listadapter.RestaurantDetailListAdapter;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.Collectable;
import cn.elritor.util.FormatUtil;
import cn.elritor.util.Sharable;
import cn.elritor.util.SharableUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;

public class RestaurantDetailActivity extends FragmentActivity implements
        Sharable, Collectable {

    /**
     * Shown by buildDescriptionHtml when both the description and the recommendation are blank or
     * missing.
     */
    public static final String DEFAULT_DESCRIPTION = "还没有推荐语，好的评论有可能被采纳为推荐语，赶快评论吧！";
    /**
     * Taken from the intent extra, or -1 when the extra is absent; the fetch is started with this
     * value either way.
     */
    private long id;
    private ListView commentListView = null;
    /**
     * Null until onSuccessLoaded runs, which is why onActivityResult checks it before reloading
     * comments.
     */
    public GetComment getComment;
    public DetailTrendAdapter trendAdapter;
    GetRestaurantDetail getRestaurantDetail;
    /**
     * Created when the activity is constructed and handed to every background call and button
     * helper below.
     */
    final Handler handler = new Handler();

    private ListView recommendListView;
    private LinearLayout detailHeader;
    /**
     * Kept locally: seeded from the loaded detail, then moved up or down by setCollected instead
     * of being fetched again.
     */
    private int collectCount;

    /**
     * Kept so that a successful Weibo login result can replay the share by clicking it
     * programmatically.
     */
    private View shareBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before any content is set, so this must come
        // before the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.setContentWithFrameWithStart(this, handler,
                R.layout.location_detail);

        id = this.getIntent().getLongExtra("cn.elritor.restaurant.id", -1);
        getRestaurantDetail = new GetRestaurantDetail();
        getRestaurantDetail.id = id;

        // Not indeterminate and cancellable; cancelling finishes the activity, because nothing can
        // be shown without the detail. The dialog is passed to the fetch helper along with the
        // listener.
        ProgressDialog pd = ProgressDialog.show(this, "", ActivityUtil.LOADING_TEXT, false, true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                RestaurantDetailActivity.this.finish();
            }
        });
        JInterfaceUtil.runInterfaceInNewThread(this, getRestaurantDetail,
                handler, new JInterfaceListener() {

                    @Override
                    public void onSuccess() {
                        // Every field that onSuccessLoaded reads comes from getRestaurantDetail,
                        // so it must only run after this success callback.
                        onSuccessLoaded();
                    }

                    @Override
                    public void onFail() {
                        // A plain failure closes the screen silently, while onError below shows
                        // the load-failed toast first.
                        RestaurantDetailActivity.this.finish();
                    }

                    @Override
                    public void onError(int err) {
                        Toast.makeText(getBaseContext(),
                                ActivityUtil.LOAD_FAILED_TEXT, Toast.LENGTH_SHORT)
                                .show();
                        RestaurantDetailActivity.this.finish();
                    }

                }, pd);

    }

    /**
     * Builds the whole screen from the loaded detail and starts the comment load. It reads
     * getRestaurantDetail fields directly and sets getComment and trendAdapter, which
     * onActivityResult depends on.
     */
    public void onSuccessLoaded() {
        View tabBtnLayout = findViewById(R.id.tab_btn_layout);

        commentListView = (ListView) findViewById(R.id.comment_listview);
        recommendListView = (ListView) findViewById(R.id.recommend_listview);

        // The header is inflated and attached to the comment list so the restaurant info scrolls
        // together with the comments. On older Android versions addHeaderView must be called
        // before setAdapter, which happens further down.
        detailHeader = (LinearLayout) this.getLayoutInflater().inflate(
                R.layout.location_detail_header, null);
        commentListView.addHeaderView(detailHeader);

        // When there are dish details, two tabs switch between the recommend list and the comment
        // list. Otherwise the recommend list and the tab bar are hidden, leaving only the comment
        // list with its header.
        if (getRestaurantDetail.details != null
                && getRestaurantDetail.details.size() > 0) {

            ViewTab detailTab = new ViewTab(2);
            detailTab.selectedTextColor = 0xffebc5d2;
            detailTab.unSelectedTextColor = Color.WHITE;
            detailTab.buttons[0] = (Button) findViewById(R.id.recommend_btn);
            detailTab.buttons[1] = (Button) findViewById(R.id.detail_btn);
            detailTab.views[0] = recommendListView;
            detailTab.views[1] = commentListView;
            detailTab.initTabs();
            tabBtnLayout.setVisibility(View.VISIBLE);
            RestaurantDetailListAdapter detailListAdapter = new RestaurantDetailListAdapter(
                    getRestaurantDetail, this);
            recommendListView.setAdapter(detailListAdapter);

        } else {
            recommendListView.setVisibility(View.GONE);
            tabBtnLayout.setVisibility(View.GONE);
        }

        // The comment query is typed as restaurant comments and keyed by the same id as the
        // detail.
        getComment = new GetComment();
        getComment.type = TrendUtil.RESTAURANT_COMMENT_TYPE;
        getComment.targetId = id;

        // The adapter also serves as the list's item-click and scroll listener, so one object owns
        // both the data and the interaction.
        trendAdapter = new DetailTrendAdapter(getComment, this, false,
                commentListView);
        commentListView.setAdapter(trendAdapter);
        commentListView.setOnItemClickListener(trendAdapter);
        commentListView.setOnScrollListener(trendAdapter);

        // The adapter's completion runnable is the callback, so results show once this second
        // fetch ends.
        JInterfaceUtil.runInterfaceInNewThread(this, getComment, handler,
                trendAdapter.afterFinishLoadingRunnable);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getRestaurantDetail.name);

        ImageView imageView = (ImageView) findViewById(R.id.detail_image);
        AsyncImageLoader.getInstance().loadDrawable(getRestaurantDetail.image,
                imageView, 0);

        ActivityUtil.initAddressLayout(this, getRestaurantDetail.latitude,
                getRestaurantDetail.longitude, getRestaurantDetail.name,
                getRestaurantDetail.address);
        ActivityUtil.initPhoneLayout(this, getRestaurantDetail.phone);

        // trimToNull turns blank strings into null, so buildDescriptionHtml treats whitespace-only
        // text as absent.
        String description = StringUtils.trimToNull(getRestaurantDetail.description);
        String recommendation = StringUtils.trimToNull(getRestaurantDetail.recommendation);
        ActivityUtil.assignStringFieldWithHtml(this, R.id.location_detail_description,
                buildDescriptionHtml(description, recommendation));
        ActivityUtil.calcAssignDistanceField(this, R.id.distance_text,
                getRestaurantDetail.latitude, getRestaurantDetail.longitude);

        ActivityUtil.assignStringFieldWithHtmlPrefix(this, R.id.tag_text,
                getRestaurantDetail.tag, "<font color='#702541'>标签: </font>");

        // A missing count is shown as 0, and that value becomes the base for later setCollected
        // changes.
        collectCount = (getRestaurantDetail.collectCount == null ? 0
                : getRestaurantDetail.collectCount);
        ActivityUtil.assignStringFieldWithHtmlPrefix(this,
                R.id.collect_count_text,
                Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");
        
        // The price label is set only when a price exists; otherwise the view keeps whatever the
        // layout gives it.
        if (getRestaurantDetail.averagePrice != null) {
            TextView textView = (TextView) findViewById(R.id.price_text);
            Spanned charSequence = Html.fromHtml("<font color='#702541'>人均: </font>"
                    + FormatUtil.format2Int(getRestaurantDetail.averagePrice));
            textView.setText(charSequence);
        }


        ActivityUtil.initBackBtn(this);
        ActivityUtil.initHomeBtn(this);
        // The returned view is stored so onActivityResult can click it again after a login.
        shareBtn = ActivityUtil.initShareBtn(this, handler, "分享", id,
                TrendUtil.RESTAURANT_TARGET, R.id.share_btn);
        ActivityUtil
                .initSendSmsBtn(this, this, "一起聚");

        ActivityUtil.initCollectBtn(this, handler,
                TrendUtil.RESTAURANT_TARGET, id);

        ActivityUtil.initCreateCommentBtn(this,
                TrendUtil.RESTAURANT_COMMENT_TYPE, id,
                TrendUtil.RESTAURANT_TARGET);

    }

    /**
     * Both arguments are expected to be pre-trimmed or null. For recommendation "A B" with a null
     * description, the result is the dish prefix followed by "A,B". If both are null, the default
     * text is used under the description prefix. If both are given, the dish part comes first,
     * then two line breaks, then the description.
     */
    public String buildDescriptionHtml(String description, String recommendation) {
        StringBuffer sb = new StringBuffer(1024);
        if (recommendation != null) {
            sb.append("<font color='#702541'>推荐菜: </font>");
            sb.append(recommendation.replace(' ', ','));
        }
        if (description == null && recommendation == null) {
            description = DEFAULT_DESCRIPTION;
        }
        if (description != null) {
            if (recommendation != null) {
                sb.append("<br/><br/>");
            }
            sb.append("<font color='#702541'>推荐语: </font>");
            sb.append(description);
        }
        return sb.toString();
    }

    @Override
    public String buildShareContent(String packageName) {

        // The guard returns an empty string when no detail object exists. Each field is checked
        // with trimToNull below, because any of them may be missing.
        if (getRestaurantDetail == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer(160);

        // Weibo targets get a discovery-style opening. Every other target gets an invitation that
        // includes an empty time line for the user to fill in.
        if (SharableUtil.isWeiboPackage(packageName)) {
            sb.append("我发现一家不错的饭馆: ");
            if (StringUtils.trimToNull(getRestaurantDetail.name) != null) {
                sb.append(getRestaurantDetail.name).append(", 咱们有空可以去尝尝。\n");
            }
        } else {
            if (StringUtils.trimToNull(getRestaurantDetail.name) != null) {
                sb.append(getRestaurantDetail.name)
                        .append("不错，我们一起去吃吧.\n时间: \n");
            }
        }

        if (StringUtils.trimToNull(getRestaurantDetail.address) != null) {
            sb.append("地址:").append(getRestaurantDetail.address).append("\n");
        }
        // The map link appears only when a share key exists. In that case the appendix without a
        // URL is chosen at the end; otherwise the appendix with a URL is used.
        if (StringUtils.trimToNull(getRestaurantDetail.shareKey) != null) {
            sb.append("地图:")
                    .append(SharableUtil
                            .getShareKeyUrl(getRestaurantDetail.shareKey))
                    .append("\n");
        }
        if (StringUtils.trimToNull(getRestaurantDetail.phone) != null) {
            sb.append("电话:").append(getRestaurantDetail.phone).append("\n");
        }
        sb.append("轻松找美食, ");
        if (StringUtils.trimToNull(getRestaurantDetail.shareKey) != null) {
            sb.append(SharableUtil.getShareAppendixWithoutUrl(packageName));
        } else {
            sb.append(SharableUtil.getShareAppendix(packageName));
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 with RESULT_OK (a comment was posted) reloads comments from scratch. The list is
        // cleared first so the reload does not append to old entries.
        if (requestCode == ActivityUtil.CREATE_COMMENT_REQUEST_CODE
                && resultCode == RESULT_OK) {
            // Both fields are null until onSuccessLoaded has run, so the reload is skipped before
            // the detail has loaded.
            if (trendAdapter != null && getComment != null) {
                if (getComment.comments != null) {
                    getComment.comments.clear();
                }
                // The page number is reset so the reload fetches the first page again.
                getComment.pageNumber = 1;
                JInterfaceUtil.runInterfaceInNewThread(this, getComment,
                        handler, trendAdapter.afterFinishLoadingRunnable);
            }
        } else if (data != null
                && requestCode == ActivityUtil.PICK_ACTIVITY_REQUEST_CODE
                && resultCode == RESULT_OK) {
            // The chooser result names the target app. The share text is built for that package
            // and attached, and then the intent is launched.
            String packageName = data.getComponent().getPackageName();
            data.putExtra(Intent.EXTRA_TEXT, buildShareContent(packageName));
            startActivity(data);
        } else if (requestCode == ActivityUtil.SINAWB_LOGIN_REQUEST_CODE
                && resultCode == RESULT_OK) {
            // After a Weibo login succeeds, the share is repeated as if the user had tapped the
            // button again.
            shareBtn.performClick();
        }
    }

    @Override
    public void setCollected(boolean collected) {
        // The flag is stored as 1 or 0, and each call moves the displayed count by exactly one
        // before redrawing the label.
        getRestaurantDetail.isCollected = collected ? 1 : 0;
        if (collected) {
            collectCount++;
        } else {
            collectCount--;
        }
        ActivityUtil.assignStringFieldWithHtmlPrefix(this,
                R.id.collect_count_text,
                Integer.toString(collectCount), "<font color='#702541'>收藏: </font>");
    }

    @Override
    public boolean getCollected() {
        // Only an exact value of 1 counts as collected; a null detail or a null flag both return
        // false.
        return getRestaurantDetail != null
                && getRestaurantDetail.isCollected != null
                && getRestaurantDetail.isCollected == 1;
    }

}
