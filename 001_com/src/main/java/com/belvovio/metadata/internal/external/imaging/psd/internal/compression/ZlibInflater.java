/*
 * Decompresses one data segment from a ByteSource into an OutputBuffer. decompress builds a stream
 * over the segment and a new Inflater. Then, depending on verifyChecksum, it either parses a zlib
 * header, inflates and checks the Adler-32 trailer, or inflates with no header handling. A source
 * error comes back as an incomplete DecodeResult carrying its message rather than as an exception.
 * Once created, the stream is closed on every exit path.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.compressors.InvalidDataException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.DataSegment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.psd.internal.checksum.Adler32;
import com.belvovio.metadata.internal.imaging.core.psd.internal.output.OutputBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2;

public class ZlibInflater
{
	private final ByteSource source;
	private long adler;
	private final boolean verifyChecksum;
	private final byte[] headerBuffer = new byte[4];
	private Inflater inflater;
	private ByteStream inputStream;
	private boolean hasDictionary;
	
	public ZlibInflater(ByteSource source, boolean verifyChecksum)
	{
		this.source = source;
		this.verifyChecksum = verifyChecksum;
	}
	
	/**
	 * Each call starts from the segment's first byte with a fresh stream and inflater, so no
	 * decoding state carries between calls; output fills offset up to the exclusive end.
	 */
	public final DecodeResult decompress(OutputBuffer output, int offset, int end, boolean readChecksum)
	{
		DataSegment segment = source.getSegment();
		if (segment.errorCode != 0)
		{
			DecodeResult errorResult = new DecodeResult();
			errorResult.setComplete(false);
			errorResult.setErrorMessage(segment.errorMessage);
			return errorResult;
		}
		inputStream = new ByteStream(new MemoryStream2(segment.data, 0, segment.length), true);
		try
		{
			inflater = new Inflater(inputStream);
			inflater.initialize();
			if (verifyChecksum)
			{
				return decompressWithChecksum(output, offset, end, readChecksum);
			}
			return decompressRaw(output, offset, end);
			
		}
		finally
		{
			inputStream.close();
		}
	}
	
	private DecodeResult decompressWithChecksum(OutputBuffer output, int offset, int end, boolean readChecksum)
	{
		// 1 is the Adler-32 start value; the sum covers only the bytes this call produces.
		adler = 1;
		if (inputStream.read(headerBuffer, 0, 2) != 2)
		{
			throw new IOException2("Can't read the header bytes.");
		}
		// The low nibble of CMF is the method and the high nibble the window info; bit 5 of FLG
		// marks a preset dictionary.
		int cmf = (headerBuffer[0] & 255);
		byte compressionMethod = (byte)(cmf & 15);
		byte windowInfo = (byte)((cmf & 240) >> 4);
		int flg = (headerBuffer[1] & 255);
		byte hasDictBit = (byte)((flg & 32) >> 5);
		// The two header bytes read as a big-endian number must be a multiple of 31, e.g. 0x78
		// 0x9C gives 30876 = 31 * 996 and passes.
		if (((cmf << 8) | flg) % 31 != 0)
		{
			throw new InvalidDataException2("Check bits for CMF and FLG error");
		}
		hasDictionary = (hasDictBit & 255) > 0;
		if (hasDictionary)
		{
		}
		DecodeResult result = new DecodeResult();
		switch (compressionMethod & 255)
		{
			case 8:
			{
				// Method 8 is deflate; window info above 7 would mean a window over 32 KB.
				if ((windowInfo & 255) > 7)
				{
					throw new InvalidDataException2("Window size value must be less than or equal to 7.");
				}
				int produced = inflater.inflate(output, offset, end - offset);
				// The checksum and trailer are handled only once the inflater reports the stream's
				// end; otherwise the result is incomplete with no byte count set.
				if (inflater.isFinished())
				{
					adler = Adler32.update(adler, output, offset, produced);
					result.setBytesWritten(produced);
					if (!readChecksum)
					{
						result.setComplete(true);
					}
					else
					{
						// The 4-byte trailer after the compressed data is read only when
						// readChecksum is set.
						if (inputStream.read(headerBuffer, 0, 4) != 4)
						{
							throw new IOException2("Can't read the Adler-32 checksum bytes.");
						}
						// The stored Adler-32 value is big-endian
						if (!(((adler & 255L) == (headerBuffer[3] & 255)) && (((adler >> 8) & 255L) == (headerBuffer[2] & 255)) && (((adler >> 16) & 255L) == (headerBuffer[1] & 255)) && (((adler >> 24) & 255L)
								== (headerBuffer[0] & 255))))
						{
							throw new InvalidDataException2("Incorrect checksum.");
						}
						result.setComplete(true);
					}
				}
				else
				{
					result.setComplete(false);
				}
				return result;
			}
			case 15:
			{
				throw new ReservedValueException("CM (Compression method) = 15 is reserved.");
			}
			default:
			{
				throw new InvalidDataException2("Unknown compression method.");
			}
		}
	}
	
	/**
	 * Marks the result complete whatever the inflater reports, and reads no header or trailer.
	 */
	private DecodeResult decompressRaw(OutputBuffer output, int offset, int end)
	{
		DecodeResult result = new DecodeResult();
		result.setBytesWritten(inflater.inflate(output, offset, end - offset));
		result.setComplete(true);
		return result;
	}
}
