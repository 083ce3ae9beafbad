/*
 * Finds the parser for the next GIF block in a stream. It asks each registered BlockParser whether
 * it can parse the bytes, reading them through a BitStreamWriter wrapped around the stream. The
 * registry is a static list, filled once in the static initializer. The wrapper is reset before
 * each probe and once more after the search.
 */
package com.belvovio.metadata.internal.c.a.b.internal.gif2;

import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStreamWriter;
import com.belvovio.metadata.internal.c.a.b.internal.lists.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.blocks.ExtensionBlockParser;
import com.belvovio.metadata.internal.c.a.b.internal.blocks.GraphicControlBlockParser;
import com.belvovio.metadata.internal.c.a.b.internal.blocks.HeaderBlockParser;
import com.belvovio.metadata.internal.c.a.b.internal.blocks.ImageBlockParser;
import com.belvovio.metadata.internal.c.a.b.internal.blocks.TrailerBlockParser;

public class GifBlockParser
{
	/**
	 * Shared by all callers and never changed after the static initializer, so lookups read a
	 * fixed list.
	 */
	private static final PointList<BlockParser> blockParsers;

	public static BlockParser findBlockParser(ByteArrayStream byteArrayStream)
	{
		BlockParser result = null;

		BitStreamWriter reader = new BitStreamWriter(byteArrayStream);

		try
		{
			// Parsers are tried from the last registered to the first
			for (int index = blockParsers.size() - 1; index >= 0; index--)
			{
				BlockParser parser = blockParsers.getItem(index);
				// Reset before every probe because an earlier canParse may have read from the
				// reader, and the next parser would otherwise start from a shifted position.
				reader.reset();
				if (parser.canParse(reader))
				{
					result = parser;
					// The first match wins and null is returned when no parser accepts the data.
					break;
				}
			}

			reader.reset();
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}

		return result;
	}

	static
	{
		// Registration order matters because the search runs backwards, so
		// GraphicControlBlockParser is asked first and HeaderBlockParser last.
		blockParsers = new PointList<BlockParser>();

		blockParsers.addItem(new HeaderBlockParser());
		blockParsers.addItem(new ExtensionBlockParser());
		blockParsers.addItem(new TrailerBlockParser());
		blockParsers.addItem(new ImageBlockParser());
		blockParsers.addItem(new GraphicControlBlockParser());
	}
}
