/*
 * Drives the Новое SMS form through Emulator.compose, which types the number and text, picks the
 * transport and calls itemStateChanged. It then checks the part count in the text label,
 * transliteration, taking a number from the phone book, and that Send with an empty field stays on
 * the form.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ComposeTest {
	@Test
	public void textLabelCountsParts() throws Exception {
		Emulator.start();
		SmsComposeForm form = Emulator.compose("", "Привет", 0);
		Emulator.shows(form);
		assertEquals("Текст (1 смс)", form.bodyField.getLabel());

		// Latin text fits 160 a message, any other 60, and Agent@Mail.Ru takes the login and two more
		String latin = new String(new char[150]).replace('\0', 'a');
		// Emulator.compose always fills the same composeScreen, so form still points at the form
		// under test; 150 Latin chars are under 160, so one part.
		Emulator.compose("", latin, 0);
		assertEquals("Текст (1 смс)", form.bodyField.getLabel());
		// latin.substring(90) is 60 letters, and the Ж makes 61 non-Latin chars, over 60, so two
		// parts.
		Emulator.compose("", latin.substring(90) + "Ж", 0);
		assertEquals("Текст (2 смс)", form.bodyField.getLabel());
		SmsStore.userEmail = "user@mail.ru";
		Emulator.compose("", latin, 1);
		assertEquals("Текст (2 смс)", form.bodyField.getLabel());
	}

	@Test
	public void translitMakesTextLatin() throws Exception {
		Emulator.start();
		SmsComposeForm form = Emulator.compose("", "Щука и Ёж, привет!", 0);
		form.commandAction(SmsComposeForm.cmdTranslit, form.bodyField);
		assertEquals("Schuka i Yozh, privet!", form.getText());
	}

	@Test
	public void phoneBookOkPutsTheNumber() throws Exception {
		Emulator.start();
		SmsComposeForm form = Emulator.compose("", "", 0);
		form.commandAction(SmsComposeForm.cmdPhonebook, form.phoneField);
		Emulator.shows(form.picker);
		assertEquals("Мама +79161234567", form.picker.labels.elementAt(0));
		assertEquals(4, form.picker.itemCount());

		// DOWN moves from the first contact to the second, whose number OK puts into the number
		// field.
		Emulator.key(javax.microedition.lcdui.Canvas.DOWN);
		Emulator.command(SmsStore.cmdOk);
		Emulator.shows(form);
		assertEquals("+79167654321", form.getPhoneNumber());
	}

	@Test
	public void emptyNumberOrTextSendsNothing() throws Exception {
		MotoSMS m = Emulator.start();
		int sent = m.smsStore.phoneNumbers.size();
		SmsComposeForm form = Emulator.compose("", "Привет", 0);
		Emulator.command(MotoSMS.sendCommand);
		Emulator.shows(form);
		Emulator.compose("123", "", 0);
		Emulator.command(MotoSMS.sendCommand);
		Emulator.shows(form);
		// Neither an empty number nor an empty text may add an entry to the outbox.
		assertEquals(sent, m.smsStore.phoneNumbers.size());
	}
}
