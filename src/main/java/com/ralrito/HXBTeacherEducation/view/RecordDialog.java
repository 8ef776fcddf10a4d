/*
 * Shows the record_dialog layout in a dialog as wide as the screen, placed by the caller's
 * gravity, dimming the window behind. Unlike the other dialogs here, tapping outside does not
 * close it, though the back key still can, since cancelable is left at its default. The
 * constructor wires no click handlers on the inflated view.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.ralrito.HXBTeacherEducation.R;

public class RecordDialog extends Dialog {
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("分享");
    private WindowManager.LayoutParams layoutParams;
    private DisplayMetrics dm;
    private Activity context;
    private String shareTitle = "111111";
    private String shareContent = "1111111";
    private String sharetargetUrl ="";
    private String qqAppId="YOUR_QQ_APP_ID";
    private String qqAppkey="YOUR_QQ_APP_KEY";
    private String WXAppId="YOUR_WX_APP_ID";
    private String WXappSecret="YOUR_WX_APP_SECRET";
    public RecordDialog(Activity context, int gravity) {
        super(context, R.style.dialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.record_dialog, null);
        setContentView(view);

        layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = gravity;
        dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The pixel width of the activity's display fills the full row, so a 720-pixel-wide screen
        // gives a width of 720.
        layoutParams.width = dm.widthPixels;
        layoutParams.alpha = 1f;
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(false);
    }
}
