package com.evvevik.util.common;

/**
 * Hands out the byte keys under which screens register their listeners with the dispatchers, and takes
 * them back. Key 1 is never handed out: ConnectionManager registers itself under it.
 */
public final class DeviceInfoProvider {
	private static final DeviceInfoProvider instance = new DeviceInfoProvider();

	private final boolean[] used = new boolean[Byte.MAX_VALUE + 1];

	private DeviceInfoProvider() {
		used[0] = true;
		used[1] = true;
	}

	public static DeviceInfoProvider getInstance() {
		return instance;
	}

	public synchronized byte acquireId() {
		for (int id = 2; id < used.length; id++) {
			if (!used[id]) {
				used[id] = true;
				return (byte) id;
			}
		}
		throw new IllegalStateException("no free listener key");
	}

	public synchronized void releaseId(byte id) {
		if (id > 1) {
			used[id] = false;
		}
	}
}
