/*
 * Feeds one row per Rank to the ranking ListView. It holds the very list the caller passes in, so
 * items the caller adds appear after notifyDataSetChanged, and getCount is that list's size. Each
 * row shows the rank name and the male or female title chosen by ismale, colours both texts by
 * whether the rank is reached, and sets a numbered badge through resetStateImageView.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.common.Rank;

import java.util.List;

public class RankAdapter extends BaseAdapter{
	private List<Rank> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set in the constructor; true shows getMtitle and false shows getFtitle.
	 */
	private boolean ismale=true;
	
	public RankAdapter(Context context,List<Rank> list,boolean ismale) {
		super();
		this.list = list;
		this.context = context;
		this.ismale = ismale;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Neither getItem nor getItemId carries data; getView reads list directly by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so nothing set on an earlier row carries over.
		convertView = inflater.inflate(R.layout.item_rank, null);
		TextView titleTv = (TextView) convertView.findViewById(R.id.textView1);
		TextView nameTv = (TextView) convertView.findViewById(R.id.textView2);
		
		ImageView stateIv = (ImageView) convertView.findViewById(R.id.imageView1);
		Rank rank = list.get(position);
		
		
		titleTv.setText(rank.getRname());
		resetStateImageView(position, rank, stateIv);
		// Reached ranks give the title and the name one shared colour; unreached ranks give both
		// #666666.
		if(rank.isGet()){
			titleTv.setTextColor(Color.parseColor("#FECB3C"));
			nameTv.setTextColor(Color.parseColor("#FECB3C"));
		}else{
			titleTv.setTextColor(Color.parseColor("#666666"));
			nameTv.setTextColor(Color.parseColor("#666666"));
		}
		if(ismale){
			nameTv.setText(rank.getMtitle());
		}else{
			nameTv.setText(rank.getFtitle());
		}
		
		
		return convertView;
	}
	/**
	 * Picks a badge by row position, from 0 to 10, using the coloured image when the rank is
	 * reached and the _gray one when it is not. Rows at position 11 or above get no image from
	 * this method. Example: position 2 with isGet true gets R.drawable.thr.
	 */
	private void resetStateImageView(int position,Rank rank,ImageView stateIv){
		if(position==0){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.one);
			}else{
				stateIv.setImageResource(R.drawable.one_gray);
			}
		}
		if(position==1){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.two);
			}else{
				stateIv.setImageResource(R.drawable.two_gray);
			}
		}
		if(position==2){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.thr);
			}else{
				stateIv.setImageResource(R.drawable.thr_gray);
			}
		}
		if(position==3){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.fou);
			}else{
				stateIv.setImageResource(R.drawable.fou_gray);
			}
		}
		if(position==4){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.fiv);
			}else{
				stateIv.setImageResource(R.drawable.fiv_gray);
			}
		}
		if(position==5){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.six);
			}else{
				stateIv.setImageResource(R.drawable.six_gray);
			}
		}
		
		if(position==6){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.sev);
			}else{
				stateIv.setImageResource(R.drawable.sev_gray);
			}
		}
		if(position==7){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.eig);
			}else{
				stateIv.setImageResource(R.drawable.eig_gray);
			}
		}
		if(position==8){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.nin);
			}else{
				stateIv.setImageResource(R.drawable.nin_gray);
			}
		}
		if(position==9){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.ten);
			}else{
				stateIv.setImageResource(R.drawable.ten_gray);
			}
		}
		if(position==10){
			if(rank.isGet()){
				stateIv.setImageResource(R.drawable.ele);
			}else{
				stateIv.setImageResource(R.drawable.ele_gray);
			}
		}
	}
}
