package com.belvovio.metadata.internal.tiff.encoding;

import com.belvovio.metadata.internal.image.processing.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.image.processing.core.internal.tiff.ImageFileDirectory;
import com.belvovio.metadata.internal.image.processing.core.internal.readers.TableReader;
import com.belvovio.metadata.internal.image.processing.core.internal.sinks.RowSink;
import com.belvovio.metadata.internal.image.processing.core.ms.System.Disposable;
import com.belvovio.metadata.internal.image.processing.core.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ProcessingState;

///  <summary>
///  Table reader that hands the integer scanlines to a DeflateEncoder created on first use.
///  </summary>
public class ScanlineDecoder extends TableReader implements Disposable
{
	/**
	 * Kept so the encoder can be built lazily with the full image size on the first write.
	 */
	private final int columns;
	private final int rows;

	/**
	 * Create a new ScanlineDecoder instance
	 * @param tiff TIFF directory this encoder is working on
	 * @param columns Number of columns in the image
	 * @param rows Number of rows in the image
	 */
	public ScanlineDecoder(ImageFileDirectory tiff, int columns, int rows)
	{
		super(tiff, columns, rows);

		this.columns = columns;
		this.rows = rows;
	}

	private DeflateEncoder decoder;
	/**
	 * Encode scanline to the specified stream
	 * @param scanline Integer scanline data
	 * @param subregion The subregion to work on
	 * @param sink RowSink instance to output results
	 */
	@Override
	public void writeScanline(int[] scanline, Rectangle2 subregion, RowSink sink)
	{
		// The encoder needs the sink, which only arrives with the first scanline, so it cannot be
		// created in the constructor.
		if (decoder == null)
		{
			// create on the first data to encode
			decoder = new DeflateEncoder(columns, rows, sink, getDirectory());
		}

		// The encoder counts down the pixels written and flushes once the whole image has arrived,
		// so every region must be passed exactly once.
		decoder.encodeRows(scanline, subregion);
	}

	/**
	 * Releases all resource used by the object.
	 */
	@Override
	public final void dispose()
	{
		// Passing true releases the encoder; suppressing finalization afterwards means the release
		// is never repeated.
		releaseDecoder(true);
		ObjectHelper.suppressFinalize(this);
	}

	private boolean released;

	///  <summary>
	///  Releases the encoder when disposing; runs only once.
	///  </summary>
	///  <param name="disposing">true to release the encoder.</param>
	private void releaseDecoder(boolean disposing)
	{
		// The released flag makes a repeated dispose do nothing, and it is set in finally so it
		// holds even if the encoder's dispose throws.
		if (!released)
		{
			try
			{
				if (disposing && decoder != null)
				{
					decoder.dispose();
					decoder = null;
				}
			}
			finally
			{
				released = true;
			}
		}
	}

	@Override
	public void writeScanline(byte[] bytes, Rectangle2 subregion, RowSink sink, ProcessingState state)
	{
		// Only the int scanline path is supported by this reader.
		throw new NotSupportedException();
	}
}
