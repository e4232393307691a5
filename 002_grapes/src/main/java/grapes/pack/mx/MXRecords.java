/*
 * Sends one hand-built DNS query over UDP to a chosen server and parses the reply into pairs of
 * preference and host name. getMXRecords fills the shared 512-byte buffer with a 12-byte header
 * and the name as length-prefixed labels, sends it, and receives the reply into the same buffer.
 * It then skips the questions and reads each answer with readName, which appends labels to the
 * name field, so name is cleared before each call. readName reports failure as -1, which stops
 * parsing and returns the records gathered so far.
 */
package grapes.pack.mx;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class MXRecords {

	private String host;

	private InetAddress address;

	private int port = 53;

	private String name;

	private DatagramPacket sendPacket;

	private DatagramPacket receivePacket;

	private DatagramSocket socket;

	/**
	 * The two low bytes of this value become the first two bytes of the query.
	 */
	private int id;

	private int responseLength;

	private int pos;
	private byte[] buffer = new byte[512];

	public MXRecords(String server) {
		id = (int) System.currentTimeMillis() * 60 * new Random().nextInt();
		host = server;
	}

	public MXRecords(String server, int port_) {
		id = (int) System.currentTimeMillis() * 60 * new Random().nextInt();
		host = server;
		port = port_;
	}

	public List<String[]> getMXRecords(String dname) {

		try {
			address = InetAddress.getByName(host);
			sendPacket = new DatagramPacket(buffer, buffer.length, address, port);
			socket = new DatagramSocket();
			// A server that does not answer within 5 seconds ends the wait like a lost reply.
			socket.setSoTimeout(5000);

			// The buffer field is reused, so it is zeroed before each query is built.
			for (int i = 0; i < buffer.length; i++)
				buffer[i] = 0;

			buffer[0] = (byte) (id >> 8);
			buffer[1] = (byte) (id & 255);
			buffer[2] = 1;
			buffer[3] = 0;
			buffer[4] = 0;
			buffer[5] = 1;
			buffer[6] = 0;
			buffer[7] = 0;
			buffer[8] = 0;
			buffer[9] = 0;
			buffer[10] = 0;
			buffer[11] = 0;
			StringTokenizer st = new StringTokenizer(dname, ".");
			pos = 12;
			// Each label is written as its length byte followed by its bytes, so "a.bc" becomes 1
			// a 2 bc.
			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				buffer[pos++] = (byte) (tmp.length() & 255);
				byte[] bt = tmp.getBytes();
				for (int i = 0; i < bt.length; i++)
					buffer[pos++] = bt[i];
			}
			buffer[pos++] = 0;
			buffer[pos++] = 0;
			buffer[pos++] = 15;
			buffer[pos++] = 0;
			buffer[pos++] = 1;
			socket.send(sendPacket);
			receivePacket = new DatagramPacket(buffer, buffer.length);

			socket.receive(receivePacket);

			buffer = receivePacket.getData();
			responseLength = receivePacket.getLength();
		} catch (UnknownHostException e) {
			// 出错时按当前缓冲区内容继续解析
		} catch (SocketException e) {
		} catch (IOException e) {
		} finally {
			if (socket != null) {
				socket.close();
			}
		}

		List<String[]> records = new ArrayList<String[]>();

		// The counts are read as big-endian 16-bit values from bytes 4–5 and 6–7. If no reply
		// arrived, these are still the bytes of the query that was built.
		int questionCount = (buffer[4] & 255) << 8 | buffer[5] & 255;

		if (questionCount < 0) {
			return null;
		}

		int answerCount = (buffer[6] & 255) << 8 | buffer[7] & 255;

		if (answerCount < 0) {
			return null;
		}

		pos = 12;
		for (int i = 0; i < questionCount; i++) {
			name = "";
			pos = readName(pos);
			if (pos < 0) {
				return records;
			}
			// Each question is skipped: first its name, then four fixed bytes.
			pos += 4;
		}

		for (int i = 0; i < answerCount; i++) {
			name = "";
			pos = readName(pos);
			if (pos < 0) {
				return records;
			}
			// Skips ten bytes of fixed answer fields; the bounds check after it ensures both
			// preference bytes lie inside the reply.
			pos += 10;
			if (pos + 2 > responseLength) {
				return records;
			}
			int preference = buffer[pos++] << 8 | buffer[pos++] & 255;
			name = "";
			pos = readName(pos);
			if (pos < 0) {
				return records;
			}
			records.add(new String[] { preference + "", name });
		}
		return records;
	}

	private int readName(int ppos) {
		return readName(ppos, 0);
	}

	private int readName(int ppos, int jumps) {
		if (ppos < 0 || ppos >= responseLength) {
			return -1;
		}
		int len = buffer[ppos++] & 255;
		if (len == 0) {
			return ppos;
		}
		while (true) {
			// When a length byte has both top bits set, its low six bits and the next byte form an
			// offset where the name continues, and that part is read recursively. The two pointer
			// bytes end this name, so reading resumes after them. The jumps count stops recursion
			// at half the reply length, so pointer loops end.
			if ((len & 192) == 192) {
				if (ppos >= responseLength || jumps >= responseLength / 2) {
					return -1;
				}
				if (readName((len & 63) << 8 | buffer[ppos++] & 255, jumps + 1) < 0) {
					return -1;
				}
				return ppos;
			}
			if (ppos + len > responseLength) {
				return -1;
			}
			name = name + new String(buffer, ppos, len);
			ppos += len;

			if (ppos >= responseLength) {
				return -1;
			}
			len = buffer[ppos++] & 255;
			if (len == 0) {
				break;
			}
			name = name + ".";
		}
		return ppos;
	}

}
