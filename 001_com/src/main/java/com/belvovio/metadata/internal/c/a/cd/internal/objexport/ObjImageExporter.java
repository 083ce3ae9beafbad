/*
 * Exports an ObjImage by passing it to CadPageExporter's shared renderPages path together with an
 * ObjImageRenderer built over the same image, and refuses any other image type with
 * ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.objexport;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.ObjImage;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.ExportFormatCode;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadPageExporter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

@ExportFormatCode(code = 6)
public class ObjImageExporter extends CadPageExporter {
    @Override
    public Class<?> getExportType() {
        // Reports ObjImage as the image type this exporter handles.
        return ObjImage.class;
    }

    @Override
    public void export(Image image, Stream stream, ImageOptionsBase options, Rectangle bounds) {
        if (TypeConverter.isInstanceOf(image, ObjImage.class)) {
            final ObjImage obj = (ObjImage)image;
            // The renderer wraps the same ObjImage and is created with rasterization mode 1.
            renderPages(image, new ObjImageRenderer(obj, 1), stream, options, bounds.Clone());
        } else {
            throw new ArgumentException("Export of this type not supported");
        }
    }
}
