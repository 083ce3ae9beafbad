package com.belvovio.metadata.internal.c.a.ms.e.g;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads the text of a stream (System.IO.StreamReader): UTF-8, unless the stream starts with the
 * byte order mark of UTF-8, UTF-16 or UTF-32. Disposing the reader disposes the stream.
 */
public class StreamReader implements R {
    private final p stream;
    private BufferedReader reader;

    public StreamReader(p stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        this.stream = stream;
    }

    private BufferedReader reader() throws IOException {
        if (reader == null) {
            BufferedInputStream in = new BufferedInputStream(stream.toInputStream());
            in.mark(4);
            byte[] head = new byte[4];
            int count = in.readNBytes(head, 0, 4);
            int b0 = count > 0 ? head[0] & 0xFF : -1, b1 = count > 1 ? head[1] & 0xFF : -1;
            int b2 = count > 2 ? head[2] & 0xFF : -1, b3 = count > 3 ? head[3] & 0xFF : -1;
            String charset = "UTF-8";
            int bom = 0;
            if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
                bom = 3;
            } else if (b0 == 0xFF && b1 == 0xFE && b2 == 0 && b3 == 0) {
                charset = "UTF-32LE";
                bom = 4;
            } else if (b0 == 0xFF && b1 == 0xFE) {
                charset = "UTF-16LE";
                bom = 2;
            } else if (b0 == 0xFE && b1 == 0xFF) {
                charset = "UTF-16BE";
                bom = 2;
            } else if (b0 == 0 && b1 == 0 && b2 == 0xFE && b3 == 0xFF) {
                charset = "UTF-32BE";
                bom = 4;
            }
            in.reset();
            in.skipNBytes(bom);
            reader = new BufferedReader(new InputStreamReader(in, Charset.forName(charset)));
        }
        return reader;
    }

    /** The next line without its line break; null at the end of the stream. */
    public String readLine() {
        try {
            return reader().readLine();
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    /** The rest of the text, from the current position to the end. */
    public String readToEnd() {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader().read(buffer, 0, buffer.length)) > 0) {
                sb.append(buffer, 0, count);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    /** The next character without reading it; -1 at the end of the stream. */
    public int peek() {
        try {
            BufferedReader r = reader();
            r.mark(1);
            int c = r.read();
            r.reset();
            return c;
        } catch (IOException e) {
            throw new SystemIOException(e.getMessage(), e);
        }
    }

    public boolean getEndOfStream() {
        return peek() < 0;
    }

    public void dispose() {
        stream.dispose();
    }
}
