/*
 * Renders the layers of a group in iteration order, passing each visible layer to renderChild
 * except one whose name is exactly "Master Desktop". The iterator is disposed in a finally block
 * when it implements Disposable, so it is released even if a child render throws.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.layers.Bounds;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.layers.Curve2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.lifecycle.Disposable;

import java.util.Iterator;

public class LayerGroupRenderer extends ElementRenderer<Curve2> {
    public LayerGroupRenderer(Curve2 renderingObject) {
        super(renderingObject);
    }

    @Override
    public void render(RenderContext context) {
        Iterator<Bounds> iterator = element.getLayers().iterator();

        try {
            while (iterator.hasNext()) {
                Bounds layer = iterator.next();
                // The name match is case-sensitive and null-safe, so a visible layer with a null
                // name is rendered.
                if (layer.isVisible() && !"Master Desktop".equals(layer.getName())) {
                    renderChild(context, layer);
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
