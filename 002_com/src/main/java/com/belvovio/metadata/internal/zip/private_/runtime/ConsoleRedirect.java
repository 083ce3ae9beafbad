/*
 * Supplies two PrintStreams, out and err, whose text goes to the internal log instead of a
 * console. Each byte passes through MarkerFilterStream, which buffers it and releases the buffer
 * to ConsoleSink once a full line separator has been seen. ConsoleSink turns each block it
 * receives into a String and hands it to Log.write. When logging is enabled, a shutdown hook
 * closes both streams so buffered text is written out.
 */
package com.belvovio.metadata.internal.zip.private_.runtime;

import com.belvovio.metadata.internal.zip.private_.array.Environment;
import com.belvovio.metadata.internal.zip.private_.logging.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Print streams whose output is forwarded to the internal log.
 */
public final class ConsoleRedirect {
    public static final PrintStream out;
    public static final PrintStream err;

    static {
        // Autoflush is on, but MarkerFilterStream.flush ignores requests until a separator has
        // been matched. So println and similar calls do not force out partial output.
        out = new PrintStream(new MarkerFilterStream(new ConsoleSink()), true);
        err = new PrintStream(new MarkerFilterStream(new ConsoleSink()), true);

        if (Log.isEnabled()) {
            // Register shutdown hook to close print streams on application exit
            // in order to flush them.
            try {
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ConsoleRedirect.out.close();
                        ConsoleRedirect.err.close();
                    }
                }, "hook"));
            } catch (Exception e) {
                // failure to register the hook is ignored
            }
        }
    }


    /**
     * Buffers output and flushes it whenever the line separator has been written;
     * the last character of the separator is not written.
     */
    private static class MarkerFilterStream extends BufferedOutputStream {
        /**
         * Holds the characters of Environment.NEW_LINE. matchCount is the index of the last marker
         * character matched so far, or -1 when none has been matched.
         */
        private char[] marker;
        private int  lastIndex;
        private int  matchCount;
        private boolean pendingFlush;

        public MarkerFilterStream(OutputStream out) {
            super(out);

            this.marker = Environment.NEW_LINE.toCharArray();
            this.lastIndex = marker.length - 1;
            this.matchCount = -1;
            this.pendingFlush = false;
        }

        @Override
        public synchronized void write(int arg) throws IOException {
            matchNext(arg);

            // With a two-character separator such as CR LF, lastIndex is 1. CR raises matchCount
            // to 0 and is buffered. LF then raises it to 1, triggers the flush and is itself not
            // written.
            if (matchCount == lastIndex) {
                matchCount = -1;
                pendingFlush = true;
                flush();
            } else {
                super.write(arg);
            }
        }

        private void matchNext(int arg) {
            // Any byte that does not continue the marker resets the count to -1.
            this.matchCount = arg == marker[matchCount+1] ? matchCount+1 : -1;
        }

        @Override
        public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
            // Each byte goes through write(int) so the marker scan sees every byte in order.
            while (--length >= 0) {
                this.write(buffer[offset++]);
            }
        }

        @Override
        public synchronized void flush() throws IOException {
            // Only a matched separator or close sets pendingFlush, so other flush calls, including
            // PrintStream's autoflush, leave the buffer as it is. BufferedOutputStream can still
            // write out a full buffer on its own.
            if (pendingFlush) {
                pendingFlush = false;
                super.flush();
            }
        }

        @Override
        public void close() throws IOException {
            // Setting the flag first lets the flush inside BufferedOutputStream.close push out the
            // remaining bytes.
            pendingFlush = true;
            super.close();
        }

    }


    private static class ConsoleSink extends OutputStream {

        @Override
        public synchronized void write(int b) throws IOException {
            Log.write(String.valueOf(b));
        }

        @Override
        public void write(byte[] bytes) throws IOException {
            Log.write(new String(bytes));
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException {
            // Each block is turned into text with the platform default charset.
            Log.write(new String(b, off, len));
        }

    }
}
