/*
 * Shares a wish by passing its wisher name, content and the extra info to WishUtil, and returns an
 * empty string when no item is set.
 */
package cn.elritor.listadapter;

import cn.elritor.jinterface.type.WishItem;
import cn.elritor.util.Sharable;
import cn.elritor.util.WishUtil;

public class WishItemSharable implements Sharable {
	public WishItem item;

	public WishItemSharable(WishItem item) {
		this.item = item;
	}

	@Override
	public String buildShareContent(String extraShareInfo) {
		return item == null ? "" : WishUtil.buildShareWishContent(item.wisherName, item.content, extraShareInfo);
	}

}
