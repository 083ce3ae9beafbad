/*
 * Turns whole byte arrays into compressed or decompressed arrays, keeping no state between calls.
 * Brotli input is decoded with the org.brotli decoder into an in-memory buffer. compress and
 * decompress push the bytes through CompressionStream over MemoryStream2 buffers, and
 * compressWithLevel hands the work to Compressor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.compression.Compressor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.CompressionStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.brotli.dec.BrotliInputStream;

class CompressionUtils {

    public static byte[] decompressBrotli(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        BrotliInputStream brotliInputStream = null;
        try {
            brotliInputStream = new BrotliInputStream(inputStream);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try{
                byte[] buffer = new byte[4096];

                int bytesRead = 0;

                // Reads 4096-byte chunks until read returns -1 at the end of the data, appending
                // each chunk as it is read.
                while ((bytesRead = brotliInputStream.read(buffer, 0, buffer.length)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                byte[] decompressedData = outputStream.toByteArray();
                return decompressedData;
            }
            catch(IOException iex){
                // A failure while reading gives null instead of an exception, as does a failure
                // opening the decoder, so callers must check for null.
                return null;
            }
            finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        } catch(IOException ioex) {
            return null;
        } finally {
            if (brotliInputStream != null) {
                try {
                    brotliInputStream.close();
                } catch (IOException e) {
                }
            }
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    public static byte[] compressWithLevel(byte[] data, int levelCompression) {
        return Compressor.compress(data, levelCompression);
    }

    public static byte[] compress(byte[] data) {
        MemoryStream2 ms = new MemoryStream2();
        try {
            // mode 0 compresses, 9 is the compression level
            Stream def = new CompressionStream(ms, 0, 9);
            try {
                def.write(data, 0, data.length);
            } finally {
                if (def != null) {
                    def.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }

        // toArray is called on a disposed stream, so this depends on MemoryStream2 keeping its
        // bytes readable after dispose.
        return ms.toArray();
    }

    public static byte[] decompress(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            MemoryStream2 outputStream = new MemoryStream2();
            try {
                // mode 1 decompresses
                new CompressionStream(ms, 1).copyTo(outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.dispose();
                }
            }

            // As in compress, the result is read after outputStream has been disposed.
            return outputStream.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }
}
