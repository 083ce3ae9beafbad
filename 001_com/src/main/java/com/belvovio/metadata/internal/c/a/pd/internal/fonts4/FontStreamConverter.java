/*
 * Copies the first font of one stream into another: readFirstFont parses the input into
 * ItemDictionary values and keeps the first, and convertFont passes it with the caller's tables to
 * a FontWriter, whose built font is written to the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts4;

import com.belvovio.metadata.internal.c.a.pd.internal.fontwriter.FontTableInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fontwriter.FontWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

/**
 Reads the first font of a stream and writes it to another stream.
 */
public class FontStreamConverter
{
	public static void convertFont(Stream input, Stream output, boolean headerOnly, FontTableInfo[] tables)
	{
		ItemDictionary resultDict = readFirstFont(input);

		FontWriter writer = new FontWriter(headerOnly);
		writer.buildFont(resultDict, tables).writeTo(new StreamWriter2(output));
	}

	public static ItemDictionary readFirstFont(Stream input)
	{
		DxfHeaderKey reader = DxfHeaderKey.create();
		reader.setEnabled(false);

		ItemDictionary[] dicts = reader.readFonts(new StreamReader2(input));
		// Any fonts after the first are dropped; an empty result array makes this throw
		// ArrayIndexOutOfBoundsException.
		return dicts[0];
	}
}
