/*
 * Inflates Flate (zlib) compressed stream data and deflates data back into the same layout. decode
 * loads the whole input into memory and inflates it with java.util.zip. When a predictor is given,
 * it runs the inflated bytes through undoPredictor before writing them to the output. On any
 * failure it clears the output and retries through the lazy PredictorStream pipeline built by
 * getDecodeStream, logging and mostly swallowing errors. The enabled flag and savedState are
 * static, so every instance shares them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.flate;

import com.belvovio.metadata.internal.c.a.pd.internal.zlib.ZlibDeflateStream;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.BufferedFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterParams;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryPolicy;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.compression.Adler32;
import com.belvovio.metadata.internal.c.a.pd.internal.compression.PredictorStream;
import com.belvovio.metadata.internal.c.a.pd.internal.codec.PredictorEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

public class FlateDecodeFilter implements DecodeFilter, BufferedFilter {
	private static final Logger logger = ExceptionLogger.getLogger(FlateDecodeFilter.class.getName());

	/**
	 * Shared by all instances; the finally block of decode copies ByteArrayBox.DEFAULT back into
	 * it whenever the two differ.
	 */
	private static ByteArrayBox savedState = ByteArrayBox.DEFAULT.copy();
	private final static int bufferSize = 2048;

	/**
	 * Static, so setEnabled switches the filter for every instance, and isEnabled reports the same
	 * value.
	 */
	private static boolean enabled = true;
	public static boolean getEnabled()
	{
		return enabled;
	}
	public static void setEnabled(boolean value)
	{
		enabled = value;
	}

	@Override
	public int getFilterType()
	{
		return 2;
	}

	/**
	 * Scans the entire array, not just the bytes filled by the last read; an empty array counts as
	 * all-zero.
	 */
	private boolean isAllZero(byte[] buff)
	{
		for (byte item : buff)
		{
			if (item != 0)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public void decode(Stream inputStream, Stream outputStream, final int paramIndex, Object...obj)
	{
		// obj must hold at least one element, or indexing throws before the try block and no
		// fallback runs; a null cast result leaves every default in place.
		PdfDictionary params = ValueConverter.<PdfDictionary>castTo(obj[0], PdfDictionary.class);

		// A predictor of -1 selects the plain inflate loop; columns stays -1 unless given, which
		// makes the predictor branch refuse to run.
		int predictor = -1;
		int colors = 1;
		int bpc = 8;
		int columns = -1;
		InflaterInputStream decompressionStream = null;
		ByteArrayInputStream imageStream = null;
		ByteArrayOutputStream out = null;
		InputStream mstream;

		// Rewinds so the full input is read no matter where an earlier caller left the position.
		inputStream.seek(0, 0);

		if (params != null)
		{
   		    // Picks the decode-parameter dictionary that belongs to this filter's position in the
   		    // chain.
   		    params = FilterParams.getDecodeParams(params, paramIndex);
			if (params.containsKey("Predictor"))
			{
				predictor = params.get("Predictor").toNumber().intValue();
			}

			if (params.containsKey("Columns"))
			{
				columns = params.get("Columns").toNumber().intValue();
			}

			if (params.containsKey("Colors"))
			{
				colors = params.get("Colors").toNumber().intValue();
			}

			if (params.containsKey("BitsPerComponent"))
			{
				bpc = params.get("BitsPerComponent").toNumber().intValue();
			}
		}
		try
		{
			// The whole input is buffered at once, with its length narrowed to int.
			byte[] data = new byte[(int)(inputStream.getLength())];
			inputStream.read(data, 0, data.length);

			mstream = new ByteArrayInputStream(data);
			decompressionStream = new InflaterInputStream(mstream);

		    byte[] buf = new byte[bufferSize];
			if (predictor == -1)
			{
				int zeroArraysCount = 1;
				// give up after a long run of all-zero buffers
				int lreaded;
				// The zero counter covers the whole stream and is never reset; starting at 1, it
				// reaches 10001 on the 10,000th all-zero buffer, which ends the loop without being
				// written.
				while ((lreaded = decompressionStream.read(buf, 0, bufferSize)) != -1 && (!isAllZero(buf) || ++zeroArraysCount <= 10000))
				{
					outputStream.write(buf, 0, lreaded);
				}
			}
			else
			{
				// colors and bpc default to 1 and 8, so normally only a missing Columns entry
				// reaches the exception below.
				if (colors != -1 && bpc != -1 && columns != -1)
				{
					// All inflated bytes are gathered first because undoPredictor works on the
					// complete data.
					out = new ByteArrayOutputStream();

					int lreaded;
					while ((lreaded = decompressionStream.read(buf, 0, bufferSize)) != -1)
					{
						out.write(buf, 0, lreaded);
					}
					out.flush();
					imageStream = new ByteArrayInputStream(out.toByteArray());
					out.close();
					out = null;

					byte[] s = undoPredictor(predictor, colors, bpc, columns, imageStream);

					imageStream.close();
					imageStream = new ByteArrayInputStream(s);

					while ((lreaded = imageStream.read(buf)) != -1)
					{
						outputStream.write(buf, 0, lreaded);
					}

					imageStream.close();
					imageStream = null;
				}
				else
				{
					// Thrown inside the try so the catch below handles it through the fallback
					// decoder.
					throw new IOException("Could not read all parameters to decode image");
				}

			}

			outputStream.flush();
		}
		catch (Exception ex)
		{
            logger.log(Level.INFO, "Exception occur", ex);
			// Drops any partial output so the fallback writes from an empty stream.
			outputStream.setLength(0);

			// The fallback reads the original compressed input with its own defaults (predictor 1,
			// columns 1), not the values parsed above.
			Stream stream = getDecodeStream(inputStream, paramIndex, obj);
			try
			{
				byte[] returnBuffer = new byte[bufferSize];

				int lreaded = 0;
				while ((lreaded = stream.read(returnBuffer, 0, returnBuffer.length)) > 0)
				{
					try
					{
						outputStream.write(returnBuffer, 0, lreaded);
					}
					catch (RuntimeException re)
					{
						logger.log(Level.INFO, "Exception occur", re);
						throw re;
					}
				}
			}
			catch (OutOfMemoryError memoryError)
			{
				logger.log(Level.INFO, "Exception occur", memoryError);
				// OutOfMemoryError is rethrown only when the memory policy of the dictionary's
				// owner asks for it; otherwise decode returns with whatever was written.
				if (params != null && MemoryPolicy.forOwner(params.getOwner()).rethrowsOutOfMemory())
				{
					throw memoryError;
				}
			}
			catch (Throwable eof)
			{
				// Any other failure is logged and dropped, so decode returns normally with
				// possibly partial output.
				logger.log(Level.INFO, "Exception occur", eof);
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}

		}
		finally
		{
			if (!savedState.equals(ByteArrayBox.DEFAULT))
			{
	            savedState.copyFrom(ByteArrayBox.DEFAULT);
			}

			if (decompressionStream != null)
	        {
	            try
				{
					decompressionStream.close();
				}
				catch (IOException ex)
				{
                    logger.log(Level.INFO, "Exception occur", ex);
				}
	        }

	        if (imageStream != null)
	        {
	            try
				{
					imageStream.close();
				}
				catch (IOException ex)
				{
                    logger.log(Level.INFO, "Exception occur", ex);
				}
	        }

	        if (out != null)
	        {
	            try
				{
					out.close();
				}
				catch (IOException ex)
				{
                    logger.log(Level.INFO, "Exception occur", ex);
				}
	        }
		}
	}

	/**
	 * Predictor 1 or 10 copies the bytes unchanged; any other value passes the entire buffer to
	 * PredictorEncoder in one call.
	 */
	private byte[] undoPredictor(int predictor, int colors, int bpc, int columns, InputStream decompressedStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int read;

		byte[] buffer = new byte[bufferSize];

		if (predictor == 1 || predictor == 10)
		{
			int nBpp = 0;
			while ((read = decompressedStream.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		else
		{
				PredictorEncoder predictor2 = new PredictorEncoder(columns, 1, colors);

				// On the ByteArrayInputStream passed in by decode, available() is the full
				// remaining length, so a single read takes all the data.
				byte[] data = new byte[decompressedStream.available()];
				decompressedStream.read(data);
				byte[] result = predictor2.apply(data);
				out.write(result, 0, result.length);
			}

		return out.toByteArray();
	}

	@Override
	public Stream getDecodeStream(Stream inputStream, final int paramIndex, Object... obj)
	{
		inputStream.seek(0, 0);

		int predictor = 1;
		int columns = 1;
		int colors = 1;
		int bitsPerComponent = 8;

		PdfDictionary parameters = ValueConverter.<PdfDictionary>castTo(obj[0], PdfDictionary.class);

		if (parameters != null)
		{
			// Unlike decode, the selected dictionary goes into a separate local, leaving
			// parameters unchanged.
			PdfDictionary filterParameters = FilterParams.getDecodeParams(parameters, paramIndex);

			if (filterParameters.containsKey("Predictor"))
			{
				predictor = filterParameters.get("Predictor").toNumber().intValue();
			}

			if (filterParameters.containsKey("Columns"))
			{
				columns = filterParameters.get("Columns").toNumber().intValue();
			}

			if (filterParameters.containsKey("Colors"))
			{
				colors = filterParameters.get("Colors").toNumber().intValue();
			}

			if (filterParameters.containsKey("BitsPerComponent"))
			{
				bitsPerComponent = filterParameters.get("BitsPerComponent").toNumber().intValue();
			}
		}

		PredictorStream predictorStream = new PredictorStream(inputStream, predictor, columns, colors, bitsPerComponent);
		predictorStream.setMode(1);

		Stream returnStream = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BufferedStream(predictorStream, bufferSize);
		return returnStream;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public byte[] encode(byte[] data, Object...parametrs)
	{
		MemoryStream2 result = new MemoryStream2();
		result.writeByte((byte) 0x78);
		result.writeByte((byte) 0x9C); // Default compression

		ZlibDeflateStream deflate = new ZlibDeflateStream(result,0, true);

		try
		{
			deflate.write(data, 0, data.length);
		}
		finally
		{
			// deflate is disposed here, before the trailer is written, so the checksum follows
			// everything the deflater produced.
			if (deflate != null)
			{
				deflate.dispose();
			}
		}

		// Adler-32 checksum of the uncompressed data, written big-endian
		long checksum = new Adler32().compute(1, data, 0, data.length);
        byte byte0 = 0x00;

		// Each byte is shifted down and masked in most-significant-first order; a checksum of
		// 0x12345678 gives 0x12, 0x34, 0x56, 0x78.
		byte byte1 = (byte)((checksum & 0xFF000000L) >> 24 & 0xff);
		byte byte2 = (byte)((checksum & 0xFF0000) >> 16 & 0xff);
		byte byte3 = (byte)((checksum & 0xff00) >> 8  & 0xff);
		byte byte4 = (byte)((checksum) & 0xff);
		result.writeByte(byte1);
	    result.writeByte(byte2);
		result.writeByte(byte3);

		result.writeByte(byte4);
		return result.toArray();
	}
}
