/*
 * Decodes characters from a ByteStream into a char buffer and serves single chars, arrays, lines
 * and the rest of the text from that buffer. charPos and charLength mark the unread chars, and
 * each reading method calls fillBuffer once charPos reaches charLength. On the first non-empty
 * read, fillBuffer strips the encoding's preamble or a detected byte order mark, which may switch
 * the encoding and decoder. readLine relies on findLineEnd and on a skipLineFeed flag kept across
 * refills, so "\r\n" split over two buffers still counts as one line end. One static pair of spare
 * buffers, guarded by bufferLock, passes a closed reader's buffers to a later reader created with
 * a small buffer size.
 */
package com.belvovio.metadata.internal.streams.system.io;

import com.belvovio.metadata.internal.core.common.runtime.system.SystemArray;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.core.common.runtime.internal.text.CodePageDecoder;
import com.belvovio.metadata.internal.core.common.runtime.internal.text.Encoding;
import com.belvovio.metadata.internal.core.common.runtime.internal.text.MutableString;
import com.belvovio.metadata.internal.core.common.runtime.internal.util.ArrayClearer;
import com.belvovio.metadata.internal.core.common.runtime.internal.util.StringHelper;
import com.belvovio.metadata.internal.core.common.runtime.internal.io.PathHelper;
import com.belvovio.metadata.internal.core.common.runtime.internal.io.TextReader;

public class StreamReader extends TextReader
{
	/**
	 * initialize raises any smaller positive buffer size to this; a request of 16 becomes 128.
	 */
	static final int MIN_BUFFER_SIZE = 128;

	private int baseState;
	private int bufferSize;
	private byte[] byteBuffer;
	private char[] charBuffer;
	private int charLength;
	private int charPos;
	private Encoding encoding;
	private CodePageDecoder decoder;
	private ByteStream baseStream;        
	private MutableString stringBuilder;
	private boolean atEndOfStream;

	/**
	 * Shared reader whose overridden methods always report end of input.
	 */
	public static StreamReader empty = new EmptyStreamReader();
	
	private boolean skipLineFeed;
	
	/**
	 * Leaves every field unset; EmptyStreamReader uses it, and the reading methods it overrides
	 * never touch the null buffers.
	 */
	private StreamReader()
	{
	}
	
	public StreamReader(ByteStream stream)
	{
		// Default byte buffer is 128 * 8 = 1024 bytes, small enough to take a spare buffer.
		this(stream, Encoding.getUtf8(), true, MIN_BUFFER_SIZE*8);
	}

	public StreamReader(ByteStream stream, Encoding encoding)
	{
		this(stream, encoding, true, MIN_BUFFER_SIZE*8);
	}

	public StreamReader(ByteStream stream, Encoding encoding, boolean detectEncoding, int size)
	{
		initialize(stream, encoding, detectEncoding, size);
	}
	
	static Object bufferLock = new Object();
	/**
	 * Spare buffers shared by all readers; dispose stores them and initialize takes them, both
	 * under bufferLock.
	 */
	static byte[] spareByteBuffer = null;
	static char[] spareCharBuffer = null;
	static final int DEFAULT_FILE_STREAM_BUFFER_SIZE = 1024;

	public StreamReader(String path)
	{
		// 1024 * 4 = 4096 bytes is above DEFAULT_FILE_STREAM_BUFFER_SIZE, so readers opened by
		// path with the default size never take the spare buffers.
		this(path, Encoding.getUtf8(), true, DEFAULT_FILE_STREAM_BUFFER_SIZE*4);
	}
	
	public StreamReader(String path, Encoding encoding, boolean detectEncoding, int bufferSize)
	{
		if (null == path)
		{
			throw new ArgumentNullException("path");
		}
		if (StringHelper.equalsOrdinal(StringHelper.empty, path))
		{
			throw new ArgumentException("Empty path not allowed");
		}
		if (null == encoding)
		{
			throw new ArgumentNullException("encoding");
		}
		if (bufferSize <= 0)
		{
			throw new ArgumentOutOfRangeException("bufferSize",
					"The minimum size of the buffer must be positive");
		}
		
		initialize(PathHelper.openRead(path), encoding, detectEncoding, bufferSize);
	}
	
