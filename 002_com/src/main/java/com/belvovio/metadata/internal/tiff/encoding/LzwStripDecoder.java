package com.belvovio.metadata.internal.tiff.encoding;

import com.belvovio.metadata.internal.image.processing.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.image.processing.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.image.processing.core.internal.tiff.ImageFileDirectory;
import com.belvovio.metadata.internal.image.processing.core.internal.sinks.DecodeResult;
import com.belvovio.metadata.internal.image.processing.core.internal.sinks.RowSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;
import com.belvovio.metadata.internal.image.processing.core.ms.System.MathHelper;

///  <summary>
///  Pixel encoder that packs the rows with PackBits and writes them strip by strip.
///  </summary>
public class LzwStripDecoder extends TiffPixelEncoder
{
	private RowCounter rowCounter;
	private EncoderBase sink;

	/**
	 * Create a new LzwStripDecoder for the specified TIFF, columns and rows size
	 *
	 * @param tiff TIFF directory
	 * @param columns Column count
	 * @param rows Row count
	 */
	public LzwStripDecoder(ImageFileDirectory tiff, int columns, int rows)
	{
		super(tiff, columns, rows);
	}

	@Override
	public void writeScanline(int[] scanline, Rectangle2 subregion, RowSink output)
	{
		// The strip writer and buffers are built on the first call, when the output sink is known.
		if (sink == null)
		{
			int rowsPerStrip = getRowsPerStrip();
			sink = create(getDirectory(), getColumns(), getRows(), rowsPerStrip);
			StripBuffer buffer = new StripBuffer(output, rowsPerStrip, getDirectory().getBitsPerPixel(), getColumns());
			// The RowCounter constructor resets the buffer again, so this call is redundant but
			// harmless.
			buffer.reset();
			rowCounter = new RowCounter(buffer, getRows(), rowsPerStrip);
		}
		sink.write(scanline, rowCounter);
	}

	@Override
	public void writeScanline(byte[] bytes, Rectangle2 subregion, RowSink sink, ProcessingState state)
	{
		throw new NotSupportedException();
	}

	///  <summary>
	///  Implements a buffer used to store row scanlines in the output stream.
	///  </summary>
	private static class StripBuffer
	{
		private final RowSink sink;
		private final int rowBytes;
		private final int bufferSize;
		private byte[] buffer;
		private int bufferPos;

		///  <summary>
		///  Create a new instance
		///  </summary>
		///  <param name="sink">Row sink instance</param>
		///  <param name="rowsPerStrip">Number of rows per strip</param>
		///  <param name="bitsPerPixel">Number of bits per pixel</param>
		///  <param name="columns">Number of columns</param>
		public StripBuffer(RowSink sink, int rowsPerStrip, int bitsPerPixel, int columns)
		{
			this.sink = sink;

			// Row size in whole bytes, rounded up; for example 1 bit per pixel and 10 columns
			// gives 2 bytes.
			int rawRowBytes = (bitsPerPixel * columns + 7) / 8;
			// room for an extra header byte per 128 byte block
			bufferSize = (rawRowBytes + (rawRowBytes + 127) / 128) * rowsPerStrip;

			rowBytes = rawRowBytes;
		}

		///  <summary>
		///  Reset the buffer.
		///  </summary>
		public final void reset()
		{
			buffer = new byte[bufferSize];
			bufferPos = 0;
		}

		///  <summary>
		///  Flush the row to the output stream.
		///  </summary>
		///  <param name="rows">Number of rows in the buffer</param>
		public final void flushRow(int rows)
		{
			// Writes only the filled part of the buffer, then reports the rows so the sink can
			// advance.
			sink.writeBytes(buffer, bufferPos);
			sink.consume(rows);
		}

		///  <summary>
		///  Pack the bytes row by row into the buffer.
		///  </summary>
		///  <param name="bytes">Bytes array</param>
		///  <param name="size">Length of the bytes array to work on</param>
		public final void unpackBytes(byte[] bytes, int size)
		{
			int remaining = size;
			int pos = 0;

			// A do-while always packs at least one row, so size must be a non-zero multiple of the
			// row length; any remainder throws after packing.
			do
			{
				bufferPos = packBits(bytes, pos, rowBytes, buffer, bufferPos);
				pos += rowBytes;
				remaining -= rowBytes;
			}
			while (remaining >= rowBytes);

			if (remaining != 0)
			{
				throw new UnsupportedFormatException("The strip has corrupt data and cannot be decoded.");
			}
		}

