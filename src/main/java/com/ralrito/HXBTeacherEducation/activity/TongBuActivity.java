/*
 * Shows a VideoDetailsFragment in fr_contain, configured with type "2", the title "同步教材" and the
 * logged-in user's grade code. A title bar sits above it, and its buttons close the screen or open
 * the search and history screens.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.fragment.VideoDetailsFragment;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

public class TongBuActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout activitytongbu;
    private FrameLayout frcontain;
    private RelativeLayout titlelayout;
    private ImageButton ivserch;
    private ImageButton ibhistory;
    private TextView tvtitle;
    private ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_bu);
        activitytongbu = (LinearLayout) findViewById(R.id.activity_tong_bu);
        frcontain = (FrameLayout) findViewById(R.id.fr_contain);
        titlelayout = (RelativeLayout) findViewById(R.id.titlelayout);
        ivserch = (ImageButton) findViewById(R.id.iv_serch);
        ibhistory = (ImageButton) findViewById(R.id.ib_history);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        back = (ImageButton) findViewById(R.id.back);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The stored user string is parsed into an AccountVo; when that yields null, the grade
        // argument is simply left out of the bundle.
        AccountVo accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class, UniversalUtil.getInstance().getUser(this));
        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        bundle.putString("title", "同步教材");
        if (accountVo != null) {
            bundle.putString("grade", accountVo.gradeCode);
        }
        VideoDetailsFragment demoFragment = new VideoDetailsFragment();
        demoFragment.setArguments(bundle);
        // On recreation the fragment manager restores the fragment added earlier, so adding only
        // on a fresh start avoids a second copy in fr_contain; the fragment built above is then
        // discarded.
        if (savedInstanceState == null) {
            transaction.add(R.id.fr_contain, demoFragment);
            transaction.commit();
        }

        back.setOnClickListener(this);
        ivserch.setOnClickListener(this);
        ibhistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
        finish();
        // Leaving uses the fixed/slide-left-exit pair, the reverse of the slide-in used when
        // opening search or history below.
        overridePendingTransition(R.anim.fixed, R.anim.slide_left_exit);
                break;
            case R.id.iv_serch:
                // Search and history open sliding in from the right over a fixed background, with
                // no extras passed.
                startActivity(new Intent(TongBuActivity.this, SearchVideoActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;
            case R.id.ib_history:
                startActivity(new Intent(TongBuActivity.this, RecordActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                break;

        }
    }
}
