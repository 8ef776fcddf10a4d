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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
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
     * The other party writes in a question's chat, straight over HTTP (setup only), and gets back
     * the message as the server lists it, ready to go out in a push.
     */
    static JSONArray says(String account, int questionId, String typeFlag, String content) {
        String token = VideoScreens.logIn(account).getString("loginToken");
        talk(token, questionId, typeFlag, content);
        JSONObject query = new JSONObject();
        query.put("userQuestionId", questionId);
        JSONObject list = new JSONObject();
        list.put("userTalkQuery", query);
        JSONArray rows = VideoScreens.post("/mobile/userTalk/findPageByQId.do", list, token).getJSONArray("userTalkList");
        JSONArray last = new JSONArray();
        last.add(rows.get(rows.size() - 1));
        return last;
    }

    /** A chat push (open_type 2, pkg_content 1) carrying the messages, broadcast as Baidu would. */
    static void push(JSONArray messages) {
        JSONObject message = new JSONObject();
        message.put("open_type", "2");
        message.put("pkg_content", "1");
        message.put("custom_content", messages);
        AppDriver.push(message.toJSONString());
    }

    /** The seed student asks n more questions and closes each (setup only), so the history has pages. */
    static void studentAsksAndCloses(int n) {
        String token = VideoScreens.logIn("13800000002").getString("loginToken");
        for (int i = 0; i < n; i++) {
            JSONObject question = new JSONObject();
            question.put("content", "补充问题" + i);
            JSONObject add = new JSONObject();
            add.put("userQuestion", question);
            talk(token, VideoScreens.post("/mobile/userQuestion/add.do", add, token)
                    .getJSONObject("userQuestion").getIntValue("id"), "5", "请评价");
        }
    }

    private static void talk(String token, int questionId, String typeFlag, String content) {
        JSONObject talk = new JSONObject();
        talk.put("userQuestionId", questionId);
        talk.put("typeFlag", typeFlag);
        talk.put("content", content);
        JSONObject add = new JSONObject();
        add.put("userTalk", talk);
        assertEquals("0000", VideoScreens.post("/mobile/userTalk/add.do", add, token).getString("returnCode"));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
