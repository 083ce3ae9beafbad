/*
 * Reads and writes a binary text-style record: a FontDescriptor header followed by fixed-width
 * UTF-16 name and label fields, then either numeric fields and padding or an author field.
 * readFrom picks the layout from how many bytes remain in the source array, and readChars turns
 * each fixed field into a string cut at the first zero character. writeTo always emits the numeric
 * layout. header, name, label and padding must be set, by the descriptor constructor or readFrom,
 * before writeTo runs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;

import java.util.Arrays;

public final class TextStyleRecord {
	/**
	 * Field widths are counted in UTF-16 characters, so the fields take 128 and 64 bytes.
	 */
	private static final int NAME_LENGTH = 64;
	private static final int LABEL_LENGTH = 32;


	FontDescriptor header;
	String name;
	String label;
	String author;

	int width;
	int height;
	int flags;
	int depth;
	int reserved;
	byte[] padding;

	public TextStyleRecord() {
	}

	/**
	 * Copies the descriptor through FontDescriptor's copy constructor and zero-fills the 10
	 * padding bytes; author stays null and the numeric fields stay 0.
	 */
	public TextStyleRecord(FontDescriptor desc) {
		header = new FontDescriptor(desc);
		padding = new byte[10];
		name = desc.faceName;
		label = "";
	}
	
	/**
	 * Always decodes exactly length characters at 2 bytes each, so callers can advance by a fixed
	 * amount; a 64-character field holding "Arial" then zeros yields "Arial", and a field with no
	 * zero keeps all 64 characters.
	 */
	private String readChars(byte[] source, int offset, int length)
	{
        char[] buf = new char[length];
        for (int i = 0; i < length; ++i, offset += 2)
            buf[i] = BinaryIO.readChar(source, offset);
		int len;
		for (len = 0; len < length && buf[len] != 0; len++)
		{
			
		}
        if (len < length)
        {
        	char[] tmp = new char[len];
        	for (int i = 0; i < len; ++i)
        		tmp[i] = buf[i];
        	buf = tmp;
        }
        String name = new String(buf);
        return name;
	}

	public int readFrom(byte[] source, int srcOffset)
	{
		int start = srcOffset;
		header = new FontDescriptor();
		// header.read's result is the byte count it consumed, which is added to the offset.
		srcOffset += header.read(source, srcOffset);

		padding = new byte[10];
		
		// The test is on bytes left in the whole array from the record start, not on a stored
		// length: 320 or fewer selects the numeric layout, and more selects the name, label and
		// author layout.
		if (source.length - start <= 320)
		{
			name = readChars(source, srcOffset, NAME_LENGTH);
			srcOffset += NAME_LENGTH * 2;
	
			label = readChars(source, srcOffset, LABEL_LENGTH);
			srcOffset += LABEL_LENGTH * 2;
			
			width = BinaryIO.readInt32(source, srcOffset);
			srcOffset += 4;
			height = BinaryIO.readInt32(source, srcOffset);
			srcOffset += 4;
			flags = BinaryIO.readInt32(source, srcOffset);
			// Advances 8 past flags: 4 for flags and 4 for a field that is stepped over and not
			// stored; writeTo writes 0 there.
			srcOffset += 8;
			depth = BinaryIO.readInt32(source, srcOffset);
			srcOffset += 4;
			reserved = BinaryIO.readInt32(source, srcOffset);
			srcOffset += 4;
			for (int i = 0; i < 10; i++)
			{
				padding[i] = source[srcOffset];
				srcOffset++;
			}
			// Two more bytes after the padding are skipped, so this layout consumes the header
			// plus 228 bytes.
			srcOffset += 2;
		}
		else
		{
			// In this layout the numeric fields keep their previous values and padding stays all
			// zeros.
			name = readChars(source, srcOffset, NAME_LENGTH);
			srcOffset += NAME_LENGTH * 2;
			label = readChars(source, srcOffset, LABEL_LENGTH);
			srcOffset += LABEL_LENGTH * 2;
			author = readChars(source, srcOffset, LABEL_LENGTH);
			srcOffset += LABEL_LENGTH * 2;
		}

		return srcOffset - start;
	}

	public int getSize()
	{
		// 96 * 2 covers the 64- and 32-character fields (192 bytes), and 2 * 17 covers the six
		// ints plus 10 padding bytes (34), matching what writeTo emits.
		return header.getSize() + 96 * 2 + 2 * 17;
	}

	public int writeTo(byte[] dest, int destOffset)
	{
		destOffset = header.write(dest, destOffset);
		// Names longer than 64 characters are cut, and shorter ones are zero-filled to the full
		// field; "Arial" writes 10 bytes of characters and then 118 zero bytes.
		int cnt = this.name.length() < NAME_LENGTH ? this.name.length() : NAME_LENGTH;
		for (int i = 0; i < cnt; i++)
		{
			BinaryIO.writeChar(dest, destOffset, this.name.charAt(i));
			destOffset += 2;
		}
		if (cnt < NAME_LENGTH)
		{
			Arrays.fill(dest, destOffset, destOffset + (NAME_LENGTH - cnt) * 2, (byte) 0);
		}
		destOffset += (NAME_LENGTH - cnt) * 2;
		
		cnt = this.label.length() < LABEL_LENGTH ? this.label.length() : LABEL_LENGTH;
		for (int i = 0; i < cnt; i++)
		{
			BinaryIO.writeChar(dest, destOffset, this.label.charAt(i));
			destOffset += 2;
		}
		if (cnt < LABEL_LENGTH)
		{
			Arrays.fill(dest, destOffset, destOffset + (LABEL_LENGTH - cnt) * 2, (byte) 0);
		}
		destOffset += (LABEL_LENGTH - cnt) * 2;

		BinaryIO.writeInt32(dest, destOffset, this.width);
		destOffset += 4;
		BinaryIO.writeInt32(dest, destOffset, this.height);
		destOffset += 4;
		BinaryIO.writeInt32(dest, destOffset, this.flags);
		destOffset += 4;
		// This zero fills the slot that readFrom steps over after flags.
		BinaryIO.writeInt32(dest, destOffset, 0);
		destOffset += 4;
		BinaryIO.writeInt32(dest, destOffset, this.depth);
		destOffset += 4;
		BinaryIO.writeInt32(dest, destOffset, this.reserved);
		destOffset += 4;
		System.arraycopy(this.padding, 0, dest, destOffset, 10);
		destOffset += 10;
		return destOffset;
	}

}
