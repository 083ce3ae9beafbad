/*
 * Wraps a NIO socket channel behind IoSocket and reports each outcome through errorCode[0]: 0 on
 * success, a Windows Sockets number otherwise. The constructor opens the channel and keeps its
 * Socket view. bind, connect, send, receive and the option setter act on one or the other. close
 * nulls both, so bind, connect, send and receive then report an error code. A non-blocking connect
 * leaves the channel pending until poll, receive or send finishes it through finishConnect. poll
 * waits by registering the channel with a fresh selector, which forces non-blocking mode, then
 * closes that selector before restoring blocking mode.
 */
package com.belvovio.metadata.internal.tablestyles.internal.sockets;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.arrays.ArrayConverter;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.net.Endpoint;
import com.belvovio.metadata.internal.tablestyles.internal.net.MarkerRegistry;
import com.belvovio.metadata.internal.tablestyles.internal.net.MemoryStream;
import com.belvovio.metadata.internal.tablestyles.internal.netsupport.currentColor;
import com.belvovio.metadata.internal.tablestyles.internal.netsupport.QrCodeLocator;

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
 TCP socket over a socket channel. Error codes follow Windows Sockets numbering.
 */

class TcpSocket implements IoSocket
{
	private ServerSocket serverSocket;
	private Socket socket;
	private ServerSocketChannel serverChannel;
	private SocketChannel channel;
	private InetSocketAddress localAddress;

	/**
	 * An IOException from opening the channel is rethrown unchecked, so SocketFactory.createSocket
	 * lets it escape instead of returning null with an error code.
	 */
	public TcpSocket()
	{
		try
		{
			channel = SocketChannel.open();
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}

		// The Socket view is tied to the channel, so its bound and connected flags follow the
		// channel's state.
		socket = channel.socket();
	}

	/**
	 * The hash comes from the string form of whichever socket is open, and is -1 once close has
	 * nulled the fields.
	 */
	@Override
	public int hashCode()
	{
		if ((socket == null) && (serverSocket == null))
			return -1;

		if (serverSocket != null)
			return serverSocket.toString().hashCode();
		else
			return socket.toString().hashCode();
	}

	/**
	 Sets the blocking mode.

	 @param blocking Block mode.
	 @param errorCode receives the error code.
	 */
	@Override
	public void setBlocking(boolean blocking, int[] errorCode)
	{
		errorCode[0] = 0;

		if ((socket == null) && (serverSocket == null))
		{
			errorCode[0] = 10022;
			return;
		}

		// Blocking mode belongs to the channel, so it is switched there. Asking for blocking mode
		// while the channel is still registered with an open selector throws, which gives 10022.
		try
		{
			if (serverSocket != null)
			{
				serverChannel.configureBlocking(blocking);
			}
			else
			{
				channel.configureBlocking(blocking);
			}
		}
		catch (Exception e)
		{
			errorCode[0] = 10022;
		}
	}

	@Override
	public void bind(MemoryStream clientEndPoint, int[] errorCode)
	{
		errorCode[0] = 0;

		// Anything that does not convert to an Endpoint gives 10044 before the socket state is
		// looked at.
		Endpoint remoteEndpoint = TypeConverter.castTo(clientEndPoint, Endpoint.class);
		if (remoteEndpoint == null)
		{
			errorCode[0] = 10044;
			return;
		}


		// A socket can be bound only once and only before any connect starts; a bound, connected
		// or connecting socket gets 10022.
		if ((socket == null) || socket.isBound() || socket.isConnected() || channel.isConnectionPending())
		{
			errorCode[0] = 10022;
			return;
		}

		// here is awkward way to guess local address
		try
		{
			// A throwaway Socket is bound to the given address so the system resolves it, e.g.
			// port 0 becomes a concrete free port. That address is then bound on the real socket
			// after the temporary one is closed. Any failure on the way gives 10048.
			Socket tempSocket = new Socket();
			tempSocket.bind(new InetSocketAddress(InetAddress.getByName(remoteEndpoint.getAddress().toString()), remoteEndpoint.getPort()));

			localAddress = (InetSocketAddress) tempSocket.getLocalSocketAddress();
			tempSocket.close();

			socket.bind(localAddress);
		}
		catch (Exception ex)
		{
			errorCode[0] = 10048;
		}
	}

