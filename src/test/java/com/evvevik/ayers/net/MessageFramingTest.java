/*
 * Checks that framing survives a real round trip. MessageSender writes two order-status messages
 * to an in-memory stream, and MessageReceiver reads them back from a stream that returns at most
 * three bytes per read. The parsed OrderStatus objects come back to this class through the
 * MessageDispatcher account handler, registered under a key taken from DeviceInfoProvider. The
 * main looper is drained before the assertions, then the handler is unregistered and the key
 * released.
 */
package com.evvevik.ayers.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.listener.StatusListener;
import com.evvevik.util.common.DeviceInfoProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Frames written by MessageSender come back whole through MessageReceiver and MessageParser, even split over reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageFramingTest implements StatusListener {
	/**
	 * onStatus fills this in delivery order, so index 0 is the first frame written.
	 */
	private final List<OrderStatus> received = new ArrayList<OrderStatus>();

	@Test
	public void framesSurviveTheCipherAndAnyReadSplit() {
		ServerConfig.deviceModel = "iPhone3GS".getBytes();
		ConnectionManager.getInstance();
		byte key = DeviceInfoProvider.getInstance().acquireId();
		MessageDispatcher.getInstance().registerAccountHandler(key, this);

		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		// The first message carries non-ASCII text and an escaped ampersand. The check on its
		// message then covers both UTF-8 decoding and entity decoding.
		new MessageSender(wire, "<message msgnum=\"1201\"><status>REJ</status><msg>資金不足 &amp; more</msg></message>"
				.getBytes(StandardCharsets.UTF_8)).run();
		new MessageSender(wire, "<message msgnum=\"1201\"><status>NEW</status></message>".getBytes(StandardCharsets.UTF_8)).run();
		byte[] frames = wire.toByteArray();
		assertEquals(0, (frames[0] & 0xff) % 8);

		// three bytes per read: headers and bodies arrive in pieces
		InputStream trickle = new ByteArrayInputStream(frames) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Capping every read at three bytes splits headers and bodies across reads. A
				// receiver that expected a whole frame from one read would lose or garble
				// messages.
				return super.read(b, off, Math.min(len, 3));
			}
		};
		// run() is called on this thread and returns once the stream reports its end, so both
		// frames have been read by the next line.
		new MessageReceiver(trickle).run();
		// Statuses reach onStatus through the main looper. Without this idle, the list would still
		// be empty at the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		MessageDispatcher.getInstance().unregisterAccountHandler(key);
		DeviceInfoProvider.getInstance().releaseId(key);

		// Two frames written give exactly two statuses, in the order they were sent.
		assertEquals(2, received.size());
		assertEquals("REJ", received.get(0).getStatus());
		assertEquals("資金不足 & more", received.get(0).getMessage());
		assertEquals("NEW", received.get(1).getStatus());
	}

	@Override
	public void onStatus(OrderStatus status) {
		received.add(status);
	}
}
