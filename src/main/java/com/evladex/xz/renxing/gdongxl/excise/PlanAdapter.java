/*
 * Builds the rows of a list of plan periods: each row shows the period's name, a colored header
 * and, when the period is marked shown, a grid of numbered cards four to a line. The expansion
 * state lives in each PlanPeriod. A header tap only flips that flag and asks the listener to
 * refresh, and the next getView pass redraws the row from it. Card taps, header taps and taps on
 * the question area all go to one PlanInterface listener; with no listener set they do nothing.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.PlanCard;
import com.evladex.xz.renxing.gdongxl.entry.excise.PlanPeriod;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own click listener only for card cells; header and question-area taps use the
 * anonymous listeners built in getView.
 */
public class PlanAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Kept by reference, so items the owner adds to this same list appear after
	 * notifyDataSetChanged.
	 */
	private List<PlanPeriod> list;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Optional: every callback checks it for null, so taps are ignored until setListener is
	 * called.
	 */
	private PlanInterface listener;

	public PlanAdapter(Context context, List<PlanPeriod> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setListener(PlanInterface listener) {
		this.listener = listener;
	}

	/**
	 * itemClick receives the card cell whose tags hold the PlanCard and its index.
	 * jump2Instruction receives the question area tagged with its PlanPeriod. stateChange asks the
	 * owner to rebuild the list after a period's shown flag has flipped.
	 */
	public interface PlanInterface {
		void itemClick(View v);

		void jump2Instruction(View v);

		void stateChange();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call instead of reusing convertView, so childViewLayout
		// always starts empty and resetChildView never stacks rows on top of an earlier bind.
		View view = inflater.inflate(R.layout.plan_item, null);
		View planView = view.findViewById(R.id.planView);
		View questionLayout = view.findViewById(R.id.questionLayout);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		TextView bookTv = (TextView) view.findViewById(R.id.bookTv);
		ImageView arrowIv = (ImageView) view.findViewById(R.id.arrowIv);
		ImageView tagIv = (ImageView) view.findViewById(R.id.tagIv);
		final LinearLayout childViewLayout = (LinearLayout) view.findViewById(R.id.childViewLayout);

		final PlanPeriod period = list.get(position);
		nameTv.setText(period.getProname());
		// Grid visibility and arrow both come from the model flag, which keeps them in step after
		// every rebuild.
		if (period.isShow()) {
			childViewLayout.setVisibility(View.VISIBLE);
			arrowIv.setImageResource(R.drawable.up_arrow);
		} else {
			childViewLayout.setVisibility(View.GONE);
			arrowIv.setImageResource(R.drawable.down_arrow);
		}

		resetChildView(childViewLayout, period.getCards(), position);
		questionLayout.setTag(period);
		questionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.jump2Instruction(v);
				}
			}
		});

		// The tap only flips the model flag, based on the grid's current visibility; nothing on
		// screen changes until the listener calls notifyDataSetChanged and this row is bound
		// again.
		planView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (childViewLayout.getVisibility() == View.VISIBLE) {
					period.setShow(false);
				} else {
					period.setShow(true);
				}
				if (listener != null) {
					listener.stateChange();
				}
			}
		});

		// Only the first three positions get a label; later rows keep whatever text the layout
		// defines.
		if (position == 0) {
			bookTv.setText("入门指导");
		}
		if (position == 1) {
			bookTv.setText("进阶指导");
		}
		if (position == 2) {
			bookTv.setText("强化指导");
		}

		int roundRadius = 10; // 圆角半径
		// The color depends on the row position relative to the list size; Color.parseColor throws
		// IllegalArgumentException if the returned string is not a color it can parse.
		String color = XUtils.getBetweenWhileBlack(position, list.size());
		int fillColor = Color.parseColor(color);// 内部填充颜色

		GradientDrawable gd1 = new GradientDrawable();// 创建drawable
		gd1.setColor(fillColor);
		gd1.setCornerRadius(roundRadius);
		planView.setBackgroundDrawable(gd1);

		// A second drawable is created rather than sharing gd1, because a drawable's bounds and
		// callback belong to one view at a time.
		GradientDrawable gd2 = new GradientDrawable();// 创建drawable
		gd2.setColor(fillColor);
		gd2.setCornerRadius(roundRadius);
		questionLayout.setBackgroundDrawable(gd2);

		return view;
	}

	/**
	 * Appends the cards to childViewLayout as horizontal rows of four. Each cell has width 0 and
	 * weight 1, so it takes a quarter of the row; its height is (screen width - 60) / 4 in integer
	 * math, e.g. 1080 px gives 255. Rows are only added, never removed, so the layout must be
	 * empty on entry; an empty card list adds nothing.
	 */
	private void resetChildView(LinearLayout childViewLayout, List<PlanCard> cards, int position) {

		int roundRadius = 10; // 圆角半径
		String color = XUtils.getBetweenWhileBlack(position, list.size());
		int fillColor = Color.parseColor(color);// 内部填充颜色

		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);

		LayoutParams playoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		playoutParams.setMargins(10, 3, 10, 3);

		ArrayList<View> childBtns = new ArrayList<View>();
		int totoalBtns = 0;
		for (int i = 0; i < cards.size(); i++) {
			PlanCard card = cards.get(i);

			String planId = card.getPlanid() + "";

			LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemParams.weight = (float) 1;
			totoalBtns++;

			int itemHeight = (XUtils.getScreenWidth(context) - 30 - 30) / 4;
			itemParams.width = 0;
			itemParams.height = itemHeight;
			itemParams.setMargins(5, 5, 5, 5);

			View childView = inflater.inflate(R.layout.plan_item_child2, null);
			// Cell taps reach this adapter's onClick and then itemClick; the two tags carry the
			// card and its index i within this period, not the list position.
			childView.setOnClickListener(this);
			childView.setTag(R.id.tag_planlist_card, card);
			childView.setTag(R.id.tag_planlist_card_position, i);
			childView.setLayoutParams(itemParams);

			TextView tv = (TextView) childView.findViewById(R.id.textView1);
			TextView tv2 = (TextView) childView.findViewById(R.id.textView2);
			tv.setText((i + 1) + "");
			tv2.setText((i + 1) + "");

			View state1Layout = childView.findViewById(R.id.state1Layout);
			View state2Layout = childView.findViewById(R.id.state2Layout);
			View state3Layout = childView.findViewById(R.id.state3Layout);

			// Lock is tested before finish, so a locked card shows only the third state even if it
			// is also finished. INVISIBLE keeps the hidden states' space, so the cell size does
			// not change.
			if (card.isLock()) {
				state1Layout.setVisibility(View.INVISIBLE);
				state2Layout.setVisibility(View.INVISIBLE);
				state3Layout.setVisibility(View.VISIBLE);
			} else if (card.isFinish()) {
				state1Layout.setVisibility(View.VISIBLE);
				state2Layout.setVisibility(View.INVISIBLE);
				state3Layout.setVisibility(View.INVISIBLE);
			} else {
				state1Layout.setVisibility(View.INVISIBLE);
				state2Layout.setVisibility(View.VISIBLE);
				state3Layout.setVisibility(View.INVISIBLE);
			}

			childBtns.add(childView);

			// 每行4个
			if (totoalBtns >= 4) {
				LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(playoutParams);

				for (View addBtn : childBtns) {
					horizLL.addView(addBtn);
				}
				childViewLayout.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
		}

		// Leftover cells, cards.size() % 4 of them, form the last row.
		if (!childBtns.isEmpty()) {
			LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(playoutParams);

			for (View addBtn : childBtns) {
				horizLL.addView(addBtn);
			}

			// 用不可见的占位补满最后一行
			int j = 4 - childBtns.size();
			// The 4 - leftover invisible weighted cells keep the real cells at a quarter width;
			// for 6 cards two placeholders are added. Their height is (width - 60) / 4 / 2 * 3,
			// e.g. 1080 px gives 255 / 2 = 127, times 3 = 381.
			for (int i = 0; i < j; i++) {
				LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				itemParams.weight = (float) 1;
				int itemHeight = (XUtils.getScreenWidth(context) - 30 - 30) / 4 / 2 * 3;
				itemParams.width = 0;
				itemParams.height = itemHeight;
				itemParams.setMargins(5, 5, 5, 5);

				View childBtn = inflater.inflate(R.layout.plan_item_child, null);
				childBtn.setVisibility(View.INVISIBLE);
				childBtn.setLayoutParams(itemParams);
				horizLL.addView(childBtn);
			}

			childViewLayout.addView(horizLL);
			childBtns.clear();
		}

	}

	/**
	 * Reached only from card cells, which register the adapter as their listener.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.itemClick(v);
		}
	}

}
