/*
 * Registers the plain painter under its own MIME type. createRenderer builds ApsPageRenderer from
 * the settings, their page list and their multi-page flag, and document handling uses
 * DefaultDocumentHandler. It differs from the extended factory only in the renderer class and the
 * type string.
 */
package com.belvovio.metadata.internal.vendor.render.engine.internal.aps;

import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.DefaultDocumentHandler;
import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.DocumentHandler;
import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.Renderer;
import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.RendererFactory;
import com.belvovio.metadata.internal.vendor.render.engine.internal.settings.RenderSettings;

public class ApsPainterFactory extends RendererFactory {
    /**
     * Returned as the shared array itself by getMimeTypes.
     */
    private static final String[] mimeTypes = new String[] { "application/X-fop-aps" };

    @Override
    public Renderer createRenderer(RenderSettings options) {
        return new ApsPageRenderer(options, options.pages, options.isMultiPage());
    }

    @Override
    public DocumentHandler createHandler(RenderSettings options) {
        return new DefaultDocumentHandler(options);
    }

    @Override
    public boolean isEnabled() {
        // The factory reports itself available without any runtime check.
        return true;
    }

    @Override
    public String[] getMimeTypes() {
        return mimeTypes;
    }
}
