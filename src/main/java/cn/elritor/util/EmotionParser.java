package cn.elritor.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the smiley codes in a text as their images.
 */
public class EmotionParser {
	private static EmotionParser instance;

	private final Map<String, Integer> resources = new HashMap<String, Integer>();
	private final Pattern pattern;

	public static synchronized EmotionParser getInstance() {
		if (instance == null)
			instance = new EmotionParser();
		return instance;
	}

	private EmotionParser() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Emotion.NAMES.length; i++) {
			resources.put(Emotion.NAMES[i], Emotion.RESOURCES[i]);
			if (i > 0)
				sb.append('|');
			// Quoted because the codes contain [ and ], which are regex syntax. In the
			// alternation, the first listed code that matches at a position wins.
			sb.append(Pattern.quote(Emotion.NAMES[i]));
		}
		pattern = Pattern.compile(sb.toString());
	}

	/**
	 * A copy of the text in which each smiley code is drawn as its image. Spans already in the
	 * text are not carried over, so parsing the same text again does not stack them.
	 */
	public CharSequence addSmileySpans(Context context, CharSequence text) {
		// toString drops the incoming spans. The matcher runs over the same characters, so the
		// offsets agree.
		SpannableStringBuilder builder = new SpannableStringBuilder(text.toString());
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// The pattern matches only codes that are keys of the map, so the lookup never yields
			// null.
			builder.setSpan(new ImageSpan(context, resources.get(matcher.group())),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