	@Override
	public void close(int[] errorCode)
	{
		errorCode[0] = 0;

		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (Exception ex1)
			{
				errorCode[0] = 10022;
			}

			try
			{
				serverChannel.close();
			}
			catch (Exception ex2)
			{
				errorCode[0] = 10022;
			}

			serverSocket = null;
			serverChannel = null;
		}
		else if (socket != null)
		{
			// The view and the channel are each closed even if the first close fails. Either
			// failure leaves 10022, and the fields are nulled regardless.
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

			// With both fields null, a second close does nothing and reports 0.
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

		// A connected or connecting socket gets 10056 and no new attempt is made.
		if (socket.isConnected() || channel.isConnectionPending())
		{
			errorCode[0] = 10056;
		}
		else
		{
			try {
				// In non-blocking mode connect returns false while the handshake is still under
				// way. That gives 10035, and the connection stays pending until finishConnect runs
				// in poll, receive or send. In blocking mode connect either returns true or
				// throws.
				if (!channel.connect(new InetSocketAddress(InetAddress.getByName(remoteEndpoint.getAddress().toString()), remoteEndpoint.getPort())))
					errorCode[0] = 10035;
			}
			catch(AlreadyConnectedException alreadyConnectedException)
			{
				errorCode[0] = 10056;
			}
			catch(ConnectionPendingException connectionPendingException)
			{
				errorCode[0] = 10036;
			}
			catch(UnresolvedAddressException unresolvedAddressException)
			{
				errorCode[0] = 10039;
			}
			catch(UnsupportedAddressTypeException addressTypeException)
			{
				errorCode[0] = 10041;
			}
			catch(AsynchronousCloseException e)
			{
				errorCode[0] = 10004;
			}
			catch (Exception e)
			{
				// Any other failure, such as a refused connection or a host name that cannot be
				// resolved, gives 10061.
				errorCode[0] = 10061;
			}
		}
	}

	/**
	 * Mode 0 registers for reading. Any other mode registers for connect completion while a
	 * connect is pending, and for writing otherwise. The return is true when the awaited state is
	 * reached; in mode 2, true means a pending connection failed.
	 */
	@Override
	public boolean poll(int checkingState, int timeout, currentColor uuid, int[] errorCode)
	{
		errorCode[0] = 0;

		// Mode 2 checks for errors, which only a pending connection can report
		if ((checkingState == 2) && (!channel.isConnectionPending()))
			return false;
		// Registration below switches the channel to non-blocking mode, so the original mode is
		// captured first and restored on both exits below.
		boolean wasBlocking = serverSocket != null ? serverChannel.isBlocking() : channel != null && channel.isBlocking();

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

		registerWith(accessor, checkingState == 0 ? 0 : 1, uuid, errorCode);

		if (errorCode[0] != 0)
		{
			errorCode[0] = 0;

			SocketFactory.closeSelector(accessor);
			if (wasBlocking)
				setBlocking(true, new int[]{0});

			// A registration failure clears the error code and returns true only for mode 2, so it
			// counts as an error condition.
			return (checkingState == 2);
		}

		boolean result = false;
		int socketCount = 0;

		// Determine the amount of time to wait
		long nanoseconds = TypeConverter.toInt64(1, 9);

		// The wait passed to select depends on timeout. A negative value and values up to 999 each
		// take a fixed setting. Larger values are divided by 1000 with integer division, e.g. 2500
		// becomes 2 before conversion.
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
			// If select throws, socketCount stays 0, so the result is false with 10022.
			socketCount = accessor.select(nanoseconds);
		}
		catch (Exception ex1)
		{
			errorCode[0] = 10022;
		}

		if (socketCount > 0)
		{
			// Some events occurred
			if ((socket != null) && (channel.isConnectionPending()))
			{
				// With a connect pending, a ready key means the handshake ended, and finishConnect
				// tells success (true) from failure (false or an exception). For example, a
				// refused connection gives false, so mode 2 returns true and modes 0 and 1 return
				// false.
				boolean mode;

				try {
					mode = channel.finishConnect();
				} catch (Exception e) {
					mode = false;
				}

				if (mode)
				{
					result = (checkingState != 2);
				}
				else
				{
					result = (checkingState == 2);
				}
			}
			else
			{
				// Without a pending connect, any ready key means the awaited state was reached.
				result = true;
			}
		}

