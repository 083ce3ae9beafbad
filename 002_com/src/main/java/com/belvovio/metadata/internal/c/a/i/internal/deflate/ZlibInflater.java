/*
 * Decompresses one portion of a source stream, either as zlib data with a header and Adler-32
 * trailer or as raw deflate data. Each inflate call fetches the current portion, wraps its bytes
 * in a new bounded stream and a fresh Watch decoder, and keeps no decoding state between calls.
 * inflateZlib checks the two header bytes, decodes into the caller's buffer, and then verifies the
 * trailer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.shared.core.streams.internal.channels.Dimensions;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.shared.core.streams.internal.pixels.PortionFormat;
import com.belvovio.metadata.internal.shared.core.streams.internal.pixels.ReadResult;
import com.belvovio.metadata.internal.shared.core.streams.system.io.ByteStream;

public class ZlibInflater {
	/**
	 * Indexed by CINFO; each entry is 2 to the power CINFO + 8, so 0 gives 256 and 7 gives 32768.
	 */
	private final static int[] WINDOW_SIZES = new int[] {
		256, 512, 1024, 2048, 4096, 8192, 16384, 32768
	};
	private final Dimensions source;
	private final boolean hasHeader;
	private BoundedStream input;
	private long checksum;
	private byte[] headerBuf = new byte[4];
	private Watch inflater;
	
	private boolean hasPresetDict;
	private boolean allowPresetDict = true;
	
	public ZlibInflater(Dimensions source, boolean hasHeader) {
		this.source = source;
		this.hasHeader = hasHeader;
	}
	
	public void reset() {
	}
	
	/**
	 * end is an exclusive index into buffer, so at most end - offset bytes are written from
	 * offset.
	 */
	public ReadResult inflate(byte[] buffer, int offset, int end) {
		PortionFormat portion = this.source.getStream().getPortion();
		// A non-zero portion status returns the portion's error without touching the buffer.
		if (portion.status != 0) {
			ReadResult result = new ReadResult();
			result.ok = false;
			result.error = portion.errorValue;
			return result;
		}
		
		this.input = new BoundedStream(new ByteStream(portion.data, 0, portion.length));
		
		this.inflater = new Watch(this.input);
		this.inflater.initialize();
		
		if (this.hasHeader)
			return this.inflateZlib(buffer, offset, end);
		
		return this.inflateRaw(buffer, offset, end);
	}
	
	private ReadResult inflateZlib(byte[] buffer, int offset, int end) {
		/*
		 * Zlib header layout:
		 * +---+---+=============+---+---+---+---+
		 * |CMF|FLG|[PRESET DICT]|...|CHECKSUM |
		 * +---+---+=============+===========+
		 * CMF (Compression Method and flags) 1 byte
		 * 0-3: CM Compression method
		 * 4-7: CINFO Compression info
		 * FLG (FLaGs) 1 byte
		 * 0-4: FCHECK Check bits for CMF and FLG
		 * 5: FDICT Preset dictionary
		 * 6-7: FLEVEL Compression level
		 */
		
		this.checksum = 1L;
		// headerBuf holds the two header bytes here and is reused for the four checksum bytes
		// later.
		if (this.input.readInto(this.headerBuf, 0, 2) != 2)
			throw new EndOfStreamException("Can't read the header bytes.");
		
		int aByte = (int) this.headerBuf[0] & 0xFF;
		byte CM = (byte) (aByte & 0x0F);
		byte CINFO = (byte) ((aByte & 0xF0) >> 4);
		
		aByte = (int) this.headerBuf[1] & 0xFF;
		byte FDICT = (byte) ((aByte & 0x20) >> 5);
		
		// zlib requires CMF*256+FLG to be a multiple of 31. Example: 0x78 0x9C gives 30876 =
		// 31*996.
		int fullValue = (int) (256 * ((int) this.headerBuf[0] & 0xFF) + ((int) this.headerBuf[1] & 0xFF));
		
		if ((fullValue % 31) != 0)
			throw new ArgumentException("DeflateCompressorException: Check bits for CMF and FLG error");
		
		this.hasPresetDict = (FDICT & 0xFF) > 0;
		if (this.hasPresetDict && !this.allowPresetDict)
			throw new NotImplementedException("Preset dictionary not supported.");
		
		ReadResult result = new ReadResult();
		switch (CM & 0xFF) {
			case 0x0F:
				throw new NotImplementedException("CM (Compression method) = 15 is reserved.");
			case 0x08:
				// A CINFO above 7 would index past the end of WINDOW_SIZES.
				if ((CINFO & 0xFF) > 7)
					throw new ArgumentException("DeflateCompressorException: Window size value must be less than or equal to 7.");
				int windowSize = WINDOW_SIZES[CINFO & 0xFF];
				
				// Compressed data
				int count = this.inflater.process(buffer, offset, end - offset);
				// The trailer is read and checked only when the decoder has reached the end of the
				// deflate data. Otherwise the result reports ok false.
				if (this.inflater.isFinished()) {
					// The Adler-32 sum starts at 1 and covers only the bytes this call decoded
					// into buffer.
					this.checksum = TableReader.updateAdler(this.checksum, buffer, offset, count);
					result.count = count;
					
					// Checksum
					if (this.input.readInto(this.headerBuf, 0, 4) != 4)
						throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
					
					// The trailer is stored most significant byte first, so headerBuf[0] is
					// compared with bits 24-31 of the sum and headerBuf[3] with bits 0-7.
					boolean isChecksumCorrect = ((0xFF & this.checksum) == ((int) this.headerBuf[3] & 0xFF)) &&
					((0xFF & (this.checksum >> 8)) == ((int) this.headerBuf[2] & 0xFF)) &&
					((0xFF & (this.checksum >> 16)) == ((int) this.headerBuf[1] & 0xFF)) &&
					((0xFF & (this.checksum >> 24)) == ((int) this.headerBuf[0] & 0xFF));
					
					if (!isChecksumCorrect)
						throw new ArgumentException("DeflateCompressorException: Incorrect checksum.");
					result.ok = true;
				} else
					result.ok = false;
				
				return result;
		}
		
		// Any compression method other than 8 or 15 ends up here.
		throw new ArgumentException("DeflateCompressorException: Unknown compression method.");
	}
	
	private ReadResult inflateRaw(byte[] buffer, int offset, int end) {
		ReadResult result = new ReadResult();
		// Raw data has no trailer, so the result is ok whether or not the decoder finished.
		result.count = this.inflater.process(buffer, offset, end - offset);
		result.ok = true;
		return result;
	}
}
