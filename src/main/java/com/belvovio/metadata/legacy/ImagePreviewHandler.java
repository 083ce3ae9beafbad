/*
 * Wraps one loaded image as a preview source. The constructor loads the image from the stream
 * once, extractPreviewPages reports a single page sized to it, and createPreviews renders it to
 * PNG bytes at the requested resolution. WMF and EMF images get rasterization options with a white
 * background and a page size equal to the image size. The image is disposed together with the
 * handler.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.i.Image;
import com.belvovio.metadata.internal.c.a.i.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.i.Color;
import com.belvovio.metadata.internal.c.a.i.o.WmfRasterizationOptions;
import com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions;
import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

@Deprecated
public class ImagePreviewHandler extends PreviewHandler
{

    @Override
    public int getUnitOfMeasurement()
    {
        return 0;
    }

    private Image image;

    final Image getImage()
    {
        return this.image;
    }

    private void setImage(Image value)
    {
        this.image = value;
    }

    ImagePreviewHandler(p stream, boolean ownStream)
    {
        super(stream, ownStream);
        // The image is loaded here, before any preview call, so every later page or preview
        // request works on this same instance.
        setImage(Image.load(StreamAdapter.toInputStream(stream)));
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            // The image is released only on the disposing path, and before the base class runs its
            // own dispose.
            getImage().dispose();
        }
        super.dispose(disposing);
    }

    @Override
    protected PreviewPage[] extractPreviewPages()
    {
        return new PreviewPage[]{new PreviewPage(getImage().getWidth(), getImage().getHeight())};
    }

    @Override
    protected PreviewImageData[] createPreviews(int pageIndex, int resolution)
    {
        PngSaveOptions options = new PngSaveOptions();
        // The same value is used on both axes, so a resolution of 96 gives a 96 by 96 setting.
        options.setResolutionSettings(new ResolutionSetting(resolution, resolution));

        // For vector images, taking the page size from the image size makes the raster cover the
        // whole drawing. Other images keep the default options.
        if (com.belvovio.metadata.internal.c.a.ms.c.c.is(getImage(), com.belvovio.metadata.internal.c.a.i.ff.wmf.WmfImage.class))
        {
            options.setVectorRasterizationOptions(new WmfRasterizationOptions());
            options.getVectorRasterizationOptions().setBackgroundColor(Color.getWhite().copy());
            options.getVectorRasterizationOptions().setPageWidth(getImage().getWidth());
            options.getVectorRasterizationOptions().setPageHeight(getImage().getHeight());
        }
        else if (com.belvovio.metadata.internal.c.a.ms.c.c.is(getImage(), com.belvovio.metadata.internal.c.a.i.ff.emf.EmfImage.class))
        {
            options.setVectorRasterizationOptions(new com.belvovio.metadata.internal.c.a.i.o.EmfRasterizationOptions());
            options.getVectorRasterizationOptions().setBackgroundColor(Color.getWhite().copy());
            options.getVectorRasterizationOptions().setPageWidth(getImage().getWidth());
            options.getVectorRasterizationOptions().setPageHeight(getImage().getHeight());
        }

        MemoryStream output = new MemoryStream();
        try
        {
            getImage().save(output.toOutputStream(), options);
            // The bytes are copied out with toArray before the finally block disposes the buffer.
            return new PreviewImageData[]{new PreviewImageData(output.toArray())};

        }
        finally
        {
            if (output != null)
            {
                output.dispose();
            }
        }
    }
}
