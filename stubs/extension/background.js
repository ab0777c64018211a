/*
 * Stand-in for the browser-side extension of BotChromeSDK: keeps the offscreen document that
 * watches the clipboard, and runs the packages it hands on in the browser's tabs.
 */
async function tab(key) {
	if (key !== 0) {
		return chrome.tabs.get(key);
	}
	return (await chrome.tabs.query({active: true, lastFocusedWindow: true}))[0];
}

async function evaluate(tabId, code) {
	const target = {tabId};
	// Stays attached once attached; a second attach to the same tab only fails.
	await chrome.debugger.attach(target, '1.3').catch(() => {});
	await chrome.debugger.sendCommand(target, 'Emulation.setFocusEmulationEnabled', {enabled: true});
	const result = await chrome.debugger.sendCommand(target, 'Runtime.evaluate', {expression: code, userGesture: true});
	if (result.exceptionDetails) {
		console.log(result.exceptionDetails);
	}
}

async function run(message) {
	if (message.loaded) {
		return (await tab(0)).status === 'complete';
	}
	if (message.code === 'getTabId') {
		return String((await tab(message.key)).id);
	}
	if (message.code === 'getAllTabs') {
		const tabs = await chrome.tabs.query({lastFocusedWindow: true});
		return JSON.stringify(tabs.map(t => ({id: t.id, title: t.title, url: t.url})));
	}
	await evaluate((await tab(message.key)).id, message.code);
	return null;
}

chrome.runtime.onMessage.addListener((message, sender, reply) => {
	run(message).then(reply, e => {
		console.log(e);
		reply(null);
	});
	return true;
});
// Fails only when the document is there already.
chrome.offscreen.createDocument({url: 'offscreen.html', reasons: ['CLIPBOARD'], justification: 'Reads and writes the clipboard packages'}).catch(() => {});
