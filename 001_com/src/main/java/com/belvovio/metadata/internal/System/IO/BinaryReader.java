/*
 * Reads little-endian integers, floats, decimals, characters and length-prefixed strings from a
 * Stream. Fixed-size values go through fillBuffer into the shared byteBuffer and are then
 * assembled with shifts and masks. Characters are decoded one byte at a time in readCharsInternal,
 * and strings are read in chunks of at most 128 bytes through the decoder. Closing or disposing
 * closes the stream and nulls the buffers, after which the methods that check the stream throw
 * ObjectDisposedException.
 */
package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class BinaryReader implements Disposable {
  private Stream stream;
  private CodePageEncoding encoding;
  /**
   * Scratch area for fixed-size values and for the bytes of one character being decoded;
   * ensureCapacity may replace it with a larger array.
   */
  private byte[] byteBuffer;
  private Decoder decoder;
  private char[] charBuffer;
  /**
   * Allocated on the first non-empty readString; while it is null, the string buffers have not
   * been sized yet.
   */
  private byte[] stringBytes;
  /**
   * Largest number of bytes that readString requests from the stream in one call.
   */
  private static final int MAX_BUFFER_SIZE = 128;
  private boolean closed;
  private static final boolean DEBUG = false;

  public BinaryReader(Stream input) {
    this(input, CodePageEncoding.getUtf8());
  }

  public BinaryReader(Stream input, CodePageEncoding encoding) {
    if ((input == null) || (encoding == null)) {
      throw new ArgumentNullException("Input or Encoding is a null reference.");
    }
    if (!input.canRead()) {
      throw new ArgumentException("The stream doesn't support reading.");
    }

    this.stream = input;
    this.encoding = encoding;
    decoder = encoding.getDecoder();

    // The floor of 16 lets readDecimal fill 16 bytes, and getMaxByteCount(1) leaves room for one
    // fully encoded character.
    byteBuffer = new byte[Math.max(16, encoding.getMaxByteCount(1))];
  }

  public Stream getBaseStream() {
    return stream;
  }

  public void close() {
    releaseResources(true);
    closed = true;
  }

  /**
   * Only disposing=true closes the stream; in every case the reader is marked closed and its
   * stream, encoding and buffers are dropped.
   */
  protected void releaseResources(boolean disposing) {
    if (disposing) {
      if (stream != null) {
        stream.close();
      }
    }
    closed = true;
    byteBuffer = null;
    encoding = null;
    stream = null;
    charBuffer = null;
  }

  @Override
  public void dispose() {
    releaseResources(true);
  }

  /**
   * Loops because stream.read may return fewer bytes than asked, so on return byteBuffer[0..count)
   * holds exactly count new bytes; a zero-byte read ends the loop with EndOfStreamException.
   */
  protected void fillBuffer(int count) {

    if (count > byteBuffer.length) {
      throw new ArgumentOutOfRangeException("numBytes");
    }

    if (closed) {
      throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
    }
    if (stream == null) {
      throw new ImageIOException("Stream is invalid");
    }

    int offset = 0;
    while (offset < count) {
      int read = stream.read(byteBuffer, offset, count - offset);
      if (read == 0) {
        throw new EndOfStreamException();
      }
      offset += read;
    }
  }

  /**
   * Needs a seekable stream because it decodes one character and then moves the position back by
   * the number of bytes consumed. For example, a character encoded in 3 bytes moves the position
   * back 3, so the next read sees the same bytes. It returns -1 when the stream cannot seek or is
   * at its end.
   */
  public int peekChar() {
    if (stream == null) {
      if (closed) {
        throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
      }
      throw new ImageIOException("Stream is invalid");
    }
    if (!stream.canSeek())
    {
      return -1;
    }
    char[] c = new char[1];
    int bytesRead[] = {0};
    int n = readCharsInternal(c, 0, 1, bytesRead);
    int unused = bytesRead[0];
    stream.setPosition(stream.getPosition() - unused);
    if (n == 0) {
      return -1;
    }
    return (int) c[0];
  }

  /**
   * Allocates a 128-char buffer on first use and reads a single character into slot 0.
   */
  public int readChar2() {
    if (charBuffer == null) {
      charBuffer = new char[128];
    }
    int n = read(charBuffer, 0, 1);
    if (n == 0) {
      return -1;
    }
    return (int) charBuffer[0];
  }

  /// <summary>
  ///     Reads count bytes from the stream with index as the starting point in the byte array.
  /// </summary>
  public int read(byte[] buffer, int index, int count) {
    if (stream == null) {
      if (closed) {
        throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
      }
      throw new ImageIOException("Stream is invalid");
    }
    if (buffer == null) {
      throw new ArgumentNullException("buffer is null");
    }
    if (index < 0) {
      throw new ArgumentOutOfRangeException("index is less than 0");
    }
    if (count < 0) {
      throw new ArgumentOutOfRangeException("count is less than 0");
    }
    if ((buffer.length - index) < count) {
      throw new ArgumentException("buffer is too small");
    }

    // The result is whatever the stream returned and may be smaller than count.
    return stream.read(buffer, index, count);
  }

  /// <summary>
  ///     Reads count Chars from the stream with index as the starting point in the character array.
  /// </summary>
  public int read(char[] buffer, int index, int count) {
    if (stream == null) {
      if (closed) {
        throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
      }
      throw new ImageIOException("Stream is invalid");
    }
    if (buffer == null) {
      throw new ArgumentNullException("buffer is null");
    }
    if (index < 0) {
      throw new ArgumentOutOfRangeException("index is less than 0");
    }
    if (count < 0) {
      throw new ArgumentOutOfRangeException("count is less than 0");
    }
    if ((buffer.length - index) < count) {
      throw new ArgumentException("buffer is too small");
    }
    int unused = 0;
    int bytesRead[] = {0};
    int n = readCharsInternal(buffer, index, count, bytesRead);
    unused = bytesRead[0];
    return n;
  }

  /**
   * Gets each character by appending one byte to byteBuffer and decoding everything from index 0
   * until some character other than U+FFFD appears. bytesRead counts every byte consumed, which
   * peekChar uses to rewind. At end of stream it returns the characters read so far, possibly
   * fewer than count.
   */
  private int readCharsInternal(char[] buffer, int index, int count, int[] bytesRead) {
    int numRead = 0;
    bytesRead[0] = 0;
    while (numRead < count) {
      int scratchByteCount = 0;
      while (true) {
        // Makes sure index scratchByteCount of byteBuffer exists before the byte is stored.
        ensureCapacity(scratchByteCount + 1);
        int byteNum = stream.readByte();
        if (byteNum == -1) {
          return numRead; // EOF
        }

        byteBuffer[scratchByteCount++] = (byte) byteNum;
        bytesRead[0]++;

        char[] chars = new char[scratchByteCount];
        int n = encoding.getChars(byteBuffer, 0, scratchByteCount, chars, 0);
        int first = 0;
        while (first < n && chars[first] == '\uFFFD') {
          first++;
        }
        // No char, or only U+FFFD, is taken to mean an incomplete multibyte sequence. So more bytes
        // are appended and the whole sequence is decoded again from index 0.
        if (first >= n) {
          // we read 0 char but there are still more bytes in the stream
          continue;
        } else {
          // Only the first non-replacement character is kept; any further characters decoded from
          // the same bytes are dropped.
          buffer[index + numRead] = chars[first];
          numRead++;
          break;
        }
      }
    }
    return numRead;
  }

  /**
   * Each byte carries 7 value bits, lowest group first, and a set high bit means another byte
   * follows. For example, 0xAC 0x02 gives 0x2C | (0x02 << 7) = 44 + 256 = 300. Reaching a sixth
   * byte throws FormatException.
   */
  protected int read7BitEncodedInt() {
    int count = 0;
    int shift = 0;
    int b;
    int n = 0;


    do {
      if (n == 5) {
        throw new FormatException("Too many bytes in what should have been a 7 bit encoded Int32.");
      }
      b = readByte();
      // readByte returns a signed byte, so & 0xFF removes sign extension before the 7 value bits
      // are taken.
      count |= (b & 0xFF & 0x7F) << shift;
      shift += 7;
      ++n;
    }
    while ((b & 0xFF & 0x80) != 0);

    return count;

  }

  public boolean readBoolean() {
    return readByte() != 0;
  }

  public byte readByte() {
    fillBuffer(1);
    return byteBuffer[0];
  }

  public byte readSByte() {
    fillBuffer(1);
    return byteBuffer[0];
  }

  /**
   * Ends early, without an exception, when the stream returns 0; the array is then trimmed. For
   * example, asking for 10 bytes with 4 left yields a 4-byte array.
   */
  public byte[] readBytes(int count) {
    if (stream == null) {
      if (closed) {
        throw new ObjectDisposedException("BinaryReader", "Cannot read from a closed BinaryReader.");
      }
      throw new ImageIOException("Stream is invalid");
    }
    if (count < 0) {
      throw new ArgumentOutOfRangeException("count is less than 0");
    }
	
	byte[] result = new byte[count];

    int numRead = 0;
    while (numRead < count) {
      int n = stream.read(result, numRead, count - numRead);
      if (n == 0) {
        break;
      }
      numRead += n;
    }

    if (numRead != count) {
      byte[] copy = new byte[numRead];
      ArrayHelper.copy(ManagedArray.wrap(result), 0, ManagedArray.wrap(copy), 0, numRead);
      result = copy;
    }
    return result;
  }

  public char readChar() {
    char[] charArray = readChars(1);
    // readChars(1) throws when nothing is read, so the array it returns here has exactly one
    // element.
    assert charArray.length == 1;
    return charArray[0];
  }

  /**
   * Throws EndOfStreamException only when no character can be read; a partial result is copied
   * into a shorter array.
   */
  public char[] readChars(int count) {
    if (count < 0) {
      throw new ArgumentOutOfRangeException("count is less than 0");
    }
    if (count == 0) {
      return new char[0];
    }
	char[] chArray = new char[count];

    int numRead = read(chArray, 0, count);
    if (numRead == 0) {
      throw new EndOfStreamException();
    }
    if (numRead != chArray.length) {
      char[] copy = new char[numRead];
      ManagedArray.copyChecked(ManagedArray.wrap(chArray), 0, ManagedArray.wrap(copy), 0, numRead);
      chArray = copy;
    }

    return chArray;
  }

  /**
   * The given encoding replaces the field for the duration of the call because readCharsInternal
   * decodes with this.encoding.
   */
  public char[] readChars(int count, CodePageEncoding encoding) {
    assert encoding != null;

    CodePageEncoding savedEncoding = this.encoding;
    this.encoding = encoding;
    char chArray[] = readChars(count);
    this.encoding = savedEncoding;
    return chArray;
  }

  /**
   * The 16 bytes are read as four little-endian 32-bit words, in stream order, and passed to
   * Decimal as its bit array.
   */
  public Decimal readDecimal() {
    fillBuffer(16);
    // The unparenthesized << 16 and << 24 terms still group as intended because shifts bind
    // tighter than |.
    int d0 = ((byteBuffer[0] & 0xFF)
        | ((byteBuffer[1] & 0xFF) << 8)
        | (byteBuffer[2] & 0xFF) << 16
        | (byteBuffer[3] & 0xFF) << 24);
    int d1 = ((byteBuffer[4] & 0xFF)
        | ((byteBuffer[5] & 0xFF) << 8)
        | (byteBuffer[6] & 0xFF) << 16
        | (byteBuffer[7] & 0xFF) << 24);
    int d2 = ((byteBuffer[8] & 0xFF)
        | ((byteBuffer[9] & 0xFF) << 8)
        | (byteBuffer[10] & 0xFF) << 16
        | (byteBuffer[11] & 0xFF) << 24);
    int d3 = ((byteBuffer[12] & 0xFF)
        | ((byteBuffer[13] & 0xFF) << 8)
        | (byteBuffer[14] & 0xFF) << 16
        | (byteBuffer[15] & 0xFF) << 24);

    int[] bits = {d0, d1, d2, d3};
    return new Decimal(bits);

  }

  public double readDouble() {
    return Double.longBitsToDouble(readInt64());
  }

  public short readInt16() {
    fillBuffer(2);
    return (short) ((byteBuffer[0] & 0xFF)
        | ((byteBuffer[1] & 0xFF) << 8));
  }

  public int readInt32() {
    fillBuffer(4);
    return (int) ((byteBuffer[0] & 0xFF)
        | ((byteBuffer[1] & 0xFF) << 8)
        | (byteBuffer[2] & 0xFF) << 16
        | (byteBuffer[3] & 0xFF) << 24);
  }

  /**
   * The low word comes first, and both words are read unsigned, so a low word of 0xFFFFFFFF stays
   * 0x00000000FFFFFFFF and does not overwrite the high bits.
   */
  public long readInt64() {
    long lo = readUInt32();
    long hi = readUInt32();
    return ((long) hi << 32) | lo;
  }

  /**
   * The 7-bit prefix gives the length in bytes, not characters, so the loop counts bytes.
   */
  public String readString() {
    int currPos = 0;
    int n;
    int stringLength;
    int readLength;
    int charsRead;

    // // Length of the string in bytes, not chars
    stringLength = read7BitEncodedInt();


    if (stringLength < 0) {
      throw new ImageIOException("Invalid binary file (string len < 0)");
    }

    if (stringLength == 0) {
      return StringHelper.Empty;
    }

    if (stringBytes == null) {
      // charBuffer is sized by getMaxByteCount(128), which replaces any 128-char buffer left by
      // readChar2.
      charBuffer = new char[encoding.getMaxByteCount(MAX_BUFFER_SIZE)];
      stringBytes = new byte[MAX_BUFFER_SIZE];
    }

    TextBuilder sb;

    sb = null;


    do {
      // Requests at most 128 bytes per pass; for example, a 300-byte string is normally read as
      // 128, 128 and 44.
      readLength = ((stringLength - currPos) > MAX_BUFFER_SIZE) ? MAX_BUFFER_SIZE : (stringLength - currPos);

      n = stream.read(stringBytes, 0, readLength);

      if (n == 0) {
        throw new EndOfStreamException();
      }

      charsRead = decoder.getChars(stringBytes, 0, n, charBuffer, 0);

      // If the first read returned the whole string, it is built directly and no TextBuilder is
      // created.
      if ((sb == null) && (n == stringLength)) {
        return StringHelper.fromChars(charBuffer, 0, charsRead);
      }

      if (sb == null) {
        sb = new TextBuilder(stringLength);
      }

      sb.append(charBuffer, 0, charsRead);
      currPos += n;
    } while (currPos < stringLength);
    return sb.toString();

  }

  public float readSingle() {
    int temp = readInt32();
    return Float.intBitsToFloat(temp);
  }

  /**
   * The result is an int, so values from 0 to 65535 stay non-negative.
   */
  public int readUInt16() {
    fillBuffer(2);
    return (int) (byteBuffer[0] & 0xFF)
        | ((byteBuffer[1] & 0xFF) << 8);
  }

  public long readUInt32() {
    return (long) readInt32() & 0x00000000FFFFFFFFL;
  }

  /**
   * The upper four bytes are first combined into an int and then masked with 0xFFFFFFFF before the
   * shift. Without the mask, a byte 7 of 0x80 would make the int negative and sign-extend into the
   * low half.
   */
  public long readUInt64() {
    fillBuffer(8);
    return ((long) (byteBuffer[0] & 0xFF)
        | ((long) (byteBuffer[1] & 0xFF) << 8)
        | ((long) (byteBuffer[2] & 0xFF) << 16)
        | ((long) (byteBuffer[3] & 0xFF) << 24)
        | ((((long) ((byteBuffer[4] & 0xFF)
        | ((byteBuffer[5] & 0xFF) << 8)
        | ((byteBuffer[6] & 0xFF) << 16)
        | ((byteBuffer[7] & 0xFF) << 24))) & 0xFFFFFFFFL) << 32)
    );
  }

  /**
   * When the buffer is too small, it grows to exactly newCapacity and keeps the old bytes, so
   * index newCapacity - 1 becomes valid.
   */
  private void ensureCapacity(int newCapacity) {
    if (byteBuffer.length <= newCapacity) {
      byte[] newByteBuffer = new byte[newCapacity];
      ArrayHelper.copy(ManagedArray.wrap(byteBuffer), 0, ManagedArray.wrap(newByteBuffer), 0, byteBuffer.length);
      byteBuffer = newByteBuffer;
    }
  }
}
