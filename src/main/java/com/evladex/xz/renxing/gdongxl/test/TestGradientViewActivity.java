/*
 * Feeds a fixed course into a GradientView so it can be checked by hand, without a device or
 * network. onCreate sets the layout, parses an inline JSON reply into a TrainSession in initData,
 * then runs one scenario method. Each scenario picks one set, gets the ActionGradientRule for its
 * first action, hands it to the view, and after a fixed delay swaps in the rule for the action at
 * index 2. The pause and continue buttons call straight into the view, so the running gradient can
 * be halted and resumed while the swap is pending.
 */
package com.evladex.xz.renxing.gdongxl.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ActionGradientRule;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainAction;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainSession;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainSet;
import com.evladex.xz.renxing.gdongxl.entry.result.TrainPitchResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.GradientView;

import java.util.List;

public class TestGradientViewActivity extends BaseAnnotationActivity {

	/**
	 * Bound to R.id.gradientView in test_gradient_view. onCreate calls setMode on it right after
	 * setContentView, so it must already be filled in by then or that call throws a
	 * NullPointerException.
	 */
	@ViewInject(R.id.gradientView)
	private GradientView gradientView;

	/**
	 * Null until initData runs. Every scenario method reads its sets, so initData has to be called
	 * before any of them.
	 */
	private TrainSession trainSession;
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * it binds to the main Looper. Delayed runnables posted here therefore call setRule on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_gradient_view);
		// The mode is set before any rule is given to the view, and it is not changed again in
		// this class.
		gradientView.setMode(2);

		// Must come before the scenario call on the next line, because that call indexes
		// trainSession.getSets().
		initData();
		// Only this scenario runs on start. Calling fiveStep2S, fiveStep1S or threeStep1S here
		// instead selects a different set and a different swap delay.
		noStep1S();
	}

	/**
	 * 模拟当前课程数据
	 */
	private void initData() {
		// An inline reply with errcode 0 and one session in data. That session holds 53 sets with
		// setnum 1 to 53 in order. Each has repeat 1 and resttime 0.0, plus four durations in
		// seconds (sqeezetime, sqeezeholdtime, relaxtime, relaxholdtime). Set 9, for example, is
		// 1.0, 4.0, 1.0, 6.0. The scenario methods pick sets from this array by zero-based
		// position.
		String json = "{\"data\":[{\"sessionnum\":1,\"sets\":[{\"sessionnum\":1,\"setnum\":1,\"sqeeze\":\"C2sq\"," +
				"\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\"" +
				":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":1.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e1\"," +
				"\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\"" +
				":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold" +
				"\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1," +
				"\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":3,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezeh" +
				"old\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\"," +
				"\"relaxholdtime\":10.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e3\",\"actid\":1,\"name\":\"爆发训" +
				"练\"},{\"sessionnum\":1,\"setnum\":4,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\"" +
				",\"sqeezeholdtime\":2.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime" +
				"\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"jem1\",\"actid\":2,\"name\":\"初级耐力\"},{\"sessio" +
				"nnum\":1,\"setnum\":5,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtim" +
				"e\":3.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat" +
				"\":1,\"resttime\":0.0,\"acttype\":\"jem2\",\"actid\":2,\"name\":\"初级耐力\"},{\"sessionnum\":1,\"s" +
				"etnum\":6,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":4.0,\"r" +
				"elax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":4.0,\"repeat\":1,\"restt" +
				"ime\":0.0,\"acttype\":\"jem3\",\"actid\":2,\"name\":\"初级耐力\"},{\"sessionnum\":1,\"setnum\":7,\"sqe" +
				"eze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":2.0,\"relax\":\"C2rx\"," +
				"\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":4.0,\"repeat\":1,\"resttime\":0.0,\"actt" +
				"ype\":\"jef1\",\"actid\":2,\"name\":\"初级耐力\"},{\"sessionnum\":1,\"setnum\":8,\"sqeeze\":\"C2sq\"" +
				",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\"" +
				":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":5.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"jef2" +
				"\",\"actid\":2,\"name\":\"初级耐力\"},{\"sessionnum\":1,\"setnum\":9,\"sqeeze\":\"C2sq\",\"sqeezetim" +
				"e\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":4.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relax" +
				"hold\":\"C2krx\",\"relaxholdtime\":6.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"jef3\",\"actid\":" +
				"2,\"name\":\"初级耐力\"},{\"sessionnum\":1,\"setnum\":10,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sq" +
				"eezehold\":\"C2ksq\",\"sqeezeholdtime\":5.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2" +
				"krx\",\"relaxholdtime\":5.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"mem1\",\"actid\":3,\"name\"" +
				":\"中级耐力\"},{\"sessionnum\":1,\"setnum\":11,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\"" +
				":\"C2ksq\",\"sqeezeholdtime\":6.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"re" +
				"laxholdtime\":6.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"mem2\",\"actid\":3,\"name\":\"中级耐力" +
				"\"},{\"sessionnum\":1,\"setnum\":12,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\"" +
				",\"sqeezeholdtime\":7.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtim" +
				"e\":7.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"mem3\",\"actid\":3,\"name\":\"中级耐力\"},{\"ses" +
				"sionnum\":1,\"setnum\":13,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeho" +
				"ldtime\":8.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":8.0,\"r" +
				"epeat\":1,\"resttime\":0.0,\"acttype\":\"mem4\",\"actid\":3,\"name\":\"中级耐力\"},{\"sessionnum\":1" +
				",\"setnum\":14,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":9." +
				"0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":9.0,\"repeat\":1,\"" +
				"resttime\":0.0,\"acttype\":\"mem5\",\"actid\":3,\"name\":\"中级耐力\"},{\"sessionnum\":1,\"setnum\":1" +
				"5,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":5.0,\"relax\":" +
				"\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":7.0,\"repeat\":1,\"resttime\":0" +
				".0,\"acttype\":\"mef1\",\"actid\":3,\"name\":\"中级耐力\"},{\"sessionnum\":1,\"setnum\":16,\"sqeeze\"" +
				":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":6.0,\"relax\":\"C2rx\",\"re" +
				"laxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":8.0,\"repeat\":1,\"resttime\":0.0,\"acttype\"" +
				":\"mef2\",\"actid\":3,\"name\":\"中级耐力\"},{\"sessionnum\":1,\"setnum\":17,\"sqeeze\":\"C2sq\",\"s" +
				"qeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":7.0,\"relax\":\"C2rx\",\"relaxtime\":1.0," +
				"\"relaxhold\":\"C2krx\",\"relaxholdtime\":9.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"mef3\",\"a" +
				"ctid\":3,\"name\":\"中级耐力\"},{\"sessionnum\":1,\"setnum\":18,\"sqeeze\":\"C2sq\",\"sqeezetime\":1" +
				".0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":8.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\"" +
				":\"C2krx\",\"relaxholdtime\":10.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"mef4\",\"actid\":3,\"n" +
				"ame\":\"中级耐力\"},{\"sessionnum\":1,\"setnum\":19,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezeh" +
				"old\":\"C2ksq\",\"sqeezeholdtime\":9.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\"," +
				"\"relaxholdtime\":11.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"mef5\",\"actid\":3,\"name\":\"中级" +
				"耐力\"},{\"sessionnum\":1,\"setnum\":20,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2k" +
				"sq\",\"sqeezeholdtime\":10.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxhol" +
				"dtime\":10.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"he1\",\"actid\":4,\"name\":\"高级耐力\"},{\"" +
				"sessionnum\":1,\"setnum\":21,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeeze" +
				"holdtime\":12.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":12.0," +
				"\"repeat\":1,\"resttime\":0.0,\"acttype\":\"he2\",\"actid\":4,\"name\":\"高级耐力\"},{\"sessionnum\"" +
				":1,\"setnum\":22,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":" +
				"14.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":14.0,\"repeat\":" +
				"1,\"resttime\":0.0,\"acttype\":\"he3\",\"actid\":4,\"name\":\"高级耐力\"},{\"sessionnum\":1,\"setnum" +
				"\":23,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":29.0,\"rel" +
				"ax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":29.0,\"repeat\":1,\"resttim" +
				"e\":0.0,\"acttype\":\"se1\",\"actid\":5,\"name\":\"超强耐力\"},{\"sessionnum\":1,\"setnum\":24,\"sqee" +
				"ze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":39.0,\"relax\":\"C2rx\"," +
				"\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":39.0,\"repeat\":1,\"resttime\":0.0,\"act" +
				"type\":\"se2\",\"actid\":5,\"name\":\"超强耐力\"},{\"sessionnum\":1,\"setnum\":25,\"sqeeze\":\"C2sq\"" +
				",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":49.0,\"relax\":\"C2rx\",\"relaxtime" +
				"\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":49.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"se" +
				"3\",\"actid\":5,\"name\":\"超强耐力\"},{\"sessionnum\":1,\"setnum\":26,\"sqeeze\":\"C2sq\",\"sqeezet" +
				"ime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":69.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"re" +
				"laxhold\":\"C2krx\",\"relaxholdtime\":69.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"se5\",\"actid" +
				"\":5,\"name\":\"超强耐力\"},{\"sessionnum\":1,\"setnum\":27,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"" +
				"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":79.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C" +
				"2krx\",\"relaxholdtime\":79.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"se6\",\"actid\":5,\"name\"" +
				":\"超强耐力\"},{\"sessionnum\":1,\"setnum\":28,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold" +
				"\":\"C2ksq\",\"sqeezeholdtime\":89.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"" +
				"relaxholdtime\":89.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"se7\",\"actid\":5,\"name\":\"超强耐" +
				"力\"},{\"sessionnum\":1,\"setnum\":29,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq" +
				"\",\"sqeezeholdtime\":99.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdt" +
				"ime\":99.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"se8\",\"actid\":5,\"name\":\"超强耐力\"},{\"se" +
				"ssionnum\":1,\"setnum\":30,\"sqeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeho" +
				"ldtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"re" +
				"peat\":1,\"resttime\":0.0,\"acttype\":\"ssm1\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"" +
				"setnum\":31,\"sqeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":4.0,\"" +
				"relax\":\"C2rx\",\"relaxtime\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":4.0,\"repeat\":1,\"restt" +
				"ime\":0.0,\"acttype\":\"ssm2\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":32,\"s" +
				"qeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":5.0,\"relax\":\"C2rx" +
				"\",\"relaxtime\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":5.0,\"repeat\":1,\"resttime\":0.0,\"a" +
				"cttype\":\"ssm3\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":33,\"sqeeze\":\"C2s" +
				"q\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime" +
				"\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":5.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"ssf1" +
				"\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":34,\"sqeeze\":\"C2sq\",\"sqeezetim" +
				"e\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":4.0,\"relax\":\"C2rx\",\"relaxtime\":3.0,\"relax" +
				"hold\":\"C2krx\",\"relaxholdtime\":6.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"ssf2\",\"actid\":" +
				"6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":35,\"sqeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sq" +
				"eezehold\":\"C2ksq\",\"sqeezeholdtime\":5.0,\"relax\":\"C2rx\",\"relaxtime\":3.0,\"relaxhold\":\"C2" +
				"krx\",\"relaxholdtime\":7.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"ssf3\",\"actid\":6,\"name\"" +
				":\"初级分步\"},{\"sessionnum\":1,\"setnum\":36,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\"" +
				":\"C2ksq\",\"sqeezeholdtime\":6.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"re" +
				"laxholdtime\":4.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msm1\",\"actid\":7,\"name\":\"中级分步" +
				"\"},{\"sessionnum\":1,\"setnum\":37,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\"" +
				",\"sqeezeholdtime\":7.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime" +
				"\":5.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msm2\",\"actid\":7,\"name\":\"中级分步\"},{\"ses" +
				"sionnum\":1,\"setnum\":38,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeho" +
				"ldtime\":8.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":6.0,\"r" +
				"epeat\":1,\"resttime\":0.0,\"acttype\":\"msm3\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1" +
				",\"setnum\":39,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":9." +
				"0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":7.0,\"repeat\":1,\"" +
				"resttime\":0.0,\"acttype\":\"msm4\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":4" +
				"0,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":10.0,\"relax\":" +
				"\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":8.0,\"repeat\":1,\"resttime\":0" +
				".0,\"acttype\":\"msm5\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":41,\"sqeeze\"" +
				":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":6.0,\"relax\":\"C2rx\",\"re" +
				"laxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":6.0,\"repeat\":1,\"resttime\":0.0,\"acttype\"" +
				":\"msf1\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":42,\"sqeeze\":\"C2sq\",\"s" +
				"qeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":7.0,\"relax\":\"C2rx\",\"relaxtime\":5.0," +
				"\"relaxhold\":\"C2krx\",\"relaxholdtime\":7.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf2\",\"a" +
				"ctid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":43,\"sqeeze\":\"C2sq\",\"sqeezetime\":5" +
				".0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":8.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold" +
				"\":\"C2krx\",\"relaxholdtime\":8.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf3\",\"actid\":7,\"" +
				"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":44,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezeho" +
				"ld\":\"C2ksq\",\"sqeezeholdtime\":9.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\"," +
				"\"relaxholdtime\":9.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf4\",\"actid\":7,\"name\":\"中级分" +
				"步\"},{\"sessionnum\":1,\"setnum\":45,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq" +
				"\",\"sqeezeholdtime\":10.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdt" +
				"ime\":10.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf5\",\"actid\":7,\"name\":\"中级分步\"},{\"" +
				"sessionnum\":1,\"setnum\":46,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeez" +
				"eholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0," +
				"\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsm1\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\"" +
				":1,\"setnum\":47,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":" +
				"5.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":5.0,\"repeat\":1" +
				",\"resttime\":0.0,\"acttype\":\"hsm2\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\"" +
				":48,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":8.0,\"relax\"" +
				":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":8.0,\"repeat\":1,\"resttime\"" +
				":0.0,\"acttype\":\"hsm3\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":49,\"sqeez" +
				"e\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":10.0,\"relax\":\"C2rx\"" +
				",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":10.0,\"repeat\":1,\"resttime\":0.0,\"a" +
				"cttype\":\"hsm4\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":50,\"sqeeze\":\"C2" +
				"sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxti" +
				"me\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"" +
				"hsf1\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":51,\"sqeeze\":\"C2sq\",\"sqeez" +
				"etime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"" +
				"relaxhold\":\"C2krx\",\"relaxholdtime\":5.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsf2\",\"acti" +
				"d\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":52,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0" +
				",\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":5.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":7.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsf3\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":53,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":7.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":9.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsf4\",\"actid\":8,\"name\":\"高级分步\"}],\"header\":\"C2sq\",\"tail\":\"\",\"MinResttime\":0.0,\"MaxResttime\":0.0,\"tips\":[]}],\"errcode\":0,\"errmsg\":\"请求成功\"}";

		// Maps the JSON onto TrainPitchResult by field name. Keys the class does not declare are
		// not bound to any field.
		TrainPitchResult result = GsonUtils.fromJson(json, TrainPitchResult.class);
		// data is an array in the JSON, so this is the list of sessions. Here it holds exactly one
		// entry.
		List<TrainSession> trainSessionList = result.getData();
		// 当前课 只有一节
		trainSession = trainSessionList.get(0);
		// Runs once, before any set or gradient rule is read. The scenario methods only ever see
		// the session after this call.
		trainSession.refactor(0);
	}


	/**
	 * 5个步骤 2s 的测试数据
	 */
	private void fiveStep2S() {

		// Zero-based position 52. If getSets() keeps the JSON order, this is setnum 53, with
		// durations 10.0, 7.0, 10.0, 9.0. `final` is needed so the delayed runnable below can
		// capture the set.
		final TrainSet set = trainSession.getSets().get(52);
		// The first action of the set supplies the rule shown straight away. The second rule comes
		// from a later index in the same list.
		TrainAction action = set.getActionList().get(0);
		// The rule is derived from this set for one specific action. Passing a different action of
		// the same set gives a different rule, which is what the delayed swap relies on.
		ActionGradientRule rule = set.getGradientRule(action);

		// Logs the step count together with the set name, so the logged count can be compared with
		// what the view draws.
		XLog.d(rule.getStepCount() + "," + set.getName());

		// From here the view draws this first rule until the runnable below replaces it.
		gradientView.setRule(rule);

		// Fires once, 15 * 1000 = 15000 ms after onCreate. The first rule is shown for that long
		// before the replacement. Nothing removes the callback, so it still fires if the buttons
		// paused the view.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Index 2 means the set's action list needs at least three entries, or this throws
				// IndexOutOfBoundsException on the UI thread. Index 1 is never shown in this
				// scenario.
				TrainAction action = set.getActionList().get(2);
				ActionGradientRule rule = set.getGradientRule(action);
				// Logs only the count here, because the set name was already logged for the first
				// rule.
				XLog.d(rule.getStepCount() + "");
				// A second setRule call replaces the rule on the same view instance. Whatever the
				// view keeps from the first rule is up to GradientView.
				gradientView.setRule(rule);
			}
		}, 15 * 1000);

	}

	/**
	 * 5个步骤 1s 的测试数据
	 */
	private void fiveStep1S() {
		// Position 44. With JSON order kept, this is setnum 45, whose durations are 5.0, 10.0,
		// 5.0, 10.0.
		final TrainSet set = trainSession.getSets().get(44);
		TrainAction action = set.getActionList().get(0);
		ActionGradientRule rule = set.getGradientRule(action);

		XLog.d(rule.getStepCount() + "," + set.getName());

		// The first-action rule is shown until the swap below.
		gradientView.setRule(rule);

		// Swaps to the index-2 rule after 10 * 1000 = 10000 ms. This is shorter than the 15000 ms
		// used for position 52 but follows the same pattern.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Same three-action requirement as the other scenarios: get(2) fails if the list
				// is shorter.
				TrainAction action = set.getActionList().get(2);
				ActionGradientRule rule = set.getGradientRule(action);
				XLog.d(rule.getStepCount() + "");
				gradientView.setRule(rule);
			}
		}, 10 * 1000);

	}

	/**
	 * 3个步骤 1s 的测试数据
	 */
	private void threeStep1S() {
		// Position 33, which is setnum 34 when order is kept, with durations 3.0, 4.0, 3.0, 6.0.
		final TrainSet set = trainSession.getSets().get(33);
		TrainAction action = set.getActionList().get(0);
		ActionGradientRule rule = set.getGradientRule(action);

		XLog.d(rule.getStepCount() + "," + set.getName());

		// The view starts drawing this set's first-action rule at once.
		gradientView.setRule(rule);

		// The swap comes after 6 * 1000 = 6000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the action at index 2 from the same captured set, so both rules come from
				// one set.
				TrainAction action = set.getActionList().get(2);
				ActionGradientRule rule = set.getGradientRule(action);
				XLog.d(rule.getStepCount() + "");
				gradientView.setRule(rule);
			}
		}, 6 * 1000);
	}

	/**
	 * 步骤0   1s 的测试数据
	 */
	private void noStep1S() {
		// Position 8, which is setnum 9 when order is kept, with durations 1.0, 4.0, 1.0, 6.0.
		// This is the scenario onCreate runs.
		final TrainSet set = trainSession.getSets().get(8);
		TrainAction action = set.getActionList().get(0);
		ActionGradientRule rule = set.getGradientRule(action);

		// The logged step count is the value to check against the "步骤0" label in the Javadoc
		// above.
		XLog.d(rule.getStepCount() + "," + set.getName());

		// The first rule, taken from action 0, is drawn right after onCreate finishes this call.
		gradientView.setRule(rule);

		// The shortest swap here: 3 * 1000 = 3000 ms after onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// get(2) throws if the action list of this set has fewer than three entries.
				TrainAction action = set.getActionList().get(2);
				ActionGradientRule rule = set.getGradientRule(action);
				XLog.d(rule.getStepCount() + "");
				// Replaces the rule on the UI thread, through the main-Looper handler.
				gradientView.setRule(rule);
			}
		}, 3 * 1000);

	}

	/**
	 * Bound to the view with id R.id.pause. The View argument is not read.
	 */
	@OnClick(R.id.pause)
	public void pause(View view) {
		// Pausing acts on the view only. A pending handler callback still runs and calls setRule
		// on schedule.
		gradientView.pauseGradient();
	}

	/**
	 * Bound to the view with id R.id.continu.
	 */
	@OnClick(R.id.continu)
	public void continu(View view) {
		// Resumes the gradient on the view. It does not reschedule or repost the delayed rule
		// swap.
		gradientView.continueGradient();
	}

}
