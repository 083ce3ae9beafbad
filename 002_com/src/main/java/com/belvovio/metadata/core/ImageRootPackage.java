package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewOptions;

/**
 * Root image metadata package.
 */
public abstract class ImageRootPackage extends com.belvovio.metadata.core.RootMetadataPackage
{
    /**
     * The reader is created eagerly on the same stream the base class receives; every image query
     * below goes through it.
     */
    ImageRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
    {
        super(stream);
        setReader(new com.belvovio.metadata.core.JpegFileReader(stream));
    }

    /**
     * Returns reference to the underlying image file type package with some basic settings.
     */
    public final ImageTypePackage getImageType()
    {
        return this.getPropertyValue("FileType").toClass(ImageTypePackage.class);
    }

    /**
     * Internal image reader.
     */
    private com.belvovio.metadata.core.JpegFileReader reader;

    final com.belvovio.metadata.core.JpegFileReader getReader()
    {
        return reader;
    }

    private void setReader(com.belvovio.metadata.core.JpegFileReader value)
    {
        reader = value;
    }

    /**
     * Returns file type package for the current file.
     */
    @Override
    com.belvovio.metadata.core.FileTypePackage createFileTypePackage()
    {
        // Passes a copy of the size so the type package does not share the Size instance returned
        // by getImageSize.
        return new ImageTypePackage(this.getFileFormat(), this.getMimeType(), getFileExtension(), this.getImageSize().copy(), this.getByteOrder());
    }

    /**
     * Abstract method which should return file format of the image.
     */
    abstract com.belvovio.metadata.core.FileFormat getFileFormat();

    /**
     * Abstract method which should return MIME type of the image.
     */
    abstract String getMimeType();

    /**
     * Returns image size from the image.
     */
    com.belvovio.metadata.internal.ported.lib.ms.System.Drawing.Size getImageSize()
    {
        try
        {
            // Calls getImage twice; both results are cast to Bitmap, so a non-bitmap image fails
            // with a ClassCastException, which the RuntimeException branch below catches.
            return new com.belvovio.metadata.internal.ported.lib.ms.System.Drawing.Size(((com.belvovio.metadata.internal.streams2.Bitmap) this.getReader().getImage()).getWidth(), ((com.belvovio.metadata.internal.streams2.Bitmap) this.getReader().getImage()).getHeight());
        }
        catch (com.belvovio.metadata.internal.ported.lib.imaging.coreexceptions.ImageException ex)
        {
            // Imaging failures keep their original message; any other runtime failure is reported
            // with a generic message and the cause is dropped.
            throw new BelvoVioMetadataException(ex.getMessage());
        }
        catch (RuntimeException ex)
        {
            throw new BelvoVioMetadataException("Could not determine the image size");
        }

    }

    /**
     * Returns byte order of the image.
     */
    abstract ByteOrder getByteOrder();

    /**
     * Creates a preview of the image.
     */
    @Override
    com.belvovio.metadata.core.Preview createPreview(com.belvovio.metadata.options.PreviewOptions options)
    {
        return new ImagePreview(options, (com.belvovio.metadata.internal.streams2.Bitmap) this.getReader().getImage());
    }

    /**
     * Gets information about pages within this image.
     */
    @Override
    ReadOnlyList<com.belvovio.metadata.core.PageInfo> getPages()
    {
        // An image is always reported as a single page, number 1, whose dimensions are the full
        // image size.
        ReadOnlyList<PageInfo> result = new ReadOnlyList<PageInfo>();
        com.belvovio.metadata.internal.ported.lib.ms.System.Drawing.Size imageSize = this.getImageSize().copy();
        result.addItem(new PageInfo(imageSize.getWidth(), imageSize.getHeight(), 1));
        return result;
    }

    /**
     * Only the reader is handed back for disposal; the stream is the base class's concern.
     */
    @Override
    Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> getDisposables()
    {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.ms.e.R>()
        {
            {
                add(getReader());
            }
        };
    }
}
