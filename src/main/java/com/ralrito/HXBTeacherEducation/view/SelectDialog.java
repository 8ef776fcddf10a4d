package com.ralrito.HXBTeacherEducation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ralrito.HXBTeacherEducation.R;

/**
 * Dialog whose window is anchored by the given gravity and made opaque (alpha 1). Most
 * constructors stretch it to the full display width, and every constructor dims the content behind
 * it.
 */
public class SelectDialog extends Dialog {

	private Context context;

	private WindowManager.LayoutParams layoutParams;

	private DisplayMetrics dm;


	/**
	 *
	 * @param context
	 * 上下文对象 Activity
	 * @param contentView
	 * 布局view
	 * @param gravity
	 * 位置 中左右
	 *
	 */
	public SelectDialog(Activity context, View contentView, int gravity) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(contentView);
		// The window attributes are edited here and only take effect when setAttributes is called
		// below, so every field change has to come before that call.
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = gravity;
		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Uses the raw display width in pixels, so on a 1080-pixel-wide screen the dialog is 1080
		// pixels wide.
		layoutParams.width = dm.widthPixels;
		layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
		// 背景变暗
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 *
	 * @param context
	 * 上下文对象 Activity
	 * @param contentView
	 * 布局view
	 * @param gravity
	 * 位置 中左右
	 * @param anim
	 * 自定义动画 R.style.????
	 *
	 */
	public SelectDialog(Activity context, View contentView, int gravity, int anim) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(contentView);
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = gravity;
		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
		// anim must be a style resource holding window animations, not an animator resource.
		getWindow().setWindowAnimations(anim);
		// 背景变暗
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 *
	 * @param context
	 * 上下文对象 Activity
	 * @param contentView
	 * 布局view
	 * @param gravity
	 * 位置 中左右
	 * @param fullscreen
	 * 是否全屏，boolean类型
	 *
	 */
	public SelectDialog(Activity context, View contentView, int gravity, boolean fullscreen) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(contentView);
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = gravity;
		// When fullscreen is false the width stays whatever the dialog style and window already
		// give it.
		if (fullscreen) {
			dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			layoutParams.width = dm.widthPixels;
		}
		layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
		// 背景变暗
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	/**
	 *
	 * @param Style
	 * 自定义style名字 R.style.???
	 * @param context
	 * 上下文对象 Activity
	 * @param contentView
	 * 布局view
	 * @param gravity
	 * 位置 中左右
	 * @param fullscreen
	 * 是否全屏，boolean类型
	 *
	 */
	public SelectDialog(int Style, Activity context, View contentView, int gravity, boolean fullscreen) {
		// The caller's style replaces R.style.dialog, so its window settings come from that style
		// instead.
		super(context, Style);
		this.context = context;
		setContentView(contentView);
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = gravity;
		if (fullscreen) {
			dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			layoutParams.width = dm.widthPixels;
		}
		layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
		// 背景变暗
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * 和上面的差不多，但是可以设置背景变暗程度
	 * @param context
	 * 上下文对象 Activity
	 * @param contentView
	 * 布局view
	 * @param gravity
	 * 位置 中左右
	 * @param dimAmount
	 * 背景变暗程度（0~1）
	 *
	 */
	public SelectDialog(Activity context, View contentView, int gravity, float dimAmount) {
		super(context, R.style.dialog);
		setContentView(contentView);
		layoutParams = getWindow().getAttributes();
		layoutParams.gravity = gravity;
		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		layoutParams.width = dm.widthPixels;
		layoutParams.alpha = 1.0f;
		// Expected range is 0 (no dimming) to 1 (fully dark). It only shows because
		// FLAG_DIM_BEHIND is added below.
		layoutParams.dimAmount = dimAmount;
		getWindow().setAttributes(layoutParams);
		// 背景变暗
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	}
