/*
 * Shows the inbox: messages fetched from the server are merged into the local database, and the
 * list is then rebuilt from the database, sorted newest first, with the unread count shown and
 * passed to the hosting MainActivity. The field list is the adapter's backing list, shared by the
 * list view, the swipe-delete menu, item clicks and readAll. queryRefresh only appends to it, so
 * callers that reload after the first load clear it first. Opening a message starts the detail
 * screen for a result, and a RESULT_OK reply triggers the same clear-and-reload.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BoxMessageAdapter;
import com.evladex.xz.renxing.gdongxl.entry.mes.BoxMessage;
import com.evladex.xz.renxing.gdongxl.entry.result.BoxMessageResult;
import com.evladex.xz.renxing.gdongxl.function.message.MessageDetailActivity;
import com.evladex.xz.renxing.gdongxl.function.message.entry.Message;
import com.evladex.xz.renxing.gdongxl.utils.DBHelper;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SlideInboxFragment extends Fragment implements BoxMessageAdapter.BoxMessageListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise a reply from the message detail
     * screen.
     */
    private static final int request_code_message = 1008;

    /**
     * Backing list for the adapter; list view positions index straight into it, so it must hold
     * exactly what is displayed.
     */
    private List<BoxMessage> list;
    private SwipeMenuListView listView;
    private TextView unreadTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_inbox, null);
        // initView must run before initData, because the network callback ends in queryRefresh,
        // which writes to list, listView and unreadTv.
        initView(view);
        initData();
        return view;
    }

    private void initView(View v) {
        list = new ArrayList<>();

        unreadTv = (TextView) v.findViewById(R.id.unreadTv);
        unreadTv.setOnClickListener(this);

        listView = (SwipeMenuListView) v.findViewById(R.id.listView1);
        // This first adapter shows the empty list until queryRefresh replaces it with a new
        // adapter over the same list instance.
        BoxMessageAdapter adapter = new BoxMessageAdapter(list, getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Every row gets exactly one swipe item, so index 0 in the menu click listener below
        // always means this delete item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                openItem.setWidth(XUtils.dp2Px(getActivity(),90));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes list directly, which holds only while list matches the rows the
                // adapter shows.
                BoxMessage mes = list.get(position);
                switch (index) {
                    case 0:
                        deleteMessage(mes);
                        break;
                }
            }
        });
    }

    private void initData(){
        // The request is asynchronous; parsed data goes to combineData on success, while a failure
        // does nothing and leaves the list as it was (empty on first load).
        ApiService.getMessage(getActivity(), new XHttpResponse(getActivity(),"获取最新消息") {
            @Override
            public void onServiceSuccess(String response) {
                BoxMessageResult result = GsonUtils.fromJson(response,BoxMessageResult.class);
                List<BoxMessage> data = result.getData();
                combineData(data);
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    /**
     * Inserts only server messages whose msgid is not already stored, then reloads even when data
     * is null. Example: the database holds ids 1 and 2 and the server sends 2 and 3, so only 3 is
     * inserted. Existing rows are never overwritten, which keeps their local read state.
     */
    private void combineData(List<BoxMessage> data){
        // The reply can arrive after the fragment has detached, when getActivity is null, so this
        // returns before touching the database or views.
        if (getActivity() == null) return;
        App app = (App) getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();

        List<BoxMessage> mesList = dbHelper.queryMessage();
        if (data != null){
            for (int i = 0; i < data.size(); i++) {
                BoxMessage mes = data.get(i);
                boolean isExist = false;
                for (int j = 0; j < mesList.size(); j++) {
                    BoxMessage boxMessage = mesList.get(j);
                    if (boxMessage.getMsgid() == mes.getMsgid()){
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    dbHelper.insertMessage(mes);
                }
            }

        }
        queryRefresh();
    }

    protected void deleteMessage(BoxMessage mes) {
        App app = (App) getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();
        dbHelper.deleteMessage(mes);
        // queryRefresh appends to list, so without this clear every remaining message would appear
        // twice.
        list.clear();
        queryRefresh();
    }

    /**
     * Reads all stored messages, appends them to list, sorts, binds a fresh adapter, and updates
     * both the unread label and the activity's badge.
     */
    private void queryRefresh(){
        App app = (App) getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();
        List<BoxMessage> mesList = dbHelper.queryMessage();
        XLog.i("执行插入操作后查询结果数量:" + mesList.size());
        list.addAll(mesList);
        // Descending by add time: if bm0 is earlier than bm1, date1.compareTo(date0) is positive,
        // so bm1 sorts first.
        Collections.sort(list, new Comparator<BoxMessage>() {
            @Override
            public int compare(BoxMessage bm0, BoxMessage bm1) {
                Date date0 = DateUtils.getWholeDate(bm0.getAddtime());
                Date date1 = DateUtils.getWholeDate(bm1.getAddtime());
                return date1.compareTo(date0); //按时间降序
            }
        });

        BoxMessageAdapter adapter = new BoxMessageAdapter(list, getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);


        // The unread count comes from the database rows just read, not from list, so it reflects
        // stored state.
        int i = 0;
        for (int j = 0; j < mesList.size(); j++) {
            BoxMessage message = mesList.get(j);
            if (!message.isRead()) i++;
        }
        unreadTv.setText("当前有" + i + "条未读信息");
        // Forwards the count to the hosting activity; the cast in refreshUnreadCount holds only
        // when the host is MainActivity.
        refreshUnreadCount(i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter state changes are received here but not acted on.
     */
    @Override
    public void onMessageStateChange(BoxMessage mes) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The inbox entry is serialized to a JSON tree and its msgid and addtime keys are renamed
        // before parsing as Message; all other fields keep their names. If a field was null, Gson
        // leaves it out, so remove returns null and the renamed key holds JSON null.
        BoxMessage mes = list.get(position);
        Intent intent = new Intent(getActivity(),MessageDetailActivity.class);
        // 详情页读的是公告消息Message（id、sendTime），收件箱消息按它的字段转过去
        JsonObject json = new Gson().toJsonTree(mes).getAsJsonObject();
        json.add("id", json.remove("msgid"));
        json.add("sendTime", json.remove("addtime"));
        intent.putExtra("mes", GsonUtils.fromJson(json.toString(), Message.class));
        startActivityForResult(intent,request_code_message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled detail screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case request_code_message:
                    list.clear();
                    queryRefresh();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收件箱");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收件箱");
    }

    /**
     * Marks every stored message as read and writes each one back, then shows the rows in database
     * query order, without the date sort that queryRefresh applies.
     */
    public void readAll() {
        App app = (App) getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();
        List<BoxMessage> mesList = dbHelper.queryMessage();
        int i;
        for (i = 0; i < mesList.size(); i++) {
            BoxMessage mes = mesList.get(i);
            mes.setIsread(1);
            dbHelper.updateMessage(mes);
        }
        list.clear();
        list.addAll(mesList);
        BoxMessageAdapter adapter = new BoxMessageAdapter(list, getActivity());
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // Counted over the rows just marked read; the badge is then sent a fixed 0.
        int num = 0;
        for (i = 0; i < list.size(); i++) {
            BoxMessage message = list.get(i);
            if (!message.isRead()) num++;
        }
        unreadTv.setText("当前有" + num + "条未读信息");
        refreshUnreadCount(0);
    }

    /**
     * getActivity is cast without a check, so this needs a MainActivity host and a non-null
     * activity.
     */
    private void refreshUnreadCount(int count){
        MainActivity activity = (MainActivity) getActivity();
        activity.mesCount(count);
    }

    @Override
    public void onClick(View v) {
        // The unread label is registered for clicks, but its case does nothing.
        switch (v.getId()){
            case R.id.unreadTv:
                break;
        }
    }

    /**
     * Sets isread to 0 on every stored message; it updates only the database and refreshes neither
     * list nor the unread count.
     */
    private void setAllUnread(){
        XLog.w("setAllUnread");
        App app = (App) getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();
        List<BoxMessage> mesList = dbHelper.queryMessage();
        for (int i = 0; i < mesList.size(); i++) {
            BoxMessage mes = mesList.get(i);
            mes.setIsread(0);
            dbHelper.updateMessage(mes);
        }
    }

}
