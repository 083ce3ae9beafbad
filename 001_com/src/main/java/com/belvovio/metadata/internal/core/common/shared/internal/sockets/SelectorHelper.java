/*
 * Chooses a protocol handler from a family, type and protocol triple, and tears down a selector
 * together with its registered keys. create reports its outcome through a one-element errorCode
 * array instead of throwing. closeAll ignores every failure, so teardown goes on past any single
 * error.
 */
package com.belvovio.metadata.internal.core.common.shared.internal.sockets;

import com.belvovio.metadata.internal.net.socket.AsyncSocket;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

public class SelectorHelper {
	// Picks a handler for the family/type/protocol triple; errorCode[0] is 0 on success, 10044 when unsupported.
	public static ProtocolHandler create(int family, int type, int protocol, int[] errorCode) {
		// Example: create(2, 1, 0, ec) returns a MetafileRecord with ec[0] = 0. create(2, 2, 17,
		// ec) returns a UdpProtocol. create(2, 2, 6, ec) returns null with ec[0] = 10044.
		if (family != 2 || (type != 1 && type != -1)) {
			if (family == 2 && type == 2) {
				switch (protocol) {
					case 17:
						errorCode[0] = 0;
						return new UdpProtocol();
					default:
						break;
				}
			}
			errorCode[0] = 10044;
			return null;
		} else if (protocol == 6 || protocol == -1 || protocol == 0) {
			errorCode[0] = 0;
			return new MetafileRecord();
		} else {
			errorCode[0] = 10044;
			return null;
		}
	}

	static void closeAll(Selector selector) {
		AsyncSocket asyncSocket;
		SelectionKey selectionKey;
		// The key iterator is taken before the selector is closed, so the loop below still reaches
		// every registered key.
		Iterator it = selector.keys().iterator();
		try {
			selector.close();
		} catch (Exception e) {
		}
		while (it.hasNext()) {
			selectionKey = (SelectionKey) it.next();
			asyncSocket = (AsyncSocket) selectionKey.attachment();
			// Each key's attachment is cast to AsyncSocket before the key is cancelled.
			selectionKey.cancel();
			try {
				if (asyncSocket.getBlocking()) {
					asyncSocket.setBlocking(true);
				}
			} catch (RuntimeException e2) {
			}
		}
		try {
			selector.close();
		} catch (Exception e3) {
		}
	}
}
