/*
 * Binds a list of UserCompetitionQuestionListVo records to challenge_item rows, and a ViewHolder
 * caches each row's child views so recycled rows skip findViewById. getView fills a row from the
 * record's picture URL, content, author nickname, difficulty and time text. It hides the advert,
 * subscribe, trailer and delete views, and shows a marker when UniversalUtil reports the record's
 * id through changeItemcheck. deleteData posts the record's id to the server; on a successful
 * reply it removes that record from the list and redraws. The list is held by reference, so the
 * caller and this adapter share every addition and removal.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AddCompetitionQuestionReply;
import com.ralrito.HXBTeacherEducation.request.AddCompetitionQuestionRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.UserCompetitionQuestionListVo;

import java.util.List;

public class GoodChallengeAdapter  extends BaseAdapter {
	/**
	 * Held by reference; getCount, getItem and getView read it directly, and a successful
	 * deleteData removes from it.
	 */
	private List<UserCompetitionQuestionListVo> challengeVos;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context mContext;

	public GoodChallengeAdapter(Context context,List<UserCompetitionQuestionListVo> challengeVos) {
		this.challengeVos = challengeVos;
		inflater = LayoutInflater.from(context);
		mContext=context;
		// Images come from the application-wide loader; the options show photo_default when a URI
		// is empty or loading fails, and cache results in memory and on disk.
		imageLoader = BaseApplication.instance.getImageLoader();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.mipmap.photo_default)
		.showImageOnFail(R.mipmap.photo_default)
				.cacheInMemory(true).cacheOnDisk(true).build();

	}

	@Override
	public int getCount() {
		return challengeVos.size();
	}

	@Override
	public Object getItem(int position) {
		return challengeVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after a removal the ids of later rows shift down by one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated and looked up only when no recycled view is offered; the holder stored
		// as its tag is read back in the else branch for reused views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.challenge_item, null);

			viewHolder = new ViewHolder();
			viewHolder.challenge_ll = (LinearLayout) convertView
					.findViewById(R.id.challengelayout);
			viewHolder.iv_change=(ImageView)convertView.findViewById(R.id.iv_change);
			viewHolder.advert_iv = (ImageView) convertView
					.findViewById(R.id.advert);
			viewHolder.challengeLogo_iv = (ImageView) convertView
					.findViewById(R.id.challengelogo);
			viewHolder.subscribe_iv = (ImageView) convertView
					.findViewById(R.id.subscribe);
			viewHolder.trailer_iv = (ImageView) convertView
					.findViewById(R.id.trailer);
			viewHolder.pkTitle_tv = (TextView) convertView
					.findViewById(R.id.pkTitle);
			viewHolder.teacherName_tv = (TextView) convertView
					.findViewById(R.id.teacherName);
			viewHolder.difficult_bar = (RatingBar) convertView
					.findViewById(R.id.difficult);
			viewHolder.time_tv = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.delete_iv=(ImageView) convertView.findViewById(R.id.delete_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserCompetitionQuestionListVo challengeVo = challengeVos.get(position);
		viewHolder.challenge_ll.setVisibility(View.VISIBLE);
		viewHolder.delete_iv.setVisibility(View.VISIBLE);
		viewHolder.advert_iv.setVisibility(View.GONE);
		// Loads picHttp asynchronously into the logo; an empty or failing URI falls back to
		// photo_default through the options.
		imageLoader.displayImage(challengeVo.picHttp,viewHolder.challengeLogo_iv, options);
		viewHolder.subscribe_iv.setVisibility(View.GONE);
		viewHolder.trailer_iv.setVisibility(View.GONE);
		viewHolder.pkTitle_tv.setText(challengeVo.content);
		// Requires userAcc to be non-null for every record, otherwise this line throws.
		viewHolder.teacherName_tv.setText(challengeVo.userAcc.nickName);
		// The level is used as both the star count and the rating, so the bar always shows all its
		// stars filled; for example a level of 3 gives three filled stars of three.
		int difficulty = Integer
				.valueOf(challengeVo.hardLevel);
		viewHolder.difficult_bar.setNumStars(difficulty);
		viewHolder.difficult_bar.setRating(difficulty);
		viewHolder.time_tv.setText(challengeVo.competitionTimeStr);
		viewHolder.advert_iv.setVisibility(View.GONE);
		viewHolder.delete_iv.setVisibility(View.GONE);
		
		// Both branches set visibility because a recycled row keeps the marker state of its
		// previous record; INVISIBLE keeps the marker's space so the row layout does not shift.
		if(UniversalUtil.getInstance().changeItemcheck(challengeVo.id)){
			viewHolder.iv_change.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_change.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row, reached later through the row's tag.
	 */
	class ViewHolder {
		LinearLayout challenge_ll;
		ImageView iv_change;
		ImageView advert_iv;
		ImageView challengeLogo_iv;
		ImageView subscribe_iv, trailer_iv;
		TextView pkTitle_tv, teacherName_tv;
		RatingBar difficult_bar;
		TextView time_tv;
		ImageView delete_iv;
	}
	
	/**
	 * Builds a request with the value 12 and the login token, sends only the record's id as JSON
	 * to the delByIdAndUser endpoint, and parses the reply as AddCompetitionQuestionReply.
	 */
	private void deleteData(final UserCompetitionQuestionListVo challengeVo) {
		AddCompetitionQuestionRequest postQuestionRequest = new AddCompetitionQuestionRequest(12, UniversalUtil.getInstance().getLoginToken(mContext));
		JSONObject userQuestion = new JSONObject();
		userQuestion.put("id", challengeVo.id);
		postQuestionRequest.userCompetitionQuestion = userQuestion;
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.sendRequest(mContext,
				postQuestionRequest, AddCompetitionQuestionReply.class,
				"/mobile/userCompetitionQuestion/delByIdAndUser.do", new HttpAsyncTask.TaskCallBack() {
					
					@Override
					public void beforeTask() {
						
					}
					
					@Override
					public void successRequest(AbstractReply ret)
							throws Exception {
						AddCompetitionQuestionReply postQuestionReply = (AddCompetitionQuestionReply) ret;
						// On success the GalleryFinal cache is cleaned, the same record is removed
						// from the shared list, and notifyDataSetChanged redraws the rows without
						// it.
						if (postQuestionReply.checkSuccess()) {
							GalleryFinal.cleanCacheFile();
							challengeVos.remove(challengeVo);
							notifyDataSetChanged();
							UniversalUtil.getInstance().showToast("删除成功", mContext);
						} else {
							// A reply with return code 5555 ends here with no toast; any other
							// failed reply shows the server's message.
							if(TextUtils.equals(postQuestionReply.getReturnCode(), "5555"))
								return;
							UniversalUtil.getInstance().showToast(postQuestionReply.getReturnMessage(), mContext);
						}
					}
					
					@Override
					public void failureRequest() {
						// A request that fails outright shows the failurerequest string resource.
						UniversalUtil.getInstance().showToast(R.string.failurerequest, mContext);
					}
				});
	}

}
