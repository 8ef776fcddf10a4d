/*
 * Shows a list of saved CommonListVo text entries, read through FileSaveModel, with a footer row
 * for adding a new entry. Each added entry gets the tag "begin" and is appended to the list the
 * adapter shows, and the whole list is saved again at once. The back button and the hardware back
 * key both leave by the same path with the slide-out animation.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.BaseActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.CommonListAdapter;
import com.ralrito.HXBTeacherEducation.util.FileSaveModel;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.CommonListVo;

import java.util.ArrayList;
import java.util.List;

public class CommonListActivity extends BaseActivity {
    private EditText content_et;
    private TextView add_tv;
    private ImageView back;
    private List<CommonListVo> mStrList = new ArrayList<>();
    private CommonListAdapter mAdapter;
    private ListView listview;
    /**
     * 列表底部的添加栏View
     */
    private View addFooter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        StatusBarUtil.setColor(CommonListActivity.this,getResources().getColor(R.color.tab_top_bg),1);
        // The footer is inflated with no parent and added to the list, so it scrolls with the
        // entries; its EditText and button are looked up in the footer, not in the activity
        // layout.
        addFooter= LayoutInflater.from(this).inflate(R.layout.add_footer, null);
        content_et=(EditText)addFooter.findViewById(R.id.content_et);
        add_tv=(TextView)addFooter.findViewById(R.id.add_tv);
        back=(ImageView)findViewById(R.id.back);
        listview=(ListView)findViewById(R.id.listview);
        listview.addFooterView(addFooter);
        // The stored list replaces the empty one before the adapter receives it, so later adds go
        // to the list handed to the adapter and notifyDataSetChanged shows them.
        mStrList= FileSaveModel.readString();
        mAdapter=new CommonListAdapter(CommonListActivity.this,mStrList);
        listview.setAdapter(mAdapter);
        back.setOnClickListener(this);
        add_tv.setOnClickListener(this);
        // Result code 1001 is set at the start, so the caller receives it however this screen is
        // left.
        setResult(1001);

    }

    @Override
    public void onChildClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.add_tv:
                // Blank or space-only text is rejected with a toast; otherwise the trimmed text is
                // stored.
                if (!"".equals(content_et.getText().toString().trim())){
                    CommonListVo commonListVo=new CommonListVo();
                    commonListVo.setContent(content_et.getText().toString().trim());
                    commonListVo.setTag("begin");
                    mStrList.add(commonListVo);
                    mAdapter.notifyDataSetChanged();
                    // The list is saved after each add, so the file holds every entry up to this
                    // one.
                    FileSaveModel.saveString(mStrList);
                    content_et.getText().clear();
                }else{
                    UniversalUtil.getInstance().showToast("请输入文字",CommonListActivity.this);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the back button's handler so both use the same exit
            // animation; returning true stops the default back handling.
            onChildClick(back);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
