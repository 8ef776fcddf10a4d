/*
 * A bottom-style dialog that shares a title, text and link from a ShareVo through the social SDK's
 * SHARE_MEDIA targets WEIXIN, WEIXIN_CIRCLE, SINA and QQ, then reports the share to the server.
 * The constructor copies the ShareVo, inflates four buttons, registers each platform's handler and
 * builds per-platform content, in that order. A tap posts the share; a completion code of 200
 * first builds a popup (filling popupWindow and tv_record), then sends the share record request.
 * When the server accepts it, the popup shows the returned message and, two seconds later, an exit
 * animation dismisses it.
 */
package com.ralrito.HXBTeacherEducation.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.AccEvaluateReply;
import com.ralrito.HXBTeacherEducation.request.AccEvaluateRequest;
import com.ralrito.HXBTeacherEducation.request.ShareVo;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

/**
 * 功能：不受activity干扰实现分享功能的对话框 <br>
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
  private WindowManager.LayoutParams layoutParams;
  private DisplayMetrics dm;
  private Activity context;
  /**
   * One SDK controller per dialog; every handler and content object below is attached to it, and
   * postShare reads them back.
   */
  private final UMSocialService mController = UMServiceFactory.getUMSocialService("分享");
  /**
   * Placeholder defaults; initShare overwrites all three URL, title and content fields in the
   * constructor before any content is built.
   */
  private String shareTitle = "111111";
  private String shareContent = "1111111";
  private String sharetargetUrl = "";
  private String qqAppId = "YOUR_QQ_APP_ID";
  private String qqAppkey = "YOUR_QQ_APP_KEY";
  private String WXAppId = "YOUR_WX_APP_ID";
  private String WXappSecret = "YOUR_WX_APP_SECRET";
  private View contentView;
  private PopupWindow popupWindow;
  private TextView tv_record;

  /**
   * Order matters: initShare must run before configPlatforms and setShareContent, because both
   * read shareTitle, shareContent and sharetargetUrl.
   */
  public ShareDialog(Activity context, int gravity, ShareVo shareVo) {
    super(context, R.style.dialog);
    this.context = context;
    initShare(shareVo);

    contentView = LayoutInflater.from(context).inflate(R.layout.share, null);
    contentView.findViewById(R.id.weixin).setOnClickListener(this);
    contentView.findViewById(R.id.circlefriends).setOnClickListener(this);
    contentView.findViewById(R.id.weibo).setOnClickListener(this);
    contentView.findViewById(R.id.qq).setOnClickListener(this);


    setContentView(contentView);
    layoutParams = getWindow().getAttributes();
    layoutParams.gravity = gravity;
    dm = new DisplayMetrics();
    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
    // The window spans the full display width in pixels, so gravity only places it vertically (for
    // example at the bottom).
    layoutParams.width = dm.widthPixels;
    layoutParams.alpha = 1.0f;
    getWindow().setAttributes(layoutParams);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    // The dialog closes only through a button or a back press, not by touching outside it.
    setCanceledOnTouchOutside(false);

    configPlatforms();
    setShareContent();
  }

  /**
   * Copies the fields without checking them, so a null shareVo throws here. Calling it after
   * construction changes no registered content, since setShareContent runs only in the
   * constructor.
   */
  public void initShare(ShareVo shareVo) {
    shareTitle = shareVo.title;
    shareContent = shareVo.content;
    sharetargetUrl = shareVo.url;
  }


  @Override
  public void onClick(View v) {
    // Ids other than the four buttons are ignored. Each case both shares and dismisses; only the
    // SINA case dismisses before posting.
    switch (v.getId()) {
      case R.id.weixin:
        performShare(SHARE_MEDIA.WEIXIN);
        this.dismiss();
        break;
      case R.id.circlefriends:
        performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        this.dismiss();
        break;
      case R.id.weibo:
        this.dismiss();
        performShare(SHARE_MEDIA.SINA);
        break;
      case R.id.qq:
        performShare(SHARE_MEDIA.QQ);
        this.dismiss();
        break;
    }
  }

  /**
   * The listener is the only feedback path: onStart just logs, and onComplete acts only on a
   * success code.
   */
  private void performShare(SHARE_MEDIA platform) {
    mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {

      @Override
      public void onStart() {
        Log.e("--^_^-->onComplete", platform + "----1-");
      }

      @Override
      public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        Log.e("--^_^-->onComplete", eCode + "-----");

        // Any code other than 200 is only logged, so no popup and no server request follow.
        if (eCode == 200) {
          // Must come before doToEvaluate: the request's reply callback uses popupWindow and
          // tv_record, which this call assigns.
          showPopupWindow();
          doToEvaluate();
        }
      }
    });
  }

  /**
   * Builds the popup but does not show it; showing waits for the server reply. The last
   * constructor argument makes it focusable.
   */
  private void showPopupWindow() {
    View contentView = LayoutInflater.from(context).inflate(R.layout.record_dialog, null);
    popupWindow = new PopupWindow(contentView,
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

    popupWindow.setTouchable(true);

    // Any touch on the popup closes it at once, and returning true consumes the event.
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        return true;
      }
    });
    // The server's message is written here later, in successRequest.
    tv_record = (TextView) contentView.findViewById(R.id.tv_record);

  }

  /**
   * Runs two independent 1000 ms animations on the same view: alpha fades 1 to 0 and translationY
   * rises 0 to -200 px. Only the translation animator has a listener, and it dismisses the popup
   * when it ends or is cancelled.
   */
  public void setOutTextview(final View view) {
    ObjectAnimator animator;
    animator = ObjectAnimator.ofFloat(view, "translationY", 0, -200);
    ObjectAnimator.ofFloat(view, "alpha", 1f, 0).setDuration(1000).start();
    animator.setDuration(1000).start();
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        popupWindow.dismiss();

      }

      @Override
      public void onAnimationCancel(Animator animation) {
        popupWindow.dismiss();

      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  /**
   * Fades and stretches the view in horizontally, then chains into setOutTextview. Timeline: a
   * 2000 ms delay, a 2000 ms animation, a 1000 ms pause, then a 1000 ms exit, so the popup closes
   * about 6000 ms after the call.
   */
  public void setInTextview(final View view) {

    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);

    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX);
    objectAnimator.setDuration(2000);
    objectAnimator.setStartDelay(2000);
    // A tension of 3 makes alpha and scaleX dip below 0 at the start and pass 1 before settling.
    objectAnimator.setInterpolator(new AnticipateOvershootInterpolator(3f));
    objectAnimator.start();
    // Adding the listener after start still catches onAnimationStart, because the 2000 ms start
    // delay has not elapsed yet.
    objectAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Makes a view that begins hidden visible just as its fade-in starts.
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            setOutTextview(view);
          }
        }, 1000);

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  /**
   * @Title: setShareContent
   * @Description: 设置分享内容
   */
  private void setShareContent() {
    // 设置新浪微博SSO授权
    mController.getConfig().setSsoHandler(new SinaSsoHandler());
    // 添加 qZone
    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, qqAppId, qqAppkey);
    qZoneSsoHandler.addToSocialSDK();
    // The generic share text is empty; each platform below gets its own content object carrying
    // the title, text, link and image.
    mController.setShareContent("");
    // 设置微信分享内容
    WeiXinShareContent weixinContent = new WeiXinShareContent();
    // Every platform's image is the app launcher icon.
    UMImage wxUrlImage = new UMImage(context, R.mipmap.ic_launcher);
    weixinContent.setShareContent(shareContent);
    weixinContent.setTitle(shareTitle);
    weixinContent.setTargetUrl(sharetargetUrl);
    weixinContent.setShareMedia(wxUrlImage);
    mController.setShareMedia(weixinContent);
    // 设置微信朋友圈分享内容
    CircleShareContent circleMedia = new CircleShareContent();
    UMImage circleUrlImage = new UMImage(context, R.mipmap.ic_launcher);
    circleMedia.setShareContent(shareContent);
    circleMedia.setTitle(shareTitle);
    circleMedia.setTargetUrl(sharetargetUrl);
    circleMedia.setShareMedia(circleUrlImage);
    mController.setShareMedia(circleMedia);
    // 设置新浪微博分享内容
    SinaShareContent sinaContent = new SinaShareContent();
    UMImage sinaUrlImage = new UMImage(context, R.mipmap.ic_launcher);
    sinaContent.setShareImage(sinaUrlImage);
    // The SINA content embeds the link in the text, for example content "abc" with url "u" gives
    // "abc【u】". It sets no title.
    sinaContent.setShareContent(shareContent + "【" + sharetargetUrl + "】");
    sinaContent.setTargetUrl(sharetargetUrl);
    mController.setShareMedia(sinaContent);
    // 设置qq分享内容
    QQShareContent qqShareContent = new QQShareContent();
    UMImage qqUrlImage = new UMImage(context, R.mipmap.ic_launcher);
    qqShareContent.setShareContent(shareContent);
    qqShareContent.setTitle(shareTitle);
    qqShareContent.setTargetUrl(sharetargetUrl);
    qqShareContent.setShareMedia(qqUrlImage);
    mController.setShareMedia(qqShareContent);
    // 设置qq空间分享内容
    QZoneShareContent qzone = new QZoneShareContent();
    UMImage qzoneUrlImage = new UMImage(context, R.mipmap.ic_launcher);
    qzone.setShareContent(shareContent);
    qzone.setTitle(shareTitle);
    qzone.setTargetUrl(sharetargetUrl);
    qzone.setShareMedia(qzoneUrlImage);
    mController.setShareMedia(qzone);

  }

  /**
   * Registers the SSO handlers that postShare needs for each platform. This must run after
   * initShare, because the QQ handler takes the target URL.
   */
  private void configPlatforms() {
    // 设置新浪微博SSO授权
    mController.getConfig().setSsoHandler(new SinaSsoHandler());
    // 添加QQ平台
    addQQQZonePlatform();
    // 添加微信和微信朋友圈平台
    addWXPlatform();
  }

  /**
   * @Title: addQQQZonePlatform
   * @Description: qq分享
   */
  private void addQQQZonePlatform() {
    // 添加QQ支持
    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, qqAppId, qqAppkey);
    // The QQ handler gets the link directly, in addition to the link in QQShareContent.
    qqSsoHandler.setTargetUrl(sharetargetUrl);
    qqSsoHandler.addToSocialSDK();
  }

  /**
   * @Title: addWXPlatform
   * @Description: 微信分享
   */
  private void addWXPlatform() {
    // 添加微信平台
    UMWXHandler wxHandler = new UMWXHandler(context, WXAppId, WXappSecret);
    wxHandler.showCompressToast(false);
    wxHandler.addToSocialSDK();
    // 支持微信朋友圈
    UMWXHandler wxCircleHandler = new UMWXHandler(context, WXAppId, WXappSecret);
    wxCircleHandler.showCompressToast(false);
    // Two handlers share the same app id and secret; this flag makes the second one serve
    // WEIXIN_CIRCLE rather than WEIXIN.
    wxCircleHandler.setToCircle(true);
    wxCircleHandler.addToSocialSDK();
  }

  /**
   * A Dialog receives no activity results, so the hosting Activity has to forward its
   * onActivityResult arguments here for SSO login to finish. The handler is looked up by request
   * code, and results with no matching handler are ignored.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    /** 使用SSO授权必须添加如下代码 */
    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    if (ssoHandler != null) {
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

  }


  private void doToEvaluate() {
    AccEvaluateRequest talkRequest;
    // The request carries the constant 12 and the stored login token of the current user.
    talkRequest = new AccEvaluateRequest(12, UniversalUtil.getInstance().getLoginToken(context));
    HttpRequest httpRequest = new HttpRequest();
    httpRequest.sendRequest(context, talkRequest, AccEvaluateReply.class, "/mobile/userAcc/shareInfo.do",
            new HttpAsyncTask.TaskCallBack() {

              @Override
              public void beforeTask() {

              }

              @Override
              public void successRequest(AbstractReply reply) throws Exception {
                // The reply is cast to AccEvaluateReply, the class passed to sendRequest.
                AccEvaluateReply talkReply = (AccEvaluateReply) reply;
                // contentView here is the dialog's field, not the layout inflated in
                // showPopupWindow. The popup is centred over the activity's window, and after 2000 ms that field is
                // animated out, which then dismisses the popup.
                if (talkReply.checkSuccess()) {
                  // The popup text is the server's own return message.
                  tv_record.setText(talkReply.getReturnMessage());
                  // The popup is centred with zero offset over the whole activity window.
                  popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                  Handler mHandler = new Handler();
                  mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      setOutTextview(contentView);
                    }
                  }, 2000);

                } else if (!TextUtils.equals(talkReply.getReturnCode(), "5555")) {
                  UniversalUtil.getInstance().showToast(talkReply.getReturnMessage(), context);

                }
              }

              @Override
              public void failureRequest() {
                // Called when the request itself fails rather than returning a reply; the user
                // sees a fixed failure string.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, context);

              }
            });
  }

}
