/*
 * Collects the page's annotation items with AnnotationItemCollector and turns each into a
 * GlyphInfo. The name comes from the ImageCache and is built from the item's text plus its width
 * and height, scaled by 4/3 and rounded. The GlyphInfo keeps the unscaled bounds alongside the
 * scaled integers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout2;

import com.belvovio.metadata.internal.pdf.AnnotationItem;
import com.belvovio.metadata.internal.pdf.AnnotationItemCollector;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageCache;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class GlyphExtractor {
    private ImageCache nameProvider;

    private static final double PX_TO_PT = 1.3333333333333333;

    public GlyphExtractor(ImageCache glyphNameProvider) {
        nameProvider = glyphNameProvider;
    }

    public final GenericList<GlyphInfo> extractGlyphs(Page page) {
        GenericList<GlyphInfo> glyphNames = new GenericList<GlyphInfo>();
        AnnotationItemCollector annotationCollector = new AnnotationItemCollector();
        page.acceptVisitor(annotationCollector);

        for (AnnotationItem annotation : annotationCollector.getAnnotations()) {
            int w = scaleToInt(annotation.getBounds().getWidth());
            int h = scaleToInt(annotation.getBounds().getHeight());
            String name = nameProvider.buildName(annotation.getText(), w, h);
            glyphNames.addItem(new GlyphInfo(name, annotation.getBounds(), w, h));
        }

        return glyphNames;
    }

    /**
     * Multiplies by 4/3 before handing the value to CastHelper.roundTo with 14; for example, a
     * width of 30 becomes 40.0 before rounding.
     */
    private int scaleToInt(double value) {
        return CastHelper.roundTo(value * PX_TO_PT, 14);
    }


}
