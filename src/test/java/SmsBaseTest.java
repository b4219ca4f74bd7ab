/*
 * Walks the message base from the compose form: the root lists three entries, FIRE opens folders,
 * and Select previews a message. Select again copies its text into the form and keeps the number.
 * Back climbs from a folder to the root and then to the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SmsBaseTest {
	@Test
	public void browsePreviewAndChooseAMessage() throws Exception {
		MotoSMS m = Emulator.start();
		SmsBaseScreen base = m.smsBaseScreen;
		SmsComposeForm form = Emulator.compose("+79161234567", "", 0);
		form.commandAction(SmsComposeForm.cmdFromBase, form.bodyField);
		Emulator.shows(base);
		assertEquals("Любовь", base.labels.elementAt(0));
		assertSame(SmsStore.folderIcon, base.icons.elementAt(0));
		assertEquals(3, base.itemCount());

		// FIRE opens the highlighted folder, whose name becomes the title.
		Emulator.key(Canvas.FIRE);
		assertEquals("Любовь", base.title);
		assertEquals("Признания", base.labels.elementAt(0));
		Emulator.key(Canvas.FIRE);
		assertEquals("Признания", base.title);
		assertEquals("Я тебя люблю!", base.labels.elementAt(0));
		assertEquals("Солнышко", base.labels.elementAt(1));

		Emulator.key(Canvas.DOWN);
		// Select on the second message switches to view mode 1, the preview.
		Emulator.command(SmsStore.cmdSelect);
		assertEquals(1, base.viewMode);
		Emulator.key(Canvas.RIGHT);
		Emulator.key(Canvas.LEFT);
		// In the preview DOWN scrolls the text up one line.
		Emulator.key(Canvas.DOWN);
		assertEquals(-MotoSMS.displayManager.lineHeight(), base.scrollOffset);
		// Select in the preview puts the message into the form.
		Emulator.command(SmsStore.cmdSelect);
		Emulator.shows(form);
		assertEquals("Ты моё солнышко, без тебя темно и холодно.", form.getText());
		assertEquals("+79161234567", form.getPhoneNumber());
	}

	@Test
	public void backLeadsUpToTheMenu() throws Exception {
		MotoSMS m = Emulator.start();
		Emulator.menu(1);
		Emulator.shows(m.smsBaseScreen);
		Emulator.key(Canvas.FIRE);
		Emulator.command(SmsStore.cmdBack);
		// One Back from a folder returns to the root, titled root; a second one leaves for the
		// menu.
		assertEquals("root", m.smsBaseScreen.title);
		Emulator.command(SmsStore.cmdBack);
		Emulator.shows(m.menuScreen);
	}
}
