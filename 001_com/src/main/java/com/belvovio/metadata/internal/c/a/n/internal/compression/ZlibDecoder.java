/*
 * Inflates compressed data that arrives as one buffer per read call from a BufferReader, with or
 * without the zlib header and Adler-32 trailer. Each read takes a new buffer, wraps it in a stream
 * and starts a fresh InflateState, so no inflate state carries over between calls. In zlib mode
 * the two header bytes are checked before inflating. Once inflation finishes, the four trailer
 * bytes are compared with the Adler-32 of the output. The returned Options carries the success
 * flag, the byte count and any reader error message.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.dotnet.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSegment;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.Options;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.common.ported.dotnet.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.common.ported.dotnet.system.exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.common.ported.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.ported.dotnet.system.exceptions.NotSupportedException;

public class ZlibDecoder {
  /**
   * Indexed by CINFO: the window is 256 shifted left by CINFO, up to 32768 for CINFO 7.
   */
  private static final int[] WINDOW_SIZES = {256, 512, 1024, 2048, 4096, 8192, 16384, 32768};
  private final BufferReader input;
  private final boolean zlibWrapped;
  private SubStream stream;
  private long adler32;
  /**
   * Holds the 2 header bytes, then is reused for the 4 trailer bytes.
   */
  private byte[] headerBytes = new byte[4];
  private InflateState inflater;
  private boolean presetDictionary;
  private boolean presetDictionaryAllowed = true;

  public ZlibDecoder(BufferReader bufferReader, boolean zlibWrapped) {
    input = bufferReader;
    this.zlibWrapped = zlibWrapped;
  }

  public boolean needsDictionary() {
    return presetDictionary;
  }

  public boolean isDictionaryAllowed() {
    return presetDictionaryAllowed;
  }

  public void reset() { }

  public Options read(byte[] buffer, int offset, int count) {
    ByteSegment segment = input.readBuffer().copy();
    // A nonzero segment length reports a reader failure; the segment's tag becomes the message and
    // nothing is inflated.
    if (segment.length != 0) {
      Options returnVal = new Options();
      returnVal.flag = false;
      returnVal.label = segment.tag;
      return returnVal;
    } else {
      stream = new SubStream(new ByteStream(segment.data, 0, segment.offset));
      inflater = new InflateState(stream);
      inflater.initialize();
      return this.zlibWrapped ? readZlib(buffer, offset, count) : readRaw(buffer, offset, count);
    }
  }

  private Options readZlib(byte[] buffer, int offset, int count) {
    // Adler-32 restarts from 1 on each read.
    adler32 = 1L;
    if (stream.read(headerBytes, 0, 2) != 2) {
      throw new EndOfStreamException("Can't read the header bytes.");
    } else {
      // In the CMF byte, the low nibble is the compression method and the high nibble the window
      // exponent; FLG bit 5 marks a preset dictionary.
      int headerByte1 = Arithmetic.toInt(headerBytes[0], 6);
      byte cm = Arithmetic.toByte(Integer.valueOf(headerByte1 & 15), 9);
      byte cInfo = Arithmetic.toByte(Integer.valueOf((headerByte1 & 240) >> 4), 9);
      int headerByte2 = Arithmetic.toInt(headerBytes[1], 6);
      byte fDICT = Arithmetic.toByte(Integer.valueOf((headerByte2 & 32) >> 5), 9);
      // CMF*256+FLG must be a multiple of 31; for 0x78 0x9C this is 30876 = 31 * 996.
      if ((headerByte1 << 8 | headerByte2) % 31 != 0) {
        throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG error");
      } else {
        presetDictionary = Arithmetic.toInt(fDICT, 6) > 0;
        // A flagged preset dictionary is rejected when dictionaries are not allowed;
        // needsDictionary reports the flag.
        if (this.presetDictionary && !this.presetDictionaryAllowed) {
          throw new NotSupportedException("Preset dictionary not supported.");
        } else {
          Options returnVal = new Options();
          switch (Arithmetic.toInt(cm, 6)) {
            case 8:
              if (Arithmetic.toInt(cInfo, 6) > 7) {
                throw new InvalidOperationException("DeflateCompressorException: Window size value must be less than or equal to 7.");
              }

              int windowSize = WINDOW_SIZES[Arithmetic.toInt(cInfo, 6)];
              int read = inflater.inflate(buffer, offset, count - offset);
              // The trailer is read and checked only when the deflate data has ended; otherwise
              // flag is false.
              if (inflater.isFinished()) {
                // The checksum covers only the bytes this call inflated.
                adler32 = Adler32.update(adler32, buffer, offset, read);
                returnVal.count = read;
                if (stream.read(headerBytes, 0, 4) != 4) {
                  throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                // The Adler-32 trailer is stored most significant byte first.
                } else if (Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(adler32), 10) & 255L), 10)
                    != Arithmetic.toInt(Byte.valueOf(headerBytes[3]), 6)
                    || Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(adler32), 10) >> 8), 10) & 255L), 10)
                    != Arithmetic.toInt(Byte.valueOf(headerBytes[2]), 6)
                    || Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(adler32), 10) >> 16), 10) & 255L), 10)
                    != Arithmetic.toInt(Byte.valueOf(headerBytes[1]), 6)
                    || Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(Arithmetic.toLong(Long.valueOf(adler32), 10) >> 24), 10) & 255L), 10)
                    != Arithmetic.toInt(Byte.valueOf(headerBytes[0]), 6)) {
                  throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");
                } else {
                  returnVal.flag = true;
                }
              } else {
                returnVal.flag = false;
              }

              return returnVal;
            case 15:
              throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
              throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
          }
        }
      }
    }
  }

  /**
   * Raw deflate has no header or trailer, so the result always reports success with the inflated
   * byte count.
   */
  private Options readRaw(byte[] buffer, int offset, int count) {
    Options returnVal = new Options();
    int read = inflater.inflate(buffer, offset, count - offset);
    returnVal.count = read;
    returnVal.flag = true;
    return returnVal;
  }
}
