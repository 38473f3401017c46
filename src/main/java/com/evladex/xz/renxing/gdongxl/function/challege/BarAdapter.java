/*
 * Feeds a horizontal RecyclerView with one bar per RankScore and labels each row with its score,
 * year and week. Each bar's height is scaled against the largest getScore100 value seen.
 * AutoLocateHorizontalView calls onViewSelected as the selection changes: the selected bar turns
 * yellow and its score goes to the BarSelectedInterface listener, while other bars turn blue with
 * a grey line. setItemList must run before the list is attached, so the maximum is known when
 * heights are computed.
 */
package com.evladex.xz.renxing.gdongxl.function.challege;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.common.RankScore;
import com.evladex.xz.renxing.gdongxl.view.AutoLocateHorizontalView;

import java.util.ArrayList;
import java.util.List;

public class BarAdapter extends RecyclerView.Adapter implements AutoLocateHorizontalView.IAutoLocateHorizontalView
{

	public BarAdapter(Context context)
	{
		this.context = context;
	}

	private Context context;

	private List<RankScore> list = new ArrayList<RankScore>();
	/**
	 * Largest score100 seen so far. It is only ever raised and never reset, so heights are scaled
	 * against the maximum across every list ever set on this adapter.
	 */
	private int maxValue100 = 0;
	/**
	 * Bar height in pixels for the top score.
	 */
	private int maxHeight = 400;
	/**
	 * Most recently inflated row, returned by getItemView.
	 */
	private View itemView;
	private BarSelectedInterface listener;

	public void setItemList(List<RankScore> data)
	{
		list = data;
		for (int i = 0; i < list.size(); i++)
		{
			int score100 = list.get(i).getScore100();
			if (score100 > maxValue100)
			{
				maxValue100 = score100;
			}
		}
	}

	public void setListener(BarSelectedInterface listener){
		this.listener = listener;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_challege_bar, parent, false);
		this.itemView = itemView;
		ViewHolder holder = new ViewHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		((ViewHolder) holder).scoreTv.setText(list.get(position).getScore() + "秒");
		((ViewHolder) holder).yearTv.setText(list.get(position).getYear() + "年");
		((ViewHolder) holder).weekTv.setText("第" + list.get(position).getWeekNum() + "周");
	}

	@Override
	public int getItemCount()
	{
		return list.size();
	}

	@Override
	public View getItemView()
	{
		return this.itemView;
	}

	@Override
	public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int itemWidth)
	{
		ViewHolder holder1 = ((ViewHolder) holder);
		ViewGroup.LayoutParams params = holder1.scoreBarView.getLayoutParams();
		// Ratio to the maximum. For example, score100 50 with a maximum of 200 gives 0.25, so the
		// height is 0.25 × 400 = 100 and the width is half the item width. When the maximum is 0,
		// 0/0 gives NaN and the int cast yields height 0.
		float per = (list.get(pos).getScore100()*1.0f / maxValue100);
		params.height = (int) (per* maxHeight);
		params.width = itemWidth / 2;
		holder1.scoreBarView.setLayoutParams(params);
		if (isSelected)
		{
			holder1.scoreBarView.setBackgroundResource(R.drawable.bg_gradient_yellow);
			holder1.lineView.setBackgroundResource(R.drawable.bg_gradient_yellow);
			barSelectd(list.get(pos).getScore());
		} else
		{
			holder1.scoreBarView.setBackgroundResource(R.drawable.bg_gradient_blue);
			holder1.lineView.setBackgroundColor(Color.parseColor("#AAAAAA"));
		}
	}

	/**
	 * Forwards the selected score text, and does nothing until setListener has been called.
	 */
	private void barSelectd(String score){
		if (listener!=null)
		{
			listener.showScore(score);
		}
	}
	static class ViewHolder extends RecyclerView.ViewHolder
	{

		public View lineView;
		public View scoreBarView;
		public TextView scoreTv;
		public TextView yearTv;
		public TextView weekTv;

		public ViewHolder(View itemView)
		{
			super(itemView);
			lineView = itemView.findViewById(R.id.lineView);
			scoreBarView = itemView.findViewById(R.id.scoreBarView);
			scoreTv = (TextView) itemView.findViewById(R.id.scoreTv);
			yearTv = (TextView) itemView.findViewById(R.id.yearTv);
			weekTv = (TextView) itemView.findViewById(R.id.weekTv);
		}

	}

	public  interface BarSelectedInterface{
		void showScore(String score);
	}
}
