/*
 * Maps an image's runtime type descriptor to a Renderer and dispatches rendering to it. register
 * and unregister maintain the shared public dictionary. render looks up the renderer for the type
 * returned by ObjectUtils.getType and returns null when none is registered. Renderer also offers
 * an asynchronous form: renderAsync runs render through AsyncRunner and stores the result with
 * pushResult. getResult, called with the AsyncResult that renderAsync returned, completes the call
 * through AsyncRunner.end and reads the result back with peekResult.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderResult;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.system.AsyncTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncRunner;

/**
 * Renderer registry.
 */
public final class RendererRegistry {

    public static final Dictionary2<TypeDescriptor, Renderer> renderers = new Dictionary2<TypeDescriptor, Renderer>();

    public static RenderResult render(RasterImage rasterImage, int width, String layerName) {
        TypeDescriptor type = ObjectUtils.getType(rasterImage);
        Renderer[] ret_renderer = new Renderer[1];
        // tryGetValue fills the one-slot array as an out parameter, and stmp is true when the type
        // has no renderer.
        boolean stmp = !renderers.tryGetValue(type, ret_renderer);
        Renderer renderer = ret_renderer[0];
        if (stmp)
            return null;

        return renderer.render(rasterImage, width, layerName);
    }

    public static void register(TypeDescriptor type, Renderer rendererDescriptor) {
        if (rendererDescriptor == null)
            throw new ArgumentNullException("rendererDescriptor");
        // Both arguments are checked before the dictionary is touched, so a rejected call leaves
        // the registry unchanged.
        if (type == null)
            throw new ArgumentNullException("type");

        renderers.addItem(type, rendererDescriptor);
    }

    public static void unregister(TypeDescriptor type) {
        if (type == null)
            throw new ArgumentNullException("type");

        renderers.removeItemByKey(type);
    }

    private RendererRegistry() {
    }

    abstract static class Renderer extends AsyncTask {
        public abstract RenderResult render(RasterImage rasterImage, int width, String layerName);

        public final AsyncResult renderAsync(final RasterImage rasterImage, final int width, final String layerName, AsyncCallback2 callback, Object state) {
            return AsyncRunner.begin(new AsyncAction(this, callback, state) {
                @Override
                public void invoke() {
                    // The result is kept on this Renderer instance, so it must be read through
                    // getResult on the same instance after the action finishes.
                    Renderer.this.pushResult(Renderer.this.render(rasterImage, width, layerName));
                }
            });
        }

        public final RenderResult getResult(AsyncResult asyncResult) {
            AsyncRunner.end(this, asyncResult);
            return (RenderResult) peekResult();
        }
    }
}
