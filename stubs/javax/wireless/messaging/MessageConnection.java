/* Stand-in for the phone's JSR 120 API (no registry serves it): the members that SmsSender calls. */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	int numberOfSegments(Message msg);

	void send(Message msg) throws IOException;
}
