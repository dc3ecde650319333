/*
 * Displays the signed-in user's profile, taken as the last entry of Tools.getUsers, and lets the
 * user edit it. Text fields are edited in other screens, and onResume re-reads the stored user so
 * the changes show here. Sex is picked in a two-option dialog and posted right away with
 * edit_user_info. An avatar comes from the camera or album and is cropped to 260x260 into a temp
 * file on external storage. That file is uploaded with upload_one, the returned URL is posted with
 * edit_user_info, and the confirmed value is saved locally through userDao.
 */
package com.zalmelor.gjegou.mine;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.avater.BitmapHelper;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.AvatarReturn;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
	/**
	 * Folder directly under the external storage root that holds the temporary camera and crop
	 * images.
	 */
	private static final String ROOT_NAME = "UPLOAD_CACHE";
    public static final int CUT_PICTURE = 1;
    public static final int SHOW_PICTURE = 2;
	private RelativeLayout mRlBack;
	private RelativeLayout mRlAvatar;
	private RelativeLayout mRlPhone;
	private RelativeLayout mRlNickName;
	private RelativeLayout mRlSex;
	private RelativeLayout mRlRealName;
	private RelativeLayout mRlIdentityID;
	private RelativeLayout mRlEmail;
	private RelativeLayout mRlDeliveryAddress;
	private RelativeLayout mRlChangePassword;
	private TextView mTvPhone;
	private TextView mTvNickName;
	private TextView mTvSex;
	private TextView mTvRealName;
	private TextView mTvIdentityID;
	private TextView mTvEmailAddress;
	private TextView mTvDeliveryAddress;
	private TextView mTvChangePassword;

	/**
	 * The three request codes below are the cases that onActivityResult switches on, so each must
	 * stay distinct from the others.
	 */
	private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 4;
	private TextView mTextView;
	private ImageView mImageView;
	private SimpleDraweeView mSdvAvatar;
	private RelativeLayout mRlSignature;
	private TextView mTvSignature;
	private Uri imageUri;
	private UserDao userDao;
	private Uri imageUri2;
	private File tempFile;
	/**
	 * Created lazily by getTempCameraFile; the camera app writes the full photo here through
	 * EXTRA_OUTPUT, and onActivityResult reads it back.
	 */
	private File mTempCameraFile;
	/**
	 * Created lazily by getTempCropFile and reused for the whole life of the activity, so each
	 * crop overwrites the same path before sendImage reads it.
	 */
	private File mTempCropFile;
	private int CUT_IMAGE=200;
	private boolean flag;



	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_personal_info);
	}

	@Override
	protected void init() {
		// Must exist before any edit_user_info response arrives, because both response handlers
		// persist the updated user through it.
		userDao=new UserDao(this);
	}

	@Override
	protected void findViewById() {
		mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mRlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		mRlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mRlNickName = (RelativeLayout) findViewById(R.id.rl_nickName);
		mTvNickName = (TextView) findViewById(R.id.tv_nickName);
		mRlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mRlRealName = (RelativeLayout) findViewById(R.id.rl_realName);
		mImageView = (ImageView) findViewById(R.id.imageView);
		mTvRealName = (TextView) findViewById(R.id.tv_realName);
		mRlIdentityID = (RelativeLayout) findViewById(R.id.rl_identityID);
		mTvIdentityID = (TextView) findViewById(R.id.tv_identityID);
		mRlEmail = (RelativeLayout) findViewById(R.id.rl_email);
		mTvEmailAddress = (TextView) findViewById(R.id.tv_emailAddress);
		mRlDeliveryAddress = (RelativeLayout) findViewById(R.id.rl_deliveryAddress);
		mTvDeliveryAddress = (TextView) findViewById(R.id.tv_deliveryAddress);
		mRlChangePassword = (RelativeLayout) findViewById(R.id.rl_changePassword);
		mTvChangePassword = (TextView) findViewById(R.id.tv_changePassword);
		mTextView = (TextView) findViewById(R.id.textView);

		mSdvAvatar= (SimpleDraweeView) findViewById(R.id.sdv_avatar);
		mRlSignature = (RelativeLayout) findViewById(R.id.rl_signature);
		mTvSignature = (TextView) findViewById(R.id.tv_signature);
	}

	@Override
	protected void setListener() {
		// The phone row gets no listener, so the phone number is display-only on this screen.
		mRlBack.setOnClickListener(this);
		mRlNickName.setOnClickListener(this);
		mRlSex.setOnClickListener(this);
		mRlRealName.setOnClickListener(this);
		mRlIdentityID.setOnClickListener(this);
		mRlEmail.setOnClickListener(this);
		mRlDeliveryAddress.setOnClickListener(this);
		mRlChangePassword.setOnClickListener(this);
		mRlAvatar.setOnClickListener(this);
		mRlSignature.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Fills the views once at setup; onResume repeats the same read.
		queryInfo();
	}

	@Override
	protected void initView() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:               //返回键的点击事件
			finish();
			break;
		case R.id.rl_email:                //邮箱的点击事件
			Intent intent3=new Intent(PersonalInfoActivity.this, InputPersonalInfoActivity.class);
			intent3.putExtra("name",getResources().getString(R.string.emailAddress));
			intent3.putExtra("pos","3");
			intent3.putExtra("text",mTvEmailAddress.getText().toString());
			startActivity(intent3);
			break;
		case R.id.rl_avatar:			//头像的点击事件
			takePhoto();			//拍照或从相册选择头像
			break;
		case R.id.rl_nickName:				//昵称的点击事件
			Intent intent=new Intent(PersonalInfoActivity.this, InputPersonalInfoActivity.class);
			intent.putExtra("name",getResources().getString(R.string.nickName));
			intent.putExtra("pos","0");
			intent.putExtra("text",mTvNickName.getText().toString());
			startActivity(intent);
			break;
			case R.id.rl_signature:
			Intent intent4=new Intent(PersonalInfoActivity.this, InputPersonalInfoActivity.class);
			intent4.putExtra("name",getResources().getString(R.string.signature));
			intent4.putExtra("pos","4");
			intent4.putExtra("text",mTvSignature.getText().toString());
			startActivity(intent4);
			break;
		case R.id.rl_sex:				//性别的点击事件
			selectSex();
			break;
		case R.id.rl_realName:
			Intent intent1=new Intent(PersonalInfoActivity.this, InputPersonalInfoActivity.class);
			intent1.putExtra("name",getResources().getString(R.string.realName));
			intent1.putExtra("pos","1");
			intent1.putExtra("text",mTvRealName.getText().toString());
			startActivity(intent1);
			break;
		case R.id.rl_identityID:
			Intent intent2=new Intent(PersonalInfoActivity.this, InputPersonalInfoActivity.class);
			intent2.putExtra("name",getResources().getString(R.string.identityID));
			intent2.putExtra("pos","2");
			intent2.putExtra("text",mTvIdentityID.getText().toString());
			startActivity(intent2);
			break;
		case R.id.rl_deliveryAddress:
			Intent intent6=new Intent(PersonalInfoActivity.this, AddressListActivity.class);
			startActivity(intent6);
			break;
		case R.id.rl_changePassword:
			Intent intent5=new Intent(PersonalInfoActivity.this, ChangePasswordActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		// Builds a dialog that offers camera or album. Both options start an activity for a
		// result, and onActivityResult routes that result by request code.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.chooseavatardialog, null);
		TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_takePhoto);
		TextView tvChoosePicture = (TextView) view.findViewById(R.id.tv_choosePicture);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		tvTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSdvAvatar.setBackgroundDrawable(null);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // The camera writes to a file instead of returning the image in the result, so the
		        // CAMERA branch of onActivityResult crops mTempCameraFile rather than reading
		        // data.
		        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempCameraFile()));
		        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});
		tvChoosePicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSdvAvatar.setBackgroundDrawable(null);
				// ACTION_GET_CONTENT returns a content URI in data, which the ALBUM branch passes
				// on to startCrop.
				Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		        startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
				dialog.dismiss();
			}
		});
	}
	private void queryInfo() {
		// The current user is the last element of the stored user list. An empty list makes
		// get(size()-1) become get(-1), which throws.
		User user = Tools.getUsers(this).get(Tools.getUsers(this).size()-1);
		String nickName=user.getNick_name();
		String mobilePhone=user.getMobile_phone();
		String sex=user.getSex();
		String signature=user.getSignature();
		String realName=user.getTrue_name();
		String identityID=user.getIdcard();
		String email=user.getEmail();
		String avatar=user.getAvatar();
		mTvPhone.setText(mobilePhone);
		mTvNickName.setText(nickName);
		mTvSex.setText(sex);
		mTvSignature.setText(signature);
		mTvRealName.setText(realName);
		mTvIdentityID.setText(identityID);
		mTvEmailAddress.setText(email);
		// The avatar is loaded only when a non-empty URL is stored; otherwise the view keeps
		// whatever it already shows.
		if(avatar!=null && avatar.length()>0){
			Tools.simplePic(mSdvAvatar,avatar);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		queryInfo();
	}

	private void selectSex() {
		// Reuses the avatar dialog layout and relabels its two entries to the two sex options.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.chooseavatardialog, null);
		final TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_takePhoto);
		final TextView tvChoosePicture = (TextView) view.findViewById(R.id.tv_choosePicture);
		tvTakePhoto.setText("男");
		tvChoosePicture.setText("女");
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		tvTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The chosen label is written to mTvSex before doModify, because doModify reads
				// the value to send from this TextView.
				mTvSex.setText(tvTakePhoto.getText());
				doModify();
				dialog.dismiss();
			}
		});
		tvChoosePicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTvSex.setText(tvChoosePicture.getText());
				doModify();
				dialog.dismiss();
			}
		});
	}

	private void doModify() {
		// Sends only the sex change. The saveToken preference is read right after
		// Encrypt.GetSaveToken(memberId, this), and a missing key yields an empty string.
		final String memberId = Tools.getMemberId(this);
		Encrypt.GetSaveToken(memberId, this);
		String sessionKey = Tools.getSessionKey(this);
		String saveToken=this.getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
		HashMap<String, String> map = new HashMap<String, String>();
		Encrypt.setMap(map, "ovapp", "member", "edit_user_info");
		map.put("user[save_token]",saveToken);
		map.put("session_key", sessionKey);
		map.put("user_id", memberId);
		Log.i("memberId", memberId);
		map.put("user_id", memberId);
		map.put("user[sex]",mTvSex.getText().toString());
		OkHttpUtils.post()
				.url(Command.TestUrl)
				.params(map)
				.build()
				.execute(new StringCallback() {
					// Failure gives no feedback; mTvSex keeps the new choice until queryInfo next
					// runs and shows the stored value again.
					@Override
					public void onError(Call call, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						Log.i("modifyResponse", response);
						String state = Tools.judge(response, PersonalInfoActivity.this);
						assert state != null;
						// Only state "1" persists the change. The last stored user gets the sex
						// shown in mTvSex and is saved through userDao, so later queryInfo calls
						// keep it.
						if (state.equals("1")){
							User user = Tools.getUsers(PersonalInfoActivity.this).get(Tools.getUsers(PersonalInfoActivity.this).size()-1);
							user.setSex(mTvSex.getText().toString());
							userDao.update(user);
							Toast.makeText(ThisApplication.getInstance(), "修改成功",Toast.LENGTH_SHORT).show();
						}else {
							// Any other state shows the server's "return_data" as a toast; if the
							// response is not valid JSON, the stack trace is only printed.
							JSONObject object = null;
							try {
								object = new JSONObject(response);
								String string = object.getString("return_data");
								Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Every result except RESULT_CANCELED is handled. Album and camera images go to startCrop with
	 * a 260x260 square, and the crop result goes to sendImage. The try block turns any exception,
	 * such as a null data intent, into a log line.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
		if (resultCode != RESULT_CANCELED) {
			System.out.println("activityforresult2");
			switch (requestCode) {
				case ALBUM_REQUEST_CODE:
					Log.d("Camera12345          ","album");
					Uri uri = data.getData();
					startCrop(uri, 260, 260);
					break;
				case CAMERA_REQUEST_CODE:
					Log.d("Camera12345           ","camera");
					// Both the photo path and the album path end in the same crop step, so the
					// avatar is always a 260x260 crop.
					startCrop(Uri.fromFile(mTempCameraFile), 260, 260);
					break;
				case CROP_REQUEST_CODE:

					// startCrop passed this same lazily created file to the crop activity as
					// EXTRA_OUTPUT, so the cropped image is read from it.
					sendImage(getTempCropFile());
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

		}catch(Exception e){
		    Log.d("exceptionasdfasdfasdfa", e.toString());
		}
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private String getPhotoFileName() {
		// The format gives the literal IMG, an eight-digit date, and a six-digit 24-hour time,
		// then ".jpg". Its one-second resolution means two calls within the same second return the
		// same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	private void getAvatar(final File file){
		// First of two chained requests: it uploads the file as multipart part "upload_file" into
		// the "avatar" folder. The profile update happens only after this succeeds.
		HashMap<String, String> map = new HashMap<>();
		Encrypt.setMap(map, "ovapp", "upload", "upload_one");
		map.put("save_folder","avatar");
		OkHttpUtils.post()
				.url(Command.TestUrl)
				.addFile("upload_file",file.getName(),file)
				.params(map)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						Log.i("getResponse", response);
						String state = Tools.judge(response, PersonalInfoActivity.this);
						assert state != null;
						if (state.equals("1")) {
							Gson gson = new Gson();
							// On success the response is mapped to AvatarReturn, and its
							// save_fileurl is the URL handed to ModifyAvatar.
							AvatarReturn avatarReturn = gson.fromJson(response, AvatarReturn.class);
							String imgUrl=avatarReturn.getReturn_data().getSave_fileurl();
							ModifyAvatar(imgUrl);
						} else {
							JSONObject object = null;
							try {
								object = new JSONObject(response);
								String string = object.getString("return_data");
								Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	private void ModifyAvatar(String imgUrl) {
		// Same request shape as doModify but carrying user[avatar] with the uploaded file's URL.
		final String memberId = Tools.getMemberId(this);
		Encrypt.GetSaveToken(memberId, this);
		String sessionKey = Tools.getSessionKey(this);
		String saveToken=this.getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
		HashMap<String, String> map = new HashMap<String, String>();
		Encrypt.setMap(map, "ovapp", "member", "edit_user_info");
		map.put("user[save_token]",saveToken);
		map.put("session_key", sessionKey);
		map.put("user_id", memberId);
		Log.i("memberId", memberId);
		map.put("user_id", memberId);
		map.put("user[avatar]",imgUrl);
		OkHttpUtils.post()
				.url(Command.TestUrl)
				.params(map)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						Log.i("modifyResponse", response);
						String state = Tools.judge(response, PersonalInfoActivity.this);
						assert state != null;
						if (state.equals("1")){
							JSONObject object= null;
							try {
								object = new JSONObject(response);
								JSONObject jsonObject=object.getJSONObject("return_data");
								// The locally saved and displayed avatar is the value the server
								// echoes in return_data.avatar, not the imgUrl that was sent.
								String avatar=jsonObject.getString("avatar");
								Log.i("aaaa",avatar);
								User user = Tools.getUsers(PersonalInfoActivity.this).get(Tools.getUsers(PersonalInfoActivity.this).size()-1);
								user.setAvatar(avatar);
								userDao.update(user);
								Tools.simplePic(mSdvAvatar,avatar);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Toast.makeText(ThisApplication.getInstance(), "修改成功",Toast.LENGTH_SHORT).show();
						}else {
							JSONObject object = null;
							try {
								object = new JSONObject(response);
								String string = object.getString("return_data");
								Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	private void startCrop(Uri uri, int outputX, int outputY) {
		// Loads the picked image and re-inserts it into MediaStore to obtain a fresh content URI
		// for the crop activity. If either step fails, a toast is shown and no crop starts.
		Bitmap bitmap = null;
		String fileName = "";
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver1(), uri);
			fileName = MediaStore.Images.Media.insertImage(getContentResolver1(), bitmap, "", "");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// insertImage can return null, and TextUtils.isEmpty treats null and "" alike, so both
		// send the flow to the toast branch.
		if (bitmap != null && !TextUtils.isEmpty(fileName)) {
			uri = Uri.parse(fileName);
		} else {
			Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
			return;

		}
		// If no installed activity handles this action, startActivityForResult throws
		// ActivityNotFoundException. Because startCrop runs inside onActivityResult, its catch
		// block logs that exception.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Equal sizes lock a 1:1 aspect ratio; with 260 and 260, aspectX and aspectY are both 1
		// and the output is 260x260. Unequal sizes request scaling instead.
		if (outputX == outputY) {
			// 按照给定的宽高比例从中心裁剪指定尺寸的图片
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		} else {
			intent.putExtra("scale", true);
		}
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// With return-data false, the crop activity writes the result to the EXTRA_OUTPUT file
		// rather than putting a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempCropFile()));
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	public ContentResolver getContentResolver1() {
		return getContentResolver();
	}

	private File getTempCropFile() {
		// Stays null when external storage is not mounted, and creation is retried on the next
		// call.
		if (mTempCropFile == null) {
			mTempCropFile = getTempMediaFile();
		}
		return mTempCropFile;
	}

	private File getTempCameraFile() {
		// Created once and reused, so every photo overwrites the same file.
		if (mTempCameraFile == null) {
			mTempCameraFile = getTempMediaFile();
		}
		return mTempCameraFile;
	}

	private File composBitmap(File file) {
		// Resizes the image with BitmapHelper and saves the result to a file returned by
		// BitmapHelper.saveBitmap2file.
		Bitmap bitmap = BitmapHelper.revisionImageSize(file);
		return BitmapHelper.saveBitmap2file(this, bitmap);
	}
	private void sendImage(final File file) {

		// A null file, as when external storage was not mounted, only produces a toast and nothing
		// is uploaded.
		if (file == null) {
			Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
		}else {
			// The local preview is shown before the upload starts, so it appears even if the
			// server later rejects the image.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			mSdvAvatar.setImageBitmap(bitmap);
			getAvatar(file);
		}
	}

	/**
	 * 获取临时文件路径
	 */
	public File getTempMediaFile() {
		// Returns null unless external storage reports MEDIA_MOUNTED, so callers must handle a
		// null file.
		File mediaFile = null;
		String fileName = "";
		// 创建保存裁剪图片的文件路径
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			fileName = getTempMediaFileName();
			mediaFile = new File(fileName);
		}
		return mediaFile;
	}

	/**
	 * 获取临时文件名
	 */
	public String getTempMediaFileName() {
		// For example, with the parent path ".../UPLOAD_CACHE/" and a millisecond count of 12345,
		// this returns ".../UPLOAD_CACHE/image12345.jpg".
		return getParentPath() + "image" + System.currentTimeMillis() + ".jpg";
	}
	private String getParentPath() {
		// Creating the folder here, on every call, ensures it exists before any file inside it is
		// written.
		String path = Environment.getExternalStorageDirectory() + File.separator + ROOT_NAME + File.separator;
		mkdirs(path);
		return path;
	}
	public boolean mkdirs(String mPath) {
		// Returns true only when the directory was created by this call. It returns false both
		// when the directory already exists and when creation fails, and getParentPath ignores the
		// result.
		File mFile = new File(mPath);
		if (!mFile.exists()) {
			return mFile.mkdirs();
		}
		return false;
	}
}
