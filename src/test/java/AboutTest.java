/*
 * Checks the about alert, opened by menu entry 6: its text starts with the version and names the
 * screen size, arrow keys scroll it a line at a time, and Back returns to the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AboutTest {
	@Test
	public void aboutScrollsAndGoesBack() throws Exception {
		MotoSMS m = Emulator.start();
		Emulator.menu(6);
		Emulator.shows(m.aboutAlert);
		assertTrue(m.aboutAlert.body.startsWith("MotoSMS v0.1.0 by "));
		assertTrue(m.aboutAlert.body.contains("Screen: " + MainCanvas.width + "x" + MainCanvas.height));

		int line = MotoSMS.displayManager.lineHeight();
		Emulator.key(Canvas.DOWN);
		Emulator.key(Canvas.DOWN);
		// Two DOWN presses give two lines up; three UP presses from there must stop at 0 rather
		// than reach one line down.
		assertEquals(-2 * line, m.aboutAlert.scrollY);
		Emulator.key(Canvas.UP);
		Emulator.key(Canvas.UP);
		Emulator.key(Canvas.UP);
		assertEquals(0, m.aboutAlert.scrollY);
		Emulator.command(SmsStore.cmdBack);
		Emulator.shows(m.menuScreen);
	}
}
