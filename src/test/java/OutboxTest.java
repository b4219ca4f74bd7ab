/*
 * Checks the outbox, menu entry 4: empty, FIRE leaves it open; after 26 sends it lists only 25,
 * newest first; Send on an entry opens the compose form with that entry's number.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OutboxTest {
	@Test
	public void outboxListsTheLast25NewestFirst() throws Exception {
		MotoSMS m = Emulator.start();
		// Отправить on an empty outbox, as on a new phone, keeps it open
		m.smsStore.phoneNumbers.removeAllElements();
		m.smsStore.messageTexts.removeAllElements();
		m.smsStore.timestamps.removeAllElements();
		Emulator.menu(4);
		Emulator.shows(m.outboxScreen);
		Emulator.key(Canvas.FIRE);
		assertSame(m.outboxScreen, Emulator.screen());
		Emulator.command(m.smsStore.cmdBack);

		// Sends go to +7900000101 through +7900000126.
		for (int i = 1; i <= 26; i++) {
			Emulator.send("+7900000" + (100 + i), "Привет", 0);
		}
		Emulator.menu(4);
		Emulator.shows(m.outboxScreen);
		assertEquals(25, m.outboxScreen.itemCount());
		assertEquals("1) +7900000126", m.outboxScreen.labels.elementAt(0));
		// The newest, 126, comes first and the 25th is 102, so 101, the oldest, is dropped.
		assertEquals("25) +7900000102", m.outboxScreen.labels.elementAt(24));

		// DOWN selects the second entry, +7900000125.
		Emulator.key(javax.microedition.lcdui.Canvas.DOWN);
		Emulator.command(MotoSMS.sendCommand);
		Emulator.shows(m.composeScreen);
		assertEquals("+7900000125", m.composeScreen.getPhoneNumber());
	}
}
