package dev.pelderex.BotChromeSDK;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

public class Util {
	
	/**
	 * Gives direct access to the clipboard and to sleeping.
	 */
	private BackgroundMethods run = new BackgroundMethods();
	
	public void setClipboardText(String text) throws InterruptedException {
		run.setClipboardText(text);
	}
	public String getClipboardText() throws InterruptedException {
		String resultado = "";
		Clipboard c = run.getSystemClipboard();
		try {
			resultado = (String) c.getData(DataFlavor.stringFlavor);
		}catch(Exception e) {
			 // Retries by recursion on any read failure, with no delay and no limit.
			 resultado = this.getClipboardText();
		}
		return resultado;		
	}
	
	/**
	 * This overloads Object.wait, but here it only sleeps, and an interrupt is printed rather than
	 * rethrown.
	 */
	public void wait(int mille) {
		try {
			Thread.sleep(mille);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
