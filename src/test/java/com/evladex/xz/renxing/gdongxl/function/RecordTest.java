package com.evladex.xz.renxing.gdongxl.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.evladex.xz.renxing.gdongxl.function.Screen.text;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.excise.RecordActivity;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.view.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import gserver.GServer;

/** J30 训练记录：训练先经服务器的上传接口做完，月历、七天、上下月、年份、某天详情都由服务器按这些训练算出 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private Context app;
	private Host host;

	@Before
	public void setUp() {
		GServer.start();
		app = RuntimeEnvironment.getApplication();
		host = new Host();
		Host.signedIn("13800000030");
	}

	/** 像训练结束时那样把一次训练（基础体验第1部分，10分钟）交给服务器 */
	private void train(LocalDate day, String hhmm) {
		train(day, hhmm, 10);
	}

	private void train(LocalDate day, String hhmm, int minutes) {
		LocalDateTime begin = LocalDateTime.parse(day + "T" + hhmm);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		final String[] answer = {null};
		ApiService.getExerciseResult(app, 9, 901, 1, 1, begin.format(f), begin.plusMinutes(minutes).format(f),
				new XHttpResponse(app, false, "训练") {
					@Override
					public void onServiceSuccess(String response) {
						answer[0] = response;
					}

					@Override
					public void onServiceFail(String error) {
						answer[0] = "失败:" + error;
					}
				});
		host.until(() -> answer[0] != null);
		assertTrue(answer[0], answer[0].contains("\"score\""));
	}

	/** 月历里这一天（本月的格子）下面的圆点数，-1 表示没有这一天 */
	private static int dots(GridView grid, int day) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (((TextView) cell.findViewById(R.id.tv_day)).getCurrentTextColor() != 0xFF999999
					&& text(cell, R.id.tv_day).equals(String.valueOf(day)))
				return ((LinearLayout) cell.findViewById(R.id.countView)).getChildCount();
		}
		return -1;
	}

	private static void tapDay(GridView grid, int day) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (((TextView) cell.findViewById(R.id.tv_day)).getCurrentTextColor() != 0xFF999999
					&& text(cell, R.id.tv_day).equals(String.valueOf(day))) {
				grid.performItemClick(cell, grid.getFirstVisiblePosition() + i, i);
				return;
			}
		}
		throw new AssertionError("月历里没有" + day + "号");
	}

	/** 某天详情里的文字（日期、方案名、次数、每一部分的名字与起止时间） */
	private static String detail(RecordActivity a) {
		return text(a, R.id.dateTv) + "|" + Screen.all(a.findViewById(R.id.dayRecordLayout));
	}

	/** 翻月：等这个月的记录到了再翻下一个（加载框挡着，人也点不了） */
	private void month(RecordActivity a, int id) {
		Screen.tap(host, a.findViewById(id));
	}

	@Test
	public void recordShowsServerFiguresInMonthSevenDaysOtherMonthsAndYears() {
		LocalDate today = LocalDate.now(), old = today.minusDays(40), lastYear = today.minusYears(1);
		train(today, "08:00");
		train(today, "20:00");
		train(today.minusDays(1), "09:30");
		train(old, "07:15");
		train(lastYear, "21:00");
		train(today, "12:00", 0); // 没练够一半时间：0分，不算一次训练

		RecordActivity a = host.start(RecordActivity.class);
		View root = a.getWindow().getDecorView();
		Screen.answered(host, 0);
		GridView grid = a.findViewById(R.id.calendarGridView);
		// 个人统计：连续2天，最长2天，总积分、排名来自服务器
		assertEquals("2", text(root, R.id.continueDayTv));
		assertEquals("历史最长连续训练2天", text(root, R.id.beforeContinueDayTv));
		assertEquals("1", text(root, R.id.totalSortTv));
		assertEquals(String.valueOf(GServer.current().store.user("13800000030").score), text(root, R.id.goldTotalTv));
		assertTrue(text(root, R.id.greedNameTv).startsWith("等级："));
		// 先是七天视图：今天两个点、昨天一个点；默认显示今天的详情
		assertTrue(a.findViewById(R.id.sevenView).isShown());
		assertEquals(View.GONE, a.findViewById(R.id.calendarLayout).getVisibility());
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.count7View)).getChildCount());
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.count6View)).getChildCount());
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.count5View)).getChildCount());
		String d = detail(a);
		assertTrue(d, d.startsWith(today + "|基础体验|已训练2次|"));
		assertTrue(d, d.contains("|08:00|08:10|") && d.contains("|20:00|20:10|"));
		// 点昨天看详情
		a.findViewById(R.id.date6Layout).performClick();
		d = detail(a);
		assertTrue(d, d.startsWith(today.minusDays(1) + "|基础体验|已训练1次|") && d.contains("|09:30|09:40|"));

		// 切到月历：本月今天两个点，七天视图收起
		a.findViewById(R.id.switchLayout).performClick();
		host.pass(300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.calendarLayout).getVisibility());
		assertTrue(!a.findViewById(R.id.sevenView).isShown());
		assertEquals(2, dots(grid, today.getDayOfMonth()));
		tapDay(grid, today.getDayOfMonth());
		assertTrue(detail(a).startsWith(today + "|基础体验|已训练2次|"));

		// 上一个月翻到40天前那个月，点那一天
		LocalDate m = today.withDayOfMonth(1);
		while (!m.equals(old.withDayOfMonth(1))) {
			month(a, R.id.preMonthLayout);
			m = m.minusMonths(1);
		}
		assertEquals(old.getMonthValue() + "月", text(root, R.id.monthTv));
		assertEquals(String.valueOf(old.getYear()), text(root, R.id.yearTv));
		assertEquals(1, dots(grid, old.getDayOfMonth()));
		tapDay(grid, old.getDayOfMonth());
		d = detail(a);
		assertTrue(d, d.startsWith(old + "|基础体验|已训练1次|") && d.contains("|07:15|07:25|"));
		// 下一个月回到本月
		while (!m.equals(today.withDayOfMonth(1))) {
			month(a, R.id.nextMonthLayout);
			m = m.plusMonths(1);
		}
		assertEquals(today.getMonthValue() + "月", text(root, R.id.monthTv));
		assertEquals(2, dots(grid, today.getDayOfMonth()));

		// 年份：往上拨一格选去年，本月换成去年的这个月
		a.findViewById(R.id.yearLayout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		PickerView years = picker.findViewById(R.id.pick1);
		host.pass(100);
		assertEquals(String.valueOf(today.getYear()), years.getSelectedText());
		drag(years);
		host.pass(500);
		assertEquals(String.valueOf(today.getYear() - 1), years.getSelectedText());
		Screen.tap(host, picker.findViewById(R.id.sureBtn));
		assertEquals(today.getMonthValue() + "月", text(root, R.id.monthTv));
		assertEquals(1, dots(grid, lastYear.getDayOfMonth()));
		assertEquals(String.valueOf(lastYear.getYear()), text(root, R.id.yearTv));
		tapDay(grid, lastYear.getDayOfMonth());
		d = detail(a);
		assertTrue(d, d.startsWith(lastYear + "|基础体验|已训练1次|") && d.contains("|21:00|21:10|"));
	}

	/** 手指在选择器上往上拖，直到换了一项 */
	private void drag(PickerView v) {
		String first = v.getSelectedText();
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		while (v.getSelectedText().equals(first) && y > -v.getHeight()) {
			y -= 4;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
	}
}
