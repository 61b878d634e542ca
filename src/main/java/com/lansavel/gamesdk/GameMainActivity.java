/*
 * Login screen that offers guest sign-in, account login, registration, an optional Facebook login
 * and a close button. Guest, login and registration each start their own activity with request
 * code 0. Any RESULT_OK that comes back is passed on unchanged as this screen's result, and the
 * screen then finishes. Facebook login is set up only when the manifest carries an application ID.
 * A successful Facebook login stores the user ID in Utils.facebookUserID, and dealFacebook then
 * turns it into a ticket result. The touristSignActionProcessing flag is set by the guest click
 * and cleared by onActivityResult.
 */
package com.lansavel.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lansavel.gamesdk.demo.R;

import java.util.Locale;

public class GameMainActivity extends Activity {
	private String TAG = "GameMainActivity";
	private CallbackManager callbackManager;
	private GameMainActivity thisActivity;
	//防止重复点击游客登入
	private boolean touristSignActionProcessing = false;

	
	//游客登入
	private View.OnClickListener touristBtnClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Without a connection, guest sign-in shows the no_networking message through handler
			// and launches nothing.
			if (Utils.isNetworkConnected(getApplicationContext()))
			{
					
				//按下後改變Button 名稱
				Button touristBtn=findViewById(getResources().getIdentifier("touristBtn","id",getPackageName()));
				// The label changes before the flag check, so a repeated click also shows the
				// signing-in text; onActivityResult restores the label.
				touristBtn.setText(GameResource.getStringResourceByName(getApplicationContext(),"lansavel_viewstring_signining"));
				
				// This blocks a second TouristSignIn launch until a result comes back; any
				// returning activity clears the flag, whatever its result code.
				if(!touristSignActionProcessing){
					touristSignActionProcessing=true;
					//判斷可以點
					Intent intent=new Intent(getApplication(),TouristSignIn.class);		
					startActivityForResult(intent,0);
					
				}else{
					Utils.showMessage(
							handler,getApplicationContext(),
							GameResource.getStringResourceByName(getApplicationContext(),
									"action_in_porcessing"));
				}
				
			}else{
				Utils.showMessage(
						handler,getApplicationContext(),
						GameResource.getStringResourceByName(getApplicationContext(),
								"no_networking"));
			}
			
		}
	};
	//点击登入
	private View.OnClickListener loginBtnClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//改頁面跳轉
			Intent intent=new Intent(getApplication(),LoginActivity.class);		
			startActivityForResult(intent,0);
		}
	};
	
	private View.OnClickListener regBtnClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//改頁面跳轉
			Intent intent=new Intent(getApplication(),RegActivity.class);		
			startActivityForResult(intent,0);
		}
	};
	private View.OnClickListener closeBtnClickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println("GameMainActivity 按下了关闭键   onBackPressed()");
			Intent data=new Intent();
			
			// RESULT_CANCELED with an empty intent tells the caller the user dismissed the login
			// screen.
			setResult(RESULT_CANCELED,data);
			finish();
			
		}
	};

	/**
	 * Adds no message handling of its own; it is passed to Utils.showMessage.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler  = new Handler(){ 
	    @Override
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    } 
	};
	
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        thisActivity=this;
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
     		  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        // The ID is read from the com.facebook.sdk.ApplicationId meta-data, and a leading "fb" in
        // any case is dropped, so "fb123" becomes "123" while "123" is kept as it is.
        String FacebookApplicationID = "";
		try {
			Object value = getApplicationContext().getPackageManager().getApplicationInfo(
					getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get("com.facebook.sdk.ApplicationId");
			// Only a String value is used; any other value leaves the ID empty, and Facebook setup
			// is skipped.
			if(value instanceof String)
			{
				if(((String)value).toLowerCase(Locale.ROOT).startsWith("fb"))
					FacebookApplicationID = ((String)value).substring(2);
				else
					FacebookApplicationID = (String)value;
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// The SDK, callbackManager and login callback are set up only when a non-empty ID was
		// found.
		if(FacebookApplicationID != null && "".equalsIgnoreCase(FacebookApplicationID) == false)
		{
			try
			{
				FacebookSdk.sdkInitialize(getApplicationContext());
				
				callbackManager = CallbackManager.Factory.create();
			    
				LoginManager.getInstance().registerCallback(callbackManager,
				        new FacebookCallback<LoginResult>() {
				            private ProfileTracker mProfileTracker;
							@Override
				            public void onSuccess(LoginResult loginResult) {
								Log.d("facebook onSuccess jump in==>","");
								Profile profile = Profile.getCurrentProfile();
								// If the profile has not loaded yet, a ProfileTracker waits for
								// the next profile change, records that ID, calls dealFacebook,
								// then stops tracking, so it acts once.
								if(profile==null){
									Log.d("profile is null ==>","");
									mProfileTracker = new ProfileTracker() {
										@Override
										protected void onCurrentProfileChanged(Profile oldProfile,
												Profile currentProfile) {
											Log.v("facebook - profile", currentProfile.getId());
											Utils.facebookUserID = ""+currentProfile.getId();//记录变数
											
											dealFacebook();
											mProfileTracker.stopTracking();
										}
									};
									mProfileTracker.startTracking();
								}else {
									Log.d("profile not null ==> id:",profile.getId());
									Utils.facebookUserID = profile.getId();//记录变数
									
									dealFacebook();
								}
				            }

				            @Override
				            public void onCancel() {
				            	Log.v("facebook - onCancel", "cancelled");
				            }

				            @Override
				            public void onError(FacebookException exception) { 
				            	Log.v("facebook - onError", exception.getMessage());
				            }
				        });
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
        
		// The theme is set before setContentView so that it applies to the inflated layout.
		setTheme(R.style.Transparent);
		// The layout and button IDs are looked up by name at run time, so the resource names must
		// match the packaged layout.
		setContentView(GameResource.getIdByName(getApplicationContext(), "layout", "lansavel_login_main"));
		
		
		
		//游客登入 Button
		Button touristBtn=findViewById(getResources().getIdentifier("touristBtn","id",getPackageName()));
		touristBtn.setOnClickListener(touristBtnClickListener);
		
		//Login Button
		Button LoginBtn=findViewById(getResources().getIdentifier("LoginBtn","id",getPackageName()));
		LoginBtn.setOnClickListener(loginBtnClickListener);
		//註冊button
		Button RegBtn=findViewById(getResources().getIdentifier("RegBtn","id",getPackageName()));
		RegBtn.setOnClickListener(regBtnClickListener);
		//关闭
		Button CloseBtn=findViewById(getResources().getIdentifier("CloseBtn","id",getPackageName()));
		CloseBtn.setOnClickListener(closeBtnClickListener);
		
    }
    
    /**
     * With a recorded Facebook ID, this asks the backend to sign up with provider "facebook". It
     * then re-reads the stored "ticket" every 100 ms until it is non-empty, returns it as the
     * "ticket" extra with RESULT_OK and finishes. The wait runs on the thread that calls it.
     */
    private void dealFacebook(){
    	Log.i(TAG, "1 FacebookCallback id==>"+Utils.facebookUserID);
		if(Utils.facebookUserID==null || "".equalsIgnoreCase(Utils.facebookUserID)){
			return;
		}
		LansavelUtil.backendOauthSignup(thisActivity,Utils.facebookUserID,"facebook");
		
		String ticket=Utils.takeTicket(getApplicationContext() ,"ticket");
		
		//等待后台写入 ticket
		while(ticket==null || "".equalsIgnoreCase(ticket)){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ticket=Utils.takeTicket(getApplicationContext() ,"ticket");
		}
		Log.i(TAG, "1 FacebookCallback ticket==>"+ticket);
		//取得资料成功，可以寫入客户端 local preference
		if(ticket!=null && !"".equalsIgnoreCase(ticket)){
			
			
			Intent intent = new Intent();
	        intent.putExtra("ticket", ticket);
			setResult(RESULT_OK, intent);
			finish();
		}
    }

	   //取得返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The flag and label are reset for every returning activity, including login and
    	// registration.
    	touristSignActionProcessing=false;
    	((Button)findViewById(R.id.touristBtn)).setText("游客登入");
    	//Facebook 登入的 request code
    	if (requestCode == 64206) {
	        super.onActivityResult(requestCode, resultCode, data);
	        callbackManager.onActivityResult(requestCode, resultCode, data);
    	}else{
	    	switch (resultCode) {
			    // A child's RESULT_OK data, such as its ticket, is passed straight up and this
			    // screen closes; any other result leaves the screen open.
			    case Activity.RESULT_OK:
			    	//成功
			    	setResult(RESULT_OK, data);
			    	finish();
			        break;
			    default:
			        break;
			    }
    	}
    	
    }
    
    
    
    /**
     * The back key does nothing here, so the screen closes only through the close button or a
     * successful sign-in.
     */
    @Override
    public void onBackPressed() {
    }
    
}
