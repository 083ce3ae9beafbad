/*
 * Registers the extended painter under its own MIME type. createRenderer passes the settings,
 * their page list and their multi-page flag to ApsExtendedPainter. Document handling uses
 * DefaultDocumentHandler with the same settings.
 */
package com.belvovio.metadata.internal.vendor.render.engine.internal.aps;

import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.DefaultDocumentHandler;
import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.DocumentHandler;
import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.Renderer;
import com.belvovio.metadata.internal.vendor.render.engine.internal.rendering.RendererFactory;
import com.belvovio.metadata.internal.vendor.render.engine.internal.settings.RenderSettings;

public class ApsExtendedFactory extends RendererFactory {
    /**
     * Matches the string ApsExtendedPainter returns from getMimeType, and is returned as the
     * shared array itself.
     */
    private static final String[] mimeTypes = new String[] { "application/X-fop-ex-aps" };

    @Override
    public Renderer createRenderer(RenderSettings options) {
        return new ApsExtendedPainter(options, options.pages, options.isMultiPage());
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
