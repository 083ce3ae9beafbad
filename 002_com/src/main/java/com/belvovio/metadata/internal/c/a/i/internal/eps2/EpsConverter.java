/*
 * Turns an EPS image into a rendered page and then into a bitmap. openSource builds a render
 * context from the image and load settings and wraps it in a PostScript graphics device. It then
 * runs the interpreter over the image content, so all drawing goes to that device, and returns the
 * page the device built. load calls openSource and hands the page to the bitmap factory along with
 * the image's source and the caller's field copier.
 */
package com.belvovio.metadata.internal.c.a.i.internal.eps2;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.core.LoadSettings;
import com.belvovio.metadata.internal.imaging.engine.core.fileformats.eps.EpsImage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.copying.FieldCopier;
import com.belvovio.metadata.internal.c.a.i.internal.render.RenderContext;
import com.belvovio.metadata.internal.imaging.engine.core.internal.factory.BitmapFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.interpreter.PsInterpreter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pages.PageNode;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.PsGraphicsDevice;

public final class EpsConverter {
    public static PageNode openSource(EpsImage eps, LoadSettings settings) {
        final RenderContext context = new RenderContext(eps, settings);
        final PsGraphicsDevice graphicsDevice = new PsGraphicsDevice(context);
        // The interpreter must finish before getPage is called, because the page is only complete
        // once the whole content has been run.
        new PsInterpreter(graphicsDevice).run(eps.getContent());
        return graphicsDevice.getPage();
    }

    public static Bitmap load(EpsImage eps, LoadSettings settings, FieldCopier fieldCopier) {
        final PageNode page = openSource(eps, settings);
        return BitmapFactory
                .create(eps.getSource(), fieldCopier, page, settings, true, ImageOptions.DEFAULT);
    }
}