	/**
	 * Validates arguments, sizes and obtains the buffers, and resets the decoding state; the
	 * constructors that take a stream or a path all end here.
	 */
	void initialize(ByteStream stream, Encoding encoding, boolean detectEncoding, int bufferSize)
	{
		if (null == stream)
		{
			throw new ArgumentNullException("stream");
		}
		if (null == encoding)
		{
			throw new ArgumentNullException("encoding");
		}
		if (!stream.canRead())
		{
			throw new ArgumentException("Cannot read stream");
		}
		if (bufferSize <= 0)
		{
			throw new ArgumentOutOfRangeException("bufferSize",
					"The minimum size of the buffer must be positive");
		}
		
		if (bufferSize < MIN_BUFFER_SIZE)
			bufferSize = MIN_BUFFER_SIZE;
		
		// Room for the most chars a full byte buffer can decode to under this encoding, plus one.
		int maxCharLen = encoding.getMaxCharCount2(bufferSize) + 1;
		
		// reuse the spare buffers of a closed reader to avoid frequent reallocation
		if (bufferSize <= DEFAULT_FILE_STREAM_BUFFER_SIZE && spareByteBuffer != null)
		{
			synchronized (bufferLock)
			{
				// Re-checked inside the lock because another thread may have taken the spare since
				// the unlocked test. The char buffer is taken only if it holds at least
				// maxCharLen.
				if (spareByteBuffer != null)
				{
					this.byteBuffer = spareByteBuffer;
					spareByteBuffer = null;
				}
				if (spareCharBuffer != null && maxCharLen <= spareCharBuffer.length)
				{
					this.charBuffer = spareCharBuffer;
					spareCharBuffer = null;
				}
			}
		}
		
		// A spare byte buffer always has length 1024 and is taken only when bufferSize is at most
		// 1024, so clearing bufferSize bytes stays in bounds.
		if (this.byteBuffer == null)
			this.byteBuffer = new byte[bufferSize];
		else
			ArrayClearer.clearBytes(this.byteBuffer, 0, bufferSize);
		
		if (this.charBuffer == null)
			this.charBuffer = new char[maxCharLen];
		else
			ArrayClearer.clearChars(this.charBuffer, 0, maxCharLen);
		
		this.baseStream = stream;
		this.bufferSize =  bufferSize;
		this.encoding = encoding;
		this.decoder = encoding.getDecoder();
		
		byte[] preamble = encoding.getPreamble();
		// bit 1: detect the encoding from a byte order mark, bit 2: skip the encoding's preamble
		this.baseState = detectEncoding ? 1 : 0; 
		// With detectEncoding false and an encoding whose preamble is empty, baseState is 0 and
		// fillBuffer skips detectPreamble entirely.
		this.baseState += preamble.length == 0 ? 0 : 2;
		
		this.charLength = 0;
		this.charPos = 0;
	}
	
	/**
	 * Uses peek, so it may read from the stream to refill, but it never consumes a char.
	 */
	public boolean getEndOfStream() 
	{
		return this.peek() < 0;
	}
	
	public void close()
	{
		this.dispose(true);
	}
	
	/**
	 * Closes the underlying stream when disposing. The buffers are donated only if the byte buffer
	 * is exactly 1024 bytes and no spare is held. Nulling baseStream makes ensureOpen throw on
	 * every later read.
	 */
	@Override
	protected void dispose(boolean disposing) 
	{
		if (disposing && baseStream != null) 
		{
			baseStream.close();
		}
		if (this.byteBuffer != null && this.byteBuffer.length == DEFAULT_FILE_STREAM_BUFFER_SIZE
				&& spareByteBuffer == null)
		{
			synchronized (bufferLock)	  
			{
				if (spareByteBuffer == null)
					spareByteBuffer = this.byteBuffer;
				if (spareCharBuffer == null)
					spareCharBuffer = this.charBuffer;
			}
		}
		this.byteBuffer = null;
		this.charBuffer = null;
		this.encoding = null;
		this.decoder = null;
		this.baseStream = null;
		super.dispose(disposing);
	}
	
