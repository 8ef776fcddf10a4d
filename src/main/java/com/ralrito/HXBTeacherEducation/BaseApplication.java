package com.ralrito.HXBTeacherEducation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.youku.player.YoukuPlayerConfiguration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the global instance, the image loader, the activity stack, the SMS
 * countdown shared by the registration screens, and the location client.
 */
public class BaseApplication extends Application {

    /** Set first thing in onCreate; requests read it while they are built. */
    public static BaseApplication instance;

    /** The registration countdown; null until the first code is sent. */
    public TimeCount mRegisterTimeCount;

    private final List<Activity> activityStack = new ArrayList<Activity>();

    private LocationClient mLocationClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        YoukuPlayerConfiguration.context = getApplicationContext();
        com.baseproject.utils.Profile.mContext = getApplicationContext();
        initImageLoader(this);
    }

    /**
     * Universal Image Loader setup, as the picker does it: threads at NORM_PRIORITY - 2, one decoded
     * size per image in memory, a 50 MB disk cache with MD5 file names, newest requests first.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public void addActivity2Stack(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivityFromStack(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Also called directly by the double-back exit: finishes every activity still on the stack.
     */
    @Override
    public void onTerminate() {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        super.onTerminate();
    }

    /**
     * Starts a new SMS countdown on the given button (cancelling a running one), remembered here so
     * it outlives the screen that started it.
     */
    public void setRegisterCountDown(long millisInFuture, long countDownInterval, Button button, int type, String phone) {
        if (mRegisterTimeCount != null) {
            mRegisterTimeCount.cancel();
        }
        mRegisterTimeCount = new TimeCount(millisInFuture, countDownInterval, button, type, phone);
        mRegisterTimeCount.onTick(millisInFuture);
        mRegisterTimeCount.start();
    }

    /**
     * Asks for one location. Each fix is stored as "User"/appLng and appLat and posted on EventBus
     * from the main thread, after the current message, so a subscriber that registers right after
     * this call still receives it.
     */
    public void startLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation location) {
                    if (location == null) {
                        return;
                    }
                    getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                            .putString("appLng", "" + location.getLongitude())
                            .putString("appLat", "" + location.getLatitude())
                            .apply();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(location);
                        }
                    });
                }
            });
        }
        mLocationClient.start();
    }

    public void stopstartLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * The SMS-code countdown. While it runs the button is locked and shows the seconds left. The
     * type (1 = registration) is only passed through by the callers.
     */
    public class TimeCount extends CountDownTimer {

        private Button button;
        private final String phone;
        private boolean finish;
        private long millisUntilFinished;

        public TimeCount(long millisInFuture, long countDownInterval, Button button, int type, String phone) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            this.phone = phone == null ? "" : phone;
            this.millisUntilFinished = millisInFuture;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isFinish() {
            return finish;
        }

        public long getMillisUntilFinished() {
            return millisUntilFinished;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.millisUntilFinished = millisUntilFinished;
            if (button != null) {
                button.setClickable(false);
                button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
                button.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void onFinish() {
            finish = true;
            millisUntilFinished = 0;
            if (button != null) {
                button.setClickable(true);
                button.setText("获取验证码");
                button.setTextColor(Color.parseColor("#0181fb"));
            }
        }
    }
}
