/*
 * Runs the sign-in screen with account and password login, third-party login and an update check
 * at start-up. onCreate fills in the saved account and password from UserSPF, starts the version
 * check and builds the SNS helper with this activity as its auth listener. Password login posts
 * the account, the Tools.encodeMD5 of the password and any third-party type and id. A status of 0
 * makes saveUserInfo store the profile in UserSPF, open HomeAc and finish. Third-party login runs
 * onComplete, then mDataListener, then thirdPartyLogin, which either saves the user or opens the
 * bind screen. The static mOtherType and mOtherAccount carry the third-party identity between
 * these steps and are reset to 0 and "" when auth starts, fails or is cancelled.
 */
package cn.garteno.wendu.erjian.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.home.HomeAc;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.MyVersionInfo;
import cn.garteno.wendu.erjian.entity.RejisterInfo;
import cn.garteno.wendu.erjian.entity.UserInfo;
import cn.garteno.wendu.erjian.entity.UserInfoBase;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.update.UpdateManager;
import cn.garteno.wendu.erjian.util.SNSLoginUtil;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.log.ZYLog;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 登录界面
 *
 */
@SetContentView(R.layout.fragment_login)
public class LoginAc extends ZYActivity implements SocializeListeners.UMAuthListener {
	@FindView
	private CheckBox ck_agree;
	@FindView
	private Button buttontjdl,//登录
	buttonzc,//注册
	buttondl;//登录
	@FindView
	private TextView textwjmm;
	@FindView
	private ImageView imagchaeck1,imagera0;
	@FindView
	private LinearLayout laydl,layzc;
	
	@FindView
	private EditText et_count,et_psw,et_count_r,et_psw_r,et_psw_again_r;
     /**
      * Built in onCreate with this activity as listener, so the auth results come back through
      * onStart, onError, onComplete and onCancel below.
      */
     private SNSLoginUtil mSNSLoginUtil;
	/**
	 * Filled from the "screen_name" entry of the platform info and passed to the bind screen; it
	 * stays "" when that key is absent.
	 */
	private String nickname = "";
	protected void onCreate(android.os.Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The saved password is filled in only when a saved account exists, so both fields stay
		// blank together.
		if(UserSPF.getInstance().getUser() != null){
			et_count.setText(UserSPF.getInstance().getUser());
			et_psw.setText(UserSPF.getInstance().getPwd());
		}
		// Runs on every onCreate; with no network it only shows a toast and sends no request.
		checkUpdate();  //检测更新
		
		mSNSLoginUtil = new SNSLoginUtil(mCurActivity, this);
		
	};

	/**
	 * Parsed with Integer.parseInt from the server's version string, so a non-numeric value throws
	 * NumberFormatException inside the response callback.
	 */
	public int version;
	//检测更新
	public int Type=1;
	private void checkUpdate() {
		if(!Tools.isNetworkConnected(this)){
			showToast("网络连接失败，请检查网络");
			return;
		}
		RequestString re = new RequestString(Request.Method.GET, "http://quiz-service.example/api/VersionInfo", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
					Gson gson = new Gson();
					BaseBean<MyVersionInfo> beanver = gson.fromJson(response, new TypeToken<BaseBean<MyVersionInfo>>() {
					}.getType());
					// Only status 0 leads on to the update check; any other status is dropped
					// without a message.
					if(beanver.getStatus()==0){
						Log.e("version", response);
						version = Integer.parseInt(beanver.getData().getVersionInfo().getVersions());
					 	// The server version goes to UpdateManager, and its checkUpdate decides
					 	// what to do with it.
					 	UpdateManager update = new UpdateManager(LoginAc.this, version);
						update.checkUpdate();						
					}				
			}			
		},mErrorListener) {
			@Override
			protected Map<String, String> getParams()   {
				Map<String,String> pm = new HashMap<String, String>();
				pm.put("Type",String.valueOf(Type));
				return pm;
			}
			
			@Override
			public Map<String, String> getHeaders()  {
				Map<String,String> pm = new HashMap<String, String>();
				pm.put("UserID", "0");
				pm.put("ProductID", "2");
				pm.put("Versions", "2");
				return pm;
			}
			
		};
		network(re);
	}
	
