/*
 * Feeds a chat list with one row per UserTalkQueryVo and picks the row's side and layout by
 * comparing the sender with the logged-in account read in the constructor. getItemViewType chooses
 * among three row kinds. getView either inflates a layout and its holder or reuses a recycled one,
 * then binds by typeFlag: plain or emoji text, or an image or placeholder graphic. The same
 * typeFlag also decides what a tap does: preview a photo, open a question, evaluate, or show an
 * assessment dialog. The rows share mSelectPath and the options field, and each bind overwrites
 * them.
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
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.Activity_evaluate;
import com.ralrito.HXBTeacherEducation.activity.AskDetailsActivity;
import com.ralrito.HXBTeacherEducation.activity.PreviewPhotoActivity;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.AssessDialog;
import com.ralrito.HXBTeacherEducation.view.emoji.FaceConversionUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;
import com.ralrito.HXBTeacherEducation.vo.UserTalkQueryVo;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
	/**
	 * Values 0 to 2 act as ListView recycling-pool indexes, so they must stay below the count that
	 * getViewTypeCount returns.
	 */
	private final int ITEM_LEFT = 0;
	private final int ITEM_RIGHT = 1;
	private final int JQR_RIGHT = 2;

	private LayoutInflater mInflater;
	private Activity mContext;
	private List<UserTalkQueryVo> mArray;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Parsed once from the stored user string. getItemViewType reads accountVo.id on every call,
	 * so the parse must yield an account with a non-null id.
	 */
	private final AccountVo accountVo;
	/**
	 * One list shared by every row's tap handler. It is cleared before each add, so the preview
	 * screen always receives exactly one path.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<>();

	public MsgAdapter(Activity context, List<UserTalkQueryVo> arr) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mArray = arr;
		imageLoader = BaseApplication.instance.getImageLoader();
		// Uses photo_default for empty or failed URIs. The options field is reassigned later
		// whenever getHeadloderOptions or getImageloderOptions runs.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.photo_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.photo_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.build();
		String user = UniversalUtil.getInstance().getUser(mContext);
		accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,
				user);

	}

	public int getCount() {
		// A null backing list is reported as an empty list.
		return mArray == null ? 0 : mArray.size();
	}

	public Object getItem(int position) {
		return mArray == null ? null : mArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three constants ITEM_LEFT, ITEM_RIGHT and JQR_RIGHT.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// With account id "7": a message from "7" is ITEM_RIGHT whatever its msgType; one from "9"
		// with msgType "1" is ITEM_LEFT; one from "9" with msgType "2" is JQR_RIGHT. Each item's
		// userAccFrom must be non-null.
		return accountVo.id.equals(mArray.get(position).userAccFrom.id) ? ITEM_RIGHT
				: !accountVo.id.equals(mArray.get(position).userAccFrom.id) && "1".equals(mArray.get(position).msgType) ? ITEM_LEFT
						: JQR_RIGHT;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final UserTalkQueryVo msgInfo = (UserTalkQueryVo) getItem(position);
		LeftViewHolder leftViewHolder = null;
		RightViewHolder rightViewHolder = null;
		// ListView only passes back a convertView that was built for the same view type, so each
		// tag cast below matches the holder stored when that view was inflated.
		if (convertView == null) {
			switch (type) {
			case ITEM_LEFT:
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
				rightViewHolder.image_view_my_top = (ImageView) convertView
						.findViewById(R.id.image_view_my_top);
				rightViewHolder.type_click_my = (LinearLayout) convertView
						.findViewById(R.id.type_click_my);
				rightViewHolder.frame_ly_my = (FrameLayout) convertView
						.findViewById(R.id.frame_ly_my);
				convertView.setTag(rightViewHolder);

				break;
			// This kind reuses the left layout and LeftViewHolder, which is why the recycled
			// branch also casts its tag to LeftViewHolder.
			case JQR_RIGHT:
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
			}

		} else {
			switch (type) {
			case ITEM_LEFT:
				leftViewHolder = (LeftViewHolder) convertView.getTag();
				break;

			case ITEM_RIGHT:
				rightViewHolder = (RightViewHolder) convertView.getTag();
				break;
			case JQR_RIGHT:
				leftViewHolder = (LeftViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		Log.e("--^_^-->getView", String.valueOf(msgInfo.typeFlag));
		switch (type) {
		// 左侧，接收到的消息
		case ITEM_LEFT:
			// 2@图片; 3@提问; 4@回复; 5@评价
			if ("2".equals(msgInfo.typeFlag) || "3".equals(msgInfo.typeFlag)
					|| "4".equals(msgInfo.typeFlag)
					|| "5".equals(msgInfo.typeFlag)) {
				// Image-style flags drop the bubble background and swap the text view for the
				// image frame.
				leftViewHolder.type_click
						.setBackgroundResource(R.color.transparent);
				leftViewHolder.tvMsg.setVisibility(View.GONE);
				leftViewHolder.image_view.setVisibility(View.VISIBLE);
				leftViewHolder.frame_ly.setVisibility(View.VISIBLE);
				// Stops any download still pending on this recycled view, so it cannot later
				// replace the static graphic set for flags 3 to 5.
				ImageLoader.getInstance().cancelDisplayTask(leftViewHolder.image_view);

				switch (msgInfo.typeFlag) {
				case "2":
					ImageLoader.getInstance().displayImage(
							msgInfo.contentHttpRead, leftViewHolder.image_view);
					break;
				case "3":
					leftViewHolder.image_view
							.setImageResource(R.mipmap.question_bg);
					break;
				case "4":
					leftViewHolder.image_view
							.setImageResource(R.mipmap.answer_bg);
					break;
				case "5":
					leftViewHolder.image_view
							.setImageResource(R.mipmap.click_assess);
					break;
				default:
					break;
				}

			} else {
				// Any other flag is a text message in the incoming bubble, with the image frame
				// hidden.
				leftViewHolder.type_click
						.setBackgroundResource(R.drawable.ls_incoming);
				if (msgInfo.msgType.equals("2")) {
					leftViewHolder.ivHead.setImageResource(R.mipmap.orange);
				}
				leftViewHolder.tvMsg.setVisibility(View.VISIBLE);
				// Turns emoji codes in the content into image spans before display.
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(mContext,
								msgInfo.content);
				leftViewHolder.tvMsg.setText(spannableString);
				leftViewHolder.image_view.setVisibility(View.GONE);
				leftViewHolder.frame_ly.setVisibility(View.GONE);
			}

			// 所有item使用同一个ImageLoader
			ImageLoader.getInstance().displayImage(
					msgInfo.userAccFrom.headHXBPicHttpRead,
					leftViewHolder.ivHead, getHeadloderOptions());
			// Set again on every bind, so a recycled row's listener acts on this position's
			// msgInfo.
			leftViewHolder.type_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flag "2" previews contentHttpRead, "3" or "4" opens the question by
					// userQuestionId, and "5" opens evaluation. Any other flag does nothing on
					// tap.
					if ("2".equals(msgInfo.typeFlag)) {
						mSelectPath.clear();
						mSelectPath.add(msgInfo.contentHttpRead);
						Intent intent = new Intent(mContext,
								PreviewPhotoActivity.class);
						intent.putExtra("photo_list", mSelectPath);
						mContext.startActivity(intent);
						mContext.overridePendingTransition(
								R.anim.slide_right_in, R.anim.fixed);

					} else if ("3".equals(msgInfo.typeFlag)
							|| "4".equals(msgInfo.typeFlag)) {
						Intent intent = new Intent(mContext,
								AskDetailsActivity.class);
						intent.putExtra("questionId", msgInfo.userQuestionId);
						mContext.startActivity(intent);
						mContext.overridePendingTransition(
								R.anim.slide_right_in, R.anim.fixed);
					} else if ("5".equals(msgInfo.typeFlag)) {
						Intent intent = new Intent(mContext,
								Activity_evaluate.class);
						intent.putExtra("questionId", msgInfo.userQuestionId);
						// The result is delivered to the hosting Activity's onActivityResult with
						// request code 1003.
						mContext.startActivityForResult(intent, 1003);
						mContext.overridePendingTransition(
								R.anim.slide_right_in, R.anim.fixed);
					}
				}
			});

			break;

		// 右侧，发送出去的消息
		case ITEM_RIGHT:
			rightViewHolder.image_view_my.setTag(position);

			// Own rows show the logged-in account's avatar, not the sender field of the message.
			ImageLoader.getInstance().displayImage(accountVo.headHXBPicHttpRead,
					rightViewHolder.ivHeadMy, getHeadloderOptions());
			// Flag "2" shows the downloaded picture in image_view_my; flags "3" and "4" hide it
			// and show a static graphic in image_view_my_top instead.
			if ("2".equals(msgInfo.typeFlag) || "3".equals(msgInfo.typeFlag)
					|| "4".equals(msgInfo.typeFlag)) {
				rightViewHolder.type_click_my
						.setBackgroundResource(R.color.transparent);
				rightViewHolder.tvMsgMy.setVisibility(View.GONE);
				rightViewHolder.frame_ly_my.setVisibility(View.VISIBLE);

				switch (msgInfo.typeFlag) {
				case "2":
					rightViewHolder.image_view_my.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(
							msgInfo.contentHttpRead, rightViewHolder.image_view_my);

					break;
				case "3":
					rightViewHolder.image_view_my.setVisibility(View.GONE);
					rightViewHolder.image_view_my_top.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top
							.setImageResource(R.mipmap.question_bg);
					break;
				case "4":
					rightViewHolder.image_view_my.setVisibility(View.GONE);
					rightViewHolder.image_view_my_top.setVisibility(View.VISIBLE);
					rightViewHolder.image_view_my_top
							.setImageResource(R.mipmap.answer_bg);
					break;
				default:
					break;
				}

			} else if ("5".equals(msgInfo.typeFlag)) {
				rightViewHolder.type_click_my
						.setBackgroundResource(R.color.transparent);
				rightViewHolder.tvMsgMy.setVisibility(View.GONE);
				rightViewHolder.image_view_my.setVisibility(View.VISIBLE);
				rightViewHolder.image_view_my_top.setVisibility(View.GONE);
				rightViewHolder.frame_ly_my.setVisibility(View.VISIBLE);
				// Cancels any pending load on this reused view so a late download cannot cover the
				// click_assess graphic.
				ImageLoader.getInstance().cancelDisplayTask(rightViewHolder.image_view_my);
				rightViewHolder.image_view_my.setImageDrawable(mContext
						.getResources().getDrawable(R.mipmap.click_assess));
			}else{
				// Own text messages use the studentbubbles background and the same emoji
				// conversion as incoming text.
				rightViewHolder.type_click_my
						.setBackgroundResource(R.drawable.studentbubbles);
				if (msgInfo.msgType.equals("2")) {
					rightViewHolder.ivHeadMy.setImageResource(R.mipmap.orange);
				}

				rightViewHolder.tvMsgMy.setVisibility(View.VISIBLE);
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(mContext,
								msgInfo.content);
				rightViewHolder.tvMsgMy.setText(spannableString);

				rightViewHolder.frame_ly_my.setVisibility(View.GONE);
				rightViewHolder.image_view_my.setVisibility(View.GONE);
			}
			// Matches the incoming handler for flags 2 to 4; for flag "5" an own row opens an
			// AssessDialog for msgInfo.id instead of starting an activity.
			rightViewHolder.type_click_my
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if ("2".equals(msgInfo.typeFlag)) {
								mSelectPath.clear();
								mSelectPath.add(msgInfo.contentHttpRead);
								Intent intent = new Intent(mContext,
										PreviewPhotoActivity.class);
								intent.putExtra("photo_list",
										mSelectPath);
								mContext.startActivity(intent);
								mContext.overridePendingTransition(
										R.anim.slide_right_in, R.anim.fixed);
							} else if ("3".equals(msgInfo.typeFlag)
									|| "4".equals(msgInfo.typeFlag)) {
								Intent intent = new Intent(mContext,
										AskDetailsActivity.class);
								intent.putExtra("questionId",
										msgInfo.userQuestionId);
								mContext.startActivity(intent);
								mContext.overridePendingTransition(
										R.anim.slide_right_in, R.anim.fixed);
							}else if ("5".equals(msgInfo.typeFlag)) {
								AssessDialog shareDialog = new AssessDialog(mContext,17,msgInfo.id);
									shareDialog.show();
							}
						}
					});

			break;

		// These rows show either an image (flag "2") or raw text with no emoji conversion, always
		// with the orange avatar and ask_describe hidden.
		case JQR_RIGHT:
			if ("2".equals(msgInfo.typeFlag)) {
				leftViewHolder.tvMsg.setVisibility(View.GONE);
				leftViewHolder.image_view.setVisibility(View.VISIBLE);
				leftViewHolder.frame_ly.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						msgInfo.contentHttpRead, leftViewHolder.image_view);

			} else {
				leftViewHolder.tvMsg.setVisibility(View.VISIBLE);
				leftViewHolder.tvMsg.setText(msgInfo.content);
				leftViewHolder.frame_ly.setVisibility(View.GONE);
				leftViewHolder.image_view.setVisibility(View.GONE);
			}

			leftViewHolder.ask_describe.setVisibility(View.GONE);
			leftViewHolder.ivHead.setImageDrawable(mContext.getResources()
					.getDrawable(R.mipmap.orange));
			break;
		}
		return convertView;
	}

	/**
	 * Builds caching-only options, stores them in the options field, and returns them.
	 */
	private DisplayImageOptions getImageloderOptions() {

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.build();
		return options;

	}
	/**
	 * Rebuilt on each call. It shows default_head when the URI is empty or loading fails, and
	 * draws avatars with rounded corners of radius 100.
	 */
	private DisplayImageOptions getHeadloderOptions() {

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.default_head)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.default_head)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				 .displayer(new RoundedBitmapDisplayer(100))//设置成圆角图片
				.build();
		return options;

	}


	/**
	 * Holder shared by ITEM_LEFT and JQR_RIGHT rows, both built from left_msg_item.
	 */
	class LeftViewHolder {
		public LinearLayout lly;
		public TextView tvMsg, ask_describe;
		public ImageView ivHead;
		public ImageView image_view;
		public LinearLayout type_click;
		public FrameLayout frame_ly;

	}

	/**
	 * Holder for the user's own rows built from msg_item, with a separate top image for question
	 * and answer graphics.
	 */
	class RightViewHolder {
		public LinearLayout llyMy;
		public TextView tvMsgMy;
		public TextView ask_describe_my;
		public ImageView ivHeadMy;
		public ImageView image_view_my;
		public ImageView image_view_my_top;
		public LinearLayout type_click_my;
		public FrameLayout frame_ly_my;

	}
}
