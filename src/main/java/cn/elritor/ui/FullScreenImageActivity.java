/*
 * Shows one image, named by a key extra, through AsyncImageLoader; a tap on the image closes the
 * screen, and the save button copies the image's cached file to the save directory.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.AsyncImageLoader;
import cn.elritor.util.PathUtil;
import cn.elritor.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class FullScreenImageActivity extends Activity {
	public String imageKey;
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageKey = getIntent().getStringExtra("cn.elritor.image.key");
		// With no key there is nothing to load, so the activity is asked to finish.
		if(StringUtils.isEmpty(imageKey)) {
			finish();
		}
		setContentView(R.layout.image_dialog);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // Loading runs asynchronously, so the cache file may not exist yet when save is tapped;
        // the check below covers that case.
        AsyncImageLoader.getInstance().loadDrawableWithAnimation(this, imageKey, imageView, 0);
        
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        ActivityUtil.initBackBtn(this);
        
        View saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String savePath = PathUtil.getSavePath();
				// A null save path is reported as no SD card being loaded.
				if(savePath == null) {
					Toast.makeText(FullScreenImageActivity.this, "没有加载SD卡，无法保存！", Toast.LENGTH_SHORT).show();
				} else {
					File source = AsyncImageLoader.getCacheFile(imageKey, 0);
					if(!source.exists()) {
						Toast.makeText(FullScreenImageActivity.this, "图片文件还没下载完成，请稍后再试！", Toast.LENGTH_SHORT).show();
					} else {
					    try {
					    	// The copy is named after the key plus .jpg, so saving the same image
					    	// twice reuses the same file name.
					    	File destFile = new File(savePath, imageKey + ".jpg");
							PathUtil.copy(source, destFile);
							Toast.makeText(FullScreenImageActivity.this, "图片成功保存到" + destFile, Toast.LENGTH_LONG).show();
						} catch (IOException e) {
							Toast.makeText(FullScreenImageActivity.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
