/*
 * Replaces a path list with a single raster image element centered on the path's bounds. When the
 * parameters' mode is 0, the input passes through unchanged. overlayImage rasterizes the source,
 * then renders it into an ImageEncoder through a renderer built from the resource source and the
 * render settings. It then reads the encoded image's pixel size back to size and place the
 * element.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.ImageElement;
import com.belvovio.metadata.internal.styles.internal.ImageEncoder;
import com.belvovio.metadata.internal.styles.internal.ImageInfo;
import com.belvovio.metadata.internal.arabic.internal.ImageReader2;
import com.belvovio.metadata.internal.styles.internal.ImageUtils;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;

final class ImageStampFilter extends ImageFilterBase
{
    private ResourceSource resourceSource;

    public ImageStampFilter(ResourceSource resourceSource, GlyphLayout glyphLayout) {
        super(glyphLayout);

        this.resourceSource = resourceSource;
    }

    @Override
    public final PathList filter(PathList source) throws Exception {
        return this.getParameters().getMode() == 0
                ? source
                : overlayImage(source);
    }

    private PathList overlayImage(PathList source) throws Exception {
        RectF bounds = this.getBoundsCalculator().getBounds(source);
        // Zero-width or zero-height bounds also return the source unchanged, before anything is
        // rasterized.
        if (MathUtil.isNearZeroF(bounds.getWidth()) || MathUtil.isNearZeroF(bounds.getHeight()))
            return source;

        ImageReader2 image1 = new ImageReader2(rasterize(source));
        final byte[] image;
        try {
            final ImageEncoder encoder = new ImageEncoder(image1);
            Renderer renderer = BorderSprmWriter.createRenderer(
                    this.resourceSource.getResources(),
                    this.getParameters().getRenderSettings());

            renderer.render(encoder, 6, null);
            image = encoder.toBytes();
        } finally {
            image1.dispose();
        }

        ImageInfo info = ImageUtils.readInfo(image);

        // Dividing the pixel size by the scale gives drawing units; example: a 300 by 200 pixel
        // image at scale 2 becomes 150 by 100.
        long size = BidiChar.pack(
                (float) info.getWidth() / this.getParameters().getScale(),
                (float) info.getHeight() / this.getParameters().getScale());

        // Centering the image over the shape bounds
        float x = bounds.getX() - (Float.intBitsToFloat((int) size) - bounds.getWidth()) / 2;
        // x reads the width back from the packed size's low 32 bits, and y reads the height
        // through unpackHeight; example: bounds x 10 and width 100 with an image width of 150 give
        // x = 10 - (150 - 100) / 2 = -15.
        float y = bounds.getY() - (BidiChar.unpackHeight(size) - bounds.getHeight()) / 2;

        PathList result = new PathList();
        result.add(new ImageElement(PointPacker.ofPoint(x, y), size, image));
        return result;
    }
}
