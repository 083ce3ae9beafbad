/*
 * Exports one page through a renderer object. writePage may swap in export options built from a
 * vector image, registers the page with its source image, asks the page for a PageNode renderer
 * and unregisters the page again. It then trims the target bounds to the page's own bounds and
 * hands the renderer to the subclass's renderFrame. The renderer is disposed in a finally block
 * whether or not rendering succeeds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.Color2;
import com.belvovio.metadata.internal.streams2.ImageBase;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.MultiPageImage;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.VectorImage;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pages.PageNode;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public abstract class BaseSaver extends ImageExporter {

    // Methods

    protected abstract void renderFrame(ExportState state, PageNode page, Stream2 stream, LoadSettings settings, Rectangle2 bounds);

    /**
     * Passed as the second argument of page.createPage in writePage; this base returns 1, and an
     * override changes that argument for every page.
     */
    protected int releaseAll() {
        return 1;
    }

    /**
     * The options swap happens only when the source image or the page is a VectorImage and the
     * save options are absent or exactly of type ExportOptions; a subclass of ExportOptions is
     * left unchanged.
     */
    @Override
    protected void writePage(ExportState state, Bitmap page, Stream2 stream, LoadSettings settings, Rectangle2 bounds, Rectangle2 sourceState) {
        // Vector sources: replace missing or base-type export options with ones created from the image
        if ((ObjectConverter.isInstanceOf(getSourceImage(), VectorImage.class) || ObjectConverter.isInstanceOf(page, VectorImage.class)) &&
                (settings.getSaveOptions() == null || AnnotationTypeMatcher.getTypeOf(settings.getSaveOptions()) == ObjectConverter.getTypeInfo(ExportOptions.class))) {
            // From here on the local settings refers to the copy, so setExportOptions below is not
            // called through the reference the caller passed in.
            settings = settings.copy();
            ExportOptions options = (ExportOptions) getSourceImage().createOptions(new Object[]{Color2.defaultKey(),
                    Integer.valueOf(page.getWidth()), Integer.valueOf(page.getHeight())});
            // If the source image yields no options, the page itself is asked, with the same color
            // key and size.
            if (options == null) {
                options = (ExportOptions) page.createOptions(new Object[]{Color2.defaultKey(),
                        Integer.valueOf(page.getWidth()), Integer.valueOf(page.getHeight())});
            }
            // When base options were present, applyTo is called with the new options as its
            // target, so values from the caller's options reach the replacement.
            if (settings.getSaveOptions() != null) {
                settings.getSaveOptions().applyTo(options);
            }
            settings.setExportOptions(options);
        }
        // The page is attached to its source under the current page number before createPage runs
        // and detached right after, before any rendering starts.
        prepareFrame(state, page);
        PageNode renderer = page.createPage(settings, releaseAll(), sourceState);
        try {
            finishFrame(state, page);
            Rectangle2 imageBounds = page.getBounds();
            // A negative delta means the requested bounds extend past the page. For example, page
            // right 100 and bounds right 120 give deltaX -20, so the width shrinks by 20. Positive
            // deltas leave bounds alone, and the passed rectangle is changed in place.
            int deltaX = imageBounds.getRight() - bounds.getRight();
            int deltaY = imageBounds.getBottom() - bounds.getBottom();
            if (deltaX < 0) {
                bounds.setWidth(bounds.getWidth() + deltaX);
            }
            if (deltaY < 0) {
                bounds.setHeight(bounds.getHeight() + deltaY);
            }
            renderFrame(state, renderer, stream, settings, bounds);
        } finally {
            renderer.dispose();
        }
    }

    /**
     * Picks the registration call by the source's runtime type; a source that is neither
     * MultiPageImage nor ImageBase, including null, is left alone.
     */
    protected void prepareFrame(ExportState state, Bitmap frame) {
        Bitmap image = frame.getSource();
        if (image instanceof MultiPageImage) {
            ((MultiPageImage) image).addPage(state.getPageNumber(), frame);
        } else if (image instanceof ImageBase) {
            ((ImageBase) image).attachPage(state.getPageNumber(), frame);
        }
    }

    /**
     * Undoes prepareFrame using the same page number, so the state's page number must not change
     * between the two calls.
     */
    protected static void finishFrame(ExportState state, Bitmap frame) {
        if (ObjectConverter.isInstanceOf(frame.getSource(), MultiPageImage.class)) {
            ((MultiPageImage) frame.getSource()).disposePage(state.getPageNumber(), frame);
        } else if (ObjectConverter.isInstanceOf(frame.getSource(), ImageBase.class)) {
            ((ImageBase) frame.getSource()).detachPage(state.getPageNumber(), frame);
        }
    }
}
