/*
 * Saves login, password and font 1, then checks that the canvas switched to the Tahoma10 bitmap
 * font and that a new SmsStore reads all three back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
	@Test
	public void saveKeepsLoginPasswordAndFont() throws Exception {
		Emulator.start();
		Emulator.settings("tester@mail.ru", "secret", 1);
		assertFalse(MotoSMS.displayManager.useSystemFont);
		assertSame(MotoSMS.displayManager.fontCache.get("Tahoma10"), MotoSMS.displayManager.currentFont);

		// Clearing the statics first means the asserts see stored values, not ones left by the
		// save.
		SmsStore.userEmail = SmsStore.userPassword = null;
		SmsStore.selectedFont = 0;
		new SmsStore().init("/res/");
		assertEquals("tester@mail.ru", SmsStore.userEmail);
		assertEquals("secret", SmsStore.userPassword);
		assertEquals(1, SmsStore.selectedFont);
	}
}
