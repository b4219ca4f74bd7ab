/*
 * Stand-in for the phone's SMS radio behind sms://: it counts the parts of a text message and hands it on
 * by printing it and keeping it in sent, where a run or a test sees what was sent.
 */
package phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsConnection implements MessageConnection {
	/** the GSM 7-bit default alphabet; its extension's chars take two septets */
	static final String GSM = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
			+ "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà";
	static final String GSM_EXTENSION = "^{}\\[~]|€\f";

	/** the messages handed on: number, text, parts */
	public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

	static class Text implements TextMessage {
		String address, text;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}

	public Message newMessage(String type) {
		return new Text();
	}

	/** one SMS holds 160 septets or 70 UCS-2 chars, a part of a longer one 153 or 67 */
	public int numberOfSegments(Message msg) {
		String text = ((Text) msg).text;
		int septets = 0;
		for (char c : text.toCharArray()) {
			if (GSM.indexOf(c) >= 0) septets++;
			else if (GSM_EXTENSION.indexOf(c) >= 0) septets += 2;
			else return parts(text.length(), 70, 67);
		}
		return parts(septets, 160, 153);
	}

	static int parts(int length, int single, int part) {
		return length <= single ? 1 : (length + part - 1) / part;
	}

	public void send(Message msg) {
		Text t = (Text) msg;
		String number = t.address.substring("sms://".length());
		String parts = String.valueOf(numberOfSegments(t));
		System.out.println("SMS radio: to " + number + ", " + parts + " part(s): " + t.text);
		sent.add(new String[] { number, t.text, parts });
	}

	/**
	 * Closing does nothing here and send still works, unlike JSR 120, where send on a closed
	 * connection throws IOException.
	 */
	public void close() {
	}
}
