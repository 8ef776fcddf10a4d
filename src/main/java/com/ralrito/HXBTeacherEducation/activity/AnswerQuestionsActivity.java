/*
 * Shows a grid of secretary entries fetched from the server and opens a follow-up screen for the
 * tapped entry. Each onResume, and each retry from JumpPageDialog, calls doSecretarys. Its
 * callbacks switch JumpPageDialog between loading, empty, error and retry states and install a
 * fresh SecretaryAdapter when data arrives. Transitions are applied through getParent(), the
 * activity this one is embedded in. onActivityResult also forwards results to the UMeng SSO
 * handler before acting on its own request codes.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.socialize.sso.UMSsoHandler;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.SecretaryAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.SecretaryReply;
import com.ralrito.HXBTeacherEducation.request.SecretaryRequest;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.JumpPageDialog;
import com.ralrito.HXBTeacherEducation.view.ShareDialog;
import com.ralrito.HXBTeacherEducation.vo.SecretaryVo;

import java.util.List;

/**
 * 答疑
 */
public class AnswerQuestionsActivity extends BaseActivity implements AdapterView.OnItemClickListener, JumpPageDialog.OnRetyrListener {

	private GridView secretaryGridView;
	private SecretaryAdapter secretaryAdapter;
	private RelativeLayout jump_page_rl;
	private SharedPreferences sp;
	private JumpPageDialog jumpPageDialog;
	private LinearLayout main_ll;
	private ImageView meBack;// 我的回退按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerquestions);
		//设置状态栏透明
		StatusBarUtil.setTranslucent(this, 1);
		findById();
		setListener();
		initView();
	}

	private void initView() {
		shareConfig();
		// Mode 0 is MODE_PRIVATE.
		sp = this.getSharedPreferences("experience", 0);
		// JumpPageDialog is given both the placeholder layout and the main view, and it reports
		// retries back to onRetry.
		jumpPageDialog = new JumpPageDialog(jump_page_rl, main_ll);
		jumpPageDialog.setOnRetyrListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the grid each time the screen comes back
		// to the front.
		doSecretarys();
	}

	private void doSecretarys() {
		SecretaryRequest secretaryRequest = new SecretaryRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(this, secretaryRequest, SecretaryReply.class, "/mobile/userClerk/find.do", new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				jumpPageDialog.showLoadingView();
			}

			@Override
			public void successRequest(AbstractReply reply) throws Exception {
				SecretaryReply secretaryReply = (SecretaryReply) reply;
				if (secretaryReply.checkSuccess()) {
					List<SecretaryVo> secretaryVos = secretaryReply.bean;
					// An empty list shows the no-data view and leaves any earlier adapter in
					// place. Otherwise the loading view is hidden and a new adapter replaces the
					// old one.
					if (secretaryVos.size() == 0) {
						jumpPageDialog.showNoDataView();
					} else {
						jumpPageDialog.hideLoadingView();
						secretaryAdapter = new SecretaryAdapter(AnswerQuestionsActivity.this, secretaryVos);
						secretaryGridView.setAdapter(secretaryAdapter);
					}
				} else {
					// With a "5555" code nothing here changes the view, so whatever beforeTask
					// showed stays up; other failing codes show the server message in the error
					// view.
					if (!TextUtils.equals(secretaryReply.getReturnCode(), "5555")) {
						jumpPageDialog.showErrorView(secretaryReply.getReturnMessage());
					}
				}
			}

			@Override
			public void failureRequest() {
				// A transport failure shows the retry view, whose retry action comes back through
				// onRetry.
				jumpPageDialog.showRetryView();
			}
		});
	}

	private void setListener() {
		secretaryGridView.setOnItemClickListener(this);
	}

	private void findById() {
		secretaryGridView = (GridView) this.findViewById(R.id.secretary);
		jump_page_rl = (RelativeLayout) this.findViewById(R.id.jump_page_layout);
		main_ll = (LinearLayout) this.findViewById(R.id.mainView);
		meBack = (ImageView) this.findViewById(R.id.me_back);
		meBack.setOnClickListener(this);
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.me_back:
			startActivity(new Intent(this,PersonalActivity.class));
			getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are possible only once the grid has an adapter, so secretaryAdapter is set by the
		// time this runs, and position indexes its list.
		List<SecretaryVo> secretaryVos = secretaryAdapter.getSecretaryVos();
		SecretaryVo secretaryVo = secretaryVos.get(position);
		String stateFlag = secretaryVo.stateFlag;
		// Flags "1" and "2" both open ProblemDetailsActivity with the question id, and "3" opens
		// QuestionActivity with the secretary id. Any other flag opens nothing, though the
		// transition is still requested.
		if ("1".equals(stateFlag)) {//我的问题
			Intent intent = new Intent(this, ProblemDetailsActivity.class);
			intent.putExtra("questionId", secretaryVo.userQuestionId);
			startActivity(intent);
		} else if ("2".equals(stateFlag)) {//讲师提问
			Intent intent = new Intent(this, ProblemDetailsActivity.class);
			intent.putExtra("questionId", secretaryVo.userQuestionId);
			startActivity(intent);
		} else if ("3".equals(stateFlag)) {//我要提问
			startActivity(new Intent(this, QuestionActivity.class).putExtra("secretaryId", secretaryVo.id));
		}
		getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The UMeng SSO handler for this request code, if there is one, gets the result first so a
		// social login can complete; the branches below run either way.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				ShareVo shareVo = new ShareVo();
				// Request code 1001 opens a centred share dialog built from a fresh ShareVo.
				ShareDialog shareDialog = new ShareDialog(AnswerQuestionsActivity.this, Gravity.CENTER, shareVo);
				shareDialog.show();
			} else if (requestCode == 1002) {//取得秘书ID获取提问答案
				// For 1002 the secretary id comes from the intent that started this activity, not
				// from the returned data.
				String secretaryId = getIntent().getStringExtra("secretaryId");
				startActivity(new Intent(this, QuestionActivity.class).putExtra("secretaryId", secretaryId));
				getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
			}
		}
	}

	@Override
	public void onRetry() {
		doSecretarys();
	}

}
