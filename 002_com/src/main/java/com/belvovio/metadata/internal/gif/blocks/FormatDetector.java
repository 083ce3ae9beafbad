/*
 * Picks the block reader for a GIF block by wrapping the byte stream in a StreamSource and asking
 * each registered reader whether it matches. The first match is returned, or null if no reader
 * matches, and the wrapper is disposed before returning.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.imaging.shared.runtime.internal.extensions.ApplicationExtensionReader;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.extensions.CommentExtensionReader;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.extensions.GraphicControlExtensionReader;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.extensions.PlainTextExtensionReader;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.extensions.UnknownExtensionReader;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.StreamSource;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

public class FormatDetector
{
	// Readers are probed as a reversed list
	private final static List2<BlockReader> decoders = new List2<BlockReader>();
		
	/**
	 * Registration order sets probe order: detectFormat walks from the end, so
	 * PlainTextExtensionReader is tried first and GraphicControlExtensionReader last.
	 */
	static 
	{
		decoders.addItem(new GraphicControlExtensionReader());
		decoders.addItem(new ApplicationExtensionReader());	
		decoders.addItem(new CommentExtensionReader());
		decoders.addItem(new UnknownExtensionReader());	
		decoders.addItem(new PlainTextExtensionReader());			
	}
	
	public static BlockReader detectFormat(ByteStream byteStream)
	{     
		BlockReader result = null;
		StreamSource stream = new StreamSource(byteStream);
		try
		{

			for (int i = decoders.size() - 1; i >= 0; i--)
			{
				BlockReader reader = decoders.get_Item(i);
				// Rewinds before every probe so each matches call starts at the same point,
				// however much the previous reader consumed.
				stream.reset();
				if (reader.matches(stream))
				{
					result = reader;
					break;
				}
			}
			// Leaves the stream rewound after probing.
			stream.reset();
			return result;
		}
		finally
		{
			if	(stream != null) stream.dispose();
		}
	}
}
