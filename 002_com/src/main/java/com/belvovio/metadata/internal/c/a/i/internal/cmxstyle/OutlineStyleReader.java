package com.belvovio.metadata.internal.c.a.i.internal.cmxstyle;

import com.belvovio.metadata.internal.embedded.graphics.core.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.embedded.graphics.core.fileformats.cmx.objectmodel.styles.DrawingStyle;
import com.belvovio.metadata.internal.embedded.graphics.core.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.embedded.graphics.core.fileformats.cmx.objectmodel.styles.StyleState;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.embedded.graphics.core.internal.cmxrecord.RecordHandler;
import com.belvovio.metadata.internal.embedded.graphics.core.system.collections.Generic.ObjectList;

/**
 * Reads an outline (pen) style into a StyleState and writes the state to the output under the pen
 * index given at construction.
 */
public class OutlineStyleReader implements RecordHandler {
    private final int penIndex;

    public OutlineStyleReader(int penIndex) {
        this.penIndex = penIndex;
    }

    public final void applyOutline(ReadContext context, StyleState style)
    {
        readOutline(context, style);
    }

    /**
     * Only a flagged sub-record whose flag byte is 1 is parsed; any other flag leaves the state
     * unchanged, and the caller seeks past the record either way.
     */
    public final void applyOutlineIfFlag(ReadContext context, StyleState style, byte flag, int recordSize)
    {
        if (flag == 1)
        {
            readOutlineScaled(context, style);
        }
    }

    /**
     * Runs after the body or sub-records are read, so the state is written only once it is
     * complete.
     */
    public final void applyOutlineIndex(ReadContext context, StyleState style, int recordLength)
    {
        style.setIndex(this.penIndex);
        context.getOutput().write(style);
    }

    /**
     * Field order is fixed: image list index, two int offsets, three matrix words, flags, one
     * skipped byte, two style indices, one ignored word. Reordering any read shifts every later
     * field.
     */
    private static void readOutline(ReadContext context, StyleState style)
    {
        // Index into the image lists of the object table.
        int count = context.getReader().readWord();

        int x = context.getReader().readInt();
        int y = context.getReader().readInt();

        // Words are masked as unsigned before scaling, so 0xFFFF gives 655.35 rather than a
        // negative value; 150 gives 1.5.
        float matrixA = (context.getReader().readWord() & 0xFFFF) / 100.0f;
        float matrixB = (context.getReader().readWord() & 0xFFFF) / 100.0f;
        float matrixC = (context.getReader().readWord() & 0xFFFF) / 100.0f;

        int flags = context.getReader().readWord();
        // Skips the single byte that follows the flags word, relative to the current position.
        context.getStream().seek(1L, 1);

        float offsetY;
        float offsetX;
        // Flag bit 4 selects hundredths instead of thousandths for the offsets.
        boolean isAbsolute = (flags & 0xFFFF & 4) > 0;
        if (isAbsolute)
        {
            // With the absolute bit set, x = 250 gives an offset of 2.5.
            offsetX = x / 100.0f;
            offsetY = y / 100.0f;
        }
        else
        {
            // With the bit clear, x = 250 gives an offset of 0.25.
            offsetX = x / 1000.0f;
            offsetY = y / 1000.0f;
        }

        int primaryIndex = context.getReader().readWord();
        int secondaryIndex = context.getReader().readWord();

        // Read and ignored.
        context.getReader().readWord();

        // Indices are masked to unsigned, so a word read as negative still looks up an entry from
        // 0 to 65535.
        style.setPrimary((StyleRecord) context.getObjects().getStyles().get(primaryIndex & 0xFFFF));
        style.setSecondary((StyleRecord) context.getObjects().getStyles().get(secondaryIndex & 0xFFFF));

        // Reuses a DrawingStyle already on the state, so values from an earlier read are
        // overwritten field by field rather than replaced.
        DrawingStyle styleOutline = getOrCreateStyle(style);

        ObjectList imagePattern = (ObjectList) context.getObjects().getImageLists().get(count & 0xFFFF);
        // When no image list exists for the index, the previous images on the style are kept.
        if (imagePattern != null)
        {
            styleOutline.setImages((ImageSpec[]) imagePattern.toArray(new ImageSpec[0]));
        }

        styleOutline.setMatrixA(matrixA);
        styleOutline.setMatrixB(matrixB);
        styleOutline.setMatrixC(matrixC);
        styleOutline.setOffsetX(offsetX);
        styleOutline.setOffsetY(offsetY);
        styleOutline.setAbsolute(isAbsolute);
        // Bit 1 maps to join style 1 and a clear bit to 0; bit 2 sets the closed flag.
        styleOutline.setJoinStyle((flags & 0xFFFF & 1) > 0 ? 1 : 0);
        styleOutline.setClosed((flags & 0xFFFF & 2) > 0);
    }

