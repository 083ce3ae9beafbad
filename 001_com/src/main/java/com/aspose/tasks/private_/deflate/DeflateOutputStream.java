/*
 * A write-only stream that compresses everything written to it into another stream. write hands
 * the caller's array to a lazily built DeflateContext and drains the compressed output into out
 * through an 8192-byte buffer. close runs a final flushing pass and, when a checksum was
 * requested, appends two 4-byte values from an AdlerChecksum kept over all written bytes. It then
 * ends the context and closes out unless leaveOpen was given. Reading, seeking and positions are
 * not supported.
 */
package com.aspose.tasks.private_.deflate;

import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.convert.IntConverter;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.runtime.DeflateException;
import com.aspose.tasks.private_.streams.ColorProfile;

public class DeflateOutputStream extends ColorProfile {
	/**
	 * Creates a stream that compresses the written data into the given
	 * stream.
	 * 
	 * @param stream
	 *            The stream that receives the compressed data.
	 * @param compressionLevel
	 *            The compression level.
	 * @param writeChecksum
	 *            Whether a checksum of the written data is appended.
	 * @param leaveOpen
	 *            Whether the underlying stream stays open on close.
	 */
	public DeflateOutputStream(ColorProfile stream, int compressionLevel, boolean writeChecksum,
			boolean leaveOpen) {
		out = stream;
		this.leaveOpen = leaveOpen;
		level = compressionLevel;
		this.writeChecksum = writeChecksum;
		if (this.writeChecksum) {
			checksum = new AdlerChecksum();
		}
	}

	/**
	 * Null unless writeChecksum was set; when present, write feeds it every range the caller
	 * passes.
	 */
	private AdlerChecksum checksum;
	protected int bufferSize = 8192;
	protected ColorProfile out;

	@Override
	public boolean canRead() {
		return false;
	}

	@Override
	public boolean canWrite() {
		return out.canWrite();
	}

	@Override
	public boolean canSeek() {
		return false;
	}

	@Override
	public long getLength() {
		return out.getLength();
	}

	@Override
	public long getPosition() {
		throw new NotSupportedException2();
	}

	@Override
	public void setPosition(long value) {
		throw new NotSupportedException2();
	}

	protected byte[] buffer;
	private DeflateContext deflater;
	private final boolean leaveOpen;
	private final int level;
	private final boolean writeChecksum;

	/**
	 * Built on first use with the configured level; writeChecksum is passed as the noWrap argument
	 * of initWithLevel.
	 */
	private DeflateContext getDeflater() {
		if (deflater == null) {
			deflater = new DeflateContext();
			deflater.strategy = 0;
			deflater.initWithLevel(level, writeChecksum);
		}
		return deflater;
	}

	private byte[] getBuffer() {
		if (buffer == null) {
			buffer = new byte[bufferSize];
		}
		return buffer;
	}

	@Override
	public void close() {
		// out is null only after an earlier close, so closing twice does nothing.
		if (out == null) {
			return;
		}

		try {
			finishDeflate();
		} finally {
			// The context is ended and out released even when the final pass throws; out is set to
			// null last so the stream counts as closed.
			if (getDeflater() != null) {
				getDeflater().end();
			}
			if (!leaveOpen) {
				out.close();
			}
			out = null;
		}
	};

	@Override
	public void flush() {
		out.flush();
	}

	@Override
	public int read(byte[] array, int offset, int count) {
		throw new NotSupportedException2();
	}

	@Override
	public long seek(long offset, int mode) {
		throw new NotSupportedException2();
	}

	@Override
	public void setLength(long length) {
		out.setLength(length);
	}

	@Override
	public void write(byte[] array, int offset, int count) {
		// The checksum sees the bytes before the empty-write check, so it follows exactly what the
		// caller passed.
		if (checksum != null) {
			checksum.update(array, offset, count);
		}

		if (count == 0) {
			return;
		}

		getDeflater().inputBuffer = array;

		deflater.inputOffset = offset;
		deflater.inputCount = count;

		// Each pass restarts at the front of the buffer. The loop continues while input remains or
		// while the last pass filled the whole buffer, since a full buffer can mean more output is
		// waiting.
		do {
			deflater.outputBuffer = getBuffer();
			deflater.outputOffset = 0;
			deflater.outputCount = buffer.length;

			final int flush = deflater.deflate(false);

			// Status 0 and 1 are accepted; any other status raises DeflateException.
			switch (flush) {
			case 0:
			case 1:
				break;
			default:
				throw new DeflateException("deflating error ");
			}

			out.write(buffer, 0, buffer.length - deflater.outputCount);
		} while (!(deflater.inputCount == 0) || deflater.outputCount == 0);
	}

	private boolean finished;

	@Override
	protected void dispose(boolean dispose) {
		// Runs only once because of the finished flag, and calls close only when disposing while
		// out is still open.
		if (!finished) {
			if (dispose) {
				if (out != null) {
					this.close();
				}
			}
			finished = true;
		}
	}

	private void finishDeflate() {
		// No context means nothing was ever written, so there is nothing to finish.
		if (deflater == null) {
			return;
		}

		do {
			deflater.outputBuffer = getBuffer();
			deflater.outputOffset = 0;
			deflater.outputCount = buffer.length;

			// The same drain loop as write, but with flush set; passes that produce no bytes write
			// nothing.
			final int flush = deflater.deflate(true);

			switch (flush) {
			case 1:
			case 0:
				break;
			default:
				throw new DeflateException(StringFormatter.format("deflating error.", new Object[0]));
			}

			final int haveBytes = buffer.length - deflater.outputCount;
			if (haveBytes > 0) {
				out.write(buffer, 0, buffer.length - deflater.outputCount);
			}

		} while (!(deflater.inputCount == 0) || deflater.outputCount == 0);

		flush();

		// The two halves go out as separate 4-byte arrays from IntConverter, the high bits first.
		if (writeChecksum) {
			final int checkSumToHighBits = checksum.getHighBits();

			out.write(IntConverter.toBytes(checkSumToHighBits), 0, 4);

			final int checkSumToLowBits = (int) (checksum.getLowBits() & 0xffffffffL);
			out.write(IntConverter.toBytes(checkSumToLowBits), 0, 4);
		}
	}
}
