/*
 * Fills a brush's colors and bounds from one of two record layouts, then hands the brush to the
 * renderer with the type given at construction. Plain reads use the layout whose unflagged sizes
 * are in thousandths. Depth-1 extended reads use a layout with three extra skipped bytes and a
 * different divisor. Both look up fill and stroke colors and a bitmap list by 16-bit indices and
 * write into bounds created on first use. Extended reads at other depths change nothing, so finish
 * adds the brush as it stood.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Annotation2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;

public class PageSettingsWriter implements ChunkHandler<BrushStyle> {
    /**
     * Written as the brush type in finish, whichever record layout was read.
     */
    private final int flags;

    public PageSettingsWriter(int flags) {
        this.flags = flags;
    }

    @Override
    public final void read(LayerContext layerContext, BrushStyle any) {
        writeMetricRecord(layerContext, any);
    }

    @Override
    public final void readExtended(LayerContext layerContext, BrushStyle any, byte depth, int length) {
        if (depth == 1) {
            writeEmuRecord(layerContext, any);
        }
    }

    @Override
    public final void finish(LayerContext layerContext, BrushStyle any, int length) {
        any.setType((int)this.flags);
        layerContext.getRenderer().add(any);
    }

    /**
     * Field order: a 16-bit list reference, signed 32-bit width and height, three unsigned 16-bit
     * values in hundredths, 16-bit flags, one skipped byte, fill and stroke color indices, and one
     * more 16-bit value that is read and discarded.
     */
    private static void writeMetricRecord(LayerContext layerContext, BrushStyle param) {
        int sessionRef = (int)layerContext.getSource().readUInt16();
        int widthMetric = (int)layerContext.getSource().readInt32();
        int heightMetric = (int)layerContext.getSource().readInt32();
        // Example: a stored 1250 becomes 12.5.
        float leftMetric = (float)((int)((int)layerContext.getSource().readUInt16() & 0xFFFF) / 100.0F);
        float topMetric = (float)((int)((int)layerContext.getSource().readUInt16() & 0xFFFF) / 100.0F);
        float rightMetric = (float)((int)((int)layerContext.getSource().readUInt16() & 0xFFFF) / 100.0F);
        int packedFlags = (int)layerContext.getSource().readUInt16();
        layerContext.getSourceStream().seek((long)1L, (int)1);
        // flag 4 selects hundredths instead of the record's default unit
        boolean isDouble = (packedFlags & 0xFFFF & 4) > 0;
        float logicalWidth = 0.0F;
        float logicalHeight = 0.0F;
        // Example: a width of 21000 becomes 210.0 when flag 4 is set and 21.0 otherwise.
        if (isDouble) {
            logicalWidth = (float)((float)widthMetric / 100.0F);
            logicalHeight = (float)((float)heightMetric / 100.0F);
        } else {
            logicalWidth = (float)((float)widthMetric / 1000.0F);
            logicalHeight = (float)((float)heightMetric / 1000.0F);
        }

        int colorFillPtr = (int)layerContext.getSource().readUInt16();
        int colorStrokePtr = (int)layerContext.getSource().readUInt16();
        layerContext.getSource().readUInt16();
        // Color indices are masked to 16 bits before the cache lookup.
        param.setFillColor((ByteSink)((ByteSink)layerContext.getCache().getColors().get((int)(colorFillPtr & 0xFFFF))));
        param.setStrokeColor((ByteSink)((ByteSink)layerContext.getCache().getColors().get((int)(colorStrokePtr & 0xFFFF))));
        // Reuses the brush's existing bounds if it has them, so repeated records overwrite their
        // fields instead of replacing the object.
        Annotation2 anno = getOrCreateBounds(param);
        // Bitmaps are set only when the cache holds a list at the reference; otherwise any bitmaps
        // already on the bounds stay.
        Object anyObj = (ObjectList)layerContext.getCache().getObjectLists().get((int)(sessionRef & 0xFFFF));
        if (anyObj != null) {
            anno.setBitmaps((BitmapInfo[])((ObjectList)anyObj).toArray(new BitmapInfo[0]));
        }

        anno.setLeft((float)leftMetric);
        anno.setTop((float)topMetric);
        anno.setRight((float)rightMetric);
        anno.setWidth((float)logicalWidth);
        anno.setHeight((float)logicalHeight);
        anno.setIsDouble((boolean)isDouble);
        // Flag bit 1 is stored as an int, 0 or 1, and bit 2 as a boolean.
        anno.setFirstFlag((packedFlags & 0xFFFF & 1) > 0 ? 1 : 0);
        anno.setSecondFlag((boolean)((packedFlags & 0xFFFF & 2) > 0));
    }

    /**
     * Same layout as writeMetricRecord, except that three bytes after the list reference are
     * skipped and unflagged sizes are divided by 254000 instead of 1000.
     */
    private static void writeEmuRecord(LayerContext layerContext, BrushStyle any) {
        int sessionRef = (int)layerContext.getSource().readUInt16();
        layerContext.getSourceStream().seek((long)3L, (int)1);
        int widthMetric = (int)layerContext.getSource().readInt32();
        int heightMetric = (int)layerContext.getSource().readInt32();
        float leftMetric = (float)((int)((int)layerContext.getSource().readUInt16() & 0xFFFF) / 100.0F);
        float topMetric = (float)((int)((int)layerContext.getSource().readUInt16() & 0xFFFF) / 100.0F);
        float rightMetric = (float)((int)((int)layerContext.getSource().readUInt16() & 0xFFFF) / 100.0F);
        int packedFlags = (int)layerContext.getSource().readUInt16();
        layerContext.getSourceStream().seek((long)1L, (int)1);
        // flag 4 selects hundredths instead of the record's default unit
        boolean isDouble = (packedFlags & 0xFFFF & 4) > 0;
        float logicalWidth = 0.0F;
        float logicalHeight = 0.0F;
        if (isDouble) {
            logicalWidth = (float)((float)widthMetric / 100.0F);
            logicalHeight = (float)((float)heightMetric / 100.0F);
        } else {
            // Example: an unflagged 254000 becomes 1.0, while with flag 4 set it would be 2540.0.
            logicalWidth = (float)((float)widthMetric / 254000.0F);
            logicalHeight = (float)((float)heightMetric / 254000.0F);
        }

        int colorFillPtr = (int)layerContext.getSource().readUInt16();
        int colorStrokePtr = (int)layerContext.getSource().readUInt16();
        layerContext.getSource().readUInt16();
        any.setFillColor((ByteSink)((ByteSink)layerContext.getCache().getColors().get((int)(colorFillPtr & 0xFFFF))));
        any.setStrokeColor((ByteSink)((ByteSink)layerContext.getCache().getColors().get((int)(colorStrokePtr & 0xFFFF))));
        Annotation2 anno = getOrCreateBounds(any);
        Object anyObj = (ObjectList)layerContext.getCache().getObjectLists().get((int)(sessionRef & 0xFFFF));
        if (anyObj != null) {
            anno.setBitmaps((BitmapInfo[])((ObjectList)anyObj).toArray(new BitmapInfo[0]));
        }

        anno.setLeft((float)leftMetric);
        anno.setTop((float)topMetric);
        anno.setRight((float)rightMetric);
        anno.setWidth((float)logicalWidth);
        anno.setHeight((float)logicalHeight);
        anno.setIsDouble((boolean)isDouble);
        anno.setFirstFlag((packedFlags & 0xFFFF & 1) > 0 ? 1 : 0);
        anno.setSecondFlag((boolean)((packedFlags & 0xFFFF & 2) > 0));
    }

    /**
     * Creates and attaches bounds only when the brush has none, so both record readers and later
     * calls share one object.
     */
    private static Annotation2 getOrCreateBounds(BrushStyle header) {
        Annotation2 bounds = header.getBounds();
        if (bounds == null) {
            Annotation2 tmp = new Annotation2();
            bounds = tmp;
            header.setBounds((Annotation2)tmp);
        }

        return bounds;
    }
}
