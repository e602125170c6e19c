/*
 * Gets one picture, either from a gallery chooser or from the camera depending on the request-code
 * extra, and shows it scaled down. The user can then rotate it or apply one filter before it is
 * saved as a JPEG. onCreate launches the picker or camera at once. onActivityResult loads the
 * returned image into bitmap through ActivityUtil.resizeBitmap and points imagePath at the
 * resized-image path. The OK button writes effectBitmap, or bitmap when no filter is active, to
 * that path and returns RESULT_OK. Each handler recycles the Bitmap it replaces, and cancelling
 * here or in the picker returns that result and closes the screen.
 */
package cn.elritor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.elritor.R;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.ImageUtil;
import cn.elritor.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class EffectActivity extends Activity {
	private static final int SELECT_IMAGE = 1;
	private static final int CAPTURE_IMAGE = 2;
	/**
	 * JPEG quality, on the 0–100 scale of Bitmap.compress, used for both save branches.
	 */
	private static final int COMPRESS_QUALITY = 50;
	/**
	 * After a successful pick this holds the resized-image path that OK overwrites, not the path
	 * of the source file.
	 */
	String imagePath = null;
	/**
	 * The unfiltered picture. Every filter is computed from it, so filters replace each other
	 * instead of stacking.
	 */
	private Bitmap bitmap = null;
	/**
	 * The current filtered copy, or null when the original is shown. OK saves this one in
	 * preference to bitmap.
	 */
	private Bitmap effectBitmap = null;
	private ImageView imageView;
	public int requestCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.effect);
	    imageView = (ImageView)findViewById(R.id.image);
	    initButtons();
	    // Without the extra this falls back to the gallery chooser.
	    int requestCode = getIntent().getIntExtra("cn.elritor.request.code", SELECT_IMAGE);
	    if(requestCode == SELECT_IMAGE) {
	    	Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.setType("image/*");
			innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		
			Intent wrapperIntent = Intent.createChooser(innerIntent, null);
			startActivityForResult(wrapperIntent, SELECT_IMAGE);
	    }
	    else { 
	    	Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	// The camera writes its photo to the capture path, and onActivityResult reads it back
	    	// from there.
	    	Uri uri = Uri.fromFile(new File(ActivityUtil.getCaptureImagePath()));
	    	imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	    	startActivityForResult(imageCaptureIntent, CAPTURE_IMAGE);
	    }
	}
	
	private void initButtons() {
		View okBtn = findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_OK is set even when no image was loaded; CreateTrendActivity then checks
				// whether the resized file exists.
				setResult(RESULT_OK);
				if(imagePath != null) {
					if(effectBitmap != null) {
						try {
							// Overwrites the resized file with the picture as shown, so rotations
							// and filters carry over into the post.
							FileOutputStream out = new FileOutputStream(imagePath);
							effectBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if(bitmap != null) {
						try {
							FileOutputStream out = new FileOutputStream(imagePath);
							bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				finish();
			}
		});
		
		View cancelBtn = findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		View rotateLeftBtn = findViewById(R.id.rotate_left_btn);
		rotateLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both bitmaps are rotated, so switching filters or going back to the original
				// keeps the new orientation. Each old Bitmap is recycled only after its rotated
				// copy exists.
				if(effectBitmap != null) {
					Bitmap newBitmap = ActivityUtil.rotateImage(effectBitmap, -90.0F);
					effectBitmap.recycle();
					effectBitmap = newBitmap;
					imageView.setImageDrawable(new BitmapDrawable(effectBitmap));
				}
				if(bitmap != null) {
					Bitmap newBitmap = ActivityUtil.rotateImage(bitmap, -90.0F);
					bitmap.recycle();
					bitmap = newBitmap;
					// The original is shown only when no filter is active.
					if(effectBitmap == null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
					}
				}
			}
		});
		
		View rotateRightBtn = findViewById(R.id.rotate_right_btn);
		rotateRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as rotate left, but turning by +90 degrees.
				if(effectBitmap != null) {
					Bitmap newBitmap = ActivityUtil.rotateImage(effectBitmap, 90.0F);
					effectBitmap.recycle();
					effectBitmap = newBitmap;
					imageView.setImageDrawable(new BitmapDrawable(effectBitmap));
				}
				if(bitmap != null) {
					Bitmap newBitmap = ActivityUtil.rotateImage(bitmap, 90.0F);
					bitmap.recycle();
					bitmap = newBitmap;
					if(effectBitmap == null) {
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
					}
				}
			}
		});
		
		ImageButton originalEffectButton = (ImageButton)findViewById(R.id.effects_orginal);
		originalEffectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping the filtered copy makes OK save bitmap again.
				if (effectBitmap != null) {
					effectBitmap.recycle();
					effectBitmap = null;
				}
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			}
		});
		
		View blackBtn = findViewById(R.id.effects_black);
		blackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(effectBitmap != null) {
					// The previous filtered copy is recycled before a new one replaces it, so at
					// most one is kept at a time.
					effectBitmap.recycle();
				}
				effectBitmap = ImageUtil.black(bitmap, 255);
				imageView.setImageDrawable(new BitmapDrawable(effectBitmap));
			}
		});
		
		ImageButton memoryEffectButton = (ImageButton)findViewById(R.id.effects_memory);
		memoryEffectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(effectBitmap != null) {
					effectBitmap.recycle();
				}
				effectBitmap = ImageUtil.memory(bitmap);
				imageView.setImageDrawable(new BitmapDrawable(effectBitmap));
			}
		});
		
		ImageButton exposureEffectButton = (ImageButton)findViewById(R.id.effects_exposure);
		exposureEffectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(effectBitmap != null) {
					effectBitmap.recycle();
				}
				effectBitmap = ImageUtil.brightness(bitmap);
				imageView.setImageDrawable(new BitmapDrawable(effectBitmap));
			}
		});
		
		ImageButton highSatuEffectButton = (ImageButton)findViewById(R.id.effects_high_satu);
		highSatuEffectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(effectBitmap != null) {
					effectBitmap.recycle();
				}
				effectBitmap = ImageUtil.highSatu(bitmap);
				imageView.setImageDrawable(new BitmapDrawable(effectBitmap));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Reset first so that a failed path lookup leaves nothing to load or save.
			imagePath = null;
			if (requestCode == SELECT_IMAGE) {
				Uri selectedImage = data.getData();
				imagePath = UrlUtil.getImagePath(this, selectedImage);
			} else if(requestCode == CAPTURE_IMAGE) {
				imagePath = ActivityUtil.getCaptureImagePath();
			}
			if (imagePath != null) {
				// bitmap is loaded from the source path, and then imagePath is moved to the
				// resized-image path, so OK writes there and not over the source file.
				bitmap = ActivityUtil.resizeBitmap(imagePath);
				imagePath = ActivityUtil.getResizedImagePath();
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			} 
		} else {
			// A result other than OK from the picker or camera is passed straight back to the
			// caller and this screen closes.
			setResult(resultCode);
			finish();
		}
	}
}
