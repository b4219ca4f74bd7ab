import static org.junit.Assert.*;

import org.junit.Test;

import phone.SmsConnection;

public class SendSmsTest {
	@Test
	public void sendOverSmsHandsTheMessageToTheRadioAndKeepsTheNumber() throws Exception {
		MotoSMS m = Emulator.start();
		// 8 chars of Привет! and a space plus 70 ж give 78 non-GSM chars, over 70, so (78 + 66) /
		// 67 = 2 parts.
		String text = "Привет! " + new String(new char[70]).replace('\0', 'ж');
		// sent is static and keeps earlier tests' messages, so only entries past this size count.
		int sent = SmsConnection.sent.size();
		Emulator.send("+79161234567", text, 0);
		Emulator.waitFor(() -> SmsConnection.sent.size() > sent && "Отправлено".equals(m.sendScreen.body));
		assertEquals(2, m.sendScreen.segmentCount);
		assertArrayEquals(new String[] { "+79161234567", text, "2" }, SmsConnection.sent.get(sent));
		assertEquals("+79161234567", m.smsStore.phoneNumbers.elementAt(0));

		// the outbox as the next start reads it from the record store
		SmsStore restarted = new SmsStore();
		restarted.init("/res/");
		assertEquals("+79161234567", restarted.phoneNumbers.elementAt(0));
		assertEquals(text, restarted.messageTexts.elementAt(0));
	}
}
