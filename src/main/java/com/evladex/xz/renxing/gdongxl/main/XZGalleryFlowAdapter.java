/*
 * Binds a list of TypesProject entries to an Android Gallery that scrolls without end, wrapping
 * each adapter position back onto the list with a modulo. Each item is one inflated card holding
 * four panels, and getView picks which panel to show from the wrapped index: index 0 gets the
 * muscle panel, open or closed; index 1 gets the plan panel with its match button; index 2 always
 * gets the open plan panel. The reset helpers fill the chosen panel from the entry's project,
 * progress hand and plan stations. Clicks go to an optional FlowListener, and recycled cards are
 * re-bound through a ViewHolder kept in the view's tag.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.entry.HandAction;
import com.evladex.xz.renxing.gdongxl.main.entry.StationHand;
import com.evladex.xz.renxing.gdongxl.main.entry.TypeProInfo;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.MyRatingBar;
import com.evladex.xz.renxing.gdongxl.view.RingProgressView;

import java.util.List;

/**
 * Holds the card size, the two station text colours and the shared list; getView reads the list on
 * every bind, so a list replaced through setList is used from the next bind on.
 */
public class XZGalleryFlowAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Card width in pixels, read from a dimension resource and truncated to int; getView applies
	 * it to every card together with itemHeight.
	 */
	private int itemWidth;

	private int itemHeight;

	/**
	 * Text colour for stations that are not the current one; selectColor marks the station at the
	 * entry's progress index.
	 */
	private int normalColor;

	private int selectColor;

	/**
	 * Kept by reference as the caller passed it; getCount treats null or empty as zero items,
	 * which keeps getView from reading it in that case.
	 */
	private List<TypesProject> list;

	/**
	 * May stay null; each click handler checks it before calling, so clicks are then ignored.
	 */
	private FlowListener listener;

	public void setListener(FlowListener listener) {
		this.listener = listener;
	}

	/**
	 * Only swaps the reference; the Gallery shows the new entries once notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setList(List<TypesProject> list) {
		this.list = list;
	}

	/**
	 * The ImageIds parameter is the entry list, stored as given.
	 */
	public XZGalleryFlowAdapter(Context c, List<TypesProject> ImageIds) {
		mContext = c;
		list = ImageIds;
		this.itemWidth = (int) c.getResources().getDimension(R.dimen.x880);
		this.itemHeight = (int) c.getResources().getDimension(R.dimen.y1190);
		normalColor = Color.parseColor("#999999");
		selectColor = Color.parseColor("#E64D3F");
	}

	/**
	 * A null or empty list reports 0 so getView, which takes the position modulo the list size, is
	 * not called with nothing to show; any other list reports Integer.MAX_VALUE.
	 */
	public int getCount() {
		// endless gallery: positions wrap around the list
		return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * Returns the raw unwrapped position boxed as an Integer, not the TypesProject; a caller
	 * wanting the entry must take position modulo the list size itself.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when given, wraps the position, hides all four panels, then shows and
	 * fills one of them by the wrapped index; listeners are attached again on each bind so they
	 * hold the entry now shown.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("xin", position + ":convertView  =" + convertView);
		ViewHolder holder = null;
		// First bind of a card: inflate the layout once and cache each child lookup in a
		// ViewHolder so later binds skip findViewById.
		if (convertView == null) {
			long t1 = System.currentTimeMillis();
			holder = new ViewHolder();
			// Inflated without a parent, so the card has no layout params of its own; they are set
			// further down on each bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_porject_plan, null);
			holder.planCloseView = convertView.findViewById(R.id.planCloseView);
			holder.planOpenView = convertView.findViewById(R.id.planOpenView);
			holder.muscleOpenView = convertView.findViewById(R.id.muscleOpenView);
			holder.muscleCloseView = convertView.findViewById(R.id.muscleCloseView);

			holder.matchIv = (ImageView) convertView.findViewById(R.id.matchIv);
			holder.pcAddProIv = (ImageView) convertView.findViewById(R.id.pcAddProIv);
			holder.typeNameTv = (TextView) convertView.findViewById(R.id.typeNameTv);
			holder.moProjectNameTv = (TextView) convertView.findViewById(R.id.moProjectNameTv);
			holder.moProInfoTv = (TextView) convertView.findViewById(R.id.moProInfoTv);
			holder.moTimeTv = (TextView) convertView.findViewById(R.id.moTimeTv);
			holder.moCountTv = (TextView) convertView.findViewById(R.id.moCountTv);
			holder.moProDetailTv = (TextView) convertView.findViewById(R.id.moProDetailTv);
			holder.moStartIv = (ImageView) convertView.findViewById(R.id.moStartIv);
			holder.mcTagTv1 = (TextView) convertView.findViewById(R.id.mcTagTv1);
			holder.mcTagTv2 = (TextView) convertView.findViewById(R.id.mcTagTv2);
			holder.mcTagTv3 = (TextView) convertView.findViewById(R.id.mcTagTv3);
			holder.mcProgressView = (RingProgressView) convertView.findViewById(R.id.mcProgressView);
			holder.mcPercentTv = (TextView) convertView.findViewById(R.id.mcPercentTv);
			holder.scoreLineTv = (TextView) convertView.findViewById(R.id.scoreLineTv);

			holder.poprojectNameTv = (TextView) convertView.findViewById(R.id.poprojectNameTv);
			holder.poproInfoTv = (TextView) convertView.findViewById(R.id.poproInfoTv);
			holder.potimeTv = (TextView) convertView.findViewById(R.id.potimeTv);
			holder.pocountTv = (TextView) convertView.findViewById(R.id.pocountTv);
			holder.poactionLayout = (LinearLayout) convertView.findViewById(R.id.poactionLayout);
			holder.postationLayout = convertView.findViewById(R.id.postationLayout);
			holder.postationIv1 = (ImageView) convertView.findViewById(R.id.postationIv1);
			holder.postationIv2 = (ImageView) convertView.findViewById(R.id.postationIv2);
			holder.postationIv3 = (ImageView) convertView.findViewById(R.id.postationIv3);
			holder.postationTv1 = (TextView) convertView.findViewById(R.id.postationTv1);
			holder.postationTv2 = (TextView) convertView.findViewById(R.id.postationTv2);
			holder.postationTv3 = (TextView) convertView.findViewById(R.id.postationTv3);
			holder.pohardNameTv = (TextView) convertView.findViewById(R.id.pohardNameTv);
			holder.poratingBar = (MyRatingBar) convertView.findViewById(R.id.poratingBar);

			holder.pohardGreedView = convertView.findViewById(R.id.pohardGreedView);

			long t2 = System.currentTimeMillis();
			Log.w("xtime", "getView " + position + " :" + (t2 - t1));
			// The holder travels with the view through its tag; the else branch reads it back when
			// the Gallery passes this view in again.
			convertView.setTag(holder);
		} else {
			Log.i("xin", "convertView 取 holder :" + position);
			holder = (ViewHolder) convertView.getTag();
		}

		int size = list.size();
		// Wraps the endless position into the list, e.g. with 3 entries position 7 becomes 1 and
		// position 9 becomes 0; from here on position is the list index that the branches below
		// test.
		position = position % size;
		final TypesProject tp = list.get(position);
		// A view placed in a Gallery takes Gallery.LayoutParams; set on each bind so each card has
		// the fixed itemWidth by itemHeight size.
		convertView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));

		// The generic label goes first so a recycled card does not keep the label of the entry it
		// showed before; indexes 0 to 2 then get their own.
		holder.typeNameTv.setText("类型");
		if (position == 0)
			holder.typeNameTv.setText("拓展");
		else if (position == 1)
			holder.typeNameTv.setText("计划");
		else if (position == 2)
			holder.typeNameTv.setText("体验");

		// Attached on every card, but the button is only visible at index 1 for an unmatched
		// project.
		holder.matchIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.changePlanState(tp);
				}
			}
		});

		// All panels are hidden first because a recycled card may still show its previous panel;
		// at indexes above 2 all four stay hidden.
		holder.planCloseView.setVisibility(View.INVISIBLE);
		holder.planOpenView.setVisibility(View.INVISIBLE);
		holder.muscleOpenView.setVisibility(View.INVISIBLE);
		holder.muscleCloseView.setVisibility(View.INVISIBLE);

		// Index 0: an open entry shows the muscle detail panel; a closed or null entry shows the
		// locked panel with score progress.
		if (position == 0) {
			holder.matchIv.setVisibility(View.INVISIBLE);

			if (tp != null && tp.isOpen()) {
				holder.muscleOpenView.setVisibility(View.VISIBLE);
				resetMuscleOpenView(holder, tp);
			} else {
				holder.muscleCloseView.setVisibility(View.VISIBLE);
				resetMuscleCloseView(holder, tp);
			}

		} else if (position == 1) {
			if (tp != null) {
				// The match button appears only when the project is not matched; a null entry
				// hides it too.
				if (tp.getProject().isMatch()) {
					holder.matchIv.setVisibility(View.INVISIBLE);
				} else {
					holder.matchIv.setVisibility(View.VISIBLE);

					// 显示更换图片
					if (!tp.isChangeOpenCloseMode())
						holder.matchIv.setImageResource(R.drawable.ic_launcher);
					else
						holder.matchIv.setImageResource(R.drawable.ic_launcher);
				}

			} else {
				holder.matchIv.setVisibility(View.INVISIBLE);
			}

			// An open entry shows the plan details unless its change-open-close mode is on, in
			// which case it shows the closed panel with the add button, as closed and null entries
			// do.
			if (tp != null && tp.isOpen()) {

				if (!tp.isChangeOpenCloseMode()) {
					holder.planOpenView.setVisibility(View.VISIBLE);
					resetPlanOpenView(holder, tp, position);
				} else {
					holder.planCloseView.setVisibility(View.VISIBLE);
					resetPlanCloseView(holder, tp);
				}

			} else {
				holder.planCloseView.setVisibility(View.VISIBLE);
				resetPlanCloseView(holder, tp);
			}

		} else if (position == 2) {
			// Index 2 shows the open plan panel with no match button, whatever the entry's open
			// state.
			holder.matchIv.setVisibility(View.INVISIBLE);
			holder.planOpenView.setVisibility(View.VISIBLE);
			resetPlanOpenView(holder, tp, position);
		}

		return convertView;
	}

	/**
	 * Fills the open muscle panel from the entry's project and progress hand, and sends the start
	 * and detail clicks to the listener with this entry.
	 */
	private void resetMuscleOpenView(final ViewHolder holder, final TypesProject tp) {
		TypeProInfo mproject = tp.getProject();
		holder.moProjectNameTv.setText(mproject.getProName());
		holder.moProInfoTv.setText(StringUtil.getFormatString(mContext, R.string.project_use_info2,
				"" + mproject.getMeUseNum()));
		StationHand mhand = tp.getProgressHand();
		holder.moTimeTv.setText(mhand.getTimeLong());
		holder.moCountTv.setText(StringUtil.getFormatString(mContext, R.string.count_time, "" + mhand.getThisCt()));

		holder.moStartIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (listener != null) {
					listener.muscleClick(tp);
				}
			}
		});

		holder.moProDetailTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (listener != null) {
					listener.muscleDetailClick(tp);
				}

			}
		});
	}

	/**
	 * The fixed HTML-styled tag texts are set first, so they appear even when tp is null; only the
	 * score part needs an entry.
	 */
	private void resetMuscleCloseView(final ViewHolder holder, final TypesProject tp) {
		holder.mcTagTv1.setText(Html.fromHtml("<font color=\"#FFCC3F\">会员</font>G分满4000"));
		holder.mcTagTv2.setText(Html.fromHtml("视频训练 <font color=\"#FFCC3F\">产后骨盆康复操</font> 将会开启"));
		holder.mcTagTv3.setText("请务必先打好基础再进行此项锻炼");
		if (tp == null)
			return;

		// Multiplying by 1.0f makes this a float division, e.g. a score of 2000 over a line of
		// 4000 gives 0.5 where int division would give 0; a zero score line yields Infinity or NaN
		// rather than an exception.
		holder.mcProgressView.setProgress(1.0f * tp.getProject().getMyscore() / tp.getProject().getScoreLine());
		holder.mcPercentTv.setText("" + tp.getProject().getMyscore());
		holder.scoreLineTv.setText("/" + tp.getProject().getScoreLine());
	}

	/**
	 * Only attaches the add button's click, which asks the listener to match a project; tp is not
	 * read here.
	 */
	private void resetPlanCloseView(final ViewHolder holder, final TypesProject tp) {
		holder.pcAddProIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XLog.d("addProIv onClick");
				if (listener != null) {
					XLog.d("listener!=null");
					listener.matchProject();
				}
			}
		});
	}

	/**
	 * Fills the open plan panel: project name, usage, difficulty, three station labels chosen by
	 * index, station icons, the current hand's time and count, and up to three action rows.
	 */
	private void resetPlanOpenView(final ViewHolder holder, final TypesProject tp, int position) {
		TypeProInfo mproject = tp.getProject();
		holder.poprojectNameTv.setText(mproject.getProName());
		holder.poproInfoTv.setText(StringUtil.getFormatString(mContext, R.string.project_use_info2,
				"" + mproject.getMeUseNum()));
		holder.poratingBar.setProgress(mproject.getHardNum());
		holder.pohardNameTv.setText(mproject.getHardName());

		// Index 1 uses the state_plan strings and shows the difficulty view; index 2 uses the
		// state_try strings and hides it.
		if (position == 1) {
			holder.postationTv1.setText(mContext.getResources().getString(R.string.state_plan_1));
			holder.postationTv2.setText(mContext.getResources().getString(R.string.state_plan_2));
			holder.postationTv3.setText(mContext.getResources().getString(R.string.state_plan_3));
			holder.pohardGreedView.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			holder.postationTv1.setText(mContext.getResources().getString(R.string.state_try_1));
			holder.postationTv2.setText(mContext.getResources().getString(R.string.state_try_2));
			holder.postationTv3.setText(mContext.getResources().getString(R.string.state_try_3));
			holder.pohardGreedView.setVisibility(View.INVISIBLE);
		}

		// Icons and colours are reset before marking, since the card may come recycled from
		// another entry.
		holder.postationIv1.setImageResource(R.drawable.ic_launcher);
		holder.postationIv2.setImageResource(R.drawable.ic_launcher);
		holder.postationIv3.setImageResource(R.drawable.ic_launcher);
		holder.postationTv1.setTextColor(normalColor);
		holder.postationTv2.setTextColor(normalColor);
		holder.postationTv3.setTextColor(normalColor);

		// Trained stations get the gou icon; only the first three plan times have an icon, so any
		// later ones change nothing.
		for (int i = 0; i < tp.getPlantimes().size(); i++) {
			StationHand h = tp.getPlantimes().get(i);

			if (h.isTrained()) {
				if (i == 0)
					holder.postationIv1.setImageResource(R.drawable.gou);
				else if (i == 1)
					holder.postationIv2.setImageResource(R.drawable.gou);
				else if (i == 2)
					holder.postationIv3.setImageResource(R.drawable.gou);
			}
		}
		// The station at the progress index takes the start icon and the selected colour over any
		// gou icon, and picks the left, middle or right box background; e.g. index 1 marks station
		// two and uses mid_box. An index outside 0 to 2 marks no station.
		int cindex = tp.getProgressIndex();
		if (cindex == 0) {
			holder.postationIv1.setImageResource(R.drawable.start);
			holder.postationTv1.setTextColor(selectColor);
			holder.postationLayout.setBackgroundResource(R.drawable.left_box);
		} else if (cindex == 1) {
			holder.postationIv2.setImageResource(R.drawable.start);
			holder.postationTv2.setTextColor(selectColor);
			holder.postationLayout.setBackgroundResource(R.drawable.mid_box);
		} else if (cindex == 2) {
			holder.postationIv3.setImageResource(R.drawable.start);
			holder.postationTv3.setTextColor(selectColor);
			holder.postationLayout.setBackgroundResource(R.drawable.right_box);
		}

		StationHand hand = tp.getProgressHand();
		holder.potimeTv.setText(hand.getTimeLong());
		holder.pocountTv.setText(StringUtil.getFormatString(mContext, R.string.count_time, "" + hand.getThisCt()));

		// Cleared first so action rows from a previous bind do not pile up.
		holder.poactionLayout.removeAllViews();
		// Shows at most three actions: with five actions only the first three rows are added, with
		// two the loop breaks after the second.
		for (int i = 0; i < 3; i++) {
			if (i < hand.getActs().size()) {
				final HandAction action = hand.getActs().get(i);
				View actionView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_action, null);
				TextView actionNameTv = (TextView) actionView.findViewById(R.id.actionNameTv);
				TextView actionTimeTv = (TextView) actionView.findViewById(R.id.actionTimeTv);
				actionNameTv.setText(action.getGroupName());
				actionTimeTv.setText(StringUtil.getFormatString(mContext, R.string.count_time1, "" + action.getCt()));
				holder.poactionLayout.addView(actionView);
			} else
				break;
		}

		// Each station icon reports its fixed index 0, 1 or 2 together with the bound entry.
		holder.postationIv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (listener != null) {
					listener.stationClick(tp, 0);
				}

			}
		});

		holder.postationIv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (listener != null) {
					listener.stationClick(tp, 1);
				}

			}
		});

		holder.postationIv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (listener != null) {
					listener.stationClick(tp, 2);
				}

			}
		});
	}

	/**
	 * Callbacks for the card's buttons; each receives the entry bound when the click handler was
	 * attached, except matchProject, which carries none.
	 */
	public interface FlowListener {
		public void matchProject();

		public void changePlanState(TypesProject tp);

		public void muscleClick(TypesProject tp);

		public void muscleDetailClick(TypesProject tp);

		public void stationClick(TypesProject tp, int stationIndex);
	}

	/**
	 * Caches a card's child views for reuse; the mo fields are filled by resetMuscleOpenView, the
	 * mc fields by resetMuscleCloseView and the po fields by resetPlanOpenView.
	 */
	public static class ViewHolder {

		View planCloseView;

		View planOpenView;

		View muscleOpenView;

		View muscleCloseView;

		ImageView matchIv;

		TextView typeNameTv;

		ImageView pcAddProIv;

		// ========================open1
		public TextView moProjectNameTv;

		public TextView moProInfoTv;

		public TextView moTimeTv;

		public TextView moCountTv;

		public TextView moProDetailTv;

		public ImageView moStartIv;
		// ======================close1
		public TextView mcTagTv1;

		public TextView mcTagTv2;

		public TextView mcTagTv3;

		public RingProgressView mcProgressView;

		public TextView mcPercentTv;
		
		public TextView scoreLineTv;

		// ======================open2

		public TextView poprojectNameTv;

		public TextView poproInfoTv;

		public TextView potimeTv;

		public TextView pocountTv;

		public LinearLayout poactionLayout;

		public View postationLayout;

		public ImageView postationIv1;

		public ImageView postationIv2;

		public ImageView postationIv3;

		public TextView postationTv1;

		public TextView postationTv2;

		public TextView postationTv3;

		public TextView pohardNameTv;

		public MyRatingBar poratingBar;

		public View pohardGreedView;
	}

}