	/**
	 * Returns how many leading bytes to skip. A match of the encoding's own preamble wins and
	 * leaves the encoding unchanged; for example, a 3-byte preamble returns 3. Otherwise, if
	 * detection was requested, a byte order mark selects a new encoding: FE FF gives big-endian
	 * UTF-16, EF BB BF gives UTF-8, 00 00 FE FF gives big-endian UTF-32, and FF FE gives UTF-16
	 * little-endian or, when followed by two zero bytes, Encoding.getUtf32.
	 */
	private int detectPreamble(int filledLen) 
	{
		if ((this.baseState & 2) == 2) // encoding has a preamble
		{
			byte [] preamble = this.encoding.getPreamble();
			int preamblelen = preamble.length;
			if (filledLen >= preamblelen) 
			{
				int i = 0;
				for ( ; i < preamblelen; i++)
					if (byteBuffer[i] != preamble[i])
						break;
				if (i == preamblelen)
					return i;
			}		
		}
		if ((this.baseState & 1) == 1) // encoding detection requested
		{
			// Fewer than two bytes cannot hold any of the marks tested, so nothing is skipped.
			if (filledLen < 2)
				return 0;
			if ((byteBuffer[0] & 0xFF) == 0xFE && (byteBuffer[1] & 0xFF) == 0xFF) 
			{
				this.encoding = Encoding.getBigEndianUnicode();
				return 2;
			}
			// With fewer than four bytes, FF FE cannot be the four-byte UTF-32 mark, so it is
			// settled as UTF-16 here.
			if ((byteBuffer[0] & 0xFF) == 0xFF && (byteBuffer[1] & 0xFF) == 0xFE && 
					filledLen < 4) 
			{
				this.encoding = Encoding.getUnicode(); // LittleEndianCharset
				return 2;
			}
			if (filledLen < 3)
				return 0;
			if ((byteBuffer[0] & 0xFF) == 0xEF && (byteBuffer[1] & 0xFF) == 0xBB && 
					(byteBuffer[2] & 0xFF) == 0xBF) 
			{
				this.encoding = Encoding.getUtf8();
				return 3;
			}
			if (filledLen < 4) 
			{
				if ((byteBuffer[0] & 0xFF) == 0xFF && (byteBuffer[1] & 0xFF) == 0xFE &&  
						byteBuffer[2] != 0) // exclude the only UTF32 option
				{
					this.encoding = Encoding.getUnicode(); // LittleEndianCharset
					return 2;
				}
				return 0;
			}
			if (byteBuffer[0] == 0 && byteBuffer[1] == 0 && 
					(byteBuffer[2] & 0xFF) == 0xFE && (byteBuffer[3] & 0xFF) == 0xFF) 
			{
				this.encoding = Encoding.getBigEndianUtf32();
				return 4;
			}
			// Reached only with at least four bytes, so bytes 2 and 3 can be tested to tell UTF-32
			// from UTF-16.
			if ((byteBuffer[0] & 0xFF) == 0xFF && (byteBuffer[1] & 0xFF) == 0xFE) 
			{
				if (byteBuffer[2] == 0 && byteBuffer[3] == 0) 
				{
					this.encoding = Encoding.getUtf32();
					return 4;
				}		
				this.encoding = Encoding.getUnicode();// LittleEndianCharset
				return 2;
			}
		}
		return 0; 
	}
	
