/*
 * Lets the user edit their profile: nickname, email, exam area and avatar. On creation it fills
 * the area label from the area list cached under "EXAM_AREAS", fills nickname, email and avatar
 * from UserSPF, then fetches the area list from the server and re-caches it. The avatar comes from
 * the camera or the gallery, is cropped to a 320x320 square, shown, and written to icon.png on
 * external storage. Confirming validates the fields, starts the avatar upload and PUTs the
 * profile. On success it writes the new values to UserSPF and shows a dialog whose button finishes
 * the activity. The field cityId is set by the cache, the server list or the area picker, and is
 * sent as ProvinceID.
 */
package cn.garteno.wendu.erjian.activity.person;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.wendu.erjian.R;
import cn.garteno.wendu.erjian.activity.base.ZYActivity;
import cn.garteno.wendu.erjian.activity.login.ExamAreasAc;
import cn.garteno.wendu.erjian.config.Constants;
import cn.garteno.wendu.erjian.dialog.OneBtnDialog;
import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.ExamAreas;
import cn.garteno.wendu.erjian.entity.ItemEaxmArea;
import cn.garteno.wendu.erjian.net.RequestFileUpdate;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.garteno.wendu.erjian.util.FileUtil;
import cn.garteno.wendu.erjian.util.Tools;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.garteno.wendu.erjian.view.RoundImageView;
import cn.zy.imageloader.core.ImageLoader;
import cn.zy.inject.inter.FindView;
import cn.zy.inject.inter.SetContentView;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Request;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SetContentView(R.layout.fragment_person_data)
public class PersonDataActivity extends ZYActivity implements View.OnClickListener{
	
	/**
	 * Request codes passed to startActivityForResult or startAc and matched in onActivityResult;
	 * PROVINCE is the code for the exam-area picker.
	 */
	private static final int CAMERA = 1;
	private static final int GALLERY = 0;
	private static final int IMAGECROP = 2;
	private static final int PROVINCE = 5;
	
	@FindView
	private RoundImageView imageView1; //头像
	@FindView
	private Button tzbkd;
	@FindView
	private TextView nicheng; //昵称
	@FindView
	private TextView youxxiang; //邮箱
	@FindView
	private RelativeLayout pz,xc,qx;
	@FindView
	private ImageView imagera0,imagera1;
	@FindView
	private EditText et_random_code;
	@FindView
	private Button btn_random_code;
	
