/*
 * Exports a Collada image by building a Collada draw context for it and letting the shared page
 * exporter render its pages into the output stream. Images of any other type are rejected before
 * any rendering starts.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladaexport;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.ColladaImage;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.annotations.ExporterId;
import com.belvovio.metadata.internal.cad.rasterize.CadPageExporter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

@ExporterId(id = 6)
public class ColladaImageExporter extends CadPageExporter
{
    @Override
    public Class<?> getExportType()
    {
        return ColladaImage.class;
    }

    @Override
    public void export(Image image, Stream stream, ImageOptionsBase options, Rectangle pageSize)
    {
        if (TypeConverter.isInstanceOf(image, ColladaImage.class))
        {
            ColladaImage colladaImage = (ColladaImage)image;
            // The draw context is built for page index 1 of the image.
            final DrawContext ctx = new DrawContext(colladaImage, 1);
            renderPages(colladaImage, ctx, stream, options, pageSize.Clone());
        }
        else
        {
            // Export stops here for any image that is not a Collada image, so renderPages only
            // ever sees Collada content.
            throw new ArgumentException("Export of this type not supported");
        }
    }
}
