/*
 * Binds a list of chat messages into rows of three kinds for the teacher's message screen: rows
 * sent by the logged-in account go on the right, rows from others with msgType "1" go on the left,
 * and every other row goes on the right with a fixed avatar. The constructor parses the logged-in
 * account once. getItemViewType compares that account's id with each message's sender id to pick
 * the kind. getView then inflates or reuses a holder of that kind and fills it by typeFlag: "2" is
 * a picture, "3" a question, "4" an answer, "5" an evaluation, and anything else is text. Bubble
 * clicks open a photo preview, question details, evaluation details or an assess dialog, again
 * chosen by typeFlag.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.EvaluateDetailsActivity;
import com.ralrito.HXBTeacherEducation.activity.PreviewPhotoActivity;
import com.ralrito.HXBTeacherEducation.activity.T_AskDetailsActivity;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.AssessDialog;
import com.ralrito.HXBTeacherEducation.view.emoji.FaceConversionUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.UserTalkQueryVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端------消息模块---聊天界面
 */
public class T_MsgAdapter extends BaseAdapter {
	/**
	 * View type codes. ListView uses them to index its pools of recycled views, so they must stay
	 * between 0 and getViewTypeCount() - 1.
	 */
	private final int ITEM_LEFT = 0;
	private final int ITEM_RIGHT = 1;
	private final int JQR_RIGHT = 2;
	private LayoutInflater mInflater;
	private Activity mContext;
	private List<UserTalkQueryVo> mArray;
	/**
	 * Logged-in account, used to choose the row side and to load the user's own avatar.
	 * getItemViewType reads its id directly, so the account must parse to a non-null value before
	 * the list is shown.
	 */
	private AccountVo accountVo;
	/**
	 * Overwritten by every getHeadloderOptions or getImageloderOptions call, so it only holds the
	 * most recently built options.
	 */
	private DisplayImageOptions options;
	/**
	 * One list shared by all rows. Each picture click clears it and refills it with a single URL
	 * before starting the preview.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();/** 已选择图片路径 */

