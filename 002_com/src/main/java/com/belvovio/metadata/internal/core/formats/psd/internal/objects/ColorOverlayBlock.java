/*
 * Record holding a color descriptor, built either from bytes or from a paint object. It can be
 * written back, turned into a solid fill, or applied by selecting the descriptor's object into the
 * render context. fromDescriptor maps paint kinds to descriptor arguments. read, getDataLength and
 * writeTo all delegate to the descriptor, so it must be set before length or write calls.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.objects;

import com.belvovio.metadata.internal.core.formats.psd.internal.fills.ShapePaint;
import com.belvovio.metadata.internal.core.formats.psd.internal.paints.Color2;
import com.belvovio.metadata.internal.core.formats.psd.internal.paints.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.descriptors.ColorDescriptor;
import com.belvovio.metadata.internal.core.formats.psd.internal.records.Record;

import java.awt.Color;
import java.io.IOException;

public final class ColorOverlayBlock extends Record {

    ColorDescriptor colorInfo;
    /**
     * Set only by fromDescriptor for a ShapePaint, from its secondary color, and stays null for
     * every other construction path.
     */
    private Color overlayColor = null;

    public ColorOverlayBlock() {
    }

    public ColorOverlayBlock(ColorDescriptor colorInfo) {
        this.colorInfo = colorInfo;
    }

    public ColorOverlayBlock(int renderingIntent, Color color, int mode) {
        this.colorInfo = new ColorDescriptor(mode, color, renderingIntent);
    }

    /**
     * Defaults are intent 0, black and mode 0. A ShapePaint sets intent 2, takes its primary
     * color, and takes its type as the mode only when the type is 6 or less. A ConstantPath keeps
     * intent and mode at 0 and takes its secondary color. Any other paint, null included, yields
     * the defaults.
     */
    public static ColorOverlayBlock fromDescriptor(PaintBase p) {
        int renderingIntent = 0;
        Color color = Color.BLACK;
        int mode = 0;
        if (p instanceof ShapePaint) {
            renderingIntent = 2;
            ShapePaint cp = (ShapePaint) p;
            if (cp.getType() <= 6)
                mode = cp.getType();

            color = Color2.toColor(cp.getPrimary());
        } else if (p instanceof ConstantPath)
            color = Color2.toColor(((ConstantPath) p).getSecondary());

        ColorOverlayBlock result = new ColorOverlayBlock(renderingIntent, color, mode);
        if (p instanceof ShapePaint)
            result.overlayColor = Color2.toColor(((ShapePaint) p).getSecondary());

        return result;
    }

    public SolidColorBlock toFillBlock() {
        // Carries over only the color, so the fill's blend mode and opacity stay at zero.
        SolidColorBlock solidColorBlock = new SolidColorBlock(this.colorInfo.getColor());
        return solidColorBlock;
    }

    @Override
    public void read(byte[] data, int startIndex, int count) throws PsdFormatException, IOException {
        // The count argument is ignored, and the descriptor decides how many bytes it consumes.
        this.colorInfo = new ColorDescriptor();
        this.colorInfo.read(data, startIndex);
    }

    @Override
    public int getTypeCode() {
        return 764;
    }

    @Override
    public int getDataLength() {
        return this.colorInfo.getSize();
    }

    @Override
    public int writeTo(byte[] dst, int startIndex) {
        return this.colorInfo.write(dst, startIndex);
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.selectObject(colorInfo.createObject());
        super.apply(context, targetMetafile, renderingIntent);
    }

    public Color getOverlayColor() {
        return overlayColor;
    }
}