		// The selector is closed before blocking mode is restored, because a channel still
		// registered with an open selector cannot go back to blocking mode.
		SocketFactory.closeSelector(accessor);
		if (wasBlocking)
			setBlocking(true, new int[]{0});

		return result;
	}

	/**
	 * uuid becomes the key's attachment, which SocketFactory.closeSelector reads when completing
	 * waiters. A checkingState of 0 or below selects OP_READ; above 0 it selects OP_CONNECT during
	 * a pending connect and OP_WRITE otherwise. Any failure, such as a closed channel, gives
	 * 10022.
	 */
	public void registerWith(Selector accessor, int checkingState, currentColor uuid, int[] errorCode)
	{
		errorCode[0] = 0;

		if (serverSocket != null)
		{
			if (checkingState != 0)
				return;

			try
			{
				if (serverChannel.isBlocking())
					serverChannel.configureBlocking(false);

				serverChannel.register(accessor, SelectionKey.OP_ACCEPT, uuid);
			}
			catch (Exception ex1)
			{
				errorCode[0] = 10022;
			}
		}
		else
		{
			try
			{
				int ops = SelectionKey.OP_READ;

				if (checkingState > 0)
				{
					if (channel.isConnectionPending())
						ops = SelectionKey.OP_CONNECT;
					else
						ops = SelectionKey.OP_WRITE;
				}

				// Registration needs a non-blocking channel; poll restores the mode afterwards.
				if (channel.isBlocking())
					channel.configureBlocking(false);

				channel.register(accessor, ops, uuid);
			}
			catch (Exception ex1)
			{
				errorCode[0] = 10022;
			}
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
			// A pending connect is finished first. If finishConnect returns false because the
			// handshake is still in progress, the result is 10022. A socket that never connected
			// gets 10057.
			if (channel.isConnectionPending())
			{
				if (!channel.finishConnect())
				{
					errorCode[0] = 10022;
					return 0;
				}
			}
			else if (!channel.isConnected())
			{
				errorCode[0] = 10057;
				return 0;
			}


			// An offset or length outside the array makes wrap throw, and the catch reports that
			// as 10054, like any read failure.
			ByteBuffer byteBuffer = ByteBuffer.wrap(ArrayConverter.toByteArray(buf), offsetInMemory, receivedBytes);

			// At most receivedBytes bytes are read into buf starting at offsetInMemory. End of
			// stream (-1) returns 0 with no error code.
			receivedBytes = (channel.isBlocking() ? Channels.newChannel(channel.socket().getInputStream()) : channel).read(byteBuffer);

			if (receivedBytes < 0)
				return 0;
		}
		catch (Exception e)
		{
			errorCode[0] = 10054;
			receivedBytes = 0;
		}

		// A non-blocking read of 0 bytes means nothing was available yet. It gives 10035 so the
		// caller can poll and retry.
		if (errorCode[0] == 0 && receivedBytes == 0 && !channel.isBlocking())
			errorCode[0] = 10035;

		return receivedBytes;
	}

	/**
	 * The sender array is not filled in, because a TCP stream has only its connected peer.
	 */
	@Override
	public int receiveFrom(byte[] buf, int offsetInMemory, int receivedBytes, int flags,
				 MarkerRegistry[] sender, int[] errorCode)
	{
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
			if (channel.isConnectionPending())
			{
				if (!channel.finishConnect())
				{
					errorCode[0] = 10022;
					return 0;
				}
			}
			else if (!channel.isConnected())
			{
				errorCode[0] = 10057;
				return 0;
			}

			ByteBuffer byteBuffer = ByteBuffer.wrap(ArrayConverter.toByteArray(buf), offsetInMemory, bytesToSend);

			// The connect checks match receive. In non-blocking mode one write may send fewer than
			// bytesToSend bytes, and the returned count is what was actually written.
			bytesToSend = channel.write(byteBuffer);

			if (bytesToSend < 0)
				bytesToSend = 0;
		}
		catch (Exception e)
		{
			errorCode[0] = 10054;
			bytesToSend = 0;
		}


		// Writing 0 bytes without error on a non-blocking channel, as when the send buffer is
		// full, gives 10035.
		if (errorCode[0] == 0 && bytesToSend == 0 && !channel.isBlocking())
			errorCode[0] = 10035;


		return bytesToSend;
	}

	/**
	 * target is ignored; data always goes to the connected peer.
	 */
	@Override
	public int sendTo(byte[] buf, int offsetInMemory, int bytesToSend, int flags,
				 MemoryStream target, int[] errorCode)
	{
		return send(buf, offsetInMemory, bytesToSend, flags, errorCode);
	}

	@Override
	public void setSocketOption(int level, int name, Object value, byte[] optionValue, int optionLength, int[] errorCode)
	{
		errorCode[0] = 0;

		boolean boolVal = false;
		int intVal = 0;

		// A raw option buffer is refused outright: the code is set to -1 and NotSupportedException
		// is thrown.
		if (optionValue != null)
		{
			errorCode[0] = -1;
			throw new NotSupportedException();
		}

		if ((socket == null) && (serverSocket == null))
		{
			errorCode[0] = 10022;
			return;
		}

		// The level filters which names reach the setter switch. IP and TCP levels pass only name
		// 1; UDP and IPv6 levels always return an error; any other level lets every name through.
		// For example, level 6 with name 1 reaches the no-delay case, and level 17 with name 1
		// gives 10042.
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

				if (name == 1)
				{
					errorCode[0] = 10042;
				}
				else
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

					// When value is null, optionLength itself is the option value. For example, a
					// null value with optionLength 5000 sets a 5000 ms receive timeout.
					if (value != null)
						intVal = TypeConverter.checkNotNull(value, int.class);
					else
						intVal = optionLength;

					if (serverSocket != null)
						serverSocket.setSoTimeout(intVal);
					else
						socket.setSoTimeout(intVal);
					break;

				case 4098: // receive buffer

					if (value != null)
						intVal = TypeConverter.checkNotNull(value, int.class);
					else
						intVal = optionLength;

					if (serverSocket != null)
						serverSocket.setReceiveBufferSize(intVal);
					else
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
					// Boolean options treat any non-zero int as on, e.g. a null value with
					// optionLength 1 enables the option.
					if (value != null)
						boolVal = (TypeConverter.checkNotNull(value, int.class) != 0);
					else
						boolVal = (optionLength != 0);

					if (serverSocket != null)
						serverSocket.setReuseAddress(boolVal);
					else
						socket.setReuseAddress(boolVal);

					break;

				case 256: // out-of-band inline

					if (value != null)
						boolVal = (TypeConverter.checkNotNull(value, int.class) != 0);
					else
						boolVal = (optionLength != 0);

					socket.setOOBInline(boolVal);
					break;

				case 128: // linger

					// Linger needs a value that converts to QrCodeLocator, whose enabled flag and
					// time go to setSoLinger; anything else gives 10022.
					QrCodeLocator lingerVal = TypeConverter.castTo(value, QrCodeLocator.class);

					if (lingerVal != null)
						socket.setSoLinger(lingerVal.isEnabled(), lingerVal.getLingerTime());
					else
						errorCode[0] = 10022;

					break;

				case -129: // don't linger
					socket.setSoLinger(false, 0);
					break;

				case 8: // keep alive
					if (value != null)
						boolVal = (TypeConverter.checkNotNull(value, int.class) != 0);
					else
						boolVal = (optionLength != 0);

					socket.setKeepAlive(boolVal);
					break;

				case 1: // no delay

					if (value != null)
						boolVal = (TypeConverter.checkNotNull(value, int.class) != 0);
					else
						boolVal = (optionLength != 0);

					socket.setTcpNoDelay(boolVal);
					break;

				default:
					errorCode[0] = 10022;
					break;
			}
		}
		catch (Exception e)
		{
			// Setter failures, such as a buffer size of 0 or below that Socket rejects, or a
			// closed socket, give 10022.
			errorCode[0] = 10022;
		}
	}

}
