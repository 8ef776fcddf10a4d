/*
 * Presents a question prompt in a dialog sized to the full screen width and placed by the caller's
 * gravity. The caller passes a reply to showDialog, which stores it, fills in the grade label and
 * the points line, then shows the window. The details button later forwards that stored reply to
 * T_AnswerActivity and closes the dialog, so showDialog must run before the details button is
 * usable. The close icon only dismisses.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.activity.T_AnswerActivity;
import com.ralrito.HXBTeacherEducation.reply.TeacherReceiveReply;

public class AnswerQuestionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    public TeacherReceiveReply infos;
    private ImageView iv_close;
    private TextView tv_classname;
    private TextView tv_score;
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("分享");
    private WindowManager.LayoutParams layoutParams;
    private DisplayMetrics dm;


    public AnswerQuestionDialog(Activity context, int gravity) {
        super(context, R.style.dialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.customdialog_question, null);
        view.findViewById(R.id.btn_question_details).setOnClickListener(this);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_classname = (TextView) view.findViewById(R.id.tv_classname);
        tv_score = (TextView) view.findViewById(R.id.tv_score);

        iv_close.setOnClickListener(this);
        setContentView(view);

        layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = gravity;
        dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the activity's display in pixels, so a 1080-pixel-wide screen gives a
        // 1080-pixel dialog. Dimming and closing on an outside tap are set right after.
        layoutParams.width = dm.widthPixels;
        layoutParams.alpha = 1f;
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_question_details://详情
                Intent intent = new Intent(context, T_AnswerActivity.class);
                intent.putExtra("content", infos);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.fixed);
                dismiss();
                break;
            case R.id.iv_close://关闭
                dismiss();
                break;
        }
    }

    public void showDialog(TeacherReceiveReply info) {
        infos = info;
        tv_classname.setText(infos.userQuestion.userAcc.gradeCodeLabel);
        // With scoreNum 15 the line reads 抢答可获得15积分. A zero score writes the same text that the
        // concatenation would give.
        if(infos.userQuestion.scoreNum!=0){
            tv_score.setText("抢答可获得"+infos.userQuestion.scoreNum+"积分");
        }else {
            tv_score.setText("抢答可获得0积分");
        }
        show();
    }
}
