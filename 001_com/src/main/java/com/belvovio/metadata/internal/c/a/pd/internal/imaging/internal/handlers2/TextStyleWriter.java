/*
 * Applies a text style to a BlendMode by resolving a 16-bit style index through several shared
 * caches. read and depth-1 extended reads take the index from the source and call writeRecord, and
 * finish only adds the object to the renderer. writeRecord follows the style record to its format,
 * color profile, color, orientations and effects, all by 16-bit indices. From these it derives the
 * font id, flags, size, ratio, spacing, angle and optional float blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.ScaleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.EffectsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FormatRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.StyleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FloatBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ByteSink;

public class TextStyleWriter implements ChunkHandler<BlendMode> {
    @Override
    public final void read(LayerContext layerContext, BlendMode any) {
        writeRecord(any, layerContext, (int)((int)layerContext.getSource().readUInt16() & 0xFFFF));
    }

    @Override
    public final void readExtended(LayerContext layerContext, BlendMode any, byte depth, int length) {
        if (depth == 1) {
            writeRecord(any, layerContext, (int)((int)layerContext.getSource().readUInt16() & 0xFFFF));
        }
    }

    @Override
    public final void finish(LayerContext layerContext, BlendMode any, int length) {
        layerContext.getRenderer().add(any);
    }

    private static void writeRecord(BlendMode anno, LayerContext layerContext, int recordIndex) {
        // Every dependent lookup goes through this style record, so the style index alone selects
        // all of the cached records used below.
        StyleRecord style = (StyleRecord)layerContext.getCache().getStyles().get((int)recordIndex);
        FormatRecord format = (FormatRecord)layerContext.getCache().getFormats().get((int)((int)style.getFormatIndex() & 0xFFFF));
        ColorProfile colorProfile = (ColorProfile)layerContext.getCache().getColorProfiles().get((int)((int)style.getColorProfileIndex() & 0xFFFF));
        ByteSink color = (ByteSink)layerContext.getCache().getColors().get((int)((int)style.getColorIndex() & 0xFFFF));
        int[] orientations = (int[])layerContext.getCache().getOrientations().get((int)((int)style.getOrientationsIndex() & 0xFFFF));
        EffectsRecord effects = (EffectsRecord)layerContext.getCache().getEffects().get((int)((int)style.getEffectsIndex() & 0xFFFF));
        anno.setFontId(format.getFontId());
        // The low byte of the packed flags is split into two nibbles; for example, 0x5A gives low
        // 0xA and high 0x5.
        anno.setLowFlags((int)((int)format.getPackedFlags() & 0xFF & 0xF));
        anno.setHighFlags((int)((int)(((int)format.getPackedFlags() & 0xFF & 0xF0) >> 4)));
        anno.setColor(color);
        float scaledColorMin = 0.0F;
        float scaledColorMax = 0.0F;
        scaledColorMin = 0;
        // One-element arrays act as output parameters for ScaleUtils.split, and their first slots
        // are read back afterward.
        float[] scaledColorMinRef = new float[] { scaledColorMin };
        scaledColorMax = 0;
        float[] scaledColorMaxRef = new float[] { scaledColorMax };
        ScaleUtils.split(colorProfile.getScalePair(), scaledColorMinRef, scaledColorMaxRef);
        scaledColorMin = scaledColorMinRef[0];
        scaledColorMax = scaledColorMaxRef[0];
        // Size is the base size times the mean of the two scale values; for example, base 10 with
        // 0.8 and 1.2 gives 10.0.
        anno.setSize(colorProfile.getBaseSize() * (scaledColorMin + scaledColorMax) / 2.0F);
        // Ratio is min over max, falling back to 1 when max is 0 to avoid dividing by zero. The
        // example above gives about 0.667.
        if (scaledColorMax != 0.0F) {
            anno.setRatio((float)(scaledColorMin / scaledColorMax));
        } else {
            anno.setRatio((float)1.0F);
        }

        // Spacing is computed from the size just set, so setSize must come first.
        anno.setSpacing(anno.getSize() * colorProfile.getSpacingFactor());
        anno.setAngle((double)colorProfile.getAngle());
        anno.setOrientations((int[])orientations);
        // An effects block index of 0 means no block, so the corresponding field is left as it
        // was.
        if ((int)((int)effects.getFirstBlockIndex() & 0xFFFF) > 0) {
            anno.setFirstBlock((FloatBlock)((FloatBlock)layerContext.getCache().getFloatBlocks().get((int)((int)effects.getFirstBlockIndex() & 0xFFFF))));
        }

        if ((int)((int)effects.getSecondBlockIndex() & 0xFFFF) > 0) {
            anno.setSecondBlock((FloatBlock)((FloatBlock)layerContext.getCache().getFloatBlocks().get((int)((int)effects.getSecondBlockIndex() & 0xFFFF))));
        }

    }
}
