/*
 * Sends JavaScript to the browser side over the system clipboard. Each send wraps the code in a
 * numbered package, writes it as text and waits 2 s. The executeCodeJS forms then write "cl" over
 * it. Clipboard reads and writes go through getSystemClipboard, which blocks while lostOwnership
 * retakes ownership.
 */
package dev.pelderex.BotChromeSDK;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class BackgroundMethods implements ClipboardOwner {
	
	private Package pack = new Package();

    /**
     * Cleared only inside lostOwnership while ownership is retaken; getSystemClipboard polls it
     * every 500 ms until it is set again.
     */
    private boolean clipboardOwner = true;
	
	protected void comunicationJS(String code,int tabId) throws InterruptedException {		
		// Each \" in the code becomes ', so alert(\"hi\") is sent as alert('hi'). The tab id
		// becomes the package key.
		this.setClipboardText(pack.creatPackage(code.replace("\\\"","'"), tabId));
		Thread.sleep(2000);
	}
	
	protected void executeCodeJS(String code, int tabId) throws InterruptedException {
		this.setClipboardText(pack.creatPackage(code.replace("\\\"","'"), tabId));
		Thread.sleep(2000);
		this.setClipboardText("cl");
	}
	
	protected void comunicationJS(String code) throws InterruptedException {		
		this.setClipboardText(pack.creatPackage(code.replace("\\\"","'")));
		Thread.sleep(2000);
	}
	
	protected void executeCodeJS(String code) throws InterruptedException {
		this.setClipboardText(pack.creatPackage(code.replace("\\\"","'")));
		Thread.sleep(2000);
		this.setClipboardText("cl");
	}
	
	protected Clipboard getSystemClipboard() throws InterruptedException{
		System.setProperty("java.awt.headless", "false");

		Clipboard clipboardOg = Toolkit.getDefaultToolkit().getSystemClipboard();
		
		while(!clipboardOwner) {
			Thread.sleep(500);
		}
	
		clipboardOg = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null clipboard is retried after 500 ms by calling this method again, with no limit on
		// attempts.
		if(clipboardOg == null) {
			Thread.sleep(500);
			clipboardOg = getSystemClipboard();
		}
		
		return clipboardOg;
	}
	
	// This method writes a text string to the system clipboard.
    protected void setClipboardText(String text) throws InterruptedException{
        // Cria o objeto StringSelection, que "prende" o texto a transferir
        StringSelection stringSelection = new StringSelection(text);
        Clipboard clipboard = getSystemClipboard();
        if(clipboard != null) {
        	// A null owner means lostOwnership is not called on this object when another program
        	// replaces this text.
        	clipboard.setContents(stringSelection, null);
        }else {
        	Thread.sleep(500);
        	setClipboardText(text);
        }
    }
    
    protected void regainClipboardOwner() {
        Clipboard clipboardOg = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = clipboardOg.getContents(this);
        // Rewrites the current contents with this object as owner, so the next change by another
        // program calls lostOwnership again.
        clipboardOg.setContents(t, this);
        DataFlavor[] flavors = t.getTransferDataFlavors();

        // Checks flavors from last to first and stops at the first one that yields a String;
        // flavors that fail are printed and skipped.
        for (int i = flavors.length - 1; i >= 0; --i) {
            try {
                Object o = t.getTransferData(flavors[i]);
                if (o instanceof String) {
                    return;
                }
            } catch (UnsupportedFlavorException | IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
        clipboardOwner = false; // Indicate that clipboard access not currently possible
        try {
            Thread.sleep(200); // Wait for 200ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Attempt to regain clipboard owner
        regainClipboardOwner();
        clipboardOwner = true; // Now have access to clipboard again
	}
}
