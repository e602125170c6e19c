/*
 * Holds the smiley text codes and their drawable resources as two parallel arrays matched by
 * index.
 */
package cn.elritor.util;

import cn.elritor.R;

/**
 * The smileys: the text code of each and its image, in grid order.
 */
public class Emotion {
	/**
	 * EmotionParser builds its lookup map and its match pattern from this array, reading
	 * RESOURCES[i] for every index of NAMES. Both arrays must keep the same length and order, so
	 * adding or moving a code means adding or moving its image too.
	 */
	public static final String[] NAMES = { "[微笑]", "[大笑]", "[偷笑]", "[害羞]", "[眨眼]",
			"[酷]", "[得意]", "[惊讶]", "[疑问]", "[晕]", "[哭]", "[大哭]", "[生气]", "[抓狂]",
			"[尴尬]", "[汗]", "[困]", "[睡觉]", "[流口水]", "[亲亲]", "[爱心]", "[心碎]", "[鼓掌]",
			"[赞]", "[握手]", "[胜利]", "[OK]", "[再见]", "[礼物]", "[太阳]" };

	/**
	 * RESOURCES[i] is the image for NAMES[i]. There are thirty entries, one for each name.
	 */
	public static final int[] RESOURCES = { R.drawable.b001, R.drawable.b002, R.drawable.b003,
			R.drawable.b004, R.drawable.b005, R.drawable.b006, R.drawable.b007, R.drawable.b008,
			R.drawable.b009, R.drawable.b010, R.drawable.b011, R.drawable.b012, R.drawable.b013,
			R.drawable.b014, R.drawable.b015, R.drawable.b016, R.drawable.b017, R.drawable.b018,
			R.drawable.b019, R.drawable.b020, R.drawable.b021, R.drawable.b022, R.drawable.b023,
			R.drawable.b024, R.drawable.b025, R.drawable.b026, R.drawable.b027, R.drawable.b028,
			R.drawable.b029, R.drawable.b030 };
}
