package dev.pelderex.BotChromeSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Uses the clipboard of the stand-in desktop (stubs/desktop) through Util.
 */
public class UtilTest {

	@Rule
	public Timeout timeout = Timeout.seconds(30);

	private Util util = new Util();

	@Test
	public void getClipboardTextGivesBackWhatWasSet() throws Exception {
		util.setClipboardText("line one\n\t\"two\" <3>");
		assertEquals("line one\n\t\"two\" <3>", util.getClipboardText());
	}

	@Test
	public void waitSleeps() {
		long start = System.nanoTime();
		util.wait(300);
		assertTrue(System.nanoTime() - start >= 300000000L);
	}
}
