/*
 * Compresses bytes written to it with a lazily created DeflateEngine and forwards the compressed
 * output to a base stream. When writeChecksum is set, it can also append a CRC-32 of the
 * uncompressed input and its length. Each write feeds the caller's bytes to the engine and drains
 * the output through one reusable buffer. The close method runs finish, which drains the engine
 * with the final flag and writes the trailer, then ends the engine and closes the base stream
 * unless leaveOpen is set. Reading, seeking and positioning throw NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.aS;

import com.belvovio.metadata.internal.core.shared.imaging.coreexceptions.CoreException;
import com.belvovio.metadata.internal.core.shared.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shared.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.core.shared.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.shared.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.core.shared.imaging.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class DeflateOutputStream extends Stream2
{

	protected int bufferSize = 0x2000;
	protected Stream2 baseStream;
	private final boolean leaveOpen;
	private final boolean writeChecksum;
	private final int compressionLevel;
	private byte[] outputBuffer;
	private DeflateEngine deflater;
	private Crc32 checksum;
	private boolean disposed;

	public DeflateOutputStream(Stream2 stream, int compressionLevel, boolean writeChecksum, boolean leaveOpen)
	{
		this.baseStream = stream;
		this.leaveOpen = leaveOpen;
		this.compressionLevel = compressionLevel;
		this.writeChecksum = writeChecksum;
		// The checksum exists only in checksum mode, and finish reads it only under the same flag.
		if (this.writeChecksum)
		{
			checksum = new Crc32();
		}
	}

	@Override
	public boolean canRead()
	{
		return false;
	}

	@Override
	public boolean canSeek()
	{
		return false;
	}

	@Override
	public boolean canWrite()
	{
		return baseStream.canWrite();
	}

	@Override
	public long getLength()
	{
		return baseStream.getLength();
	}

	@Override
	public long getPosition()
	{
		throw new NotSupportedException();
	}

	@Override
	public void setPosition(long value)
	{
		throw new NotSupportedException();
	}

	/**
	 * The engine is created on the first non-empty write, so a stream that was never written to
	 * skips finish entirely and emits no trailer.
	 */
	private DeflateEngine getDeflater()
	{
		if (deflater == null)
		{
			deflater = new DeflateEngine();
			deflater.mode = 0;
			deflater.init(this.compressionLevel, writeChecksum);
		}
		return deflater;
	}

	private byte[] getOutputBuffer()
	{
		if (outputBuffer == null)
		{
			outputBuffer = new byte[this.bufferSize];
		}
		return outputBuffer;
	}

	@Override
	public void close()
	{
		// A null base stream marks the stream as already closed, which makes a repeated close do
		// nothing.
		if (baseStream == null)
		{
			return;
		}

		try
		{
			finish();
		}
		finally
		{
			// This runs even if finish throws, so the engine is always released and the base
			// stream handled.
			if (deflater != null)
			{
				deflater.end();
				deflater = null;
			}
			if (!leaveOpen)
			{
				baseStream.close();
			}
			baseStream = null;
		}
	}

	@Override
	public void flush()
	{
		baseStream.flush();
	}

	@Override
	public int read(byte[] buffer, int offset, int length)
	{
		throw new NotSupportedException();
	}

	@Override
	public long seek(long offset, int origin)
	{
		throw new NotSupportedException();
	}

	@Override
	public void setLength(long value)
	{
		this.baseStream.setLength(value);
	}

	@Override
	public void write(byte[] buffer, int offset, int length)
	{
		// The checksum and its byte count cover the uncompressed input, including zero-length
		// calls.
		if (checksum != null) checksum.update(buffer, offset, length);
		if (length == 0)
		{
			return;
		}

		CancellationToken token = CancellationTokenProvider.getCurrentToken();
		getDeflater().inputBuffer = buffer;
		deflater.inputOffset = offset;
		deflater.inputCount = length;
		// Counts passes so the cancellation token is polled only after more than 100 of them, not
		// on every pass.
		int i = 0;
		// The loop ends once all input is consumed and the last pass left free room in the output
		// buffer; a completely filled buffer means more output may be pending, so it loops again.
		do
		{
			// check for interruption every hundred iterations
			if (i++ > 100)
			{
				if (token.isCancellationRequested())
				{
					throw new OperationInterruptedException("The operation has been interrupted.");
				}
				i = 0;
			}

			deflater.outputBuffer = getOutputBuffer();
			deflater.outputOffset = 0;
			deflater.outputCount = outputBuffer.length;
			int result = deflater.deflate(false);
			if (result != 0 && result != 1)
			{
				throw new CoreException("deflating error ");
			}

			// The produced byte count is the buffer size minus the room left; with 8192 bytes and
			// 8000 left, 192 bytes are written.
			baseStream.write(outputBuffer, 0, outputBuffer.length - deflater.outputCount);
		} while (!(deflater.inputCount == 0 && deflater.outputCount != 0));
	}

	@Override protected void dispose(boolean disposing)
	{
		if (!disposed)
		{
			if (disposing)
			{
				if (baseStream != null)
				{
					this.close();
				}
			}

			disposed = true;
		}
	}

	private void finish()
	{
		if (deflater == null)
		{
			return;
		}

		do
		{
			deflater.outputBuffer = getOutputBuffer();
			deflater.outputOffset = 0;
			deflater.outputCount = outputBuffer.length;
			int result = deflater.deflate(true);
			if (result != 1 && result != 0)
			{
				throw new CoreException(StringHelper.format("deflating error.", new Object[0]));
			}

			if (outputBuffer.length - deflater.outputCount > 0)
			{
				baseStream.write(outputBuffer, 0, outputBuffer.length - deflater.outputCount);
			}
		} while (!(deflater.inputCount == 0 && deflater.outputCount != 0));

		flush();
		if (writeChecksum)
		{
			int crc = checksum.getValue();
			// The input length is cut to its low 32 bits before it is written.
			int length = (int) (checksum.getLength() & 0xffffffffl);

			baseStream.write(ByteConverter.getBytesInt32(crc), 0, 4);
			baseStream.write(ByteConverter.getBytesInt32(length), 0, 4);
		}
	}

}
