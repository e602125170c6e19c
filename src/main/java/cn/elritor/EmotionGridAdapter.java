/*
 * Fills a grid of smiley images. It has one cell per entry of Emotion.NAMES, and each cell is an
 * ImageView showing the entry at the same index in Emotion.RESOURCES, so RESOURCES needs at least
 * as many entries as NAMES.
 */
package cn.elritor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elritor.util.Emotion;

/**
 * The smiley grid: cell i shows the image of Emotion.NAMES[i].
 */
public class EmotionGridAdapter extends BaseAdapter {
	private Context context;

	public EmotionGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return Emotion.NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return Emotion.NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; anything else is replaced by a
		// new one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		// Converts 6 density-independent pixels to pixels, truncated by the cast. For example,
		// density 1.5 gives 9 px on every side.
		int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setImageResource(Emotion.RESOURCES[position]);
		return imageView;
	}
}