    /**
     * Same layout as readOutline, except that three bytes are skipped after the image list index
     * and relative offsets use 1/254000 units.
     */
    private static void readOutlineScaled(ReadContext context, StyleState style)
    {
        // Index into the image lists of the object table.
        int count = context.getReader().readWord();

        // These three bytes are the only layout difference from readOutline before the offsets.
        context.getStream().seek(3L, 1);

        int x = context.getReader().readInt();
        int y = context.getReader().readInt();

        float matrixA = (context.getReader().readWord() & 0xFFFF) / 100.0f;
        float matrixB = (context.getReader().readWord() & 0xFFFF) / 100.0f;
        float matrixC = (context.getReader().readWord() & 0xFFFF) / 100.0f;

        int flags = context.getReader().readWord();

        context.getStream().seek(1L, 1);

        float offsetY;
        float offsetX;
        // Flag bit 4 selects hundredths instead of 1/254000 units for the offsets.
        boolean isAbsolute = (flags & 0xFFFF & 4) > 0;
        if (isAbsolute)
        {
            offsetX = x / 100.0f;
            offsetY = y / 100.0f;
        }
        else
        {
            // With the bit clear, x = 254000 gives an offset of 1.0.
            offsetX = x / 254000.0f;
            offsetY = y / 254000.0f;
        }

        int primaryIndex = context.getReader().readWord();
        int secondaryIndex = context.getReader().readWord();

        // Read and ignored.
        context.getReader().readWord();

        style.setPrimary((StyleRecord) context.getObjects().getStyles().get(primaryIndex & 0xFFFF));
        style.setSecondary((StyleRecord) context.getObjects().getStyles().get(secondaryIndex & 0xFFFF));

        DrawingStyle styleOutline = getOrCreateStyle(style);
        ObjectList imagePattern = (ObjectList) context.getObjects().getImageLists().get(count & 0xFFFF);
        if (imagePattern != null)
        {
            styleOutline.setImages((ImageSpec[]) imagePattern.toArray(new ImageSpec[0]));
        }

        styleOutline.setMatrixA(matrixA);
        styleOutline.setMatrixB(matrixB);
        styleOutline.setMatrixC(matrixC);
        styleOutline.setOffsetX(offsetX);
        styleOutline.setOffsetY(offsetY);
        styleOutline.setAbsolute(isAbsolute);
        styleOutline.setJoinStyle((flags & 0xFFFF & 1) > 0 ? 1 : 0);
        styleOutline.setClosed((flags & 0xFFFF & 2) > 0);
    }

    private static DrawingStyle getOrCreateStyle(StyleState style)
    {
        DrawingStyle styleOutline = style.getDrawingStyle();
        if (styleOutline == null)
        {
            styleOutline = new DrawingStyle();
            style.setDrawingStyle(styleOutline);
        }
        return styleOutline;
    }

    /// <summary>
    /// Interface method for readers specialization.
    /// </summary>
    /// <param name="context">The read context.</param>
    /// <param name="entry">The object to read.</param>
    /// <param name="recordLength">Length of the record.</param>
    @Override
    public void handleRecord(ReadContext context, Object entry, int recordLength)
    {
        // Called by RecordReader.readObject after the body or flagged records for modes 1 and 2.
        applyOutlineIndex(context, (StyleState)entry, recordLength);
    }

    /// <summary>
    /// Interface method for readers specialization. The body of this method is invoked 
    /// by RecordReader.readObject on each iteration step while the reader mode is equal to 2.
    /// </summary>
    /// <param name="context">The read context.</param>
    /// <param name="entry">The object to read.</param>
    /// <param name="flags">The record optional flags.</param>
    /// <param name="recordLength">Length of the record.</param>
    @Override
    public void handleRecordFlagged(ReadContext context, Object entry, byte flags, int recordLength )
    {
        applyOutlineIfFlag(context, (StyleState)entry, flags, recordLength);
    }

    /// <summary>
    /// Interface method for readers specialization. The body of this method is invoked 
    /// by RecordReader.readObject when the reader mode is equal to 1.
    /// </summary>
    /// <param name="context">The read context.</param>
    /// <param name="entry">The object to read.</param>
    @Override
    public void handleRecordBody(ReadContext context, Object entry )
    {
        applyOutline(context, (StyleState)entry);
    }
}
