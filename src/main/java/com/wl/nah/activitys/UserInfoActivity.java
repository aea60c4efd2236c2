/*
 * Shows the logged-in user's profile (avatar, nickname, sex, age and email) and sends each edit to
 * a server. onCreate loads the stored login record through LoginInfo, fills the views from it and
 * picks an avatar source in getCircleHeadic. Each field edit goes through modify, which posts
 * userTel, password and one key/value pair, and on a "200" reply replaces the stored login record
 * with the server's copy. An avatar change runs as a chain of activity results: camera or gallery,
 * then the system crop screen, then a circular bitmap that is saved and sent through uploadMethod.
 * The progressDialog field is shared by modify and both upload paths.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wl.nah.R;
import com.wl.nah.tools.BitmapByte;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.MD5;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.SaveBitmapToFile;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.XutilsImageLoader;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.BirthDayDialgo;
import com.wl.nah.view.CameraDialog;
import com.wl.nah.view.SexDialog;
import com.wl.nah.view.TopBarTitle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is itself the click listener for every profile row, and the request codes below tie
 * each startActivityForResult call to its branch in onActivityResult.
 */
@SuppressLint("NewApi")
public class UserInfoActivity extends Activity implements View.OnClickListener {

    /* 请求识别码 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * The name is fixed when the activity is constructed, so every camera shot taken in one
     * instance writes to the same file.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());

    private TopBarTitle mine_second_userinfo_topBarTitle;
	private RelativeLayout userinfo_head_rl,userinfo_name_rl,userinfo_sex_rl,userinfo_age_rl,userinfo_email_rl;
	private ImageView userinfo_head_iv;
	private TextView userinfo_age_tv,userinfo_sex_tv,userinfo_email_save_tv,userinfo_name_tv,userinfo_email_tv,userinfo_name_save_tv;
	private LinearLayout userinfo_name_ll,userinfo_email_ll;
	private EditText userinfo_name_ed,userinfo_email_ed;
	
	private CameraDialog cameraDialog;//头像
	private SexDialog sexDialog;//性别
	private BirthDayDialgo birthDayDialog;//生日
	
	private BitmapUtils bitmapUtils;//异步加载图片
	/**
	 * Cached login record, replaced by the server's result after each successful modify.
	 */
	private LoginUser_2 loginUser_2;
	/**
	 * Read once in onCreate and sent with every modify and upload request.
	 */
	private String userTel,password;
	
