/*
 * The phone's side of Connector in MicroEmulator, given to it with --impl phone.PhoneConnector:
 * "sms" opens the SMS radio stand-in, and "socket" a socket connection whose getLocalAddress gives
 * the bare IP address, as a MIDP phone does ("127.0.0.1", where MicroEmulator gives "/127.0.0.1").
 */
package phone;

import java.io.IOException;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.cldc.socket.SocketConnection;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class PhoneConnector extends ConnectorAdapter implements ImplementationInitialization {
	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
		ImplFactory.registerGCF("socket", this);
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		if (name.startsWith("sms:")) {
			return new SmsConnection();
		}
		int port = name.lastIndexOf(':');
		return new SocketConnection(name.substring("socket://".length(), port), Integer.parseInt(name.substring(port + 1))) {
			public String getLocalAddress() {
				return socket.getLocalAddress().getHostAddress();
			}
		};
	}
}
