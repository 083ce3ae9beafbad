/*
 * Dispatches a fill record to the reader for its type and applies fill bounds to the renderer.
 * Both the two-argument read and block id 1 read a 16-bit type code and hand the brush to a
 * matching handler, while block id 2 reads a bounds record instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushStyle;

public class FillHandler extends BlockDecoder implements ChunkHandler<Object> {

    @Override
    public final void read(LayerContext context, Object target) {
        applyFillByType(context);
    }

    @Override
    public final void read(LayerContext context, Object target, byte blockId, int blockSize) {
        // Other block ids are ignored without reading anything.
        switch (blockId) {
            case 1:
                applyFillByType(context);
                break;
            case 2:
                writeFillData(context);
                break;
        }
    }

    /**
     * Does nothing, unlike the brush readers, which apply their brush here.
     */
    @Override
    public final void read(LayerContext context, Object target, int blockId) {

    }

    private void applyFillByType(LayerContext context) {
        // Codes 1, 2, 7, 8, 9 and 10 pick a reader; 9 and 10 both use ColorFill, with styles 6 and
        // 7. Codes 6, 11 and any unlisted code throw NotSupportedException rather than skipping
        // the record.
        int type = context.getSource().readInt16();
        switch (type) {
            case 1:
                createAndRead(BrushStyle.class, context, new ColorIndexWriter(),
                             0);
                break;
            case 2:
                createAndRead(BrushStyle.class, context, new GradientFill(), 0);
                break;
            case 6:
                throw new NotSupportedException("FillType: PostScript");
            case 9:
                createAndRead(BrushStyle.class, context, new ColorFill(6),
                             0);
                break;
            case 10:
                createAndRead(BrushStyle.class, context, new ColorFill(7),
                             0);
                break;
            case 11:
                throw new NotSupportedException("FillType: Texture");
            case 7:
            case 8:
                createAndRead(BrushStyle.class, context, new PageSettingsWriter(5),
                             0);
                break;
            default:
                throw new NotSupportedException("FillType: " + type);
        }
    }

    /**
     * The target argument is unused; the bounds go only to the renderer.
     */
    private static void writeFillData(LayerContext context) {
        BoundsRecord bounds = context.getSource().readBounds();
        context.getRenderer().apply(bounds);
    }
}
