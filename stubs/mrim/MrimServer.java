/*
 * Stand-in for the Agent@Mail.Ru (MRIM) server, on this machine only: java -cp STUBS mrim.MrimServer EMAIL PASSWORD
 * Port 2042 gives one line, "127.0.0.1:PORT\n", of its protocol port. There it answers hello (0x1001) with
 * 0x1002, a login (0x1038) of its one account with 0x1004 and 0x1037, any other with 0x1005, and an SMS
 * (0x1039) by printing and keeping it, then 0x1040 with 1. Packets: a 44-byte little-endian header and a
 * payload of ints and strings (an int length and that many Windows-1251 bytes).
 */
package mrim;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MrimServer {
	public static final int PORT = 2042;
	static final Charset CP1251 = Charset.forName("windows-1251");

	/** the SMS handed in: phone, text */
	public final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
	final String email, password;
	final ServerSocket redirect, protocol;
	final Thread redirecting = new Thread(this::redirect), accepting = new Thread(this::accept);

	public MrimServer(String email, String password) throws IOException {
		this.email = email;
		this.password = password;
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		redirect = new ServerSocket(PORT, 50, loopback);
		protocol = new ServerSocket(0, 50, loopback);
		redirecting.start();
		accepting.start();
	}

	public static void main(String[] args) throws IOException {
		new MrimServer(args[0], args[1]);
		System.out.println("MRIM stand-in on 127.0.0.1:" + PORT + " for " + args[0]);
	}

	/** closes its ports, and returns when they are free */
	public void close() throws IOException, InterruptedException {
		redirect.close();
		protocol.close();
		redirecting.join();
		accepting.join();
	}

	void redirect() {
		try {
			while (true) {
				try (Socket s = redirect.accept()) {
					s.getOutputStream().write(("127.0.0.1:" + protocol.getLocalPort() + "\n").getBytes(CP1251));
				}
			}
		} catch (IOException closed) {
		}
	}

	void accept() {
		try {
			while (true) {
				Socket s = protocol.accept();
				new Thread(() -> serve(s)).start();
			}
		} catch (IOException closed) {
		}
	}

	void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] header = new byte[44];
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				int proto = h.getInt(4), seq = h.getInt(8), msg = h.getInt(12);
				ByteBuffer payload = ByteBuffer.wrap(new byte[h.getInt(16)]).order(ByteOrder.LITTLE_ENDIAN);
				in.readFully(payload.array());
				switch (msg) {
				case 0x1001:
					send(out, proto, seq, 0x1002, 30);
					break;
				case 0x1038:
					String login = string(payload), pass = string(payload);
					if (!login.equals(email) || !pass.equals(password)) {
						send(out, proto, seq, 0x1005, null);
						return;
					}
					send(out, proto, seq, 0x1004, null);
					send(out, proto, seq, 0x1037, null);
					break;
				case 0x1039:
					payload.getInt();
					String phone = string(payload), text = string(payload);
					System.out.println("MRIM: SMS to " + phone + ": " + text);
					messages.add(new String[] { phone, text });
					send(out, proto, seq, 0x1040, 1);
					break;
				}
			}
		} catch (IOException closed) {
		}
	}

	static String string(ByteBuffer payload) {
		byte[] bytes = new byte[payload.getInt()];
		payload.get(bytes);
		return new String(bytes, CP1251);
	}

	static void send(OutputStream out, int proto, int seq, int msg, Integer value) throws IOException {
		ByteBuffer p = ByteBuffer.allocate(value == null ? 44 : 48).order(ByteOrder.LITTLE_ENDIAN);
		p.putInt(0xDEADBEEF).putInt(proto).putInt(seq).putInt(msg).putInt(p.capacity() - 44);
		if (value != null) p.putInt(44, value);
		out.write(p.array());
		out.flush();
	}
}
