import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts MotoSMS once in headless MicroEmulator, in this JVM, and drives it as its user would. */
public class Emulator {
	/**
	 * One MIDlet for the whole JVM: every test shares it and its stored state.
	 */
	static MotoSMS midlet;

	/** the running MIDlet, showing its menu */
	static synchronized MotoSMS start() throws Exception {
		if (midlet == null) {
			// --usesystemclassloader lets the cast to MotoSMS below see the class the tests use;
			// --impl installs the sms and socket connections.
			Headless.main(new String[] { "--usesystemclassloader", "--impl", "phone.PhoneConnector",
					"--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "MotoSMS" });
			// Headless.main returns before the MIDlet is up, so wait for its started flag.
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MotoSMS && ((MotoSMS) MIDletBridge.getCurrentMIDlet()).started);
			midlet = (MotoSMS) MIDletBridge.getCurrentMIDlet();
		}
		// Each test begins at the menu, whatever screen the last one left.
		midlet.showMenu();
		return midlet;
	}

	/** moves the menu's cursor to an entry and selects it */
	static void menu(int entry) {
		midlet.showMenu();
		// entry must be an index the cursor can reach, or this loop never ends.
		while (midlet.menuScreen.cursor != entry) {
			key(Canvas.DOWN);
		}
		key(Canvas.FIRE);
	}

	static void waitFor(Condition condition) throws Exception {
		// Up to 100 polls of 100 ms, about 10 s, then the assert fails the test.
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.holds());
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** the Screen that MainCanvas shows, or the Form on the display */
	static Object screen() {
		return MotoSMS.displayManager.resolveScreen(current());
	}

	/** waits until the display shows that Screen or Form */
	static void shows(Object screen) throws Exception {
		// Compares by identity: screen() gives the very object.
		waitFor(() -> screen() == screen);
	}

	static void key(int gameAction) {
		MainCanvas canvas = MotoSMS.displayManager;
		// Tests name game actions; getKeyCode turns them into this canvas's key codes.
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	/** a soft key's command on what the display shows */
	static void command(Command c) {
		display().commandAction(c, current());
	}

	/** Настройки: types the login and password, chooses the font and saves them */
	static void settings(String login, String password, int font) throws Exception {
		menu(5);
		shows(midlet.settingsForm);
		midlet.loginField.setString(login);
		midlet.passwordField.setString(password);
		midlet.fontChoice.setSelectedIndex(font, true);
		command(MotoSMS.saveCommand);
		shows(midlet.menuScreen);
	}

	/** types a number and a text into the form Новое SMS and chooses the transport */
	static SmsComposeForm compose(String number, String text, int transport) throws Exception {
		menu(0);
		SmsComposeForm form = midlet.composeScreen;
		shows(form);
		form.phoneField.setString(number);
		form.transportGroup.setSelectedIndex(transport, true);
		form.bodyField.setString(text);
		// setString fires no item listener in MIDP, so the form hears of the change by hand.
		form.itemStateChanged(form.bodyField);
		return form;
	}

	/** Новое SMS, Отправить, and waits for the status screen */
	static void send(String number, String text, int transport) throws Exception {
		compose(number, text, transport);
		command(MotoSMS.sendCommand);
		shows(midlet.sendScreen);
	}
}