//	第三方登录类型
    public static int mOtherType=0 ;
//    第三方Id
    public static String mOtherAccount="";
	/**
	 * Routes clicks by view id; ids not handled here go to ZYActivity.onBtnClick.
	 */
	public void onBtnClick(View v) {
		String account = "";
		String pwd = "";
		switch (v.getId()) {
		case R.id.buttontjdl:
			account = et_count.getText().toString();//用户名与密码
			 pwd = et_psw.getText().toString();
			login(account,pwd);
			break;
		case R.id.textzhuce:
			startAc(RegistAc.class);
			break;
		case R.id.textwjmm:
			// The password field is cleared before the reset screen opens.
			et_psw.setText(null);
			startAc(ResetPWDAc.class);
			break;
		case R.id.iv_weibo:
			// The platform type is read right after auth starts, but the result arrives later
			// through the listener callbacks, and onStart resets mOtherType to 0 when it fires.
			mSNSLoginUtil.sinaLogin();
			mOtherType = mSNSLoginUtil.getCurrentSNS();
			break;
			
		case R.id.iv_weixin:
			mSNSLoginUtil.weChatLogin();
			mOtherType = mSNSLoginUtil.getCurrentSNS();
			break;

		case R.id.iv_qq:
			mSNSLoginUtil.QQLogin();
			mOtherType = mSNSLoginUtil.getCurrentSNS();
			break;
		case R.id.textViewfwtk:
			startAc(TermsAc.class);
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}
	/**
	 * 登录
	 * 
	 * @param pwd
	 */
	public void login(final String account,final String pwd) {
		Log.e("debug", "login"+account);
		
		if (TextUtils.isEmpty(account)) {
			showToast(getString(R.string.register_user_account_null));

		} else if (TextUtils.isEmpty(pwd)) {
			showToast(getString(R.string.register_user_pwd_null));
		} else {
			String url = "http://quiz-service.example/api/Customer/Login";
			RequestString re = new RequestString(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String t) {
							Log.e("debug", "login response");
							Gson gson  =  new Gson();
						    BaseBean<UserInfoBase> bean = gson.fromJson(t +"", new TypeToken<BaseBean<UserInfoBase>>(){}.getType());
							// Status 0 means success; any other status shows the server's
							// ErrorMsg.
							if (bean.getStatus() == 0) {
								saveUserInfo(bean.getData().getUserInfo());
								// saveUserInfo has already called finish(), but that does not end
								// this method, so the secret key is still stored.
								UserSPF.getInstance().setSecretKey(bean.getData().getSecretKey());
							} else {
								showToast(bean.getErrorMsg());
							}
						}

					}, mErrorListener) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("UserAccount", account);
					map.put("PasswordMD5", Tools.encodeMD5(pwd));
					// Plain login also sends the current third-party type and id, which are 0 and
					// "" unless an auth flow has set them.
					map.put("OtherType",  String.valueOf(mOtherType));//第三方登录类型
					map.put("OtherAccount", mOtherAccount);//第三方ID
					// The map goes through RequestString's getParams(map) rather than being
					// returned as it is.
					return super.getParams(map);
				}
				@Override
				public Map<String, String> getHeaders(){
					Map<String,String> pm = new HashMap<String, String>();
					pm.put("UserID", "0");
					pm.put("ProductID", "2");
					pm.put("Versions", "2");
					return pm;
				}
			};
			network(re);
		}
	}
	/**
	 * 判断注册信息的正确性
	 */
	private void judgeRegister(){
		if(!ck_agree.isChecked()){
			showToast(getString(R.string.register_user_unchecked));
			return ;
		}
		final String user_account = et_count_r.getText().toString();
		final String pwd = et_psw_r.getText().toString();
		final String pwd_confirm = et_psw_again_r.getText().toString();
		if (TextUtils.isEmpty(user_account)) {
			showToast(getString(R.string.register_user_account_null));
		} else if (TextUtils.isEmpty(pwd)){
			showToast(getString(R.string.register_user_pwd_null));
		} else if (TextUtils.isEmpty(pwd_confirm)){
			showToast(getString(R.string.register_user_pwd_confirm_null));
		} else if (!pwd.equals(pwd_confirm)) {
			showToast(getString(R.string.register_user_pwd_different));
		}else if(pwd_confirm.length()>16||pwd_confirm.length()<6){
			showToast(	"密码长度应为6-16字符");
		} else {
			register(user_account,pwd);
		}
	}
	/**
	 * On status 0 this calls login with the same account and password, then finishes. Its headers
	 * carry no Versions entry, unlike the login request.
	 */
	private void register(final String user_account, final String pwd){
		RequestString mStringRequest = new RequestString(Request.Method.POST, "http://quiz-service.example/api/User/Register",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String t) {
						Gson gson  =  new Gson();
					    BaseBean<RejisterInfo> bean = gson.fromJson(t +"", new TypeToken<BaseBean<RejisterInfo>>(){}.getType());
						if (bean.getStatus() == 0) {
							// The login request is queued before finish(), and its response
							// handler still runs on this activity.
							login(user_account,pwd);
							finish();
						}else{
							showToast(bean.getErrorMsg());
						}
					}
					
				},mErrorListener){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("UserAccount", user_account);
						map.put("PasswordMD5", Tools.encodeMD5(pwd));
						// Both fields get the same encoded password because judgeRegister has
						// already checked the two entries match.
						map.put("PasswordConfirmMD5", Tools.encodeMD5(pwd));
						map.put("OtherType",  String.valueOf(mOtherType));//第三方登录类型
						map.put("OtherAccount", mOtherAccount);//第三方ID
						return map;
					}
				
					@Override
					public Map<String, String> getHeaders(){
						Map<String,String> pm = new HashMap<String, String>();
						pm.put("UserID", "0");
						pm.put("ProductID", "2");
						return pm;
					}
				};
			network(mStringRequest);	
	}
	/**
	 * 第三方登录
	 */
	private  void thirdPartyLogin(){
		// Sends only the third-party type and id and uses getDefaultHeaders for its headers.
		RequestString mRequestString = new RequestString(Request.Method.POST, "http://quiz-service.example/api/Customer/ThirdPartyLogin", new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				Gson gson  =  new Gson();
			    BaseBean<UserInfoBase> bean = gson.fromJson(t, new TypeToken<BaseBean<UserInfoBase>>(){}.getType());
				if(bean.getStatus()==0){
					// Status 0 with no user info leads to the bind screen, and the server's
					// ErrorMsg is shown first.
					if(bean.getData().getUserInfo()==null){
						showToast(bean.getErrorMsg());
						startBind();
					}else{
						saveUserInfo(bean.getData().getUserInfo());
					}
				}else{
					showToast(bean.getErrorMsg());
				}
			}
		}, mErrorListener){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("OtherType",  String.valueOf(mOtherType));//第三方登录类型
					map.put("OtherAccount", mOtherAccount);//第三方ID
					return map;
				}
			
				@Override
				public Map<String, String> getHeaders(){
					return LoginAc.this.getDefaultHeaders();
				}
			
		};
		network(mRequestString);
	}
	/**
	 * 跳转到绑定界面
	 */
	private void startBind() {
		// Closes the dialog that onComplete opened; this method is reached only through that auth
		// path.
		mProgressDialog.dismiss();
		Intent intent = new Intent(this,ThirdBindSaveNickAc.class);
		intent.putExtra("nickname", nickname);
		// OtherType is read again from the SNS helper here, not taken from mOtherType.
		intent.putExtra("OtherType",mSNSLoginUtil.getCurrentSNS());
		intent.putExtra("OtherAccount", mOtherAccount);
		startAc(intent);
	}
	/**
	 * 登录后保存用户信息
	 * @param us
	 */
	private void saveUserInfo(UserInfo us){
		// A null user does nothing, so the screen stays open.
		if (us != null) {
			UserSPF.getInstance().setUserName(us.getUserNick());
			UserSPF.getInstance().setUserSex(us.getGender()+"");
			UserSPF.getInstance().setUserPhone(us.getMobile());
			UserSPF.getInstance().setUserEmill(us.getEmail());
			UserSPF.getInstance().setUserBkd(us.getProvinceName());
			UserSPF.getInstance().setUserBkdid(us.getProvinceID()+"");
			UserSPF.getInstance().setUserTx(us.getUserHead());
			UserSPF.getInstance().setUserId(us.getUserID() + "");
			
			
			//主页面更新用户信息的地方
			UserSPF.getInstance().setUserts(us.getRegisterDate()+"");  //天数
			UserSPF.getInstance().setUserzs(us.getQuestionTotal()+"");  //做题总数
			UserSPF.getInstance().setUserzql(us.getCorrectPrecent()+"");  //正确率
			
			//vip
			UserSPF.getInstance().setUservipzt(us.getVIPStatus()+ "");
			// The local VIP flag is true exactly when VIPStatus is 0.
			if(us.getVIPStatus()==0){
				UserSPF.getInstance().setVIP(true);
			}else{
				UserSPF.getInstance().setVIP(false);
			}
			UserSPF.getInstance().setUservipsj(us.getVIPEndDate()+"");
			
			UserSPF.getInstance().setIsLongin(true);//登陆状态
			
			// HomeAc opens and this screen finishes, so Back does not return to login.
			startAc(HomeAc.class);   //登录成功
			finish();
		}
	}
	
    /**
     * Created in onComplete only after a non-empty uid arrives.
     */
    private ProgressDialog mProgressDialog;
    private SocializeListeners.UMDataListener mDataListener = new SocializeListeners.UMDataListener() {
        @Override
        public void onStart() {

        }
        @Override
        public void onComplete(int status, Map<String, Object> info) {
            // Continues only on status 200 with a non-null map; otherwise the dialog closes and a
            // retry toast is shown.
            if (status == 200 && info != null) {
                StringBuilder sb = new StringBuilder();
                Set<String> keys = info.keySet();
                for (String key : keys) {
                    sb.append(key + "=" + info.get(key).toString() + "\r\n");
                    // Keys are trimmed before the compare, but the value is then read with the
                    // exact key "screen_name".
                    if(key.trim().equals("screen_name")){
                    	nickname = info.get("screen_name").toString();
                    }
                }
                mOtherType = mSNSLoginUtil.getCurrentSNS();
                // The account id is the uid that onComplete stored in UserSPF just before it asked
                // for platform info.
                mOtherAccount = UserSPF.getInstance().getOAuthUID();
                thirdPartyLogin();
                if (Constants.SNS_LOGIN_QQ != mSNSLoginUtil.getCurrentSNS() && Constants.SNS_LOGIN_SINA != mSNSLoginUtil.getCurrentSNS()) {
                	mSNSLoginUtil.getCurrentSNS();
                }
            } else {
                mProgressDialog.dismiss();
                showToast("登录失败，请重试！");
                ZYLog.i("发生错误：" + status);
            }
        }
    };
	@Override
	public void onStart(SHARE_MEDIA platform) {
		Log.e("Login","开始"+platform+"登录方式");
		showToast("授权开始.");
		// Clears the identity left by an earlier attempt so it is not sent with the new one.
		mOtherType = 0;
		mOtherAccount = "";
	}
	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		Log.e("Login","错误"+platform+"登录方式"+"SocializeException"+e);
		showToast("授权出错.");
		mOtherType = 0;
		mOtherAccount = "";
	}
	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		Log.e("Login","结束"+platform+"登录方式"+value+"Bundle");
		// A missing Bundle or an empty "uid" counts as failed auth and resets the identity.
		if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("正在登录，请稍候...");
            // Back can cancel the dialog, but a touch outside it cannot.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            
            UserSPF.getInstance().setOAuthUID(value.getString("uid"));
            // Platform info is fetched for the current login way, and mDataListener continues the
            // flow from there.
            mSNSLoginUtil.getController().getPlatformInfo(mCurActivity, mSNSLoginUtil.judgeLoginWay(), mDataListener);
        }else {
        	showToast("授权失败");
        	mOtherType = 0;
    		mOtherAccount = "";
        }
	}
	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Log.e("Login","取消"+platform+"登录方式");
		showToast("授权取消.");
		mOtherType = 0;
		mOtherAccount = "";
	}
	
}
