/*
 * Base for renderers that hand the actual drawing to a RenderEngine. The constructor builds a
 * PixelFormatKey from the bit depth, the engine's type and the layer count. Each render call asks
 * the subclass for a Band built from the palette, passes it with the remaining inputs to the
 * engine, and completes the result before returning it.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.rendering;

import com.belvovio.metadata.internal.core.api.imaging.ColorMap;
import com.belvovio.metadata.internal.core.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.api.imaging.OffsetStream;
import com.belvovio.metadata.internal.core.api.imaging.internal.render.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.render.PixelFormatKey;
import com.belvovio.metadata.internal.core.api.imaging.internal.render.RenderEngine;
import com.belvovio.metadata.internal.core.api.imaging.internal.render.RenderResult;
import com.belvovio.metadata.internal.core.api.imaging.internal.render.Renderable;
import com.belvovio.metadata.internal.core.api.imaging.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.core.api.imaging.sources.ImageSource;

public abstract class ShapeRenderer implements Renderable {

    private final PixelFormatKey info;
    private final RenderEngine engine;

    protected ShapeRenderer(short bpp, int layers, RenderEngine engine) {
        // Reads the engine's type before the field is assigned, so a null engine fails here with a
        // NullPointerException.
        info = new PixelFormatKey(bpp, engine.getType(), layers);
        this.engine = engine;
    }

    @Override
    public PixelFormatKey getInfo() {
        return info;
    }

    @Override
    public RenderResult render(final OffsetStream input, final long startOffset, final ImageHeader header, final ColorMap palette, final ImageSource source, final ImageSource mask, final LoadOptions2 options) {
        // The style is built anew from the palette on every call through the subclass hook.
        RenderResult result = engine.render(input, startOffset, header, createStyle(palette), source, mask, options);
        // The result is completed here, before it reaches the caller.
        result.complete();
        return result;
    }

    protected abstract Band createStyle(final ColorMap color);
}