	// refills charBuffer from the stream; returns the number of decoded chars, 0 at the end of the stream
	private int fillBuffer()
	{
		this.charPos = 0;
		this.charLength = 0;
		int skip = 0;
		int readCount;
		do
		{
			readCount = this.baseStream.read(byteBuffer, 0, bufferSize);
			
			if (readCount > 0)
			{
				// A read shorter than bufferSize is taken as the end of the stream; read(char[])
				// stops after copying once this is set.
				this.atEndOfStream = readCount < bufferSize;
				
				if (this.baseState > 0) 
				{
					Encoding oldEncoding = this.encoding;
					skip = detectPreamble(readCount);
					
					// a detected byte order mark may switch the encoding
					if (oldEncoding != this.encoding) 
					{
						int oldMaxLen = oldEncoding.getMaxCharCount2(bufferSize) + 1;
						int newMaxLen = this.encoding.getMaxCharCount2(bufferSize) + 1;
						if (oldMaxLen != newMaxLen)
						{
							this.charBuffer = new char[newMaxLen];
						}
						this.decoder = this.encoding.getDecoder();
					}
					// Cleared so that detection runs only on the first non-empty read.
					this.baseState = 0;
					readCount -= skip;
				}		
				// Decoding starts after the skipped mark; readCount has already been reduced by
				// skip, so it counts only the remaining bytes.
				this.charLength += decoder.getChars(byteBuffer, skip, readCount,
						charBuffer, 0);
				skip = 0;
			}
		}
		while (readCount > 0 && this.charLength == 0); 
			
		return this.charLength;
	}
	
	public int peek()
	{
		ensureOpen();
		// Refills without moving charPos, so the next read returns the same char.
		if (this.charPos >= this.charLength) 
		{
			if (fillBuffer() == 0) 
			{
				return -1;
			}
		}
		return (int) this.charBuffer[this.charPos];
	}
	
	public int read()
	{
		ensureOpen();
		if (this.charPos >= this.charLength)
		{
			if (this.fillBuffer() == 0) 
			{
				return -1;
			}
		}
		return (int) this.charBuffer[this.charPos++];
	}
	
	/**
	 * Copies from charBuffer in chunks, refilling as needed. It stops when count is met, when a
	 * refill yields no chars, or after any chunk once atEndOfStream is set. Asking for 10 chars
	 * with 4 left at the end returns 4; with none left it returns 0.
	 */
	public int read(char[] buffer, int index, int count)
	{
		if (buffer == null) 
		{
			throw new ArgumentNullException("buffer");
		}
		if (index < 0) 
		{
			throw new ArgumentOutOfRangeException("index", "< 0");
		}
		if (count < 0) 
		{
			throw new ArgumentOutOfRangeException("count", "< 0");
		}
		if (index > buffer.length - count) 
		{
			throw new ArgumentException("index + count > buffer.Length");
		}
		
		ensureOpen();
		int read = 0;
		int charSize = 0;	
		while(count > 0)
		{
			if (this.charPos >= this.charLength) 
			{
				if (fillBuffer() == 0)
					return read > 0 ? read : 0;
			}
			charSize = Math.min(this.charLength - this.charPos, count);
			
			SystemArray.copyElements(SystemArray.wrap(this.charBuffer), this.charPos, SystemArray.wrap(buffer), index, charSize);
			this.charPos += charSize;
			index += charSize;
			count -= charSize;
			read += charSize;
			if (this.atEndOfStream) 
			{
				break;
			}
		}
		
		return read;
	}
	
	// advances charPos past the line end; returns the end index of the line,
	// -1 if the buffer holds no line end, -2 if a carriage return ended the previous buffer
	private int findLineEnd()
	{
		while (this.charPos < this.charLength)
		{
			// Trace for "ab\r\ncd": '\r' sets skipLineFeed and charPos becomes 3; '\n' moves
			// charPos to 4, and end = 4 - 2 = 2 gives "ab". For "ab\rcd", reaching 'c' with
			// skipLineFeed set returns 2 and leaves charPos at 3, so 'c' starts the next line.
			char c = this.charBuffer[this.charPos];
			if (c == '\n')
			{
				this.charPos++;
				int end = this.skipLineFeed ? this.charPos - 2 : this.charPos - 1;
				// A '\n' at index 0 after a '\r' from the previous buffer would give -1, so it is
				// clamped to 0 and yields an empty tail.
				if (end < 0)
					end = 0;
				this.skipLineFeed = false;
				return end;
			}
			else if (this.skipLineFeed)
			{
				this.skipLineFeed = false;
				// A buffer that starts with a char other than '\n' after a '\r' ended the previous
				// buffer: the line ended at the boundary, and charPos stays at 0.
				if (this.charPos == 0)
					return -2;
				else
					return this.charPos - 1; // previous line end
			}
			this.skipLineFeed = c == '\r';
			this.charPos++;
		}
		
		return -1;
	}
	
