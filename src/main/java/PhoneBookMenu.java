/*
 * Lists the device's phonebook contacts in a MenuScreen and adds five-step jumps on the left and
 * right keys.
 */
import com.motorola.phonebook.PhoneBookRecord;

import javax.microedition.lcdui.Canvas;

public final class PhoneBookMenu extends MenuScreen {
	public PhoneBookMenu() {
		super("Справочник", STYLE_SPECIAL);
	}

	public final void loadContacts() {
		String label;

		try {
			clear();
			// If the phonebook class is absent this throws, the outer catch prints it, and the
			// list stays empty after clear.
			Class.forName("com.motorola.phonebook.PhoneBookRecord");

			PhoneBookRecord phoneBookRecord = new PhoneBookRecord();
			int usedRecords = PhoneBookRecord.getUsedRecords(2, 0);
			// Records are read by position from 1 up to the used count, reusing one record object
			// for each read.
			for (int i = 1; i <= usedRecords; i++) {
				try {
					phoneBookRecord.getRecord(i, 0);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// Type values up to 6 show name and number; any other type shows the name after an
				// "x".
				if (phoneBookRecord.type <= 6) {
					label = phoneBookRecord.name + " " + phoneBookRecord.telNo;
				} else {
					label = "x" + phoneBookRecord.name;
				}
				addItem(label, null);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void handleKey(int keyCode) {
		MainCanvas mc = MainCanvas.instance;
		if (mc.getGameAction(keyCode) == Canvas.UP) {
			moveUp();
		}
		if (mc.getGameAction(keyCode) == Canvas.DOWN) {
			moveDown();
		}
		// left/right jump five entries at once
		if (mc.getGameAction(keyCode) == Canvas.RIGHT) {
			// Each step wraps at the ends, so with 10 items and cursor 8 a right press lands on 3.
			moveDown();
			moveDown();
			moveDown();
			moveDown();
			moveDown();
		}
		if (mc.getGameAction(keyCode) == Canvas.LEFT) {
			moveUp();
			moveUp();
			moveUp();
			moveUp();
			moveUp();
		}

		if (mc.getGameAction(keyCode) == Canvas.FIRE) {
			if (listener != null) {
				// FIRE sends the shared cmdDefault rather than selectCommand.
				listener.commandAction(cmdDefault, mc);
			}
		}
	}
}
