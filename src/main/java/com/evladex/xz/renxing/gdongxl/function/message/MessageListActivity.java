/*
 * Shows the user's messages in a paged pull-to-refresh list, asking for MESSAGE_PAGE_COUNT
 * messages per request and appending each page to one list shared with the adapter. curPage counts
 * the pages requested so far, and totalPage comes from the latest response. initData stops once
 * curPage reaches totalPage, and onRefresh resets both before fetching page 1 again. Tapping an
 * item opens MessageDetailActivity with request code 1014, and a RESULT_OK return marks that
 * message read locally.
 */
package com.evladex.xz.renxing.gdongxl.function.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.message.entry.Message;
import com.evladex.xz.renxing.gdongxl.function.message.entry.MessageData;
import com.evladex.xz.renxing.gdongxl.function.message.entry.MessageListResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 消息列表
 * */
public class MessageListActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {


    /**
     * 标题
     */
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    /**
     * 无资料时显示的空
     */
    @ViewInject(R.id.promptTv)
    private TextView promptTv;
    /**
     * 列表
     */
    @ViewInject(R.id.listView)
    private XListView listView;

    /**
     * 列表
     */
    private List<Message> list;
    /**
     * 适配器
     */
    private MessageAdapter adapter;
    /**
     * 是否读取到了新公告
     */
    private boolean readNews;

    private static final int MESSAGE_PAGE_COUNT = 30;//每页请求的消息数
    /**
     * Starts at 1 so the first initData call, with curPage 0, passes the page check; each
     * successful response overwrites it with the server's page count.
     */
    private int totalPage = 1;//总页数

    /**
     * 当前页码
     */
    private int curPage;
    //当前点击项的position
    private int curClickIndex;

    @OnClick(R.id.leftView)
    public void back(View v) {
        XLog.d("back readNews =" + readNews);
        // readNews is set by onItemClick and never cleared, so opening any message once makes this
        // screen return RESULT_OK.
        if (readNews) {
            XLog.d("back RESULT_OK=-1");
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_message_list);

        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleTv.setText(getString(R.string.title_message));

        list = new ArrayList<>();
        adapter = new MessageAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        promptTv.setVisibility(View.INVISIBLE);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Example: once page 3 of 3 is loaded, curPage and totalPage are both 3, so the next
        // load-more stops both spinners, turns off pull-to-load and shows a toast instead of
        // requesting page 4.
        if (curPage >= totalPage) {
            listView.stopLoadMore();
            listView.stopRefresh();
            listView.setPullLoadEnable(false);
            XLog.w("没有更多数据，超出页数了");
            XToast.show(context, "没有更多数据了");
            return;
        }

        //加载数据
        curPage++;
        // curPage is raised before the request so the call asks for the next page; onServiceFail
        // lowers it again so a retry asks for the same page.
        ApiService.getMessageList(context, curPage, MESSAGE_PAGE_COUNT, new XHttpResponse(context,"获取消息列表") {
            @Override
            public void onServiceSuccess(String response) {
                // Expects data, msgRecord and pager all to be present in the parsed result, since
                // each is dereferenced directly.
                MessageListResult result = GsonUtils.fromJson(response, MessageListResult.class);
                MessageData data = result.getData();
                List<Message> pageList = data.getMsgRecord();
                totalPage = data.getPager().getPageCount();
                XLog.d("消息列表数量：" + pageList.size() + "，页数："+totalPage);
                // Pages are appended in arrival order to the same list the adapter holds, so
                // notifyDataSetChanged is enough to show them.
                list.addAll(pageList);
                adapter.notifyDataSetChanged();

                // Turns off pull-to-load as soon as the last page arrives, so the user is not
                // offered a load that initData would refuse.
                if(curPage >= totalPage){
                    listView.setPullLoadEnable(false);
                }

                // The empty prompt appears only when the first page comes back empty; an empty
                // later page hides it and keeps the earlier items visible.
                if (curPage == 1 && pageList.size() == 0) {
                    //第一页加载，并且没有数据,显示空
                    promptTv.setVisibility(View.VISIBLE);
                } else {
                    promptTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onServiceFail(String error) {
                curPage--;//这一页没拿到，下次还取这一页
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both the refresh and the load-more indicators, since either gesture may
                // have started this request.
                listView.stopLoadMore();
                listView.stopRefresh();

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        readNews = true;

        //-1是因为首部占了一个位置
        curClickIndex = position - 1;
        // position counts the XListView header, so tapping position 3 opens list.get(2); the index
        // is kept for onActivityResult.
        Message message = list.get(curClickIndex);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mes", message);
        startBaseActivityForResult(MessageDetailActivity.class, 1014, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MessageDetailActivity sets RESULT_OK on both of its exits, so this branch runs whenever
        // the detail screen closes through them.
        if (requestCode == 1014 && resultCode == RESULT_OK) {
            //刷新当前点击项(position为当前点击项-1)
            Message message = list.get(curClickIndex);
            message.setReaded();
            adapter.notifyDataSetChanged();
        }
    }

    /** ---------    XListView 监听
     * --------*/
    @Override
    public void onRefresh() {
        //刷新（首页）
        curPage = 0;
        totalPage = 1;//至少取一次首页（原来没有消息时也能刷新出新消息）
        // The old items are cleared before page 1 is fetched so refreshed items are not appended
        // after them; pull-to-load is turned back on because an earlier last page may have turned
        // it off.
        list.clear();
        adapter.notifyDataSetChanged();
        listView.setPullLoadEnable(true);
        initData();
    }

    /**
     * Only requests the next page; the check against totalPage lives in initData.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        initData();
    }

    @Override
    public void onBackPressed() {
        back(null);
    }
}
