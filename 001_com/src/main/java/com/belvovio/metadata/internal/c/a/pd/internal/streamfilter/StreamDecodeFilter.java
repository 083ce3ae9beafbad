/*
 * Decodes a stream by reading it through an initialized ScanStream wrapped in a BufferedStream and
 * copying the result to the output in 4096-byte chunks. getDecodeStream builds that pipeline, and
 * decode drains and disposes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streamfilter;

import com.belvovio.metadata.internal.c.a.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class StreamDecodeFilter implements DecodeFilter
{
	private final static int bufferSize = 4096;

	private static boolean enabled = true;
	public static void setEnabled(boolean value)
	{
		enabled = value;
	}

	@Override
	public int getFilterType()
	{
		return 9;
	}

	@Override
	public void decode(Stream inputStream, Stream outputStream, final int paramIndex, Object... obj)
	{
		inputStream.seek(0, 0);
		// The output is rewound so decoded bytes are written from its start.
		outputStream.seek(0, 0);
		Stream s = getDecodeStream(inputStream, paramIndex, obj);
		try
		{
			byte[] returnBuffer = new byte[bufferSize];

			int lreaded = 0;
			// The loop stops when a read returns zero or less.
			while ((lreaded = s.read(returnBuffer, 0, ManagedArray.wrap(returnBuffer).getLength())) > 0)
			{
				outputStream.write(returnBuffer, 0, lreaded);
			}
		}
		finally
		{
			if (s != null)
			{
				s.dispose();
			}
		}
	}

	@Override
	public Stream getDecodeStream(Stream inputStream, int paramIndex, Object... obj)
	{
		inputStream.seek(0, 0);

		com.belvovio.metadata.internal.c.a.pd.internal.scan.ScanStream filterstream = new com.belvovio.metadata.internal.c.a.pd.internal.scan.ScanStream(inputStream);
		// initialize is called before the scan stream is wrapped and handed out.
		filterstream.initialize();
		return new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BufferedStream(filterstream, bufferSize);
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}


}
