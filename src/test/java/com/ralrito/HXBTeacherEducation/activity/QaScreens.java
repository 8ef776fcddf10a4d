package com.ralrito.HXBTeacherEducation.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrito.HXBTeacherEducation.AppDriver;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.vo.UserTalkQueryVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the Q&A tests read off the chat and detail screens. */
final class QaScreens {

    static final String QUESTION = "这道方程题怎么解？2(x-3)=x+4";
    static final String ANSWER = "同学，已经帮你解答，请查看！";

    private QaScreens() {
    }

    /** Logs in on the login screen, then starts the screen (for screens nothing leads to). */
    static Activity loggedIn(String phone, Intent screen) {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = AppDriver.start(new Intent(app, LoginActivity.class), null);
        ((TextView) login.findViewById(R.id.account)).setText(phone);
        ((TextView) login.findViewById(R.id.pass)).setText("abc123");
        AppDriver.click(login, R.id.login);
        assertTrue(login.isFinishing());
        shadowOf(app).clearNextStartedActivities();
        return AppDriver.start(screen, null);
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** The chat messages a chat screen's list shows. */
    static List<UserTalkQueryVo> rows(Activity screen, int listId) {
        ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
        List<UserTalkQueryVo> rows = new ArrayList<UserTalkQueryVo>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof UserTalkQueryVo) {
                rows.add((UserTalkQueryVo) adapter.getItem(i));
            }
        }
        return rows;
    }

    static UserTalkQueryVo last(Activity chat) {
        List<UserTalkQueryVo> rows = rows(chat, R.id.lv_msg);
        return rows.get(rows.size() - 1);
    }

    /** The same screen opened again, loaded from the server. */
    static Activity reopen(Activity screen) {
        return AppDriver.start(screen.getIntent(), null);
    }

    /**
     * The seed student writes in a question's chat, straight over HTTP (the other party; setup only),
     * and gets back the message as the server lists it, ready to go out in a push.
     */
    static JSONArray studentSays(int questionId, String content) {
        JSONObject account = new JSONObject();
        account.put("account", "13800000002");
        account.put("pwd", "abc123");
        JSONObject login = new JSONObject();
        login.put("userAccQuery", account);
        String token = post("/mobile/userAcc/login.do", login, null).getString("loginToken");
        JSONObject talk = new JSONObject();
        talk.put("userQuestionId", questionId);
        talk.put("typeFlag", "1");
        talk.put("content", content);
        JSONObject add = new JSONObject();
        add.put("userTalk", talk);
        assertEquals("0000", post("/mobile/userTalk/add.do", add, token).getString("returnCode"));
        JSONObject query = new JSONObject();
        query.put("userQuestionId", questionId);
        JSONObject list = new JSONObject();
        list.put("userTalkQuery", query);
        JSONArray rows = post("/mobile/userTalk/findPageByQId.do", list, token).getJSONArray("userTalkList");
        JSONArray last = new JSONArray();
        last.add(rows.get(rows.size() - 1));
        return last;
    }

    private static JSONObject post(String path, JSONObject body, String token) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8090" + path).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                conn.setRequestProperty("Cookie", "JSESSIONID=" + token);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toJSONString().getBytes("UTF-8"));
            out.close();
            Scanner in = new Scanner(conn.getInputStream(), "UTF-8");
            try {
                return JSON.parseObject(in.useDelimiter("\\A").next());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
