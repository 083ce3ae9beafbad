package com.belvovio.metadata.internal.tablestyles.internal.sockets;

import com.belvovio.metadata.internal.tablestyles.internal.netsupport.currentColor;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 Creates sockets and releases selectors used to wait on them.
 */
public class SocketFactory
{
	/**
	 Creates a socket for the given address family, socket type and protocol.

	 @param addressFamily address family, 2 for IPv4.
	 @param socketType socket type, 1 for stream, 2 for datagram.
	 @param protocolType protocol, 6 for TCP, 17 for UDP.
	 @param errorCode receives the error code
	 @return socket IoSocket or null
	 */
	public static IoSocket createSocket(int addressFamily, int socketType, int protocolType, int[] errorCode)
	{
		// Only IPv4 is accepted. TCP also accepts -1 for type and -1 or 0 for protocol, while UDP
		// needs exactly 2 and 17.
		if ((addressFamily == 2)
				&& ((socketType == 1) || (socketType == -1))
				&& ((protocolType == 6) || (protocolType == -1) || (protocolType == 0)))
		{
			errorCode[0] = 0;
			return new TcpSocket();
		}
		else if ((addressFamily == 2)
				&& (socketType == 2)
				&& (protocolType == 17))
		{
			errorCode[0] = 0;
			return new UdpSocket();
		}
		else
		{
			// Any other combination returns null with 10044.
			errorCode[0] = 10044;
			return null;
		}
	}

	// Closes the selector, cancels its keys and completes their waiting attachments
	/*package*/  static void closeSelector(Selector selector)
	{
		// The key iterator is taken first because keys() throws ClosedSelectorException on a
		// closed selector.
		Iterator<SelectionKey> it = selector.keys().iterator();
		try {
			selector.close();
		} catch (Exception e) {
		}

		while (it.hasNext()) {
			SelectionKey key = it.next();
			currentColor associate = (currentColor) key.attachment();
			key.cancel();
			try {
				// A key with no attachment throws NullPointerException here, which the catch
				// absorbs so the remaining keys are still processed.
				if (associate.isWaiting())
					associate.setCompleted(true);
			} catch (RuntimeException re) {
			}
		}

		try {
			// Closing an already closed selector has no effect.
			selector.close();
		} catch (Exception e) {
		}
	}
}
