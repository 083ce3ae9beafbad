/*
 * Adapts a Winsock-style socket API onto Java NIO socket channels, reporting each result through
 * status[0] rather than by throwing. The constructor opens a client SocketChannel, and most
 * operations check which of the client or server socket is present. The usual call order is
 * setBlocking, then bind or connect, then select, then send and receive; close releases the
 * sockets and nulls them. select borrows the channel in non-blocking mode through registerWith and
 * then restores blocking mode, and receive4 and send read the blocking field to decide whether a
 * zero-byte result becomes a would-block code.
 */
package com.belvovio.metadata.internal.udp;

import com.belvovio.metadata.internal.ported.core.system.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.ported.core.system.internal.net.PacketInfo;
import com.belvovio.metadata.internal.ported.core.system.internal.net.Addressable;
import com.belvovio.metadata.internal.ported.core.system.internal.net.IpEndpoint;
import com.belvovio.metadata.internal.ported.core.system.internal.sockets.LingerOption;
import com.belvovio.metadata.internal.ported.core.system.internal.sockets.SelectionHandler;
import com.belvovio.metadata.internal.ported.core.system.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.ported.core.system.internal.arrays.ByteArrays;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.Channels;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

/**
 * Socket backed by NIO channels. Status codes written to status[0] are
 * Winsock error codes; 0 means success.
 */
class SocketAdapter implements NetSocket {

	/**
	 * The server pair and the client pair are mutually exclusive in use: when serverSocket is
	 * non-null, the server branches take priority everywhere.
	 */
	private ServerSocket serverSocket;
	private Socket socket;
	private ServerSocketChannel serverChannel;
	private SocketChannel channel;
	/**
	 * Mirrors only the client channel's mode as set through setBlocking; receive4 and send consult
	 * it to turn a zero-byte result into 10035.
	 */
	private boolean blocking = true;
	/**
	 * Holds the concrete address chosen by bind, such as the real port picked when port 0 was
	 * requested.
	 */
	private InetSocketAddress localAddress;

	public SocketAdapter() {
		try {
			channel = SocketChannel.open();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		socket = channel.socket();
	}
	
	/**
	 * Returns -1 once both sockets are null, for example after close; otherwise it hashes the
	 * string form of whichever socket is active, with the server socket preferred.
	 */
	@Override public int hashCode()
	{
		if ((socket == null) && (serverSocket == null))
		{
			return -1;
		}

		if (serverSocket != null)
		{
			return serverSocket.toString().hashCode();
		}

		return socket.toString().hashCode();
	}

	@Override
	public void setBlocking(boolean mode, int[] status) {
		status[0] = 0;

		if ((socket == null) && (serverSocket == null)) {
			status[0] = 10022;
			return;
		}

		try {
			if (serverSocket != null) {
				serverChannel.configureBlocking(mode);
			} else {
				channel.configureBlocking(mode);
				blocking = mode;
			}
		} catch (Exception e2) {
			status[0] = 10022;
		}
	}

	@Override
	public void bind(Addressable address, int[] status) {
		status[0] = 0;

		IpEndpoint endpoint = ObjectConverter
				.castTo(address, IpEndpoint.class);
		if (endpoint == null) {
			status[0] = 10044;
			return;
		}

		if ((socket == null) || socket.isBound() || socket.isConnected()
				|| channel.isConnectionPending()) {
			status[0] = 10022;
			return;
		}

		try {
			// A throwaway socket resolves the actual local address before binding.
			Socket probe = new Socket();
			probe.bind(new InetSocketAddress(InetAddress
					.getByName(endpoint.getAddress().toString()), endpoint.getPort()));
			localAddress = (InetSocketAddress) probe.getLocalSocketAddress();
			probe.close();
			socket.bind(localAddress);
		} catch (Exception e2) {
			status[0] = 10048;
		}
	}

	@Override
	public void close(int[] status) {
		status[0] = 0;

		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (Exception e) {
				status[0] = 10022;
			}

			try {
				serverChannel.close();
			} catch (Exception e) {
				status[0] = 10022;
			}

			serverSocket = null;
			serverChannel = null;
		} else if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				status[0] = 10022;
			}

			try {
				channel.close();
			} catch (Exception e) {
				status[0] = 10022;
			}

