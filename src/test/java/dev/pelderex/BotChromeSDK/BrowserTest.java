package dev.pelderex.BotChromeSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the browser of the stand-in desktop (stubs/desktop) through Browser, and reads the
 * results through JavascriptCodes and the files of the browser's profile.
 */
public class BrowserTest {

	@Rule
	public Timeout timeout = Timeout.seconds(120);

	private Browser browser = new Browser();

	private JavascriptCodes js = new JavascriptCodes();

	@Before
	public void openPage() throws Exception {
		browser.redirectToLink(TestPages.url("browser"));
	}

	/* Waits until getAllTabs lists the link, and returns the number of tabs */
	private int awaitTab(String link) throws Exception {
		String tabs = js.getAllTabs();
		// No pause between polls; only the 120 s timeout rule ends this loop if the link never
		// shows up.
		while (!tabs.contains("\"url\":\"" + link + "\"")) {
			tabs = js.getAllTabs();
		}
		// Each tab has one "id": key, and split yields one more piece than there are keys. Two
		// tabs give 3 pieces, so the result is 2.
		return tabs.split("\"id\":").length - 1;
	}

	/* Waits until the profile's Bookmarks file holds the link */
	private void awaitBookmark(String link) throws Exception {
		Path bookmarks = Paths.get(System.getenv("CHROMIUM_PROFILE"), "Default", "Bookmarks");
		// The existence check comes first because reading a missing file would throw rather than
		// keep waiting.
		while (!Files.exists(bookmarks) || !new String(Files.readAllBytes(bookmarks), "UTF-8").contains("\"" + link + "\"")) {
			Thread.sleep(500);
		}
	}

	/* Presses and releases one key */
	private void press(int key) throws Exception {
		Robot r = new Robot();
		r.keyPress(key);
		r.keyRelease(key);
	}

	@Test
	public void redirectToLinkReachesTheLink() throws Exception {
		browser.redirectToLink(TestPages.url("redirected"));
		// An Enter left held would repeat into the page
		assertEquals(TestPages.url("redirected") + "|", js.executeCodeWithResponse("location.href + '|' + (document.body.dataset.keys || '')"));
	}

	@Test
	public void openNewTabAddsOneAndCloseTabTakesItAway() throws Exception {
		int tabs = awaitTab(TestPages.url("browser"));
		browser.openNewTab();
		// A fixed pause, since awaitTab waits for a link and the new tab is not waited on by link.
		Thread.sleep(1000);
		assertEquals(tabs + 1, js.getAllTabs().split("\"id\":").length - 1);
		browser.closeTab();
		assertEquals(tabs, awaitTab(TestPages.url("browser")));
	}

	@Test
	public void refreshPageReloads() throws Exception {
		js.executeCodeJS("document.title = 'changed';");
		browser.refreshPage();
		js.waitTillPageLoad();
		assertEquals("Test page", js.executeCodeWithResponse("document.title"));
	}

	@Test
	public void printCurrentPageOpensThePreview() throws Exception {
		browser.printCurrentPage();
		try {
			// The page's beforeprint handler sets the title; its scripts don't answer meanwhile.
			assertTrue(js.getAllTabs().contains("\"title\":\"printing\""));
		} finally {
			// This runs in finally so the preview is closed even when the assertion fails, and
			// later tests don't find it still open.
			press(KeyEvent.VK_ESCAPE);
		}
	}

	@Test
	public void saveCurrentPageAsFavoriteBookmarksIt() throws Exception {
		// nanoTime makes the link unique, so a bookmark left by an earlier run can't satisfy
		// awaitBookmark.
		String link = TestPages.url("current" + System.nanoTime());
		browser.redirectToLink(link);
		browser.saveCurrentPageAsFavorite();
		Thread.sleep(1000);
		press(KeyEvent.VK_ENTER);
		awaitBookmark(link);
	}

	@Test
	public void saveAllPageAsFavoriteBookmarksATabThatIsNotActive() throws Exception {
		String link = TestPages.url("all" + System.nanoTime());
		browser.redirectToLink(link);
		js.executeCodeJS("window.open('" + TestPages.url("opened") + "');");
		try {
			browser.saveAllPageAsFavorite();
			Thread.sleep(1500);
			// Confirms the folder that "Bookmark all tabs" asks for
			press(KeyEvent.VK_ENTER);
			awaitBookmark(link);
		} finally {
			// window.close only closes windows that a script opened, so this shuts the tab opened
			// above, not the test page.
			js.executeCodeJS("window.close();");
		}
	}

	@Test
	public void closeBrowserEndsTheBrowser() throws Exception {
		Path lock = Paths.get(System.getenv("CHROMIUM_PROFILE"), "SingletonLock");
		browser.closeBrowser();
		// The lock is tested as a link itself; following it would test its target instead.
		while (Files.exists(lock, LinkOption.NOFOLLOW_LINKS)) {
			Thread.sleep(200);
		}
		// Opens it again for the tests after this one
		browser.openBrowser(TestPages.url("reopened"));
		awaitTab(TestPages.url("reopened"));
	}

	@Test
	public void openBrowserOpensATabOnTheLinkOnly() throws Exception {
		int tabs = awaitTab(TestPages.url("browser"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what openBrowser prints. The finally restores the real stream even if the call
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			browser.openBrowser("not a url");
		} finally {
			System.setOut(out);
		}
		assertEquals("Error: the string 'not a url' not a valid URL.", printed.toString().trim());
		browser.openBrowser(TestPages.url("opened"));
		// The rejected string opened no tab, so only this link adds one.
		assertEquals(tabs + 1, awaitTab(TestPages.url("opened")));
		browser.closeTab();
	}

	@Test
	public void openBrowserOpensGoogle() throws Exception {
		browser.openBrowser();
		awaitTab("https://www.google.com/");
		browser.closeTab();
	}
}
