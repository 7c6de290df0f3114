/*
 * Lazily creates one shared manager and, under its lock, one RequestDispatcher, so every screen
 * and request thread reaches the same listener slot.
 */
package com.elvedor.android.protocol.core;

public class ProtocolManager {
	private static ProtocolManager instance = null;
	private RequestDispatcher dispatcher = null;

	public static synchronized ProtocolManager getInstance() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}

	public synchronized RequestDispatcher getDispatcher() {
		if (dispatcher == null) {
			dispatcher = new RequestDispatcher();
		}
		return dispatcher;
	}
}
