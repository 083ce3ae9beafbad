/*
 * StateCache whose new state entries are fresh Matrix instances.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrrender;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.StateCache;

public class RenderStateCache extends StateCache {
    public RenderStateCache(StateCache.Owner owner) {
        super(owner);
    }

    @Override
    protected Matrix createState() {
        return new Matrix();
    }
}
