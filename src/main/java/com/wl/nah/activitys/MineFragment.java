/*
 * Builds the "mine" tab: a fragment that shows the stored user's nickname and round avatar, and
 * sends each row tap to another activity, a version check, a logout dialog or a web page. Login
 * state comes from LoginInfo and is re-read in onResume and when the tab becomes visible. An id of
 * zero or more counts as logged in, and the exit row switches between logout and login to match.
 * Page links come from a JSON answer cached through HomeSave; setUrl parses it into five url
 * fields, and getUrl fetches and caches it first when a field is still empty.
 */
package com.wl.nah.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.wl.nah.R;
import com.wl.nah.tools.BitmapByte;
import com.wl.nah.tools.CheckUpVersion;
import com.wl.nah.tools.HomeSave;
import com.wl.nah.tools.HttpxUtils;
import com.wl.nah.tools.LoginInfo;
import com.wl.nah.tools.LoginUser_2;
import com.wl.nah.tools.MineUrl_0;
import com.wl.nah.tools.NetCheck;
import com.wl.nah.tools.Screen;
import com.wl.nah.tools.ShowToast;
import com.wl.nah.tools.VersionTools;
import com.wl.nah.tools.Version_0;
import com.wl.nah.tools.XutilsImageLoader;
import com.wl.nah.tools.jsonUtil;
import com.wl.nah.view.ExitDialog;
import com.wl.nah.view.TopBarTitle;
import com.wl.nah.view.VersionDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 我的各个页面控制类
 * 
 */
public class MineFragment extends Fragment{

	/**
	 * Root of the inflated layout; every method takes its Context from it, so they depend on
	 * onCreateView having run.
	 */
	private View mineView;