	/**
	 * ID of the chosen exam area, kept as 0 until the cache, the server list or the picker sets
	 * it; sent as ProvinceID and saved to UserSPF only after a successful update.
	 */
	private int cityId;
	private String cityName;
	/**
	 * Sent as RandomCodeID with the profile update; it stays at its default 0 unless assigned.
	 */
	private int mRandomCodeID; //随机验证码ID
	/**
	 * Built lazily on the first avatar tap and reused; each row handler in onClick dismisses it.
	 */
	private Dialog dialog;
	private OneBtnDialog oneBtnDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cached lookup runs first so the label shows at once; the later server reply in
		// getExamAreas may set it again.
		setUserExamAddress();
		setTitleByID(R.string.grzl);
		getzhiliao();
		getExamAreas();
	}

	/**
	 * Matches the stored area ID against the cached list and returns early when there is no cache,
	 * the cache is empty, or the ID is -1. For example, a stored "12" and a cached entry with ID
	 * 12 set cityId to 12 and the label to that entry's name; no match leaves both unchanged.
	 */
	private void setUserExamAddress() {
		ArrayList<ItemEaxmArea> areas = (ArrayList<ItemEaxmArea>) FileUtil.getInstance().getObject("EXAM_AREAS");
		int id = Integer.valueOf(UserSPF.getInstance().getUserBkdid());
		if(areas == null || areas.size() <= 0 || -1 == id) {
			return;
		}
		int size = areas.size();
		for(int i = 0; i < size; i ++) {
			if(id == areas.get(i).getID()) {
				cityId = id;
				cityName = areas.get(i).getName();
				tzbkd.setText(cityName);
				Log.e("debug", "报考地"+cityName);
				return;
			}
		}
	}
	
	
	/**
	 * The dialog width is 96% of the screen width, truncated: a 1080 px display gives 1080 * 0.96
	 * = 1036.8, which becomes 1036. The rows use this activity as their listener, so their clicks
	 * reach onClick, not onBtnClick.
	 */
	public void dialog() {
		dialog = new Dialog(this, R.style.dialog_base);
		View view=LayoutInflater.from(this).inflate(R.layout.dg_open_pz, null);
		Window mWindow=dialog.getWindow();
		mWindow.setGravity(Gravity.BOTTOM);//底部显示
		dialog.setContentView(view);
		WindowManager windowManager=getWindowManager();    //       获取屏幕大小
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = mWindow.getAttributes(); // 获取对话框当前的参数值
		params.width = (int) (display.getWidth() * 0.96); // 宽度为屏幕宽度的96%
		mWindow.setAttributes(params);  //           设置布局属性
		pz = (RelativeLayout) view.findViewById(R.id.pz);
		xc = (RelativeLayout) view.findViewById(R.id.xc);
		qx = (RelativeLayout) view.findViewById(R.id.qx);
		pz.setOnClickListener(this);
		xc.setOnClickListener(this);
		qx.setOnClickListener(this);
	
	}

	@Override
	public void onBtnClick(View view) {
		
		// Clicks on the main layout arrive here; IDs not handled below fall through to the base
		// class.
		switch (view.getId()) {
		
		case R.id.imageView1://头像
			if (dialog == null) {
				dialog();
			}
			
			dialog.show();
			break;
			
		case R.id.tzbkd://报考地
			startAc(new Intent(this, ExamAreasAc.class), PROVINCE);
			break;
			
		case R.id.btn_confirm: //确定
			completeUserInfo();
			break;
			
		default:
			super.onBtnClick(view);
			break;
		}
	}
	

	/*****检索服务器服务设置******/
	
	/**
	 * 服务器的考试地区
	 */
	private void getExamAreas() {
		network(new RequestString(Request.Method.GET, "http://exam.example/api/ExamAreas", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				BaseBean<ExamAreas> mBaseBean = gson.fromJson(response, new TypeToken<BaseBean<ExamAreas>>(){}.getType());
				// Status 0 means success. An empty list returns before saving, so a previously
				// cached list is kept.
				if(mBaseBean.getStatus() == 0) {
					ExamAreas examAreas = mBaseBean.getData();
					ArrayList<ItemEaxmArea> examAreaList = examAreas.getProvinces();
					if(examAreaList.isEmpty()) {
						return;
					}
					FileUtil.getInstance().saveObject(examAreaList, "EXAM_AREAS");
					//设置用户的报考地
					for (ItemEaxmArea itemEaxmArea : examAreaList) {
						// Compared as strings because UserSPF holds the ID as a string; unlike
						// setUserExamAddress, this does not set cityName.
						if (String.valueOf(itemEaxmArea.getID()).equals(UserSPF.getInstance().getUserBkdid())) {
							cityId = itemEaxmArea.getID();
							tzbkd.setText(itemEaxmArea.getName());
							break;
						}
					}
				}else {
					showToast(mBaseBean.getErrorMsg());
				}
			}
			
		}, mErrorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Current time in whole seconds: 1700000000123 ms becomes "1700000000".
				params.put("LastModifyDate", String.valueOf((System.currentTimeMillis()/1000)));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers=new HashMap<String, String>();
				// Fixed header values are used here instead of getDefaultHeaders, which the
				// profile update uses.
				headers.put("UserID", "0");
				headers.put("ProductID", "2");
				headers.put("Versions", "2");
				return headers;
			}
		});
	}
	
	

	/*****照片读取******/
	
	/**
	 * 储存卡是否存在
	 * 
	 * @return
	 */
	public boolean hasSdcard() {
		// True only when the external storage state is exactly MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * 拍照
	 */
	private void paizhao() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE); // 启动摄像头
		// With storage mounted, the camera writes the full photo to icon.png in the storage root,
		// which the CAMERA result branch then crops; without storage, no output file is requested.
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment.getExternalStorageDirectory(), "/icon.png")));
		}
		startActivityForResult(intentFromCapture, CAMERA);
	}
	

	/**
	 * 相册
	 */
	private void getxc() {
		// The picked image's Uri comes back in the GALLERY result branch and is passed to the
		// crop.
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
		intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intentFromGallery, GALLERY);
	}
	

	/**
	 * 获取资料
	 */
	private void getzhiliao() {
		// These values come from UserSPF, which completeUserInfo updates only after the server
		// accepts a change.
		nicheng.setText(UserSPF.getInstance().getUserName());//昵称
		youxxiang.setText(UserSPF.getInstance().getUserEmill());//邮箱
		//设置头像
		ImageLoader.getInstance().displayImage(UserSPF.getInstance().getUserTx(), imageView1,Constants.IMAGE_DOWNLOADER_OPTIONS);
	}
	

	/**
	 * 完成用户注册信息
	 */
	private void completeUserInfo() {
		//服务器上传
		final String name = nicheng.getText().toString();
		// Checks run in order and stop at the first failure with a toast. A 17-character name that
		// passes validateNickname is still rejected by the length check.
		if(TextUtils.isEmpty(name)) {
			showToast("请输入昵称");
		}else if(!Tools.validateNickname(name)) {
			showToast("昵称为2~16位数字、字母、汉字、或组合");
		}else if(name.length() < 2 || name.length() > 16) {
			showToast("昵称为2~16位数字、字母、汉字、或组合");
		}else {
			final String emill = youxxiang.getText().toString();//邮箱
			if(TextUtils.isEmpty(emill)) {
				showToast(getString(R.string.register_user_emill_null));
			}else if(!Tools.validateEmail(emill)) {
				showToast(getString(R.string.register_user_emill_zq));
			}else if(TextUtils.isEmpty(tzbkd.getText().toString().trim()) || tzbkd.getText().toString().trim().equals("请选择>")) {
				showToast(getString(R.string.register_user_city_null));
			}else {
				
					// The upload is started before the PUT and separately from it, so a failed
					// profile update does not stop it.
					uploadIcon();	//上传头像
					//重设资料	
					network(new RequestString(Request.Method.PUT, "http://exam.example/api/Customer/Info", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Gson gson = new Gson();
							BaseBean<?> mBaseBean = gson.fromJson(response, new TypeToken<BaseBean<?>>(){}.getType());
							// Local values change only on status 0; the area name saved is the
							// current label text.
							if(mBaseBean.getStatus() == 0) {
								UserSPF.getInstance().setUserName(name);
								UserSPF.getInstance().setUserEmill(emill);
								UserSPF.getInstance().setUserBkdid(String.valueOf(cityId));
								UserSPF.getInstance().setUserBkd(tzbkd.getText().toString());
								// The dialog is created once and reused; its button runs
								// oneBtnDialoglister.
								if (oneBtnDialog == null) {
									oneBtnDialog = new OneBtnDialog(PersonDataActivity.this, oneBtnDialoglister);
								}
								oneBtnDialog.show("修改成功", "确定");
								
							}else {
								showToast(mBaseBean.getErrorMsg());
							}
						}
					}, mErrorListener) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> params = new HashMap<String, String>();
							params.put("UserNick", name);
							params.put("Email", emill);
							params.put("ProvinceID", String.valueOf(cityId));
							params.put("RandomCodeID", String.valueOf(mRandomCodeID));
							return params;
						}

						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							return PersonDataActivity.this.getDefaultHeaders();
						}
					});
			}
		}
	}
	
	
	
	/**
	 * Closes the screen once the success dialog's button is pressed.
	 */
	private View.OnClickListener oneBtnDialoglister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}

	};

	/**
	 * 裁剪原始的图片
	 * */
	public void startPhotoZoom(Uri uri) {
		// With return-data set to true, the cropped 1:1, 320x320 bitmap comes back in the result
		// extras under "data" rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGECROP);
	}

	/** * 提取保存裁剪之后的图片数据，并设置头像部分的View */
	private void getImageToView(Intent data) {
		// Shows the cropped bitmap and writes it to icon.png, replacing any camera photo there.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			imageView1.setImageBitmap(photo);
			saveMyBitmap(photo, "icon.png");
		}
	}

	/**
	 * 将bitmap写入本地文件
	 *
	 * @param mBitmap
	 * @param bitName
	 */
	public void saveMyBitmap(Bitmap mBitmap, String bitName) {
		// Writes a PNG at quality 100 to the storage root. If the file cannot be opened, it
		// returns without writing. Flush and close are in separate try blocks, so close is still
		// attempted after a failed flush.
		File f = new File(Environment.getExternalStorageDirectory(), bitName);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	


	/**
	 * 上传头像
	 */
	private void uploadIcon() {
		System.out.println(Environment.getExternalStorageDirectory()+ "/icon.png");
		// Saves whatever bitmap the avatar view holds, whether a new crop or the image loaded from
		// UserSPF's avatar URL, and then uploads that file with the user ID.
		Bitmap bitmap = ((BitmapDrawable)(imageView1.getDrawable())).getBitmap();
		saveMyBitmap(bitmap, "icon.png");
		new RequestFileUpdate(UserSPF.getInstance().getUserId(), new File(Environment.getExternalStorageDirectory(), "/icon.png")).start();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except RESULT_CANCELED is handled, and super is called in every case.
		if (resultCode != RESULT_CANCELED) { // 如果返回码是可以用的
			switch (requestCode) {
			case GALLERY:
				startPhotoZoom(data.getData());
				break;
			case CAMERA:
				if (hasSdcard()) {
					// This crops the file that paizhao asked the camera to write through
					// EXTRA_OUTPUT.
					File tempFile = new File(Environment.getExternalStorageDirectory(), "icon.png");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case IMAGECROP:
				if (data != null) {
					getImageToView(data);
				}
				break;
			case PROVINCE:
				if (data != null) {
					// The picker returns the area under "city" (0 if absent) and its name under
					// "name".
					cityId = data.getIntExtra("city", 0);
					cityName = data.getStringExtra("name");
					tzbkd.setText(cityName);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pz:
			// Each action is started before the dialog is dismissed.
			paizhao();
			dialog.dismiss();
			break;

		case R.id.xc:
			getxc();
			dialog.dismiss();
			break;
		case R.id.qx: //取消
			dialog.dismiss();
			break;
		default:
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private Bitmap getViewBitmap(ImageView iv_photo) {
		iv_photo.setDrawingCacheEnabled(true);
		// The bitmap is copied before the cache is turned off, because turning it off releases the
		// cached bitmap. It is then written to tempPhoto.png, and the copy is returned even if the
		// file cannot be opened.
		Bitmap obmp = Bitmap.createBitmap(iv_photo.getDrawingCache());
		iv_photo.setDrawingCacheEnabled(false);
		FileOutputStream m_fileOutPutStream = null;
		String filepath = Environment.getExternalStorageDirectory()
				+ File.separator + "tempPhoto" + ".png";
		try {
			m_fileOutPutStream = new FileOutputStream(filepath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return obmp;
		}
		obmp.compress(Bitmap.CompressFormat.PNG, 100, m_fileOutPutStream);
		try {
			m_fileOutPutStream.flush();
			m_fileOutPutStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return obmp;
	}

	/**
	 * 逐个像素比较
	 * @param bmp1
	 * @param bmp2
	 * @return
	 */
	private boolean compare2Image(Bitmap bmp1, Bitmap bmp2) {
		// Returns false when the sizes differ. Otherwise it compares only the pixels at (i, i) for
		// i below the smaller dimension, so a 320x320 pair checks 320 pixels.
		boolean same = false;
		int width = bmp1.getWidth();
		int height = bmp1.getHeight();
		// 大小判断
		if ((width == bmp2.getWidth()) && (height == bmp2.getHeight())) {
			for (int i = 0, iteration = width < height ? width : height; i < iteration; i++) {
				// RGB像素判断
				if ((bmp1.getPixel(i, i)) != (bmp2.getPixel(i, i))) {
					return same= false;
				}
			}
			return same = true;
		}
		
		return same;
	}
}
