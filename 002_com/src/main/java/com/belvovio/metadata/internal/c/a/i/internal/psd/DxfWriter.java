/*
 * Saves a page as DXF along the vector path. initialize keeps the source image; exportRaster
 * renders the page node with that image and a background color, builds a DXF document from that
 * single page, and writes it to the stream. Direct image export throws. The image field is set
 * only in initialize, so initialize must run before exportRaster.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

public class DxfWriter extends BaseSaver
{

    @Override
    protected String getFormatName()
    {
        return "Dxf";
    }

    @Override
    protected boolean isSupported(com.belvovio.metadata.internal.streams2.Bitmap image, com.belvovio.metadata.internal.streams2.LoadSettings data)
    {
        return false;
    }

    @Override
    protected boolean isVectorFormat()
    {
        return true;
    }

    @Override
    protected void exportImage(com.belvovio.metadata.internal.streams2.Bitmap image, com.belvovio.metadata.internal.imaging.core.image.system.io.Stream2 stream, com.belvovio.metadata.internal.streams2.LoadSettings data, com.belvovio.metadata.internal.streams2.Rectangle2 bounds)
    {
        // Callers must use the page path, because this overload throws unconditionally.
        throw new com.belvovio.metadata.internal.imaging.core.image.internal.Exceptions.NotSupportedException2();
    }

    @Override
    protected void initialize(com.belvovio.metadata.internal.streams2.Bitmap image, com.belvovio.metadata.internal.imaging.core.image.system.io.Stream2 stream, com.belvovio.metadata.internal.streams2.LoadSettings data, ImageExporter.ExportState exportState, com.belvovio.metadata.internal.streams2.Rectangle2 bounds, boolean isVectorExport)
    {
        this.image = image;
    }

    @Override
    protected void exportRaster(ImageExporter.ExportState exportState, com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode pageNode, com.belvovio.metadata.internal.imaging.core.image.system.io.Stream2 stream, com.belvovio.metadata.internal.streams2.LoadSettings data, com.belvovio.metadata.internal.streams2.Rectangle2 bounds)
    {
        com.belvovio.metadata.internal.imaging.core.image.internal.painting.Color2 backColor = com.belvovio.metadata.internal.imaging.core.image.internal.painting.Color2.Empty;
        // Without render options the background stays Color2.Empty; with them, the options'
        // background color is copied through its ARGB value.
        if (data.getRenderOptions() != null)
        {
            backColor = new com.belvovio.metadata.internal.imaging.core.image.internal.painting.Color2(data.getRenderOptions().getBackgroundColor().toArgb());
        }
        com.belvovio.metadata.internal.imaging.core.image.internal.vectorrendering.VectorPageRenderer exporter = new com.belvovio.metadata.internal.imaging.core.image.internal.vectorrendering.VectorPageRenderer(image, pageNode, backColor);
        // The renderer is built over the same pageNode that the DXF builder reads next, and it
        // runs before the builder.
        exporter.render(data.getRenderOptions(), com.belvovio.metadata.internal.streams2.Rectangle2.empty());

        com.belvovio.metadata.internal.imaging.core.image.internal.db.DxfDocumentBuilder document = new com.belvovio.metadata.internal.imaging.core.image.internal.db.DxfDocumentBuilder(new com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode[]{pageNode});
        // data must be DxfOptions here; any other LoadSettings makes the cast throw
        // ClassCastException.
        com.belvovio.metadata.internal.imaging.core.image.internal.db.DxfDocument dxfImage = document.build((com.belvovio.metadata.internal.imaging.core.image.imageoptions.DxfOptions)data);
        com.belvovio.metadata.internal.imaging.core.image.internal.db.DxfStreamWriter dxfWriter = new com.belvovio.metadata.internal.imaging.core.image.internal.db.DxfStreamWriter(stream, dxfImage);
        dxfWriter.write();
    }

    /**
     * Set by initialize and read by exportRaster.
     */
    private com.belvovio.metadata.internal.streams2.Bitmap image;
}
