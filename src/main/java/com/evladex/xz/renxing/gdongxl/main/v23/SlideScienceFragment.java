/*
 * Knowledge-link screen: six tappable rows each map to a fixed web page address, and a tap opens
 * HelpDetailActivity with that address and the row's label text as its share title. onResume and
 * onPause bracket the visit for analytics page tracking.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.registlogin.HelpDetailActivity;
import com.umeng.analytics.MobclickAgent;

public class SlideScienceFragment extends Fragment implements View.OnClickListener {

    /**
     * Label views read at click time, so their current text becomes the share title passed to the
     * detail screen.
     */
    private TextView qaManTv,qaWoManTv;
    private TextView kTv1,kTv2,kTv3,kTv4;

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
        // Inflating with a null parent means the root element's XML layout parameters are not
        // applied.
        View view = inflater.inflate(R.layout.frag_science, null);
        View qaManView = view.findViewById(R.id.qaManView);
        View qaWomenView = view.findViewById(R.id.qaWomenView);

        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);
        View view3 = view.findViewById(R.id.view3);
        View view4 = view.findViewById(R.id.view4);

        qaManTv = (TextView)view.findViewById(R.id.qaManTv);
        qaWoManTv = (TextView)view.findViewById(R.id.qaWoManTv);

        kTv1 = (TextView)view.findViewById(R.id.kTv1);
        kTv2 = (TextView)view.findViewById(R.id.kTv2);
        kTv3 = (TextView)view.findViewById(R.id.kTv3);
        kTv4 = (TextView)view.findViewById(R.id.kTv4);

        qaManView.setOnClickListener(this);
        qaWomenView.setOnClickListener(this);

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks are registered only on the six views below, so each click matches one case and
        // url is set; an unmatched id would pass a null url and an empty title.
        String url = null;
        String shareTitle="";
        switch (v.getId()){
            case R.id.qaManView:
                url = "http://kb-host.example/Knowledge/Male.html";
                shareTitle = qaManTv.getText().toString();
                break;
            case R.id.qaWomenView:
                url = "http://kb-host.example/Knowledge/Female.html";
                shareTitle = qaWoManTv.getText().toString();
                break;
            case R.id.view1:
                url = "http://mp.weixin.qq.com/s?__biz=MzI1NDIyNjkzNA==&mid=100000021&idx=1&sn=13474cb100d1d74474d88e07340a7290#rd";
                shareTitle = kTv1.getText().toString();
                break;
            case R.id.view2:
                url = "http://mp.weixin.qq.com/s?__biz=MzI1NDIyNjkzNA==&mid=100000005&idx=3&sn=6528c5a91c0e3b48ee85b6653d079677#rd ";
                shareTitle = kTv2.getText().toString();
                break;
            case R.id.view3:
                url = "http://mp.weixin.qq.com/s?__biz=MzI1NDIyNjkzNA==&mid=100000005&idx=2&sn=a5469282c8a4c8aa04be659f487807ac#rd";
                shareTitle = kTv3.getText().toString();
                break;
            case R.id.view4:
                url = "http://mp.weixin.qq.com/s?__biz=MzI1NDIyNjkzNA==&mid=100000005&idx=1&sn=c7796737804774161ebb762d9ec7b785#rd";
                shareTitle = kTv4.getText().toString();
                break;
        }
        // Extras are passed by string key, so these key names are the hand-off to
        // HelpDetailActivity; the title is fixed and isshare is sent as an empty string.
        Intent intent = new Intent(getActivity(),HelpDetailActivity.class);
        intent.putExtra("help_detail",url);
        intent.putExtra("title","知识链接");
        intent.putExtra("isshare","");
        intent.putExtra("sharetitle",shareTitle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics SDK
        // pairs the visit.
        MobclickAgent.onPageStart("知识链接");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("知识链接");
    }

}
