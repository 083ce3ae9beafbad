/*
 * Turns an image element's embedded metafile bytes into a positioned scene node. The bytes are
 * rendered by PathRenderer into a 21600-by-21600 canvas and cached under a hash of the data. The
 * rendered canvas is then wrapped in a new Canvas. The wrapper gets an optional rectangular clip,
 * a transform that maps the canvas onto the element's offset and size, and the element's render
 * transform.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.c.a.psd.internal.paint.Brush2;
import com.belvovio.metadata.internal.c.a.psd.internal.util.ObjectUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.c.a.psd.internal.scene.ImageElement;
import com.belvovio.metadata.internal.c.a.psd.internal.collections.ResourceCache;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;

public class LayerMaskBuilder {

    private final ResourceCache cache;

    public LayerMaskBuilder() {
        cache = new ResourceCache();
    }

    public Canvas buildLayerGroup(ImageElement layer, CompletionListener callback) {
        // Rendered results are cached per distinct data hash.
        int key = ObjectUtil.hash(layer.getData(), null);
        Canvas path = (Canvas) cache.get(key);
        if (path == null) {
            // Rendering always targets this fixed square, so the cached result does not depend on
            // the element's size; sizing happens in the wrapper's transform below.
            SizeF size = new SizeF(21600, 21600);
            path = PathRenderer.renderBytes(layer.getData(), size, callback);
            cache.put(key, path);
        }

        Canvas node = new Canvas();
        node.addChild(path);

        RectangleF rect = new RectangleF(0, 0, 21600, 21600);
        if (!ObjectUtil.isNull(layer.getClipPath())) {
            // rect is handed to the clip path's fit and clipTo calls, and the same rect then feeds
            // both the layer clip and the scale below, so any change they make to it carries
            // through.
            layer.getClipPath().fit(rect).clipTo(rect);
            node.setLayerInfo(ClipPath.ofRect(rect));
        }

        node.setPathRecord(new Brush2());
        node.getPathRecord().translate(layer.getOffset().getX(), layer.getOffset().getY(), 0);
        // Without a clip path, rect stays 0,0,21600,21600, so an element 216 wide scales by
        // 216/21600 = 0.01.
        node.getPathRecord().scale(layer.getSize().getWidth() / rect.getWidth(), layer.getSize().getHeight() / rect.getHeight(), 0);
        node.getPathRecord().translate(-rect.getLeft(), -rect.getTop(), 0);

        node.setRenderTransform(layer.getRenderTransform());

        return node;
    }
}
