/*
 * Switches a placeholder area and the real content view between four states: loading, network
 * retry, error message and no data. It is not a window; it only toggles visibility on the two
 * views passed to the constructor and on the child views found inside the placeholder. Each show
 * method makes the placeholder visible and hides the content, and hideLoadingView reverses that. A
 * retry tap is forwarded to the registered listener.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.R;

public class JumpPageDialog implements View.OnClickListener {

    private OnRetyrListener onRetyrListener;
    private LinearLayout jump_page_loading_ll;
    private ImageView jump_page_iv;
    private LinearLayout retry_ll;
    private Button retry_btn;
    private TextView msg_tv;
    private LinearLayout no_data_ll;

    private View contentView;

    private View jump_pageView;

    private AnimationDrawable animationDrawable;

    /**
     * jump_page must contain the loading, retry and no-data layouts, plus the image and message
     * views looked up below, or later calls fail on null.
     */
    public JumpPageDialog(View jump_page,View conentView) {


        jump_pageView = jump_page;
        contentView = conentView;

        jump_page_loading_ll = (LinearLayout) jump_page.findViewById(R.id.jump_page_loading_layout);
        jump_page_iv = (ImageView) jump_page.findViewById(R.id.jump_page);
        retry_ll = (LinearLayout) jump_page.findViewById(R.id.retry_layout);
        retry_btn = (Button) jump_page.findViewById(R.id.retry);
        retry_btn.setOnClickListener(this);
        msg_tv = (TextView) jump_page.findViewById(R.id.msg);
        no_data_ll = (LinearLayout) jump_page.findViewById(R.id.no_data_layout);
    }

    public void showLoadingView() {
        jump_pageView.setVisibility(View.VISIBLE);
        jump_page_loading_ll.setVisibility(View.VISIBLE);
        retry_ll.setVisibility(View.GONE);
        no_data_ll.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        // The image's drawable must be an AnimationDrawable. It is kept so that the other states
        // can stop the same animation.
        animationDrawable = (AnimationDrawable) jump_page_iv.getDrawable();
        animationDrawable.start();
    }

    public void hideLoadingView() {
        jump_pageView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // Guarded because hideLoadingView may run before any loading view was shown, when no
        // animation exists yet.
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    public void showRetryView() {
        jump_pageView.setVisibility(View.VISIBLE);

        jump_page_loading_ll.setVisibility(View.GONE);
        retry_ll.setVisibility(View.VISIBLE);
        msg_tv.setText("连接网络失败，请");
        retry_btn.setVisibility(View.VISIBLE);
        no_data_ll.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    /**
     * Reuses the retry layout to show msg but hides the button, so the user sees the error with no
     * way to retry from here.
     */
    public void showErrorView(String msg) {
        jump_pageView.setVisibility(View.VISIBLE);
        jump_page_loading_ll.setVisibility(View.GONE);
        retry_ll.setVisibility(View.VISIBLE);
        msg_tv.setText(msg);
        retry_btn.setVisibility(View.GONE);
        no_data_ll.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    public void showNoDataView() {
        jump_pageView.setVisibility(View.VISIBLE);
        jump_page_loading_ll.setVisibility(View.GONE);
        retry_ll.setVisibility(View.GONE);
        no_data_ll.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry) {
            // With no listener set, the tap does nothing.
            if(onRetyrListener!=null){
                onRetyrListener.onRetry();
            }
        }
    }

    public void setOnRetyrListener(OnRetyrListener onRetyrListener) {
        this.onRetyrListener = onRetyrListener;
    }

    public interface OnRetyrListener{
        public void onRetry();
    }
}
