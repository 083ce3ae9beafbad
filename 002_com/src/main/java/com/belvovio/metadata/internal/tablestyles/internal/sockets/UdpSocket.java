/*
 * Wraps a NIO datagram channel behind IoSocket and reports results through errorCode[0]: 0 on
 * success, a Windows Sockets number otherwise. The constructor opens the channel and keeps its
 * DatagramSocket view. send and receive work only after connect has fixed a peer, and sendTo
 * connects, or reconnects to a different target, before sending. poll registers the channel with a
 * fresh selector, which forces non-blocking mode, and closes that selector before restoring
 * blocking mode.
 */
package com.belvovio.metadata.internal.tablestyles.internal.sockets;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.arrays.ArrayConverter;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.net.Endpoint;
import com.belvovio.metadata.internal.tablestyles.internal.net.MarkerRegistry;
import com.belvovio.metadata.internal.tablestyles.internal.net.MemoryStream;
import com.belvovio.metadata.internal.tablestyles.internal.netsupport.currentColor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

/**
 UDP socket over a datagram channel. Error codes follow Windows Sockets numbering.
 */

/*package*/ class UdpSocket implements IoSocket
{
	private DatagramSocket socket;
	private DatagramChannel channel;
	private InetSocketAddress localAddress;

	/**
	 * An IOException from opening the channel is rethrown unchecked, so SocketFactory.createSocket
	 * lets it escape.
	 */
	public UdpSocket()
	{
		try
		{
			channel = DatagramChannel.open();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

		socket = channel.socket();
	}

	@Override
	public int hashCode()
	{
		// The hash is -1 once close has nulled the socket.
		if (socket == null)
			return -1;

		return socket.toString().hashCode();
	}

	/**
	 Sets the blocking mode.

	 @param blocking Block mode
	 @param errorCode receives the error code
	 */
	@Override
	public void setBlocking(boolean blocking, int[] errorCode)
	{
		errorCode[0] = 0;

		if (socket == null)
		{
			errorCode[0] = 10022;
			return;
		}

		// The channel can refuse blocking mode while registered with an open selector; that
		// failure gives 10022.
		try
		{
			channel.configureBlocking(blocking);
		}
		catch (Exception ex1)
		{
			errorCode[0] = 10022;
		}
	}

	@Override
	public void bind(MemoryStream clientEndPoint, int[] errorCode)
	{
		errorCode[0] = 0;

		// Anything that does not convert to an Endpoint gives 10044 before the socket state is
		// checked.
		Endpoint remoteEndpoint = TypeConverter.castTo(clientEndPoint, Endpoint.class);

		if (remoteEndpoint == null)
		{
			errorCode[0] = 10044;
			return;
		}

		// A socket can be bound only once and only before connect; otherwise the result is 10022.
		if (socket == null || socket.isBound() || socket.isConnected())
		{
			errorCode[0] = 10022;
			return;
		}

		// here is awkward way to guess local address
		try
		{
			// A TCP Socket is bound to the address only to have the system resolve it, e.g. port 0
			// to a concrete port, and that address is then bound on the datagram socket. Any
			// failure prints the stack trace and gives 10048.
			Socket tempSocket = new Socket();
			tempSocket.bind(new InetSocketAddress(InetAddress.getByName(remoteEndpoint.getAddress().toString()), remoteEndpoint.getPort()));

			localAddress = (InetSocketAddress) tempSocket.getLocalSocketAddress();

			tempSocket.close();

			socket.bind(localAddress);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorCode[0] = 10048;
		}
	}

	@Override
	public void close(int[] errorCode)
	{
		errorCode[0] = 0;

		if (socket != null)
		{
			// The view and the channel are each closed even if the first close fails. The fields
			// are nulled, so a second close does nothing and reports 0.
			try
			{
				socket.close();
			}
			catch (Exception ex1)
			{
				errorCode[0] = 10022;
			}

			try
			{
				channel.close();
			}
			catch (Exception ex2)
			{
				errorCode[0] = 10022;
			}

			socket = null;
			channel = null;
		}
	}

	@Override
	public void connect(MemoryStream clientEndPoint, int[] errorCode)
	{
		errorCode[0] = 0;

		Endpoint remoteEndpoint = TypeConverter.castTo(clientEndPoint, Endpoint.class);

		if (remoteEndpoint == null)
		{
			errorCode[0] = 10044;
			return;
		}

		if (socket == null)
		{
			errorCode[0] = 10022;
			return;
		}

		// A connected socket gets 10056; changing the peer goes through sendTo, which disconnects
		// first.
		if (socket.isConnected() || channel.isConnected())
		{
			errorCode[0] = 10056;
		}
		else
		{
			try
			{
				// A datagram connect sends nothing over the network. It fixes the peer, so only
				// that peer's datagrams are received, and read and write become usable.
				channel.connect(new InetSocketAddress(InetAddress.getByName(remoteEndpoint.getAddress().toString()), remoteEndpoint.getPort()));
			}
			catch (AlreadyConnectedException alreadyConnectedException)
			{
				errorCode[0] = 10056;
			}
			catch (ConnectionPendingException connectionPendingException)
			{
				errorCode[0] = 10036;
			}
			catch (UnresolvedAddressException unresolvedAddressException)
			{
				errorCode[0] = 10039;
			}
			catch (UnsupportedAddressTypeException addressTypeException)
			{
				errorCode[0] = 10041;
			}
			catch (AsynchronousCloseException e)
			{
				errorCode[0] = 10004;
			}
			catch (Exception e)
			{
				errorCode[0] = 10061;
			}
		}
	}

	/**
	 * Mode 0 waits for a datagram to read, and any other mode for room to write. There is no
	 * connect to finish, so any ready key makes the result true.
	 */
	@Override
	public boolean poll(int checkingState, int timeout, currentColor uuid, int[] errorCode)
	{
		errorCode[0] = 0;
		// Registration switches the channel to non-blocking mode, so the original mode is captured
		// for both exits below.
		boolean wasBlocking = channel != null && channel.isBlocking();

		// Create selector
		Selector accessor = null;
		try
		{
			accessor = Selector.open();
		}
		catch (IOException e)
		{
			errorCode[0] = 0;
		}

		// Mode 0 checks for reading, any other for writing
		registerWith(accessor, checkingState == 0 ? 0 : 1, uuid, errorCode);

		// A registration failure clears the error code and returns true only for mode 2.
		if (errorCode[0] != 0)
		{
			errorCode[0] = 0;
			SocketFactory.closeSelector(accessor);
			if (wasBlocking)
				setBlocking(true, new int[]{0});
			return checkingState == 2;
		}

		// Begin Wait sequence

		boolean result = false;
		int socketCount = 0;

		// Determine the amount of time to wait
		long nanoseconds = TypeConverter.toInt64(1, 9);

		// The wait is chosen as in the TCP poll: larger timeouts are divided by 1000 with integer
		// division, e.g. 1999 becomes 1.
		if (timeout < 0)
		{
			nanoseconds = TypeConverter.toInt64(0, 9);
		}
		else if (timeout > 999)
		{
			nanoseconds = TypeConverter.toInt64(timeout / 1000, 9);
		}

		try
		{
			// If select throws, result stays false and the error code is 10022.
			socketCount = accessor.select(nanoseconds);
			result = socketCount > 0;
		}
		catch (Exception ex1)
		{
			errorCode[0] = 10022;
		}

		// The selector is closed first, because a channel registered with an open selector cannot
		// go back to blocking mode.
		SocketFactory.closeSelector(accessor);
		if (wasBlocking)
			setBlocking(true, new int[]{0});

		return result;
	}

	/**
	 * uuid becomes the key's attachment, read by SocketFactory.closeSelector. A checkingState of 0
	 * or below means OP_READ, and above 0 means OP_WRITE. Any failure gives 10022.
	 */
	public void registerWith(Selector accessor, int checkingState, currentColor uuid, int[] errorCode)
	{
		errorCode[0] = 0;

		try
		{
			int ops = SelectionKey.OP_READ;

			if (checkingState > 0)
				ops = SelectionKey.OP_WRITE;

			// A channel must be non-blocking to register with a selector; poll switches it back
			// once its selector is closed.
			if (channel.isBlocking())
				channel.configureBlocking(false);

			channel.register(accessor, ops, uuid);
		}
		catch (Exception ex1)
		{
			errorCode[0] = 10022;
		}
	}

	@Override
	public int receive(byte[] buf, int offsetInMemory, int receivedBytes, int flags, int[] errorCode)
	{
		errorCode[0] = 0;

		if (socket == null)
		{
			errorCode[0] = 10057;
			return 0;
		}

		try
		{
			// Reading needs a connected channel; an unconnected one gets 10057 even in blocking
			// mode.
			if (!channel.isConnected())
			{
				errorCode[0] = 10057;
				return 0;
			}

			// The datagram is read into buf from offsetInMemory, at most receivedBytes bytes.
			DatagramPacket packet = new DatagramPacket(buf, offsetInMemory, receivedBytes);
			// The blocking path receives through the DatagramSocket, and packet.getLength gives
			// the bytes received. On either path, a datagram longer than the given range is cut to
			// fit and the rest is lost.
			if (channel.isBlocking())
			{
				channel.socket().receive(packet);

				receivedBytes = packet.getLength();
			}
			else
			{
				// A non-blocking read returns 0 when no datagram is waiting.
				receivedBytes = channel.read(ByteBuffer.wrap(buf, offsetInMemory, receivedBytes));
			}

			if (receivedBytes < 0)
				receivedBytes = 0;
		}
		catch (Exception e)
		{
			errorCode[0] = 10054;
			receivedBytes = 0;
		}

		// A 0-byte non-blocking read gives 10035, so the caller can poll and retry.
		if (errorCode[0] == 0 && receivedBytes == 0 && !channel.isBlocking())
		{
			errorCode[0] = 10035;
		}

		return receivedBytes;
	}

	/**
	 * The sender array is not filled in.
	 */
	@Override
	public int receiveFrom(byte[] buf, int offsetInMemory, int receivedBytes, int flags,
				 MarkerRegistry[] sender, int[] errorCode)
	{
		// UDP no need to use from
		return receive(buf, offsetInMemory, receivedBytes, flags, errorCode);
	}

	@Override
	public int send(byte[] buf, int offsetInMemory, int bytesToSend, int flags, int[] errorCode)
	{
		errorCode[0] = 0;

		if (socket == null)
		{
			errorCode[0] = 10057;
			return 0;
		}

		try
		{
			// Sending needs a connected channel; sendTo is the way to send without calling connect
			// first.
			if (!channel.isConnected())
			{
				errorCode[0] = 10057;
				return 0;
			}

			ByteBuffer byteBuffer = ByteBuffer.wrap(ArrayConverter.toByteArray(buf), offsetInMemory, bytesToSend);

			// A datagram write sends the whole range as one datagram or nothing. For example, it
			// returns 0 when a non-blocking channel has no buffer room, which becomes 10035 below.
			bytesToSend = channel.write(byteBuffer);

			if (bytesToSend < 0)
				bytesToSend = 0;
		}
		catch (Exception e)
		{
			errorCode[0] = 10054;
			bytesToSend = 0;
		}

		if (errorCode[0] == 0 && bytesToSend == 0 && !channel.isBlocking())
		{
			errorCode[0] = 10035;
		}

		return bytesToSend;
	}

	@Override
	public int sendTo(byte[] buf, int offsetInMemory, int bytesToSend, int flags, MemoryStream target, int[] errorCode)
	{
		// The target sets the peer, replacing a different one. A failed connect shows up as 10057
		// from send.
		if (channel.isConnected())
		{
			try
			{
				Endpoint remoteEndpoint = TypeConverter.castTo(target, Endpoint.class);
				// If resolving or comparing throws, the exception is ignored and the current peer
				// is kept; a target that does not convert to an Endpoint also keeps it.
				if (remoteEndpoint != null && !new InetSocketAddress(InetAddress.getByName(remoteEndpoint.getAddress().toString()), remoteEndpoint.getPort()).equals(channel.getRemoteAddress()))
					channel.disconnect();
			}
			catch (Exception e)
			{
			}
		}
		// connect may set its own error code, but send resets errorCode first, so send's checks
		// decide the final code.
		if (!channel.isConnected())
			connect(target, errorCode);

		return send(buf, offsetInMemory, bytesToSend, flags, errorCode);
	}

	@Override
	public void setSocketOption(int level, int name, Object value, byte[] optionValue, int optionLength, int[] errorCode)
	{
		errorCode[0] = 0;

		boolean boolVal = false;
		int intVal = 0;

		if (optionValue != null)
		{
			errorCode[0] = -1;
			throw new NotSupportedException();
		}

		if (socket == null)
		{
			errorCode[0] = 10022;
			return;
		}

		// Levels filter names as in TCP, except at UDP level, where name 1 returns with 0 and sets
		// nothing. IP-level or TCP-level name 1 reaches the name switch, which has no case for 1,
		// so it ends as 10022.
		switch (level)
		{
			case 0: // IP

				if (name != 1)
				{
					errorCode[0] = 10042;
					return;
				}

				break;

			case 6: // TCP

				if (name != 1)
				{
					errorCode[0] = 10022;
					return;
				}

				break;

			case 17: // UDP

				if (name != 1)
				{
					errorCode[0] = 10022;
				}

				return;

			case 41: // IPv6

				errorCode[0] = 10042;
				return;
		}

		try
		{
			switch (name)
			{
				case 4102: // receive timeout

					// When value is null, optionLength is the option value, e.g. optionLength
					// 65536 sets a 65536-byte receive buffer.
					if (value != null)
						intVal = TypeConverter.checkNotNull(value, int.class);
					else
						intVal = optionLength;

					socket.setSoTimeout(intVal);
					break;

				case 4098: // receive buffer

					if (value != null)
						intVal = TypeConverter.checkNotNull(value, int.class);
					else
						intVal = optionLength;

					socket.setReceiveBufferSize(intVal);
					break;

				case 4097: // send buffer

					if (value != null)
						intVal = TypeConverter.checkNotNull(value, int.class);
					else
						intVal = optionLength;

					socket.setSendBufferSize(intVal);
					break;

				case 4: // reuse address

					if (value != null)
						boolVal = (TypeConverter.checkNotNull(value, int.class) != 0);
					else
						boolVal = (optionLength != 0);

					socket.setReuseAddress(boolVal);
					break;

				// Only the timeout, the two buffer sizes and reuse address are handled here; every
				// other name gives 10022.
				default:

					errorCode[0] = 10022;
					break;
			}
		}
		catch (Exception e)
		{
			// Setter failures, such as a size that DatagramSocket rejects or a closed socket, give
			// 10022.
			errorCode[0] = 10022;
		}
	}

}
