/*
 * Builds and parses binary protocol messages: a 44-byte header of eleven little-endian ints
 * followed by a payload. Outgoing packets take header defaults from the statics set by
 * setConstants, collect payload through writeInt and writeString, and are turned into bytes once
 * by serialize. Incoming packets are filled by readHeader, after which readNext reads payload ints
 * in order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class Packet {
	public int msgId;
	/**
	 * Sequence counter shared by all packets; each constructor takes the current value and then
	 * increments it, so the first packet gets seq 1.
	 */
	public static int instanceCount = 1;

	public static int headerMagic;
	public static int protocolVersion;
	public static int localIp;
	public static int localPort;
	public int magic;
	public int protocol;
	public int seq;
	public int payloadLength;
	public int fromIp;
	public int fromPort;
	public byte[] payload;
	public ByteArrayInputStream payloadIn;
	public DataInputStream payloadReader;
	public ByteArrayOutputStream payloadBuffer;
	public DataOutputStream payloadWriter;

	/**
	 * Must run before packets are constructed, since the constructor copies these statics into the
	 * header fields.
	 */
	public static final void setConstants(int magicValue, int version, int ip, int port) {
		headerMagic = magicValue;
		protocolVersion = version;
		localIp = ip;
		localPort = port;
	}

	public Packet(int msg) {
		msgId = msg;
		magic = headerMagic;
		protocol = protocolVersion;
		seq = instanceCount;
		payloadLength = 0;
		fromIp = localIp;
		fromPort = localPort;
		payloadBuffer = new ByteArrayOutputStream();
		payloadWriter = new DataOutputStream(payloadBuffer);
		instanceCount++;
	}

	public final byte[] serialize() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		writeIntLE(dos, magic);
		writeIntLE(dos, protocol);
		writeIntLE(dos, seq);
		writeIntLE(dos, msgId);
		writeIntLE(dos, payloadLength);
		writeIntLE(dos, fromIp);
		writeIntLE(dos, fromPort);
		// Four zero ints pad the header to 44 bytes; readHeader skips the same 16 bytes.
		writeIntLE(dos, 0);
		writeIntLE(dos, 0);
		writeIntLE(dos, 0);
		writeIntLE(dos, 0);
		payloadWriter.flush();
		dos.write(payloadBuffer.toByteArray());
		// The payload writer is closed and dropped, so no payload can be written after serialize.
		payloadWriter.close();
		payloadWriter = null;
		dos.flush();
		return bos.toByteArray();
	}

	public final void writeInt(int out) throws IOException {
		payloadLength += 4;
		writeIntLE(payloadWriter, out);
	}

	public final void writeString(String str) throws IOException {
		// Counts a 4-byte length prefix plus one byte per char, so "abc" adds 7.
		payloadLength += str.length() + 4;
		writeStringTo(payloadWriter, str);
	}

	public final int readNext() throws IOException {
		return readIntLE(payloadReader);
	}

	public final synchronized int readHeader(DataInputStream dis, byte[] buffer) throws IOException {
		magic = readIntLE(dis);
		protocol = readIntLE(dis);
		seq = readIntLE(dis);
		msgId = readIntLE(dis);
		payloadLength = readIntLE(dis);
		fromIp = readIntLE(dis);
		fromPort = readIntLE(dis);
		dis.skip(16L);

		// Streams left from an earlier payload are closed and cleared, so one Packet can read
		// successive messages.
		if (payloadReader != null) payloadReader.close();
		if (payloadIn != null) payloadIn.close();

		payload = null;
		payloadIn = null;
		payloadReader = null;

		if (payloadLength > 0 ) {
			payload = readPayload(dis, payloadLength);

			payloadIn = new ByteArrayInputStream(payload);
			payloadReader = new DataInputStream(payloadIn);
		}

		System.out.println("<RECV: #"+Integer.toHexString(msgId)+" LENGTH:"+payloadLength);
		return msgId;
	}

	private static byte[] readPayload(DataInputStream dis, int length) throws IOException {
		// Reads in chunks of at most 4096 bytes until length bytes have arrived, since a single
		// read may return fewer; a 10000-byte payload needs at least three reads.
		byte[] chunk = new byte[Math.min(length, 4096)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(chunk, 0, Math.min(remaining, chunk.length));
			// A stream that ends early raises EOFException instead of returning a short payload.
			if (n < 0) throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	// reverses the byte order of the int read
	public final int readIntLE(DataInputStream io) throws IOException {
		// Byte swap: the bytes 04 03 02 01 read as 0x04030201 and come back as 0x01020304.
		long value = io.readInt();

		long a = (value & 0xff000000L) >> 24;
		long b = (value & 0x00ff0000L) >> 8;
		long c = (value & 0x0000ff00L) << 8;
		long d = (value & 0x000000ffL) << 24;

		return (int) (a | b | c | d);
	}

	public final void writeIntLE(DataOutputStream io, int i) throws IOException {
		long a = (i & 0xff000000L) >> 24;
		long b = (i & 0x00ff0000L) >> 8;
		long c = (i & 0x0000ff00L) << 8;
		long d = (i & 0x000000ffL) << 24;

		// writeInt is big-endian, so swapping first puts the low byte on the wire first:
		// 0x01020304 is written as 04 03 02 01.
		io.writeInt((int) (a | b | c | d));
	}

	public final void writeByte(DataOutputStream dos, int i) throws
		IOException {
		dos.writeByte(i);
	}

	public final void writeStringTo(DataOutputStream dos, String s) throws
		IOException {
		writeIntLE(dos, s.length());
		for (int i = 0; i < s.length(); i++) {
			// Each char becomes a single byte through CharCodec.encode, and writeByte keeps only
			// its low 8 bits.
			writeByte(dos, CharCodec.encode(s.charAt(i)));
		}
	}
}
