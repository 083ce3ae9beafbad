package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.common.SortedList;
import com.belvovio.metadata.internal.imaging.raster2.system.io.Stream2;

/**
 * Writes PDF indirect objects and the cross reference table.
 */
public class PdfWriter extends PdfNumbers {
    /**
     * Stream positions of the written objects by object number.
     */
    private final SortedList offsets;

    /**
     * Wraps the stream as the output stream for the underlying writer.
     * @param outputStream Output stream.
     */
    public PdfWriter(Stream2 outputStream)
    {
	    super(outputStream);
	    // Object 0 heads the free list, so it is stored with offset 0 and counted in
	    // getObjectCount.
	    offsets = new SortedList();

	    // zero object is always free
	    offsets.put(0, Integer.valueOf(0));
    }

	/**
	 * Gets the objects count.
	 */
	public int getObjectCount() {
        return offsets.size();
    }

    /**
     * Write an indirect object into the stream.
     * Automatically adds information about object position.
     * @param obj PDF object.
     */
    public void beginObject(PdfObject obj) {
        // Records the byte position where the object starts, keyed by object number, for the xref
        // table.
        offsets.put(obj.getObjectNumber(), Integer.valueOf((int) getStream().getPosition()));
        writeLineFormat("{0} 0 obj", com.belvovio.metadata.internal.imaging.raster2.internal.raster.NumberFormatter.format(obj.getObjectNumber()));        
    }

    public void endObject() {
        closeLine();
        writeLine("endobj");
    }
    
    /**
     * Writes cross reference table for objects.
     *
     * @return the stream position of the table.
     */
    public int writeXref() {
        // Returned for the startxref line of the trailer.
        int startxref = (int)getStream().getPosition();

        writeLine("xref");
        writeLineFormat("0 {0}", com.belvovio.metadata.internal.imaging.raster2.internal.raster.NumberFormatter.format(offsets.size()));

        // 0 object is declared as free
        writeLine("0000000000 65535 f");

        // Entries are listed by position in the sorted list, so written object numbers must run
        // from 1 to n with no gaps, or later offsets shift to the wrong numbers.
        for (int i = 1; i < offsets.size(); i++)
            writeLineFormat("{0} 00000 n", com.belvovio.metadata.internal.imaging.raster2.internal.raster.NumberFormatter.formatOffset(
                    com.belvovio.metadata.internal.imaging.raster2.internal.conversion.Conversions.unbox(offsets.getByIndex(i), int.class).intValue()));

        return startxref;
    }    
}
