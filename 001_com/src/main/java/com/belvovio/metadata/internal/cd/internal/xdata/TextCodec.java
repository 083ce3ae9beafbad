/*
 * Encodes strings as a length field followed by the raw bytes and decodes them from the stream.
 * Each writer encodes the text, turns the bytes into a bit array, writes the length, streams the
 * bits one at a time to the writer, disposes the iterator when it is Disposable, and then copies
 * the writer's bits into bitStream. The writers use only the default or UTF-16LE encoding.
 * codePage affects only readString, and length holds the last length that readString read.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.CodePagesConvertHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.diagnostics.DebugOutput;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;

import java.util.Iterator;

public class TextCodec extends BitCodecBase {
	/**
	 * Set at construction. In readString, Default selects the default encoding, and any other
	 * value is resolved through its integer code.
	 */
	private CodePages codePage;

	/**
	 * Length of the string.
	 */
	private short length;

	public final short getLength() {
		return length;
	}

	public final void setLength(short value) {
		length = value;
	}

	public TextCodec(BitArray2 bitStream, long bitPosition) {
		this(bitStream, bitPosition, CodePages.Default);
	}

	public TextCodec(BitArray2 bitStream, long bitPosition, CodePages codePage) {
		super(bitStream, bitPosition);
		this.codePage = codePage;
	}

	public TextCodec() {
		this(new BitArray2(255), 0, CodePages.Default);
	}

	public TextCodec(Holder bitWriter) {
		super(bitWriter);
		this.codePage = CodePages.Default;
	}

	public final void writeAnsiString(String text) {
		writeAnsiString(text, false);
	}

	public final void writeAnsiString(String text, boolean zero) {
		byte[] data = CodePageEncoding.getDefaultInstance().getBytes(text);
		// With zero set, the text is encoded again into an array one byte longer. The extra byte
		// stays 0, so a terminator is stored and counted in the length; for example, "AB" writes
		// length 3.
		if (zero == true) {
			byte[] tmp = CodePageEncoding.getDefaultInstance().getBytes(text);
			data = new byte[tmp.length + 1];
			SystemArray.copy(tmp, 0, data, 0, tmp.length);
		}

		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(data), 0, data.length));
		// The cast keeps only the low 16 bits, so the length field holds byte counts up to 32767
		// unchanged.
		new ShortStream(getBitWriter()).writeShort((short) data.length);
		Iterator iterator = bits.iterator();
		try {
			while (iterator.hasNext()) {
				boolean bit = TypeConverter.requireValue(iterator.next(), boolean.class);
				getBitWriter().writeBit(bit);
			}
		} finally {
			// The finally block disposes the iterator even when a bit conversion throws partway
			// through.
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		syncBitStream();
	}

	public final void writeAnsiStringWordLength(String text) {
		writeAnsiStringWordLength(text, false);
	}

	public final void writeAnsiStringWordLength(String text, boolean zero) {
		byte[] data = CodePageEncoding.getDefaultInstance().getBytes(text);
		if (zero == true) {
			byte[] tmp = CodePageEncoding.getDefaultInstance().getBytes(text);
			data = new byte[tmp.length + 1];
			SystemArray.copy(tmp, 0, data, 0, tmp.length);
		}

		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(data), 0, data.length));
		// Same layout as writeAnsiString, except that the length is written through ShortAccessor
		// rather than ShortStream.
		new ShortAccessor(getBitWriter()).writeShort((short) data.length);
		Iterator iterator = bits.iterator();
		try {
			while (iterator.hasNext()) {
				boolean bit = TypeConverter.requireValue(iterator.next(), boolean.class);
				getBitWriter().writeBit(bit);
			}
		} finally {
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		syncBitStream();
	}

	public final void writeUnicodeString(String text) {
		byte[] data = null;
		// Null is stored as a lone two-byte terminator, so its length field is 1. Otherwise two
		// zero bytes are appended, so "AB" becomes 6 bytes with length 3.
		if (text == null) {
			data = new byte[]{0, 0};
		} else {
			byte[] tmp = CodePageEncoding.getUtf16LeInstance().getBytes(text);
			data = new byte[tmp.length + 2];
			SystemArray.copy(tmp, 0, data, 0, tmp.length);
		}

		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(data), 0, data.length));

		// The length counts 16-bit units including the terminator, not bytes.
		new ShortAccessor(getBitWriter()).writeShort((short) (data.length / 2));
		Iterator iterator = bits.iterator();
		try {
			while (iterator.hasNext()) {
				boolean bit = TypeConverter.requireValue(iterator.next(), boolean.class);
				getBitWriter().writeBit(bit);
			}
		} finally {
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		syncBitStream();
	}

	/**
	 * Writes text whose length is stored as the number of characters.
	 * 
	 * @param text
	 */
	public final void writeUnicodeStringCharLength(String text) {
		byte[] data = CodePageEncoding.getUtf16LeInstance().getBytes(text);
		DebugOutput.write(StringHelper.concat(new String[]{" W Len ", IntFormatter.format(data.length)}));
		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(data), 0, data.length));
		// Count content as CharLength
		new ShortStream(getBitWriter()).writeShort((short) text.length());
		Iterator iterator = bits.iterator();
		try {
			while (iterator.hasNext()) {
				boolean bit = TypeConverter.requireValue(iterator.next(), boolean.class);
				getBitWriter().writeBit(bit);
			}
		} finally {
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		syncBitStream();
	}

	/**
	 * Reads a string from the current bit position.
	 */
	public final String readString() {
		// A zero or negative length reads no bytes and returns this empty string, with the cursor
		// just past the length field.
		String text = StringHelper.Empty;
		ShortAccessor sa = new ShortAccessor(bitStream, getBitPosition());
		setLength(sa.readShort());
		// Shift length of short
		bitPosition = sa.getBitPosition();
		// Read the specified number of bytes directly from the stream
		if (getLength() > 0) {
			byte[] data = ByteConverter.readBits(bitStream, getBitPosition(), getLength());
			// The length is treated as a byte count here: a length of 3 moves the cursor 24 bits
			// past the length field.
			bitPosition += (getLength() * 8);
			// The bytes are decoded with the default encoding when codePage is Default, and
			// otherwise with the encoding found from codePage's integer code.
			text = ByteConverter.decodeWithEncoding(data, 0, codePage == CodePages.Default
					? CodePageEncoding.getDefaultInstance()
					: CodePageEncoding.getEncoding(CodePagesConvertHelper.getIntCode(codePage)));
		}

		return text;
	}
}
