/*
 * Each test in a subclass ends by waiting up to ten seconds for ApiService's requests.
 */
package com.evladex.xz.renxing.gdongxl;

import org.junit.After;

/**
 * 对着服务器替身的测试的共同结尾：等进行中的请求答完才结束，
 * 免得迟到的回包落到下一个测试开头（那时应用还没建好）
 */
public abstract class ServerTest {

	@After
	public void awaitRequests() {
		Host.awaitRequests();
	}
}
