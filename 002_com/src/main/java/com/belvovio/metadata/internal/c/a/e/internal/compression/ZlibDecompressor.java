/*
 * Inflates one deflate block into a caller's buffer, with or without a zlib wrapper. Each
 * decompress call reads the whole compressed block from the reader's source in one read, wraps it
 * in an in-memory stream and starts a new InflateDecoder, so each call decodes on its own. With a
 * header, decodeZlib checks CMF and FLG, inflates, and then checks the Adler-32 trailer only once
 * the inflater reports it has finished. Without a header, decodeRaw returns the inflated count at
 * once.
 */
package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.core.runtime.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.streams.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.streams.ReadResult;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.streams.StreamSource;
import com.belvovio.metadata.internal.imaging.core.runtime.system.exceptions.EndOfStreamException;
import com.belvovio.metadata.internal.imaging.core.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.core.runtime.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.runtime.system.io.MemoryStream;

/** Provides methods and properties for decompression data in the ZLIB. */
public class ZlibDecompressor
{
    // Window sizes specified by the RFC 1950 (corresponded to indexes 0-7).
    private static final int[] windowSizes = { 256, 512, 1024, 2048, 4096, 8192, 16384, 32768 };

    private final BufferReader inputReader;

    private final boolean hasZlibHeader;

    // The buffered compressed stream that is being decompressed.
    private StreamSource inputStream;
    // Used to store Adler-32 checksum (RFC 1950).
    private long checksum;

    /**
     * Reused for the 2-byte header and then the 4-byte checksum trailer.
     */
    private byte[] headerBuffer = new byte[4];
    private InflateDecoder decompressor;
    private boolean presetDictionary; // the saved presence of the preset dictionary

    /**
     * When false, a header with FDICT set is rejected; it starts true and no code here changes it.
     */
    private boolean allowPresetDictionary = true;

    public ZlibDecompressor(BufferReader input, boolean hasZlibHeader)
    {
        this.inputReader = input;
        this.hasZlibHeader = hasZlibHeader;
    }

    public void reset()
    {
    }

    public ReadResult decompress(byte[] buffer, int start, int end)
    {
        // A failed source read is returned as an unsuccessful result that carries the source's
        // message, rather than as an exception.
        DecodeResult zlibStream = this.inputReader.getSource().read();
        if (zlibStream.errorCode != 0)
        {
            ReadResult result = new ReadResult();
            result.success = false;
            result.error = zlibStream.errorMessage;
            return result;
        }

        //always buffer zlib stream
        this.inputStream = new StreamSource(new MemoryStream(zlibStream.data, 0, zlibStream.length));

        //initialize deflate decoder
        this.decompressor = new InflateDecoder(this.inputStream);
        this.decompressor.start();

        if (this.hasZlibHeader)
        {
            return this.decodeZlib(buffer, start, end);
        }
        else
        {
            return this.decodeRaw(buffer, start, end);
        }
    }

    private ReadResult decodeZlib(byte[] buffer, int start, int end)
    {
        // Adler-32 starts at 1, as RFC 1950 defines.
        this.checksum = 1;

        // Read the header
        if (inputStream.read(headerBuffer, 0, 2) != 2)
        {
            throw new EndOfStreamException("Can't read the header bytes.");
        }

        // In CMF, the low nibble is the method and the high nibble is CINFO, the window size as a
        // base-2 log minus 8; for example 0x78 gives CM 8 and CINFO 7.
        int nCmf = headerBuffer[0] & 0xFF;
        byte cm = (byte)(nCmf & 0x0F);
        byte cinfo = (byte)((nCmf & 0xF0) >> 4);

        int nFlg = headerBuffer[1] & 0xFF;
        byte fdict = (byte)((nFlg & 0x20) >> 5);

        // The CMF and FLG pair read as one big-endian number must be a multiple of 31; for example
        // 0x78 0x9C gives 30876, which is 31 times 996.
        int check = (nCmf << 8) | nFlg;

        if (check % 31 != 0)
        {
            throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG error");
        }

        this.presetDictionary = ((fdict & 0xFF) > 0);

        if (this.presetDictionary && !allowPresetDictionary)
        {
            throw new NotSupportedException2("Preset dictionary not supported.");
        }

        ReadResult bytesRead = new ReadResult();

        switch (cm & 0xFF)
        {
            case 8:
                {
                    if ((cinfo & 0xFF) > 7)
                    {
                        throw new InvalidOperationException(
                            "DeflateCompressorException: Window size value must be less than or equal to 7.");
                    }
                    // The lookup gives 256 shifted left by CINFO, so CINFO 7 gives 32768.
                    int windowSize = windowSizes[cinfo & 0xFF];

                    // Writes at most end minus start bytes, beginning at start.
                    int inflated = decompressor.inflate(buffer, start, end - start);

                    // If the inflater has not reached the end of the stream, the result is
                    // unsuccessful with a value of 0 and no checksum is checked.
                    if (decompressor.isFinished())
                    {
                        // The checksum covers only the bytes inflated by this one call.
                        checksum = Adler32Calculator.update(checksum, buffer, start, inflated);
                        // The returned count is already the number of bytes written.
                        bytesRead.value = inflated;
                        // The trailer is the 4 bytes that follow the deflate data.
                        if (inputStream.read(headerBuffer, 0, 4) != 4)
                        {
                            throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                        }

                        // The trailer is big-endian, so headerBuffer[0] must match the checksum's
                        // top byte and headerBuffer[3] its low byte.
                        if ((checksum & 0xFF) != (headerBuffer[3] & 0xFF) ||
                            (((checksum >> 8) & 0xFF) != (headerBuffer[2] & 0xFF)) ||
                            (((checksum >> 16) & 0xFF) != (headerBuffer[1] & 0xFF)) ||
                            (((checksum >> 24) & 0xFF) != (headerBuffer[0] & 0xFF)))
                        {
                            throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");
                        }

                        bytesRead.success = true;
                    }
                    else
                    {
                        bytesRead.success = false;
                    }
                    break;
                }

            // The reserved method 15 gets a not-supported error, apart from the unknown methods
            // below.
            case 15:
                {
                    throw new NotSupportedException2("CM (Compression method) = 15 is reserved.");
                }

            default:
                throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
        }
        return bytesRead;
    }

    /**
     * With no wrapper there is no header or checksum to check, and success is reported whether or
     * not the inflater has finished.
     */
    private ReadResult decodeRaw(byte[] buffer, int start, int end)
    {
        ReadResult result = new ReadResult();
        result.value = decompressor.inflate(buffer, start, end - start);
        result.success = true;
        return result;
    }
}
