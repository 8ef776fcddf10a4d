/*
 * Runs the guide screen: four drawable pages in a banner, plus a skip link and an enter button
 * that both lead to MainActivity. While the user scrolls, the page listener cross-fades skip into
 * enter across the last two pages. On creation the screen also starts location through
 * BaseApplication and subscribes to EventBus. The BDLocation delivered to location() triggers an
 * ad-list request and then stops location. Registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.ralrito.HXBTeacherEducation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.MainActivity;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.GetAdReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.StatusBarUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.view.banner.BGABanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideActivity extends Activity implements View.OnClickListener{


    private BGABanner mContentBanner;
    private TextView mSkipTv;
    private Button mEnterBtn;
    /**
     * Drawables for the guide pages, in display order; initBanner builds one page per entry.
     */
    int[] pics = {R.drawable.newperformance_img1, R.drawable.newperformance_img2 , R.drawable.newperformance_img3, R.drawable.newperformance_img4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        StatusBarUtil.setTranslucentForImageViewInFragment(this,0,null);

        initView();
        initBanner();
        setListener();
        BaseApplication.instance.startLocation();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds image-loader options that show shuffling_default when a URI is empty or loading
     * fails, and that cache results in memory and on disk.
     */
    public DisplayImageOptions getOption(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.shuffling_default)
                .showImageOnFail(R.mipmap.shuffling_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return options;
    }

    @Subscribe
    public void location(BDLocation event)
    {
        // Each location event sends the ad request, attaches the listeners again, and then stops
        // location updates through BaseApplication.
        getAdRequest(event);
        setListener();
        Log.e("--^_^--111>location1",event.getCity()+event.getDistrict());
        BaseApplication.instance.stopstartLocation();

    }

    private void initView() {
        mSkipTv = (TextView) findViewById(R.id.tv_guide_skip);

        mEnterBtn = (Button) findViewById(R.id.btn_guide_enter);

        mContentBanner = (BGABanner) findViewById(R.id.banner_guide_content);

    }
    private void setListener() {
        mSkipTv.setOnClickListener(this);
        mEnterBtn.setOnClickListener(this);

        mContentBanner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
            }
        });
        // With n pages, on page n-2 the enter button's alpha follows the scroll offset and skip
        // gets the remainder, and past the halfway point enter becomes visible and skip is hidden.
        // For example, with four pages at position 2, an offset of 0.3 gives enter 0.3 and skip
        // 0.7 with skip still shown, while 0.7 swaps them. Page n-1 shows only enter at full
        // alpha, and earlier pages show only skip.
        mContentBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == mContentBanner.getItemCount() - 2) {
                    ViewCompat.setAlpha(mEnterBtn, positionOffset);
                    ViewCompat.setAlpha(mSkipTv, 1 - positionOffset);
                    if (positionOffset > 0.5f) {
                        mEnterBtn.setVisibility(View.VISIBLE);
                        mSkipTv.setVisibility(View.GONE);
                    } else {
                        mEnterBtn.setVisibility(View.GONE);
                        mSkipTv.setVisibility(View.VISIBLE);
                    }
                } else if (position == mContentBanner.getItemCount() - 1) {
                    mSkipTv.setVisibility(View.GONE);
                    mEnterBtn.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(mEnterBtn, 1);
                } else {
                    mSkipTv.setVisibility(View.VISIBLE);
                    ViewCompat.setAlpha(mSkipTv, 1);
                    mEnterBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    public void initBanner() {
        // Over-scroll effects are turned off at the banner's first and last pages.
        mContentBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final List<View> views = new ArrayList<>();


        for (int i = 0; i < pics.length; i++) {
            views.add(getItemImageView(this, pics[i]));
        }
        mContentBanner.setData(views);
    }

    /**
     * Builds one banner page: a clickable ImageView showing the resource, center-cropped to fill
     * the page.
     */
    public ImageView getItemImageView(Context context,int id) {
        ImageView imageView = new ImageView(context);
        imageView.setClickable(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(id);

        return imageView;
    }

    private void getAdRequest(BDLocation location)
    {
        // The request carries the stored login token. Its body holds playPage "qdAdList" and, when
        // a location is present, its longitude and latitude as appLng and appLat.
        LoginRequest loginRequest = new LoginRequest(12, UniversalUtil.getInstance().getLoginToken(getApplicationContext()));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("playPage", "qdAdList");
        if (null != location) {
            jsonObject.put("appLng",location.getLongitude());
            jsonObject.put("appLat", location.getLatitude());
            Log.e("--^_^-->getAdRequest",location.getLongitude()+"--"+location.getLatitude());

        }
        loginRequest.userAdQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(this, loginRequest, GetAdReply.class, "/mobile/userAd/findAdList.do", new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {
            }

            @Override
            public void successRequest(AbstractReply reply) throws Exception {
                GetAdReply loginReply = (GetAdReply) reply;
                // A successful reply is not used further here. On a rejected reply the server
                // message is shown as a toast unless the return code is "5555", which stays
                // silent.
                if (loginReply.checkSuccess()) {
                } else {
                    if (!TextUtils.equals(loginReply.getReturnCode(), "5555")) {
                        UniversalUtil.getInstance().showToast(loginReply.getReturnMessage(), getApplicationContext());
                    }
                }
            }

            @Override
            public void failureRequest() {
                // Transport failures show the generic failurerequest string.
                UniversalUtil.getInstance().showToast(R.string.failurerequest, getApplicationContext());
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Skip and enter behave the same: they open MainActivity and finish, so pressing back from
        // the main screen does not return to the guide.
        if (view.getId() == R.id.btn_guide_enter || view.getId() == R.id.tv_guide_skip) {
            startActivity(new Intent(GuideActivity.this,MainActivity.class));
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate; without it EventBus would keep a
        // reference to the destroyed activity and go on delivering location events to it.
        EventBus.getDefault().unregister(this);
    }
}
