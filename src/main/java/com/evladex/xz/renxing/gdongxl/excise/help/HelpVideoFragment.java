/*
 * Lists help videos fetched from the server and opens a player screen for the one tapped.
 * onCreateView builds an empty list, binds it to the adapter and starts the request, and the
 * success callback appends to that same list and refreshes the adapter. A tap checks for Wi-Fi
 * first and asks for confirmation otherwise. It then hands the player the url of every loaded
 * video plus the tapped position.
 */
package com.evladex.xz.renxing.gdongxl.excise.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.HelpVideo;
import com.evladex.xz.renxing.gdongxl.entry.result.HelpVideoResult;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpVideoActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.example.iosalertview.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助视频界面
 */
public class HelpVideoFragment extends Fragment implements OnItemClickListener {
	/**
	 * Kept from onAttach, which runs before onCreateView, because the adapter, the request and
	 * gotoVideoPlay all use it.
	 */
	private Context context;
	private HelpVideoAdapter adapter;
	/**
	 * Shared by the adapter and gotoVideoPlay; its order defines what each list position means.
	 */
	private List<HelpVideo> helpVideoList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v  = inflater.inflate(R.layout.frag_help_video, null);
		ListView listView = (ListView) v.findViewById(R.id.listView1);
		helpVideoList = new ArrayList<HelpVideo>();
		// The callback fills this list in place rather than replacing it, then notifies the
		// adapter that was given it.
		adapter = new HelpVideoAdapter(context, helpVideoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Runs after the adapter is set, since the success callback touches both the list and the
		// adapter.
		initData();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("帮助视频");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帮助视频");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if(XSystemUtils.isWifiConnected(getActivity())){
			gotoVideoPlay(position);
		}else{
			CustomDialog.Builder ibuilder = new CustomDialog.Builder(getActivity());
			ibuilder.setTitle(R.string.prompt);
			ibuilder.setMessage("当前网络非WIFI环境，您确定要观看视频教程吗");
			ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// position is final so this listener can still read it after onItemClick
					// returns; the cancel button does nothing.
					gotoVideoPlay(position);
				}
			});
			ibuilder.setNegativeButton(R.string.cancel, null);
			ibuilder.create().show();
		}
	}
	
	private void initData(){
		ApiService.getExciseHelpVideo(context, new XHttpResponse(context, "获取帮助视频") {
			@Override
			public void onServiceSuccess(String response) {
				HelpVideoResult result = GsonUtils.fromJson(response, HelpVideoResult.class);
				List<HelpVideo> videoList = result.getData();
				// With no data the list stays as it was; a failed request is ignored and leaves
				// the list empty.
				if(videoList != null){
					XLog.d("help video size:"+videoList.size());
					helpVideoList.addAll(videoList);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	
	private void gotoVideoPlay(int position) {
		ArrayList<String> urls = new ArrayList<String>();
		// Example: with three videos loaded and the second tapped, urls holds all three in list
		// order and videos_index is 1, so the index points at the tapped entry.
		for (HelpVideo video : helpVideoList) {
			urls.add(video.getUrl());
		}
		Intent intent = new Intent(context, HelpVideoActivity.class);
		intent.putExtra("videos_index", position);
		intent.putStringArrayListExtra("videos_url", urls);
		intent.putExtra("isexcise", false);
		startActivity(intent);
	}
	
}
