import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

		// MicroEmulator paints on its "event-thread" and prints what a paint throws
		Image shot = Image.createImage(MainCanvas.width, MainCanvas.height);
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(errors));
		Thread painter = new Thread(() -> Emulator.display().paint(shot.getGraphics()), "event-thread");
		painter.start();
		painter.join();
		System.setErr(err);
		assertEquals("", errors.toString());
		int[] pixel = new int[1];
		shot.getRGB(pixel, 0, 1, 0, 1, 1, 1);
		assertEquals(MainCanvas.headerColor, pixel[0] & 0xFFFFFF);
	}
}