			socket = null;
			channel = null;
		}
	}

	@Override
	public void connect(Addressable address, int[] status) {
		status[0] = 0;

		IpEndpoint endpoint = ObjectConverter
				.castTo(address, IpEndpoint.class);
		if (endpoint == null) {
			status[0] = 10044;
			return;
		}

		if (socket == null) {
			status[0] = 10022;
			return;
		}

		if ((socket.isConnected() || channel.isConnectionPending())) {
			status[0] = 10056;
			return;
		}

		try {
			// In non-blocking mode, connect returns false while the handshake is in progress; that
			// case is reported as 10035 and is later completed by select or by the finishConnect
			// calls in receive4 and send.
			if (!channel.connect(new InetSocketAddress(InetAddress
					.getByName(endpoint.getAddress().toString()), endpoint.getPort()))) {
				status[0] = 10035;
			}
		} catch (AlreadyConnectedException e) {
			status[0] = 10056;
		} catch (ConnectionPendingException e) {
			status[0] = 10036;
		} catch (UnresolvedAddressException e) {
			status[0] = 10039;
		} catch (UnsupportedAddressTypeException e) {
			status[0] = 10041;
		} catch (AsynchronousCloseException e) {
			status[0] = 10004;
		} catch (Exception e) {
			status[0] = 10061;
		}
	}

	@Override
	public boolean select(int mode, int timeout,
			SelectionHandler handler, int[] status) {
		status[0] = 0;
		if ((mode == 2) && !channel.isConnectionPending()) {
			return false;
		}
		// Captured before registerWith switches the channel to non-blocking, so the original mode
		// can be restored on every exit path.
		boolean wasBlocking = serverSocket != null ? serverChannel.isBlocking() : channel != null && channel.isBlocking();

		Selector selector = null;
		try {
			selector = Selector.open();
		} catch (IOException e) {
			status[0] = 0;
		}

		registerWith(
				selector,
				(mode == 0) ? 0 : 1, handler, status);
		if (status[0] != 0) {
			status[0] = 0;
			SelectorUtils.close(selector);
			if (wasBlocking)
				setBlocking(true, new int[]{0});
			// If registration failed, the status is cleared and mode 2 reports true, while the
			// other modes report false.
			return (mode == 2);
		}

		boolean ready = false;
		long waitTime = ObjectConverter.objectToLong(1, 9);
		// A negative timeout passes 0 to the conversion, and timeouts above 999 are divided by
		// 1000 first; for example, 2500 becomes 2 and 999 keeps the default 1.
		if (timeout < 0) {
			waitTime = ObjectConverter.objectToLong(0, 9);
		} else if (timeout > 999) {
			waitTime = ObjectConverter.objectToLong(timeout / 1000, 9);
		}

		int selected = 0;
		try {
			selected = selector.select(waitTime);
		} catch (Exception e) {
			status[0] = 10022;
		}

		if (selected > 0) {
			// A pending connection whose key fired must be finished here. If finishConnect
			// succeeds, modes 0 and 1 are ready; if it fails or throws, only mode 2 counts as
			// ready.
			if ((socket == null) || !channel.isConnectionPending()) {
				ready = true;
			} else {
				boolean finished = false;
				try {
					finished = channel.finishConnect();
				} catch (Exception e) {
				}

				if (finished) {
					ready = (mode != 2);
				} else {
					ready = (mode == 2);
				}
			}
		}

		SelectorUtils.close(selector);
		if (wasBlocking)
			setBlocking(true, new int[]{0});
		return ready;
	}

	/**
	 * NIO rejects registering a blocking channel, so the channel is switched to non-blocking
	 * first; the caller is responsible for restoring the mode. For the server socket, only mode 0
	 * registers OP_ACCEPT; any other mode returns status 0 without registering.
	 */
	public void registerWith(Selector selector, int mode,
			SelectionHandler handler, int[] status) {
		status[0] = 0;

		if (serverSocket != null) {
			if (mode != 0) {
				return;
			}

			try {
				if (serverChannel.isBlocking()) {
					serverChannel.configureBlocking(false);
				}

				serverChannel.register(selector, SelectionKey.OP_ACCEPT,
						handler);
			} catch (Exception e) {
				status[0] = 10022;
			}
		} else {
			try {
				int ops = SelectionKey.OP_READ;
				if (mode > 0) {
					if (channel.isConnectionPending()) {
						ops = SelectionKey.OP_CONNECT;
					} else {
						ops = SelectionKey.OP_WRITE;
					}
				}

				if (channel.isBlocking()) {
					channel.configureBlocking(false);
				}

				channel.register(selector, ops, handler);
			} catch (Exception e) {
				status[0] = 10022;
			}
		}
	}

	@Override
	public int receive4(byte[] buffer, int offset, int size,
			int socketFlags, int[] status) {
		status[0] = 0;

		int count = 0;
		if (socket == null) {
			status[0] = 10057;
			return count;
		}

		try {
			if (channel.isConnectionPending()) {
				if (!channel.finishConnect()) {
					status[0] = 10022;
					return 0;
				}
			} else if (!channel.isConnected()) {
				status[0] = 10057;
				return count;
			}

			ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.asArray(buffer),
					offset, size);
			// A blocking channel is read through a channel wrapped around the socket's input
			// stream, while a non-blocking channel is read directly.
			count = (channel.isBlocking() ? Channels.newChannel(channel.socket().getInputStream()) : channel)
					.read(byteBuffer);
			// End of stream (-1) is reported as 0 bytes with no error code.
			if (count < 0) {
				return 0;
			}
		} catch (Exception e) {
			status[0] = 10054;
			count = 0;
		}

		// Only a non-blocking socket turns a clean zero-byte read into 10035; the end-of-stream
		// return above skips this check.
		if (status[0] == 0 && (count == 0) && !blocking) {
			status[0] = 10035;
		}

		return count;
	}

	/**
	 * The packet info argument and the socket flags are ignored; this simply delegates to
	 * receive4.
	 */
	@Override
	public int readVectored(byte[] buffer, int offset,
			int size, int socketFlags, PacketInfo[] packetInfo, int[] status) {
		return receive4(buffer, offset, size, socketFlags, status);
	}

	@Override
	public int send(byte[] buffer, int offset, int size, int socketFlags, int[] status) {
		status[0] = 0;

		int count = 0;
		if (socket == null) {
			status[0] = 10057;
			return count;
		}

		try {
			if (channel.isConnectionPending()) {
				if (!channel.finishConnect()) {
					status[0] = 10022;

					return 0;
				}
			} else if (!channel.isConnected()) {
				status[0] = 10057;
				return count;
			}

			ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.asArray(buffer),
					offset, size);
			count = channel.write(byteBuffer);
			if (count < 0) {
				count = 0;
			}
		} catch (Exception e) {
			status[0] = 10054;
			count = 0;
		}

		if (status[0] == 0 && (count == 0) && !blocking) {
			status[0] = 10035;
		}

		return count;
	}

	@Override
	public int writeVectored(byte[] buffer, int offset,
			int size, int socketFlags, Addressable targetEndpoint,
			int[] status) {
		return send(buffer, offset, size, socketFlags, status);
	}

	@Override
	public void setOption(int optionLevel, int optionName,
			Object optionValue, byte[] bytes, int intValue, int[] status) {
		status[0] = 0;

		if (bytes != null) {
			status[0] = 0xFFFFFFFF;
			throw new NotSupportedException();
		}

		if ((socket == null) && (serverSocket == null)) {
			status[0] = 10022;
			return;
		}

		switch (optionLevel) {
		case 0:
			if (optionName != 1) {
				status[0] = 10042;
				return;
			}
			break;

		case 6:
			if (optionName != 1) {
				status[0] = 10022;
				return;
			}
			break;

		case 17:
			if (optionName == 1) {
				status[0] = 10042;
			} else {
				status[0] = 10022;
			}

			return;

		case 41:
			status[0] = 10042;
			return;
		}

		try {
			switch (optionName) {
			case -129:
				socket.setSoLinger(false, 0);
				break;

			// Each boolean option takes optionValue, converted to an int, when it is present, and
			// otherwise intValue; any non-zero value means true. For example, a null optionValue
			// with an intValue of 5 enables the option.
			case 1:
				boolean value = false;
				if (optionValue != null) {
					value = (ObjectConverter.requireNotNull(optionValue,
							int.class) != 0);
				} else {
					value = (intValue != 0);
				}

				socket.setTcpNoDelay(value);
				break;

			case 8:
				value = false;
				if (optionValue != null) {
					value = (ObjectConverter.requireNotNull(optionValue,
							int.class) != 0);
				} else {
					value = (intValue != 0);
				}

				socket.setKeepAlive(value);
				break;

			case 4:
				value = false;
				if (optionValue != null) {
					value = (ObjectConverter.requireNotNull(optionValue,
							int.class) != 0);
				} else {
					value = (intValue != 0);
				}

				if (serverSocket != null) {
					serverSocket.setReuseAddress(value);
				} else {
					socket.setReuseAddress(value);
				}
				break;

			// Only a LingerOption value is accepted here, and any other type gives 10022; option
			// -129 instead disables linger outright.
			case 128:
				LingerOption l = ObjectConverter.castTo(optionValue, LingerOption.class);
				if (l != null) {
					socket.setSoLinger(l.isEnabled(), l.getLingerTime());
				} else {
					status[0] = 10022;
				}
				break;

			case 256:
				value = false;
				if (optionValue != null) {
					value = (ObjectConverter.requireNotNull(optionValue,
							int.class) != 0);
				} else {
					value = (intValue != 0);
				}

				socket.setOOBInline(value);
				break;

			// Numeric options follow the same precedence as the boolean ones, so intValue is used
			// only when optionValue is null. Receive buffer size and timeout go to the server
			// socket when one exists.
			case 4097:
				int newValue = intValue;
				if (optionValue != null) {
					newValue = ObjectConverter.requireNotNull(optionValue,
							int.class);
				}

				socket.setSendBufferSize(newValue);
				break;

			case 4098:
				newValue = intValue;
				if (optionValue != null) {
					newValue = ObjectConverter.requireNotNull(optionValue,
							int.class);
				}

				if (serverSocket != null) {
					serverSocket.setReceiveBufferSize(newValue);
				} else {
					socket.setReceiveBufferSize(newValue);
				}
				break;

			case 4102:
				newValue = intValue;
				if (optionValue != null) {
					newValue =  ObjectConverter.requireNotNull(optionValue,
							int.class);
				}

				if (serverSocket != null) {
					serverSocket.setSoTimeout(newValue);
				} else {
					socket.setSoTimeout(newValue);
				}
				break;

			default:
				status[0] = 10022;
				break;
			}

		} catch (Exception e) {
			status[0] = 10022;
		}
	}
}
