/*
 * Exports a DGN image by checking that the image really is a DgnImage, building a DgnRasterizer
 * for it and handing both to the inherited renderPages, which writes the rendered pages to the
 * stream. getExportType reports DgnImage as the handled type.
 */
package com.belvovio.metadata.internal.cad.internal.dgnraster;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.cad.fileformats.dgn.DgnImage;
import com.belvovio.metadata.internal.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.cad.internal.support.ExporterId;
import com.belvovio.metadata.internal.cad.rasterize.CadPageExporter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.cad.system.io.Stream;

@ExporterId(value = 6)
public class DgnImageExporter extends CadPageExporter {

    @Override
    public Class<?> getExportType() {
        return DgnImage.class;
    }

    @Override
    public void export(Image image, Stream stream, ImageOptionsBase options, Rectangle pageSize) {
        // Any other image type is rejected here, before the cast below could fail.
        if (!TypeConverter.isInstanceOf(image, DgnImage.class)) {
            throw new ArgumentException("Export of this type not supported");
        }

        DgnImage img = (DgnImage) image;
        // A new rasterizer is built on each call, and renderPages receives a clone of pageSize
        // rather than the caller's instance.
        renderPages(img, new DgnRasterizer(img, 1), stream, options, pageSize.Clone());
    }

}
