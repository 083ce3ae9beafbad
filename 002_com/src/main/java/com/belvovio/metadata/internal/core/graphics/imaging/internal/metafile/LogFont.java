package com.belvovio.metadata.internal.core.graphics.imaging.internal.metafile;

import java.util.Arrays;

public final class LogFont
{
	FontSpec fontSpec;
	String faceName;
	int height;
	int width;
	int escapement;
	int weight;
	int charset;
	byte[] flags;
	String styleName;
	String fullName;

	private String readString(byte[] data, int index, int len)
	{
		char[] buf = new char[len];
		for (int i = 0; i < len; ++i, index += 2)
		{
			buf[i] = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readChar(data, index);
		}

		int len2 = 0;
		while (len2 < len && buf[len2] != '\u0000')
		{
			++len2;
		}
		if (len2 < len)
		{
			char[] buf2 = new char[len2];
			for (int i = 0; i < len2; ++i)
			{
				buf2[i] = buf[i];
			}
			buf = buf2;
		}

		return new String(buf);
	}

	public int read(byte[] data, int index)
	{
		int start = index;

		this.fontSpec = new FontSpec();
		index += this.fontSpec.read(data, index);

		this.flags = new byte[10];

		if (data.length - start <= 320)
		{
			this.faceName = this.readString(data, index, 64);
			index += 128;
			this.styleName = this.readString(data, index, 32);
			index += 64;
			this.height = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
			index += 4;
			this.width = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
			index += 4;
			this.escapement = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
			index += 8;
			this.weight = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
			index += 4;
			this.charset = com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.readInt32(data, index);
			index += 4;
			for (int i = 0; i < 10; ++i)
			{
				this.flags[i] = data[index++];
			}

			index += 2;
		}
		else
		{
			this.faceName = this.readString(data, index, 64);
			index += 128;
			this.styleName = this.readString(data, index, 32);
			index += 64;

			this.fullName = this.readString(data, index, 32);
			index += 64;
		}

		return index - start;
	}

	public int size()
	{
		return fontSpec.size() + 192 + 34;
	}

	public int write(byte[] data, int index)
	{
		index = fontSpec.write(data, index);

		int copyLen = faceName.length() < 64 ? faceName.length() : 64;
		for (int i = 0; i < copyLen; ++i, index += 2)
		{
			com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeChar(data, index, faceName.charAt(i));
		}
		if (copyLen < 64)
		{
			Arrays.fill(data, index, index + 2 * (64 - copyLen), (byte) 0);
		}
		index += 2 * (64 - copyLen);

		copyLen = styleName.length() < 32 ? styleName.length() : 32;
		for (int i = 0; i < copyLen; ++i, index += 2)
		{
			com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeChar(data, index, styleName.charAt(i));
		}
		if (copyLen < 32)
		{
			Arrays.fill(data, index, index + 2 * (32 - copyLen), (byte) 0);
		}
		index += 2 * (32 - copyLen);

		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, index, this.height);
		index += 4;
		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, index, this.width);
		index += 4;
		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, index, this.escapement);
		index += 4;
		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, index, 0);
		index += 4;
		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, index, this.weight);
		index += 4;
		com.belvovio.metadata.internal.core.graphics.imaging.internal.util.ByteUtils.writeInt32(data, index, this.charset);
		index += 4;

		System.arraycopy(this.flags, 0, data, index, 10);
		return index + 10;
	}
}
