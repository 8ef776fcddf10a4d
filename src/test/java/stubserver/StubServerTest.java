package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** Rules of the stand-in backend that every screen rests on: sessions, guests, SMS codes. */
public class StubServerTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        StubServer.reset();
    }

    static JSONObject post(String path, String token, String body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:8090" + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        if (token != null) con.setRequestProperty("Cookie", "JSESSIONID=" + token);
        try (OutputStream os = con.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(StubServer.readAll(con.getInputStream()), StandardCharsets.UTF_8));
    }

    static String login(String account, String pwd) throws Exception {
        JSONObject r = post("/mobile/userAcc/login.do", null, "{\"userAccQuery\":{\"account\":\"" + account + "\",\"pwd\":\"" + pwd + "\"}}");
        assertEquals("0000", r.getString("returnCode"));
        return r.getString("loginToken");
    }

    @Test
    public void guestPagesNeverAnswer5555AndLoginPagesTellGuestsFromStaleSessions() throws Exception {
        String[] guestPages = {"/mobile/userAd/findAdList.do", "/mobile/userVoid/referrerPageListByMain.do",
                "/mobile/userCompetitionQuestion/findPageList.do", "/mobile/userVideoComment/findPageList.do",
                "/mobile/userAcc/findDetail.do", "/mobile/userAcc/openApp.do", "/mobile/appDevice/modify.do",
                "/mobile/userAcc/findDetailBySession.do"};
        for (String p : guestPages) {
            assertNotEquals(p, "5555", post(p, null, "{\"loginToken\":\"\",\"userAccQuery\":{\"id\":1}}").getString("returnCode"));
        }
        assertEquals("0000", post("/mobile/userVoid/getVoidBySnMi.do", "stale", "{\"userVoidQuery\":{\"videoSnMi\":\"mi101\"}}").getString("returnCode"));
        assertEquals("6666", post("/mobile/userAcc/findDetailBySession.do", null, "{}").getString("returnCode"));
        assertEquals("5555", post("/mobile/userAcc/findDetailBySession.do", "stale", "{}").getString("returnCode"));
        // the token is taken from the body too, and echoed back
        String token = login("13800000001", "abc123");
        JSONObject me = post("/mobile/userAcc/findDetailBySession.do", null, "{\"loginToken\":\"" + token + "\"}");
        assertEquals("0000", me.getString("returnCode"));
        assertEquals(token, me.getString("loginToken"));
        assertEquals("13800000001", me.getJSONObject("bean").getString("account"));
    }

    @Test
    public void registrationNeedsTheSmsCodeOnce() throws Exception {
        String m = "13912345678";
        assertEquals("0000", post("/mobile/smsCode/send.do", null, "{\"smsCode\":{\"mobile\":\"" + m + "\"}}").getString("returnCode"));
        String code = StubServer.smsCode(m);
        assertNotNull(code);
        String reg = "{\"userAcc\":{\"account\":\"" + m + "\",\"pwd\":\"abc1234\",\"gradeCode\":\"22\",\"inviteParentNum\":\"100001\",\"smsCode\":\"%s\"}}";
        assertEquals("0001", post("/mobile/userAcc/register.do", null, String.format(reg, "x" + code)).getString("returnCode"));
        assertEquals("0000", post("/mobile/userAcc/register.do", null, String.format(reg, code)).getString("returnCode"));
        assertNotEquals("0000", post("/mobile/userAcc/register.do", null, String.format(reg, code)).getString("returnCode"));
        login(m, "abc1234");
    }
}
