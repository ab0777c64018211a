/*
 * Each test first loads the test page with the query "javascript", then acts on it through
 * JavascriptCodes and checks the outcome by evaluating an expression with executeCodeWithResponse,
 * which hands back a string. Expressions that yield booleans or numbers are wrapped in String() or
 * joined, so the assertions compare text. The tests share only the browser. The one that opens a
 * second tab closes it in a finally block, so the next test starts from the test page's tab again.
 */
package dev.pelderex.BotChromeSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the test page in the browser of the stand-in desktop (stubs/desktop) through
 * JavascriptCodes, and reads the results back through it.
 */
public class JavascriptCodesTest {

	/**
	 * Mixes an apostrophe, double quotes, a backslash, a newline and markup, so reading it back
	 * unchanged shows the text reached the field as plain text and did not break the generated
	 * script.
	 */
	private static final String VALUE = "it's \"C:\\quoted\"\n<b>not bold</b>";
	/**
	 * True only when the viewport's bottom edge meets the document's full height, that is, when
	 * the page is scrolled to its end.
	 */
	private static final String AT_BOTTOM = "String(window.scrollY + window.innerHeight == document.documentElement.scrollHeight)";
	/**
	 * True once the top of #far lies above the viewport's bottom edge.
	 */
	private static final String FAR_IN_VIEW = "String(document.getElementById('far').getBoundingClientRect().top < window.innerHeight)";

	@Rule
	public Timeout timeout = Timeout.seconds(180);

	private JavascriptCodes js = new JavascriptCodes();

	@Before
	public void openPage() throws Exception {
		js.redirectToLink(TestPages.url("javascript"));
	}

	@Test
	public void getTabIdNamesATabOfGetAllTabs() throws Exception {
		String tabs = js.getAllTabs();
		// Matching the id together with its trailing comma stops id 1 from matching inside
		// "id":12,.
		assertTrue(tabs, tabs.contains("\"id\":" + js.getTabId() + ","));
		assertTrue(tabs, tabs.contains(TestPages.url("javascript")));
	}

	@Test
	public void executeCodeJSRunsEachPackageAndResponseReturnsTheValue() throws Exception {
		js.executeCodeJS("window.runs = (window.runs || 0) + 1;");
		js.executeCodeJS("window.runs = (window.runs || 0) + 1;");
		// Two calls giving "2" shows that each call runs the code again, and that window state
		// lasts between calls on the same page.
		assertEquals("2", js.executeCodeWithResponse("String(window.runs)"));
		// Code that throws copies nothing
		assertThrows(IOException.class, () -> js.executeCodeWithResponse("document.querySelector('#none').value"));
	}

	@Test
	public void scrollingMovesScrollY() throws Exception {
		js.toPositionOfPage(0, 1234);
		assertEquals("1234", js.executeCodeWithResponse("String(window.scrollY)"));
		js.bottomOfPage();
		assertEquals("true", js.executeCodeWithResponse(AT_BOTTOM));
		// Scrolling back to the top after the bottom must land on exactly 0.
		js.topOfPage();
		assertEquals("0", js.executeCodeWithResponse("String(window.scrollY)"));
		js.toPositionOfElement("#far");
		assertEquals("true", js.executeCodeWithResponse(FAR_IN_VIEW));
	}

	@Test
	public void redirectToLinkWaitsAndBackReturns() throws Exception {
		js.redirectToLink(TestPages.url("second"));
		assertEquals(TestPages.url("second"), js.executeCodeWithResponse("location.href"));
		js.backToPreviousPage();
		// The test waits after going back, but reads location.href right after redirectToLink with
		// no wait.
		js.waitTillPageLoad();
		assertEquals(TestPages.url("javascript"), js.executeCodeWithResponse("location.href"));
	}

	@Test
	public void fillClickTriggerAndSelectActOnTheElements() throws Exception {
		// Selects the field by its name attribute, while the read below uses its id, so both must
		// name the same textarea.
		js.fillField(VALUE, "textarea[name='field']");
		assertEquals(VALUE, js.executeCodeWithResponse("document.getElementById('field').value"));
		js.clickOnElement("#go");
		js.triggerEventOnElement("#field", "boom");
		js.selectText("#far");
		// Each effect appears in order: the click's text in #out, the event name stored in
		// data-event, and the selected text of #far, whose markup "far <b>away</b>" reads as "far
		// away".
		assertEquals("clicked " + VALUE + "|boom|far away", js.executeCodeWithResponse(
				"document.getElementById('out').textContent + '|' + document.body.dataset.event + '|' + window.getSelection()"));
	}

	@Test
	public void getElementAsStringGivesInnerHTML() throws Exception {
		assertEquals("far <b>away</b>", js.getElementAsString("#far"));
		assertThrows(IOException.class, () -> js.getElementAsString("#none"));
		// A missing element (#none) and an empty one (#empty) both raise IOException.
		assertThrows(IOException.class, () -> js.getElementAsString("#empty"));
	}

	@Test
	public void addJqueryToPageInjectsTheScript() throws Exception {
		js.addJqueryToPage();
		// The injected script is expected as the last child of head.
		assertEquals("http://code.jquery.com/jquery-latest.min.js", js.executeCodeWithResponse("document.head.lastElementChild.src"));
	}

	@Test
	public void tabIdOverloadsDriveATabThatIsNotActive() throws Exception {
		// The id is parsed to an int to reach the overloads that take a tab.
		int tab = Integer.parseInt(js.getTabId());
		js.executeCodeJS("window.open('" + TestPages.url("opened") + "');");
		try {
			js.executeCodeJS("window.runs = 1;", tab);
			js.fillField(VALUE, "#field", tab);
			js.clickOnElement("#go", tab);
			js.triggerEventOnElement("#field", "boom", tab);
			js.selectText("#far", tab);
			js.addJqueryToPage(tab);
			js.toPositionOfPage(0, 1234, tab);
			// A single expression joins all six effects, so one read checks the whole sequence on
			// the other tab.
			assertEquals("1|clicked " + VALUE + "|boom|far away|http://code.jquery.com/jquery-latest.min.js|1234", js.executeCodeWithResponse(
					"[window.runs, document.getElementById('out').textContent, document.body.dataset.event, window.getSelection(),"
					+ " document.head.lastElementChild.src, window.scrollY].join('|')", tab));
			js.bottomOfPage(tab);
			assertEquals("true", js.executeCodeWithResponse(AT_BOTTOM, tab));
			js.topOfPage(tab);
			assertEquals("0", js.executeCodeWithResponse("String(window.scrollY)", tab));
			js.toPositionOfElement("#far", tab);
			assertEquals("true", js.executeCodeWithResponse(FAR_IN_VIEW, tab));
			assertEquals("far <b>away</b>", js.getElementAsString("#far", tab));
			js.redirectToLink(TestPages.url("second"), tab);
			assertEquals(TestPages.url("second"), js.executeCodeWithResponse("location.href", tab));
			js.backToPreviousPage(tab);
			js.waitTillPageLoad();
			assertEquals(TestPages.url("javascript"), js.executeCodeWithResponse("location.href", tab));
			// After window.open, getTabId names the newly opened tab, not the one driven here.
			assertNotEquals(String.valueOf(tab), js.getTabId());
		} finally {
			// Closes the opened tab, which is the active one.
			js.executeCodeJS("window.close();");
		}
	}
}