	private String from_activity="";//来源
	/**
	 * The last cropped avatar, already turned into a circular bitmap.
	 */
	private Bitmap cameraBitmap;
	/**
	 * Path returned by saveSDBitmapToFile; it becomes the file part of the upload.
	 */
	private String _file;
	/**
	 * Each request creates a new dialog and overwrites this field, so a callback dismisses
	 * whichever dialog the field holds when the callback runs.
	 */
	private ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden on entry, even though the editors carry preset text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mine_second_userinfo);
		
		// init must come first because it binds the view fields that the lines below write to.
		init();
		bitmapUtils=new BitmapUtils(this);
		loginUser_2=LoginInfo.getLoginInfo(this);
		userTel=loginUser_2.getUserTel();
		password=loginUser_2.getPasswrod();
		
		// Each field is shown only when it is non-null and non-empty; otherwise the layout's
		// default text stays.
		if(loginUser_2.getUserAge()!=null&&!loginUser_2.getUserAge().equals("")){
			userinfo_age_tv.setText(loginUser_2.getUserAge());
		}
		
		if(loginUser_2.getUserNickName()!=null&&!loginUser_2.getUserNickName().equals("")){
			userinfo_name_tv.setText(loginUser_2.getUserNickName());
			userinfo_name_ed.setText(loginUser_2.getUserNickName());
		}
		
		if(loginUser_2.getUserEmail()!=null&&!loginUser_2.getUserEmail().equals("")){
			userinfo_email_tv.setText(loginUser_2.getUserEmail());
			userinfo_email_ed.setText(loginUser_2.getUserEmail());
		}
		
		if(loginUser_2.getUserSex()!=null&&!loginUser_2.getUserSex().equals("")){
			// Sex is stored as the code "1" or "2", the same codes the sex dialog sends; any other
			// value leaves the label unchanged.
			if(loginUser_2.getUserSex().equals("1")){
				userinfo_sex_tv.setText("男");
			}else if(loginUser_2.getUserSex().equals("2")){
				userinfo_sex_tv.setText("女");
			}
		}
		
		getCircleHeadic();
    }
    
	/**
	 * Binds the views, registers this activity as click listener for the five rows and the two
	 * save buttons, and makes the top bar's left button close the screen.
	 */
	void init(){
		mine_second_userinfo_topBarTitle=(TopBarTitle) findViewById(R.id.mine_second_userinfo_topBarTitle);
		
		userinfo_head_rl=(RelativeLayout) findViewById(R.id.userinfo_head_rl);
		userinfo_name_rl=(RelativeLayout) findViewById(R.id.userinfo_name_rl);
		userinfo_sex_rl=(RelativeLayout) findViewById(R.id.userinfo_sex_rl);
		userinfo_age_rl=(RelativeLayout) findViewById(R.id.userinfo_age_rl);
		userinfo_email_rl=(RelativeLayout) findViewById(R.id.userinfo_email_rl);
		
		userinfo_head_iv=(ImageView) findViewById(R.id.userinfo_head_iv);
		userinfo_age_tv=(TextView) findViewById(R.id.userinfo_age_tv);
		userinfo_sex_tv=(TextView) findViewById(R.id.userinfo_sex_tv);
		
		userinfo_name_ll=(LinearLayout) findViewById(R.id.userinfo_name_ll);
		userinfo_name_ed=(EditText) findViewById(R.id.userinfo_name_ed);
		userinfo_name_save_tv=(TextView) findViewById(R.id.userinfo_name_save_tv);
		userinfo_name_tv=(TextView) findViewById(R.id.userinfo_name_tv);
		
		userinfo_email_ll=(LinearLayout) findViewById(R.id.userinfo_email_ll);
		userinfo_email_ed=(EditText) findViewById(R.id.userinfo_email_ed);
		userinfo_email_save_tv=(TextView) findViewById(R.id.userinfo_email_save_tv);
		userinfo_email_tv=(TextView) findViewById(R.id.userinfo_email_tv);
		
		userinfo_head_rl.setOnClickListener(this);
		userinfo_name_rl.setOnClickListener(this);
		userinfo_sex_rl.setOnClickListener(this);
		userinfo_age_rl.setOnClickListener(this);
		userinfo_email_rl.setOnClickListener(this);
		userinfo_name_save_tv.setOnClickListener(this);
		userinfo_email_save_tv.setOnClickListener(this);
		
		mine_second_userinfo_topBarTitle.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
			
			// Left empty, so the top bar's right action does nothing here.
			@Override
			public void setRightBack() {
				
			}
			
			@Override
			public void setLeftBack() {
				finish();
			}
		});
		mine_second_userinfo_topBarTitle.setLeft(true);
	}

	@Override
	public void onClick(View v) {
		
		// mShowAction slides a view in from one of its own widths to the right; mGoneAction slides
		// it out the same distance. Both last 500 ms and are built on every click.
		TranslateAnimation mShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,0.0f
                );
        mShowAction.setDuration(500);
        
        TranslateAnimation mGoneAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,0.0f
                );
        mGoneAction.setDuration(500);
		
		switch (v.getId()) {
		case R.id.userinfo_head_rl://个人头像
			cameraDialog=new CameraDialog(this);
			cameraDialog.setCameraDialogInterface(new CameraDialog.CameraDialogInterface() {
				
				@Override
				public void cameraCallBack() {
					 // 判断存储卡是否可以用，可用进行存储拍照的文件设置
				        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				        // With storage mounted, the camera writes the full image to tempFile.
				        // Otherwise no EXTRA_OUTPUT is set, and the result comes back as a bitmap
				        // in the data extras, which onActivityResult handles.
				        if (Environment.getExternalStorageState().equals(
				                Environment.MEDIA_MOUNTED)) {
				            intent.putExtra(MediaStore.EXTRA_OUTPUT,
				                    Uri.fromFile(tempFile));
				        }
				        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				}
				
				@Override
				public void albumCallBack() {
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, PHOTO_REQUEST_GALLERY);
				}
			});
			cameraDialog.show();
			break;
		case R.id.userinfo_name_rl://昵称
			// Toggles between the read-only label and the inline editor; isShown is true only when
			// the row and all of its ancestors are visible.
			if(userinfo_name_ll.isShown()){
				userinfo_name_ll.setAnimation(mGoneAction);
				userinfo_name_ll.setVisibility(View.GONE);
				userinfo_name_tv.setVisibility(View.VISIBLE);
			}else{
				userinfo_name_ll.setVisibility(View.VISIBLE);
				userinfo_name_ll.setAnimation(mShowAction);
				userinfo_name_tv.setVisibility(View.GONE);
			}
			break;
		case R.id.userinfo_name_save_tv://保存昵称
			// Trimmed text that is empty is ignored. The label changes at once without waiting for
			// the reply, while the editor row is closed only in modify's success callback.
			String userNickName=userinfo_name_ed.getText().toString().trim();
			if(userNickName!=null&&!userNickName.equals("")){
				modify(v, "userNickName", userNickName);
				userinfo_name_tv.setText(userNickName);
			}
			break;
		case R.id.userinfo_sex_rl://性别
			sexDialog=new SexDialog(this);
			sexDialog.setSexDialogOnClickListent(new SexDialog.SexDialogOnClickListent() {
				
				@Override
				public void wonenOnClick() {
					sexDialog.dismiss();
					userinfo_sex_tv.setText("女");
					// Female is sent as "2", matching the mapping in onCreate.
					modify(v, "userSex", "2");
				}
				
				@Override
				public void manOnClick() {
					sexDialog.dismiss();
					userinfo_sex_tv.setText("男");
					modify(v, "userSex", "1");
				}
			});
			sexDialog.show();
			break;
		case R.id.userinfo_age_rl://年龄
			birthDayDialog=new BirthDayDialgo(this, new BirthDayDialgo.BirthDayDialgoListener() {
				
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.birthday_true_iv:
						// Age is the current year minus the year picked in the dialog; for
						// example, picking a year 30 before the current one shows and sends "30".
						Time t=new Time(); 
				        t.setToNow(); // 取得系统时间。    
				        int newyear=t.year;
						// The label is set before the check, so only a positive picked year
						// reaches the server.
						userinfo_age_tv.setText(""+(newyear-birthDayDialog.getyearlast()));
						int birthYear = birthDayDialog.getyearlast();
						if(birthYear>0){
							modify(v, "userAge", ""+(newyear-birthDayDialog.getyearlast()));
						}
						birthDayDialog.dismiss();
						break;
					case R.id.birthday_cancel_iv:
						birthDayDialog.dismiss();
						break;
					}
				}
			});
			birthDayDialog.show();
			birthDayDialog.setCurrentItem(2000);
			break;
		case R.id.userinfo_email_rl://email
			if(userinfo_email_ll.isShown()){
				userinfo_email_ll.setAnimation(mGoneAction);
				userinfo_email_ll.setVisibility(View.GONE);
				userinfo_email_tv.setVisibility(View.VISIBLE);
			}else{
				userinfo_email_ll.setVisibility(View.VISIBLE);
				userinfo_email_ll.setAnimation(mShowAction);
				userinfo_email_tv.setVisibility(View.GONE);
			}
			break;
		case R.id.userinfo_email_save_tv://email save
			String userEmail=userinfo_email_ed.getText().toString().trim();
			if(userEmail!=null&&!userEmail.equals("")){
				modify(v, "userEmail", userEmail);
				userinfo_email_tv.setText(userEmail);
			}
			break;
		}
	}
	/**
	 * Prefers a cached /wl/image/<id>.png on external storage. Without it, an image URL that is
	 * non-empty and not "0" is loaded through XutilsImageLoader; otherwise the default drawable is
	 * shown.
	 */
	void getCircleHeadic(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File f=new File(Environment.getExternalStorageDirectory()+"/wl/image/"+loginUser_2.getId()+".png");
			if(f.exists()){
				Bitmap imageBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/wl/image/"+loginUser_2.getId()+".png");
				userinfo_head_iv.setImageBitmap(imageBitmap);
			}else{
				// "0" is handled like an empty value, meaning the user has no remote image.
				if(loginUser_2.getImage()!=null&&!loginUser_2.getImage().equals("")&&!loginUser_2.getImage().equals("0")){
					if(loginUser_2.getImage()!=null){
						if(userinfo_head_iv!=null){
							System.out.println("@@@@    图片     url="+loginUser_2.getImage()); 
							XutilsImageLoader xutilsImageLoader = new XutilsImageLoader(this, 1);
							xutilsImageLoader.display(userinfo_head_iv, loginUser_2.getImage());
						}else {
							userinfo_head_iv.setImageResource(R.drawable.userhead_defulse);
						}
					}else{
						userinfo_head_iv.setImageResource(R.drawable.userhead_defulse);
					}
				}else{
					userinfo_head_iv.setImageResource(R.drawable.userhead_defulse);
				}
			}
			
		}else{
			// With no external storage there is no local cache to check, so only the remote URL or
			// the default is used.
			if(loginUser_2.getImage()!=null&&!loginUser_2.getImage().equals("")&&!loginUser_2.getImage().equals("0")){
				if(loginUser_2.getImage()!=null){
					XutilsImageLoader xutilsImageLoader = new XutilsImageLoader(this, 1);
					xutilsImageLoader.display(userinfo_head_iv, loginUser_2.getImage());
				}else{
					userinfo_head_iv.setImageResource(R.drawable.userhead_defulse);
				}
			}else{
				userinfo_head_iv.setImageResource(R.drawable.userhead_defulse);
			}
		}
	}
	
	/**
	 * The view v is passed only so the success callback knows which editor to close. For the sex
	 * and age rows, v matches no case, so the callback closes nothing.
	 */
	void modify(final View v,String key,String value){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");
		progressDialog.show();
		
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userTel", userTel);
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter(key, value);
		System.out.println("@@@@    key="+key+"    value="+value);
		
		HttpxUtils httpxUtils = new HttpxUtils(this);
		httpxUtils.httpPost(requestParams,"http://app.example/api.php/user/modify.html");
		httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {
			
			@Override
			public void callSuccessBack(String json) {
				progressDialog.dismiss();
				ShowToast.showToast(UserInfoActivity.this, jsonUtil.getResult(json).msg);
				// Only code "200" counts as success; the message is shown either way.
				if(jsonUtil.getResult(json).code.equals("200")){
					loginUser_2=jsonUtil.getResult(json).result;
					// The server's record replaces the cached one, so the password held by this
					// activity is copied into it before LoginInfo stores it.
					loginUser_2.setPasswrod(password);
					LoginInfo.setLoginInfo(UserInfoActivity.this, loginUser_2);
					TranslateAnimation mGoneAction = new TranslateAnimation(
			                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			                TranslateAnimation.RELATIVE_TO_SELF, 1,
			                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			                TranslateAnimation.RELATIVE_TO_SELF,0.0f
			                );
			        mGoneAction.setDuration(500);
					switch (v.getId()) {
					case R.id.userinfo_name_save_tv:
						userinfo_name_ll.setAnimation(mGoneAction);
						userinfo_name_ll.setVisibility(View.GONE);
						userinfo_name_tv.setVisibility(View.VISIBLE);
						break;

					case R.id.userinfo_email_save_tv:
						userinfo_email_ll.setAnimation(mGoneAction);
						userinfo_email_ll.setVisibility(View.GONE);
						userinfo_email_tv.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			
			@Override
			public void callFailureBack() {
				progressDialog.dismiss();
			}
		});
	}
	
    /**
     * Camera and gallery results both lead to startPhotoZoom, and the crop result then saves and
     * uploads the avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case PHOTO_REQUEST_TAKEPHOTO:
        	if(resultCode==RESULT_OK){
        		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                     startPhotoZoom(Uri.fromFile(tempFile));
                 } else {
                	 // Without mounted storage the camera returns only a bitmap, which is inserted
                	 // into the media store, and the user is then asked to pick it from the
                	 // gallery so it reaches the crop step.
                	 Bitmap bitmap = (Bitmap)data.getExtras().get("data");
                     MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", "description");  
             		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
     				startActivityForResult(i, PHOTO_REQUEST_GALLERY);
                 }
        	}
             
             break;
        case PHOTO_REQUEST_GALLERY:
        	// Only null data is checked here, not resultCode.
        	if(data!=null){
        		startPhotoZoom(data.getData());
        	}
            break;
        case PHOTO_REQUEST_CUT:
        	if(resultCode==RESULT_OK&&data!=null){
        		// Present because the crop intent asks for return-data, so the bitmap is 300x300
        		// as set in startPhotoZoom.
        		cameraBitmap=(Bitmap) data.getExtras().get("data");
        		// The bitmap's width is used as the size of the circle.
        		cameraBitmap=BitmapByte.createCircleImage(cameraBitmap, cameraBitmap.getWidth());
        		userinfo_head_iv.setImageBitmap(cameraBitmap);
        		 // With storage mounted, the saved file is attached directly as a multipart file
        		 // part.
        		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        			 try {
        				_file = SaveBitmapToFile.saveSDBitmapToFile(this,cameraBitmap,loginUser_2.getId());
						// Saving happens even when there is no network, so the local copy exists
						// for getCircleHeadic on the next visit.
						if(NetCheck.isCheck(this)){
							progressDialog = new ProgressDialog(this);
							progressDialog.setMessage("正在上传,请稍候...");
							progressDialog.show();
							RequestParams params = new RequestParams();
							params.addBodyParameter("userTel", userTel);
							params.addBodyParameter("password", password);
							params.addBodyParameter("image", new File(_file));
							uploadMethod(params, "http://app.example/api.php/user/upload.html");
							
						}else{
							ShowToast.showToast(this, "网络连接错误");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
        		 }else{
        			 try {
						// Without external storage, the bitmap is saved and then read back from
						// the app's private file named <id>.png, so it can be sent as a stream
						// with an explicit length.
						SaveBitmapToFile.saveBitmapToFile(this, cameraBitmap,loginUser_2.getId());
						if(NetCheck.isCheck(this)){
							progressDialog = new ProgressDialog(this);
							progressDialog.setMessage("正在上传,请稍候...");
							progressDialog.show();
							RequestParams params = new RequestParams();
							params.addBodyParameter("userTel", userTel);
							params.addBodyParameter("password", password);
							System.out.println("@@@@    userTel="+userTel);
							
								FileInputStream inStream = null;
								ByteArrayOutputStream outStream = null;
								try {
									inStream = this.openFileInput(loginUser_2.getId()+".png");
									outStream = new ByteArrayOutputStream();
									// Copies the file in chunks of up to 1024 bytes until read
									// returns -1.
									byte[] buffer = new byte[1024];//缓冲区的大小
									int len = 0;
									while((len = inStream.read(buffer)) != -1){
										outStream .write(buffer, 0, len);
									}
									byte[] content_byte = outStream .toByteArray();
									InputStream sbs = new ByteArrayInputStream(outStream.toByteArray());  
									System.out.println("@@@@    inStream");
									// The stream part is sent with the name "test" and the ".png"
									// suffix; content_byte.length gives its byte count.
									params.addBodyParameter("image", sbs,content_byte.length, "test", ".png");
									uploadMethod(params, "http://app.example/api.php/user/upload.html");
								} catch (Exception e) {
									System.out.println("@@@@    e="+e.toString() );
								}finally{
									try {
										outStream.close();
										inStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							
						}else{
							ShowToast.showToast(this, "网络连接错误");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
        		
        		}
        	}
           break;
        }

        // Called after every branch, including request codes that match no case.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     */
    @SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 开始裁剪
     */
    private void startPhotoZoom(Uri uri) {

        // Asks the system crop activity for a square 1:1 crop scaled to 300x300. With return-data
        // the bitmap comes back in the result extras, which PHOTO_REQUEST_CUT reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    
    /**
     * Posts the multipart params with xUtils HttpUtils. Unlike modify, it leaves loginUser_2
     * unchanged; both outcomes only close the dialog, and success also shows the server message
     * parsed by jsonUtil.getCode.
     */
    public void uploadMethod(RequestParams params,String uploadHost){
		HttpUtils http = new HttpUtils();
        
		
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,new RequestCallBack<String>() {

		    @Override
		    public void onStart() {
		    }

		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {
		    }

		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	System.out.println("@@@@  图片上传    responseInfo.result="+responseInfo.result);
		    	
		    	ShowToast.showToast(UserInfoActivity.this, jsonUtil.getCode(responseInfo.result).msg);
		    	// Closes the dialog held by the shared field, the one created just before the
		    	// upload started.
		    	progressDialog.dismiss();
		    }


		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	System.out.println("@@@@  图片上传  msg="+msg+"    error="+error.toString());
		    	progressDialog.dismiss();
		    }
		});
    }
    
    /**
     * Loads the avatar from the app's private <id>.png into the head image, and shows the default
     * drawable on any exception, such as a missing file.
     */
    void readFileImage(){
    	FileInputStream inStream = null;
		ByteArrayOutputStream outStream = null;
		try {
			inStream = this.openFileInput(loginUser_2.getId()+".png");
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];//缓冲区的大小
			int len = 0;
			while((len = inStream.read(buffer)) != -1){
				outStream .write(buffer, 0, len);
			}
			byte[] content_byte = outStream .toByteArray();
            // BitmapByte.Bytes2Bimap turns the byte array read above into a bitmap for the head
            // image.
            Bitmap imageBitmap = BitmapByte.Bytes2Bimap(content_byte);
            userinfo_head_iv.setImageBitmap(imageBitmap);
		} catch (Exception e) {
			userinfo_head_iv.setImageResource(R.drawable.userhead_defulse);
		}finally{
			try {
				outStream.close();
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
}
