/*
 * Checks the first screen: the menu titled with the version, its seven entries, and a paint on
 * MicroEmulator's event thread that prints no error and fills the top-left pixel with the header
 * color.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsAndDrawsTheMenu() throws Exception {
		MotoSMS m = Emulator.start();
		Emulator.shows(m.menuScreen);
		assertEquals("MotoSMS v0.1.0", m.menuScreen.title);
		assertEquals(7, m.menuScreen.itemCount());
		assertEquals("О программе", m.menuScreen.labels.elementAt(6));

		// paints on MicroEmulator's event thread, which prints what a paint throws
		Image shot = Image.createImage(MainCanvas.width, MainCanvas.height);
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// System.err is swapped so the test sees whatever the event thread prints, and restored
		// once the paint is done.
		System.setErr(new PrintStream(errors));
		// An array, because the lambda may capture only effectively final locals.
		boolean[] painted = new boolean[1];
		Display.getDisplay(m).callSerially(() -> {
			Emulator.display().paint(shot.getGraphics());
			painted[0] = true;
		});
		Emulator.waitFor(() -> painted[0]);
		System.setErr(err);
		assertEquals("", errors.toString());
		int[] pixel = new int[1];
		shot.getRGB(pixel, 0, 1, 0, 1, 1, 1);
		// The mask drops the alpha byte that getRGB returns.
		assertEquals(MainCanvas.headerColor, pixel[0] & 0xFFFFFF);
	}
}
