/*
 * Inflates zlib-compressed byte arrays in two ways. inflate streams the data in 4096-byte chunks
 * through ZlibInputStream and returns null on an I/O error. unpack reads a ZlibStream in one call
 * into a buffer sized from the stream's reported length. WoffTableReader.decompress uses unpack.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.shared.api.core.internal.compression.ZlibStream;
import com.belvovio.metadata.internal.shared.api.core.internal.zlib.ZlibInputStream;
import com.belvovio.metadata.internal.shared.api.core.system.io.MemoryStream2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ZlibUtils {
    public static byte[] inflate(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ZlibInputStream inf = null;
        try {
            inf = new ZlibInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int l;
            try {
                // Reading continues until read returns zero or a negative count, and each chunk is
                // appended in order.
                while ((l = inf.read(buf, 0, buf.length)) > 0) {
                    out.write(buf, 0, l);
                }

                return out.toByteArray();
            } catch (IOException ex) {
                // A read failure returns null instead of partial output, and errors on close are
                // ignored.
                return null;
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (inf != null) {
                    inf.close();
                }
            } catch (IOException ignored) {
            }

            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static byte[] unpack(byte[] data) {
        MemoryStream2 in = new MemoryStream2(data);
        try {
            MemoryStream2 out = new MemoryStream2();
            try {
                ZlibStream zlib = new ZlibStream(in, 1);
                // The buffer size comes from zlib.getLength() and is filled by a single read call,
                // so the result is exactly that many bytes.
                byte[] buf = new byte[(int) zlib.getLength()];

                zlib.read(buf, 0, buf.length);
                out.write(buf, 0, buf.length);
                return out.toArray();
            } finally {
                out.dispose();
            }
        } finally {
            in.dispose();
        }
    }
}
