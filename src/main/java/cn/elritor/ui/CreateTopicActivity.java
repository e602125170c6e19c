/*
 * Lets the user create a topic with a title, a description and a required image. The photo and
 * camera buttons open EffectActivity, and its result sets imagePath from
 * ActivityUtil.getResizedImagePath. The submit button checks the title, then the description, then
 * the image, then login. When no user is logged in, LoginActivity is started, and a RESULT_OK from
 * it calls submit. submit sends a CreateTopic on a background thread and, on success, returns the
 * new topic's id and title to the caller.
 */
package cn.elritor.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.elritor.R;
import cn.elritor.jinterface.CreateTopic;
import cn.elritor.jinterface.JInterfaceListener;
import cn.elritor.jinterface.JInterfaceUtil;
import cn.elritor.util.ActivityUtil;
import cn.elritor.util.StringUtils;
import cn.elritor.util.UserUtil;

import java.io.File;

public class CreateTopicActivity extends FragmentActivity {
	private static final int SELECT_IMAGE=1;
	private static final int CAPTURE_IMAGE=2;
	private static final int LOGIN=3;
	
	protected EditText topicEdit;
	protected EditText contentEdit;
	private ImageView insertImage;
	private View imageLayout;

	private Button submitBtn;
    String imagePath=null;   
    public Handler handler = new Handler();	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_topic);
        
        topicEdit=(EditText) findViewById(R.id.topic_edit);
        contentEdit=(EditText) findViewById(R.id.content_edit);
        insertImage=(ImageView)findViewById(R.id.insertpic);
        imageLayout = findViewById(R.id.image_layout);
        
        topicEdit.requestFocus();
		Button photoBtn = (Button)findViewById(R.id.photo_btn);
		photoBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CreateTopicActivity.this, EffectActivity.class);
				intent.putExtra("cn.elritor.request.code", SELECT_IMAGE);
				startActivityForResult(intent, SELECT_IMAGE);
		}});		

		Button cameraBtn = (Button)findViewById(R.id.camera_btn);
		cameraBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(CreateTopicActivity.this, EffectActivity.class);
				intent.putExtra("cn.elritor.request.code", CAPTURE_IMAGE);
				// The capture mode travels in the extra, while the result comes back under
				// SELECT_IMAGE, which onActivityResult handles the same way as CAPTURE_IMAGE.
				startActivityForResult(intent, SELECT_IMAGE);
		}});
        
        initSubmitBtn();
		ActivityUtil.initBackBtn(this);			
    }

    private void initSubmitBtn() {
        submitBtn =(Button)findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String topic = topicEdit.getText().toString();
				if(topic==null||topic.length()==0){
					Toast.makeText(CreateTopicActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
					topicEdit.requestFocus();
				} else {
					String content = contentEdit.getText().toString();
					if(content==null||content.length()==0){
						Toast.makeText(CreateTopicActivity.this, "请输入简介", Toast.LENGTH_SHORT).show();
						contentEdit.requestFocus();
					} else {
						// imagePath stays null until a picked image file is found to exist.
						if (StringUtils.isEmpty(imagePath)){
							Toast.makeText(CreateTopicActivity.this, "请上传话题图片", Toast.LENGTH_SHORT).show();
						
						} else {
							// An id of -1 means no user is logged in; the fields were already
							// checked, so the login result can submit directly.
							if(UserUtil.myId == -1) {
								Intent intent = new Intent(CreateTopicActivity.this, LoginActivity.class);
								startActivityForResult(intent, LOGIN);							
							} else {								
								submit();
	
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
							}
						}
					}
				}
			}
        });
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			if(requestCode==LOGIN){
				// Submitting after login does not check the fields again; they were checked before
				// LoginActivity was started.
				submit();
			} else if(requestCode == SELECT_IMAGE||requestCode == CAPTURE_IMAGE){
				imagePath = ActivityUtil.getResizedImagePath();
				
				File file = new File(imagePath);
				// A missing file clears imagePath, so the submit check asks for an image again.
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
	public void submit() {
		// The button is disabled to prevent a double submit and is handed to
		// runInterfaceInNewThread along with the dialog.
		submitBtn.setEnabled(false);

		ProgressDialog pd = ProgressDialog.show(CreateTopicActivity.this, "", "正在创建话题...", true, true);
		final CreateTopic createTopic = new CreateTopic();
		
		createTopic.title = topicEdit.getText().toString();
		createTopic.content = contentEdit.getText().toString();
		if(imagePath != null) {
			// The icon path is read again from ActivityUtil rather than copied from imagePath.
			createTopic.icon = ActivityUtil.getResizedImagePath();
		}

        JInterfaceUtil.runInterfaceInNewThread(this, createTopic, handler, new JInterfaceListener(){
			@Override
			public void onSuccess() {
				setResult(RESULT_OK);
				
				Intent intent = new Intent();
				intent.putExtra("cn.elritor.topic.id", createTopic.id);
				intent.putExtra("cn.elritor.topic.title", createTopic.title);
				// This second setResult replaces the first with one whose intent carries the new
				// id and title.
				setResult(RESULT_OK, intent);
				
				Toast.makeText(getApplicationContext(), "创建话题成功!", Toast.LENGTH_SHORT).show();
				finish();
			}

			// A failure keeps the activity open and shows nothing; an error shows its code in a
			// toast.
			@Override
			public void onFail() {
			}

			@Override
			public void onError(int err) {
				Toast.makeText(getApplicationContext(), "创建话题失败, 错误代码: " + err, Toast.LENGTH_SHORT).show();
			}}, pd, submitBtn);
    }
}
