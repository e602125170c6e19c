/*
 * Shows a story as a list of paragraphs, each with optional text and image, plus a trailing
 * loading row while loading is true. afterFinishLoadingRunnable clears that flag and redraws,
 * which removes the loading row.
 */
package cn.elritor.listadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elritor.R;
import cn.elritor.jinterface.StoryDetail;
import cn.elritor.jinterface.type.ParagraphItem;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.StringUtils;

public class StoryDetailListAdapter extends BaseAdapter {

	private StoryDetail storyDetail;
	private Activity activity;
	public boolean loading;
	public Runnable afterFinishLoadingRunnable;
	
	public StoryDetailListAdapter(StoryDetail storyDetail,
			Activity activity, boolean loading) {
		this.storyDetail = storyDetail;
		this.activity = activity;
		this.loading = loading;
		
		this.afterFinishLoadingRunnable = new Runnable() {
			@Override
			public void run() {
				StoryDetailListAdapter.this.loading = false;
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getCount() {
		int size = storyDetail == null || storyDetail.paragraphs == null
				? 0 : storyDetail.paragraphs.size();
		
		// While loading, one extra row is counted: 5 paragraphs give 6 rows, the last being the
		// loading footer.
		return loading ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return storyDetail.paragraphs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=activity.getLayoutInflater();
		
		View rowView;
		
		// Only the last row becomes the loading footer; every other position reads the paragraph
		// at the same index.
		if (loading && position == getCount() - 1) {
			rowView = inflater.inflate(R.layout.loading_item, null);
		} else {
			ParagraphItem item = storyDetail.paragraphs.get(position);
			
			rowView = inflater.inflate(R.layout.text_image, null);
	
			// Content and image are each set only when non-blank after trimming, so a paragraph
			// may show only text or only a picture.
			if (StringUtils.trimToNull(item.content) != null) {
				TextView text = (TextView) rowView.findViewById(R.id.text1);
				text.setText(item.content);
			}
	
			if (StringUtils.trimToNull(item.image) != null) {
				ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
				
				AsyncImageLoader.getInstance().loadDrawable(item.image, imageView, 0);
			}
		}
		
		return rowView;
	}

}
