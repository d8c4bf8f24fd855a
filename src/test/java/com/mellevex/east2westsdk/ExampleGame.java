package com.mellevex.east2westsdk;

import org.junit.Test;

// The game's part, with GameHost as its Android host: mvn test -Dtest=ExampleGame
public class ExampleGame extends GameHost {
	@Test
	public void play() {
		backend.put("1001", "session-1001", 407, 20);
		loginThenBuy();
		buy("coin", null);
		wrapper.exitGame();
		idle();
		calls.forEach(System.out::println);
		System.out.println("age " + wrapper.mUserType + ", activity finishing after exit: " + activity.isFinishing());
	}
}
