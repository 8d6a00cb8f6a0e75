/*
 * Stand-in for the broker's trading server (TCP on 127.0.0.1). Each frame, both ways, is a 4-byte
 * little-endian length and then the Blowfish/ECB/NoPadding cipher (key KEY) of the zero-padded XML
 * message. A client sends a request envelope <message msgnum="N">fields</message>; the server
 * answers from the state in TradingBook: the hub login (1000) with the session key, 1101 login,
 * 1102 keep-alive, 1201-1203 place/amend/cancel, 1301-1304 portfolio and orders, 1401 password,
 * 1501-1505 IPO; pushes order/trade notifications and multi_login.
 */
package com.evvevik.standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class TradingServer {
	/** the cipher key, the device model the login screen sets */
	public static final byte[] KEY = "CHANGEME".getBytes(StandardCharsets.US_ASCII);

	private final ServerSocket serverSocket;
	final TradingBook book;
	private final List<Client> clients = new ArrayList<Client>();

	TradingServer(StandInData data) throws IOException {
		book = new TradingBook(this, data);
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName(StandInServer.HOST));
		Thread acceptor = new Thread(this::acceptLoop, "standin-trading");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** What an account has applied for (1503), one "stockcode qty needloan loan_amount total_amt" line each. */
	public List<String> ipoApplications(String account) {
		return book.ipoApplications(account);
	}

	/** The cash the 1505 reply gives an account. */
	public BigDecimal ipoCash(String account) {
		return book.ipoCash(account);
	}

	private void acceptLoop() {
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				Client client = new Client(socket);
				synchronized (clients) {
					clients.add(client);
				}
				Thread thread = new Thread(client, "standin-trading-client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	static byte[] cipher(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(KEY, "Blowfish"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One connection: its login state and its writer. */
	final class Client implements Runnable {
		private final Socket socket;
		private final OutputStream out;
		/** the client account code once 1101 succeeded */
		String account;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					byte[] header = new byte[4];
					in.readFully(header);
					int length = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16
							| (header[3] & 0xff) << 24;
					byte[] body = new byte[length];
					in.readFully(body);
					byte[] plain = cipher(Cipher.DECRYPT_MODE, body);
					int end = plain.length;
					while (end > 0 && plain[end - 1] == 0) {
						end--;
					}
					Element message = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new ByteArrayInputStream(plain, 0, end)).getDocumentElement();
					book.handle(this, message);
				}
			} catch (Exception e) {
				// connection closed or unreadable frame: drop the client
			} finally {
				synchronized (clients) {
					clients.remove(this);
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		synchronized void send(String xml) {
			byte[] text = xml.getBytes(StandardCharsets.UTF_8);
			byte[] padded = new byte[(text.length + 7) / 8 * 8];
			System.arraycopy(text, 0, padded, 0, text.length);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, padded);
			int n = body.length;
			try {
				out.write(new byte[] { (byte) n, (byte) (n >>> 8), (byte) (n >>> 16), (byte) (n >>> 24) });
				out.write(body);
				out.flush();
			} catch (IOException e) {
				// the reader side notices the closed socket
			}
		}
	}

	/** Sends a push to every other connection logged in to the account (multi_login). */
	void pushToOthers(Client self, String account, String xml) {
		for (Client client : snapshot()) {
			if (client != self && account.equals(client.account)) {
				client.account = null;
				client.send(xml);
			}
		}
	}

	/** Sends a push to every connection logged in to the account. */
	void push(String account, String xml) {
		for (Client client : snapshot()) {
			if (account.equals(client.account)) {
				client.send(xml);
			}
		}
	}

	private List<Client> snapshot() {
		synchronized (clients) {
			return new ArrayList<Client>(clients);
		}
	}

	/** Text of the first child element of that name, or null. */
	static String field(Element message, String name) {
		for (Node node = message.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(((Element) node).getTagName())) {
				return node.getTextContent().trim();
			}
		}
		return null;
	}
}