		///  <summary>
		///  Implementation of the PackBits encoding algorithm.
		///  </summary>
		///  <param name="input">Input bytes</param>
		///  <param name="inputStart">Start position in the input array</param>
		///  <param name="inputCount">Count of elements to work on in the input array</param>
		///  <param name="output">Output bytes</param>
		///  <param name="outputStart">Start position in the output array</param>
		///  <returns>End position in the output bytes</returns>
		private static int packBits(byte[] input, int inputStart, int inputCount, byte[] output, int outputStart)
		{
			int headerPosition;

			// end is inclusive, and input2End allows a two-byte look-ahead.
			int end = inputStart + inputCount - 1;
			int input2End = end - 1;

			while (inputStart <= end)
			{
				// Check repetition first
				int repeat = 1;
				byte repeatedByte = input[inputStart];
				// A repeat run is capped at 127 bytes; its header byte holds -(count - 1).
				while (repeat < 127 && inputStart < end && input[inputStart] == input[inputStart + 1])
				{
					repeat++;
					inputStart++;
				}

				if (repeat > 1)
				{
					inputStart++;
					// For example, 5 equal bytes give a header of -4 followed by the byte.
					output[outputStart++] = (byte)((-(repeat - 1)) & 0xFF);
					output[outputStart++] = repeatedByte;
				}

				// Check varying data run
				int varying = 0;
				headerPosition = outputStart;
				// Literal bytes continue while the next byte differs or the one after it differs,
				// so two equal bytes that are followed by a different byte stay inside the literal
				// run.
				while (varying < 128 && (inputStart < end && (input[inputStart] & 0xFF) != (input[inputStart + 1] & 0xFF) || inputStart < input2End && (input[inputStart] & 0xFF) != (input[inputStart + 2] & 0xFF)))
				{
					varying++;
					// The pre-increment leaves a slot at headerPosition for the literal count,
					// which is filled in once the run length is known.
					output[++outputStart] = input[inputStart++];
				}

				if (varying > 0)
				{
					output[headerPosition] = (byte)((varying - 1) & 0xFF);
					// Moves past the last literal byte written.
					outputStart++;
				}

				// One byte left, this is varying data
				if (inputStart == end)
				{
					if (varying > 0 && varying < 128)
					{
						output[headerPosition]++;
						output[outputStart++] = input[inputStart++];
					}
					else
					{
						output[outputStart++] = 0;
						output[outputStart++] = input[inputStart++];
					}
				}
			}

			return outputStart;
		}
	}

	/**
	 * Counts consumed rows per strip and flushes the strip buffer each time a strip is complete.
	 */
	private static class RowCounter implements DecodeResult, RowSink
	{
		private final StripBuffer buffer;
		private int segmentSize;
		private int remainingRows;
		private int segmentLeft;
		private final int initialSegment;
		private final int initialRows;

		///  <summary>
		///  Create a new instance.
		///  </summary>
		///  <param name="buffer">Output row buffer instance</param>
		///  <param name="rows">Number of rows</param>
		///  <param name="rowsPerStrip">Number of rows per strip</param>
		public RowCounter(StripBuffer buffer, int rows, int rowsPerStrip)
		{
			initialSegment = rowsPerStrip;
			this.buffer = buffer;
			initialRows = rows;
			reset();
		}

		///  <summary>
		///  Consume a whole segment of rows.
		///  </summary>
		@Override
		public final void releaseResources()
		{
			consume(segmentSize);
		}

		///  <summary>
		///  Consume the output data.
		///  </summary>
		///  <param name="rows">Number of rows</param>
		@Override
		public final void consume(int rows)
		{
			// When a strip fills up it is flushed with the actual row count, so the last strip may
			// be shorter than rowsPerStrip.
			segmentLeft -= rows;
			if (segmentLeft == 0)
			{
				int rowCount = MathHelper.min(segmentSize, remainingRows);

				buffer.flushRow(rowCount);

				remainingRows -= rowCount;
				if (remainingRows > 0)
				{
					// The next strip expects only the rows that remain; for example, 10 rows at 4
					// per strip gives strips of 4, 4 and 2.
					segmentLeft = MathHelper.min(segmentSize, remainingRows);
					buffer.reset();
				}
			}
		}

		///  <summary>
		///  Write the data to the output buffer.
		///  </summary>
		///  <param name="bytes">Array of bytes</param>
		///  <param name="size">Size of the array to work on</param>
		@Override
		public final void writeBytes(byte[] bytes, int size)
		{
			buffer.unpackBytes(bytes, size);
		}

		///  <summary>
		///  Reset the row counter.
		///  </summary>
		@Override
		public final void reset()
		{
			segmentSize = initialSegment;
			remainingRows = initialRows;
			segmentLeft = segmentSize;

			buffer.reset();
		}
	}
}
