/*
 * Collects a grade choice and a password with its confirmation for a phone number taken from the
 * launching Intent, then posts the registration to the server. onCreate binds the views, wires the
 * clicks and builds a fixed two-level grade tree. Tapping the grade row opens a dialog: its left
 * list picks a stage and its right list picks a grade, which stores the grade id in a field. The
 * finish button validates the form before doRegister sends the request. A successful reply saves
 * the phone number and opens the login screen with the number prefilled.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.GradeAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.RegisterFirstStepReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.SelectDialog;
import com.ralrito.HXBTeacherEducation.vo.GradeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册第二步：选择年级并设置密码界面
 * 
 */
public class RegisterSecondStepActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageButton back;
	private TextView grade_tv;
	private RelativeLayout grade_rl;
	private TextView pass_tv;
	private RelativeLayout pass_rl;
	private TextView makesuer_pass_tv;
	private RelativeLayout makesuer_pass_rl;
	private Button finish_btn;
	private SharedPreferences userSp;
	private String phone;
	private EditText pass;
	private EditText makesurepass;
	/**
	 * Id of the chosen child grade, set only in onItemClick from the child list; it stays null
	 * until the user picks one.
	 */
	private String grade;
	/**
	 * Re-inflated each time selectGrade runs, so every opening of the dialog starts from a fresh
	 * view.
	 */
	private View selectGradeView;
	/** 年级选择 */
	private ListView gradeListView;
	/** 年级适配器 */
	private GradeAdapter gradeAdapter;
	/** 选择年级对话框 */
	private SelectDialog selectGradeDialog;
	/**
	 * Two-level tree built in initGrades: three stages, each holding its own grades in
	 * childGradeVos.
	 */
	private List<GradeVo> grades;
	/**
	 * Right-hand list of the dialog; its adapter is replaced whenever a stage is picked.
	 */
	private ListView childGradeListView;
	// 当前选择的分类索引
	private int curruntIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_second_step);
		StatusBarUtil.setTranslucent(this, 1);
		// Views must be bound before setListener, which dereferences back, grade_rl and
		// finish_btn. initGrades must have run before the grade dialog can open, since the dialog
		// reads grades.
		findById();
		setListener();
		initGrades();
	}

	private void setListener() {
		// The ids handled in onChildClick are exactly these three views.
		back.setOnClickListener(this);
		grade_rl.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}

	/** 初始化参与年级数据 */
	private void initGrades() {
		// The tree is built in code, not loaded. Each child id starts with its stage's id, e.g.
		// stage "2" holds "21", "22" and "23".
		grades = new ArrayList<GradeVo>();
		GradeVo grade;
		GradeVo child;
		// 小学
		grade = new GradeVo();
		grade.name = "小学";
		grade.id = "1";
		List<GradeVo> children = new ArrayList<>();
		// 三年级
		child = new GradeVo();
		child.name = "三年级";
		child.id = "13";
		children.add(child);
		// 四年级
		child = new GradeVo();
		child.name = "四年级";
		child.id = "14";
		children.add(child);
		// 五年级
		child = new GradeVo();
		child.name = "五年级";
		child.id = "15";
		children.add(child);
		// 六年级
		child = new GradeVo();
		child.name = "六年级";
		child.id = "16";
		children.add(child);

		grade.childGradeVos = children;
		grades.add(grade);
		// 初中
		grade = new GradeVo();
		grade.name = "初中";
		grade.id = "2";
		// children is reassigned to a new list for each stage, so stages never share a list.
		children = new ArrayList<>();
		// 初一
		child = new GradeVo();
		child.name = "初一";
		child.id = "21";
		children.add(child);
		// 初二
		child = new GradeVo();
		child.name = "初二";
		child.id = "22";
		children.add(child);
		// 初三
		child = new GradeVo();
		child.name = "初三";
		child.id = "23";
		children.add(child);

		grade.childGradeVos = children;
		grades.add(grade);
		// 高中
		grade = new GradeVo();
		grade.name = "高中";
		grade.id = "3";
		children = new ArrayList<>();
		// 高一
		child = new GradeVo();
		child.name = "高一";
		child.id = "31";
		children.add(child);
		// 高二
		child = new GradeVo();
		child.name = "高二";
		child.id = "32";
		children.add(child);
		// 高三
		child = new GradeVo();
		child.name = "高三";
		child.id = "33";
		children.add(child);

		grade.childGradeVos = children;
		grades.add(grade);
	}

	private void findById() {
		back = (ImageButton) findViewById(R.id.back);
		grade_rl = (RelativeLayout) findViewById(R.id.gradelayout);
		grade_tv = (TextView) findViewById(R.id.grade);
		pass_rl = (RelativeLayout) findViewById(R.id.passlayout);
		pass_tv = (TextView) findViewById(R.id.pass);
		makesuer_pass_rl = (RelativeLayout) findViewById(R.id.makesuerpasslayout);
		makesuer_pass_tv = (TextView) findViewById(R.id.makesurepass);
		finish_btn = (Button) findViewById(R.id.finish);
		// pass and pass_tv are bound to the same R.id.pass view, and makesurepass and
		// makesuer_pass_tv to R.id.makesurepass, so each pair reads the same text.
		pass = (EditText) findViewById(R.id.pass);
		makesurepass = (EditText) findViewById(R.id.makesurepass);
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			break;
		case R.id.finish:
			// Checks run in order and stop at the first failure: grade chosen, length, blank after
			// trim, confirmation present, then match.
			if (TextUtils.isEmpty(grade_tv.getText().toString())) {
				UniversalUtil.getInstance().showToast("请选择年级", getApplicationContext());
				break;
			}
			// Length is measured before trimming, so six spaces pass the length test but fail the
			// trimmed blank test; "abc" (3 characters) fails on length.
			if (pass_tv.getText().toString().length() < 6 || TextUtils.isEmpty(pass_tv.getText().toString().trim())) {
				UniversalUtil.getInstance().showToast("请输入6位以上密码", getApplicationContext());
				break;
			}
			if (TextUtils.isEmpty(makesuer_pass_tv.getText().toString().trim())) {
				UniversalUtil.getInstance().showToast("请输入确认密码", getApplicationContext());
				break;
			}
			// Compares the trimmed values; doRegister compares the untrimmed text again, so
			// "abcdef " and "abcdef" pass here but are stopped there.
			if (!TextUtils.equals(pass_tv.getText().toString().trim(), makesuer_pass_tv.getText().toString().trim())) {
				UniversalUtil.getInstance().showToast("两次输入密码不一致", getApplicationContext());
				break;
			}
			doRegister();
			break;
		case R.id.gradelayout:
			selectGrade();
			break;

		default:
			break;
		}
	}

	/** 选择年级 */
	private void selectGrade() {
		// Inflated with a null parent, giving the dialog a new view on each call.
		selectGradeView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.selectgrade, null);
		gradeListView = (ListView) selectGradeView.findViewById(R.id.grades);
		gradeListView.setOnItemClickListener(this);
		// The stage list gets "0" as its third argument and the child list gets "1"; both are
		// passed to GradeAdapter as given.
		gradeAdapter = new GradeAdapter(this, grades, "0");
		gradeAdapter.setSelected(0);
		gradeListView.setAdapter(gradeAdapter);
		childGradeListView = (ListView) selectGradeView.findViewById(R.id.childgrades);
		childGradeListView.setOnItemClickListener(this);
		// Each opening resets to the first stage, so the right list starts with 小学's grades
		// whatever was picked before.
		curruntIndex = 0;
		childGradeListView.setAdapter(new GradeAdapter(this, grades.get(curruntIndex).childGradeVos, "1"));
		selectGradeDialog = new SelectDialog(this, selectGradeView, Gravity.CENTER);
		selectGradeDialog.show();
	}

	private void doRegister() {
		if (!pass.getText().toString().equals(makesurepass.getText().toString())) {
			Toast.makeText(this, "请输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}

		// The request is built with 12 and the stored login token; the account JSON is attached
		// below as userAcc.
		LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
		JSONObject jsonObject = new JSONObject();
		// account, smsCode and inviteParentNum are read from the Intent extras "phone", "code" and
		// "inviteNum".
		jsonObject.put("account", getIntent().getStringExtra("phone"));
		// Appending "" turns the Editable into its String text.
		jsonObject.put("pwd", pass.getText() + "");
		// When grade is null the key is left out and only a toast is shown; execution still goes
		// on to send the request.
		if (grade != null) {
			jsonObject.put("gradeCode", grade);
		} else {
			Toast.makeText(this, "请选择年级", Toast.LENGTH_SHORT).show();
		}
		jsonObject.put("smsCode", getIntent().getStringExtra("code"));
		jsonObject.put("inviteParentNum", getIntent().getStringExtra("inviteNum"));
		loginRequest.userAcc = jsonObject;
		HttpRequest httpRequest = new HttpRequest();
		// The reply is parsed as RegisterFirstStepReply. successRequest handles any parsed reply,
		// and failureRequest handles transport failure.
		httpRequest.sendRequest(this, loginRequest, RegisterFirstStepReply.class, "/mobile/userAcc/register.do", new HttpAsyncTask.TaskCallBack() {

			@Override
			public void successRequest(AbstractReply reply) throws Exception {
				RegisterFirstStepReply loginReply = (RegisterFirstStepReply) reply;
				// checkSuccess separates accepted registrations from rejections, whose server
				// message is shown as is.
				if (loginReply.checkSuccess()) {
					Toast.makeText(RegisterSecondStepActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(RegisterSecondStepActivity.this, LoginActivity.class);
					intent.putExtra("login", getIntent().getStringExtra("phone"));
					// Stores the phone number under key "phone" in the "phone" preferences file
					// with mode 0. commit writes it synchronously before the screen changes.
					SharedPreferences phone = getSharedPreferences("phone", 0);
					phone.edit().putString("phone", getIntent().getStringExtra("phone")).commit();
					startActivity(intent);
					// Finishing removes this step, so the login screen replaces it rather than
					// stacking on top.
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
				} else {
					//注册失败弹出toast
					UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
				}
			}

			@Override
			public void failureRequest() {
				UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
			}

			@Override
			public void beforeTask() {
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		// 父分类
        case R.id.grades:
        	 // The stage highlight is updated and redrawn before the right list is swapped,
        	 // keeping the highlight in step with the grades shown.
        	 gradeAdapter.setSelected(position);
        	 gradeAdapter.notifyDataSetChanged();
			// 根据选中的父分类切换子分类列表
        	 curruntIndex = position;
        	 // curruntIndex was just set to this stage, so a later child tap looks up grades in
        	 // the matching list.
        	 childGradeListView.setAdapter(new GradeAdapter(this, grades.get(position).childGradeVos, "1"));
			break;
		// 子分类
        case R.id.childgrades:
        	 // The dialog is closed first; the label and id are then read from the stage
        	 // remembered in curruntIndex.
        	 selectGradeDialog.cancel();
        	 // Example: stage index 1 and child position 2 give the label "初中--初三" and set grade
        	 // to "23".
        	 String gradeTvString = grades.get(curruntIndex).name + "--" + grades.get(curruntIndex).childGradeVos.get(position).name;
        	 grade = grades.get(curruntIndex).childGradeVos.get(position).id;
        	 Log.e("--^_^-->onItemClick", grade);
 			 grade_tv.setText(gradeTvString);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key is consumed and handled like the back button, so it
		// plays the same exit animation. Up events and all other keys go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onChildClick(back);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
