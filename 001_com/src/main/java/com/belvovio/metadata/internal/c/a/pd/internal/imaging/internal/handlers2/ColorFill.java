/*
 * Reads shade and pattern fill records into a BrushStyle's Annotation2 and applies the brush to
 * the renderer. The two-argument read decodes the solid layout, and the block read decodes the
 * shade layout only for block id 1. The int read stamps fillType as the brush style and passes the
 * brush to the renderer. fillType also chooses where the shade layout looks up its resource: 6
 * uses the gradient table and 7 the pattern table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.bitmaps.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.BoundedGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Annotation2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushStyle;
import com.belvovio.metadata.internal.collections.ObjectList;

public class ColorFill implements ChunkHandler<BrushStyle> {

    /**
     * Style code given to the brush; FillHandler builds this class with 6 or 7.
     */
    private final int fillType;

    public ColorFill(int fillType) {
        this.fillType = fillType;
    }

    @Override
    public final void read(LayerContext context, BrushStyle target) {
        writeSolidFill(context, target);
    }

    @Override
    public final void read(LayerContext context, BrushStyle target, byte blockId, int blockSize) {
        if (blockId == 1)
            writeShadeFill(context, target);
    }

    @Override
    public final void read(LayerContext context, BrushStyle target, int blockId) {
        target.setStyle(fillType);
        context.getRenderer().apply(target);
    }

    /**
     * Field order is fixed: block number, start, end, three percentages, flags. The percentages
     * are unsigned 16-bit hundredths, so 50 becomes 0.5 and 0xFFFF reads as 655.35 rather than a
     * negative value.
     */
    private static void writeSolidFill(LayerContext context, BrushStyle target) {
        BinaryReader reader = context.getSource();
        int blockNum = reader.readInt16();
        int start = reader.readInt32();
        int end = reader.readInt32();
        float alpha = (reader.readInt16() & 0xffff) * 0.01f;
        float saturation = (reader.readInt16() & 0xffff) * 0.01f;
        float contrast = (reader.readInt16() & 0xffff) * 0.01f;
        int scaleFlags = reader.readInt16();
        // Flag bits share one word: 4 marks absolute positions, 1 mirror and 2 tile.
        boolean absolute = (scaleFlags & 0xffff & 4) > 0;
        float startPos, endPos;

        if (absolute) {
            // Absolute positions are raw hundredths, so a start of 2500 becomes 25.0.
            startPos = start * 0.01f;
            endPos = end * 0.01f;
        } else {
            startPos = context.getSource().readScaled(start, 1);
            endPos = context.getSource().readScaled(end, 1);
        }

        context.getSource().skipPadding();

        Annotation2 shade = getShadeData(target);
        ResourceMap parser = context.getCache().getGradientTable();
        // The block number is used unsigned, so a stored -1 looks up key 65535; without an entry
        // the existing bitmaps are left as they were.
        if (parser != null && parser.get(blockNum & 0xffff) != null) {
            shade.setBitmaps(((ObjectList<BitmapInfo>) parser.get(blockNum & 0xffff)).toArray(new BitmapInfo[0]));
        }
        shade.setAlpha(alpha);
        shade.setSaturation(saturation);
        shade.setContrast(contrast);
        shade.setStartPos(startPos);
        shade.setEndPos(endPos);

        shade.setAbsolute(absolute);
        shade.setMirror((scaleFlags & 0xffff & 1) > 0 ? 1 : 0);
        shade.setTile((scaleFlags & 0xffff & 2) > 0);
    }

    /**
     * Reads the same fields as the solid layout, but calls seek(3, 1) after the block number and
     * seek(1, 1) after the flags, and passes 2 instead of 1 to readScaled; changing these offsets
     * misaligns every later field.
     */
    private void writeShadeFill(LayerContext context, BrushStyle target) {
        BinaryReader reader = context.getSource();
        int blockNum = reader.readInt16();
        context.getSourceStream().seek(3L, 1);
        int start = reader.readInt32();
        int end = reader.readInt32();
        float alpha = (reader.readInt16() & 0xffff) * 0.01f;
        float saturation = (reader.readInt16() & 0xffff) * 0.01f;
        float contrast = (reader.readInt16() & 0xffff) * 0.01f;
        int scaleFlags = reader.readInt16();
        context.getSourceStream().seek(1L, 1);
        boolean absolute = (0xffff & scaleFlags & 4) > 0;
        float startPos, endPos;

        if (absolute) {
            startPos = start * 0.01f;
            endPos = end * 0.01f;
        } else {
            startPos = context.getSource().readScaled(start, 2);
            endPos = context.getSource().readScaled(end, 2);
        }

        context.getSource().skipPadding();


        Annotation2 shade = getShadeData(target);
        ResourceCache cache = context.getCache();
        // Any fillType other than 6 or 7 sets no resource, only the scalar fields below.
        if (fillType == 6) {
            ResourceMap parser = cache.getGradientTable();
            if (parser != null && parser.get(blockNum & 0xffff) != null) {
                shade.setBitmaps(((ObjectList<BitmapInfo>) parser.get(blockNum & 0xffff)).toArray(new BitmapInfo[0]));
            }
        } else if (fillType == 7)
            shade.setGroup((BoundedGroup) cache.getPatternTable().get(blockNum & 0xffff));

        shade.setAlpha(alpha);
        shade.setSaturation(saturation);
        shade.setContrast(contrast);
        shade.setStartPos(startPos);
        shade.setEndPos(endPos);

        shade.setAbsolute(absolute);
        shade.setMirror((scaleFlags & 0xffff & 1) > 0 ? 1 : 0);
        shade.setTile((0xffff & scaleFlags & 2) > 0);
    }

    /**
     * Creates the annotation on first use and reuses it afterwards, so solid and shade reads on
     * one brush write into the same object.
     */
    private static Annotation2 getShadeData(BrushStyle target) {
        Annotation2 shade = target.getAnnotation();
        if (shade == null) {
            shade = new Annotation2();
            target.setAnnotation(shade);
        }
        return shade;
    }
}
