package dev.pelderex.BotChromeSDK;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Builds JavaScript snippets for the page and exchanges them with the browser through the
 * clipboard. Overloads that take a tabId address a given tab, while the others send key 0.
 */
public class JavascriptCodes {
	
	private BackgroundMethods run = new BackgroundMethods();
	
	/* Encodes a value as a single-quoted JavaScript string literal */
	private static String jsLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2).append('\'');
		for (char ch : text.toCharArray()) {
			if (ch == '\\') {
				sb.append("\\\\");
			} else if (ch == '\'' || ch == '"' || ch == '<' || ch == '>' || ch < 0x20 || ch == 0x2028 || ch == 0x2029) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('\'').toString();
	}
	
	/* 
	 * Returns the id of the tab in use.
	 * 
	 * method is ready for use
	 */
	public String getTabId() throws InterruptedException, UnsupportedFlavorException, IOException{
		String resultado = "cl";
		run.comunicationJS("getTabId");
		Clipboard c = run.getSystemClipboard();
		// Polls once a second until the clipboard holds neither the "cl" placeholder nor the
		// outgoing package, and there is no timeout. Any read failure fetches the clipboard again
		// and keeps waiting.
		while(resultado.equals("cl") || resultado.contains("<codeIntegrationJavaJsClipboard>")) {
			Thread.sleep(1000);
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				c = run.getSystemClipboard();//reinicia o clipboard
				resultado = "cl";
			}
			
		}
		return resultado;
	}
	
	/* 
	 * Returns all tabs of the current browser window.
	 * 
	 * method is ready for use
	 */
	public String getAllTabs() throws InterruptedException, UnsupportedFlavorException, IOException{
		String resultado = "cl";
		run.comunicationJS("getAllTabs");
		Clipboard c = run.getSystemClipboard();
		// Uses the same polling rules as getTabId: it waits without limit for a clipboard value
		// that is not "cl" and not a package.
		while(resultado.equals("cl") || resultado.contains("<codeIntegrationJavaJsClipboard>")) {
			Thread.sleep(1000);
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				c = run.getSystemClipboard();//reinicia o clipboard
				resultado = "cl";
			}
			
		}
		return resultado;
	}
	
	/* 
	 * This method executes JS codes through the Tab selected in the browser
	 * 
	 * method is ready for use
	 */
	public void executeCodeJS(String code) throws InterruptedException {	
		run.executeCodeJS(code);
	}

	/* 
	 * Scroll to a certain point on the screen. It is possible to pass bothVertical and Horizontal values of the object to be scrolled.
	 * 
	 * method is ready for use
	 */
	public void toPositionOfPage(int positionX, int positionY) throws InterruptedException {	
		// The coordinates are ints, so plain concatenation produces valid JavaScript.
		run.executeCodeJS("window.scrollTo("+positionX+","+positionY+");");
	}

	/* 
	 * Scroll to top of page
	 * 
	 * method is ready for use
	 */
	public void topOfPage() throws InterruptedException {	
		run.executeCodeJS("window.scrollTo(0,0);");
	}

	/* 
	 * Scroll to bottom of page
	 * 
	 * method is ready for use
	 */
	public void bottomOfPage() throws InterruptedException {	
		run.executeCodeJS("window.scrollTo(0,document.querySelector('body').scrollHeight);");
	}
	
	/* 
	 * Scroll to a certain element on the screen.
	 * You can use it to click on an element by scrolling to see the element.
	 * 
	 * method is ready for use
	 */
	public void toPositionOfElement(String elementSelector) throws InterruptedException {	
		// The selector is passed through jsLiteral, so quotes in it cannot end the string. If no
		// element matches, querySelector returns null and the call fails in the page.
		run.executeCodeJS("document.querySelector("+jsLiteral(elementSelector)+").scrollIntoView({ behavior: 'smooth', block: 'center'});");
	}
	
	/* 
	 * Redirect page to an URL passed  by parameter
	 * 
	 * method is ready for use
	 */
	public void redirectToLink(String link) throws InterruptedException, UnsupportedFlavorException, IOException {	
		run.executeCodeJS("window.location.href = "+jsLiteral(link)+";");
		// Blocks until the browser side writes "loaded" to the clipboard.
		this.waitTillPageLoad();
	}
	
	/* 
	 * Click on element
	 * 
	 * method is ready for use
	 */
	public void clickOnElement(String elementSelector) throws InterruptedException {	
		run.executeCodeJS("document.querySelector("+jsLiteral(elementSelector)+").click();");
	}
	
	/* 
	 * Execute JS code in current tab and response value sent to system clipboard and in return of method
	 * 
	 * method is ready for use
	 */
	public String executeCodeWithResponse(String code) throws InterruptedException, UnsupportedFlavorException, IOException {	
		String resultado = "cl";
		Clipboard c = run.getSystemClipboard();
		// The code is inserted raw as the argument, so it must be a complete JavaScript
		// expression. Its value is copied to the clipboard through a temporary textarea.
		run.comunicationJS("function copyStringToClipboard (str) {"+
				// Create new element
				" var el = document.createElement('textarea');"+
				// Set value (string to be copied)
				" el.value = str;"+
				// Set non-editable to avoid focus and move outside of view
				" el.setAttribute('readonly', '');"+
				" el.style = {position: 'absolute', left: '-9999px'};"+
				" document.body.appendChild(el);"+
				// Select text inside element
				" el.select();"+
				// Copy text to clipboard
				" document.execCommand('copy');"+
				// Remove temporary element
				" document.body.removeChild(el);"+
				" }copyStringToClipboard("+code+");");
		// The result is whatever text first replaces the placeholder and the package on the
		// clipboard, including text copied by another program. Code that throws, or gives an
		// empty string, copies nothing, so the wait ends after 30 seconds with an IOException.
		int waited = 0;
		while(resultado.equals("cl") || resultado.contains("<codeIntegrationJavaJsClipboard>")) {
			if(++waited > 30) {
				throw new IOException("No answer from the page in 30 seconds");
			}
			Thread.sleep(1000);
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				c = run.getSystemClipboard();//reinicia o clipboard
				resultado = "cl";
			}
		}
		return resultado;
	}
	
	/* 
	 * Injects the JQuery file into the page
	 * 
	 * method is ready for use
	 */
	public void addJqueryToPage() throws InterruptedException {	
		run.executeCodeJS("(function(e, s) {" + 
				" e.src = s;" + 
				" e.onload = function() {" + 
				" jQuery.noConflict();" + 
				" console.log('jQuery injected');" + 
				" };" + 
				" document.head.appendChild(e);" + 
				" })(document.createElement('script'), '//code.jquery.com/jquery-latest.min.js')");
		// Waits an extra two seconds so the injected script can load before the next command is
		// sent.
		Thread.sleep(2000);
	}
	
	/* 
	 * Copies the HTML content of an element to the system clipboard and returns it
	 * 
	 * method is ready for use
	 */
	public String getElementAsString(String elementSelector) throws InterruptedException, UnsupportedFlavorException, IOException {	
		String resultado = "cl";
		Clipboard c = run.getSystemClipboard();
		// Copying 'cl' first resets the clipboard, so the loop does not return stale text. The
		// extension answers "cl" with "loaded", so neither is taken for the HTML: a missing or
		// empty element, or HTML that is exactly one of them, ends the wait after 30 seconds with
		// an IOException.
		run.comunicationJS("var contentHtmlElement = document.querySelector("+jsLiteral(elementSelector)+").innerHTML;" + 
		"function copyStringToClipboard (str) {" + 
		// Create new element
		" var el = document.createElement('textarea');" + 
		// Set value (string to be copied)
		" el.value = str;" + 
		// Set non-editable to avoid focus and move outside of view
		" el.setAttribute('readonly', '');" + 
		" el.style = {position: 'absolute', left: '-9999px'};" + 
		" document.body.appendChild(el);" + 
		// Select text inside element
		" el.select();" + 
		// Copy text to clipboard
		" document.execCommand('copy');" + 
		// Remove temporary element
		" document.body.removeChild(el);" + 
		" }copyStringToClipboard('cl');copyStringToClipboard(contentHtmlElement);");
		int waited = 0;
		while(resultado.equals("cl") || resultado.equals("loaded") || resultado.contains("<codeIntegrationJavaJsClipboard>")) {
			if(++waited > 30) {
				throw new IOException("No answer from the page in 30 seconds");
			}
			Thread.sleep(1000);
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				c = run.getSystemClipboard();//reinicia o clipboard
				resultado = "cl";
			}
		}
		return resultado;
	}
	
	/* 
	 * Selects the text content of an element
	 * 
	 * method is ready for use
	 */
	public void selectText(String elementSelector) throws InterruptedException {	
		// Inside the page, the selector string is resolved to a node before a selection range is
		// built.
		run.executeCodeJS("function selectText(node) {" + 
				" node = document.querySelector(node);" + 
				" if (document.body.createTextRange) {" + 
				" const range = document.body.createTextRange();" + 
				" range.moveToElementText(node);" + 
				" range.select();" + 
				" } else if (window.getSelection) {" + 
				" const selection = window.getSelection();" + 
				" const range = document.createRange();" + 
				" range.selectNodeContents(node);" + 
				" selection.removeAllRanges();" + 
				" selection.addRange(range);" + 
				" } else {" + 
				" console.warn('Could not select text in node: Unsupported browser.');" + 
				" }" + 
				" }selectText("+jsLiteral(elementSelector)+");");
		Thread.sleep(2000);
	}
	
	/* 
	 * This method fills in a field of the page with the defined value 
	 * 
	 * method is ready for use
	 */	
	public void fillField(String content, String elementSelector) throws InterruptedException {	
		// Both the value and the selector are escaped, so arbitrary text can be written into the
		// field.
		run.executeCodeJS("document.querySelector(" + jsLiteral(elementSelector) + ").value = "+jsLiteral(content)+";");
		Thread.sleep(2000);
	}
	/* 
	 * This method wait till tab is completely loaded
	 * 
	 * method is ready for use
	 */	
	public void waitTillPageLoad() throws UnsupportedFlavorException, IOException, InterruptedException {	
		
		String resultado = "";
		// Resets the clipboard to "cl" so that an earlier "loaded" cannot end the wait. After the
		// loop it is reset again for the same reason.
		run.setClipboardText("cl");
		Clipboard c = run.getSystemClipboard();
		// The loop ends only when the clipboard text equals "loaded", and there is no timeout.
		while(!resultado.equals("loaded")) {
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				c = run.getSystemClipboard();//reinicia o clipboard
				resultado = "cl";
			}
			Thread.sleep(1000);
		}
		run.setClipboardText("cl");
	}
	
	/* 
	 * Execute JavaScript code "window.history.back()"
	 * 
	 * method is ready for use
	 */
	public void backToPreviousPage() throws InterruptedException {	
		run.executeCodeJS("window.history.back();");
	}
	
	/* 
	 * Trigger event on element
	 * 
	 * method is ready for use
	 */
	public void triggerEventOnElement(String elementSelector, String event) throws InterruptedException {	
		// A no-op listener is added before the plain Event is dispatched on the first element that
		// matches.
		run.executeCodeJS("document.querySelector(" + jsLiteral(elementSelector) + ").addEventListener(" + jsLiteral(event) + ", function() {});"
		+"document.querySelector(" + jsLiteral(elementSelector) + ").dispatchEvent(new Event(" + jsLiteral(event) + "));");
	}
	
	/* 
	 * This method executes JS codes through the Tab selected in the browser
	 * 
	 * method is ready for use
	 */
	public void executeCodeJS(String code, int tabId) throws InterruptedException {	
		run.executeCodeJS(code,tabId);
	}

	/* 
	 * Scroll to a certain point on the screen. It is possible to pass both Vertical and Horizontal values of the object to be scrolled.
	 * 
	 * method is ready for use
	 */
	public void toPositionOfPage(int positionX, int positionY, int tabId) throws InterruptedException {	
		run.executeCodeJS("window.scrollTo("+positionX+","+positionY+");",tabId);
	}

	/* 
	 * Scroll to top of page
	 * 
	 * method is ready for use
	 */
	public void topOfPage(int tabId) throws InterruptedException {	
		run.executeCodeJS("window.scrollTo(0,0);",tabId);
	}

	/* 
	 * Scroll to bottom of page
	 * 
	 * method is ready for use
	 */
	public void bottomOfPage(int tabId) throws InterruptedException {	
		run.executeCodeJS("window.scrollTo(0,document.querySelector('body').scrollHeight);",tabId);
	}
	
	/* 
	 * Scroll to a certain element on the screen.
	 * You can use it to click on an element by scrolling to see the element.
	 * 
	 * method is ready for use
	 */
	public void toPositionOfElement(String elementSelector, int tabId) throws InterruptedException {	
		run.executeCodeJS("document.querySelector("+jsLiteral(elementSelector)+").scrollIntoView({ behavior: 'smooth', block: 'center'});",tabId);
	}
	
	/* 
	 * Redirect page to an URL passed  by parameter
	 * 
	 * method is ready for use
	 */
	public void redirectToLink(String link, int tabId) throws InterruptedException, UnsupportedFlavorException, IOException {	
		run.executeCodeJS("window.location.href = "+jsLiteral(link)+";",tabId);
		// The load wait itself does not depend on a tab, so it finishes when any tab reports
		// "loaded".
		this.waitTillPageLoad();
	}
	
	/* 
	 * Click on element
	 * 
	 * method is ready for use
	 */
	public void clickOnElement(String elementSelector, int tabId) throws InterruptedException {	
		run.executeCodeJS("document.querySelector("+jsLiteral(elementSelector)+").click();",tabId);
	}
	
	/* 
	 * Execute JS code in current tab and response value sent to system clipboard and in return of method
	 * 
	 * method is ready for use
	 */
	public String executeCodeWithResponse(String code, int tabId) throws InterruptedException, UnsupportedFlavorException, IOException {	
		String resultado = "cl";
		Clipboard c = run.getSystemClipboard();
		// Uses the same contract as the overload without a tab: the code must be a JavaScript
		// expression, and its value comes back through the clipboard.
		run.comunicationJS("function copyStringToClipboard (str) {"+
				// Create new element
				" var el = document.createElement('textarea');"+
				// Set value (string to be copied)
				" el.value = str;"+
				// Set non-editable to avoid focus and move outside of view
				" el.setAttribute('readonly', '');"+
				" el.style = {position: 'absolute', left: '-9999px'};"+
				" document.body.appendChild(el);"+
				// Select text inside element
				" el.select();"+
				// Copy text to clipboard
				" document.execCommand('copy');"+
				// Remove temporary element
				" document.body.removeChild(el);"+
				" }copyStringToClipboard("+code+");",tabId);
		int waited = 0;
		while(resultado.equals("cl") || resultado.contains("<codeIntegrationJavaJsClipboard>")) {
			if(++waited > 30) {
				throw new IOException("No answer from the page in 30 seconds");
			}
			Thread.sleep(1000);
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				c = run.getSystemClipboard();//reinicia o clipboard
				resultado = "cl";
			}
		}
		return resultado;
	}
	
	/* 
	 * Injects the JQuery file into the page
	 * 
	 * method is ready for use
	 */
	public void addJqueryToPage(int tabId) throws InterruptedException {	
		run.executeCodeJS("(function(e, s) {" + 
				" e.src = s;" + 
				" e.onload = function() {" + 
				" jQuery.noConflict();" + 
				" console.log('jQuery injected');" + 
				" };" + 
				" document.head.appendChild(e);" + 
				" })(document.createElement('script'), '//code.jquery.com/jquery-latest.min.js')",tabId);
		Thread.sleep(2000);
	}
	
	/* 
	 * Copies the HTML content of an element to the system clipboard and returns it
	 * 
	 * method is ready for use
	 */
	public String getElementAsString(String elementSelector, int tabId) throws InterruptedException, UnsupportedFlavorException, IOException {	
		String resultado = "cl";
		Clipboard c = run.getSystemClipboard();
		// Works the same way as getElementAsString, but the script is addressed to the given tab.
		run.comunicationJS("var contentHtmlElement = document.querySelector("+jsLiteral(elementSelector)+").innerHTML;" + 
		"function copyStringToClipboard (str) {" + 
		// Create new element
		" var el = document.createElement('textarea');" + 
		// Set value (string to be copied)
		" el.value = str;" + 
		// Set non-editable to avoid focus and move outside of view
		" el.setAttribute('readonly', '');" + 
		" el.style = {position: 'absolute', left: '-9999px'};" + 
		" document.body.appendChild(el);" + 
		// Select text inside element
		" el.select();" + 
		// Copy text to clipboard
		" document.execCommand('copy');" + 
		// Remove temporary element
		" document.body.removeChild(el);" + 
		" }copyStringToClipboard('cl');copyStringToClipboard(contentHtmlElement);",tabId);
		int waited = 0;
		while(resultado.equals("cl") || resultado.equals("loaded") || resultado.contains("<codeIntegrationJavaJsClipboard>")) {
			if(++waited > 30) {
				throw new IOException("No answer from the page in 30 seconds");
			}
			Thread.sleep(1000);
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				c = run.getSystemClipboard();//reinicia o clipboard
				resultado = "cl";
			}
		}
		return resultado;
	}
	
	/* 
	 * Selects the text content of an element
	 * 
	 * method is ready for use
	 */
	public void selectText(String elementSelector, int tabId) throws InterruptedException {	
		run.executeCodeJS("function selectText(node) {" + 
				" node = document.querySelector(node);" + 
				" if (document.body.createTextRange) {" + 
				" const range = document.body.createTextRange();" + 
				" range.moveToElementText(node);" + 
				" range.select();" + 
				" } else if (window.getSelection) {" + 
				" const selection = window.getSelection();" + 
				" const range = document.createRange();" + 
				" range.selectNodeContents(node);" + 
				" selection.removeAllRanges();" + 
				" selection.addRange(range);" + 
				" } else {" + 
				" console.warn('Could not select text in node: Unsupported browser.');" + 
				" }" + 
				" }selectText("+jsLiteral(elementSelector)+");",tabId);
		Thread.sleep(2000);
	}
	
	/* 
	 * This method fills in a field of the page with the defined value 
	 * 
	 * method is ready for use
	 */	
	public void fillField(String content, String elementSelector, int tabId) throws InterruptedException {	
		run.executeCodeJS("document.querySelector(" + jsLiteral(elementSelector) + ").value = "+jsLiteral(content)+";",tabId);
		Thread.sleep(2000);
	}
	
	/* 
	 * Execute JavaScript code "window.history.back()"
	 * 
	 * method is ready for use
	 */
	public void backToPreviousPage(int tabId) throws InterruptedException {	
		run.executeCodeJS("window.history.back();",tabId);
	}
	
	/* 
	 * Trigger event on element
	 * 
	 * method is ready for use
	 */
	public void triggerEventOnElement(String elementSelector, String event, int tabId) throws InterruptedException {	
		run.executeCodeJS("document.querySelector(" + jsLiteral(elementSelector) + ").addEventListener(" + jsLiteral(event) + ", function() {});"
		+"document.querySelector(" + jsLiteral(elementSelector) + ").dispatchEvent(new Event(" + jsLiteral(event) + "));",tabId);
	}
}
