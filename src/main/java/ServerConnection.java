/*
 * Sends one SMS through a remote messaging server on a worker thread that start launches. run
 * first reads a server address, terminated by a newline, from a fixed host, then connects to that
 * address. There it records the local IP and port as Packet constants, sends an initial packet,
 * and polls for incoming packets. handlePacket drives the exchange from that point: one reply
 * triggers login with the saved credentials, another triggers sendSms with the saved phone and
 * text, and another reports a result and sets finished to end the loop. Progress and error codes
 * go to uiListener.showStatus throughout.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ServerConnection implements Runnable {
	/** UI listener */
	public SmsStatusScreen uiListener;
	/** Socket connection */
	public SocketConnection socket;
	/** Connection Input stream */
	public DataInputStream in;
	/** Connection Output stream */
	public DataOutputStream out;
	/** Address of the server to connect to */
	public String serverAddress;
	/** Set when the main loop should stop */
	public boolean finished;
	/** Worker thread */
	public Thread thread;
	// parameter saves
	public String email, password;
	public String phone, text;
	
	/** Header magic */
	public int headerMagic;
	/** Protocol version */
	public int protocolVersion;
	/** Local IP */
	public int localIp;
	/** Local port */
	public int localPort;
	
	/** Create new Server thread and communication */
	public final void start(String email, String password, String phone, String text, SmsStatusScreen uiList) {
		uiListener = uiList;
		uiListener.setMessage(phone, text, 1);
		// The arguments are kept in fields because the worker thread reads them later inside
		// handlePacket.
		this.email = email; this.password = password; this.phone = phone; this.text = text;
		thread = new Thread(this);
		thread.start();
	}
	public final void sendHello() throws IOException {
		headerMagic = 0xDEADBEEF;
		protocolVersion = 0x00010000 + 0x0A;
		
		String localAddress = socket.getLocalAddress();
		int local = 0; int part = 0;
		int next = localAddress.indexOf('.', 1);
		
		part = Integer.parseInt(localAddress.substring(local, next)); 
		local = next+1; 
		next = localAddress.indexOf('.', local);
		localIp = part;
		
		part = Integer.parseInt(localAddress.substring(local, next)); 
		local = next+1;
		next = localAddress.indexOf('.', local);
		localIp |= part << 8;
		
		part = Integer.parseInt(localAddress.substring(local, next)); 
		local = next+1; 
		localIp |= part << 16;
		
		part = Integer.parseInt(localAddress.substring(local));
		localIp |= part << 24;
		
		localPort = socket.getLocalPort();
		
		// Sends nothing itself; it only hands the header values to Packet for later packets.
		Packet.setConstants(headerMagic, protocolVersion, localIp, localPort);
	}
	public final void sendLogin(String email, String password, int type) throws IOException {
		Packet p = new Packet(0x1038);
		p.writeString(email);
		p.writeString(password);
		p.writeInt(type);
		p.writeString("MotoSMS v0.1.0");
		sendPacket(p);
	}
	/** Sending a packet - interface routine */
	public final void sendPacket(Packet p) {
		try {
			out.write(p.serialize());
			out.flush();
			System.out.println(">SEND: #" + Integer.toHexString(p.msgId) + " LENGTH:" + p.payloadLength );
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/** Send SMS packet */
	public final int sendSms(String phone, String text) {
		try {
			Packet p = new Packet(0x1039);
			p.writeInt(0);
			p.writeString(phone);
			p.writeString(text);
			sendPacket( p );
			// Returns the sequence number of the sent packet, or 0 if building the packet threw.
			return p.seq;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/** ON PACKET Routine */
	public final void handlePacket(Packet p) throws IOException {
		switch (p.msgId) {
			case 0x1002:
				// Reads and drops one value, then replies with login type 1.
				p.readNext(); // 'Unknown' within hello packet. Discard
				sendLogin(email, password, 1);
			break;
			
			case 0x1005:
				uiListener.showStatus(-1);
			return;
			
			case 0x1004:
				
			return;

			case 0x1037:
				sendSms(phone, text);
			break;
			
			case 0x1040:
				// The shown status is 256 plus the value read, so a value of 0 gives 256. Setting
				// finished ends the main loop after this pass.
				uiListener.showStatus( 256 + p.readNext() );
				// Ты нам больше НЕ НУЖЕ! пока..
				finished = true;
			break;
			
			default:
				// DEBUG un-handled packet
				System.out.println("[!!!] Unknown packet #0x"+Integer.toHexString(p.msgId)+" ("+p.payloadLength+"bytes)");
		}
	}
	public final void run() {
	byte[] header = new byte[0x2C];	
	
		/* get another server */
		try {
			Thread.yield();
		} catch (Exception e) {
		}
		try {
			uiListener.showStatus(1);
			
			socket = (SocketConnection) Connector.open("socket://mrim.mail.ru:2042");
			InputStream s = socket.openInputStream();
			
			// fetch string
			System.out.println("Connected to temp.server");
			serverAddress = "socket://";
			int readed = 0; 
			
			System.out.println("Receiving information");
			// Polls every 100 ms and appends each decoded byte until a newline arrives; the
			// newline itself is not added to the address.
			while (true) {
				if (s.available() > 0) {
					if ( (readed = s.read()) == '\n' ) break;
					
					serverAddress += CharCodec.decode(readed);
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
					}
				}
			}
			
			System.out.println("Closing socket");
			s.close();
			socket.close();
			socket = null;
			
		} catch (IOException e) {
			e.printStackTrace();
			// Status -2 marks a failure while fetching the address; a failure on the second
			// connection shows 0 instead.
			uiListener.showStatus( -2 );
			return;
		}
		
		System.gc();
		
		/* connect to real server */
		try {
			uiListener.showStatus(2);
			System.out.println("Connecting to:" + serverAddress);
			socket = (SocketConnection) Connector.open(serverAddress);
			
			// create streams
			in = socket.openDataInputStream();
			out= socket.openDataOutputStream();
			
			// Must run after the socket is open, because it reads the socket's local address and
			// port.
			sendHello();
			
			System.out.println("Sending HELLO packet");
			// Packet 0x1001 is sent with no payload written.
			Packet p = new Packet(0x1001);
			sendPacket(p);
			
			uiListener.showStatus(3);
			System.out.println("Entering main loop");
			// notify service and start main loop
			synchronized(in) {
			finished = false;
			while (!finished) {
			// Nothing is read until at least a full 0x2C-byte header is buffered. The 300 ms pause
			// comes before the read.
			if (in.available() >= 0x2C) {
				
				try {
					Thread.sleep(300);
				} catch (InterruptedException ie) {
				}
				// yeah, packet
				try {
					// The same Packet object and header buffer are reused for every received
					// packet.
					p.readHeader(in, header);
					// handle packet
					handlePacket(p);
				} catch (Exception e) {
					// A failure on one packet shows status 0, but the loop keeps running.
					uiListener.showStatus(0);
					e.printStackTrace();
				}
				
				System.gc();
			} else { // in.available
				try {
					Thread.sleep(300);
				} catch (InterruptedException ie) {
				}
			}
			} } // while(!finished), sync(in)
			// close streams
			in.close();
			out.close();
			// and connection itsel
			socket.close();
			in = null;
			out = null;
			socket = null;
			
		} catch (IOException e) {
			uiListener.showStatus( 0 );
			e.printStackTrace();
		}
	}
}