	/**
	 * Reads a line ended by "\r", "\n" or "\r\n"; returns null at the end of the stream.
	 */
	public String readLine()
	{
		int pattern = 0;
		int linestart = 0;
		
		ensureOpen();
		if (this.charPos >= this.charLength)
		{
			if (this.fillBuffer() == 0) 
			{
				return null;
			}
		}
		
		linestart = this.charPos;
		pattern = findLineEnd();	
		// A line end found inside the current buffer is returned directly without the builder;
		// otherwise the text is gathered in stringBuilder across refills.
		if (pattern < this.charLength && pattern >= linestart)
			return StringHelper.fromCharRange(this.charBuffer, linestart, pattern - linestart);
		else if (pattern == -2)
			return this.stringBuilder.substring(0, this.stringBuilder.getLength());
		
		if (null == this.stringBuilder)
			this.stringBuilder = new MutableString();
		else
			this.stringBuilder.setLength(0);
		do 
		{
			// A '\r' at the end of this buffer left skipLineFeed set, so charLength is shortened
			// to keep the '\r' out of the line text.
			if (this.skipLineFeed)
			{
				this.charLength--;
			}
			this.stringBuilder.appendChars(this.charBuffer, linestart, this.charLength - linestart);
			if (fillBuffer() == 0) 
			{
				// an oversized builder is dropped so that it can be collected
				if (this.stringBuilder.getCapacity() > 32768)
				{
					MutableString sb = this.stringBuilder;
					this.stringBuilder = null;
					return sb.substring(0, sb.getLength());
				}
				return this.stringBuilder.substring(0, this.stringBuilder.getLength());
			}
			
			// After a refill, -2 means the earlier '\r' already ended the line, so the loop exits
			// with the builder's contents.
			linestart = this.charPos;
			pattern = findLineEnd();
			if (pattern < this.charLength && pattern >= linestart)
			{
				this.stringBuilder.appendChars(this.charBuffer, linestart, pattern - linestart);
				// Builders above 32768 chars of capacity are released after use, as on the
				// end-of-stream path.
				if (this.stringBuilder.getCapacity() > 32768)
				{
					MutableString sb = this.stringBuilder;
					this.stringBuilder = null;
					return sb.substring(0, sb.getLength());
				}
				return this.stringBuilder.substring(0, this.stringBuilder.getLength());
			}
		} while (pattern != -2);
		
		return this.stringBuilder.substring(0, this.stringBuilder.getLength());
	}
	
	public String readToEnd()
	{
		ensureOpen();
		MutableString sb = new MutableString();
		// The scratch array matches charBuffer, so each read can take a whole decoded buffer at
		// once; the loop ends on a zero count.
		char[] buff = new char[charBuffer.length];
		int readcount = 0;
		while ((readcount = this.read(buff, 0, buff.length)) > 0) 
		{
			sb.appendChars(buff, 0, readcount);
		}
		return sb.toString();
	}
	
	private void ensureOpen()
	{
		// baseStream is nulled only by dispose, so its absence marks a closed reader.
		if (this.baseStream == null)
		{
			throw new ObjectDisposedException("StreamReader",
					"Cannot read from a closed StreamReader");
		}
	}

	/**
	 * Answers every read as at end without touching a stream or buffers: -1 for chars, 0 for
	 * arrays, null for lines and the empty string for readToEnd.
	 */
	static final class EmptyStreamReader extends StreamReader
	{
		EmptyStreamReader()
		{
		}
		
		@Override
		public int peek()
		{
			return -1;
		}

		
		@Override
		public int read()
		{
			return -1;
		}
		
		@Override
		public int read(char[] buffer, int index, int count)
		{
			return 0;
		}

		@Override
		public String readLine()
		{
			return null;
		}

		@Override
		public String readToEnd()
		{
			return StringHelper.empty;		
		}
	}

}
