/*
 * Holds the application's saved state: login settings and the outbox history in one record store,
 * plus shared icons, commands and the root of the resource tree. init loads everything once at
 * startup. Record 1 holds the settings and record 2 the history, and each is rewritten whole
 * whenever it changes. The history lives in three parallel vectors, with the newest entry at index
 * 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final public class SmsStore {
	final public static Command cmdOk = new Command("ОК", Command.OK, 0);
	final public static Command cmdSelect = new Command("Выбор", Command.OK, 0);
	final public static Command cmdBack = new Command("Назад", Command.BACK, 1);

	public static Image smsIcon;
	public static Image folderIcon;
	public static Image recentIcon;

	/**
	 * Settings are static, so every caller sees the values last read or saved.
	 */
	public static String userEmail;
	public static String userPassword;
	public static int transportMode;
	public static int selectedFont;

	/**
	 * timestamps, phoneNumbers and messageTexts stay aligned: one index describes one sent
	 * message.
	 */
	public Vector timestamps;
	public Vector phoneNumbers;
	public Vector messageTexts;

	public ResourceNode rootNode;

	public SmsStore() {
	}

	public final void init(String rootPath) {
		MainCanvas.instance.loadFonts();

		// load icons
		try {
			smsIcon = Image.createImage("/sms.png");
			folderIcon = Image.createImage("/folder.png");
			recentIcon = Image.createImage("/recent.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// load settings and history
		try {
			RecordStore recordStore;
			phoneNumbers = new Vector();
			messageTexts = new Vector();
			timestamps = new Vector();

			recordStore = RecordStore.openRecordStore("MotoSMS", true);
			// An empty store means first run. Defaults are set and two empty records are added,
			// which in a new store receive ids 1 and 2, the ids the read and write methods use.
			if (recordStore.getNumRecords() > 0) {
				// read settings and history
				readSettings(recordStore);
				readHistory(recordStore);
			} else {
				// initialize default
				userEmail = "user@mail.ru";
				userPassword = "user";
				transportMode = 1;
				selectedFont = 0;

				// add initial records
				recordStore.addRecord(null, 0, 0);
				recordStore.addRecord(null, 0, 0);
				writeSettings(recordStore);
				writeHistory(recordStore);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// build resources tree
		ResourceNode.resourceRoot = rootPath;
		rootNode = new ResourceNode(1, null);
		rootNode.name = "root";
		rootNode.loadResource("root");
		System.gc();
	}

	public final void readSettings(RecordStore recordStore) throws Exception {
		byte[] buffer;
		ByteArrayInputStream bis;
		DataInputStream dis;

		buffer = recordStore.getRecord(1);
		bis = new ByteArrayInputStream(buffer);
		dis = new DataInputStream(bis);
		// Field order must match writeSettings: email, password, transport mode, font index.
		userEmail = dis.readUTF();
		userPassword = dis.readUTF();
		transportMode = dis.readInt();
		selectedFont = dis.readInt();

		dis.close();
	}

	public final void writeSettings(RecordStore recordStore) throws Exception {
		ByteArrayOutputStream bos;
		DataOutputStream dos;

		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);

		dos.writeUTF(userEmail);
		dos.writeUTF(userPassword);
		dos.writeInt(transportMode);
		dos.writeInt(selectedFont);

		dos.flush();
		recordStore.setRecord(1, bos.toByteArray(), 0, bos.size());
		dos.close();
		bos.close();
	}

	public final void readHistory(RecordStore recordStore) throws Exception {
		byte[] buffer;
		ByteArrayInputStream bis;
		DataInputStream dis;

		buffer = recordStore.getRecord(2);
		// getRecord returns null for a record stored with no data, as happens before any history
		// is written.
		if (buffer == null) return;
		bis = new ByteArrayInputStream(buffer);
		dis = new DataInputStream(bis);
		// Reads phone, text and time triples until the record's bytes run out.
		while (dis.available() > 0) {
			phoneNumbers.addElement(dis.readUTF());
			messageTexts.addElement(dis.readUTF());
			timestamps.addElement(new Long(dis.readLong()));
		}
		dis.close();
	}

	public final void writeHistory(RecordStore recordStore) throws Exception {
		ByteArrayOutputStream bos;
		DataOutputStream dos;

		bos = new ByteArrayOutputStream();
		dos = new DataOutputStream(bos);

		for (int i = 0; i < phoneNumbers.size(); i++) {
			dos.writeUTF((String) phoneNumbers.elementAt(i));
			dos.writeUTF((String) messageTexts.elementAt(i));
			dos.writeLong(((Long) timestamps.elementAt(i)).longValue());
		}

		dos.flush();
		recordStore.setRecord(2, bos.toByteArray(), 0, bos.size());
		dos.close();
		bos.close();
	}

	public final void saveSettings(String email, String password, int font, int trans) {
		try {
			RecordStore recordStore;

			userEmail = email;
			userPassword = password;
			transportMode = trans;
			selectedFont = font;

			recordStore = RecordStore.openRecordStore("MotoSMS", true);
			writeSettings(recordStore);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void trimHistory() {
		int size;

		try {
			RecordStore recordStore;

			recordStore = RecordStore.openRecordStore("MotoSMS", true);
			size = 25;
			// Keeps the 25 newest entries by dropping from the end; adding a 26th removes the
			// oldest, at index 25.
			while (phoneNumbers.size() > size) {
				int last = phoneNumbers.size() - 1;
				phoneNumbers.removeElementAt(last);
				timestamps.removeElementAt(last);
				messageTexts.removeElementAt(last);
			}
			// The whole history is rewritten into record 2 each time.
			writeHistory(recordStore);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void addHistory(String phone, String text, long msgTime) {
		// New entries go to index 0 in all three vectors, so the history is newest first.
		timestamps.insertElementAt(new Long(msgTime), 0);
		phoneNumbers.insertElementAt(phone, 0);
		messageTexts.insertElementAt(text, 0);
		trimHistory();
	}
}
