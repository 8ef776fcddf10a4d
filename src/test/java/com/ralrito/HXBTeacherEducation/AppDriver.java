package com.ralrito.HXBTeacherEducation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person and the Android host would under Robolectric: starts the package's
 * launcher activity, follows the activities the app starts, starts a TabActivity's current tab
 * the way the tab host would, and waits for the app's requests to the stand-in server.
 */
public final class AppDriver {

    /** The activities started here in the current test's application (Robolectric makes one per test). */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private static Application startedIn;

    private AppDriver() {
    }

    /** Starts the stand-in server and the launcher activity Android lists for this package. */
    public static Activity launch() {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent, null);
    }

    /** Creates, starts and shows the activity the intent names, as a child of parent when given. */
    public static Activity start(Intent intent, Activity parent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        closeEarlierTests();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        if (parent != null) {
            shadowOf(controller.get()).setParent(parent);
        }
        controller.setup();
        settle();
        return controller.get();
    }

    /**
     * Destroys what earlier tests left running: their screens would still get the app's EventBus
     * events (e.g. "refresh") and answer them with requests and toasts inside the current test.
     */
    private static void closeEarlierTests() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == startedIn) {
            return;
        }
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop();
                } catch (RuntimeException e) {
                    // already paused or stopped
                }
                try {
                    controller.destroy();
                } catch (RuntimeException e) {
                    // an earlier test's screen that cannot close cleanly here: leave it
                }
            }
        }
        started.clear();
        startedIn = app;
    }

    /** The next activity the app asked to start (from any screen), started; fails if there is none. */
    public static Activity next() {
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return start(intent, null);
    }

    /** A pass-through push message, broadcast to the app as Baidu push would, and what it started run. */
    public static void push(String messageString) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_string", messageString));
        settle();
    }

    /** Clicks the view with that id in the activity's window. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    /** Clicks, then starts and returns the activity the click opened. */
    public static Activity clickThrough(Activity activity, int id) {
        click(activity, id);
        return next();
    }

    /** Starts the current tab's activity of a TabActivity, as the tab host would. */
    public static Activity currentTab(TabActivity host) {
        Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertNotNull("the current tab has no activity", intent);
        return start(intent, host);
    }

    /**
     * Logs in on the login screen (LoginActivity) that opener has just opened: types phone and
     * password into its fields, taps its login button and, once it closes, hands its result back
     * to opener as Android would. Returns the login screen (finishing when the login was accepted).
     */
    public static Activity logIn(Activity opener, String phone, String password) {
        Activity login = next();
        ((TextView) login.findViewById(R.id.account)).setText(phone);
        ((TextView) login.findViewById(R.id.pass)).setText(password);
        click(login, R.id.login);
        if (login.isFinishing()) {
            returnResult(opener, login);
        }
        return login;
    }

    /** Launcher → guide "跳过" → MainActivity → its first tab, Home (QualityGoodsActivity), started. */
    public static Activity home() {
        Activity guide = launch();
        TabActivity main = (TabActivity) clickThrough(guide, R.id.tv_guide_skip);
        return currentTab(main);
    }

    /**
     * Logs in from Home the shortest way a person can: "my" → PersonalActivity → 登录 → LoginActivity.
     * Returns the personal page; Home stays usable afterwards.
     */
    public static Activity logInFromHome(Activity home, String phone, String password) {
        Activity personal = clickThrough(home, R.id.my);
        click(personal, R.id.btn_login);
        logIn(personal, phone, password);
        return personal;
    }

    /** Hands a finished activity's result to opener if opener started it for a result. */
    public static void returnResult(Activity opener, Activity finished) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(opener).getNextStartedActivityForResult()) != null) {
            if (started.intent.filterEquals(finished.getIntent())) {
                if (started.requestCode >= 0) {
                    shadowOf(opener).callOnActivityResult(started.requestCode,
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    settle();
                }
                return;
            }
        }
    }

    /**
     * Picks a picture the way a person would: taps the screen's picture button, chooses the album in
     * the app's chooser (bottom popup or dialog), answers the gallery with a small PNG file and
     * waits until the picker has handed the photo back to the screen.
     */
    public static void pickPicture(Activity screen, int buttonId) {
        click(screen, buttonId);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View album = popup != null && popup.isShowing() ? popup.getContentView().findViewById(R.id.btn_choose_video) : null;
        if (album == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("no picture chooser", dialog);
            album = dialog.findViewById(R.id.pickphoto);
        }
        album.performClick();
        final Activity picker = next();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        try {
            File file = File.createTempFile("pick", ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
    }

    /**
     * Runs what is due on the main thread until the app's background requests are over: AsyncTask's
     * serial executor (every execute() of the app) has nothing queued or running, and its pool is idle.
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!serialBusy() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                quiet++;
            } else {
                quiet = 0;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app's requests did not finish");
            }
            sleep();
        }
    }

    /** A task is queued in AsyncTask's serial executor or handed on and not yet finished. */
    private static boolean serialBusy() {
        Executor serial = AsyncTask.SERIAL_EXECUTOR;
        try {
            Field active = serial.getClass().getDeclaredField("mActive");
            Field tasks = serial.getClass().getDeclaredField("mTasks");
            active.setAccessible(true);
            tasks.setAccessible(true);
            synchronized (serial) {
                return active.get(serial) != null || !((Collection<?>) tasks.get(serial)).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits, running the main thread, until the condition holds (for work on the app's own threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
