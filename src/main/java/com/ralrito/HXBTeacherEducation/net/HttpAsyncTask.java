/*
 * Runs one HTTP exchange off the main thread and reports the outcome to a TaskCallBack on the main
 * thread. beforeTask fires in onPreExecute, doInBackground hands the request, reply class, url and
 * context to HttpClientUtil.getReplyFromService, and onPostExecute sends a null reply to
 * failureRequest and any other reply to successRequest. A session-failure code also clears the
 * stored login flag and starts the relogin screen first.
 */
package com.ralrito.HXBTeacherEducation.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrito.HXBTeacherEducation.activity.ReLoginActvity;
import com.ralrito.HXBTeacherEducation.util.HttpClientUtil;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;

public class HttpAsyncTask<K extends AbstractRequest, T extends AbstractReply> extends AsyncTask<Object, Void, AbstractReply> {

    private TaskCallBack callback;
    private K request;
    private Class<T> replyClass;
    private String url;

    private Context context;

    public HttpAsyncTask(TaskCallBack callback, K request, Class<T> replyClass, String url, Context context) {
        this.callback = callback;
        this.request = request;
        this.replyClass = replyClass;
        this.url = url;
        this.context = context;
    }



    @Override
    protected AbstractReply doInBackground(Object... params) {
        AbstractReply reply = HttpClientUtil.getReplyFromService(request, replyClass, url,context);
        return reply;
    }

    @Override
    protected void onPreExecute() {
        callback.beforeTask();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(AbstractReply reply) {
        try {

            // A null reply is the only path to failureRequest; replies with error return codes go
            // to successRequest, which must check the code itself.
            if (reply == null) {
                callback.failureRequest();
            } else {
                //session校验失败则标记为未登录并跳转到重新登录页面
                if(TextUtils.equals(reply.getReturnCode(),"5555")){
                    SharedPreferences userSp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
                    userSp.edit().putBoolean("islogin",false).apply();
                    // NEW_TASK: the context is often the application context.
                    context.startActivity(new Intent(context, ReLoginActvity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // successRequest still runs on the 5555 path, after the relogin activity has been
                // started, so callers see the session-failure reply too.
                callback.successRequest(reply);
            }
        } catch (Exception e) {
            // Exceptions thrown by successRequest stop here: they are logged, and failureRequest
            // is not called.
            UniversalUtil.getInstance().catchExceptionLog(e);
        }
        super.onPostExecute(reply);
    }

    /**
     * 回调接口
     */
    public interface TaskCallBack {

        /**
         * 发送请求之前需要做得事情
         */
        public void beforeTask();

        /**
         * 成功得到数据需要做得事情
         *
         * @throws Exception
         */
        public void successRequest(AbstractReply reply) throws Exception;

        /**
         * 失败
         */
        public void failureRequest();

    }
}