	public T_MsgAdapter(Activity context, List<UserTalkQueryVo> arr) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mArray = arr;
		String key = UniversalUtil.getInstance().getUser(mContext);
		accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,
				key);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return mArray == null ? 0 : mArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers must pass a position below getCount(); a null list returns null only because no
		// position is ever valid then.
		return mArray == null ? null : mArray.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One view type for each of ITEM_LEFT, ITEM_RIGHT and JQR_RIGHT.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with account id "7", a sender id of "7" gives ITEM_RIGHT. A sender "9" with
		// msgType "1" gives ITEM_LEFT. A sender "9" with msgType "2" gives JQR_RIGHT.
		return accountVo.id.equals(mArray.get(position).userAccFrom.id) ? ITEM_RIGHT
				: !accountVo.id.equals(mArray.get(position).userAccFrom.id)
				&& "1".equals(mArray.get(position).msgType)? ITEM_LEFT
						: JQR_RIGHT;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is computed first so that the holder that is created or reused matches the
		// layout that type inflates.
		int type = getItemViewType(position);
		final UserTalkQueryVo msgInfo = (UserTalkQueryVo) getItem(position);
		LeftViewHolder leftViewHolder = null;
		RightViewHolder rightViewHolder = null;
		if (convertView == null) {
			switch (type) {

			case ITEM_LEFT:
				// The row is inflated without a parent, so the root layout parameters from the XML
				// are not applied.
				convertView = mInflater.inflate(R.layout.left_msg_item, null);
				leftViewHolder = new LeftViewHolder();
				leftViewHolder.tvMsg = (TextView) convertView
						.findViewById(R.id.tv_msg);
				leftViewHolder.ask_describe = (TextView) convertView
						.findViewById(R.id.ask_describe);
				leftViewHolder.ivHead = (ImageView) convertView
						.findViewById(R.id.iv_head);
				leftViewHolder.image_view = (ImageView) convertView
						.findViewById(R.id.image_view);
				leftViewHolder.type_click = (LinearLayout) convertView
						.findViewById(R.id.type_click);
				leftViewHolder.frame_ly = (FrameLayout) convertView
						.findViewById(R.id.frame_ly);

				convertView.setTag(leftViewHolder);
				break;

			case ITEM_RIGHT:
				convertView = mInflater.inflate(R.layout.msg_item, null);
				rightViewHolder = new RightViewHolder();
				rightViewHolder.image_view_my_top = (ImageView) convertView
						.findViewById(R.id.image_view_my_top);
				rightViewHolder.llyMy = (LinearLayout) convertView
						.findViewById(R.id.lly_my);
				rightViewHolder.tvMsgMy = (TextView) convertView
						.findViewById(R.id.tv_msg_my);
				rightViewHolder.ask_describe_my = (TextView) convertView
						.findViewById(R.id.ask_describe_my);
				rightViewHolder.ivHeadMy = (ImageView) convertView
						.findViewById(R.id.iv_head_my);
				rightViewHolder.image_view_my = (ImageView) convertView
						.findViewById(R.id.image_view_my);
				rightViewHolder.type_click_my = (LinearLayout) convertView
						.findViewById(R.id.type_click_my);
				rightViewHolder.frame_ly_my = (FrameLayout) convertView
						.findViewById(R.id.frame_ly_my);
				convertView.setTag(rightViewHolder);
				break;
			// Same layout as ITEM_RIGHT, but image_view_my_top is not looked up. The JQR_RIGHT
			// binding below never uses it.
			case JQR_RIGHT:
				convertView = mInflater.inflate(R.layout.msg_item, null);
				rightViewHolder = new RightViewHolder();
				rightViewHolder.llyMy = (LinearLayout) convertView
						.findViewById(R.id.lly_my);
				rightViewHolder.tvMsgMy = (TextView) convertView
						.findViewById(R.id.tv_msg_my);
				rightViewHolder.ask_describe_my = (TextView) convertView
						.findViewById(R.id.ask_describe_my);
				rightViewHolder.ivHeadMy = (ImageView) convertView
						.findViewById(R.id.iv_head_my);
				rightViewHolder.image_view_my = (ImageView) convertView
						.findViewById(R.id.image_view_my);
				rightViewHolder.type_click_my = (LinearLayout) convertView
						.findViewById(R.id.type_click_my);
				rightViewHolder.frame_ly_my = (FrameLayout) convertView
						.findViewById(R.id.frame_ly_my);
				convertView.setTag(rightViewHolder);
				break;
			}

		} else {
			// The cast to a holder relies on ListView returning a recycled view from the same
			// type's pool, so the tag always matches the type.
			switch (type) {
			case ITEM_LEFT:
				leftViewHolder = (LeftViewHolder) convertView.getTag();
				break;
			case ITEM_RIGHT:
				rightViewHolder = (RightViewHolder) convertView.getTag();
				break;
			case JQR_RIGHT:
				rightViewHolder = (RightViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case ITEM_LEFT:
			// typeFlag "2", "3" and "4" show the image frame. Every other value, including null,
			// shows an emoji-converted text bubble.
			if(!"2".equals(msgInfo.typeFlag)&&!"3".equals(msgInfo.typeFlag)&&!"4".equals(msgInfo.typeFlag)){
				// 文本信息
				leftViewHolder.type_click
						.setBackgroundResource(R.drawable.ls_incoming);
				if (msgInfo.msgType.equals("2")) {
					leftViewHolder.ivHead.setImageResource(R.mipmap.orange);
				}
				leftViewHolder.tvMsg.setVisibility(View.VISIBLE);
				// Turns emoji codes in the content into image spans before the text is set.
				SpannableString spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(mContext, msgInfo.content);
				leftViewHolder.tvMsg.setText(spannableString);
				// Visibility is set in both branches because a recycled row keeps the state left
				// by whichever message it showed last.
				leftViewHolder.image_view.setVisibility(View.GONE);
				leftViewHolder.frame_ly.setVisibility(View.GONE);
			}else{
				//图片组件背景
				leftViewHolder.type_click
						.setBackgroundResource(R.color.transparent);
				leftViewHolder.tvMsg.setVisibility(View.GONE);
				leftViewHolder.image_view.setVisibility(View.VISIBLE);
				leftViewHolder.frame_ly.setVisibility(View.VISIBLE);
				// Cancels any pending URL load on the recycled view, so that a late load cannot
				// overwrite the question or answer drawable set below.
				ImageLoader.getInstance().cancelDisplayTask(leftViewHolder.image_view);
				if("3".equals(msgInfo.typeFlag)){
					leftViewHolder.image_view
				    .setImageResource(R.mipmap.question_bg);
				}
				if("4".equals(msgInfo.typeFlag)){
					leftViewHolder.image_view
				    .setImageResource(R.mipmap.answer_bg);
				}
				if("2".equals(msgInfo.typeFlag)){
					ImageLoader.getInstance().displayImage(
							msgInfo.contentHttpRead, leftViewHolder.image_view);
				}
			}
			
			

			/**
			 * 圆形头像
			 */
			ImageLoader
			.getInstance()
			.displayImage(
					msgInfo.userAccFrom.headPicHttpRead,
					leftViewHolder.ivHead,
					getHeadloderOptions());
			
			// The listener is reinstalled on every bind, so it captures the msgInfo and position
			// of the message shown now.
			leftViewHolder.type_click
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if("2".equals(msgInfo.typeFlag)){
								mSelectPath.clear();
								// The preview receives a one-element list holding only this
								// picture's URL.
								mSelectPath.add(msgInfo.contentHttpRead);
								Intent intent = new Intent(mContext,
										PreviewPhotoActivity.class);
								intent.putExtra("photo_list", mSelectPath);
								mContext.startActivity(intent);
								mContext.overridePendingTransition(
										R.anim.slide_right_in, R.anim.fixed);
							}
							if("3".equals(msgInfo.typeFlag)||"4".equals(msgInfo.typeFlag)){
								Intent askIntent=new Intent(mContext,T_AskDetailsActivity.class);
								// mArray.get(position) is the same item as msgInfo, so the
								// question id comes from the message that was clicked.
								askIntent.putExtra("questionId",mArray.get(position).userQuestionId);
								mContext.startActivity(askIntent);
								mContext.overridePendingTransition(
										R.anim.slide_right_in, R.anim.fixed);
							}
							if("5".equals(msgInfo.typeFlag)){
								AssessDialog shareDialog=new AssessDialog(mContext, 17,msgInfo.id);
								shareDialog.show();
							}
						}
					});

			break;
		case ITEM_RIGHT:
			/** 自己头像 */
			ImageLoader.getInstance()
					.displayImage(accountVo.headHXBPicHttpRead,
							rightViewHolder.ivHeadMy, getHeadloderOptions());
			Log.e("--^_^-->getView", msgInfo.userAccFrom.headHXBPicHttpRead
					+ "------");
			
			// On this side "5" also uses the image frame, so typeFlag "2" to "5" show images and
			// everything else shows text.
			if(!"2".equals(msgInfo.typeFlag)&&!"3".equals(msgInfo.typeFlag)&&!"4".equals(msgInfo.typeFlag)&&!"5".equals(msgInfo.typeFlag)){
			// 判断发送类型
			rightViewHolder.type_click_my
					.setBackgroundResource(R.drawable.studentbubbles);
			if (msgInfo.msgType.equals("2")) {
				rightViewHolder.ivHeadMy.setImageResource(R.mipmap.orange);

			}
			rightViewHolder.tvMsgMy.setVisibility(View.VISIBLE);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(mContext, msgInfo.content);
			rightViewHolder.tvMsgMy.setText(spannableString);
			rightViewHolder.frame_ly_my.setVisibility(View.GONE);
			rightViewHolder.image_view_my.setVisibility(View.GONE);
			
			}else{
				//图片组件背景
				rightViewHolder.type_click_my
						.setBackgroundResource(R.color.transparent);
				rightViewHolder.tvMsgMy.setVisibility(View.GONE);
				rightViewHolder.frame_ly_my.setVisibility(View.VISIBLE);
				
				// Only reached for "2" to "5", because a null typeFlag falls into the text branch
				// above. The switch on a String therefore never receives null.
				switch (msgInfo.typeFlag) {
				case "2":
					rightViewHolder.image_view_my
							.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top
							.setVisibility(View.GONE);
					
					ImageLoader.getInstance().displayImage(
							msgInfo.contentHttpRead,
							rightViewHolder.image_view_my);
					break;
					
				// Questions, answers and evaluations hide the picture view and show a fixed
				// drawable in the top image view instead.
				case "3":
					rightViewHolder.image_view_my
							.setVisibility(View.GONE);
					rightViewHolder.image_view_my_top
							.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top.setImageResource(R.mipmap.question_bg);
					break;
					
				case "4":
					rightViewHolder.image_view_my
					.setVisibility(View.GONE);
					rightViewHolder.image_view_my_top
							.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top.setImageResource(R.mipmap.answer_bg);
					break;
					
				case "5":
					rightViewHolder.tvMsgMy.setVisibility(View.GONE);
					rightViewHolder.image_view_my
					.setVisibility(View.GONE);
					rightViewHolder.frame_ly_my.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top
							.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top.setImageResource(R.mipmap.click_assess);
					break;
				default:
					break;
				}
			}
			
			rightViewHolder.type_click_my
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					// The preview gets the picture's URL as its single path.
					if("2".equals(msgInfo.typeFlag)){
						mSelectPath.clear();
						mSelectPath.add(msgInfo.contentHttpRead);
						Intent intent = new Intent(mContext,
								PreviewPhotoActivity.class);
						intent.putExtra("photo_list", mSelectPath);
						mContext.startActivity(intent);
						mContext.overridePendingTransition(
								R.anim.slide_right_in, R.anim.fixed);
					}
					if("3".equals(msgInfo.typeFlag)||"4".equals(msgInfo.typeFlag)){
						Intent askIntent=new Intent(mContext,T_AskDetailsActivity.class);
						askIntent.putExtra("questionId",mArray.get(position).userQuestionId);
						mContext.startActivity(askIntent);
						mContext.overridePendingTransition(
								R.anim.slide_right_in, R.anim.fixed);
					}
					/**评价**/
					if("5".equals(msgInfo.typeFlag)){
						Intent pinIntent=new Intent(mContext,EvaluateDetailsActivity.class);
						pinIntent.putExtra("questionId",mArray.get(position).userQuestionId);
						mContext.startActivity(pinIntent);
						mContext.overridePendingTransition(
								R.anim.slide_right_in, R.anim.fixed);
					}

						}
					});
			break;
		case JQR_RIGHT:
			// Rows of this kind show either a picture or plain text. The text is set without emoji
			// conversion, and no click listener is installed.
			if("2".equals(msgInfo.typeFlag)){
				//图片
				rightViewHolder.tvMsgMy.setVisibility(View.GONE);
				rightViewHolder.image_view_my.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						msgInfo.contentHttpRead, rightViewHolder.image_view_my);
				rightViewHolder.frame_ly_my.setVisibility(View.VISIBLE);
				
			}else{
				rightViewHolder.tvMsgMy.setVisibility(View.VISIBLE);
				rightViewHolder.tvMsgMy.setText(msgInfo.content);
				rightViewHolder.frame_ly_my.setVisibility(View.GONE);
				rightViewHolder.image_view_my.setVisibility(View.GONE);
			}
			// 自己JQ头像
			rightViewHolder.ivHeadMy.setImageDrawable(mContext.getResources()
					.getDrawable(R.mipmap.orange));
			break;
		}

		return convertView;

	}

	/**
	 * Caches view lookups so recycled rows are not searched again with findViewById.
	 */
	class LeftViewHolder {
		private TextView tvMsg, ask_describe;
		private ImageView ivHead, image_view;
		private LinearLayout lly, type_click;
		private FrameLayout frame_ly;
		}

	class RightViewHolder {
		private LinearLayout llyMy, type_click_my;
		private TextView tvMsgMy, ask_describe_my;
		private FrameLayout frame_ly_my;
		private ImageView ivHeadMy, image_view_my, image_view_my_top;
		
	}

	/**
	 * Caches images in memory and on disk, with no placeholder or rounding.
	 */
	private DisplayImageOptions getImageloderOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return options;
	}
	
	/**
	 * Shows default_head when the URL is empty or the load fails. The displayer rounds the corners
	 * by 100 px, which makes avatars round.
	 */
	private DisplayImageOptions getHeadloderOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.default_head)
				.showImageOnFail(R.mipmap.default_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(100))//设置角度,单位px
				.build();
		return options;
	}


}
