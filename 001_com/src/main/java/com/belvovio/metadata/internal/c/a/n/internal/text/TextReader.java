/*
 * Base character reader whose default read and peek report end of input with -1, so it yields
 * characters only when a subclass overrides them; the bulk, line and to-end methods are built on
 * read and peek.
 */
package com.belvovio.metadata.internal.c.a.n.internal.text;

import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.compat.port.net.internal.encoding2.TextBuilder;

public abstract class TextReader implements Disposable {
    /**
     * Reader with no input: readLine gives null, readToEnd gives the empty string, and the
     * inherited read and peek give -1.
     */
    public static TextReader nullReader = new NullTextReader();

    protected TextReader() {
    }

    public void close() {
        close(true);
    }

    @Override
    public void dispose() {
        close(true);
    }

    protected void close(boolean disposing) {
        if (disposing) {
            GcHelper.suppressFinalize(this);
        }
    }

    public int peek() {
        return -1;
    }

    public int read() {
        return -1;
    }

    /**
     * Stops at the first -1 and returns how many chars were stored. There are no bounds checks, so
     * index+count must fit in buffer.
     */
    public int read(char[] buffer, int index, int count) {
        int n;
        for (n = 0; n < count; n++) {
            int ch = read();
            if (ch == -1) {
                return n;
            }
            buffer[index + n] = (char) ch;
        }
        return n;
    }

    /**
     * Keeps calling read until count chars are stored or a call returns 0, moving index forward
     * each time.
     */
    public int readBlock(char[] buffer, int index, int count) {
        int n = 0;
        int charsRead = 0;
        do {
            charsRead = read(buffer, index, count);
            index += charsRead;
            n += charsRead;
            count -= charsRead;
        } while (charsRead != 0 && count > 0);
        return n;
    }

    /**
     * Ends a line at \n, \r or \r\n, using peek to consume the \n after \r. Returns null only when
     * input is already exhausted. For "a\r\nb", successive calls give "a", "b", then null, and a
     * blank line gives "".
     */
    public String readLine() {
        TextBuilder sb = new TextBuilder();
        int ch;
        while ((ch = read()) != -1) {
            if (ch == 0xA) {
                break;
            }
            if (ch == 0xD) {
                if (peek() == 0xA) {
                    read();
                }
                break;
            }
            sb.append((char) ch);
        }
        if (ch == -1 && sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    public String readToEnd() {
        TextBuilder sb = new TextBuilder();
        int ch;
        while ((ch = read()) != -1) {
            sb.append((char) ch);
        }
        return sb.toString();
    }

    static final class NullTextReader extends TextReader {

        @Override
        public String readLine() {
            return null;
        }

        @Override
        public String readToEnd() {
            return StringUtils.EMPTY;
        }
    }
}
