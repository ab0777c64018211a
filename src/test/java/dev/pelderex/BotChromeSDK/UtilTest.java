/*
 * Checks that Util's clipboard calls round-trip text, that reading blocks while the clipboard
 * holds no text until some is set, and that wait sleeps at least the given time.
 */
package dev.pelderex.BotChromeSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.concurrent.FutureTask;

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
		// The newline, tab, quotes and angle brackets must come back unchanged.
		util.setClipboardText("line one\n\t\"two\" <3>");
		assertEquals("line one\n\t\"two\" <3>", util.getClipboardText());
	}

	@Test
	public void getClipboardTextWaitsWhileTheClipboardHoldsNoText() throws Exception {
		// A transferable that offers no flavors leaves the clipboard holding no text at all.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[0];
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return false;
			}
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				throw new UnsupportedFlavorException(flavor);
			}
		}, null);
		// The read runs on its own thread, so the test can set text five seconds later, and
		// read.get blocks until then.
		FutureTask<String> read = new FutureTask<>(util::getClipboardText);
		// A small stack, so that retrying by recursion overflows it within the wait
		new Thread(null, read, "read", 256 * 1024).start();
		Thread.sleep(5000);
		util.setClipboardText("text at last");
		assertEquals("text at last", read.get());
	}

	@Test
	public void waitSleeps() {
		long start = System.nanoTime();
		util.wait(300);
		// A wait of 300 ms must last at least 300,000,000 ns.
		assertTrue(System.nanoTime() - start >= 300000000L);
	}
}
