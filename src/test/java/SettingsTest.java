import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
	@Test
	public void saveKeepsLoginPasswordAndFont() throws Exception {
		MotoSMS m = Emulator.start();
		Emulator.menu(5);
		Emulator.shows(m.settingsForm);
		m.loginField.setString("tester@mail.ru");
		m.passwordField.setString("secret");
		m.fontChoice.setSelectedIndex(1, true);
		Emulator.command(MotoSMS.saveCommand);
		Emulator.shows(m.menuScreen);
		assertFalse(MotoSMS.displayManager.useSystemFont);
		assertSame(MotoSMS.displayManager.fontCache.get("Tahoma10"), MotoSMS.displayManager.currentFont);

		SmsStore.userEmail = SmsStore.userLogin = null;
		SmsStore.selectedFont = 0;
		new SmsStore().init("/res/");
		assertEquals("tester@mail.ru", SmsStore.userEmail);
		assertEquals("secret", SmsStore.userLogin);
		assertEquals(1, SmsStore.selectedFont);
	}
}
