/*
 * Shows the signed-in account's profile (head picture, nickname, account, sex, grade and a count
 * field) and lets the user change it. initView reads an AccountVo from the stored user string.
 * Every edit ends in getAdRequest, which posts the changed fields to /mobile/userAcc/upd.do. On
 * success, getInfoRequest fetches the account again and rewrites the "User" preferences. A new
 * head picture takes a longer path: the gallery callback compresses it, doSendPics uploads it on a
 * worker thread, and mHandler parses the reply on the main thread before passing the stored name
 * and path to getAdRequest.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.GradeAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.reply.LoginReply;
import com.ralrito.HXBTeacherEducation.reply.PicUpLoadReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.GalleryFinalUtil;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.PicCompressUpload;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.LoadingDialog;
import com.ralrito.HXBTeacherEducation.view.SelectDialog;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.GradeVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every profile row and as the item listener for both lists in the
 * grade dialog; clicks are dispatched by view id in onChildClick and onItemClick.
 */
public class CountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private LinearLayout rootview;
	private RelativeLayout titlelayout, rlnickname, rlnumber, rlschool, rlsex, rlversions, rlgrade, rlchangecodes;
	private ImageView back, my, ivheadpic;
	private TextView title, tv_save_nick, tv_save_pass, tvnickname, tvnumber, tvgrade, tvsex, tvcode, tvversions, textView3, tv_number,
			tv_orange_number,tv_grade;

	/**
	 * The "User" preferences file, which getInfoRequest overwrites with the refreshed account
	 * after a successful update.
	 */
	private SharedPreferences userSp;
	private PopupWindow popupWindow;
	/**
	 * A snapshot parsed once in initView; getAdRequest compares the nickname field against this
	 * copy to decide whether the nickname changed.
	 */
	private AccountVo accountVo;
	private RelativeLayout rl_grade, rl_orange_number;
	private TextView etcode;
	private EditText etnickname;
	private RelativeLayout rl_changecodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
		// The order matters: initView needs the views found here, and setListener reads accountVo,
		// which only initView assigns.
		findById();
		initView();
		setListener();
	}

	private void findById() {
		rl_orange_number = (RelativeLayout) findViewById(R.id.rl_orange_number);
		rl_changecodes = (RelativeLayout) findViewById(R.id.rl_changecodes);
		rootview = (LinearLayout) findViewById(R.id.root_view);
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		etcode = (TextView) findViewById(R.id.et_code);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_orange_number = (TextView) findViewById(R.id.tv_orange_number);
		tvsex = (TextView) findViewById(R.id.tv_sex);
		tv_save_nick = (TextView) findViewById(R.id.tv_save_nick);
		tv_save_pass = (TextView) findViewById(R.id.tv_save_pass);
		etnickname = (EditText) findViewById(R.id.et_nickname);
		/**
		 * 头像
		 */
		ivheadpic = (ImageView) findViewById(R.id.iv_headpic);
		back = (ImageView) findViewById(R.id.back);
		// Rounded display options that show the default teacher head image when the URL is empty
		// or loading fails; both setListener and getInfoRequest use them.
		teacherHeadPicOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.teacher_head).showImageOnFail(R.mipmap.teacher_head)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(100)).build();

	}

	/**
	 * Builds a fixed two-level tree of three school stages. Each stage starts with an "无限制" entry,
	 * followed by one entry per grade. Grade ids are two digits: the stage digit followed by the
	 * grade number.
	 */
	private void initGrades() {
		grades = new ArrayList<GradeVo>();

		GradeVo gradeVo1 = new GradeVo();
		gradeVo1.name = "小学";
		gradeVo1.id = "1";
		List<GradeVo> primarySchools = new ArrayList<GradeVo>();

		GradeVo primarySchool_0 = new GradeVo();
		primarySchool_0.name = "无限制";
		// The "无限制" id joins all of its stage's grade ids with commas, so it differs from every
		// single-grade id.
		primarySchool_0.id = "13,14,15,16";
		primarySchools.add(primarySchool_0);

		GradeVo primarySchool1 = new GradeVo();
		primarySchool1.name = "三年级";
		primarySchool1.id = "13";
		primarySchools.add(primarySchool1);

		GradeVo primarySchool2 = new GradeVo();
		primarySchool2.name = "四年级";
		primarySchool2.id = "14";
		primarySchools.add(primarySchool2);

		GradeVo primarySchool3 = new GradeVo();
		primarySchool3.name = "五年级";
		primarySchool3.id = "15";
		primarySchools.add(primarySchool3);

		GradeVo primarySchool4 = new GradeVo();
		primarySchool4.name = "六年级";
		primarySchool4.id = "16";
		primarySchools.add(primarySchool4);

		gradeVo1.childGradeVos = primarySchools;

		grades.add(gradeVo1);

		GradeVo gradeVo2 = new GradeVo();
		gradeVo2.name = "初中";
		gradeVo2.id = "2";
		List<GradeVo> juniorHighSchools = new ArrayList<GradeVo>();

		GradeVo juniorHighSchool_0 = new GradeVo();
		juniorHighSchool_0.name = "无限制";
		juniorHighSchool_0.id = "21,22,23";
		juniorHighSchools.add(juniorHighSchool_0);

		GradeVo juniorHighSchool1 = new GradeVo();
		juniorHighSchool1.name = "初一";
		juniorHighSchool1.id = "21";
		juniorHighSchools.add(juniorHighSchool1);

		GradeVo juniorHighSchool2 = new GradeVo();
		juniorHighSchool2.name = "初二";
		juniorHighSchool2.id = "22";
		juniorHighSchools.add(juniorHighSchool2);

		GradeVo juniorHighSchool3 = new GradeVo();
		juniorHighSchool3.name = "初三";
		juniorHighSchool3.id = "23";
		juniorHighSchools.add(juniorHighSchool3);

		gradeVo2.childGradeVos = juniorHighSchools;

		grades.add(gradeVo2);

		GradeVo gradeVo3 = new GradeVo();
		gradeVo3.name = "高中";
		gradeVo3.id = "3";
		List<GradeVo> highSchools = new ArrayList<GradeVo>();

		GradeVo highSchool_0 = new GradeVo();
		highSchool_0.name = "无限制";
		highSchool_0.id = "31,32,33";
		highSchools.add(highSchool_0);

		GradeVo highSchool1 = new GradeVo();
		highSchool1.name = "高一";
		highSchool1.id = "31";
		highSchools.add(highSchool1);

		GradeVo highSchool2 = new GradeVo();
		highSchool2.name = "高二";
		highSchool2.id = "32";
		highSchools.add(highSchool2);

		GradeVo highSchool3 = new GradeVo();
		highSchool3.name = "高三";
		highSchool3.id = "33";
		highSchools.add(highSchool3);

		gradeVo3.childGradeVos = highSchools;

		grades.add(gradeVo3);
	}

	private View selectGradeView;
	private ListView gradeListView;
	private GradeAdapter gradeAdapter;

	private SelectDialog selectGradeDialog;

	/**
	 * The stage tree built by initGrades; the list positions in the grade dialog index directly
	 * into it and into each stage's childGradeVos.
	 */
	private List<GradeVo> grades;

	/**
	 * Stays null until the first grade pick, and getAdRequest sends gradeCode only when it is
	 * non-null. It holds either one grade code or all codes of a stage.
	 */
	private String[] gradeCodeJoinArr;

	private ListView childGradeListView;

	private GradeAdapter childGradeAdapter;

	/**
	 * The position of the stage shown in the right-hand list, used to map a child position back to
	 * its GradeVo.
	 */
	private int curruntIndex;

	/**
	 * 选择年级
	 */
	private void selectGrade() {
		// The view and dialog are rebuilt on every call, so each opening starts again on the first
		// stage with no child selected.
		selectGradeView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.selectgrade, null);
		LinearLayout content_ll = (LinearLayout) selectGradeView.findViewById(R.id.contentlayout);
		final float scale = getResources().getDisplayMetrics().density;
		int Width = (int) (300 * scale + 0.5f);
		// Converts dp to pixels and rounds to nearest: at density 2.0, 305 * 2.0 + 0.5 = 610.5,
		// which truncates to 610 px.
		int Height = (int) (305 * scale + 0.5f);
		content_ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Height));
		gradeListView = (ListView) selectGradeView.findViewById(R.id.grades);
		gradeListView.setOnItemClickListener(this);

		gradeAdapter = new GradeAdapter(this, grades, "0");
		gradeAdapter.setSelected(0);
		gradeListView.setAdapter(gradeAdapter);

		childGradeListView = (ListView) selectGradeView.findViewById(R.id.childgrades);
		childGradeListView.setOnItemClickListener(this);
		// Matches the left list's setSelected(0), so the right list starts with the first stage's
		// grades.
		curruntIndex = 0;
		childGradeAdapter = new GradeAdapter(this, grades.get(curruntIndex).childGradeVos, "2");
		childGradeListView.setAdapter(childGradeAdapter);

		selectGradeDialog = new SelectDialog(this, selectGradeView, Gravity.CENTER);
		selectGradeDialog.show();
	}

	/**
	 * 引入popuWindow布局
	 */
	public void initSex(View rootview) {
		View contentView = getLayoutInflater().inflate(R.layout.popuwindow_choosepic, null);
		Button btn_take_video = (Button) contentView.findViewById(R.id.btn_take_video);
		Button btn_choose_video = (Button) contentView.findViewById(R.id.btn_choose_video);
		Button btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		btn_choose_video.setText("男");
		btn_take_video.setText("女");
		/*
		 * 宽高可以用matchparent实现 示例：contentView.matchparent或-1， contentView.matchparent
		 * 本类具体数值实现 宽：LayoutParams.FILL_PARENT; 高：LayoutParams.WRAP_CONTENT
		 */
		popupWindow = new PopupWindow(contentView, -1, -2);

		// A focusable popup with a background drawable set can be dismissed by touching outside it
		// or by pressing back.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popup_animation);
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_choose_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// "1" means male and "0" female, the same codes initView checks when it shows the
				// stored sex.
				sex="1";
				tvsex.setText("男");
				getAdRequest(null);
			}
		});
		btn_take_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				sex="0";
				tvsex.setText("女");
				getAdRequest(null);
			}
		});

	}

	/**
	 * Each control uses this activity as its click listener, and onChildClick tells them apart by
	 * id.
	 */
	private void setListener() {
		tvsex.setOnClickListener(this);
		rl_changecodes.setOnClickListener(this);
		tv_save_nick.setOnClickListener(this);
		tv_save_pass.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		back.setOnClickListener(this);
		ivheadpic.setOnClickListener(this);
		// Shows the head picture from the stored account; getInfoRequest replaces it after an
		// update.
		ImageLoader.getInstance().displayImage(accountVo.headPicHttpRead, ivheadpic, teacherHeadPicOptions);
	}

	private void initView() {
		userSp = getSharedPreferences("User", MODE_PRIVATE);
		// Reads the user JSON saved at login and turns it into an AccountVo; later fields read
		// from this object.
		accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(this));
		tv_orange_number.setText(accountVo.chengNum);
		initGrades();
		initSex(rootview);
		tv_grade.setText(accountVo.gradeCodeLabel);
		// Any value other than "1", including null, shows female. The sex field is not set here,
		// so it stays null until the popup sets it.
		if (accountVo.sex != null && accountVo.sex.equals("1"))
			tvsex.setText("男");
		else
			tvsex.setText("女");
		etnickname.setText(accountVo.nickName);
		tv_number.setText(accountVo.account);
	}

	@Override
	public void onChildClick(View v) {
		// Each case corresponds to a view registered in setListener, except back, which onKeyDown
		// also uses.
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			break;
		case R.id.iv_headpic:
			// 🌞 获取当前Activity的布局并打开相册选择
			GalleryFinalUtil galleryFinalUtil = new GalleryFinalUtil(this, mOnHanlderResultCallback);
			// The selected image comes back through mOnHanlderResultCallback; mPhotoList is passed
			// in as the current selection.
			galleryFinalUtil.opena(false, mPhotoList, rootview, true);
			break;
		case R.id.tv_save_nick://修改用户昵称
			// Saving the nickname sends the same combined update as every other edit, including
			// the current sex and grade code.
			getAdRequest(null);
			break;
		case R.id.tv_sex://设置用户性别
			// Anchors the popup built in initSex to the bottom edge of the root layout.
			popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);			
			break;
		case R.id.rl_grade://修改年级
			selectGrade();
			break;
		case R.id.rl_changecodes://密码
			startActivity(new Intent(this, ChangePassWordActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			break;
		case R.id.tv_save_pass:
			getAdRequest(null);
			break;
		default:
			break;
		}
	}

	private DisplayImageOptions teacherHeadPicOptions;
	private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();

	/**
	 * 相册选图结果：压缩后上传
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				File file = new File(resultList.get(0).getPhotoPath());
				Log.e("--^_^-->anlderSuccess", file.exists() + "");

				mPhotoList.clear();

				// The compressed copies replace the old selection, so the upload and the next
				// gallery opening both use the compressed files.
				mPhotoList.addAll(PicCompressUpload.compressa(resultList, CountActivity.this));
				List<String> pics = new ArrayList<>();
				for (int i = 0; i < mPhotoList.size(); i++) {
					pics.add(mPhotoList.get(i).getPhotoPath());
				}

				doSendPics(pics);
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
		}
	};
	private LoadingDialog dialog;
	/**
	 * A Handler built with no looper argument binds to the thread that creates it, here the main
	 * thread, so handleMessage can update views and show toasts.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			/**
			 * 接受到服务端返回的数据
			 */
			if (msg.what == 1001) {// 接受图片信息
				// 先清空mPhotoList
				mPhotoList.clear();
				// Closes the loading dialog that doSendPics opened before it started the upload
				// thread.
				if (dialog != null) {
					dialog.dismiss();
				}
				String response = (String) msg.obj;
				Log.e("--^_^-->handleMessage", response);
				if (TextUtils.isEmpty(response)) {
					UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
				} else {
					PicUpLoadReply reply;
					// A malformed body is treated like a missing reply: both end in the generic
					// failure toast.
					try {
						reply = JSON.parseObject(response, PicUpLoadReply.class);
					} catch (RuntimeException e) {
						reply = null;
					}
					if (reply == null) {
						UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
						return;
					}
					// On success, the first uploaded entry's map, holding name and path keys, goes
					// to getAdRequest and is saved as the head picture.
					if (reply.checkSuccess()) {
						List<HashMap<String, String>> pics = reply.bean;
						Log.e("--^_^-->handleMessage", pics.get(0).get("path"));
						getAdRequest(pics.get(0));
					} else {
						// A return code of "5555" hands the reply to reLogin; any other failure
						// shows the server's message.
						if (TextUtils.equals(reply.getReturnCode(), "5555")) {
							UniversalUtil.getInstance().reLogin(reply, CountActivity.this);
						} else {
							UniversalUtil.getInstance().showToast(reply.getReturnMessage(), getApplicationContext());
						}
					}
				}
			}
		}

	};

	/**
	 * 获取用户信息
	 */
	private void getInfoRequest() {
		// Fetches the current account details with the saved login token; it runs only after a
		// successful update.
		LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
		HttpRequest httpRequest = new HttpRequest();

		httpRequest.sendRequest(this, loginRequest, LoginReply.class, "/mobile/userAcc/findDetailBySession.do", new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public void successRequest(AbstractReply reply) throws Exception {
				LoginReply loginReply = (LoginReply) reply;
				// On success it stores the token, the account type, the serialized bean and
				// islogin=true in "User" with apply(), which writes asynchronously. It then
				// reports the saved channelId, or "" when there is none, and reloads the head
				// picture.
				if (loginReply.checkSuccess()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					String token = loginReply.getLoginToken();
					String accountType = loginReply.bean.accountType;
					String user = UniversalUtil.getInstance().bean2String(loginReply.bean);
					userSp.edit().putString("accountType", accountType).putString("user", user)
							.putBoolean("islogin", true).putString("token", token).apply();
					SharedPreferences sp = getSharedPreferences("DeviceToken", MODE_PRIVATE);

					UniversalUtil.getInstance().updateDeviceToken(sp.getString("channelId", ""), CountActivity.this);
					Log.e("--^_^-->successRequest", sp.getString("channelId", ""));
					Log.e("--^_^-->successRequest", loginReply.bean.headHXBPicHttpRead);
					ImageLoader.getInstance().displayImage(loginReply.bean.headPicHttpRead, ivheadpic, teacherHeadPicOptions);
				} else {
					// A "5555" code is ignored here without a message; other failures show the
					// server's message.
					if (TextUtils.equals(loginReply.getReturnCode(), "5555")) {
					} else {
						UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
					}

				}
			}

			@Override
			public void failureRequest() {
				// Shows the failure toast and closes any loading dialog still open from a picture
				// upload.
				UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 上传图片
	 * 
	 * @param pics
	 */
	private void doSendPics(final List<String> pics) {
		// The dialog opens before the thread starts, and mHandler closes it when the reply
		// arrives.
		dialog = new LoadingDialog(this, R.string.loading);
		dialog.show();
		// The upload runs off the main thread because Android does not allow network calls on it;
		// the result returns only through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 发送请求
				String response = HttpClientUtil.getReplyFromService("/mobile/userPic/picUpload.do", pics, CountActivity.this, "headPic");
				Message msg = new Message();
				msg.obj = response;
				msg.what = 1001;
				// Passes the raw response string, possibly empty, to the main thread, where
				// handleMessage decides between success and failure.
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Holds "1" or "0" once the sex popup has been used, and null before that.
	 */
	private String sex;

	/**
	 * 发送网络请求“修改用户信息”
	 */
	private void getAdRequest(HashMap<String, String> pics) {
		LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
		JSONObject jsonObject = new JSONObject();
		// The comparison trims the text, but the untrimmed text is what gets sent.
		if (!(accountVo.nickName.equals(etnickname.getText().toString().trim()))) {
			jsonObject.put("nickName", etnickname.getText().toString());
		}
		if (gradeCodeJoinArr != null) {
			// Only element 0 is sent, so after a stage-wide pick such as ["21","22","23"], a later
			// save sends "21".
			jsonObject.put("gradeCode", gradeCodeJoinArr[0]);
		}
		// Stops only when sex is non-null and blank; a null sex passes this check and is put as
		// null.
		if (sex != null && sex.trim().isEmpty()) {
			Toast.makeText(this, "请填写性别", Toast.LENGTH_SHORT).show();
			return;
		}
		jsonObject.put("sex", sex);
		if (pics != null && pics.size() > 0) {
			jsonObject.put("headPicName", pics.get("name"));
			jsonObject.put("headPicPath", pics.get("path"));
		}
		loginRequest.userAcc = jsonObject;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(this, loginRequest, GetAdReply.class, "/mobile/userAcc/upd.do", new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
			}

			@Override
			public void successRequest(AbstractReply reply) throws Exception {
				GetAdReply loginReply = (GetAdReply) reply;
				if (loginReply.checkSuccess()) {
					
					// A successful update triggers a fresh account fetch, so the stored user and
					// the head picture follow the server.
					getInfoRequest();
					Toast.makeText(CountActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				} else {
					// A "5555" code is ignored here without a message; other failures show the
					// server's message.
					if (TextUtils.equals(loginReply.getReturnCode(), "5555")) {
					} else {
						UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
					}
				}
			}

			@Override
			public void failureRequest() {
				UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A left-list click switches the stage; a right-list click toggles a grade, updates the
		// label and may send the update.
		switch (parent.getId()) {
		case R.id.grades:
			gradeAdapter.setSelected(position);
			gradeAdapter.notifyDataSetChanged();
			curruntIndex = position;
			// A new adapter for the new stage, so any child selection made under the previous
			// stage is dropped.
			childGradeAdapter = new GradeAdapter(this, grades.get(position).childGradeVos, "2");
			childGradeListView.setAdapter(childGradeAdapter);
			break;
		case R.id.childgrades:
			// The dialog closes on any grade click, before the selection is processed.
			selectGradeDialog.cancel();
			List<String> selectedIds = childGradeAdapter.getSelectedIds();
			String selected = grades.get(curruntIndex).childGradeVos.get(position).id;
			// Toggles the clicked id in the list returned by getSelectedIds, then sorts it so the
			// ids are walked in a fixed order.
			if (selectedIds.contains(selected)) {
				selectedIds.remove(selected);
			} else {
				selectedIds.add(selected);
			}
			Collections.sort(selectedIds);
			if (selectedIds.size() > 0) {
				String name = grades.get(curruntIndex).name + " ";
				List<GradeVo> childGradeVos = grades.get(curruntIndex).childGradeVos;
				// Walks the stage's grades in list order, so "无限制" at index 0 is checked before
				// any single grade.
				for (int i = 0; i < childGradeVos.size(); i++) {
					if (selectedIds.contains(childGradeVos.get(i).id)) {
						// For "无限制", the label gets that name and gradeCodeJoinArr gets every code
						// of the stage; for stage "1" that is ["13","14","15","16"]. It returns
						// early, so no update is sent and the adapter is not refreshed.
						if ("无限制".equals(childGradeVos.get(i).name)) {
							name += "无限制";
							tv_grade.setText(name);
							if ("1".equals(grades.get(curruntIndex).id)) {
								gradeCodeJoinArr = new String[4];
								gradeCodeJoinArr[0] = "13";
								gradeCodeJoinArr[1] = "14";
								gradeCodeJoinArr[2] = "15";
								gradeCodeJoinArr[3] = "16";
							} else if ("2".equals(grades.get(curruntIndex).id)) {
								gradeCodeJoinArr = new String[3];
								gradeCodeJoinArr[0] = "21";
								gradeCodeJoinArr[1] = "22";
								gradeCodeJoinArr[2] = "23";
							} else if ("3".equals(grades.get(curruntIndex).id)) {
								gradeCodeJoinArr = new String[3];
								gradeCodeJoinArr[0] = "31";
								gradeCodeJoinArr[1] = "32";
								gradeCodeJoinArr[2] = "33";
							}
							return;
						}
						// For a single grade, e.g. "四年级" with id "14", the code becomes ["14"] and
						// the label grows to "小学 四年级 ". An update is sent for each matching grade,
						// and the last match leaves its code.
						gradeCodeJoinArr = new String[1];
						gradeCodeJoinArr[0] = childGradeVos.get(i).id;
						name += childGradeVos.get(i).name + " ";
						getAdRequest(null);
					}
				}
				// Shows the stage name followed by each selected grade name.
				tv_grade.setText(name);
			}
			childGradeAdapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press runs the same path as the back button, including its exit animation;
		// other keys, and key-up events, go to the default handling.
		boolean hasConsumed = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onChildClick(back);
				break;
			default:
				hasConsumed = super.onKeyDown(keyCode, event);
			}
		} else {
			hasConsumed = super.onKeyDown(keyCode, event);
		}

		return hasConsumed;
	}
}
