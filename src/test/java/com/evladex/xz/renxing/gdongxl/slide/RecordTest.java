/*
 * Checks the training record screen opened from the main activity's slide menu, with its day chart
 * and statistics tabs. The test writes 35 daily ten-minute records straight into the server's
 * Training store, then opens the record fragment and gets its two child fragments by tag. Day
 * selection and paging are driven by synthetic touch events, the statistics totals are compared
 * with the seeded data, and sharing is checked through the last recorded share action.
 */
package com.evladex.xz.renxing.gdongxl.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.v23.MainActivity;
import com.evladex.xz.renxing.gdongxl.main.v23.SlideRecordFragment;
import com.evladex.xz.renxing.gdongxl.record.DayRecordFragment2;
import com.evladex.xz.renxing.gdongxl.record.StatisticsRecordFragment;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import gserver.Catalog;
import gserver.GServer;
import gserver.Store;
import gserver.Training;

/** 侧滑菜单里的训练记录：按天的柱线图（往前翻页）、训练统计，切换和分享 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends ServerTest {

	private Host host;

	@Before
	public void setUp() {
		GServer.start();
		host = new Host();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String md(int daysAgo) {
		// Formats the date that many days before today as MM-dd, matching the chart's date label;
		// md(0) is today.
		return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MM-dd"));
	}

	/** 手指在 v 上从 x1 划到 x2（或 x1==x2 时点一下） */
	private void swipe(View v, float x1, float x2) {
		// All events share one down time; when x1 differs from x2, ten MOVE steps 30 ms apart go
		// from x1 to x2 at y 20 (20 to 700 moves 68 px a step), and UP comes at 400 ms; pass(1000)
		// gives fling and click handling time to finish.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 20, 0));
		for (int i = 1; i <= 10 && x1 != x2; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x2, 20, 0));
		host.pass(1000);
	}

	@Test
	public void dayChartPagesBackThenStatisticsTabAndShare() {
		Store.User u = Host.signedIn("13800000021");
		// 连续 35 天每天一次 10 分钟的基础训练（一页 30 天）
		for (int d = 34; d >= 0; d--) {
			String day = LocalDate.now().minusDays(d).toString();
			Training.of(u).record(Catalog.get(), GServer.current().store, u, Catalog.get().station(901), 1, 1,
					day + " 07:00:00", day + " 07:10:00", null, 0);
		}
		MainActivity main = host.start(MainActivity.class);
		// Opens the slide menu so its history entry can be clicked.
		main.toggle();
		main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.exciseHistoryView).performClick();
		host.idle();
		SlideRecordFragment record = (SlideRecordFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		DayRecordFragment2 dayF = (DayRecordFragment2) record.getChildFragmentManager().findFragmentByTag("record_day");
		StatisticsRecordFragment statF = (StatisticsRecordFragment) record.getChildFragmentManager().findFragmentByTag("record_statistics");
		View day = dayF.getView();

		// 默认选中今天：时长、G分和当天明细
		host.until(() -> text(day, R.id.dateTv).equals(md(0)));
		assertEquals("训练时长:10分", text(day, R.id.durationTv));
		// The score is shown cut to an int.
		assertEquals("获得G分:" + (int) Training.of(u).recs.get(34).score, text(day, R.id.scoreTv));
		ListView detail = (ListView) day.findViewById(R.id.listview);
		assertEquals(1, detail.getAdapter().getCount());
		assertEquals("10分0秒", text(detail.getAdapter().getView(0, null, detail), R.id.trainDurationTv));

		// 划到最左边：加载更早的一页，最左一根柱子是 34 天前
		ViewGroup chart = (ViewGroup) day.findViewById(R.id.chart1);
		// Each pass swipes right to page back toward earlier days, then taps the first child; bar
		// is 46 dp in px and x is the chart's middle when the chart is wider than a bar (width
		// 1080 at density 3 gives bar 138 and x 540); it repeats until the earliest seeded day is
		// selected.
		host.until(() -> {
			swipe(chart, 20, chart.getWidth() - 20);
			float bar = 46 * chart.getResources().getDisplayMetrics().density;
			float x = Math.max(0, (chart.getWidth() - bar) / 2) + bar / 2;
			swipe(chart.getChildAt(0), x, x);
			return text(day, R.id.dateTv).equals(md(34));
		});

		// 切到统计页：总分、次数、时长；分享带上统计数据
		main.findViewById(R.id.statisticsBtn).performClick();
		host.idle();
		// Both fragments stay attached; switching tabs only hides one and shows the other.
		assertTrue(dayF.isHidden() && !statF.isHidden());
		View stat = statF.getView();
		// The statistics load asynchronously; 35 sessions of 10 minutes give 350 minutes over 35
		// days.
		host.until(() -> text(stat, R.id.totalTv).equals("35次"));
		assertEquals(String.valueOf(u.score), text(stat, R.id.scoreTv));
		assertEquals("350分钟", text(stat, R.id.timeTv));
		assertEquals("35天", text(stat, R.id.dayTv));
		main.findViewById(R.id.recordMenu).performClick();
		ViewGroup board = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) board.getChildAt(0)).getChildAt(1).performClick();
		host.idle();
		ShareAction shared = ShareAction.getLastShared();
		assertEquals("我已累计进行G动训练350分钟，最长连续训练35天，坚持的快感最能让人兴奋，你也来试试吧！ ", shared.getTitle());
		// totaldur is in seconds: 350 minutes times 60 gives 21000.
		assertTrue(shared.getTargetUrl(), shared.getTargetUrl().contains("?userid=" + u.userid + "&totalscore=" + u.score + "&minsort=1&totalnum=35&curtrain=35&totaldur=21000"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享成功啦"));
		// Switching back to the day tab shows the day fragment and hides the statistics again.
		main.findViewById(R.id.dayBtn).performClick();
		host.idle();
		assertTrue(!dayF.isHidden() && statF.isHidden());
	}
}
