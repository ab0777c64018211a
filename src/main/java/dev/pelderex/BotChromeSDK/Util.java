/*
 * Thin helpers over BackgroundMethods for writing and reading clipboard text, plus a sleep that
 * swallows interruption.
 */
package dev.pelderex.BotChromeSDK;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

public class Util {
	
	private BackgroundMethods run = new BackgroundMethods();
	
	public void setClipboardText(String text) throws InterruptedException {
		run.setClipboardText(text);
	}
	public String getClipboardText() throws InterruptedException {
		String resultado = null;
		Clipboard c = run.getSystemClipboard();
		while(resultado == null) {
			try {
				resultado = (String) c.getData(DataFlavor.stringFlavor);
			}catch(Exception e) {
				 // Retries every 500 ms on any read failure, until the clipboard holds text.
				 Thread.sleep(500);
				 c = run.getSystemClipboard();
			}
		}
		return resultado;		
	}
	
	public void wait(int mille) {
		try {
			// An interrupt cuts the wait short and is only printed, and the thread's interrupt
			// flag is left cleared.
			Thread.sleep(mille);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
