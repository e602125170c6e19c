/*
 * A screen for writing and sending a post. The post can carry one optional image and inline
 * emoticons, and its kind (wish, express, feedback or a default comment) comes from the launching
 * Intent. onCreate reads the extras and wires the widgets, and initType and updateType set the
 * tabs, title and hint for the current type. The submit button either sends at once or opens
 * LoginActivity first; onActivityResult then resumes sending after login or picks up the image
 * that EffectActivity wrote. sendComment builds a Comment and passes it to
 * JInterfaceUtil.runInterfaceInNewThread together with the shared handler, a progress dialog and
 * the submit button.
 */
package cn.elritor.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.elritor.EmotionGridAdapter;
import cn.elritor.R;
import cn.elritor.dialog.ShareWishDialogFragment;
import cn.elritor.jinterface.Comment;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.Emotion;
import cn.elritor.util.EmotionParser;
import cn.elritor.util.TrendUtil;
import cn.elritor.util.UserUtil;
import cn.elritor.util.WishUtil;

import java.io.File;

public class CreateTrendActivity extends FragmentActivity {
	/**
	 * Request codes for startActivityForResult. The two image codes are also sent to
	 * EffectActivity as an extra that chooses between the gallery and the camera, and
	 * onActivityResult uses LOGIN to tell a finished login apart from an image result.
	 */
	private static final int SELECT_IMAGE = 1;
	private static final int CAPTURE_IMAGE = 2;
	private static final int LOGIN = 3;
	/**
	 * Holds one of the TrendUtil type constants. The tab buttons can switch it between
	 * WISH_COMMENT_TYPE and I_EXPRESS_TYPE after launch, so sendComment and getTypeText read it at
	 * the moment they run.
	 */
	int type;
	/**
	 * A value of -1 means no topic, and sendComment then sends a null topicId.
	 */
	long topicId;
	long parentId;
	int targetType;
	/**
	 * Set only when onActivityResult finds the resized image file on disk; null means no image is
	 * attached.
	 */
	String imagePath = null;
	protected EditText contentEdit;
	private Button submitBtn;
	private View imageLayout;
	private ImageView insertImage;
	public Handler handler = new Handler();
	private GridView gridView;
	private EmotionGridAdapter gridAdapter = null;
	/**
	 * True while the emoticon grid is visible. It is shared by the emoticon button, the text
	 * field's touch listener and onConfigurationChanged, which must keep it matching the grid's
	 * visibility.
	 */
	private boolean showingEmotion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.create_trend);
	    
	    Intent intent = getIntent();
	    type = intent.getIntExtra("cn.elritor.commentType", TrendUtil.RESTAURANT_COMMENT_TYPE);
	    
	    targetType = intent.getIntExtra("cn.elritor.trend.target.type", 0);
	    
	    topicId = intent.getLongExtra("cn.elritor.topic.id", -1);
	    contentEdit = (EditText)findViewById(R.id.comment_content);
	    // contentEdit must already be found here, because initType ends in updateType, which sets
	    // the hint on it.
	    initType();
	    
	    parentId = intent.getLongExtra("cn.elritor.commentParentId", 0);
	    insertImage = (ImageView)findViewById(R.id.insertpic);
	    imageLayout = findViewById(R.id.image_layout);
	    gridView = (GridView)findViewById(R.id.grid_view);
	    contentEdit.requestFocus();
	    
	    contentEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the field brings up the keyboard, so the grid is hidden at the same
				// time. Returning false lets the EditText still handle the touch itself.
				if(showingEmotion) {
					gridView.setVisibility(View.GONE);
					showingEmotion = false;
				}
				return false;
			}
		});
	    
	    Button photoBtn = (Button)findViewById(R.id.photo_btn);
		photoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CreateTrendActivity.this, EffectActivity.class);
				intent.putExtra("cn.elritor.request.code", SELECT_IMAGE);
				startActivityForResult(intent, SELECT_IMAGE);
			}
		});
		
		Button cameraBtn = (Button)findViewById(R.id.camera_btn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CreateTrendActivity.this, EffectActivity.class);
				intent.putExtra("cn.elritor.request.code", CAPTURE_IMAGE);
				startActivityForResult(intent, SELECT_IMAGE);
			}
		});
		
		Button emotionBtn = (Button)findViewById(R.id.emotion_btn);
		emotionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap toggles between the emoticon grid and the soft keyboard, so only one of
				// them is shown at a time.
				showingEmotion = !showingEmotion;
				if(showingEmotion) {
					ActivityUtil.hideInput(CreateTrendActivity.this, contentEdit);
					// The adapter and the item listener are created on the first opening only and
					// reused afterwards.
					if(gridAdapter == null) {
						gridAdapter = new EmotionGridAdapter(CreateTrendActivity.this);
						gridView.setAdapter(gridAdapter);
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The emoticon name is inserted at the cursor, and then the whole
								// text is run through EmotionParser again so the name shows as a
								// smiley span. For example, a 4-character name inserted at
								// position 10 leaves the cursor at 14.
								int start = contentEdit.getSelectionStart();
								Editable text = contentEdit.getEditableText();
								text.insert(start, Emotion.NAMES[position]);
								contentEdit.setText(EmotionParser.getInstance()
										.addSmileySpans(CreateTrendActivity.this, text));
								contentEdit.setSelection(start + Emotion.NAMES[position].length());
							}
						});
					}
					gridView.setVisibility(View.VISIBLE);
				} else {
					ActivityUtil.showInput(CreateTrendActivity.this, contentEdit);
					gridView.setVisibility(View.GONE);
				}
			}
		});
	    
		initSubmitBtn();
		ActivityUtil.initBackBtn(this);
	}
	
	private Button expressBtn;
	private Button wishBtn;
	View typeTitleTab;
	public void initType() {
		typeTitleTab = findViewById(R.id.type_title_tab);
		expressBtn = (Button)findViewById(R.id.i_express_btn);
		wishBtn = (Button)findViewById(R.id.i_wish_btn);
		// The type tabs appear only for the wish and express types, so only these two can switch
		// into each other. Every other type hides the tabs.
		if(type == TrendUtil.WISH_COMMENT_TYPE || type == TrendUtil.I_EXPRESS_TYPE) {
			typeTitleTab.setVisibility(View.VISIBLE);
			expressBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					type = TrendUtil.I_EXPRESS_TYPE;
					updateType();
				}
			});
			
			wishBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					type = TrendUtil.WISH_COMMENT_TYPE;
					updateType();
				}
			});
		} else {
			typeTitleTab.setVisibility(View.GONE);
		}
		// Runs for every type, so the first title and hint match the launch extras.
		updateType();
	}
	
	public void updateType() {
		// The feedback branch changes only the title and the hint, because the tabs are hidden for
		// that type. Any type not listed here leaves the layout's own title and hint.
		if(type == TrendUtil.WISH_COMMENT_TYPE) {
			expressBtn.setSelected(false);
			wishBtn.setSelected(true);
			wishBtn.setTextColor(0xffebc5d2);
			expressBtn.setTextColor(Color.WHITE);
			ActivityUtil.assignStringField(CreateTrendActivity.this, R.id.title_text, "i心愿");
			contentEdit.setHint("许下小心愿。你不仅会收到派友们的祝福，也许还有人会帮你实现哦！");
		} else if(type == TrendUtil.I_EXPRESS_TYPE) {
			expressBtn.setSelected(true);
			wishBtn.setSelected(false);
			expressBtn.setTextColor(0xffebc5d2);
			wishBtn.setTextColor(Color.WHITE);
			ActivityUtil.assignStringField(CreateTrendActivity.this, R.id.title_text, "i表达");
			contentEdit.setHint("随意发挥吧…文字、图片、心情、见闻……都是你的独特表达！");
		} else if(type == TrendUtil.FEEDBACK_TYPE) {
			ActivityUtil.assignStringField(CreateTrendActivity.this, R.id.title_text, "意见反馈");
			contentEdit.setHint("对生活派的任何建议都请写在这里，以便我们不断改进，为您提供更好服务。");
		}
	}
	
	private void initSubmitBtn() {
		submitBtn = (Button)findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				// An empty post is refused with a toast, and the focus goes back to the field.
				if(content == null || content.length() == 0) {
					Toast.makeText(CreateTrendActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
					contentEdit.requestFocus();
				} else {
					// A myId of -1 means nobody is logged in. The post is then sent from
					// onActivityResult once LoginActivity returns RESULT_OK.
					if(UserUtil.myId == -1) {
						Intent intent = new Intent(CreateTrendActivity.this, LoginActivity.class);
						startActivityForResult(intent, LOGIN);
					}else {
						sendComment();
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
						
						imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0); 
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled login or image choice leaves
		// the screen and any image already attached unchanged.
		if (resultCode == RESULT_OK) {
			if(requestCode == LOGIN) {
				sendComment();
			}else if (requestCode == SELECT_IMAGE || requestCode == CAPTURE_IMAGE) {
				// EffectActivity saves the chosen picture to the fixed resized-image path, so this
				// path is read back here and the returned Intent is not used.
				imagePath = ActivityUtil.getResizedImagePath();
				File file = new File(imagePath);
				if(file.exists()) {
					Drawable drawable = Drawable.createFromPath(imagePath);
					insertImage.setImageDrawable(drawable);
					imageLayout.setVisibility(View.VISIBLE);
				} else {
					imagePath = null;
				}
			}
		}
	}
	
	public String getTypeText() {
		return type == TrendUtil.WISH_COMMENT_TYPE ? "心愿" :
			type == TrendUtil.I_EXPRESS_TYPE ? "表达" : 
				type == TrendUtil.FEEDBACK_TYPE ? "意见反馈" : "评论";
	}
	
	public void sendComment() {
		// The button is disabled before sending so that a second tap cannot post twice while the
		// request runs. The button and the dialog are both passed to runInterfaceInNewThread.
		submitBtn.setEnabled(false);
		final ProgressDialog pd = ProgressDialog.show(CreateTrendActivity.this, "", "正在发送...", true, true);
		
		Comment comment = new Comment();
		comment.type = type;
		comment.targetType = targetType;
		comment.targetId = parentId;
		comment.content = contentEdit.getText().toString();
		// -1 becomes null, meaning no topic; any other id is boxed.
		comment.topicId = topicId != -1 ? Long.valueOf(topicId) : null;
		// imagePath only works as a flag here. The file that is sent is taken from the
		// resized-image path, which is where onActivityResult found it.
		if(imagePath != null) {
			comment.image = ActivityUtil.getResizedImagePath();
		}
		
		JInterfaceUtil.runInterfaceInNewThread(CreateTrendActivity.this, comment, handler, new JInterfaceListener() {
			
			@Override
			public void onSuccess() {
				setResult(RESULT_OK);
				// A wish stays open and shows a share dialog built from the user's name and the
				// text. Every other type shows a success toast and closes, with RESULT_OK already
				// set for the caller.
				if(type == TrendUtil.WISH_COMMENT_TYPE) {
					String content = WishUtil.buildShareWishContent(UserUtil.myName,
							CreateTrendActivity.this.contentEdit.getText().toString(), "");
					DialogFragment newFragment = ShareWishDialogFragment.newInstance(content);
					newFragment.show(getSupportFragmentManager(), "分享");
				} else {
					Toast.makeText(getApplicationContext(), "发送" + getTypeText() + "成功!", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			
			@Override
			public void onFail() {
			}
			
			@Override
			public void onError(int err) {
				// The screen stays open after an error, and the toast shows the error code that
				// was passed in.
				Toast.makeText(getApplicationContext(), 
						"发送" + getTypeText() + "失败, 错误代码: " + err, Toast.LENGTH_SHORT).show();
			}
		}, pd, submitBtn);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the keyboard reports hidden, the emoticon grid is closed too and the flag is reset.
		if(newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			gridView.setVisibility(View.GONE);
			showingEmotion = false;
		}
	}
}
