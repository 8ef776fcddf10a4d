/*
 * Builds the screen where a user sets up or edits a competition question: the question text and
 * pictures, start and end dates, participant count, difficulty and target grades, which are then
 * posted to the server. onCreate binds the views and fills defaults (today, today plus five days,
 * the user's own grade). When a challengeVo extra is present, those defaults are overwritten from
 * that record. The date, count and grade pickers write straight into TextViews. On confirm, submit
 * reads those view texts plus a few fields (picture names and paths, gradeCodeJoinArr), checks
 * them in order and sends them to the add or the update endpoint, chosen by the "type" extra.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.GradeAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AddCompetitionQuestionReply;
import com.ralrito.HXBTeacherEducation.request.AddCompetitionQuestionRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.LoadingDialog;
import com.ralrito.HXBTeacherEducation.view.SelectDialog;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.GradeVo;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Both grade ListViews share onItemClick below and are told apart by the id of the list that was
 * clicked; the rating bar reports through onRatingChanged.
 */
public class SetGameActivity extends BaseActivity implements
		RatingBar.OnRatingBarChangeListener, AdapterView.OnItemClickListener {
	private ImageButton back;
	private TextView start_time;// 开始日期
	private TextView end_time;// 结束日期
	private TextView gameNumber_tv;// 参赛人数
	private RatingBar difficultyLevel_tv;// 难度分级
	private TextView gameObject_tv;// 比赛对象
	private Button makesure_btn;// 确定按钮
	private List<String> numbers;
	private GradeAdapter gradeAdapter;// 年级适配器
	private ListView gradeListView;
	/**
	 * Index of the parent level last chosen in the grade dialog; child clicks look up children of
	 * grades at this index, so it must match the list the child adapter was built from.
	 */
	private int curruntIndex;// 当前选中年级
	private ListView childGradeListView;
	private List<GradeVo> grades;
	/**
	 * Grade codes sent as gradeCodeJoinArr; null until the user picks a grade or updateInfo splits
	 * the stored comma list, and doRequest falls back to the account's grade code while it is
	 * null.
	 */
	private String[] gradeCodeJoinArr; // 年级
	private GradeAdapter childGradeAdapter;// 子年级适配器
	private View selectGradeView;
	private SelectDialog selectDialog;// 用来显示人数选择布局
	private SelectDialog selectGradeDialog;// 用来显示年级选择布局
	private Intent changeintent;// 跳转页面
	private AccountVo accountVo;// 登录人信息
	private ImageView questionpicPath; // 问题图片显示
	private ImageView answerpicPath; // 答案图片显示
	private TextView questionDetailDescription_tv;// 输入问题内容
	/**
	 * Picture names and paths start empty and are filled from the edited record or from the detail
	 * screen's result; submit sends whatever they hold.
	 */
	private String QuestionpicPath = ""; // 问题图片路径
	private String QuestionpicName = ""; // 问题图片名称
	private String AnswerpicPath = ""; // 答案图片路径
	private String AnswerpicName = ""; // 答案图片名称
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Holds the "update" extra; getStringExtra yields null when the extra is absent, and null is
	 * not equal to "", so the loading block in initView runs in that case too.
	 */
	private String update = ""; // 判断是新建 还是更新
	private UserCompetitionQuestionListVo challengeVo;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findById must run before setListener so the views exist, and initView runs last so
		// updateInfo can overwrite the defaults findById writes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_game);
		// 设置StatusBar颜色
		StatusBarUtil.setColor(SetGameActivity.this,
				getResources().getColor(R.color.tab_top_bg), 1);
		findById();
		setListener();
		initView();
	}

	/**
	 * 初始数据
	 */
	private void initView() {
		update = getIntent().getStringExtra("update");
		// One intent is reused for every trip to the detail screen; onActivityResult stores the
		// returned extras on it so the next opening starts from the last entry.
		changeintent = new Intent(this, T_ChallangeQuestionActivity.class);
		initNumbers();
		initGrades();
		imageLoader = BaseApplication.instance.getImageLoader();
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true) // 默认是false
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过的DisplayImageOptions对象
		// 弹出框
		loadingDialog = new LoadingDialog(SetGameActivity.this,
				R.string.net_loading);
		if (!"".equals(update)) {
			// The record is loaded only when the extra is present; otherwise the defaults from
			// findById stay.
			challengeVo = (UserCompetitionQuestionListVo) getIntent()
					.getSerializableExtra("challengeVo");
			if (challengeVo != null) {
				updateInfo();
			}
		}

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Clicks are handled by this activity and separated by view id in onChildClick.
		back.setOnClickListener(this);
		questionDetailDescription_tv.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		gameNumber_tv.setOnClickListener(this);
		difficultyLevel_tv.setOnRatingBarChangeListener(this);
		gameObject_tv.setOnClickListener(this);
		makesure_btn.setOnClickListener(this);

	}

	/**
	 * 控件id
	 */
	private void findById() {
		// The user is read here, before any view is filled, because the default target label below
		// comes from it.
		accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,
				UniversalUtil.getInstance().getUser(SetGameActivity.this));
		back = (ImageButton) findViewById(R.id.back);
		questionDetailDescription_tv = (TextView) findViewById(R.id.questionDetailDescription);
		start_time = (TextView) findViewById(R.id.start_ime);
		end_time = (TextView) findViewById(R.id.end_time);
		gameNumber_tv = (TextView) findViewById(R.id.gameNumber);
		difficultyLevel_tv = (RatingBar) findViewById(R.id.difficultyLevel);
		gameObject_tv = (TextView) findViewById(R.id.gameObject);
		makesure_btn = (Button) findViewById(R.id.makesure);
		questionpicPath = (ImageView) findViewById(R.id.questionpicPath);
		answerpicPath = (ImageView) findViewById(R.id.answerpicPath);
		// 获取系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = new Date(System.currentTimeMillis());
		// 60*60*24*5*1000 is 432,000,000 ms, five days, computed in int arithmetic and within int
		// range.
		Date endDate = new Date(System.currentTimeMillis() + 60 * 60 * 24 * 5
				* 1000); // 当前时间加五天
		// These defaults are zero-padded yyyy-MM-dd, while dates picked later are written without
		// padding; both forms parse with the same pattern.
		start_time.setText(formatter.format(startDate));
		end_time.setText(formatter.format(endDate));
		// 默认是发布人所在的年级
		gameObject_tv.setText(accountVo.gradeCodeLabel);
	}

	/**
	 * Copies the edited record into the views and fields. Server times arrive as "date 00:00:00";
	 * removing that suffix and trimming leaves the plain date that submit later suffixes again.
	 * The stored comma list of grade codes becomes the array, so "21,22" gives {"21","22"}. Only
	 * the first entry of the question picture list and of the answer picture list is used: its
	 * name and path go into the fields sent on submit, and its picHttp url is displayed.
	 */
	private void updateInfo() {
		questionDetailDescription_tv.setText(challengeVo.content);
		gameNumber_tv.setText(challengeVo.joinCount);
		gameObject_tv.setText(challengeVo.gradeCodeJoinLabel);
		gradeCodeJoinArr = challengeVo.gradeCodeJoin.split(",");
		start_time.setText((challengeVo.competitionBegintime
				.replace("00:00:00", "")).toString().trim());
		end_time.setText((challengeVo.competitionEndtime.replace("00:00:00", ""))
				.toString().trim());
		// hardLevel is held as a string and parsed to a float for the rating bar.
		difficultyLevel_tv.setRating(Float.valueOf(challengeVo.hardLevel));
		// 图片信息
		QuestionpicName = challengeVo.userCompetitionQuestionPicQuestionList
				.get(0).picName;
		QuestionpicPath = challengeVo.userCompetitionQuestionPicQuestionList
				.get(0).picPath;
		AnswerpicName = challengeVo.userCompetitionQuestionPicAnswerList.get(0).picName;
		AnswerpicPath = challengeVo.userCompetitionQuestionPicAnswerList.get(0).picPath;
		imageLoader.displayImage(
				challengeVo.userCompetitionQuestionPicQuestionList.get(0).picHttp,
				questionpicPath, options);
		imageLoader
				.displayImage(
						challengeVo.userCompetitionQuestionPicAnswerList.get(0).picHttp,
						answerpicPath, options);
	}

	/**
	 * 监听事件处理
	 */
	@Override
	public void onChildClick(View v) {
		Dialog dateDialog = null;
		switch (v.getId()) {
		case R.id.back:// 返回按钮
			finish();
			overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			break;
		case R.id.start_ime:// 开始日期
			// The start picker passes "head", so its listener applies the not-before-today rule
			// and also resets the end date.
			dateDialog = createDialog(this, start_time, start_time.getText()
					+ "", "head");
			dateDialog.show();
			break;
		case R.id.end_time:// 结束日期
			// The end date can only be picked once the start label differs from the "开始日期"
			// placeholder; the end picker then compares against the start text.
			if (!"开始日期".equals(start_time.getText().toString())) {
				dateDialog = createDialog(this, end_time, start_time.getText()
						.toString(), "");
				dateDialog.show();
			} else {
				UniversalUtil.getInstance().showToast("请先选择开始日期",
						getApplicationContext());
			}
			break;
		case R.id.makesure: // 确定按钮
			// Fields are checked top to bottom, only the first empty one is reported, and nothing
			// is sent until all of them pass.
			if ("".equals(questionDetailDescription_tv.getText().toString())) {// 问题详情
				UniversalUtil.getInstance().showToast("请输入问题详情~",
						getApplicationContext());
			} else if ("".equals(start_time.getText().toString())) {
				UniversalUtil.getInstance().showToast("请先选择开始日期",
						getApplicationContext());
			} else if ("".equals(end_time.getText().toString())) {
				UniversalUtil.getInstance().showToast("请先选择结束日期",
						getApplicationContext());
			} else if ("".equals(gameNumber_tv.getText().toString())) {// 参赛人数
				UniversalUtil.getInstance().showToast("请选择比赛人数",
						getApplicationContext());
			} else if ("".equals(gameObject_tv.getText().toString())) {// 比赛对象
				UniversalUtil.getInstance().showToast("请先选择比赛对象",
						getApplicationContext());
			} else {
				// A "type" of "1" selects the update call, which reads challengeVo for its id; any
				// other or missing type creates a new question.
				if (getIntent().hasExtra("type")
						&& getIntent().getStringExtra("type").equals("1")) {
					doUpdate();
				} else {
					doRequest();
				}
			}
			break;
		case R.id.questionDetailDescription: // 问题详情
			// Request code 1001 is the one matched in onActivityResult.
			startActivityForResult(changeintent, 1001);
			overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			break;
		case R.id.gameNumber: // 比赛人数
			selectNumber();
			break;
		case R.id.gameObject: // 比赛对象
			selectGrade();
			break;
		default:
			break;
		}

	}

	/**
	 * 显示日期，时间
	 * 
	 * @param context
	 * @param edit
	 * @param sign
	 * @return
	 */
	public Dialog createDialog(final Context context, final TextView edit,
			String sign, final String location) {
		// Returns a date picker that opens on today's date whatever the field shows. A location of
		// "head" marks the start picker; any other value marks the end picker, and the listener
		// chooses its checks from that.
		Calendar c = null;
		Dialog dialog = null;
		c = Calendar.getInstance();
		dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					int mYear;
					int mMonth;
					int mDay;
					String time;
					String time_a;
					String time_head;

					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						// time is the picked date without zero padding; the picker's month is
						// 0-based, hence the +1, so March gives "-3-".
						time = (mYear + "-" + (mMonth + 1) + "-" + mDay);

						if (location.equals("head")) {
							// For the start picker the compared date is the day after the pick, at
							// midnight. Picking today gives tomorrow 00:00, which is after now and
							// passes; picking yesterday gives today 00:00, already past, and is
							// refused. Day 31 plus one gives "-32", which the default lenient
							// parser rolls into the first of the next month.
							time_a = (mYear + "-" + (mMonth + 1) + "-" + (mDay + 1));// 手机默认选中时间推后一天
						} else {
							time_a = (mYear + "-" + (mMonth + 1) + "-" + mDay);
						}
						time_head = (start_time.getText()) + "";
						// 获取系统时间
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date startDate = null;
						Date headDate = null;
						// Single-digit months and days parse with this pattern, since pattern
						// letter counts do not fix digit counts when parsing numbers.
						try {
							startDate = formatter.parse(time_a);
							headDate = formatter.parse(time_head);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (!location.equals("head")) {
							// The end pick is refused only when the start is strictly later, so an
							// end on the start day is accepted and written unpadded.
							if (headDate.getTime() > startDate.getTime()) {
								UniversalUtil.getInstance().showToast(
										"结束日期不能小于开始日期",
										getApplicationContext());
							} else {
								end_time.setText(time_a);
							}
						} else {
							if (startDate.getTime() < System
									.currentTimeMillis()) {
								UniversalUtil.getInstance()
										.showToast("开始日期不能小于当前日期",
												getApplicationContext());
							} else {
								// The start label gets the picked date, and the end is reset to
								// the compared date plus five days, six days after the pick:
								// picking the 10th sets the end to the 16th, zero-padded.
								edit.setText(time);
								if (location.equals("head")) {
									Date endDate = new Date(
											startDate.getTime() + 60 * 60 * 24
													* 5 * 1000); // 当前时间加五天
									end_time.setText(formatter.format(endDate));
								}
							}
						}

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.grades: // 点击父类
			// 设置选中项
			gradeAdapter.setSelected(position);
			gradeAdapter.notifyDataSetChanged();
			// 设置当前选中项
			curruntIndex = position;
			// 初始化子类适配器并赋值
			childGradeAdapter = new GradeAdapter(SetGameActivity.this,
					grades.get(position).childGradeVos, "2");
			childGradeListView.setAdapter(childGradeAdapter);

			break;
		case R.id.childgrades:// 点击子类
			// The dialog closes on every child click, so each opening applies a single toggle.
			selectGradeDialog.cancel();
			// 获取已经选中的条目
			List<String> selectedIds = childGradeAdapter.getSelectedIds();
			// Id of the clicked child, looked up under the parent chosen by curruntIndex.
			String selected = grades.get(curruntIndex).childGradeVos
					.get(position).id;
			// 如果已经包含则删除，不包含则添加
			if (selectedIds.contains(selected)) {
				selectedIds.remove(selected);
			} else {
				selectedIds.add(selected);
			}
			// The label below is built by walking the child list in its own order, whatever the
			// order of this sorted list.
			Collections.sort(selectedIds); // 升序
			// 如果没有选中项则不修改
			// 如果有选中项则修改所选年级
			if (selectedIds.size() > 0) {
				String name = grades.get(curruntIndex).name + " ";
				List<GradeVo> childGradeVos = grades.get(curruntIndex).childGradeVos;
				for (int i = 0; i < childGradeVos.size(); i++) {
					if (selectedIds.contains(childGradeVos.get(i).id)) {
						// The 无限制 child sits first in each list. When it is selected the label
						// becomes the parent name plus 无限制 and the codes become that parent's full
						// set, so parent "2" gives {"21","22","23"}. The return skips the
						// remaining children and notifyDataSetChanged.
						if ("无限制".equals(childGradeVos.get(i).name)) {// 无限制
							name += "无限制";
							gameObject_tv.setText(name);
							if ("1".equals(grades.get(curruntIndex).id)) { // 小学
								gradeCodeJoinArr = new String[] { "13", "14",
										"15", "16" };
							} else if ("2".equals(grades.get(curruntIndex).id)) {// 初中
								gradeCodeJoinArr = new String[] { "21", "22",
										"23" };
							} else if ("3".equals(grades.get(curruntIndex).id)) {// 高中
								gradeCodeJoinArr = new String[] { "31", "32",
										"33" };
							}
							return;
						}
						// Each matching child replaces the array with a one-element array of its
						// own id and adds its name, followed by a space, to the label.
						gradeCodeJoinArr = new String[] { childGradeVos.get(i).id };
						name += childGradeVos.get(i).name + " ";// 遍历所有选中项
					}
				}
				gameObject_tv.setText(name);
			}
			childGradeAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	/**
	 * 选择比赛对象
	 */
	private void selectGrade() {
		// A new view, adapters and dialog are built on every opening, so the parent selection
		// always restarts at the first level and its children.
		selectGradeView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.selectgrade, null);
		LinearLayout content_ll = (LinearLayout) selectGradeView
				.findViewById(R.id.contentlayout);
		// 获取dpi系数
		float scale = getResources().getDisplayMetrics().density;
		// 设置屏幕宽高比
		int i = (int) (300 * scale + 0.5f);
		// Converts 305 dp to pixels with rounding: at density 2.0, 305*2+0.5 = 610.5 truncates to
		// 610.
		int height = (int) (305 * scale + 0.5f);
		content_ll.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, height));
		// 初始化父类
		gradeListView = (ListView) selectGradeView.findViewById(R.id.grades);
		gradeListView.setOnItemClickListener(this);
		gradeAdapter = new GradeAdapter(this, grades, "0");
		gradeAdapter.setSelected(0);
		gradeListView.setAdapter(gradeAdapter);
		// 初始化子类
		childGradeListView = (ListView) selectGradeView
				.findViewById(R.id.childgrades);
		childGradeListView.setOnItemClickListener(this);
		// 初始化子类适配器并赋值
		curruntIndex = 0;// 当前选中父类项为0
		childGradeAdapter = new GradeAdapter(this,
				grades.get(curruntIndex).childGradeVos, "2");
		childGradeListView.setAdapter(childGradeAdapter);
		// 初始化dialog
		selectGradeDialog = new SelectDialog(this, selectGradeView,
				Gravity.CENTER);
		selectGradeDialog.show();
	}

	/**
	 * 选择参赛人数
	 */
	private void selectNumber() {
		// A new list and dialog are built on every opening; tapping a row closes the dialog and
		// writes that count into the field.
		View selectNumberView = LayoutInflater.from(this).inflate(
				R.layout.select_number, null);
		ListView numberListView = (ListView) selectNumberView
				.findViewById(R.id.numberListView);
		numberListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectDialog.cancel();
						gameNumber_tv.setText(numbers.get(position));
					}
				});
		NumberAdatper numberAdatper = new NumberAdatper();
		numberListView.setAdapter(numberAdatper);
		selectDialog = new SelectDialog(SetGameActivity.this, selectNumberView,
				Gravity.BOTTOM, R.style.dialog_anim);
		selectDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful returns from the detail screen change anything; a cancelled result
		// leaves every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001: // 问题详细信息
				// Saved on changeintent so the detail screen reopens with the previous text,
				// picture and photo list.
				changeintent.putExtra("pkName",
						data.getStringExtra("pkName"));
				// 问题详情图片
				changeintent.putExtra("QuestionpicPath",
						data.getStringExtra("QuestionpicPath"));
				changeintent.putExtra("QuestionpicName",
						data.getStringExtra("QuestionpicName"));
				// 问题图片列表
				changeintent.putExtra("mQuestionPhotoList",
						data.getSerializableExtra("mQuestionPhotoList"));
				// 问题详情内容
				questionDetailDescription_tv.setText(data
						.getStringExtra("pkName"));
				// 问题图片信息
				QuestionpicPath = data.getStringExtra("QuestionpicPath");
				QuestionpicName = data.getStringExtra("QuestionpicName");
				// 加载图片
				ImageLoader.getInstance().displayImage(
						getString(R.string.base_url) + "/nfs/" + QuestionpicPath
								+ QuestionpicName, questionpicPath, options);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same handler as the back button and gets the same closing
		// animation; returning true stops the default handling.
		boolean flag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onChildClick(back);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Writes back the value the bar already holds; submit reads it cast to int, so 3.5 is sent
		// as "3".
		difficultyLevel_tv.setRating(rating);
	}

	/**
	 * 初始化比赛人数
	 */
	private void initNumbers() {
		// Appending "0" to 1 through 10 gives the ten counts "10", "20", … "100".
		numbers = new ArrayList<String>();
		for (int i = 1; i < 11; i++) {
			numbers.add(i + "0");
		}
	}

	/**
	 * 初始化年级信息
	 */
	private void initGrades() {
		// Fixed table of three parents, each with a 无限制 child whose id is the comma list of its
		// siblings' codes, followed by the single grades. The parent ids "1", "2" and "3" are what
		// onItemClick matches to rebuild the full code arrays.
		grades = new ArrayList<GradeVo>();

		GradeVo gradeVo1 = new GradeVo();
		gradeVo1.name = "小学";
		gradeVo1.id = "1";
		List<GradeVo> primarySchools = new ArrayList<GradeVo>();
		GradeVo primarySchool_0 = new GradeVo();
		primarySchool_0.name = "无限制";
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

	/**
	 * 新建提问
	 */
	private void doRequest() {
		// Builds the add request body from the current view texts and fields.
		AddCompetitionQuestionRequest postQuestionRequest = new AddCompetitionQuestionRequest(
				12, UniversalUtil.getInstance().getLoginToken(
						getApplicationContext()));
		JSONObject userQuestion = new JSONObject();
		userQuestion.put("content", questionDetailDescription_tv.getText()
				.toString());// 内容

		// The picture list always has two entries, question with typeFlag "1" and answer with
		// typeFlag "2", even while their names and paths are still empty.
		JSONArray questionPicList = new JSONArray();
		JSONObject questionObject = new JSONObject();
		questionObject.put("picPath", QuestionpicPath);
		questionObject.put("picName", QuestionpicName);
		questionObject.put("typeFlag", "1");
		questionPicList.add(questionObject);

		JSONObject answerObject = new JSONObject();
		answerObject.put("picPath", AnswerpicPath);
		answerObject.put("picName", AnswerpicName);
		answerObject.put("typeFlag", "2");
		questionPicList.add(answerObject);

		// Dates get " 00:00:00" appended, the same form updateInfo strips off.
		userQuestion.put("competitionBegintime", start_time.getText().toString()
				.trim() + " 00:00:00");// 开始时间
		userQuestion.put("competitionEndtime", end_time.getText().toString()
				.trim() + " 00:00:00");// 结束时间
		userQuestion.put("hardLevel",
				"" + (int) difficultyLevel_tv.getRating());// 难度级别
		userQuestion.put("joinCount", gameNumber_tv.getText().toString().trim());// 参赛人数
		userQuestion.put("userCompetitionQuestionPicList", questionPicList);
		// 未选择对象，则默认为发布题目者所在的年级
		if (gradeCodeJoinArr == null || gradeCodeJoinArr[0].trim().isEmpty()) {
			gradeCodeJoinArr = new String[] { accountVo.gradeCode };
			userQuestion.put("gradeCodeJoinArr", gradeCodeJoinArr);
		} else {
			userQuestion.put("gradeCodeJoinArr", gradeCodeJoinArr);
		}
		postQuestionRequest.userCompetitionQuestion = userQuestion;
		HttpRequest httpRequest = new HttpRequest();
		// On success the reply decides the outcome: a success check shows a toast, sets result
		// code 100 and closes. A failure with code "5555" shows nothing, and any other failure
		// shows the server message.
		httpRequest.sendRequest(SetGameActivity.this, postQuestionRequest,
				AddCompetitionQuestionReply.class,
				"/mobile/userCompetitionQuestion/add.do", new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply reply)
							throws Exception {
						loadingDialog.cancel();
						AddCompetitionQuestionReply postQuestionReply = (AddCompetitionQuestionReply) reply;
						if (postQuestionReply.checkSuccess()) {
							UniversalUtil.getInstance().showToast("新增成功",
									getApplicationContext());
							setResult(100);
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.fixed);
						} else {
							if (!TextUtils.equals(
									postQuestionReply.getReturnCode(), "5555")) {
								UniversalUtil.getInstance().showToast(
										postQuestionReply.getReturnMessage(),
										getApplicationContext());
							}
						}

					}

					@Override
					public void failureRequest() {
						loadingDialog.cancel();
						UniversalUtil.getInstance().showToast(
								R.string.failurerequest,
								getApplicationContext());
					}
				});
	}

	/**
	 * 修改提问
	 */
	private void doUpdate() {
		AddCompetitionQuestionRequest postQuestionRequest = new AddCompetitionQuestionRequest(
				12, UniversalUtil.getInstance().getLoginToken(
						getApplicationContext()));
		JSONObject userQuestion = new JSONObject();
		userQuestion.put("content", questionDetailDescription_tv.getText()
				.toString());// 内容
		// The payload is the same as in doRequest plus the record id; the grade codes are sent as
		// they stand, without the fallback.
		userQuestion.put("id", challengeVo.id);

		JSONArray questionPicList = new JSONArray();
		JSONObject questionObject = new JSONObject();
		questionObject.put("picPath", QuestionpicPath);
		questionObject.put("picName", QuestionpicName);
		questionObject.put("typeFlag", "1");
		questionPicList.add(questionObject);

		JSONObject answerObject = new JSONObject();
		answerObject.put("picPath", AnswerpicPath);
		answerObject.put("picName", AnswerpicName);
		answerObject.put("typeFlag", "2");
		questionPicList.add(answerObject);

		userQuestion.put("competitionBegintime", start_time.getText().toString()
				.trim() + " 00:00:00");// 开始时间
		userQuestion.put("competitionEndtime", end_time.getText().toString()
				.trim() + " 00:00:00");// 结束时间
		userQuestion.put("hardLevel",
				"" + (int) difficultyLevel_tv.getRating());// 难度级别
		userQuestion.put("joinCount", gameNumber_tv.getText().toString().trim());// 参赛人数
		userQuestion.put("userCompetitionQuestionPicList", questionPicList);
		userQuestion.put("gradeCodeJoinArr", gradeCodeJoinArr);
		postQuestionRequest.userCompetitionQuestion = userQuestion;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(SetGameActivity.this, postQuestionRequest,
				AddCompetitionQuestionReply.class,
				"/mobile/userCompetitionQuestion/upd.do", new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void successRequest(AbstractReply reply)
							throws Exception {
						loadingDialog.cancel();
						AddCompetitionQuestionReply postQuestionReply = (AddCompetitionQuestionReply) reply;
						if (postQuestionReply.checkSuccess()) {
							// On success this clears the GalleryFinal cache, posts the string
							// "refresh" on the default EventBus for its subscribers and closes;
							// unlike the add path, it sets no result code.
							GalleryFinal.cleanCacheFile();
							UniversalUtil.getInstance().showToast("修改成功",
									getApplicationContext());
							EventBus.getDefault().post("refresh");
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.fixed);
						} else {
							if (!TextUtils.equals(
									postQuestionReply.getReturnCode(), "5555")) {
								UniversalUtil.getInstance().showToast(
										postQuestionReply.getReturnMessage(),
										getApplicationContext());
							}
						}

					}

					@Override
					public void failureRequest() {
						loadingDialog.cancel();
						UniversalUtil.getInstance().showToast(
								R.string.failurerequest,
								getApplicationContext());
					}
				});
	}

	/**
	 * Adapter over numbers whose rows are recycled through a ViewHolder kept in the view tag.
	 */
	class NumberAdatper extends BaseAdapter {
		private LayoutInflater inflater;

		public NumberAdatper() {
			inflater = LayoutInflater.from(SetGameActivity.this);
		}

		@Override
		public int getCount() {
			return numbers.size();
		}

		@Override
		public Object getItem(int position) {
			return numbers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.number_item, null);
				viewHolder = new ViewHolder();
				viewHolder.number_tv = (TextView) convertView
						.findViewById(R.id.number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String number = (String) numbers.get(position);
			viewHolder.number_tv.setText(number);
			// Colour, size and background are set on every bind, whether the row is new or
			// recycled.
			viewHolder.number_tv.setTextColor(Color.parseColor("#999999"));
			viewHolder.number_tv.setTextSize(16f);
			viewHolder.number_tv.setBackgroundColor(getResources().getColor(
					R.color.white));
			return convertView;
		}

		class ViewHolder {
			TextView number_tv;
		}
	}
}
