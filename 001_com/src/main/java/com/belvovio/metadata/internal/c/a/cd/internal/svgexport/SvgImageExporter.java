/*
 * Exporter for SVG images: getExportType reports SvgImage, and export hands such an image to the
 * base page-rendering routine through a single-page SvgPageRasterizer. Any other image type is
 * rejected with an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.svgexport;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.svg.SvgImage;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.annotations.ExporterPriority;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadPageExporter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

@ExporterPriority(priority = 6)
public class SvgImageExporter extends CadPageExporter {
    @Override
    public Class<?> getExportType() {
        return SvgImage.class;
    }

    @Override
    public void export(Image image, Stream stream, ImageOptionsBase options, Rectangle pageSize) {
        if (TypeConverter.isInstanceOf(image, SvgImage.class)) {
            SvgImage svgImage = (SvgImage) image;
            // The total page count of 1 given to the rasterizer matches its fixed page count.
            renderPages(image, new SvgPageRasterizer(svgImage, 1), stream, options, pageSize.Clone());
        } else {
            throw new ArgumentException("Export of this type not supported");
        }
    }
}
