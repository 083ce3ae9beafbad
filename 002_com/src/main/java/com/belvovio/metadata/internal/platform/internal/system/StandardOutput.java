package com.belvovio.metadata.internal.platform.internal.system;

import com.belvovio.metadata.internal.platform.internal.console.ConsoleWriter;
import com.belvovio.metadata.internal.platform.ms.System.SystemProperties;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Console-backed replacements for System.out and System.err.
 */
public final class StandardOutput
{

    /**
     * Auto-flushing {@link PrintStream} writing through {@link ConsoleWriter}.
     */
    public static final PrintStream stdout;

/**
     * Auto-flushing {@link PrintStream} writing through {@link ConsoleWriter}.
     */
    public static final PrintStream stderr;


    static
    {
        // Autoflush calls flush(), but MarkerFlushStream only passes a flush on after a line
        // separator is seen or on close.
        stdout = new PrintStream( new MarkerFlushStream( new ConsoleOutputStream() ), true );
        stderr = new PrintStream( new MarkerFlushStream( new ConsoleOutputStream() ), true );

        // register a hook to close the streams when the JVM exits
        if (ConsoleWriter.isShutdownHookEnabled())
        {
            try
            {
                // Closing at exit pushes out any buffered text that has no trailing line
                // separator.
                Runtime.getRuntime().addShutdownHook( new Thread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            stdout.close();
                            stderr.close();
                        }
                    }, "hook") );
            }
            catch ( final Exception ex )
            {
                // the hook is optional; failures are ignored
            }
        }
    }

//<editor-fold defaultstate="collapsed" desc="MarkerFlushStream">
    private static class MarkerFlushStream extends BufferedOutputStream
    {
//<editor-fold defaultstate="collapsed" desc="flush on Marker word">
        // an output word, on which the stream will automatically
        // perform a 'flush'.
        private char[] marker;
        // index of the marker's last char
        private int markerLastIndex;

        // index of the last matched marker char, -1 when nothing matched
        private int matchedLength;
        // set when the next flush() should reach the underlying stream
        private boolean flushPending;

        private void advanceMatch( final int chr )
        {
            // advance over the marker if the char matches, else reset found chars
            matchedLength = ( chr == marker[ matchedLength + 1 ]
                                ? ++matchedLength : -1 );

        }


        public MarkerFlushStream ( final OutputStream out )
        {
            super( out );
            // The marker is the platform line separator from SystemProperties.newLine.
            marker = SystemProperties.newLine.toCharArray();
            markerLastIndex = marker.length - 1;

            matchedLength = -1;
            flushPending = false;
        }


        @Override
        public synchronized void write ( final int b ) throws IOException
        {
            advanceMatch( b );

            // check if marker complete
            if ( matchedLength == markerLastIndex )
            {
                // reset matched counter for further advances
                matchedLength = -1;

                // Without this flag, flush() below would do nothing.
                flushPending = true;
                flush();
            }
            else
            {
                super.write( b );
            }
        }


        @Override
        public synchronized void write ( final byte[] arr, int start,
                                         int stop )
            throws IOException
        {
            // stop is the byte count. Each byte goes through write(int) so a marker split across
            // calls is still detected.
            while ( --stop >= 0 )
            {
                write( arr[ start++ ] );
            }
        }


        @Override
        public synchronized void flush() throws IOException
        {
            if ( flushPending )
            {
                flushPending = false;
                super.flush();
            }
        }


        @Override
        public void close() throws IOException
        {
            // forces the next flush() to perform
            flushPending = true;
            // BufferedOutputStream.close flushes first, and the pending flag makes that flush
            // reach the console.
            super.close();
        }
//</editor-fold>
    }
//</editor-fold>


//<editor-fold defaultstate="collapsed" desc="ConsoleOutputStream">
    private static class ConsoleOutputStream extends OutputStream
    {

        @Override
        public synchronized void write ( final int b ) throws IOException
        {
            ConsoleWriter.write( String.valueOf( b ) );
        }


        @Override
        public void write ( final byte[] b ) throws IOException
        {
            // Decodes with the platform default charset.
            ConsoleWriter.write( new String( b ) );
        }


        @Override
        public synchronized void write ( final byte[] b, final int off,
                                         final int len )
            throws IOException
        {
            ConsoleWriter.write( new String( b, off, len ) );
        }
    }
//</editor-fold>

}
