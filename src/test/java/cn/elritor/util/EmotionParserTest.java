/*
 * Checks under Robolectric that EmotionParser turns Emotion.NAMES entries inside text into
 * ImageSpans, and that their drawables match the images EmotionGridAdapter shows for the same
 * cells.
 */
package cn.elritor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elritor.EmotionGridAdapter;
import cn.elritor.R;

@RunWith(RobolectricTestRunner.class)
public class EmotionParserTest {

	@Test
	public void smileyNamesInTextBecomeTheGridsImages() {
		Context context = RuntimeEnvironment.getApplication();
		EmotionGridAdapter grid = new EmotionGridAdapter(context);
		// The grid must hold 30 cells, so indices 1 and 29 used below are valid and 29 is the
		// last.
		assertEquals(30, grid.getCount());
		// Picking cell 1 inserts its name, as CreateTrendActivity does.
		String text = "你好" + Emotion.NAMES[1] + "[不是表情]" + Emotion.NAMES[29];

		Spanned spanned = (Spanned) EmotionParser.getInstance().addSmileySpans(context, text);

		ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// The prefix is two characters, so the first span starts at 2 and covers exactly the
		// name's length; the bracketed text between the names gets no span.
		assertEquals(2, spanned.getSpanStart(spans[0]));
		assertEquals(2 + Emotion.NAMES[1].length(), spanned.getSpanEnd(spans[0]));
		assertEquals(R.drawable.b002, resOf(spans[0].getDrawable()));
		assertEquals(R.drawable.b030, resOf(spans[1].getDrawable()));
		ImageView cell = (ImageView) grid.getView(1, null, null);
		assertEquals(R.drawable.b002, resOf(cell.getDrawable()));
	}

	private static int resOf(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}
}
