/*
 * Provides process-wide console text I/O. A static initializer takes the default encoding for both
 * directions and calls initialize, which wraps standard output in two auto-flushing StreamWriters
 * and standard input in a StreamReader. These become outWriter, errorWriter and inReader, and all
 * three are passed to ImageData.register. writeLine sends text through outWriter, which the static
 * initializer has set up before any static method runs. The private Stream2 subclasses adapt
 * System.out and System.in to Stream2 and throw NotSupportedException for operations they do not
 * support.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.textio.TableReader;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.textio.TextReader;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.io.Stream2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.io.StreamReader;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.io.StreamWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class Console {
    /**
     * Set by initialize and shared by both writeLine overloads.
     */
    static TableReader outWriter;
    private static TableReader errorWriter;
    private static TextReader inReader;
    /**
     * Hold the input and output encodings handed to initialize; both come from
     * Encoding.getDefaultEncoding.
     */
    static Encoding inputLock;
    static Encoding outputLock;

    public Console() {
    }

    public static TableReader getErrorWriter() {
        return errorWriter;
    }

    public static Stream2 createStdin() {
        return new StdinStream(System.in);
    }

    public static Stream2 createStdout() {
        return new StdoutStream(System.out);
    }

    public static void writeLine(String txt) {
        outWriter.writeLine(txt);
    }

    /**
     * A null args array, for example from writeLine(fmt, (Object[]) null), writes format as plain
     * text instead of formatting it.
     */
    public static void writeLine(String format, Object... args) {
        if (args == null) {
            outWriter.writeLine(format);
        } else {
            outWriter.writeLine(format, args);
        }
    }

    /**
     * Each writer gets its own StreamWriter over its own StdoutStream, with auto-flush on so every
     * write reaches System.out without an explicit flush. The error writer is also built over
     * createStdout, so its output goes to System.out as well.
     */
    static void initialize(Encoding encodeIn, Encoding encodeOut) {
        StreamWriter ps;
        (ps = new StreamWriter(createStdout(), encodeOut)).setAutoFlush(true);
        outWriter = TableReader.wrap(ps);
        (ps = new StreamWriter(createStdout(), encodeOut)).setAutoFlush(true);
        errorWriter = TableReader.wrap(ps);
        inReader = new StreamReader(createStdin(), encodeIn);
        ImageData.register(outWriter);
        ImageData.register(errorWriter);
        ImageData.register(inReader);
    }

    static {
        inputLock = Encoding.getDefaultEncoding();
        outputLock = Encoding.getDefaultEncoding();
        initialize(inputLock, outputLock);
    }

    /**
     * Write-only, non-seekable stream over a PrintStream; seek and setPosition both throw. Its
     * length is fixed at 0 and its position at 1.
     */
    private static class StdoutStream extends Stream2 {
        private PrintStream printStream;

        private StdoutStream(PrintStream out) {
            this.printStream = out;
        }

        public boolean canRead() {
            return false;
        }

        public boolean canSeek() {
            return false;
        }

        public boolean canWrite() {
            return true;
        }

        public long getLength() {
            return 0L;
        }

        public long getPosition() {
            return 1L;
        }

        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        public void flush() {
            this.printStream.flush();
        }

        /**
         * read and setLength throw NotSupportedException as well, in line with canRead returning
         * false.
         */
        public int read(byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }

        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        public void setLength(long value) {
            throw new NotSupportedException();
        }

        /**
         * Bytes go straight to the wrapped PrintStream; flush forwards to that stream's own flush.
         */
        public void write(byte[] buffer, int offset, int count) {
            this.printStream.write(buffer, offset, count);
        }
    }

    /**
     * Read-only, non-seekable stream over an InputStream. Length and position are fixed at 0, and
     * every operation other than read, the capability queries and those two getters throws
     * NotSupportedException, flush included.
     */
    private static class StdinStream extends Stream2 {
        private InputStream stream;

        private StdinStream(InputStream in) {
            this.stream = in;
        }

        public boolean canRead() {
            return true;
        }

        public boolean canSeek() {
            return false;
        }

        public boolean canWrite() {
            return false;
        }

        public long getLength() {
            return 0L;
        }

        public long getPosition() {
            return 0L;
        }

        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        public void flush() {
            throw new NotSupportedException();
        }

        /**
         * Returns whatever InputStream.read returns, including -1 at end of stream; an IOException
         * is rethrown as an unchecked RuntimeException wrapping it.
         */
        public int read(byte[] buffer, int offset, int count) {
            try {
                return this.stream.read(buffer, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        public void setLength(long value) {
            throw new NotSupportedException();
        }

        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }
    }
}
