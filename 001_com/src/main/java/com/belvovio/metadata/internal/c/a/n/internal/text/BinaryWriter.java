package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.arrays2.Decimal;
import com.belvovio.metadata.internal.ported.core.net.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ObjectDisposedException;

    /// 
    /// Writes primitive types in binary to a stream and supports writing strings in a specific encoding.
    /// 
    public class BinaryWriter implements Disposable
    {
        
        /// 
        /// A shared writer created over the default stream with UTF-8 encoding.
        /// 
        public static BinaryWriter defaultWriter = new BinaryWriter();
        
        /// 
        /// A stream.
        /// 
        protected ImageOutput stream;
        
        /// 
        /// The text encoding.
        /// 
        private Encoding encoding;
        
        /// 
        /// The buffer.
        /// 
        private byte[] buffer;
        
        /// 
        /// The character buffer.
        /// 
        private byte[] charBuffer;
        
        /// 
        /// The maximum characters per chunk.
        /// 
        private int maxCharsPerChunk;
        
        /// 
        /// true if disposed; otherwise, false.
        /// 
        private boolean disposed;
        private static final boolean enabled = false;

        /// 
        /// Initializes a new instance of the class over the default stream
        /// using UTF-8 encoding.
        /// 
        protected BinaryWriter()
        {
            // The shared defaultWriter is built through this constructor, so it writes to
            // ImageOutput.NULL with UTF-8 encoding.
            this(ImageOutput.NULL, Encoding.getUtf8());
        }

        /// 
        /// Initializes a new instance of the class based on the supplied stream
        ///         and using UTF-8 encoding.
        ///         The stream.
        /// 
        public BinaryWriter(ImageOutput output)
        {
            this(output, Encoding.getUtf8());
        }

        /// 
        /// Initializes a new instance of the class based on the supplied stream
        ///         and character encoding.
        ///         
        ///             The output stream.
        ///         
        ///             The character encoding.
        /// 
        /// The stream is not writable or already closed.
        /// 
        /// The stream or encoding is null.
        /// 
        public BinaryWriter(ImageOutput output, Encoding encoding)
        {
            // The checks run in a fixed order: null output, then null encoding, then writability.
            // A null stream therefore reports "output" before canWrite is ever called on it.
            if (output == null)
            {
                throw new ArgumentNullException("output");
            }
            if (encoding == null)
            {
                throw new ArgumentNullException("encoding");
            }
            if (!output.canWrite())
            {
                throw new ArgumentException("Stream does not support writing or already closed.");
            }
            stream = output;
            this.encoding = encoding;
            // This scratch buffer holds at most four bytes at a time (writeInt). writeDecimal uses
            // its own 16-byte array instead.
            buffer = new byte[16];
        }

        /// 
        /// Flushes the writer and returns the underlying stream.
        /// 
        public ImageOutput getBaseStream()
        {
            // Flushing before handing out the stream lets the caller see every byte written so
            // far.
            flush();
            return stream;
        }

        /// 
        /// Closes the current writer and the underlying stream.
        /// 
        public void close()
        {
            disposeStream(true);
        }

        /// 
        /// Releases all resources used by the current instance of the class.
        /// 
        @Override
        public void dispose()
        {
            disposeStream(true);
        }

        /// 
        /// Disposes the stream.
        /// 
        /// 
        ///     true closes the underlying stream as well.
        /// 
        protected void disposeStream(boolean disposing)
        {
            // With disposing false the stream stays open, but the writer is still marked disposed.
            // Both close and dispose pass true, so either one closes the underlying stream.
            if (disposing && stream != null)
            {
                stream.close();
            }
            buffer = null;
            encoding = null;
            disposed = true;
        }

        /// 
        /// Clears all buffers for this writer and causes any buffered data to be written to the underlying stream.
        /// 
        public void flush()
        {
            stream.flush();
        }

        /// 
        /// Sets the position within the current stream.
        /// 
        /// 
        ///     A byte offset relative to the origin parameter.
        /// 
        /// 
        ///     A value indicating the reference point used to obtain the new position.
        /// 
        /// 
        /// 
        ///     The position in the current stream.
        /// 
        public long seek(int offset, int origin)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot seek a closed BinaryWriter");
            }
            // Returns the position reported by the stream after the seek.
            return stream.seek(offset, origin);
        }

        /// 
        /// Writes a Boolean value to the current stream and advances the stream position by one byte.
        /// 
        /// 
        /// 
        ///     true to write a byte with one or false to write a byte with zero.
        /// 
        public void writeBoolean(boolean value)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
            }
            // All fixed-size writes reuse the same scratch buffer. Two calls on one instance at
            // the same time would overwrite each other's bytes.
            buffer[0] = value ? (byte)1 : (byte)0;
            stream.write(buffer, 0, 1);
        }

        /// 
        /// Writes a byte to the current stream and advances the stream position by one byte.
        /// 
        /// 
        ///     The byte to write.
        /// 
        public void writeByte(byte value)
        {
            buffer[0] = value;
            stream.write(buffer, 0, 1);
        }

        /// 
        /// Writes a region of a byte array to the current stream and advances the stream position by the
        ///         number of bytes written.
        ///         
        ///             A byte array containing the data to write.
        ///         
        ///             The index of the first byte to write.
        ///         
        ///             The number of bytes to write.
        ///         
        public void write(byte[] data, int index, int count)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
            }
            if (data == null)
            {
                throw new ArgumentNullException("buffer");
            }
            stream.write(data, index, count);
        }

        /// 
        /// Writes a byte array to the current stream and advances the stream position by the length of the
        ///         byte array.
        ///         
        ///             A byte array containing the data to write.
        ///         
        public void write(byte[] data)
        {
            stream.write(data, 0, data.length);
        }

        /// 
        /// Writes a character to the current stream and advances the current position of the
        ///         stream in accordance with the Encoding used and the specific characters being written to the
        ///         stream.
        ///         A character to write to the stream.
        /// 
        public void writeChar(char value)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
            }
            char[] chars = new char[1];
            chars[0] = value;
            // The byte count depends on the encoding. In UTF-8, for example, an ASCII char takes
            // one byte and other chars of the Basic Multilingual Plane take two or three.
            byte[] bytes = encoding.getBytes(chars, 0, 1);
            stream.write(bytes, 0, bytes.length);
        }

        /// 
        /// Writes a character array to the current stream and advances the current position of the stream
        ///         in accordance with the Encoding used and the specific characters being written to the
        ///         stream.
        ///         A character array containing the data to write.
        /// 
        public void writeChars(char[] chars)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
            }
            if (chars == null)
            {
                throw new ArgumentNullException("chars");
            }
            byte[] bytes = encoding.getBytes(chars, 0, chars.length);
            stream.write(bytes, 0, bytes.length);
        }

        /// 
        /// Writes a section of a character array to the current stream, and advances the current position
        ///         of the stream in accordance with the Encoding used and the specific characters
        ///         being written to the stream.
        ///         
        ///             A character array containing the data to write.
        ///         
        ///             The index of the first character to read from the array and write to the stream.
        ///         
        ///             The number of characters to read from the array and write to the stream.
        ///         
        public void writeChars(char[] chars, int index, int count)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
            }
            if (chars == null)
            {
                throw new ArgumentNullException("chars");
            }
            // index and count go straight to the encoding, and no range check is done here.
            byte[] bytes = encoding.getBytes(chars, index, count);
            stream.write(bytes, 0, bytes.length);
        }

        /// 
        /// Writes a two-byte signed integer to the current stream and advances the stream position by two
        ///         bytes.
        ///         
        ///             The two-byte signed integer to write.
        ///         
        public void writeShort(short value)
        {
            // Low byte first (little-endian). For example, 0x1234 is written as 34 12.
            buffer[0] = (byte)(value);
            buffer[1] = (byte)(value >> 8);
            stream.write(buffer, 0, 2);
        }

        /// 
        /// Writes the low two bytes of the value to the current stream and advances the stream position by two
        ///         bytes.
        ///         
        ///             The value to write.
        ///         
        public void writeShort(int value)
        {
            // Only the low 16 bits survive the cast. For example, 0x12345 is written as 45 23.
            writeShort((short) value);
        }

        /// 
        /// Writes a four-byte signed integer to the current stream and advances the stream position by four
        ///         bytes.
        ///         
        ///             The four-byte signed integer to write.
        ///         
        public void writeInt(int value)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
            }
            // Little-endian order. For example, 0x01020304 is written as 04 03 02 01.
            buffer[0] = (byte)(value);
            buffer[1] = (byte)(value >> 8);
            buffer[2] = (byte)(value >> 16);
            buffer[3] = (byte)(value >> 24);
            stream.write(buffer, 0, 4);
        }

        /// 
        /// Writes the low four bytes of the value as a four-byte integer.
        /// 
        public void writeLowInt(long value)
        {
            // The cast drops the high 32 bits, and writeLong relies on that to write each half.
            writeInt((int) value);
        }

        /// 
        /// Writes an eight-byte signed integer to the current stream and advances the stream position by
        ///         eight bytes.
        ///         
        ///             The eight-byte signed integer to write.
        ///         
        public void writeLong(long value)
        {
            // Writing the low half first and the high half second keeps the eight bytes
            // little-endian. For example, 1L is written as 01 00 00 00 00 00 00 00.
            writeLowInt(value & 0xFFFFFFFFL);
            writeLowInt(value >> 32);
        }

        /// 
        /// Writes an eight-byte integer, taking the high part with an unsigned shift.
        /// 
        public void writeUnsignedLong(long value)
        {
            writeLowInt(value & 0xFFFFFFFFL);
            // After the int cast, >> and >>> leave the same 32 bits, so this writes the same bytes
            // as writeLong.
            writeLowInt(value >>> 32);
        }

        /// 
        /// Writes a four-byte floating-point value to the current stream and advances the stream position by
        ///         four bytes.
        ///         
        ///             The four-byte floating-point value to write.
        ///         
        public void writeSingle(float value)
        {
            // Writes the raw IEEE 754 bit pattern, little-endian. floatToIntBits collapses every
            // NaN to one canonical value. For example, 1.0f is 0x3F800000 and is written as 00 00
            // 80 3F.
            writeInt(Float.floatToIntBits(value));
        }

        /// 
        /// Writes an eight-byte floating-point value to the current stream and advances the stream position
        ///         by eight bytes.
        ///         
        ///             The eight-byte floating-point value to write.
        ///         
        public void writeDouble(double value)
        {
            // For example, 1.0 is 0x3FF0000000000000 and is written as 00 00 00 00 00 00 F0 3F.
            writeLong(Double.doubleToLongBits(value));
        }

        /// 
        /// Writes a decimal value to the current stream and advances the stream position by sixteen bytes.
        ///         The decimal value to write.
        /// 
        public void writeDecimal(Decimal value)
        {
            // The four ints from toBits are written in array order, each one little-endian, giving
            // sixteen bytes in all.
            int[] bits = Decimal.toBits(value);
            byte[] bytes = new byte[16];
            bytes[0] = (byte)(bits[0]);
            bytes[1] = (byte)(bits[0] >> 8);
            bytes[2] = (byte)(bits[0] >> 16);
            bytes[3] = (byte)(bits[0] >> 24);
            bytes[4] = (byte)(bits[1]);
            bytes[5] = (byte)(bits[1] >> 8);
            bytes[6] = (byte)(bits[1] >> 16);
            bytes[7] = (byte)(bits[1] >> 24);
            bytes[8] = (byte)(bits[2]);
            bytes[9] = (byte)(bits[2] >> 8);
            bytes[10] = (byte)(bits[2] >> 16);
            bytes[11] = (byte)(bits[2] >> 24);
            bytes[12] = (byte)(bits[3]);
            bytes[13] = (byte)(bits[3] >> 8);
            bytes[14] = (byte)(bits[3] >> 16);
            bytes[15] = (byte)(bits[3] >> 24);
            stream.write(bytes, 0, 16);
        }

        /// 
        /// Writes a length-prefixed string to this stream in the current encoding of the
        ///         writer, and advances the current position of the stream in accordance with the
        ///         Encoding used and the specific characters being written to the stream.
        ///         The value to write.
        /// 
        public void writeString(String value)
        {
            if (disposed)
            {
                throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
            }
            // The prefix is the encoded byte count, not the char count, so a reader can skip the
            // string without decoding it. For example, "é" in UTF-8 gets the prefix 0x02. An empty
            // string writes only the byte 0x00.
            write7BitEncodedInt(encoding.getByteCount(value));
            // The 512-byte chunk buffer and the chunk size are computed once, from the encoding in
            // use at the first string write, and then kept.
            if (charBuffer == null)
            {
                charBuffer = new byte[512];
                // The chunk size makes sure even the worst case fits in 512 bytes. If one char can
                // take up to 4 bytes, each chunk holds 128 chars.
                maxCharsPerChunk = 512 / encoding.getMaxByteCount(1);
            }
            int index = 0;
            int num;
            // Each pass encodes at most maxCharsPerChunk chars and writes only the byte count
            // actually produced.
            for (int length = value.length(); length > 0; length -= num)
            {
                num = length > maxCharsPerChunk ? maxCharsPerChunk : length;
                if (num < length && num > 1 && Character.isHighSurrogate(value.charAt(index + num - 1)))
                {
                    num--;
                }
                int count = encoding.getBytes(value, index, num, charBuffer, 0);
                stream.write(charBuffer, 0, count);
                index += num;
            }
        }

        /// 
        /// Writes a 32-bit integer in a compressed format.
        ///         
        ///             The 32-bit integer to be written.
        ///         
        protected void write7BitEncodedInt(int value)
        {
            // The do-while writes at least one byte, so 0 becomes the single byte 0x00.
            do
            {
                // Masking to 25 bits after the shift acts as an unsigned shift, so a negative
                // value still ends, after five bytes. For example, 300 becomes AC 02 and -1
                // becomes FF FF FF FF 0F.
                int num = value >> 7 & 0x1FFFFFF;
                byte b = (byte)(value & 0x7F);
                if (num != 0)
                {
                    // A set high bit means another byte follows.
                    b = (byte)(b & 0xff | 0x80);
                }
                writeByte(b);
                value = num;
            }
            while (value != 0);
        }
    }
