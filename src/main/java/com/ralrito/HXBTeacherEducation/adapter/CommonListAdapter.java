/*
 * Shows a list of editable text entries, each paired with a button that switches the entry between
 * viewing and editing. The entry's tag drives the state. "finish" means editing, with the button
 * reading 保存 (save) in orange; any other tag, including null, shows 修改 (edit) in blue. Pressing
 * the button while editing copies the trimmed text into the entry, sets its tag to "begin" and
 * writes the whole list through FileSaveModel.saveString; otherwise the press only switches the
 * entry to editing. After a click the keyboard is toggled and the cursor is moved to the end of
 * the text.
 */
package com.ralrito.HXBTeacherEducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.util.FileSaveModel;
import com.ralrito.HXBTeacherEducation.vo.CommonListVo;

import java.util.List;

public class CommonListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CommonListVo> mStrList;
	private Context mContext;
	public CommonListAdapter(Context mContext,List<CommonListVo> mStrList) {
		this.mContext=mContext;
		this.mInflater=LayoutInflater.from(mContext);
		this.mStrList = mStrList;
	}

	@Override
	public int getCount() {
		return mStrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null){
			view = mInflater.inflate(R.layout.common_item, null);
			viewHolder =new ViewHolder();
			viewHolder.content_tv =(EditText) view.findViewById(R.id.content_tv);
			viewHolder.alter_tv =(TextView) view.findViewById(R.id.alter_tv);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder )view.getTag();
		}

		final CommonListVo commonList=mStrList.get(position);
		viewHolder.content_tv.setText(commonList.getContent());
		// New listeners are attached on each bind, so a recycled row acts on the entry it now
		// shows rather than the one it was inflated for.
		viewHolder.alter_tv.setOnClickListener(new MyOnClickListener(position,viewHolder,commonList));
		viewHolder.content_tv.setOnClickListener(new MyOnClickListener(position,viewHolder,commonList));

		// The label and colour are set again on every bind because a recycled row would otherwise
		// keep the previous entry's state.
		if ("finish".equals(commonList.getTag())){
			viewHolder.alter_tv.setTextColor(Color.parseColor("#ff4800"));
			viewHolder.alter_tv.setText("保存");
		}else {
			viewHolder.alter_tv.setText("修改");
			viewHolder.alter_tv.setTextColor(Color.parseColor("#0181fb"));
		}
		return view;
	}

	class ViewHolder{
		EditText content_tv;
		TextView alter_tv;
	}

	/**
	 * Captures the row's holder and entry at bind time, so a click updates exactly that entry and
	 * its views.
	 */
	class MyOnClickListener implements View.OnClickListener {
		int position;
		ViewHolder viewHolder ;
		CommonListVo commonList ;
		MyOnClickListener(int position,ViewHolder viewHolder,CommonListVo commonList){
			this.position =position;
			this.viewHolder= viewHolder;
			this.commonList =commonList;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// A tap on the text field changes no state but still reaches the keyboard and
				// focus steps after the switch.
				case R.id.content_tv:
				break;
				case R.id.alter_tv:
					String tag= commonList.getTag();
					if ("finish".equals(tag)){
						commonList.setContent(viewHolder.content_tv.getText().toString().trim());
						commonList.setTag("begin");
						// The entire list is passed, so every entry is written with whatever
						// content it holds at this moment.
						FileSaveModel.saveString(mStrList);
						viewHolder.alter_tv.setText("修改");
						viewHolder.alter_tv.setTextColor(Color.parseColor("#0181fb"));
						break;
					}
					viewHolder.alter_tv.setTextColor(Color.parseColor("#ff4800"));
					viewHolder.alter_tv.setText("保存");
					commonList.setTag("finish");
					break;
				// Clicks from any other view return here and skip the keyboard and focus handling.
				default:
					return;
			}
			// The keyboard is toggled rather than forced open or closed, so the result depends on
			// whether it was already showing.
			InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			m.showSoftInput(viewHolder.alter_tv, InputMethodManager.SHOW_IMPLICIT);
			//方法2、3、4为内容末尾，光标获取焦点不弹出键盘处理的代码
			//2、获取焦点
			viewHolder.content_tv.setFocusable(true);
			viewHolder.content_tv.setFocusableInTouchMode(true);
			//3、光标获取焦点
			viewHolder.content_tv.requestFocus();
			//4、设置光标到文本框内容末尾
			Editable etext = viewHolder.content_tv.getText();
			Selection.setSelection(etext, etext.length());
		}
	}
}
