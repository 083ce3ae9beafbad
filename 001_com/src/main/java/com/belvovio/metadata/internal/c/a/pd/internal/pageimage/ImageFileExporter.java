/*
 * Writes each page to its own image file. The file name is built from a color table entry when one
 * is configured, otherwise from the page number. Each page is rasterized at the configured
 * resolution, scaled from 96 dpi.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pageimage;

import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.BitmapGraphics;

class ImageFileExporter {
    static void exportPages(Page2[] pages, String destination, String name, String ext, RenderSettings settings) {
        for (int i = 0; i < pages.length; i++) {
            String fileName;
            // With a non-empty color table, entry i names page i, so the table needs at least one
            // entry per page. Without one, a single page gets destination/name+ext and several
            // pages get destination/name_N+ext with N counting from 1.
            if (settings.getColorTable() != null && settings.getColorTable().length != 0) {
                fileName = StringHelper.format("{0}/{1}_{2}{3}", new Object[]{destination, name, Integer.valueOf(settings.getColorTable()[i]), ext});
            } else {
                fileName = (pages.length == 1) ?
                    StringHelper.format("{0}/{1}{2}", new Object[]{destination, name, ext}) :
                    StringHelper.format("{0}/{1}_{2}{3}", new Object[]{destination, name, Integer.toString(i + 1), ext});
            }

            exportPage(pages[i], fileName, settings);
        }

    }

    private static void exportPage(Page2 page, String fileName, RenderSettings settings) {
        // Pixel size is scaled from 96 dpi: a page 816 pixels wide rendered at 300 dpi gives 816 *
        // 300 / 96 = 2550 pixels.
        Bitmap img = new Bitmap(
            (int) (page.getPixelWidth() * settings.getResolution() / 96.00F),
            (int) (page.getPixelHeight() * settings.getResolution() / 96.00F),
            settings.getResolution(),
            settings.getResolution());
        try {
            BitmapGraphics g = new BitmapGraphics(img);
            try {
                g.getGraphics().setRenderQuality(RenderSettings.mapQuality(settings.getRenderQuality()));
                g.getGraphics().setTextRenderingMode(RenderSettings.mapTextMode(settings.getTextRenderingMode()));
                g.getGraphics().setInterpolationMode(RenderSettings.mapInterpolation(settings.getImageInterpolation()));
                new DictionaryEntry2().render(page, g.getGraphics());
                img.save(fileName, settings.getTypeId());
            } finally {
                if (g != null)
                    g.dispose();
            }
        } finally {
            if (img != null)
                img.dispose();
        }
    }
}
