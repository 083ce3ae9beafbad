package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.util.CommonUtils;

/**
 * Builds drawings from the streams of bitmap nodes and caches them by stream hash.
 */
public class ShapeFactory {
    private final ObjectMap cache;

    public ShapeFactory() {
        cache = new ObjectMap();
    }

    /**
     * Resolves shape from bitmap node.
     *
     * @param node The node to convert
     * @param correct The reader passed to the builder
     * @return Converted node
     */
    public Drawing resolve(BitmapNode node, TableReader correct) {
        // The hash of the stream is the cache key, so equal streams share one built drawing.
        int crc = CommonUtils.computeHash(node.getStream(), null);

        Drawing shape = (Drawing) cache.get(crc);
        if (shape == null) {
            // shapes are built in a 21600 x 21600 coordinate space
            shape = ShapePathBuilder.loadFromStream(node.getStream(),
                    new PointF(21600, 21600), correct);
            cache.put(crc, shape);
        }
        // The cached drawing is wrapped, not changed, so each node gets its own position and
        // scale.
        Drawing output = new Drawing();
        output.addChild(shape);
        RectangleF rect = new RectangleF(0, 0, 21600, 21600);
        if (!CommonUtils.isNullOrEmpty(node.getResources())) {
            // Resources map the full space to a sub-rectangle, which becomes both the clip and the
            // area scaled to the node.
            node.getResources().map(rect).copyTo(rect);

            output.accept(GraphicsPath.fromVector(rect));
        }
        // Translate, scale, then shift by the rectangle origin: with a rectangle of
        // 0,0,21600,21600 and width 216, x 21600 maps to position x plus 216.
        Matrix transform = new Matrix();
        output.setTransform(transform);
        transform.translate(node.getPosition().getX(), node.getPosition().getY(), 0);
        transform.scale(node.getDimensions().getWidth() / rect.getWidth(),
                node.getDimensions().getHeight() / rect.getHeight(), 0
        );
        transform.translate(-rect.getX(), -rect.getY(), 0);
        output.setRenderKey(node.getRenderKey());
        return output;

    }
}
