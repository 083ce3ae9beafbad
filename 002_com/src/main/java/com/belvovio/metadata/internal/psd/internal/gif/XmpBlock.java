/*
 * Holds a GIF application extension with an 8-byte name, a 3-byte signature and a data payload,
 * and writes them in that order after the header bytes. When the name is "XMP Data" and the
 * signature equals the ASCII bytes of "XMP", setData makes sure the data ends with the XMP
 * trailer. save then writes the sub-blocks with flag 1 instead of 0.
 */
package com.belvovio.metadata.internal.psd.internal.gif;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.Encoding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifblocks.GifBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gifio.SubBlockWriter;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.util.Arrays;

public class XmpBlock extends GifBlock
{
	/**
	 * Fixed at 3 bytes; setSignature truncates longer input and zero-fills shorter input, and null
	 * clears it to zeros.
	 */
	private final byte[] signature = new byte[3];
	/**
	 * Fixed at 8 bytes of ASCII; getName drops trailing NUL padding.
	 */
	private final byte[] name = new byte[8];
	private byte[] data;

	public XmpBlock()
	{
	}

	public XmpBlock(String name, byte[] signature, byte[] data)
	{
		// Name and signature are set before the data, because the trailer check in setData reads
		// both; setDirty(false) then marks the new block as unchanged.
		this.setName(name);
		this.setSignature(signature);
		this.setData(data);
		this.setDirty(false);
	}

	public byte[] getSignature()
	{
		return signature;
	}

	public void setSignature(byte[] value)
	{
		if (value == null)
		{
			Arrays.fill(this.signature, (byte) 0);
		}
		else
		{
			System.arraycopy(value, 0, this.signature, 0, MathUtil.min(value.length, 3));

			if (value.length < 3)
			{
				Arrays.fill(this.signature, value.length, 3, (byte) 0);
			}
		}
		this.setDirty(true);
	}

	public String getName()
	{
		return StringFormatter.trimEnd(CodePageEncoding.getAscii().decodeToString(name, 0, 8), new char[]{'\0'});
	}

	public void setName(String value)
	{
		if (value == null)
		{
			Arrays.fill(this.name, (byte) 0);
		}
		else
		{
			byte[] bytes = CodePageEncoding.getAscii().encode2(value);

			System.arraycopy(bytes, 0, this.name, 0, MathUtil.min(bytes.length, 8));

			if (bytes.length < 8)
			{
				Arrays.fill(this.name, bytes.length, 8, (byte) 0);
			}
		}
		this.setDirty(true);
	}

	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] value)
	{
		// Only a different array reference counts as a change; passing the same array again does
		// nothing.
		if (this.data != value)
		{
			this.data = value;
			setDirty(true);

			if (this.data == null)
			{
				return;
			}

			byte[] xmpBytes = CodePageEncoding.getAscii().encode2("XMP");
			final byte[] signature = this.getSignature();

			if ("XMP Data".equals(this.getName()))
			{
				if (signature.length == "XMP".length())
				{
					if ((signature[0] & 0xff) == (xmpBytes[0] & 0xff) &&
							(signature[1] & 0xff) == (xmpBytes[1] & 0xff) &&
							(signature[2] & 0xff) == (xmpBytes[2] & 0xff))
					{

						// data shorter than the trailer is taken as is
						boolean correctPostfix = true;
						// The trailer is treated as present when the last 256 bytes, read
						// backwards, are 0, 1, … 255 and the byte before them is 1.
						if (this.data.length >= 257)
						{
							int ix = this.data.length - 1;
							for (int i = 0; i < 256; i++)
							{
								if ((this.data[ix] & 0xff) != i)
								{
									correctPostfix = false;
									break;
								}

								ix--;
							}

							if (correctPostfix && (this.data[ix] & 0xff) != 1)
							{
								correctPostfix = false;
							}
						}

						if (!correctPostfix)
						{
							// append the XMP magic trailer: 0x01, 0xFF down to 0x00
							byte[] newdata = new byte[this.data.length + 258 - 1];
							System.arraycopy(this.data, 0, newdata, 0, this.data.length);
							int ix = this.data.length;
							newdata[ix++] = 1;
							for (byte i = (byte) 0xff; (i & 0xff) > 0; i--)
							{
								newdata[ix++] = i;
							}

							newdata[ix] = 0;
							this.data = newdata;
						}
					}
				}
			}
		}
	}

	@Override
	public void save(Stream2 stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// extension introducer, application label, block size
		stream.writeByte((byte) 0x21);
		stream.writeByte((byte) 0xff);
		// 0x0b is the length of the name plus signature that follow: 8 + 3 = 11.
		stream.writeByte((byte) 0x0b);
		stream.write(this.name, 0, 8);
		stream.write(this.signature, 0, 3);

		byte[] xmpBytes = Encoding.getAscii().encode2("XMP");
		boolean isXmp = false;
		// Same name-and-signature test as setData; it picks the sub-block flag for the payload.
		if ("XMP Data".equals(this.getName()))
		{
			if (this.signature.length == "XMP".length())
			{
				if ((this.signature[0] & 0xff) == (xmpBytes[0] & 0xff) &&
						(this.signature[1] & 0xff) == (xmpBytes[1] & 0xff) &&
						(this.signature[2] & 0xff) == (xmpBytes[2] & 0xff))
				{
					isXmp = true;
				}
			}
		}

		SubBlockWriter.forFlag(isXmp ? 1 : 0).write(this.data, stream);
	}
}
