import static org.junit.Assert.*;

import org.junit.Test;

import mrim.MrimServer;

public class MailRuTest {
	/**
	 * Saves the account through Настройки and keeps the font that is already selected.
	 */
	static MotoSMS login(String email, String password) throws Exception {
		MotoSMS m = Emulator.start();
		Emulator.settings(email, password, SmsStore.selectedFont);
		return m;
	}

	@Test
	public void sendOverAgentDeliversTheMessage() throws Exception {
		MrimServer server = new MrimServer("me@mail.ru", "secret");
		try {
			MotoSMS m = login("me@mail.ru", "secret");
			Emulator.send("+79031234567", "Привет через Агент!", 1);
			// The result comes later, so waitFor polls up to 100 times at 100 ms for both the
			// server's copy and the status text.
			Emulator.waitFor(() -> !server.messages.isEmpty() && "Код:101".equals(m.sendScreen.body));
			assertArrayEquals(new String[] { "+79031234567", "Привет через Агент!" }, server.messages.get(0));
			assertEquals("+79031234567", m.smsStore.phoneNumbers.elementAt(0));
		} finally {
			// close joins both server threads, so port 2042 is free for the next test's server.
			server.close();
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		MrimServer server = new MrimServer("me@mail.ru", "secret");
		try {
			MotoSMS m = login("me@mail.ru", "wrong");
			Emulator.send("+79031234567", "Привет", 1);
			Emulator.waitFor(() -> "ОШИБКА! Неверные логин или пароль!".equals(m.sendScreen.body));
			assertTrue(server.messages.isEmpty());
		} finally {
			server.close();
		}
	}

	@Test
	public void noServerIsReported() throws Exception {
		// No MrimServer is started here, so nothing answers on the redirect port.
		MotoSMS m = login("me@mail.ru", "secret");
		Emulator.send("+79031234567", "Привет", 1);
		Emulator.waitFor(() -> "ОШИБКА! Сервер не найден!".equals(m.sendScreen.body));
	}
}
