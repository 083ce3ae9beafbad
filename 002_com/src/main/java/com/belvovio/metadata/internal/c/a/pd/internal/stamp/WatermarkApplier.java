package com.belvovio.metadata.internal.c.a.pd.internal.stamp;

import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Rect;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.context.WatermarkContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutUnits;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.LayoutSet;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PageLayout;

import java.util.Iterator;

/**
 * Adds one new page per resolved page layout and renders its draw areas and watermarks onto it.
 */
public class WatermarkApplier {
    private final WatermarkLayoutResolver layoutResolver;
    private final WatermarkContext context;

    WatermarkApplier(WatermarkLayoutResolver layoutResolver, WatermarkContext context) {
        this.layoutResolver = layoutResolver;
        this.context = context;
    }

    /**
     * Pages are appended to the document in layout order; existing pages are not touched.
     */
    final void applyWatermarks(PdfDocument document) {
        // Retrieve the layout information for the watermark pieces.
        LayoutSet watermarkLayouts =
                layoutResolver.resolveLayouts(context);

        for (PageLayout watermarkLayout : watermarkLayouts.getLayouts()) {
            Page page = document.getPages().add();
            DrawArea watermarkApplier =
                    new DrawArea(layoutResolver, watermarkLayout, context);

            // First, evaluate art box.
            Rect artBox = null;

            // Check whether draw areas are present.
            GenericList drawAreas = watermarkApplier.getChildAreas();
            // Only the first child area's art box feeds the size computation; with no children
            // null is passed.
            if (drawAreas.size() > 0) {
                // Take drawing area from the first area.
                artBox = ((DrawArea) drawAreas.get_Item(0)).getArtBox();
            }

            // Calculate the size of the watermark block taking into account the
            // previously constructed drawing areas.
            LayoutBox watermarkBox = LayoutUnits.computeBox(watermarkLayout,
                    watermarkApplier.getArtBox(), artBox);

            // Set size of the new page.
            page.setPageSize(LayoutUnits.toPoints(watermarkBox.getWidth()),
                    LayoutUnits.toPoints(watermarkBox.getHeight()));

            // Apply the child draw areas to the page.
            Iterator iterator = drawAreas.iterator();
            // Child areas are applied before the main area, and the main area before the watermark
            // items, so later drawing lands on top.
            try {
                while (iterator.hasNext()) {
                    ((DrawArea) iterator.next()).applyToPage(watermarkBox, page);
                }
            } finally {
                // The iterator is disposed if it implements IDisposable, even when applying an
                // area throws.
                if (CastHelper.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // Apply the main draw area to the page.
            watermarkApplier.applyToPage(watermarkBox, page);

            // Finally, draw all the watermarking pieces.
            new WatermarkDrawer(layoutResolver, context, watermarkLayout)
                    .drawWatermark(page, watermarkBox);
        }
    }
}
