/*
 * Shows the user's competition alarm messages in a pull-to-refresh list that loads further pages
 * on scroll. Pulling down and loading more both go through doRequest, which sends the page size
 * and page number. The shared flags isRefreshFlag and isLoaderFlag tell the reply handler which
 * gesture is waiting, so it ends the right widget. A full page advances currentPage and allows the
 * next load, a short page stops further loads, and failures reset whichever gesture was active.
 * Tapping a row opens a game screen chosen by the question's state flag.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.RemindAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.RemindReply;
import com.ralrito.HXBTeacherEducation.request.ChallengeRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.PullToRefreshLayout;
import com.ralrito.HXBTeacherEducation.view.PullableListView;
import com.ralrito.HXBTeacherEducation.vo.PageVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息界面
 * 
 */
public class RemindActivity extends BaseActivity implements PullableListView.OnLoadListener,
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	/** 返回按钮 */
	private ImageButton back;
	/** 列表控件 */
	private PullableListView listView;
	/** 列表适配器 */
	private RemindAdapter adapter;
	/** 布局刷新控件 */
	private PullToRefreshLayout refreshLayout;
	/** 是否正在刷新 */
	private boolean isRefreshFlag = false;
	/** 是否正在加载 */
	private boolean isLoaderFlag = false;
	/** 是否允许加载 */
	private boolean isLoader;
	/** 置顶 */
	private ImageView to_top_view;
	/** 数据集合 */
	private List<RemindReply.UserCompetitionAlarmListEntity> challengeVos;
	/** 列表分页数据 */
	private PageVo pageVo;
	/**
	 * Handed to the list only after a successful reply, so the list is not switched to it before
	 * the first request returns.
	 */
	private View emptyview;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind);
		// 状态栏颜色设置
		StatusBarUtil.setColor(this, getResources().getColor(R.color.tab_top_bg), 1);
		// Views must be bound before setListener uses them. onCreate never calls doRequest itself;
		// data arrives only through onRefresh or onLoad.
		findById();
		setListener();
		initView();
	}

	/** 初始化界面 */
	private void initView() {
		/** 数据集合 */
		challengeVos = new ArrayList<RemindReply.UserCompetitionAlarmListEntity>();
		/** 列表分页数据 */
		pageVo = new PageVo();
	}

	// 设置监听器
	private void setListener() {
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this, true);
	}

	// 通过ID找到对应的控件
	private void findById() {
		back = (ImageButton) findViewById(R.id.back);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		listView = (PullableListView) findViewById(R.id.content_view);
		// The top button is handed to the list, which is given it through setTopView.
		ImageView to_top_view = (ImageView) findViewById(R.id.to_top_view);
		listView.setTopView(to_top_view);
		/** 空view */
		emptyview = (View) findViewById(R.id.emptyview);
	}

	// 子view的点击监听事件
	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
			break;
		}
	}

	// 实体物理按键点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			onChildClick(back);
			return true;
		} else {
			// 其余的交给系统处理
			return super.onKeyDown(keyCode, event);
		}
	}

	// 是否要加载数据
	@Override
	public void onLoad() {
		// The flag is set before the check so the reply handler knows a load is pending. When
		// isLoader is false, initially or after a short page, the footer is finished at once with
		// state 2 and no request is made.
		isLoaderFlag = true;
		if (isLoader) {
			doRequest();
		} else {
			isLoaderFlag = false;
			listView.finishLoading(2);
		}
	}

	// 是否要刷新数据
	@Override
	public void onRefresh() {
		// A refresh always requests page 1, whatever currentPage holds.
		isRefreshFlag = true;
		doRequest();
	}

	/** 访问网络 */
	private void doRequest() {
		ChallengeRequest challengeRequest = new ChallengeRequest(12, UniversalUtil.getInstance().getLoginToken(this));
		JSONObject pageVoObject = new JSONObject();
		// All pager values are sent as strings, with countable fixed at "false".
		pageVoObject.put("pageSize", String.valueOf(pageVo.pageSize));
		if (isRefreshFlag) {
			pageVoObject.put("currentPage", "1");
		} else {
			pageVoObject.put("currentPage", String.valueOf(pageVo.currentPage));
		}
		pageVoObject.put("countable", "false");
		challengeRequest.pager = pageVoObject;

		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(this, challengeRequest, RemindReply.class, "/mobile/userCompetitionAlarm/findPageListSUser.do",
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void successRequest(AbstractReply reply) {
						// The empty view is attached on every successful reply, before the return
						// code is checked.
						listView.setEmptyView(emptyview);
						RemindReply challengeReply = (RemindReply) reply;
						if (challengeReply.checkSuccess()) {
							/** 列表数据 */
							List<RemindReply.UserCompetitionAlarmListEntity> challengeVoList = challengeReply.userCompetitionAlarmList;
							/** 列表数据数量 */
							int challengeCount;
							// A null list counts as zero rows, so the size comparisons below still
							// hold.
							if (challengeVoList == null) {
								challengeCount = 0;
							} else {
								challengeCount = challengeVoList.size();
							}
							// 刷新
							if (isRefreshFlag) {
								// After a refresh the old rows are dropped and currentPage is
								// reset to 1 before the new page is appended below. With pageSize
								// 10 and 10 rows returned, the next block then moves currentPage
								// to 2.
								refreshLayout.refreshFinish(0);
								// 下拉刷新完毕page从1开始
								pageVo.currentPage = 1;
								isRefreshFlag = false;
								// 刷新时清除原有数据
								challengeVos.clear();
								// adapter is null until the first non-empty page, so it is
								// notified only once it exists.
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								if (challengeCount == pageVo.pageSize) {
									listView.finishLoading(3);
								} else {
									listView.finishLoading(2);
								}
							}
							// A full page means more rows may exist: currentPage advances and
							// isLoader lets the next onLoad request it. A shorter page, including
							// zero rows, blocks further loads.
							if (challengeCount == pageVo.pageSize) {
								pageVo.currentPage++;
								isLoader = true;
								if (isLoaderFlag) {
									listView.finishLoading(3);
									isLoaderFlag = false;
								}
							} else {
								isLoader = false;
								if (isLoaderFlag) {
									listView.finishLoading(2);
									isLoaderFlag = false;
								}
							}
							// The adapter is created on the first non-empty reply and is given
							// challengeVos, so later addAll and clear calls only need
							// notifyDataSetChanged.
							if (challengeCount > 0) {
								// 取到数据刷新列表
								challengeVos.addAll(challengeVoList);
								if (adapter == null) {
									adapter = new RemindAdapter(RemindActivity.this, challengeVos);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}

						} else {
							// Replies with return code "5555" reset the gestures without a toast;
							// any other failing code also shows the server message.
							failureRequestView();
							// 弹出错误信息
							if (!TextUtils.equals(challengeReply.getReturnCode(), "5555")) {
								UniversalUtil.getInstance().showToast(challengeReply.getReturnMessage(), RemindActivity.this);
							}
						}
					}

					@Override
					public void beforeTask() {
					}

					@Override
					public void failureRequest() {
						// A transport failure resets the active gesture and shows the generic
						// failure string using the application context.
						failureRequestView();
						// 网络异常时弹出提示信息
						UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
					}

				});
	}

	/** 请求数据失败视图 */
	private void failureRequestView() {
		// 当下拉刷新失败时恢复刷新控件样式
		if (isRefreshFlag) {
			// Each flag is cleared as its widget is reset, so a later reply cannot finish the same
			// gesture twice.
			isRefreshFlag = false;
			refreshLayout.refreshFinish(1);
		}
		// 当上拉加载数据失败时列表底部恢复当前样式
		if (isLoaderFlag) {
			isLoaderFlag = false;
			listView.finishLoading(4);
		}
	}

	/** 列表适配器点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read from adapter, which exists once rows have loaded. stateFlag "1" or "2"
		// opens PKGameActivity with that type, and "3" opens PKGameDetailActivity; the question id
		// travels as the extra "id".
		RemindReply.UserCompetitionAlarmListEntity challengeVo = (RemindReply.UserCompetitionAlarmListEntity) adapter.getItem(position);
		Intent intent = null;
		if ("1".equals(challengeVo.userCompetitionQuestion.stateFlag)) {
			intent = new Intent(this, PKGameActivity.class);
			intent.putExtra("id", challengeVo.userCompetitionQuestion.id);
			intent.putExtra("type", "1");
		} else if ("2".equals(challengeVo.userCompetitionQuestion.stateFlag)) {
			intent = new Intent(this, PKGameActivity.class);
			intent.putExtra("id", challengeVo.userCompetitionQuestion.id);
			intent.putExtra("type", "2");
		} else if ("3".equals(challengeVo.userCompetitionQuestion.stateFlag)) {
			intent = new Intent(this, PKGameDetailActivity.class);
			intent.putExtra("id", challengeVo.userCompetitionQuestion.id);
			intent.putExtra("type", "3");
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
	}

}