	private TopBarTitle topBarTitle;
	private TextView main_mine_userinfo_tv, main_mine_gettel_tv,
			main_mine_remind_tv, main_mine_modifypwd_tv, main_mine_advice_tv,
			main_mine_telus_tv, main_mine_aboutus_tv, main_mine_userhople_tv,
			main_mine_explain_tv, main_mine_exit_tv,main_mine_aboutdoctor_tv;
	private RelativeLayout main_mine_version_rl;
	private ExitDialog exitDialog;
	private RelativeLayout main_mine_title_bg_iv;
	/**
	 * Current login record; getId() >= 0 means logged in, and -1 is written on logout.
	 */
	private LoginUser_2 loginUser_2;
	private TextView mine_title_name_tv, main_mine_topic_tv;
	private ImageView mine_title_name_iv;
	private LinearLayout mine_title_ll;
	private TextView main_mine_versionname_tv;
	/**
	 * Parsed form of the cached link JSON, whose result list holds name/url pairs.
	 */
	private MineUrl_0 mineUrl_0;
	/**
	 * Page links filled by setUrl from matching entry names; each stays null until a cached or
	 * fetched answer names it.
	 */
	private String medicineUrl,aboutUrl,directionsUrl,contactUrl,responsibleUrl;
	private Version_0 version_0;
	private BitmapUtils bitmapUtils;
	VersionDialog versionDialog;
	/**
	 * Shared between getUrl and its callback, which dismisses the dialog getUrl showed.
	 */
	ProgressDialog progressDialog;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mineView = inflater.inflate(R.layout.fragment_mine, null);
		// Widgets must be bound before the login and avatar code below touches them.
		init();
		loginUser_2 = LoginInfo.getLoginInfo(mineView.getContext());//获取登录信息
		System.out.println("@@@@    loginUser_2.getId()="+loginUser_2.getId());
		mineUrl_0 = jsonUtil.getMineUrl(HomeSave.getMineUrl(mineView.getContext()));
		// When the cached answer parses to null, fetch it without opening a page; otherwise fill
		// the link fields straight from the cache.
		if (mineUrl_0==null||mineUrl_0.equals("")) {
			getUrl(false,null,null);
		}else {
			setUrl();
		}
		getCircleHeadic();
		if (loginUser_2.getId()>=0) {
			// setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
			// to the intrinsic size first or the icon would not show.
			Drawable drawable= getResources().getDrawable(R.drawable.main_mine_exit_ic);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        main_mine_exit_tv.setText("\t退出当前账号");
			main_mine_exit_tv.setCompoundDrawables(drawable, null, null, null);
		}else {
			Drawable drawable= getResources().getDrawable(R.drawable.main_mine_login_ic);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        main_mine_exit_tv.setText("\t登录");
			main_mine_exit_tv.setCompoundDrawables(drawable, null, null, null);
		}
		return mineView;
	}

	/**
	 * 初始化控件
	 */
	void init() {
		topBarTitle = (TopBarTitle) mineView
				.findViewById(R.id.main_mint_topBarTitle);

		main_mine_userinfo_tv = (TextView) mineView
				.findViewById(R.id.main_mine_userinfo_tv);
		main_mine_gettel_tv = (TextView) mineView
				.findViewById(R.id.main_mine_gettel_tv);
		main_mine_remind_tv = (TextView) mineView
				.findViewById(R.id.main_mine_remind_tv);
		main_mine_modifypwd_tv = (TextView) mineView
				.findViewById(R.id.main_mine_modifypwd_tv);
		main_mine_advice_tv = (TextView) mineView
				.findViewById(R.id.main_mine_advice_tv);
		main_mine_telus_tv = (TextView) mineView
				.findViewById(R.id.main_mine_telus_tv);
		main_mine_aboutus_tv = (TextView) mineView
				.findViewById(R.id.main_mine_aboutus_tv);
		main_mine_userhople_tv = (TextView) mineView
				.findViewById(R.id.main_mine_userhople_tv);
		main_mine_explain_tv = (TextView) mineView
				.findViewById(R.id.main_mine_explain_tv);
		main_mine_exit_tv = (TextView) mineView
				.findViewById(R.id.main_mine_exit_tv);
		main_mine_version_rl = (RelativeLayout) mineView
				.findViewById(R.id.main_mine_version_rl);
		main_mine_title_bg_iv = (RelativeLayout) mineView
				.findViewById(R.id.main_mine_title_bg_iv);
		mine_title_name_tv = (TextView) mineView.findViewById(R.id.mine_title_name_tv);
		main_mine_topic_tv = (TextView) mineView.findViewById(R.id.main_mine_topic_tv);
		mine_title_name_iv = (ImageView) mineView.findViewById(R.id.mine_title_name_iv);
		mine_title_ll = (LinearLayout) mineView.findViewById(R.id.mine_title_ll);
		main_mine_versionname_tv = (TextView) mineView.findViewById(R.id.main_mine_versionname_tv);
		main_mine_aboutdoctor_tv	= (TextView) mineView.findViewById(R.id.main_mine_aboutdoctor_tv);
		
		// Shows the app version name with a "v" prefix.
		main_mine_versionname_tv.setText("v"+VersionTools.getVersionName(mineView.getContext()));
		
		int width = Screen.Width(mineView.getContext());
		// Header keeps a 1280:684 width-to-height ratio; multiplying before dividing keeps
		// precision, e.g. width 720 gives 720*684/1280 = 384 after integer division.
		main_mine_title_bg_iv.setLayoutParams(new LinearLayout.LayoutParams(width, width*684/1280));
		// Avatar is a square a fifth of the screen width, e.g. 144 for 720.
		mine_title_name_iv.setLayoutParams(new LinearLayout.LayoutParams(width/5, width/5));
		
		// Every clickable row shares the same id-based switch, each through its own listener
		// instance.
		main_mine_userinfo_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_gettel_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_remind_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_modifypwd_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_version_rl.setOnClickListener(new TextViewOnClickListent());
		main_mine_advice_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_telus_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_aboutus_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_userhople_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_explain_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_exit_tv.setOnClickListener(new TextViewOnClickListent());
		mine_title_ll.setOnClickListener(new TextViewOnClickListent());
		main_mine_topic_tv.setOnClickListener(new TextViewOnClickListent());
		main_mine_aboutdoctor_tv.setOnClickListener(new TextViewOnClickListent());
	}

	/**
	 * Routes a tap by view id: user info, phone and password rows need a login, while topic,
	 * remind, advice and version open directly, and link rows go through the cached or fetched
	 * URLs.
	 */
	private class TextViewOnClickListent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mine_title_ll:
				// Header and user info row both open UserInfoActivity; logged out, they show the
				// prompt dialog, whose confirm button runs the same reset as logout and then opens
				// LoginActivity.
				if(loginUser_2.getId()>=0){
					Intent intent = new Intent(mineView.getContext(),UserInfoActivity.class);
					startActivity(intent);
				}else {
					dialogShow("请登录");	
				}
				break;
			case R.id.main_mine_userinfo_tv:
				if(loginUser_2.getId()>=0){
					Intent intent = new Intent(mineView.getContext(),UserInfoActivity.class);
					startActivity(intent);
				}else {
					dialogShow("请登录");	
				}
				break;
			case R.id.main_mine_gettel_tv:
				if (loginUser_2.getId()>=0) {
					Intent intent = new Intent(mineView.getContext(),GetTelActivity.class);
					startActivity(intent);
				}else {
					dialogShow("请登录");		
				}
				break;
			case R.id.main_mine_modifypwd_tv:
				if (loginUser_2.getId()>=0) {
					Intent intent = new Intent(mineView.getContext(),ModifyPwdActivity.class);
					startActivity(intent);
				}else {
					dialogShow("请登录");		
				}
				break;
			case R.id.main_mine_topic_tv:
				// intent is declared in the switch's shared scope here, and later cases assign to
				// it, so moving this declaration into its own block would break them.
				Intent intent = new Intent(mineView.getContext(),TopicListViewActivity.class);
				startActivity(intent);
				break;
			case R.id.main_mine_remind_tv:
				  intent = new Intent(mineView.getContext(),RemindActivity.class);
				startActivity(intent);
				break;
			case R.id.main_mine_version_rl:
				CheckUpVersion checkUpVersion = new CheckUpVersion(mineView.getContext(),true);
				checkUpVersion.checkUpdate();
				break;
			case R.id.main_mine_advice_tv:
					   intent = new Intent(mineView.getContext(),AdviceActivity.class);
					startActivity(intent);
				break;
				
			case R.id.main_mine_telus_tv:
				// Link rows open the cached link when it is non-empty; otherwise getUrl fetches
				// with isGo true so its callback opens the page after caching.
				if (contactUrl!=null&&!contactUrl.equals("")) {
					intentOnClick("联系我们", contactUrl);
				}else {	
					getUrl(true, "联系我们", contactUrl);
				}
				break;
			case R.id.main_mine_aboutdoctor_tv:
				if (medicineUrl!=null&&!medicineUrl.equals("")) {
					intentOnClick("关于自然医学", medicineUrl);
				}else {
					getUrl(true, "关于自然医学", medicineUrl);		
				}
				break;
			case R.id.main_mine_aboutus_tv:
				if (aboutUrl!=null&&!aboutUrl.equals("")) {
					intentOnClick("我们是谁", aboutUrl);	
				}else {	
					getUrl(true, "我们是谁", aboutUrl);		
				}
				break;
			case R.id.main_mine_userhople_tv:
				if (directionsUrl!=null&&!directionsUrl.equals("")) {
					intentOnClick("使用说明", directionsUrl);
				}else {
					getUrl(true, "使用说明", directionsUrl);		
				}
				break;
			case R.id.main_mine_explain_tv:
				if (responsibleUrl!=null&&!responsibleUrl.equals("")) {
					intentOnClick("警示与免责说明", responsibleUrl);
				}else {
					getUrl(true, "警示与免责说明", responsibleUrl);		
				}
				break;
			case R.id.main_mine_exit_tv:
				// Logged in, ask for confirmation before logging out; logged out, go straight to
				// LoginActivity.
				if(loginUser_2.getId()>=0){
					dialogShow("退出当前账号？");
				}else {
					
					main_mine_exit_tv.setText("\t登录");
					 intent = new Intent(mineView.getContext(),
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes the login record when the tab becomes visible; the labels and avatar are
		// redrawn in onResume, not here.
		if (isVisibleToUser) {			
			loginUser_2 = LoginInfo.getLoginInfo(mineView.getContext());
		}
	}
	@Override
	public void onResume() {
		super.onResume();	
		 System.out.println("!!!!   Mine    onResume");
		 // Re-read so that a login, logout or profile change made in another activity shows up
		 // here on return.
		 loginUser_2=LoginInfo.getLoginInfo(mineView.getContext());
		 mine_title_name_tv.setText(loginUser_2.getUserNickName());
			if (loginUser_2.getId()>=0) {
				Drawable drawable= getResources().getDrawable(R.drawable.main_mine_exit_ic);
		        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		        main_mine_exit_tv.setText("\t退出当前账号");
				main_mine_exit_tv.setCompoundDrawables(drawable, null, null, null);
			}else {
				Drawable drawable= getResources().getDrawable(R.drawable.main_mine_login_ic);
		        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		        main_mine_exit_tv.setText("\t登录");
				main_mine_exit_tv.setCompoundDrawables(drawable, null, null, null);
			}
			getCircleHeadic();
	}
	@SuppressLint("NewApi")
	void getCircleHeadic(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// SDCard已装入
			File f = new File(Environment.getExternalStorageDirectory() + "/wl/image/"
					+ loginUser_2.getId() + ".png");
			if (f.exists()) { //如果存在SD卡本地有资源，则显示
				System.out.println("@@@@    图片     file");
				Bitmap imageBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/wl/image/"
						+ loginUser_2.getId() + ".png");
				// Crops to a circle sized by the shorter side, e.g. a 300x400 bitmap uses 300.
				if (imageBitmap.getWidth()<imageBitmap.getHeight()) {
					imageBitmap =BitmapByte.createCircleImage(imageBitmap , imageBitmap.getWidth());		
				}else {
					imageBitmap =BitmapByte.createCircleImage(imageBitmap , imageBitmap.getHeight());		
				}
				
				mine_title_name_iv.setImageBitmap(imageBitmap);
			}else if (loginUser_2.getImage()==null||loginUser_2.getImage().equals("")||loginUser_2.getImage().equals("0")) {
				mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
			}else {
				if (loginUser_2.getImage() != null) {
					if ( mine_title_name_iv != null) {
						System.out.println("@@@@    图片     url="+loginUser_2.getImage());
						XutilsImageLoader xutilsImageLoader = new XutilsImageLoader(mineView.getContext(),1);
						xutilsImageLoader.display( mine_title_name_iv, loginUser_2.getImage());
					} else {
						 mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
					}
				} else {
					 mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
				}
			}
		}else {//未装入
			if (loginUser_2.getId()>=0) {//判断有无登陆
				if (loginUser_2.getImage()==null||loginUser_2.getImage().equals("")||loginUser_2.getImage().equals("0")) {
					mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
				}else {
					if (loginUser_2.getImage() != null) {//判断有无图片地址
						
						XutilsImageLoader xutilsImageLoader = new XutilsImageLoader(mineView.getContext(),1);
						xutilsImageLoader.display( mine_title_name_iv, loginUser_2.getImage());
					} else {
						 mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
					}
				}
			}else {
				mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
			}
		}
	}
	/**
	 * With external storage mounted, deletes the avatar file for the current id. Otherwise it
	 * redraws the avatar: from the image value when the network is up, else from the app's private
	 * file through readFileImage. It is called before the record is reset, so getId() still
	 * returns the old id.
	 */
	void deleteImage() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// SDCard已装入
			File f = new File(Environment.getExternalStorageDirectory() + "/wl/image/"
					+ loginUser_2.getId() + ".png");
			if (f.exists()) { //如果SD卡本地有头像文件，则删除
				f.delete();
			}
		}else {//未装入
			if (loginUser_2.getId()>=0) {//判断有无登陆
				if (loginUser_2.getImage()==null||loginUser_2.getImage().equals("")||loginUser_2.getImage().equals("0")) {
					mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
				}else {
					if (loginUser_2.getImage() != null) {//判断有无图片地址
						if ( mine_title_name_iv != null) {
							System.out.println("@@@@    图片     url="+loginUser_2.getImage());
							// Without a network the avatar falls back to the copy kept in the
							// app's private files.
							if (NetCheck.isCheck(mineView.getContext())) {//判断网络
								System.out.println("@@@@    bitmapUtils");
								XutilsImageLoader xutilsImageLoader = new XutilsImageLoader(mineView.getContext(),1);
								xutilsImageLoader.display( mine_title_name_iv, loginUser_2.getImage());
							}else {
								readFileImage();
							}
							
							
						} else {
							readFileImage();
						}
					} else {
						 mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
					}
				}
			}else {
				mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
			}
		}
		
	}
	
	/**
	 * Gives pressed feedback by swapping background colors on down, up and cancel; returning false
	 * leaves the event to the view, so its click still fires.
	 */
	private class TextViewOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(getResources().getColor(
						R.color.main_mine_tv_down));
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundColor(getResources().getColor(
						R.color.main_mine_tv_up));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(getResources().getColor(
						R.color.main_mine_tv_up));
				break;
			default:
				break;
			}
			return false;
		}
	}



	
	/**
	 * Fetches the link JSON when NetCheck reports a connection; otherwise it only shows a toast.
	 * The progress dialog is shown before the post and dismissed in both callbacks. On success,
	 * isGo decides whether the page named by name is opened.
	 */
	void getUrl(final boolean isGo,final String name,final String url) {
		if (NetCheck.isCheck(mineView.getContext())) {
			progressDialog = new ProgressDialog(mineView.getContext());
			progressDialog.setMessage("请稍候...");
			progressDialog.show();
			HttpxUtils httpxUtils = new HttpxUtils(mineView.getContext());
			// The post carries no parameters.
			RequestParams params= new RequestParams();
			
			httpxUtils.httpPost(params, "http://api.example/api.php/Index/url.html");
			httpxUtils.setHttpCallBack(new HttpxUtils.HttpCallBack() {
				@Override
				public void callSuccessBack( String json ) {
					progressDialog.dismiss();
					// The answer is cached before setUrl runs because setUrl reads from HomeSave,
					// not from this json argument.
					HomeSave.setMineUrl(mineView.getContext(), json);
					setUrl();
					if (isGo) {
						// url is the field's value from before the fetch: open the row's link just fetched.
						intentOnClick(name, name.equals("联系我们") ? contactUrl : name.equals("关于自然医学") ? medicineUrl
								: name.equals("我们是谁") ? aboutUrl : name.equals("使用说明") ? directionsUrl : responsibleUrl);
					}
				}
				@Override
				public void callFailureBack() {
					progressDialog.dismiss();
				}
			});
		}else {
			ShowToast.showToast(mineView.getContext(), "网络连接失败");
		}
	}
	/**
	 * Fills each link field from the entry whose name matches; unknown names are skipped, and when
	 * a name repeats, the later entry wins because the loop runs in list order.
	 */
	void setUrl() {
		mineUrl_0 = jsonUtil.getMineUrl(HomeSave.getMineUrl(mineView.getContext()));
		// If the answer parses to nothing or result is null, the five url fields keep their earlier values.
		if (mineUrl_0!=null&&mineUrl_0.result!=null) {
			int size =mineUrl_0.result.size();
			for (int i = 0; i < size; i++) {
				switch ( mineUrl_0.result.get(i).name) {
				case "medicine":
					medicineUrl = mineUrl_0.result.get(i).url;
					break;
				case "about":
					aboutUrl = mineUrl_0.result.get(i).url;
					break;
				case "directions":
					directionsUrl = mineUrl_0.result.get(i).url;
					break;
				case "contact":
					contactUrl = mineUrl_0.result.get(i).url;
					break;
				case "responsible":
					responsibleUrl = mineUrl_0.result.get(i).url;
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Opens ExplainActivity with the title and link in its extras under the keys "name" and "url".
	 */
	void intentOnClick( String name, String url) {
		Intent intent = new Intent(mineView.getContext(),ExplainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Used for both the login prompt and the logout confirmation; the title is the only
	 * difference, and confirming always clears the login.
	 */
	private void dialogShow(String title) {
		exitDialog = new ExitDialog(mineView.getContext());
		exitDialog
				.setDialogBtnSetOnClickListent(new ExitDialog.DialogBtnSetOnClickListent() {
					@Override
					public void setTrueBack() {
						exitDialog.dismiss();
						// Runs before the new record is stored so it still sees the old user id.
						deleteImage();
						// The replacement record marks the user as logged out with id -1 and an
						// empty password, and carries over the push and vibration settings.
						LoginUser_2 newLoginUser = new LoginUser_2();
						newLoginUser.setId(-1);
						newLoginUser.setPasswrod("");
						newLoginUser.setPush(loginUser_2.isPush());
						newLoginUser.setVibration(loginUser_2.isVibration());
						LoginInfo
								.setLoginInfo(mineView.getContext(), newLoginUser);
						Intent intent = new Intent(mineView.getContext(),
								LoginActivity.class);
						startActivity(intent);
					}
					@Override
					public void setCancelBack() {
						exitDialog.dismiss();
					}
				});
		exitDialog.show();
		exitDialog.setTitle(title);
	}
	
	  /**
	   * Reads the app-private file named after the user id in 1024-byte chunks into memory and
	   * decodes it as the avatar. Any exception, such as a missing file, shows the default image
	   * instead. The finally block closes both streams whether reading succeeded or not.
	   */
	  void  readFileImage(){
		  	
	  		FileInputStream inStream =null;
			ByteArrayOutputStream outStream=null;
			try {
				inStream =mineView.getContext().openFileInput(loginUser_2.getId()+".png");
				outStream = new ByteArrayOutputStream();
				byte[] buffer=new byte[1024];  
				int len=0;  
				while( (len=inStream.read(buffer)) != -1){  
				     outStream.write(buffer, 0, len);  
				}  
				byte[] content_byte=outStream.toByteArray();
				Bitmap imageBitmap = BitmapByte.Bytes2Bimap(content_byte);
				mine_title_name_iv.setImageBitmap(imageBitmap);
			} catch (Exception e) {
				mine_title_name_iv.setImageResource(R.drawable.userhead_defulse);
			}finally{
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
}
