package com.evvevik.ayers.net;

import com.evvevik.ayers.connection.ConnectionManager;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Splits the input stream into frames, each a 4-byte little-endian length followed by that many
 * body bytes. One read may hold part of a frame or several frames. Every complete body is parsed
 * on this thread.
 */
public final class MessageReceiver implements Runnable {
	/** The size of byte array for receiving messages */
	private static int BUFFER_SIZE = 10960;

	/** The number of bytes returned by the last read */
	private int tmpLen = 0;

	/** Stream for receiving messages */
	private InputStream input = null;

	/** The flag to control the running state of MessageReceiver Thread */
	private volatile boolean running = true; 

	/** The byte array filled with incoming messages */
	private byte[] buffer = new byte[BUFFER_SIZE]; 

	/** The second level buffer used to store the messages*/
	private ByteBuffer messageBuffer = ByteBuffer.allocate(BUFFER_SIZE); 

	/** The buffer holding the 4 byte length header of a message */
	private ByteBuffer lengthBuffer = ByteBuffer.allocate(headerLength);

	/** The defined size of header */
	private static int headerLength = 4;

	/** The message parser object */
	private MessageParser parser = null;

	/**
	 * lengthBuffer is sized by headerLength, which is declared after it. Static fields are set
	 * before instance fields, so the size is 4.
	 */
	public MessageReceiver(InputStream in)
	{
		this.input = in;

		/** Initialize parser */
		parser = new MessageParser();

		// Little-endian matches the header that MessageSender writes.
		lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The main loop of the MessageReceiver thread.
	 * In each loop, the MessageReceiver receive messages
	 * from the server through the instance of InputStream.
	 */
	public final void run()
	{
		while (running) 
		{
			try 
			{
				/** Read bytes from InputStream and return number of read bytes to tmpLen */
				tmpLen = input.read(buffer, 0, BUFFER_SIZE);
				// read() returns -1 at end of stream. Both that and 0 end the receiver through the
				// catch below.
				if(tmpLen <= 0)
				{
					throw new Exception();
				}
				/** Divide the data into messages, filling lengthBuffer and messageBuffer */
				int offset = 0;
				boolean remainBuffer = true;
				while(remainBuffer)
				{
					// byte needed for the lengthBuffer, limited to the bytes read
					int needLengthLen = Math.min(headerLength - lengthBuffer.position(), tmpLen - offset);

					// lengthBuffer not complete yet
					if(needLengthLen > 0) {
						// put data from buffer to lengthBuffer
						lengthBuffer.put(buffer, offset, needLengthLen);
						// update offset
						offset += needLengthLen;
					}

					// lengthBuffer is completed, need to put data into messageBuffer
					if(lengthBuffer.position() == headerLength)
					{
						// the total message length announced in the header
						int messageTotal = lengthBuffer.getInt(0);
						// A negative length cannot be framed, so it fails the connection.
						if(messageTotal < 0)
						{
							throw new Exception();
						}
						// the bytes still missing: message length minus the bytes already buffered
						int messageLength = messageTotal - messageBuffer.position();
						// Buffer overflow
						int currentLen = messageBuffer.position();
						// These are the bytes of this read that are not yet consumed.
						int len = tmpLen - offset;
						// the buffer only grows with the data actually received
						int neededLen = currentLen + Math.min(messageLength, len);

						if(messageBuffer.capacity() < neededLen) {

							// current buffer size + new size needed
							String message = "Buffer overflow: " + neededLen;

							// Capacity at least covers the needed bytes and tries to double, but
							// never exceeds messageTotal. Example: capacity 10960, 10000 buffered,
							// 5000 new, total 30000 gives min(30000, max(15000, 21920)) = 21920.
							int newLen = (int) Math.min((long) messageTotal,
									Math.max((long) neededLen, (long) messageBuffer.capacity() * 2));
							ByteBuffer newBuffer = ByteBuffer.allocate(newLen);
							newBuffer.put(messageBuffer.array(), 0, currentLen);
							messageBuffer = newBuffer;
						}

						// if the remain length data in the buffer is not enough, put remain data into messageBuffer

						// later data not complete
						int tmpRemain = 0;
						if(messageLength > len ) {

							messageBuffer.put(buffer, offset, len);
							// A negative remainder ends this read's loop. The rest of the body
							// arrives with the next read.
							tmpRemain = -1;

						} else {

							// put all data into the body
							messageBuffer.put(buffer, offset, messageLength);
							// parse the message
							parser.setBuffer(messageBuffer);
							// Parsing runs before the clear below, because the parser reads bytes
							// 0 up to the buffer's position.
							parser.parse();

							// clear messageBuffer and lengthBuffer for message body and message header
							messageBuffer.clear();
							// Both buffers are cleared so the next frame starts with a fresh
							// 4-byte header.
							lengthBuffer.clear();

							// calculate remain data for next loop
							tmpRemain = len - messageLength;

						}

						// check the remain data in the buffer
						if(tmpRemain > 0){
							// 	turn the remain part into lengthBuffer
							offset = tmpLen - tmpRemain; 
						}else{
							// no more data left in this read
							remainBuffer	= false;
						}

					}else{
						// lengthBuffer is not completed, wait the next incoming byte
						remainBuffer = false; 
					}
				}

			} catch (Exception e) {

				System.err.println("RecvMsgRunnable(isRun = " + running + ") Error: ");
				e.printStackTrace();

				// Connection loss is reported only if the receiver was not stopped through stop().
				if (running) {
					// report the lost connection unless the receiver was stopped
					ConnectionManager.getInstance().onConnectionLost();
				}
				running = false;
			}
		}
	}

	/**
	 * Stop MessageReceiver thread
	 */
	public final void stop() {
		// This only clears the flag. A read already blocked keeps waiting until data arrives or
		// the stream closes.
		running = false;
	}

}
