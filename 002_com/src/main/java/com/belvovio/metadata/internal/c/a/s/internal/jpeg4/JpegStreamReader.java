/*
 * Buffers reads from a shared seekable stream in 4096-byte windows and offers byte, big-endian
 * 16-bit, block and marker reads over them. streamOffset is the stream position of the window's
 * first byte and lastRead is the window's length; bufferPos and bufferLeft are the cursor and the
 * bytes still unread. Each refill re-seeks under the stream's lock, so another user moving the
 * same stream between refills does not shift this reader. pendingByte holds a marker that
 * readMarker hands back before scanning.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg4;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.enums.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.Lockable;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;

/**
 * 
 *	The Jpeg Stream Reader Class
 */
public class JpegStreamReader implements Lockable {
	protected byte[] buffer;
	protected int bufferPos;
	protected int bufferLeft;

	public final TiffStreamWriter stream;

	private int pendingByte;

	private int streamOffset;
	private int lastRead;

	private final Object lock = new Object();

	public JpegStreamReader(TiffStreamWriter stream) {
		synchronized (stream.getLock()) {
			this.stream = stream;
			this.streamOffset = (int) stream.getPosition();
			this.lastRead = 0;
		}
		this.buffer = new byte[4096];
	}

	@Override
	public final Object getLock() {
		return this.stream != null ? stream.getLock() : lock;
	}

	/**
	 * Absolute stream position of the next unread byte.
	 */
	public final int getPosition() {
		return streamOffset + bufferPos;
	}

	public final int getPendingByte() {
		return this.pendingByte;
	}

	public final void setPendingByte(int value) {
		this.pendingByte = value;
	}

	/**
	 * Consumes whole windows until count fits; if the stream ends first, it returns with the
	 * window empty. Example: with 100 bytes left, a count of 250 refills once and lands at offset
	 * 150 of the new window.
	 */
	public final void skipBytes(int count) {
		if (count > 0) {
			while (count > bufferLeft) {
				count -= bufferLeft;
				if (!fillBuffer()) {
					return;
				}
			}
		}

		bufferPos += count;
		bufferLeft -= count;
	}

	public final boolean hasBuffered() {
		return this.bufferLeft != 0 || this.fillBuffer();
	}

	/**
	 * Advances past the previous window before seeking, so repeated calls walk forward through the
	 * stream. A read of zero or fewer bytes empties the window and leaves bufferPos unchanged.
	 */
	public boolean fillBuffer() {
		synchronized (stream.getLock()) {
			streamOffset += lastRead;
			stream.seek(streamOffset);
			lastRead = stream.read(buffer, 0, 4096);
		}

		if (lastRead <= 0) {
			bufferLeft = 0;
			return false;
		} else {
			bufferLeft = lastRead;
			bufferPos = 0;
			return true;
		}
	}

	/**
	 * High byte first. If the stream ends after one byte, false is returned with only the shifted
	 * high byte in value[0].
	 */
	public final boolean readUInt16(int[] value) {
		if (!this.hasBuffered()) {
			value[0] = 0;
			return false;
		}
		{
			--this.bufferLeft;
			value[0] = (buffer[bufferPos++] & 255) << 8;
		}

		if (!this.hasBuffered()) { return false; }
		--this.bufferLeft;
		value[0] += (buffer[bufferPos++] & 255);
		return true;
	}

	public final boolean readUInt8(int[] value) {
		if (!this.hasBuffered()) {
			value[0] = 0;
			return false;
		}
		--this.bufferLeft;
		value[0] = buffer[bufferPos++] & 255;
		return true;
	}

	/**
	 * Returns the number of bytes actually copied: 0 if none are available, and fewer than count
	 * if the stream ends partway.
	 */
	public final int readBytes(byte[] buf, int offset, int count) {
		if (bufferLeft == 0 && !this.fillBuffer()) { return 0; }

		int bytesToRead = count;
		while (bytesToRead > bufferLeft) {
			java.lang.System.arraycopy(buffer, bufferPos, buf, offset, bufferLeft);
			offset += bufferLeft;
			bytesToRead -= bufferLeft;
			if (!fillBuffer()) {
				// we didn't read input count bytes, but let's still
				// return the number of bytes we stored into buf
				return count - bytesToRead;
			}

		}
		java.lang.System.arraycopy(buffer, bufferPos, buf, offset, bytesToRead);
		bufferPos += bytesToRead;
		bufferLeft -= bytesToRead;
		return count;
	}

	/**
	 * A nonzero pendingByte is returned and cleared before any scanning. Otherwise the method
	 * returns -39 when nothing is buffered, and 1 on a failed read or an undefined code. Bytes
	 * before the first 0xFF are skipped, then every further 0xFF, and the next byte is the code:
	 * 12 FF FF 40 yields 0x40 if AngleRange defines it.
	 */
	public final byte readMarker() {
		if (pendingByte != 0) {
			byte pv = (byte) pendingByte;
			pendingByte = 0;
			return pv;
		}

		// Nothing left to read
		if (!this.hasBuffered()) { return -39; }

		// Skip to the beginning of a marker
		int[] tempRef_b = { 0 };
		boolean tempVar1 = !this.readUInt8(tempRef_b);
		int b = tempRef_b[0];
		if (tempVar1) { return 1; }

		while (b != 255) {
			int[] tempRef_b2 = { b };
			boolean tempVar2 = !this.readUInt8(tempRef_b2);
			b = tempRef_b2[0];
			if (tempVar2) { return 1; }
		}

		// Skip any marker-prefixing 0xFF fill bytes
		do {
			int[] tempRef_b3 = { b };
			boolean tempVar3 = !this.readUInt8(tempRef_b3);
			b = tempRef_b3[0];
			if (tempVar3) { return 1; }
		} while (b == 255);

		// Pending marker is in b
		return EnumHelper.isDefined(TypeConverter.getTypeInfo(AngleRange.class), (byte) b) ? (byte) b : 1;
	}

	/**
	 * Drops the window and zeroes the offsets so that the next refill seeks to offset 0.
	 */
	public final void resetStream() {
		synchronized (stream.getLock()) {
			stream.reset();
			streamOffset = 0;
			lastRead = 0;
		}

		bufferLeft = 0;
		bufferPos = 0;
	}
}
