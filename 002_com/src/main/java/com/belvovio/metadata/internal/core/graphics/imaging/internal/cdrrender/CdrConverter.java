/*
 * Holds the settings for rendering one CDR image or page, and starts the page renderer. The
 * constructor takes the page number and image options from either a whole image or a single page.
 * renderPage creates a renderer for the document, builds the shape map, and passes this converter
 * and the page number to the renderer. The margins, origin, transform, clip path and colour depth
 * are state the renderer can read and write during that call. Releasing the converter disposes its
 * render context.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrrender;

import com.belvovio.metadata.internal.streams2.SizeF;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.CdrImage;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.CdrImageBase;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.CdrImagePage;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrFill;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrmodel.RenderProperties;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.factories.CdrRendererFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.options.ImageOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.renderers.CdrPageRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class CdrConverter extends TextFormatBase {
    private final RenderContext context;
    private final int pageFlag;

    private double originX;
    private double originY;
    private final CdrDocument document;
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private SizeF transform = new SizeF();
    private boolean flipped;
    private CdrFill clipPath;
    private byte colorDepth;
    private SortedMap<Short, CdrObject> shapeMap;
    private final ImageOptions palette;

    public CdrConverter(CdrImageBase image, ExportOptions options) {
        context = new RenderContext(options);
        CdrImage cdrImage = ObjectConverter.castTo(image, CdrImage.class);
        if (cdrImage != null) {
            // A whole image renders as page 1 when it has more than one page, and as 0 otherwise.
            pageFlag = cdrImage.getDocument().getPageCount() > 1 ? 1 : 0;
            palette = cdrImage.imageOptions;
        } else {
            CdrImagePage cdrImagePage = ObjectConverter.castTo(image, CdrImagePage.class);
            if (cdrImagePage == null) {
                throw new ArgumentException("Input image is not CdrImage or CdrImagePage", "image");
            }

            palette = cdrImagePage.getImageOptions();
            if (image.getDocument().getVersion() > 300) {
                // Page numbers start at 1 for versions above 300, so page index 2 gives 3; at
                // version 300 or below, index 2 stays 2.
                pageFlag = cdrImagePage.getPageIndex() + 1;
            } else {
                pageFlag = cdrImagePage.getPageIndex();
            }
        }

        this.document = image.getDocument();
    }

    public final RenderContext getContext() {
        return context;
    }

    public final void setOriginX(double value) {
        originX = value;
    }

    public final void setOriginY(double value) {
        originY = value;
    }

    public final CdrDocument getDocument() {
        return document;
    }

    public final float getMarginLeft() {
        return marginLeft;
    }

    public final void setMarginLeft(float value) {
        marginLeft = value;
    }

    public final float getMarginTop() {
        return marginTop;
    }

    public final void setMarginTop(float value) {
        marginTop = value;
    }

    public final float getMarginRight() {
        return marginRight;
    }

    public final void setMarginRight(float value) {
        marginRight = value;
    }

    public final float getMarginBottom() {
        return marginBottom;
    }

    public final void setMarginBottom(float value) {
        marginBottom = value;
    }

    public final void setTransform(SizeF value) {
        // Stores a copy, so later changes to the caller's SizeF do not reach the converter.
        transform = value.copy();
    }

    public final void setFlipped(boolean value) {
        flipped = value;
    }

    public final CdrFill getClipPath() {
        return clipPath;
    }

    public final void setClipPath(CdrFill value) {
        clipPath = value;
    }

    public final byte getColorDepth() {
        return colorDepth;
    }

    public final void setColorDepth(byte value) {
        colorDepth = value;
    }

    /**
     * Returns null until renderPage has built the map.
     */
    public final SortedMap<Short, CdrObject> getShapeMap() {
        return shapeMap;
    }

    public final ImageOptions getPalette() {
        return palette;
    }

    public final void renderPage() {
        CdrPageRenderer drawing = CdrRendererFactory.create(document);
        // Must run before render so that getShapeMap is set when the renderer reads it.
        buildShapeMap();
        RenderProperties properties = new RenderProperties();
        properties.setPageNumber(pageFlag);
        drawing.render(this, document, properties);
    }

    /**
     * Builds the ID-to-object map that the renderer uses, based on the document's object order.
     */
    private void buildShapeMap() {
        ObjectList keys = document.getObjectOrder();
        boolean recalc = false;
        SortedMap src = document.getObjectMap();
        for (int i = 0, length = keys.size(); i < length; i++) {
            if (!src.containsKey(keys.get_Item(i))) {
                recalc = true;
                break;
            }
        }

        if (!recalc) {
            // When every ordered key is present, the document's own map is used rather than a
            // copy.
            shapeMap = document.getObjectMap();
            return;
        }

        // Some keys are missing from the map: pair the keys in order with the map's values
        shapeMap = new TreeMap<>();
        Iterator<CdrObject> values = document.getObjectMap().values().iterator();
        CdrObject cdrObject = null;
        // Keys are paired with map values in iteration order, and once the values run out, the
        // last one repeats. Keys 5, 7 and 9 with values A and B give 5 to A, 7 to B and 9 to B; an
        // empty map gives null for every key.
        for (Iterator keyIterator = keys.getEnumerator(); keyIterator.hasNext(); shapeMap.put((Short) keyIterator.next(), cdrObject)) {
            if (values.hasNext()) {
                cdrObject = values.next();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The context is disposed before the base class releases its own resources.
        context.dispose();
        super.releaseManagedResources();
    }
}
