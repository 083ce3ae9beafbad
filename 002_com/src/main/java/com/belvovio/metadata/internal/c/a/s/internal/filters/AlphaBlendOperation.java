/*
 * Blends one 32-bit ARGB pixel over another for alpha blend records, with applyFilter handing each
 * record to the subclass's blendPixels and subclasses using blendAlphaPixel per pixel. The blend
 * follows the record's BlendFunction: with alpha format 0 it uses the constant alpha alone,
 * otherwise it also uses the source pixel's own alpha.
 */
package com.belvovio.metadata.internal.c.a.s.internal.filters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.BlendRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.BlendFunction;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderVisitor;

/// <summary>
/// Base for filters that handle alpha blend records.
/// </summary>
public abstract class AlphaBlendOperation extends RenderVisitor {
    protected AlphaBlendOperation(RenderContext context) {
        super(context);
    }

    /// <summary>
    /// Applies the filter.
    /// </summary>
    @Override
    public void applyFilter(EmfRecord segment, RenderOptions options) {
        // A record that is not a BlendRecord fails here with a ClassCastException.
        this.blendPixels((BlendRecord) segment, options);
    }

    protected abstract void blendPixels(BlendRecord frame, RenderOptions options);

    protected final long blendAlphaPixel(long source, long background, BlendFunction blending, boolean applyAlpha) {
        // Each channel comes from the low 32 bits of the long, so any higher bits of source and
        // background are ignored.
        byte sourceAlpha = (byte) ((source & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL);
        byte backgroundAlpha = (byte) ((background & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL);
        byte sourceRed = (byte) ((source & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL);
        byte backgroundRed = (byte) ((background & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL);
        byte sourceGreen = (byte) ((source & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL);
        byte backgroundGreen = (byte) ((background & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL);
        byte sourceBlue = (byte) ((source & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL);
        byte backgroundBlue = (byte) ((background & 0xFFFFFFFFL) >> 0 & 0xFFFFFFFFL);
        // The constant alpha is scaled to 0..1; for example 128 gives about 0.502.
        float sc = (blending.getSourceConstantAlpha() & 255) / 255f;
        if (blending.getAlphaFormat() == 0) {
            // Constant-only blend: each channel is sc times the source plus (1 - sc) times the
            // background, so sc 0.5 with red 200 over red 100 gives 150.
            int blendedRed = TypeConverter.toInt32(sc * (sourceRed & 255) + (1f - sc) * (backgroundRed & 255), 13);
            int blendedGreen = TypeConverter.toInt32(sc * (sourceGreen & 255) + (1f - sc) * (backgroundGreen & 255), 13);
            int blendedBlue = TypeConverter.toInt32(sc * (sourceBlue & 255) + (1f - sc) * (backgroundBlue & 255), 13);
            if (applyAlpha) {
                return ((TypeConverter.toByte(sc * (sourceAlpha & 255) + (1f - sc) * (backgroundAlpha & 255), 13) & 255) << 24 | blendedRed << 16 | blendedGreen << 8 | blendedBlue) & 0xFFFFFFFFL;
            }

            // Without applyAlpha the result is always fully opaque, whatever the inputs' alpha.
            return ((255 & 255) << 24 | blendedRed << 16 | blendedGreen << 8 | blendedBlue) & 0xFFFFFFFFL;
        }

        float vc = sc * (sourceRed & 255);
        float hc = sc * (sourceGreen & 255);
        float tc = sc * (sourceBlue & 255);
        // Per-pixel mode: the background keeps the share left by sc times the source alpha. With
        // sc 1, source alpha 128, source red 100 and background red 200, the value is 100 + (1 -
        // 0.502) * 200, about 199.6, before conversion.
        int blendedRed = TypeConverter.toInt32(vc + (1f - sc * (sourceAlpha & 255) / 255f) * (backgroundRed & 255), 13);
        int blendedGreen = TypeConverter.toInt32(hc + (1f - sc * (sourceAlpha & 255) / 255f) * (backgroundGreen & 255), 13);
        int blendedBlue = TypeConverter.toInt32(tc + (1f - sc * (sourceAlpha & 255) / 255f) * (backgroundBlue & 255), 13);
        if (applyAlpha) {
            // The source alpha scaled by sc is converted to an integer first and is then used to
            // weight the background alpha.
            float blendedAlphaComponent = TypeConverter.toInt32(sc * (sourceAlpha & 255), 13);
            return ((TypeConverter.toByte(blendedAlphaComponent + (1f - blendedAlphaComponent / 255f) * (backgroundAlpha & 255), 13) & 255) << 24 | blendedRed << 16 | blendedGreen << 8 | blendedBlue) & 0xFFFFFFFFL;
        }

        return ((255 & 255) << 24 | blendedRed << 16 | blendedGreen << 8 | blendedBlue) & 0xFFFFFFFFL;
    }
}
