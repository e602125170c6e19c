/*
 * Turns one trend feed item into plain share text. The text is a user-name prefix, then a sentence
 * chosen by the item's type and built from its name and content, then a tagline ending with
 * SharableUtil's appendix for the caller's extra info. Wish comments are handed to WishUtil
 * instead.
 */
package cn.elritor.listadapter;

import cn.elritor.jinterface.type.TrendItem;
import cn.elritor.util.Sharable;
import cn.elritor.util.SharableUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.WishUtil;

public class TrendSharable implements Sharable {
	public TrendSharable(TrendItem item) {
		this.item = item;
	}

	public TrendItem item;
	
	@Override
	public String buildShareContent(String extraShareInfo) {
		// A missing item yields an empty string rather than a partial message.
		if(item==null){
			return "";
		}
		// 256 is only an initial capacity; the buffer grows as longer names or content are
		// appended.
		StringBuffer sb = new StringBuffer(256);
		String nickname =  item.nickname;
		// Without a nickname the text starts directly with the action phrase.
		if(nickname!=null){
			sb.append(SharableUtil.getSharableUsername(nickname));
		}
		switch(item.type){
		case TrendUtil.CINEMA_COMMENT_TYPE:
			// Comment types put the content in double quotes on its own line after the name; both
			// pass through StringUtils.trimToEmpty before being appended.
			sb.append("评论了电影院: ").append(StringUtils.trimToEmpty(item.name)).append("\n\"").append(StringUtils.trimToEmpty(item.content));
			sb.append("\"\n轻松找影院, ").append(SharableUtil.getShareAppendix(extraShareInfo));
			break;
		case TrendUtil.I_EXPRESS_TYPE:
			sb.append("说: ").append(StringUtils.trimToEmpty(item.content)).append("\n").append("心情随手发, ").append(SharableUtil.getShareAppendix(extraShareInfo));
			break;
		case TrendUtil.RESTAURANT_COLLECT_TYPE:
			sb.append("收藏了餐厅: ").append(StringUtils.trimToEmpty(item.name)).append("\n").append("轻松找美食, ").append(SharableUtil.getShareAppendix(extraShareInfo));
			break;
		case TrendUtil.RESTAURANT_COMMENT_TYPE:
			sb.append("评论了餐厅: ").append(StringUtils.trimToEmpty(item.name)).append("\n\"").append(StringUtils.trimToEmpty(item.content));
			sb.append("\"\n轻松找美食, ").append(SharableUtil.getShareAppendix(extraShareInfo));
			break;
		case TrendUtil.MOVIE_COMMENT_TYPE:
			sb.append("评论了电影: 《").append(StringUtils.trimToEmpty(item.name)).append("》\n\"").append(StringUtils.trimToEmpty(item.content));
			sb.append("\"\n轻松找影院, ").append(SharableUtil.getShareAppendix(extraShareInfo));
			break;
		case TrendUtil.MOVIE_COLLECT_TYPE:
			sb.append("收藏了电影: 《").append(StringUtils.trimToEmpty(item.name)).append("》\n轻松找影院, ").append(SharableUtil.getShareAppendix(extraShareInfo));
			break;
		case TrendUtil.CINEMA_COLLECT_TYPE:
			sb.append("收藏了电影院: ").append(StringUtils.trimToEmpty(item.name)).append("\n");
			sb.append("轻松找影院, ").append(SharableUtil.getShareAppendix(extraShareInfo));
			break;
		case TrendUtil.WISH_COMMENT_TYPE:
			// Returns early, so the nickname prefix already in sb is dropped; WishUtil builds the
			// whole text from the nickname itself.
			return WishUtil.buildShareWishContent(item.nickname, item.content, extraShareInfo);			
		default:
			// Any other type appends the raw, untrimmed content and then a fixed source line
			// instead of the appendix, so extraShareInfo is not used here.
			if(item.content!=null){
				sb.append(item.content);
			}
			sb.append("\n来自:生活派http://app.example");
		}
		
		return sb.toString();
	}
	
	
}
