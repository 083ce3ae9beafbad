/*
 * Adds object bookkeeping to the syntax writer. writeObject records each object's byte offset
 * under its id and opens the object. endObject closes the object. writeXrefTable emits the cross
 * reference table from the recorded offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.common.IntKeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.LocaleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Manages cross reference table
 */
public class PdfObjectWriter extends PdfSyntaxWriter
{
	private final IntKeyedMap objectOffsets = new IntKeyedMap(); 

    public PdfObjectWriter(Stream stream)
	{
		super(stream);
        // Entry 0 stands for the free head entry, so the count is one more than the number of
        // objects written.
        objectOffsets.put(0, 0);
	}

    public int getObjectCount()
    {
        return objectOffsets.getCount();
    }

    public void writeObject(PdfObjectBase target)
	{
        // The offset is the stream position before the header line, so this call must come before
        // any of the object's content; the generation is always 0.
        objectOffsets.put(target.getObjectId(), (int)getStream().getPosition());
        writeFormatLine("{0} 0 obj", LocaleFormatter.formatIntInvariant(target.getObjectId()));
	}

    public void endObject()
	{
        writeNewLine();
        writeLine("endobj");
	}

    public int writeXrefTable()
    {
        int startXref = (int)getStream().getPosition();
        writeLine("xref");
        writeFormatLine("0 {0}", LocaleFormatter.formatIntInvariant(objectOffsets.getCount()));
        // Zero object entry
        writeLine("0000000000 65535 f");
        // Ids are read as 1 to count-1, so they must be consecutive. For example, objects 1 to 3
        // give "0 4", the free line and three in-use lines.
        for (int i = 1; i < objectOffsets.getCount(); i++)
        {
            writeFormatLine("{0} 00000 n", LocaleFormatter.formatIntPadded10(ValueConverter.unboxValue(objectOffsets.get(i), int.class).intValue()));
        }
        return startXref;
    }
}
