/*
 * Account screen that shows the stored user's nickname, sex and phone and lets the user change
 * nickname, sex, password and head image, or log out. Name and sex edits set bModified, and
 * saveModify sends them to the server as query parameters, saving them to the local User only when
 * the reply reports success. The head image goes showPopuWindows, then a camera or album result in
 * onActivityResult, then a crop request from startPhotoZoom, then the PHOTO_CUT result in
 * getImageToView, which shows the image, writes a JPEG to external storage and uploads it on a new
 * thread. The uri field carries the picture between these steps, and the crop is told to write its
 * output back to that same uri.
 */
package com.taldario.common.controller.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.ICallBack;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.ActivityAccount;
import com.taldario.common.controller.ActivityModifyUsername;
import com.taldario.common.mode.User;
import com.taldario.common.util.CustomeProgressDialog;
import com.taldario.common.util.DBUtil;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ForgetPwdActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentAccount extends FragmentBase implements View.OnClickListener{
	private static final String TAG="FragmentAccount";

	@ViewInject(R.id.quit_tv)TextView mQuitTv;
	@ViewInject(R.id.user_name_tv)TextView user_name_tv;
	@ViewInject(R.id.user_sex_tv)TextView user_sex_tv;
	@ViewInject(R.id.modify_password_rootview)RelativeLayout modify_password_rootview;
	PopupWindow popupWindow;
	@ViewInject(R.id.head_img)ImageView head_img;
	@ViewInject(R.id.phone_tv)TextView phone_tv;
	
	/**
	 * Request codes for startActivityForResult; the username screen uses the literal 1, which
	 * onActivityResult handles as case 1.
	 */
	static final int	TAKE_PHOTO		= 100;
	static final int	ALBUM			= 101;
	static final int	PHOTO_CUT		= 102;
	static final int	ALBUM_CUT		= 103;
	public File			fileImage;
	Uri					uri;
	public String		path;
	public String		photo_name;
	CustomeProgressDialog mDialog;
	/**
	 * Set by a nickname or sex change; while false, saveModify sends nothing and only shows a tip.
	 */
	public boolean bModified=false;

	@Override
	public void initView(View view) {
		mQuitTv.setOnClickListener(this);
		user_name_tv.setOnClickListener(this);
		user_sex_tv.setOnClickListener(this);
		modify_password_rootview.setOnClickListener(this);
		head_img.setOnClickListener(this);
		modify_password_rootview.setOnClickListener(this);
		
		User user=DdUtil.getUser(mThis);
		if(user!=null){
			user_name_tv.setText(user.nickname);
			// Only "1" shows 男; any other value, null included, shows 女.
			if("1".equals(user.sex))
				user_sex_tv.setText("男");
			else user_sex_tv.setText("女");
			phone_tv.setText(user.userphone);
		}
		
		
		// 为相机初始化
		try {
			// With storage mounted, an empty file named from the current time as yyyyMMddHHmmss is
			// created, replacing any old one, and uri points to it; any exception is swallowed and
			// leaves uri unset.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String imformatin = sdf.format(new Date());
				path = sdCardDir.getAbsolutePath() + "/" + imformatin + ".jpg";
				fileImage = new File(path);
				if (fileImage.exists()) {
					fileImage.delete();
				}
				fileImage.createNewFile();
				uri = Uri.fromFile(fileImage);
			}
		} catch (Exception e) {
		}
	}
	@Override
	public int getInflateLayout() {
		return R.layout.fragment_account_layout;
	}
	@Override
	public void accessData() {
	}
	@Override
	public void reloadPage() {
	}

	@Override
	public void onClick(View v) {
		// Only the username case sets clazz, which starts ActivityModifyUsername with request code
		// 1 after the switch.
		Class<?> clazz=null;
		int requestCode=0;
		switch (v.getId()) {
		case R.id.modify_password_rootview:
			Intent intent=new Intent(mThis,ForgetPwdActivity.class);
			startActivity(intent);	
			ForgetPwdActivity.whichActivity = true ;
			break;
		case R.id.quit_tv:
			// On confirm the login is cleared and the host is closed; the cast requires the host
			// to be an ActivityAccount.
			DdUtil.showMaterialDialog(mThis, "提示", "确认退出吗?", new ICallBack() {
				@Override
				public void OnCallBack() {
					DdUtil.quitLogin(mThis);
					ActivityAccount accountAct=(ActivityAccount) getActivity();
					accountAct.finishSelf();
				}
			});
			break;
		case R.id.user_name_tv:
			clazz=ActivityModifyUsername.class;
			requestCode=1;
			break;
		case R.id.user_sex_tv:
			// The leading spaces are for display only; the handler writes plain "男" or "女", the
			// exact strings saveModify compares against.
			CharSequence[] items = { "  男", "  女" };
			AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						user_sex_tv.setText("男");
						bModified=true;
						break;
					case 1:
						user_sex_tv.setText("女");
						bModified=true;
						break;
					default:
						break;
					}
				}
			});
			builder.show();
			break;

		case R.id.head_img:
			showPopuWindows();
			break;
		// The album, photo and cancel views live in the popup; showPopuWindows registers this
		// fragment as their listener, so their clicks come through this same switch.
		case R.id.alubm:
			Intent albumIntent = new Intent();
			albumIntent.setType("image/*");
			albumIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(albumIntent, FragmentAccount.ALBUM);
			break;
		case R.id.photo:
			try {
				Intent intents = new Intent();
				intents.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// No output extra is given, so the photo comes back either as a data URI or as a
				// "data" bitmap extra, and the TAKE_PHOTO branch handles both.
				startActivityForResult(intents, FragmentAccount.TAKE_PHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.cancel:
			popupWindow.dismiss();
		default:
			break;
		}
		if(clazz!=null){
			Intent intent=new Intent(mThis,clazz);
			startActivityForResult(intent, requestCode);
		}
	}
	private void showPopuWindows() {
		View view = LayoutInflater.from(mThis).inflate(R.layout.take_picture, null);
		// A full-screen, focusable popup; the touch listener below dismisses it when a touch is
		// released above the panel.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.animation_popuwindows);
		// 设置允许在外点击消失
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: if the panel's top is at 1200 px, a release at y=500 dismisses the
				// popup and a release at y=1300 keeps it open; every touch is consumed.
				int height = view.findViewById(R.id.popu).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		//v要生成popuwindows的view，gravity，x，y
		popupWindow.showAtLocation(user_name_tv,Gravity.BOTTOM, 0, 0);
		TextView takePhoto = (TextView) view.findViewById(R.id.photo);
		TextView alubm = (TextView) view.findViewById(R.id.alubm);
		TextView cancel=(TextView)view.findViewById(R.id.cancel);
		takePhoto.setOnClickListener(this);
		alubm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	public void saveModify(){
		if(bModified){
			String url=DdUtil.getUrl(mThis, R.string.saveuserinfo);
	        // The name is URL-encoded and the user append string follows; sex goes as 1 for 男 and
	        // 2 for 女, and is left out for any other text.
	        url+="?username="+Uri.encode(user_name_tv.getText().toString());
			url+=DdUtil.getAppendUserString(mThis);
			String sex=user_sex_tv.getText().toString();
			if("男".equals(sex)){
				url+="&sex=1";
			}else if("女".equals(sex)){
				url+="&sex=2";
			}
			DdUtil.getJson(mThis, url, DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
				@Override
				public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
					HashMap<String,Object> infoMap=DdUtil.getInfoMap(j);
					String info = DdUtil.getStr(infoMap.get("info"));
					String infomsg=DdUtil.getStr(infoMap.get("infomsg"));
					// info "1" is success, and only then is the local User updated and saved
					// through DBUtil; infomsg is shown in both cases.
					if("1".equals(info)){
						DdUtil.showTip(mThis, infomsg);
						User user=DdUtil.getUser(mThis);
						if(user!=null){
							user.nickname=user_name_tv.getText().toString();
							String sex=user_sex_tv.getText().toString();
							// Any text other than 男 is stored as "2".
							user.sex="男".equals(sex)?"1":"2";
							DBUtil.saveSingleObject(mThis, user);
						}
					}else{
						DdUtil.showTip(mThis, infomsg);
					}
				}
				
				@Override
				public void onGetBinError(String url) {
					DdUtil.showTip(mThis, "保存失败，请稍后重试");
					
				}
				
				@Override
				public void onGet(int percent) {
					
				}
			});
		}else{
			DdUtil.showTip(mThis, "请修改个人信息后保存");
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent, such as a cancelled pick, is dropped here for every request
		// code, PHOTO_CUT included.
		if(data==null)return;
		switch (requestCode) {
		case 1:
			try{
				String name=data.getStringExtra("username");
				if(!TextUtils.isEmpty(name)){
					user_name_tv.setText(name);
					bModified=true;
				}
			}catch(Exception ex){}
			break;
		case TAKE_PHOTO:// 拍照内容
			try {
				popupWindow.dismiss();
				// uri is replaced by the returned content; with no URI, the bitmap extra is
				// inserted into the media store and the returned string becomes uri, and either
				// way the crop starts from it.
				uri = data.getData();
				if (uri != null) {
					startPhotoZoom();// 裁剪
					MediaStore.Images.Media.getBitmap(mThis.getContentResolver(), uri);
				} else {
					Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
					uri = Uri.parse(MediaStore.Images.Media.insertImage(mThis.getContentResolver(), bitmap, null, null));
					startPhotoZoom();// 裁剪
				}
				Log.i(TAG, uri + "");
			} catch (Exception fe) {
			}
			break;
		case ALBUM:// 相册内容
			try {
				popupWindow.dismiss();
				if (data.getData() != null) {
					uri = data.getData();
					startPhotoZoom();// 裁剪
					MediaStore.Images.Media.getBitmap(mThis.getContentResolver(), uri);

				} else {
					Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
					uri = Uri.parse(MediaStore.Images.Media.insertImage(mThis.getContentResolver(), bitmap, null, null));
					startPhotoZoom();// 裁剪
				}
				Log.i(TAG, uri + "");
			} catch (Exception fe) {
			}
			break;
		case PHOTO_CUT:// 裁剪完成
			try {
				// This is the uri that startPhotoZoom passed as the crop's output, so the cropped
				// image is read from it.
				if (uri != null) {
					getImageToView(uri);
				}
			} catch (Exception fe) {
			}
			break;
		default:
			break;
		}
	}

	public void startPhotoZoom() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data false the result Intent carries no bitmap, so the cropped picture is
		// written to the uri passed as "output".
		intent.putExtra("return-data", false);
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, FragmentAccount.PHOTO_CUT);
	}

	@SuppressWarnings("deprecation")
	public Bitmap getThumbnail(Uri uri, int size) throws FileNotFoundException, IOException {
		InputStream input = mThis.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// 可选
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// 可选
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		// A bounds width or height of -1 means the stream could not be decoded, so null is
		// returned.
		if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) { return null; }
		// BitmapFactory工具类可以从stream、byte[]、file、resouce以及bitmap中加载出一个bitmap，
		int originalSize = //
		(onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

		// The division is on ints, so 1000/150 yields 6 and not 6.67 before it becomes the ratio.
		double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;// 可选
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// 可选
		input = mThis.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;
	}

	private int getPowerOfTwoForSampleRatio(double ratio) {
		// Rounds down to a power of two: ratio 6 gives 4 and ratio 8 gives 8; a floor of 0 gives
		// 0, which is mapped to 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	private void getImageToView(final Uri photo_Uri) {
		if (photo_Uri != null) {

			// Each upload gets a new file at the external storage root, named from the current
			// milliseconds.
			String photoName = System.currentTimeMillis() + ".jpg";
			final File path_photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), photoName);

			Bitmap photo;
			try {
				if (photo_Uri != null) {
					// Decoded at half size and then passed to adjuseBmp before it is shown and
					// saved.
					photo = decodeUriAsBitmap(photo_Uri, true);
					Drawable drawable = new BitmapDrawable(photo);

					head_img.setImageDrawable(drawable);
					Log.i(TAG, path_photo.getAbsolutePath() + "===");
					FileOutputStream fos = new FileOutputStream(path_photo);
					// Written at JPEG quality 100; this file, not the crop uri, is what gets
					// uploaded.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					final String imageFilePath = path_photo.getAbsolutePath();
					if(imageFilePath!=null){
						mDialog=new CustomeProgressDialog(mThis);
						mDialog.setMessage("头像上传中");
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.show();
						// The post runs on a new thread; both the finish and error callbacks
						// dismiss mDialog.
						Thread thread=new Thread(new Runnable() {
							@Override
							public void run() {
								// 上传头像：当前用户 + 图片文件
								HashMap<String,Object> params=new HashMap<String,Object>();
								params.put("userid", DdUtil.getUserId(mThis));
								params.put("password", DdUtil.getPassword(mThis));
								params.put("file", new File(imageFilePath));
								DdUtil.postJson(mThis, DdUtil.getUrl(mThis, R.string.uploadheadportrait), new OnCallBack() {
									@Override
									public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
										mDialog.dismiss();
										DdUtil.showTip(mThis, DdUtil.getStr(DdUtil.getInfoMap(j).get("infomsg")));
									}

									@Override
									public void onGetBinError(String url) {
										mDialog.dismiss();
										DdUtil.showTip(mThis, "头像上传失败，请稍后重试");
									}

									@Override
									public void onGet(int percent) {
									}
								}, params);
							}
						});
						thread.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 等比压缩图片，保持比例不变
	protected Bitmap decodeUriAsBitmap(Uri uri, boolean isCompress) {
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			if (isCompress) {
				// A sample size of 2 halves each side, so a 1080x1080 image decodes to 540x540.
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}

			InputStream in = mThis.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// 对于拍照图片再进行判断（有可能倒立等）
			bitmap = DdUtil.adjuseBmp(bitmap, uri.getPath());

		} catch (Exception e) {
			// If decoding fails before the assignment, null is returned and getImageToView's catch
			// handles what follows.
			e.printStackTrace();
		}
		return bitmap;
	}
	
}
