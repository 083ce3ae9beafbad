/*
 * Routes console text through the runtime's writer and reader types rather than using
 * java.lang.System directly. Loading the class runs initialize. It wraps System.out in two
 * separate output streams, each behind its own auto-flushing, synchronized text writer, and wraps
 * System.in in a stream reader. All three are passed to PortionFormat.register, and writeLine
 * calls go to the first writer. The two inner stream classes adapt the JDK streams to the
 * runtime's byte-stream contract: each supports only the direction it serves and throws
 * ImageException for everything else.
 */
package com.belvovio.metadata.internal.array;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ConsoleIO {
    /**
     * Both encodings come from Encoding.getDefault and are assigned before the static block below
     * runs, since Java runs static initializers in textual order, so initialize receives them
     * already set.
     */
    static com.belvovio.metadata.internal.common.platform.runtime.internal.ms.System.Text.Encoding defaultEncoding = com.belvovio.metadata.internal.common.platform.runtime.internal.ms.System.Text.Encoding.getDefault();
    static com.belvovio.metadata.internal.common.platform.runtime.internal.ms.System.Text.Encoding consoleEncoding = com.belvovio.metadata.internal.common.platform.runtime.internal.ms.System.Text.Encoding.getDefault();

    /**
     * Assigned only by initialize during class initialization, so by the time writeLine runs the
     * writer has been built, unless initialize threw.
     */
    static com.belvovio.metadata.internal.common.platform.runtime.internal.io.TextWriter stdoutWriter;
    private static com.belvovio.metadata.internal.common.platform.runtime.internal.io.TextWriter secondaryStdoutWriter;
    private static com.belvovio.metadata.internal.common.platform.runtime.internal.io.TextReader stdinReader;

    /**
     * Each call builds a new wrapper over System.in, so no wrapper instance is shared between
     * callers.
     */
    public static com.belvovio.metadata.internal.common.platform.runtime.internal.io.ByteArrayStream stdinStream() {
        return new StdInStream(System.in);
    }

    public static com.belvovio.metadata.internal.common.platform.runtime.internal.io.ByteArrayStream stdoutStream() {
        return new StdOutStream(System.out);
    }

    static {
        initialize(defaultEncoding, consoleEncoding);
    }

    public static void writeLine(String s) {
        stdoutWriter.writeLine(s);
    }

    /**
     * A null args array writes format unchanged, while any non-null array, even an empty one, goes
     * through writeLineFormatted. A call with only a string binds to the one-argument overload
     * above, so the null branch is reached only by passing null explicitly, as in writeLine("x",
     * (Object[]) null).
     */
    public static void writeLine(String format, Object... args) {
        if (args == null)
            stdoutWriter.writeLine(format);
        else
            stdoutWriter.writeLineFormatted(format, args);
    }

    /**
     * Each writer is a StreamWriter over its own fresh System.out wrapper using consoleEncoding,
     * with auto-flush enabled, then wrapped by synchronizedWriter. The two writers therefore hold
     * separate state but reach the same System.out. Input, by contrast, is decoded with
     * defaultEncoding.
     */
    static void initialize(com.belvovio.metadata.internal.common.platform.runtime.internal.ms.System.Text.Encoding defaultEncoding, com.belvovio.metadata.internal.common.platform.runtime.internal.ms.System.Text.Encoding consoleEncoding) {
        com.belvovio.metadata.internal.common.platform.runtime.internal.io.StreamWriter stdoutOptions = new com.belvovio.metadata.internal.common.platform.runtime.internal.io.StreamWriter(ConsoleIO.stdoutStream(), consoleEncoding);
        stdoutOptions.setAutoFlush(true);
        stdoutWriter = com.belvovio.metadata.internal.common.platform.runtime.internal.io.TextWriter.synchronizedWriter(stdoutOptions);

        com.belvovio.metadata.internal.common.platform.runtime.internal.io.StreamWriter secondaryOptions = new com.belvovio.metadata.internal.common.platform.runtime.internal.io.StreamWriter(ConsoleIO.stdoutStream(), consoleEncoding);
        secondaryOptions.setAutoFlush(true);
        secondaryStdoutWriter = com.belvovio.metadata.internal.common.platform.runtime.internal.io.TextWriter.synchronizedWriter(secondaryOptions);
        stdinReader = new com.belvovio.metadata.internal.common.platform.runtime.internal.io.StreamReader(ConsoleIO.stdinStream(), defaultEncoding);
        PortionFormat.register(stdoutWriter);
        PortionFormat.register(secondaryStdoutWriter);
        PortionFormat.register(stdinReader);
    }

    /**
     * Read-only adapter: canRead is true while canWrite and canFlush are false, matching the
     * operations that throw below.
     */
    private static class StdInStream extends com.belvovio.metadata.internal.common.platform.runtime.internal.io.ByteArrayStream {
        private InputStream input;

        private StdInStream(InputStream input) {
            this.input = input;
        }

        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public boolean canWrite() {
            return false;
        }

        @Override
        public boolean canFlush() {
            return false;
        }

        @Override
        public long getLength() {
            // Length and position stay fixed at zero however much has been read.
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long position) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public void flush() {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public int read(byte[] bytes, int offset, int count) {
            try {
                // Returns whatever InputStream.read returns, including -1 at end of stream; an
                // IOException is rethrown wrapped in an unchecked RuntimeException.
                return input.read(bytes, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public long seek(long filePos, int relativeTo) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public void setLength(long size) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public void write(byte[] bytes, int offset, int count) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }
    }

    /**
     * Write-only adapter whose flush and write pass straight to the wrapped PrintStream.
     */
    private static class StdOutStream extends com.belvovio.metadata.internal.common.platform.runtime.internal.io.ByteArrayStream {
        private PrintStream printStream;

        private StdOutStream(PrintStream printStream) {
            this.printStream = printStream;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public boolean canFlush() {
            return true;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            // Position is a fixed 1 and length a fixed 0, whatever has been written.
            return 1;
        }

        @Override
        public void setPosition(long position) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public void flush() {
            printStream.flush();
        }

        @Override
        public int read(byte[] bytes, int offset, int count) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public long seek(long filePos, int relativeTo) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public void setLength(long size) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ImageException();
        }

        @Override
        public void write(byte[] bytes, int offset, int count) {
            // PrintStream.write does not throw IOException but records errors internally, so write
            // failures do not surface here.
            printStream.write(bytes, offset, count);
        }
    }
}
