/*
 * Shows an iOS-style bottom menu as a Fragment that builds its views in code and adds them
 * straight into the activity's content view instead of returning its own view. The Builder packs
 * the titles and the outside-tap flag into the fragment's arguments, and show then adds the
 * fragment on the back stack. Calling dismiss or pressing the back key pops it, and onDestroyView
 * animates the overlay out, removes it after a delay and reports onDismiss with isCancel.
 * mDismissed keeps show and dismiss from running twice and is kept across saved state. Colours,
 * drawables and sizes come from the theme, with Attributes supplying defaults.
 */
package com.xz.photo.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 仿iOS的底部操作菜单（ActionSheet），界面全部用代码创建
 * 样式从当前主题读取（调用前 setTheme(R.style.ActionSheetStyleIOS7)），主题中没有时用默认的白底蓝字
 *
 * <pre>
 * ActionSheet.createBuilder(context, getSupportFragmentManager())
 *         .setCancelButtonTitle("取消")
 *         .setOtherButtonTitles("图库", "拍照")
 *         .setCancelableOnTouchOutside(true)
 *         .setListener(listener).show();
 * </pre>
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String EXTRA_DISMISSED = "extra_dismissed";
	private static final String DEFAULT_TAG = "actionSheet";
	/**
	 * The other buttons get ids counting up from this one, 101 for the first, and onClick turns an
	 * id back into an index by subtracting 101.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	/**
	 * Kept outside the 100-and-up button range so onClick can tell a background tap from any
	 * button.
	 */
	private static final int BG_VIEW_ID = 10;
	private static final int TRANSLATE_DURATION = 200;
	/**
	 * Also the delay before the overlay is removed, long enough for both the 200 ms slide and the
	 * 300 ms fade to finish.
	 */
	private static final int ALPHA_DURATION = 300;

	/** 点击和关闭回调 */
	public interface ActionSheetListener {
		/** 关闭，isCancel为true表示点了取消/外部/返回键 */
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		/** 点击了第index个按钮（不含取消按钮，从0开始） */
		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	/**
	 * True whenever the sheet is not on screen; it starts true so the first show is allowed.
	 */
	private boolean mDismissed = true;
	private ActionSheetListener mListener;
	private View mView;
	private LinearLayout mPanel;
	private ViewGroup mGroup;
	private View mBg;
	private Attributes mAttrs;
	/**
	 * Stays true unless one of the other buttons is clicked, so the back key, an outside tap and
	 * the cancel button all report a cancel.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the flag so that a fragment brought back from saved state while showing refuses
		// another show.
		if (savedInstanceState != null) {
			mDismissed = savedInstanceState.getBoolean(EXTRA_DISMISSED);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(EXTRA_DISMISSED, mDismissed);
	}

	public void show(FragmentManager manager, String tag) {
		// Silently ignores a second show on the same instance, and also a manager that is already
		// destroyed.
		if (!mDismissed || manager.isDestroyed()) {
			return;
		}
		mDismissed = false;
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		// Putting the transaction on the back stack lets the back key remove the sheet, which runs
		// onDestroyView with isCancel still true.
		ft.addToBackStack(null);
		// Unlike commit, this does not throw when called after the activity's state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		// The flag is set before the manager check, so calling dismiss on a detached sheet only
		// marks it dismissed.
		mDismissed = true;
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}
		// show时加入了回退栈，出栈即移除
		fm.popBackStack();
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focusView = getActivity().getCurrentFocus();
			if (focusView != null) {
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}

		// Order matters: createItems reads mAttrs and fills mPanel, so the attributes and the
		// panel must exist first. The overlay is also added to the content view before its
		// animations start.
		mAttrs = readAttribute();
		mView = createView();
		// The overlay is attached to the window's content FrameLayout, so it covers the whole
		// activity whatever the fragment's container is.
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		createItems();
		mGroup.addView(mView);
		mBg.startAnimation(createAlphaInAnimation());
		mPanel.startAnimation(createTranslationInAnimation());
		// The base Fragment returns null here, so the fragment has no view of its own and all
		// visible content lives in mView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Both out animations fill after, so the overlay stays invisible at its end state until
		// the delayed removal.
		mPanel.startAnimation(createTranslationOutAnimation());
		mBg.startAnimation(createAlphaOutAnimation());
		// Copied into finals because the removal runs after this method has returned.
		final View view = mView;
		final ViewGroup group = mGroup;
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				group.removeView(view);
			}
		}, ALPHA_DURATION);
		// Also covers removal by the back key, where dismiss was never called.
		mDismissed = true;
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
		super.onDestroyView();
	}

	private Animation createTranslationInAnimation() {
		// Starts one panel height below its resting place and slides up to it.
		TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		an.setDuration(TRANSLATE_DURATION);
		return an;
	}

	private Animation createAlphaInAnimation() {
		AlphaAnimation an = new AlphaAnimation(0, 1);
		an.setDuration(ALPHA_DURATION);
		return an;
	}

	private Animation createTranslationOutAnimation() {
		TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		an.setDuration(TRANSLATE_DURATION);
		an.setFillAfter(true);
		return an;
	}

	private Animation createAlphaOutAnimation() {
		AlphaAnimation an = new AlphaAnimation(1, 0);
		an.setDuration(ALPHA_DURATION);
		an.setFillAfter(true);
		return an;
	}

	/** 半透明背景 + 底部按钮面板 */
	private View createView() {
		FrameLayout parent = new FrameLayout(getActivity());
		parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mBg = new View(getActivity());
		mBg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Translucent black behind the panel; because it is clickable, it receives taps outside
		// the panel and hands them to onClick.
		mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		mBg.setId(BG_VIEW_ID);
		mBg.setOnClickListener(this);

		mPanel = new LinearLayout(getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		mPanel.setLayoutParams(params);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		mPanel.setClickable(true);// 面板上的点击不关闭

		parent.addView(mBg);
		parent.addView(mPanel);
		return parent;
	}

	private void createItems() {
		String[] titles = getOtherButtonTitles();
		// With no titles, only the cancel button is built.
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				Button bt = new Button(getActivity());
				bt.setId(CANCEL_BUTTON_ID + i + 1);
				bt.setOnClickListener(this);
				bt.setBackgroundDrawable(getOtherButtonBg(titles, i));
				bt.setText(titles[i]);
				bt.setAllCaps(false);
				bt.setTextColor(mAttrs.otherButtonTextColor);
				bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAttrs.actionSheetTextSize);
				// Buttons after the first are pushed down by otherButtonSpacing, 1 px by default,
				// so the panel background shows between them as a thin line.
				if (i > 0) {
					LinearLayout.LayoutParams params = createButtonLayoutParams();
					params.topMargin = mAttrs.otherButtonSpacing;
					mPanel.addView(bt, params);
				} else {
					mPanel.addView(bt, createButtonLayoutParams());
				}
			}
		}
		Button bt = new Button(getActivity());
		// Added last, in bold, and set apart from the other buttons by cancelButtonMarginTop.
		bt.getPaint().setFakeBoldText(true);
		bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAttrs.actionSheetTextSize);
		bt.setId(CANCEL_BUTTON_ID);
		bt.setBackgroundDrawable(mAttrs.cancelButtonBackground);
		bt.setText(getCancelButtonTitle());
		bt.setAllCaps(false);
		bt.setTextColor(mAttrs.cancelButtonTextColor);
		bt.setOnClickListener(this);
		LinearLayout.LayoutParams params = createButtonLayoutParams();
		params.topMargin = mAttrs.cancelButtonMarginTop;
		mPanel.addView(bt, params);

		mPanel.setBackgroundDrawable(mAttrs.background);
		mPanel.setPadding(mAttrs.padding, mAttrs.padding, mAttrs.padding, mAttrs.padding);
	}

	private LinearLayout.LayoutParams createButtonLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/** 按钮背景：单个、顶部、中间、底部 */
	private Drawable getOtherButtonBg(String[] titles, int i) {
		// Picks the corner shape by position: one title gets single, two get top and bottom, and
		// four get top, middle, middle, bottom.
		if (titles.length == 1) {
			return mAttrs.otherButtonSingleBackground;
		}
		if (titles.length == 2) {
			return i == 0 ? mAttrs.otherButtonTopBackground : mAttrs.otherButtonBottomBackground;
		}
		if (i == 0) {
			return mAttrs.otherButtonTopBackground;
		}
		if (i == titles.length - 1) {
			return mAttrs.otherButtonBottomBackground;
		}
		return mAttrs.otherButtonMiddleBackground;
	}

	/**
	 * 从主题读取样式，没有设置的用默认值
	 */
	private Attributes readAttribute() {
		Attributes attrs = new Attributes(getActivity());
		TypedArray a = null;
		try {
			// Values come from the style that the theme's actionSheetStyle points to; attributes
			// the style does not set leave the defaults in place.
			a = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet,
					R.attr.actionSheetStyle, 0);
			Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
			// Each drawable replaces the default only when the style provides one.
			if (background != null) {
				attrs.background = background;
			}
			Drawable cancelButtonBackground = a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground);
			if (cancelButtonBackground != null) {
				attrs.cancelButtonBackground = cancelButtonBackground;
			}
			Drawable otherButtonTopBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
			if (otherButtonTopBackground != null) {
				attrs.otherButtonTopBackground = otherButtonTopBackground;
			}
			Drawable otherButtonMiddleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
			if (otherButtonMiddleBackground != null) {
				attrs.otherButtonMiddleBackground = otherButtonMiddleBackground;
			}
			Drawable otherButtonBottomBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
			if (otherButtonBottomBackground != null) {
				attrs.otherButtonBottomBackground = otherButtonBottomBackground;
			}
			Drawable otherButtonSingleBackground = a.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
			if (otherButtonSingleBackground != null) {
				attrs.otherButtonSingleBackground = otherButtonSingleBackground;
			}
			attrs.cancelButtonTextColor = a.getColor(R.styleable.ActionSheet_cancelButtonTextColor,
					attrs.cancelButtonTextColor);
			attrs.otherButtonTextColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor,
					attrs.otherButtonTextColor);
			// getDimension yields float pixels that are truncated to int; the text size is read as
			// whole pixels, with its default rounded down first.
			attrs.padding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetPadding, attrs.padding);
			attrs.otherButtonSpacing = (int) a.getDimension(R.styleable.ActionSheet_otherButtonSpacing,
					attrs.otherButtonSpacing);
			attrs.cancelButtonMarginTop = (int) a.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop,
					attrs.cancelButtonMarginTop);
			attrs.actionSheetTextSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize,
					(int) attrs.actionSheetTextSize);
		} catch (RuntimeException e) {
			// 主题中的样式不可用时使用默认样式
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
		// If reading fails part way, fields set before the failure keep their themed values and
		// the rest keep their defaults.
		return attrs;
	}

	private String getCancelButtonTitle() {
		// Arguments come from Builder.prepareArguments, so getArguments is non-null for sheets
		// made by Builder.show; a title that was never set reads as null.
		return getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
	}

	private String[] getOtherButtonTitles() {
		return getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
	}

	private boolean getCancelableOnTouchOutside() {
		// A missing flag reads false, so outside taps are ignored unless the Builder enabled them.
		return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
	}

	@Override
	public void onClick(View v) {
		// With outside taps disabled, a background tap does nothing; otherwise it falls through
		// and dismisses like cancel.
		if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
			return;
		}
		if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
			if (mListener != null) {
				// Turns an id back into a zero-based index: id 102 gives 102 - 100 - 1 = 1, the
				// second title.
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
			isCancel = false;
		}
		dismiss();
	}

	/**
	 * 样式（默认白底、蓝字、圆角按钮）
	 */
	private static class Attributes {
		private Context mContext;

		Drawable background;
		Drawable cancelButtonBackground;
		Drawable otherButtonTopBackground;
		Drawable otherButtonMiddleBackground;
		Drawable otherButtonBottomBackground;
		Drawable otherButtonSingleBackground;
		int cancelButtonTextColor;
		int otherButtonTextColor;
		int padding;
		int otherButtonSpacing;
		int cancelButtonMarginTop;
		float actionSheetTextSize;

		Attributes(Context context) {
			mContext = context;
			// Defaults use 8 dp corners: full rounding for the cancel and single buttons, top
			// corners only for the top button, bottom corners only for the bottom one, and square
			// middles.
			float radius = dp(8);
			this.background = new ColorDrawable(Color.TRANSPARENT);
			this.cancelButtonBackground = buttonBg(radius, radius, radius, radius);
			this.otherButtonTopBackground = buttonBg(radius, radius, 0, 0);
			this.otherButtonMiddleBackground = buttonBg(0, 0, 0, 0);
			this.otherButtonBottomBackground = buttonBg(0, 0, radius, radius);
			this.otherButtonSingleBackground = buttonBg(radius, radius, radius, radius);
			this.cancelButtonTextColor = Color.parseColor("#007AFF");
			this.otherButtonTextColor = Color.parseColor("#007AFF");
			this.padding = (int) dp(10);
			this.otherButtonSpacing = 1;
			this.cancelButtonMarginTop = (int) dp(10);
			// Converted to pixels here to match the COMPLEX_UNIT_PX used when the text size is
			// applied.
			this.actionSheetTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
					context.getResources().getDisplayMetrics());
		}

		private float dp(float value) {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					mContext.getResources().getDisplayMetrics());
		}

		/** 白色圆角按钮，按下变灰（topLeft, topRight, bottomRight, bottomLeft） */
		private Drawable buttonBg(float tl, float tr, float br, float bl) {
			// setCornerRadii takes an x and a y radius per corner, in the order top-left,
			// top-right, bottom-right, bottom-left, so each value is written twice.
			float[] radii = new float[] { tl, tl, tr, tr, br, br, bl, bl };
			GradientDrawable normal = new GradientDrawable();
			normal.setColor(Color.parseColor("#F7F7F7"));
			normal.setCornerRadii(radii);
			GradientDrawable pressed = new GradientDrawable();
			pressed.setColor(Color.parseColor("#DDDDDD"));
			pressed.setCornerRadii(radii);
			StateListDrawable drawable = new StateListDrawable();
			// The pressed state is added first because a StateListDrawable uses the first matching
			// entry, and the empty state set matches every state.
			drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
			drawable.addState(new int[] {}, normal);
			return drawable;
		}
	}

	/**
	 * 构建并显示ActionSheet
	 */
	public static class Builder {

		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		/**
		 * Used as the fragment tag in show unless setTag changes it.
		 */
		private String mTag = DEFAULT_TAG;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setTag(String tag) {
			mTag = tag;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.mListener = listener;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		private Bundle prepareArguments() {
			// The titles and the flag go into the arguments; the listener does not, and show sets
			// it on the instance instead.
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			return bundle;
		}

		public ActionSheet show() {
			// Fragment.instantiate creates the sheet through its no-argument constructor and
			// attaches the arguments.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(),
					prepareArguments());
			actionSheet.setActionSheetListener(mListener);
			actionSheet.show(mFragmentManager, mTag);
			return actionSheet;
		}
	}
}
