/*
 * Holds a fixed, ordered list of PNG chunk parsers; findParser returns the first one whose matches
 * accepts the chunk, or null if none does.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.BigEndianStream;

public class ChunkParserRegistry
{
	/**
	 * Filled once in the static block; findParser tries the entries in this order.
	 */
	private static final ObjectList<PngChunkParser> parsers = new ObjectList<PngChunkParser>();
	static
	{
		parsers.addItem(new ImageHeaderChunkParser());
		parsers.addItem(new PaletteChunkParser());
		parsers.addItem(new ImageDataChunkParser());
		parsers.addItem(new ImageEndChunkParser());
		parsers.addItem(new TransparencyChunkParser());
		parsers.addItem(new GammaChunkParser());
		parsers.addItem(new StandardRgbChunkParser());
		parsers.addItem(new ChromaticitiesChunkParser());
		parsers.addItem(new IccProfileChunkParser());
		parsers.addItem(new BackgroundColorChunkParser());
		parsers.addItem(new InternationalTextChunkParser());
		parsers.addItem(new TextChunkParser());
		parsers.addItem(new CompressedTextChunkParser());
		parsers.addItem(new PhysicalDimensionsChunkParser());
	}

	public static PngChunkParser findParser(BigEndianStream chunkStream)
	{
		// Probe the parsers on a separate stream over the same data source
		BigEndianStream localChunkStream = new BigEndianStream(chunkStream.getDataSource());
		try
		{
			PngChunkParser parser = null;
			int i = 0;
			for (int iterationLimit = parsers.size(); i < iterationLimit; i++)
			{
				// matches seeks and reads eight bytes, so each candidate has to start again from
				// the same position.
				localChunkStream.rewind();

				PngChunkParser candidate = parsers.get_Item(i);
				if (candidate.matches(localChunkStream))
				{
					parser = candidate;
					break;
				}
			}

			// The local stream is rewound here and then disposed in finally, whatever the outcome.
			localChunkStream.rewind();
			return parser;
		}
		finally
		{
			if (localChunkStream != null)
			{
				localChunkStream.dispose();
			}
		}
	}
}
