/*
 * Builds the tagged clipboard text that wraps code with a key and a running index. The key is the
 * tab id, or 0 when none is given.
 */
package dev.pelderex.BotChromeSDK;

public class Package {

	private int index = 0;
	
	protected String creatPackage(String code) {
		String st = "<codeIntegrationJavaJsClipboard>"+
				"\t<code>"+
				"\t\t"+code+
				"\t</code>"+
				"\t<key>"+
				"\t\t"+"0"+
				"\t</key>"+
				"\t<index>"+
				"\t\t"+index+
				"\t</index>"+
				"</codeIntegrationJavaJsClipboard>";
		
		// Incremented after use, so the first package carries index 0 and the next one 1.
		index++;
		
		return st;
	}
	
	protected String creatPackage(String code, int tabId) {
		String st = "<codeIntegrationJavaJsClipboard>"+
				"\t<code>"+
				"\t\t"+code+
				"\t</code>"+
				"\t<key>"+
				"\t\t"+tabId+
				"\t</key>"+
				"\t<index>"+
				"\t\t"+index+
				"\t</index>"+
				"</codeIntegrationJavaJsClipboard>";
		
		index++;
		
		return st;
	}
	
}
