/*
 * Post-sign-in screen that shows the stored account and offers entering the game, logging out,
 * binding a guest account, changing the password, and closing. Entering the game returns RESULT_OK
 * with the stored ticket and showLogin "false". Logging out clears the stored ticket and returns
 * showLogin "true", so the caller knows to show login again. Close and back return
 * RESULT_CANCELED. A RESULT_OK from ModifyPasswordActivity is passed upward as well.
 */
package com.lansavel.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lansavel.gamesdk.demo.R;

/**
 * 主畫面
 *
 */
public class LansavelShowMainActivity extends Activity {
	private String TAG = "LansavelShowMainActivity";
	private LansavelShowMainActivity thisActivity;
	
	//点击注销
	private View.OnClickListener logoutBtnClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// An empty string is stored under "ticket" before returning, so the stored sign-in is
			// cleared.
			Utils.storageTicket(thisActivity,"ticket", "");
			Intent intent = new Intent();
	        intent.putExtra("showLogin", "true");
	        setResult(RESULT_OK, intent);
			thisActivity.finish();
		}
		
	};
	
	//点击进入游戏
	private View.OnClickListener enterGameBtnClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "enterGameBtnClickListener  in ");
			Intent intent = new Intent();
			// The ticket is read from local storage at click time, not when the screen was
			// created.
			String ticket = LansavelUtil.getLocalTicket(thisActivity);
	        intent.putExtra("ticket", ticket);  //传目前的ticket
	        intent.putExtra("showLogin", "false");
	        setResult(RESULT_OK, intent);
	        
	        finish();
		}
		
	};
	
	//点击绑定
	private View.OnClickListener touristBindBtnClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LansavelUtil.showBind(thisActivity);
		}
	};
	
	//点击修改密码
	private View.OnClickListener modifyPasswordBtnClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String account = LansavelUtil.getLocalAccount(thisActivity);
			// Guest accounts are recognised by a prefix: the localized tourist-account string
			// followed by "@". If that string were "guest", "guest@abc" would get the toast and no
			// password screen.
			if(account.startsWith(GameResource.getStringResourceByName(thisActivity.getApplicationContext(),"lansavel_viewstring_touristaccount")+"@")){//判断是否为游客账号
				Toast.makeText(thisActivity.getApplicationContext(), GameResource.getStringResourceByName(thisActivity.getApplicationContext(),"only_register_account_can_modify_password"), Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent=new Intent(getApplication(),ModifyPasswordActivity.class);		
			startActivityForResult(intent,0);
		}
	};
	
	private View.OnClickListener closeBtnClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println("GameMainActivity 按下了关闭键   onBackPressed()");
			Intent data=new Intent();
			
			setResult(RESULT_CANCELED,data);
			finish();
			
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler  = new Handler(){ 
	    @Override
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    } 
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
     		  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setTheme(R.style.Transparent);
		setContentView(GameResource.getIdByName(getApplication(), "layout", "lansavel_show_main"));
		thisActivity=this;
		
		String account=LansavelUtil.getLocalAccount(thisActivity);
		//显示目前账号
		Button touristBtn=findViewById(getResources().getIdentifier("touristBtn","id",getPackageName()));
		touristBtn.setText(account);
		
		//进入游戏
		Button enterGameBtn=findViewById(getResources().getIdentifier("EnterGameBtn","id",getPackageName()));
		enterGameBtn.setOnClickListener(enterGameBtnClickListener);
		
		//游客绑定Button
		Button TouristBindBtn=findViewById(getResources().getIdentifier("TouristBindBtn","id",getPackageName()));
		TouristBindBtn.setOnClickListener(touristBindBtnClickListener);
		//修改密码 Button
		Button ModifyPasswordBtn=findViewById(getResources().getIdentifier("ModifyPasswordBtn","id",getPackageName()));
		ModifyPasswordBtn.setOnClickListener(modifyPasswordBtnClickListener);
		
		//游客版本，按键变更
		if(LansavelUtil.isTouristSignin(thisActivity)){
			//游客 => 隐藏修改密码按钮
			ModifyPasswordBtn.setVisibility(View.INVISIBLE);
			
			//调整绑定按钮的位置，如下
			ViewGroup.LayoutParams params = TouristBindBtn.getLayoutParams();
			// The new params copy only the width and height; the rules and margins from the layout
			// are replaced by the ones added here, with a top margin of 80 pixels.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(params.width, params.height);    
			param.addRule(RelativeLayout.BELOW, getResources().getIdentifier("EnterGameBtn","id",getPackageName()));
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			param.setMargins(0, 80, 0, 0);
			TouristBindBtn.setLayoutParams(param);
		}else{
			//非游客 => 隐藏绑定按钮
			TouristBindBtn.setVisibility(View.INVISIBLE);
			
			//调整修改密码按钮的位置，如下
			ViewGroup.LayoutParams params = ModifyPasswordBtn.getLayoutParams();
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(params.width, params.height);    
			param.addRule(RelativeLayout.BELOW, getResources().getIdentifier("EnterGameBtn","id",getPackageName()));
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			param.setMargins(0, 80, 0, 0);
			ModifyPasswordBtn.setLayoutParams(param);
		}
		//登出
		Button LogoutBtn=findViewById(getResources().getIdentifier("LogoutBtn","id",getPackageName()));
		LogoutBtn.setOnClickListener(logoutBtnClickListener);
		//关闭
		Button CloseBtn=findViewById(getResources().getIdentifier("CloseBtn","id",getPackageName()));
		CloseBtn.setOnClickListener(closeBtnClickListener);
		
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// RESULT_OK from the password screen is passed upward with its data and this screen
    	// closes; other results keep it open.
    	switch (resultCode) {
		    case Activity.RESULT_OK:
		      //成功
		    	setResult(RESULT_OK, data);
		    	finish();
		        break;
		    default:
		        break;
		    }
    }
    
    @Override
    public void onBackPressed() {
    	// Unlike the login screen, back is not ignored here; it reports RESULT_CANCELED, the same
    	// result as the close button.
    	super.onBackPressed();
		System.out.println("GameMainActivity 按下了back键   onBackPressed()");
		Intent data=new Intent();
		
		setResult(RESULT_CANCELED,data);
		finish();
    }
    
}
