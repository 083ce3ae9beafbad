/*
 * Supplies two auto-flushing PrintStreams whose bytes are handed as strings to
 * ConsoleBridge.print. Each stream stacks a FilteredOutputStream, which buffers bytes until a full
 * newline sequence arrives, over a ConsoleOutputStream that forwards to the bridge. When the
 * bridge is enabled at class load, a shutdown hook closes both streams, which delivers any
 * buffered text that has no newline.
 */
package com.belvovio.metadata.internal.common.dotnet.runtime.internal.util;

import com.belvovio.metadata.internal.c.a.e.internal.convert.NewLine;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.console.ConsoleBridge;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleStreams
{
	public final static PrintStream outStream = new PrintStream(new FilteredOutputStream(new ConsoleOutputStream()), true);
	public final static PrintStream errStream = new PrintStream(new FilteredOutputStream(new ConsoleOutputStream()), true);

	static
	{
		// If the hook cannot be registered, for example because shutdown has already begun, the
		// exception is swallowed so class loading still succeeds.
		if (ConsoleBridge.isEnabled())
			try
			{
				// Release the console streams on exit
				Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						outStream.close();
						errStream.close();
					}
				},"hook"));
			}
			catch (Exception ex)
			{

			}
	}

	/**
	 * Flushes at each newline sequence instead of writing its last character
	 */
	private static class FilteredOutputStream extends BufferedOutputStream
	{
		/**
		 * matchIndex is the index of the last matched character of the newline sequence, or -1.
		 * For a two-character sequence the first character is written through, and only the second
		 * triggers the flush.
		 */
		private char[] pattern = NewLine.value.toCharArray();
		private int lastIndex = pattern.length - 1;
		private int matchIndex = -1;
		private boolean flushPending = false;

		public FilteredOutputStream(OutputStream out)
		{
			super(out);
		}

		@Override
		public synchronized void write(int b) throws IOException
		{
			advanceMatch(b);
			if (matchIndex == lastIndex)
			{
				// filter out
				matchIndex = -1;
				flushPending = true;
				flush();
			}
			else
			{
				super.write(b);
			}
		}

		private void advanceMatch(int b)
		{
			// A mismatching byte resets the match to -1 without being tested as the start of a new
			// match.
			if (b == pattern[matchIndex + 1])
			{
				matchIndex++;
				return;
			}
			matchIndex = -1;
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException
		{
			while (--len >= 0)
				write(b[off++]);
		}

		/**
		 * PrintStream's autoflush calls arrive here but do nothing until a newline has set
		 * flushPending, so text reaches the bridge a line at a time.
		 */
		@Override
		public synchronized void flush() throws IOException
		{
			if (flushPending)
			{
				flushPending = false;
				super.flush();
			}
		}

		@Override
		public void close() throws IOException
		{
			// Setting the flag makes the flush inside close deliver a final line that had no
			// newline.
			flushPending = true;
			super.close();
		}
	}

	/**
	 * This class is used to pass console stream data to bridge
	 */
	private static class ConsoleOutputStream extends OutputStream
	{
		@Override
		public synchronized void write(int b) throws IOException
		{
			ConsoleBridge.print(String.valueOf(b));
		}

		@Override
		public void write(byte[] b) throws IOException
		{
			ConsoleBridge.print(new String(b));
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException
		{
			ConsoleBridge.print(new String(b, off, len));
		}
	}
}
