/*
 * Exports a PLT image through the shared page-rendering pipeline: export checks that the image is
 * a PltImage, builds a PltLayoutSource for it starting at page number 1, and hands both to
 * renderPages together with the stream, the options and a copy of the margins.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plt;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.PltImage;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.typeutils.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.export.ExportFormat;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadPageExporter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

@ExportFormat(format = 6)
public class PltExporter extends CadPageExporter {
    @Override
    public Class<?> getExportType() {
        return PltImage.class;
    }

    @Override
    public void export(Image image, Stream stream, ImageOptionsBase options, Rectangle newMargins) {
        // When the cast yields null, the image is of another type and the else branch rejects it.
        PltImage cgm = TypeConverter.<PltImage>cast(image, PltImage.class);
        if (cgm != null) {
            PltLayoutSource layoutSource = new PltLayoutSource(cgm, 1);
            this.renderPages(cgm, layoutSource, stream, options, newMargins.Clone());
        }
        else {
            throw new ArgumentException("Export of this type not supported");
        }
    }
}
