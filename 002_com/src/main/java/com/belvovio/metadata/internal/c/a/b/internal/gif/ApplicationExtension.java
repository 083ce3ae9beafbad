package com.belvovio.metadata.internal.c.a.b.internal.gif;

import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifBlockBase;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifDataWriter;
import com.belvovio.metadata.internal.imaging.common.engine.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.MathUtil;

/**
 * General purpose Application Extension.
 */
public class ApplicationExtension extends GifBlockBase
{
	/**
	 * Code that authenticates the application.
	 */
	private final byte[] authCode = new byte[3];

	/**
	 * Sequence of bytes that identifies application.
	 */
	private final byte[] appId = new byte[8];

	/**
	 * Sub-block containing data to be used by application.
	 */
	private byte[] appData;

	/**
	 * Initializes a new instance of the ApplicationExtension class.
	 */
	public ApplicationExtension()
	{
	}

	/**
	 * Initializes a new instance of the ApplicationExtension class.
	 * @param applicationIdentifier Sequence of bytes that identifies application.
	 * @param authenticationCode Code that authenticates the application.
	 * @param data Data to be used by application.
	 */
	public ApplicationExtension(String applicationIdentifier, byte[] authenticationCode, byte[] data)
	{
		// The setters all mark the block dirty, so this construction resets the block to clean
		// once they are done.
		setAppId(applicationIdentifier);
		setAuthCode(authenticationCode);
		setAppData(data);
		markDirty(false);
	}

	/**
	 * Sets the authentication code that authenticates the application.
	 */
	public void setAuthCode(byte[] value)
	{
		if (value == null)
		{
			// A null code zero-fills all 3 bytes, because the block always writes exactly 3.
			ArrayBase.clearRange(ArrayBase.wrap(this.authCode), 0, 3);
		}
		else
		{
			// Longer input is truncated to 3 bytes and shorter input is zero-padded. For example,
			// 2 bytes keep their values and the third byte becomes 0.
			ArrayBase.copyRange(value, 0, this.authCode, 0, MathUtil.min(value.length, 3));
			if (value.length < 3)
			{
				ArrayBase.clearRange(ArrayBase.wrap(this.authCode), value.length, (3 - value.length));
			}
		}

		this.markDirty(true);
	}

	/**
	 * Sets the sequence of bytes that identifies application.
	 */
	public void setAppId(String value)
	{
		if (value == null)
		{
			ArrayBase.clearRange(ArrayBase.wrap(this.appId), 0, 8);
		}
		else
		{
			// Encoded with the platform default encoding, then cut or zero-padded to exactly 8
			// bytes, so "AB" gives 'A','B' followed by six zeros.
			byte[] applicationIdArr = Encoding.getDefault().getBytes(value);
			ArrayBase.copyRange(applicationIdArr, 0, this.appId, 0, MathUtil.min(applicationIdArr.length, 8));
			if (applicationIdArr.length < 8)
			{
				ArrayBase.clearRange(ArrayBase.wrap(this.appId), applicationIdArr.length, (8 - applicationIdArr.length));
			}
		}

		this.markDirty(true);
	}

	/**
	 * Sets the data to be used by application.
	 */
	public void setAppData(byte[] value)
	{
		// Compares by reference, so passing the same array instance again does not mark the block
		// dirty even if its contents changed.
		if (this.appData != value)
		{
			this.appData = value;
			this.markDirty(true);
		}
	}

	/**
	 * Writes the block to the specified ByteArrayStream.
	 */
	public void writeTo(ByteArrayStream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");

		/* Extension introducer */
		stream.writeByte((byte) 0x21);

		/* Application extension label */
		stream.writeByte((byte) 0xFF);

		/* Block length (11 bytes) */
		stream.writeByte((byte) 0x0B);

		/* Application identifier */
		stream.write(this.appId, 0, 8);

		/* Authentication code */
		stream.write(this.authCode, 0, 3);

		/* Write data */
		GifDataWriter.writeBlocks(this.appData, stream);
	}
}
