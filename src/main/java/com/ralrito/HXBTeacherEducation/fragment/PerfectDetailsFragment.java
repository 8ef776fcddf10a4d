/*
 * Shows two lists of knowledge entries for one grade: a 上册 "top" list and a 下册 "bottom" list. The
 * grade comes from the "pageType" argument (0–3) and the user's gradeCode, and tapping an entry
 * returns it to the hosting activity. onViewCreated derives the school type and builds the lists
 * and their listeners. onResume and every String bus event call getupLoadList, which refills both
 * lists from the SharedPreferences file "knowledge"+pageType and then sends two server requests
 * whose replies append to the lists. loadGeneration makes replies from an earlier reload be
 * ignored.
 */
package com.ralrito.HXBTeacherEducation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralrito.HXBTeacherEducation.BaseApplication;
import com.ralrito.HXBTeacherEducation.BaseFragment;
import com.ralrito.HXBTeacherEducation.R;
import com.ralrito.HXBTeacherEducation.adapter.PerfectAdapter;
import com.ralrito.HXBTeacherEducation.net.AbstractReply;
import com.ralrito.HXBTeacherEducation.net.HttpAsyncTask;
import com.ralrito.HXBTeacherEducation.net.HttpRequest;
import com.ralrito.HXBTeacherEducation.reply.KnowledgeReply;
import com.ralrito.HXBTeacherEducation.request.LoginRequest;
import com.ralrito.HXBTeacherEducation.util.UniversalUtil;
import com.ralrito.HXBTeacherEducation.vo.AccountVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PerfectDetailsFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Assigned in onAttach by casting the context, so the host must be an Activity; the click
     * handlers use it to set the result and finish.
     */
    private Activity myParent;
    private PerfectAdapter topAdapter,bottomAdapter;
    private ListView listviewtop,listviewbottom;
    private ImageView ivarrow,ivarrow1;
    /**
     * Written as a side effect of doRequest and read later to build the click labels.
     */
    private String grade;
    private AccountVo accountVo;
    private String schoolType;
    /**
     * The "101" default is replaced in onViewCreated by the first character of the user's
     * gradeCode.
     */
    String gradeType = "101";
    List<KnowledgeReply.SysCodesListEntity> topList,bottomList;
    /**
     * Raised on each reload; each request captures the value current when it was sent and compares
     * it when the reply arrives.
     */
    private int loadGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so a recreated view finds it registered. Any
        // String posted on the bus triggers a reload.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_perfect_video_details, null);
    }

    @Override
    protected void lazyLoad() {

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myParent = (Activity)context;
    }

    public void getupLoadList(){
        // Raised before anything else, so replies to requests from the previous call already fail
        // the generation check.
        loadGeneration++;
        // Cleared in place because the adapters hold these same list objects, so
        // notifyDataSetChanged below shows the refilled content.
        topList.clear();
        bottomList.clear();
        // The file name is "knowledge0" to "knowledge3" depending on pageType, and mode 0 is
        // MODE_PRIVATE.
        SharedPreferences sharedPre = getContext().getSharedPreferences("knowledge" + getArguments().getInt("pageType"), 0);
        Log.e("--^_^-->getupLoadList",sharedPre.getString("top", ""));

        // Only the keys "top" and "bottom" are used. Each value is a comma-separated list of
        // names, so "A,B" yields two entries named A and B. An empty stored string still splits
        // into one entry with an empty name.
        for (Map.Entry<String, ?> entry : sharedPre.getAll().entrySet())
        {
            if(entry.getKey().equals("top")){
                String[] top = entry.getValue().toString().split(",");
                for (int i = 0; i < top.length; i++)
                {
                    Log.e("--^_^-->getupLoadList",i+top[i]);
                    // SysCodesListEntity is an inner class, so a throwaway KnowledgeReply is built
                    // just to create it; only name is set.
                    KnowledgeReply.SysCodesListEntity sysCodesListEntity = new KnowledgeReply().new SysCodesListEntity();
                    sysCodesListEntity.name = top[i];
                    topList.add(sysCodesListEntity);
                }
            }
            if(entry.getKey().equals("bottom")){
                String[] bottom = entry.getValue().toString().split(",");
                for (int i = 0; i < bottom.length; i++)
                {
                    KnowledgeReply.SysCodesListEntity sysCodesListEntity1 = new KnowledgeReply().new SysCodesListEntity();
                    sysCodesListEntity1.name = bottom[i];
                    bottomList.add(sysCodesListEntity1);
                }
            }
        }
        // The adapters stay null until the first successful reply creates them.
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
        if (bottomAdapter != null) {
            bottomAdapter.notifyDataSetChanged();
        }
        // Top uses book type "10" and bottom uses "11". The two replies may arrive in either
        // order, and each touches only its own list.
        doRequest("10");
        doRequest("11");
    }

    @Subscribe
    public void onEventMainThread (String information){
        getupLoadList();
    }
    /**
     * 初始化布局与数据
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountVo = UniversalUtil.getInstance().string2Bean(AccountVo.class,UniversalUtil.getInstance().getUser(getContext()));
        // The first character of gradeCode picks the school type: "1" → 小学, "2" → 初中, "3" → 高中.
        // Any other value leaves schoolType null, and labels then start with "null". An empty
        // gradeCode makes substring throw.
        gradeType = accountVo.gradeCode.substring(0,1);
        Log.e("--^_^-->onViewCreated", gradeType);
        if (gradeType.equals("1")){
            schoolType= "小学";
        }
        if (gradeType.equals("2")){
            schoolType= "初中";
        }
        if (gradeType.equals("3")){
            schoolType= "高中";
        }
        //初始化上下册数据列表
        bottomList = new ArrayList<>();
        topList = new ArrayList<>();
        //定义布局
        listviewbottom = (ListView) getView().findViewById(R.id.listview_bottom);
        ivarrow1 = (ImageView) getView().findViewById(R.id.iv_arrow1);
        listviewtop = (ListView) getView().findViewById(R.id.listview_top);
        ivarrow = (ImageView) getView().findViewById(R.id.iv_arrow);
        listviewtop.setSelector(R.color.transparent);
        listviewbottom.setSelector(R.color.transparent);
        //适配数据
        listviewbottom.setAdapter(bottomAdapter);
        listviewtop.setAdapter(topAdapter);
        // 为list添加事件
        setLinster();
    }

    @Override
    public void onResume(){
        super.onResume();
        getupLoadList();
    }
    /**
     * 为List添加事件
     */
    private void setLinster() {
        // Both listeners share one Intent, so each click overwrites the "entity" and "info"
        // extras.
        final Intent intent = new Intent();
        listviewbottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                intent.putExtra("entity",bottomList.get(i-1));
                // Example: schoolType 初中, grade 一年级 and entry name X give "初中一年级下册-X".
                intent.putExtra("info",schoolType+ grade +"下册-"+ bottomList.get(i-1).name);
                // Result code 1001 reaches the host before finish(), so the caller receives the
                // entity and label together.
                myParent.setResult(1001,intent);
                if(bottomList.size()>i-1) {
                    EventBus.getDefault().post(bottomList.get(i - 1));
                }else{
                    EventBus.getDefault().post(bottomList.get(bottomList.size() - 1));
                    EventBus.getDefault().post("parent");
                }
                myParent.finish();
                myParent.overridePendingTransition(R.anim.fixed,R.anim.slide_left_exit);
            }
        });
        listviewtop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                intent.putExtra("entity",topList.get(i - 1));
                intent.putExtra("info",schoolType+ grade +"上册-"+ topList.get(i-1).name);
                myParent.setResult(1001,intent);
                if(topList.size()>i-1) {
                    EventBus.getDefault().post(topList.get(i - 1));
                }else{
                    EventBus.getDefault().post(topList.get(topList.size() - 1));
                    EventBus.getDefault().post("parent");
                }
                myParent.finish();
                myParent.overridePendingTransition(R.anim.fixed,R.anim.slide_left_exit);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * The request code joins a prefix, the grade digit and bookType. For gradeType "1", pageType 0
     * and bookType "10" it is "101310" with grade 三年级. For gradeType "2", pageType 1 and bookType
     * "10" it is "102210" with grade 二年级. Primary school covers grades three to six; other schools
     * cover grades one to four. A pageType outside 0–3 adds no code and leaves grade unchanged.
     */
    private void doRequest(final String bookType) {
        final int generation = loadGeneration;
        LoginRequest talkQueryRequest = new LoginRequest(
                12,UniversalUtil.getInstance().getLoginToken(getContext()));
        JSONObject jsonObject = new JSONObject();
        switch (getArguments().getInt("pageType")){
            case 0:{
                    if (gradeType.equals("1")){
                        jsonObject.put("code", "1013" + bookType);
                        grade = "三年级";
                    }else {
                        jsonObject.put("code", "10" + gradeType + "1"+bookType);
                        grade = "一年级";
                    }
                    break;
                }
            case 1:{
            if (gradeType.equals("1")){
                jsonObject.put("code", "1014" + bookType);
                grade = "四年级";
            }else {
                jsonObject.put("code", "10" + gradeType + "2"+bookType);
                grade = "二年级";
            }
            break;
        }
            case 2:{
            if (gradeType.equals("1")){
                jsonObject.put("code", "1015" + bookType);
                grade = "五年级";
            }else {
                jsonObject.put("code", "10" + gradeType + "3"+bookType);
                grade = "三年级";
            }
            break;
        }
            case 3:{
                if (gradeType.equals("1")){
                    jsonObject.put("code", "1016" + bookType);
                    grade = "六年级";
                }else {
                    jsonObject.put("code", "10" + gradeType + "4"+bookType);
                    grade = "四年级";
                }
                break;
            }
        }
        jsonObject.put("type", "1001");
        talkQueryRequest.sysCodesQuery = jsonObject;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.sendRequest(getContext(), talkQueryRequest, KnowledgeReply.class, "/mobile/sysCodes/findListChildren.do",
                new HttpAsyncTask.TaskCallBack() {
                    @Override
                    public void beforeTask() {

                    }
                    @Override
                    public void successRequest(AbstractReply abstractReply) {
                        // A reply whose captured generation no longer matches belongs to a
                        // superseded reload, so it is dropped and does not add duplicate rows.
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (abstractReply.checkSuccess()) {
                            KnowledgeReply knowledges = (KnowledgeReply) abstractReply;
                            if(bookType.equals("10")) {
                                // Server entries are appended after any stored ones, and a new
                                // adapter wraps the same list each time.
                                topList.addAll(knowledges.sysCodesList);
                                topAdapter = new PerfectAdapter(getContext(), topList, true,getArguments().getInt("pageType"));
                                Log.e("--^_^-->successRequest上",getArguments().getInt("pageType")+"--"+topList.size());
                                listviewtop.setAdapter(topAdapter);
                            }else {
                                bottomList.addAll(knowledges.sysCodesList);
                                bottomAdapter = new PerfectAdapter(getContext(), bottomList, false,getArguments().getInt("pageType"));
                                Log.e("--^_^-->successRequest下",getArguments().getInt("pageType")+"--"+bottomList.size());
                                listviewbottom.setAdapter(bottomAdapter);
                            }
                        }else{
                            // A failed reply shows the server's message unless the return code is
                            // "5555", which shows nothing.
                            if (!TextUtils.equals(abstractReply.getReturnCode(), "5555")) {
                                UniversalUtil.getInstance().showToast(abstractReply.getReturnMessage(), getContext());
                            }
                        }
                    }

                    @Override
                    public void failureRequest() {
                        // Uses the application context rather than getContext(), and runs whatever
                        // the load generation is.
                        UniversalUtil.getInstance().showToast(R.string.failurerequest, BaseApplication.instance.getApplicationContext());
                    }
                });
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
