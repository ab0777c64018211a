package dev.pelderex.BotChromeSDK;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Robot;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Drives the focused browser window with synthetic keystrokes, and opens URLs through the desktop
 * default browser.
 */
public class Browser {
	
	/* This method redirects page to an URL passed by parameter*/
	public void redirectToLink(String link) throws AWTException, InterruptedException, UnsupportedFlavorException, IOException {
		Robot r = new Robot();
		r.setAutoDelay(100);
		BackgroundMethods run = new BackgroundMethods();
		JavascriptCodes c = new JavascriptCodes();
		// F6 focuses the address bar, so the Ctrl+V that follows pastes the link there. This
		// depends on the browser window having keyboard focus.
		r.keyPress(KeyEvent.VK_F6);
		r.keyRelease(KeyEvent.VK_F6);
		run.setClipboardText(link);
		r.keyPress(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_V);
		r.keyRelease(KeyEvent.VK_V);
		r.keyRelease(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_ENTER);
		r.keyRelease(KeyEvent.VK_ENTER);
		// Blocks until the clipboard reads exactly "loaded".
		c.waitTillPageLoad();
	}
	
	/* this method closes active tabs*/
	public void closeTab() throws AWTException {
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_W);
		r.keyRelease(KeyEvent.VK_W);
		r.keyRelease(KeyEvent.VK_CONTROL);
	}
	
	/* This method closes the browser*/
	public void closeBrowser() throws AWTException {
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_ALT);
		r.keyPress(KeyEvent.VK_F4);
		r.keyRelease(KeyEvent.VK_F4);
		r.keyRelease(KeyEvent.VK_ALT);
	}
	
	/* This method refresh the current page*/
	public void refreshPage() throws AWTException {
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_F5);
		r.keyRelease(KeyEvent.VK_F5);
	}
	
	/* This method opens new tab in the browser*/
	public void openNewTab() throws AWTException {
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_T);
		r.keyRelease(KeyEvent.VK_T);
		r.keyRelease(KeyEvent.VK_CONTROL);
	}
	
	/* This method prints the current page*/
	public void printCurrentPage() throws AWTException {
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_P);
		r.keyRelease(KeyEvent.VK_P);
		r.keyRelease(KeyEvent.VK_CONTROL);
	}
	
	/* This method bookmarks the current page*/
	public void saveCurrentPageAsFavorite() throws AWTException {
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_CONTROL);
		r.keyPress(KeyEvent.VK_D);
		r.keyRelease(KeyEvent.VK_D);
		r.keyRelease(KeyEvent.VK_CONTROL);
	}
	
	/* This method bookmarks all open pages*/
	public void saveAllPageAsFavorite() throws AWTException {
		Robot r = new Robot();
		r.keyPress(KeyEvent.VK_CONTROL);
		// Shift is held before D is pressed, so the browser receives Ctrl+Shift+D.
		r.keyPress(KeyEvent.VK_SHIFT);
		r.keyPress(KeyEvent.VK_D);
		r.keyRelease(KeyEvent.VK_D);
		r.keyRelease(KeyEvent.VK_SHIFT);
		r.keyRelease(KeyEvent.VK_CONTROL);
	}
	
	/* This method opens the default web browser on www.google.com*/
	public void openBrowser() throws IOException, URISyntaxException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(new URI("https://www.google.com"));
		}
	}
	
	/* This method opens the default web browser on the given URL*/
	public void openBrowser(String link) throws IOException, URISyntaxException {
		// Nothing happens when the link fails isValid or when browsing is unsupported; in that
		// case the only signal is the console message from isValid.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) && this.isValid(link)) {
			Desktop.getDesktop().browse(new URI(link));
		}
	}
	
	/*  This method test whether the parameter is an URL or not*/
	private boolean isValid(String url) {
	    try {
	        // A string is accepted only if it parses both as a java.net.URL, which requires a
	        // known scheme, and as a URI.
	        new URL(url).toURI();
	        return true;
	    } catch (Exception e) {
	    	System.out.println("Error: the string '"+url+"' not a valid URL.");
	        return false;
	    }
	}
	
}
