/*
 * Drives the client side of a TLS handshake on top of HandshakeProtocolBase. It builds outgoing
 * client messages by type code and turns each incoming server message into a message object.
 * receiveMessage reads a type byte, a length and the body, then processes the message. It records
 * the type as the context's last handshake message, then updates the message and appends type,
 * length and body to the context's handshake message buffer. A hello request yields no object, so
 * it is neither updated nor appended.
 */
package com.belvovio.metadata.internal.c.a.b.internal.tls;

import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.c.a.b.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ClientCertificateMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ClientCertificateVerifyMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ClientFinishedMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ClientHelloMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ClientKeyExchangeMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.CertificateRequestMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ServerCertificateMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ServerFinishedMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ServerHelloDoneMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ServerHelloMessage;
import com.belvovio.metadata.internal.c.a.b.internal.handshake.ServerKeyExchangeMessage;
import com.belvovio.metadata.internal.c.a.b.internal.protocol.HandshakeMessage;
import com.belvovio.metadata.internal.c.a.b.internal.protocol.HandshakeMessageType;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;

class TlsClientHandshake extends HandshakeProtocolBase
{
	public TlsClientHandshake(ByteArrayStream stream, TlsContext context)
	{
		super(stream, context);
	}

	@Override
	public HandshakeMessage createClientMessage(byte messageType)
	{
		return this.newClientMessage(messageType);
	}

	@Override
	protected void receiveMessage(HandshakeReader reader)
	{
		byte messageType = ObjectConverter.toByte(Byte.valueOf(reader.readByte()), 6);
		byte[] messageBody = null;
		int length = reader.readLength();
		// A zero length leaves the body null, and the server message constructors receive that
		// null as it is.
		if (length > 0)
		{
			messageBody = new byte[length];
			reader.read(messageBody, 0, length);
		}

		HandshakeMessage message = this.createServerMessage(messageType, messageBody);
		// process runs before the last message type is recorded and update runs after it, so
		// process can still see the previous message's type.
		if (message != null)
		{
			message.process();
		}

		getContext().setLastHandshakeMessage(messageType);

		if (message != null)
		{
			message.update();
			
			// The length is appended as read, so the buffered entry keeps the received type,
			// length and body framing.
			getContext().getHandshakeMessages().writeByte(messageType);
			getContext().getHandshakeMessages().writeLength(length);

			if (length > 0)
			{
				getContext().getHandshakeMessages().write(messageBody, 0, messageBody.length);
			}
		}
	}

	private HandshakeMessage newClientMessage(byte messageType)
	{
		// Codes 11 and 20 also appear in createServerMessage; here they map to the client
		// certificate and client finished classes, so the direction picks the class.
		switch (messageType)
		{
			case 1:
				return new ClientHelloMessage(this.context);

			case 16:
				return new ClientKeyExchangeMessage(this.context);

			case 15:
				return new ClientCertificateVerifyMessage(this.context);

			case 20:
				return new ClientFinishedMessage(this.context);

			case 11:
				return new ClientCertificateMessage(this.context);

			default:
				// Unlike an unknown server type, an unknown client type throws
				// InvalidStateException and sends no alert.
				throw new InvalidStateException(StringUtils.concat(new String[]{"Unknown client handshake message type: ", TypeNames.getName(HandshakeMessageType.class, messageType)}));
		}
	}

	private HandshakeMessage createServerMessage(byte messageType, byte[] messageBody)
	{
		TlsContext tlsContext = (TlsContext)this.context;

		switch (messageType)
		{
			case 13:
				return new CertificateRequestMessage(this.context, messageBody);

			case 11:
				return new ServerCertificateMessage(this.context, messageBody);

			case 12:
				return new ServerKeyExchangeMessage(this.context, messageBody);

			case 2:
				return new ServerHelloMessage(this.context, messageBody);

			case 20:
				return new ServerFinishedMessage(this.context, messageBody);

			case 14:
				return new ServerHelloDoneMessage(this.context, messageBody);

			case 0:
				// A hello request produces no message object
				if (tlsContext.getHandshakeState() != 1)
				{
					tlsContext.setHandshakeState(0);
				}
				else
				{
					this.sendAlert((byte)1, (byte)100);
				}

				return null;

			default:
				// Unknown server types abort the handshake with a TlsAlertException carrying code
				// 10, naming the type through HandshakeMessageType.
				throw new TlsAlertException(
					(byte)10,
					StringUtils.formatWithCulture(
						CultureInfo2.getCurrentCulture(),
						"Unknown server handshake message received ({0})",
						TypeNames.getName(HandshakeMessageType.class, messageType)
					)
				);
		}
	}
}
