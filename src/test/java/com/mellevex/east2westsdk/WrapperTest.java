/*
 * Checks the wrapper's steps against the stubbed SDK and the backend's login-check answers. Each
 * test sets the SDK's result codes on mi before acting.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.*;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class WrapperTest extends GameHost {
	@Test
	public void initAndDestroyReachTheSdk() {
		assertSame(activity, mi.mainActivity);
		wrapper.onDestroy();
		assertTrue(mi.destroyed);
	}

	@Test
	public void loginSignsInAndKeepsTheVerifiedAge() {
		backend.put("1001", "session-1001", 407, 20);
		loginThenBuy();
		// After login, the order's user info starts with the uid 1001 instead of the device id,
		// and age 20 from the check lands in mUserType.
		assertEquals(List.of("login 1001 player", "unpaid gem"), calls);
		assertEquals(20, wrapper.mUserType);
		assertTrue(mi.lastBuy.cpUserInfo.startsWith("1001,gem,"));
	}

	@Test
	public void loginFailureDropsTheQueue() {
		mi.loginCode = -12;
		loginThenBuy();
		// Login code -12 clears the queue, so neither the name check nor the gem purchase reaches
		// miUniPay.
		assertEquals(List.of("login failed"), calls);
		assertNull(mi.lastBuy);
	}

	@Test
	public void realNameCheckBranches() throws Exception {
		// not verified on the first check: age 0, the queue goes on
		backend.put("1001", "session-1001", 0, 0);
		loginThenBuy();
		assertEquals(List.of("login 1001 player", "unpaid gem"), calls);
		// not verified on a later check: the SDK's verification fails and drops the queue
		loginThenBuy();
		// The later check runs off the test thread, so this waits at most 240 × 50 ms = 12 s for
		// the SDK verification, which fails and drops the gem purchase.
		for (int wait = 0; wait < 240 && mi.verifies == 0; wait++)
			Thread.sleep(50);
		idle();
		buy("coin", "coin01");
		idle();
		assertEquals(List.of("login 1001 player", "unpaid gem", "login 1001 player", "unpaid coin"), calls);
		// session unknown on a later check: log in with the SDK again
		backend.put("1001", "expired", 407, 20);
		wrapper.login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
		// logins ends at 2, not 3: the repeat login in the second loginThenBuy did not call
		// miLogin, while the 1520 answer to an unknown session did.
		for (int wait = 0; wait < 240 && mi.logins < 2; wait++)
			Thread.sleep(50);
		assertEquals(2, mi.logins);
		idle();
		// adult 406, or no backend: the base lets the queue go on
		for (int adult : new int[] { 406, 0 }) {
			fresh();
			backend.put("1001", "session-1001", 406, 0);
			// With the server stopped, httpGet gives "", and that too lets the purchase run.
			if (adult == 0)
				backend.stop();
			loginThenBuy();
			assertTrue(calls.contains("unpaid gem"));
		}
	}

	@Test
	public void exitFinishesOnlyWhenConfirmed() throws Exception {
		mi.exitCode = 0;
		wrapper.exitGame();
		idle();
		assertEquals(1, mi.exits);
		assertFalse(activity.isFinishing());
		fresh();
		wrapper.exitGame();
		idle();
		// Only the default code 10001 finishes the activity; code 0 does not.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unpaidOrderIsDroppedWithItsQueue() {
		buy("gem", "gem01");
		buy("coin", null);
		MiBuyInfo sent = mi.lastBuy;
		String order = wrapper.mPurchaseItem.cpOrderID;
		// The gem order is still unanswered here, so the coin purchase waits behind it and the
		// gem's 22-digit id sits in requestIds.
		assertTrue(order.matches("\\d{22}"));
		assertEquals("gem01", sent.productCode);
		assertEquals(1, sent.count);
		assertEquals(order, sent.cpOrderId);
		assertEquals("device-1,gem," + order + ",east2west", sent.cpUserInfo);
		assertTrue(wrapper.requestIds().contains(order));
		idle();
		// The unpaid answer clears the queue, so the coin never reached miUniPay and the gem id
		// was removed.
		assertEquals(List.of("unpaid gem"), calls);
		assertSame(sent, mi.lastBuy);
		assertTrue(wrapper.requestIds().getAll().isEmpty());
		buy("coin", null);
		assertNull(mi.lastBuy.productCode);
		assertEquals(6, mi.lastBuy.amount);
	}

	@Test
	public void paidAndStillPaying() {
		mi.payCode = 0;
		buy("gem", "gem01");
		idle();
		assertEquals(List.of("paid gem"), calls);
		assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(log -> log.msg.startsWith("stat paysucess:gem,")));
		assertTrue(wrapper.requestIds().getAll().isEmpty());
		mi.payCode = -18006;
		buy("coin", "coin01");
		idle();
		// Code -18006 keeps the order in requestIds, unlike the paid and unpaid answers.
		assertTrue(wrapper.requestIds().contains(wrapper.mPurchaseItem.cpOrderID));
	}

	@Test
	public void extraDataDropsLeadingIndexPartsTo128Characters() {
		buy("com.mellevex.game." + "x".repeat(70) + ".gem", "gem01");
		String order = wrapper.mPurchaseItem.cpOrderID;
		// The full info would be 134 characters. Dropping "com." gives 130, then dropping
		// "mellevex." gives 121, which fits within 128.
		assertEquals("device-1,game." + "x".repeat(70) + ".gem," + order + ",east2west", mi.lastBuy.cpUserInfo);
	}
}
