/*
 * Builds a canvas that draws an image node's picture as vector content, placed at the node's
 * location and size with its opacity and optional crop. The content is built once per image hash
 * and kept in a map for the factory's lifetime, with no limit. Each call returns a new Canvas2
 * that shares the cached node but has its own matrix, path and opacity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CropRatios;

import java.util.HashMap;
import java.util.Map;

public class PatternBrushFactory {
    private Map<Integer, Canvas2> cache = new HashMap<Integer, Canvas2>();

    public Canvas2 createBrush(ImageNode imageNode, RenderOptions renderOptions) {
        Canvas2 cached;
        // Pattern content is laid out in a fixed square coordinate space of this size.
        final int size = 21600;
        // Images with the same hash share one cached content node.
        int key = CropRatios.computeHash(imageNode.getImage(), null);
        cached = this.cache.get(Integer.valueOf(key));
        if (cached == null) {
            cached = ContentBuilder.create(imageNode.getImage(), new SizeF2(size, size), renderOptions);
            this.cache.put(Integer.valueOf(key), cached);
        }
        Canvas2 result = new Canvas2();
        result.setNode((ApsNode) cached);
        RectangleF2 sourceCrop = new RectangleF2((float) 0.0f, (float) 0.0f, (float) size, (float) size);
        if (!CropRatios.isEmpty(imageNode.getCrop())) {
            // The crop is clamped to the 21600 square and also becomes the clip path. Without a
            // crop the full square is used and no clip path is set.
            imageNode.getCrop().intersectWith(sourceCrop.copy()).copyTo(sourceCrop);
            result.setPath(PathNode.fromRect(sourceCrop.copy()));
        }
        result.setMatrix(new Matrix2());
        result.getMatrix().translate(imageNode.getLocation().getX(), imageNode.getLocation().getY(), 0);
        // The scale is node size over crop size. For example, a width of 100 over a crop width of
        // 10800 gives about 0.00926.
        result.getMatrix().scale((float) (imageNode.getSize().getWidth() / sourceCrop.getWidth()), (float) (imageNode.getSize().getHeight() / sourceCrop.getHeight()), 0);
        result.getMatrix().translate(-sourceCrop.getX(), -sourceCrop.getY(), 0);
        result.setOpacity(imageNode.getOpacity());
        return result;
    }
}
