package com.evvevik.ayers.net;

import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.util.library.init.LibraryInitializer;

import java.io.OutputStream;

/**
 * Message sender class 
 * Encipher original bytes client side
 * To send out a message
 */
public final class MessageSender implements Runnable {
	/** OutputStream for sending message */
	private OutputStream output = null;

	/** The message content in byte array */
	private byte[] msg = null;

	/**
	 * Constructor of MessageSender
	 * @param out   OutputStream
	 * @param msg   message in plaintext
	 */
	public MessageSender(OutputStream out, byte[] msg) {

		this.output = out;
		byte[] deviceModel = ServerConfig.deviceModel;

		// pad to a multiple of 8 bytes
		if (msg.length % 8 != 0) {
			// Zero-pads up to the next 8-byte boundary, e.g. 20 becomes 24, so encrypt gets whole
			// blocks.
			int nLen = msg.length + 8 - msg.length % 8;
			byte[] bTmp = new byte[nLen];
			System.arraycopy(msg, 0, bTmp, 0, msg.length);
			msg = bTmp;
		}
		// Encryption happens here on the caller's thread, so run() only writes.
		this.msg = LibraryInitializer.encrypt(msg, deviceModel);
	}

	/**
	 *	The main action of the thread 
	 */
	public final void run() {

		// The lock keeps this header and body together when other senders use the same stream.
		synchronized (this.output) {

			try {

				// little endian length header
				int len = this.msg.length;
				// This is the encrypted body length, least significant byte first, e.g. 24 becomes
				// 18 00 00 00 in hex.
				byte sz[] = { (byte) len,
						(byte) (len >>> 8),
						(byte) (len >>> 16),
						(byte) (len >>> 24) };

				output.write(sz);
				output.write(msg);
				output.flush();

			} catch (Exception ex) {

				ex.printStackTrace();
				ConnectionManager.getInstance().onConnectionLost();
			}
		}


	}

}
