/*
 * Stand-in for the browser-side extension: polls the system clipboard, hands each new package
 * to background.js once, and answers "cl" with "loaded" when the active tab has loaded.
 */
const box = document.getElementById('box');
const PACKAGE = /^<codeIntegrationJavaJsClipboard>\t<code>\t\t([\s\S]*)\t<\/code>\t<key>\t\t(-?\d+)\t<\/key>\t<index>\t\t(-?\d+)\t<\/index><\/codeIntegrationJavaJsClipboard>$/;
let last = null;

function read() {
	box.value = '';
	box.select();
	document.execCommand('paste');
	return box.value;
}

function write(text) {
	box.value = text;
	box.select();
	document.execCommand('copy');
}

async function poll() {
	const text = read();
	const seen = last;
	last = text;
	const found = PACKAGE.exec(text);
	if (found && text !== seen) {
		const answer = await chrome.runtime.sendMessage({code: found[1], key: Number(found[2])});
		if (answer !== undefined && answer !== null) {
			write(answer);
			last = read();
		}
	} else if (text === 'cl' && await chrome.runtime.sendMessage({loaded: true}) && read() === 'cl') {
		write('loaded');
		last = 'loaded';
	}
}

(async function loop() {
	try {
		await poll();
	} catch (e) {
		console.log(e);
	}
	setTimeout(loop, 250);
})();
