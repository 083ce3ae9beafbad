package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.i.Image;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;

import java.io.InputStream;
import java.nio.charset.Charset;

/** 
 Represents file format for images.
*/
@Deprecated
public abstract class ImageFormat extends FormatBase
{
    /**
     * Null until ensureDimensions decodes the image. setDimensionInfo can preset it, and the
     * decode is then skipped.
     */
    private DimensionInfo dimensions;
    private int byteOrder;

    /** 
     Initializes a new instance of the {@link ImageFormat} class.
     
     @param filePath The file path.
    */
    protected ImageFormat(String filePath)
    {
        super(filePath);
    }

    /** 
     Initializes a new instance of the {@link ImageFormat} class.
     
     @param filePath The file path.
     @param encoding The encoding.
    */
    protected ImageFormat(String filePath, r encoding)
    {
        super(filePath, encoding);
    }

    /** 
     Initializes a new instance of the {@link ImageFormat} class.
     
     @param stream Source stream
    */
    protected ImageFormat(InputStream stream)
    {
        super(stream);
    }

    /** 
     Initializes a new instance of the {@link ImageFormat} class.
     
     @param stream Source stream
     @param encoding Default encoding.
    */
    protected ImageFormat(InputStream stream, r encoding)
    {
        super(stream, encoding);
    }

    /** 
     Gets the width.
     @return The width.
    */
    public int getWidth()
    {
        // The first width or height call decodes the image through ensureDimensions; later calls
        // reuse the cached result.
        return getDimensionInfo().getWidth();
    }

    /** 
     Gets the height.
     @return The height.
    */
    public int getHeight()
    {
        return getDimensionInfo().getHeight();
    }

    /** 
     Gets the order of bytes.
     @return The order of bytes.
    */
    public final int getByteOrder()
    {
        // 0 means the byte order has not been detected yet
        if (byteOrder == 0)
        {
            // If detectByteOrder itself returns 0, detection reruns on every call, because 0 is
            // also the unset marker.
            byteOrder = detectByteOrder();
        }
        return byteOrder;
    }

    /** 
     Gets the dimensions.
     @return The dimensions.
    */
    final DimensionInfo getDimensionInfo()
    {
        ensureDimensions();
        return dimensions;
    }

    /** 
     Sets the dimensions.
     
     @param dimensions The dimensions.
    */
    final void setDimensionInfo(DimensionInfo dimensions)
    {
        this.dimensions = dimensions;
    }

    /**
     * Checks the path and its existence before recognition. The Charset overload below goes
     * straight to recognize without either check.
     */
    public static ImageFormat fromFile(String filePath)
    {
        iK.checkNotEmpty(filePath, "fileName", "Path could not be null or empty");
        if (!com.belvovio.metadata.internal.c.a.ms.e.g.f.exists(filePath))
        {
            throw new com.belvovio.metadata.internal.c.a.ms.e.g.FileNotFoundException("File does not exist", filePath);
        }

        return recognize(filePath, r.cIH());
    }

    public static ImageFormat fromFile(String filePath, Charset encoding)
    {
        return recognize(filePath, r.b(encoding));
    }

    static ImageFormat recognize(String filePath, r encoding)
    {
        FormatBase format = FormatFactory.recognizeFormat(filePath);
        // Throws InvalidFormatException when nothing was recognized or the result is not an
        // ImageFormat, so the cast below cannot fail.
        checkImageFormat(format);

        return (ImageFormat)format;
    }

    public static ImageFormat fromStream(InputStream stream)
    {
        iK.g(stream, "stream");
        return recognize(stream, r.cIH());
    }

    static ImageFormat recognize(InputStream stream, r encoding)
    {
        FormatBase format = FormatFactory.recognizeFormat(stream);
        checkImageFormat(format);

        return (ImageFormat)format;
    }

    /** 
     Cleans the metadata.
    */
    @Override
    public void cleanMetadata()
    {
        // The license check comes before any removal, so an unlicensed call leaves all metadata
        // untouched.
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }

        IExif exif = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IExif.class);
        if (exif != null)
        {
            // EXIF, XMP and IPTC are cleared in that order. A throw from one step leaves the later
            // kinds in place. EXIF removal is attempted unconditionally, while XMP is removed only
            // if present.
            exif.removeExifInfo();
        }
        IXmp xmp = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IXmp.class);
        if (xmp != null && xmp.hasXmp())
        {
            xmp.removeXmpData();
        }
        IIptc iptc = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IIptc.class);
        if (iptc != null)
        {
            iptc.setIptcValues(null);
        }
    }

    /** 
     Gets the metadatas.
     @return The array of metadata objects.
    */
    @Override
    Metadata[] getMetadataItems()
    {
        // Collects XMP, Dublin Core, EXIF, IPTC and dimensions in that order. Dimensions are
        // always added, so the result is never empty, and this call decodes the image if that has
        // not happened yet.
        ItemList<Metadata> list = new ItemList<Metadata>();

        IXmp xmp = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IXmp.class);
        if (xmp != null && xmp.hasXmp())
        {
            XmpPacketWrapper packet = xmp.getXmpData();
            if (packet != null)
            {
                list.add(new XmpMetadata(packet));
            }

            // Dublin Core is looked up only when XMP is present.
            DublinCoreMetadata dc = getDublinCoreMetadata();
            if (dc != null)
            {
                list.add(dc);
            }
        }

        IExif exif = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IExif.class);
        if (exif != null)
        {
            ExifInfo exifInfo = exif.getExifInfo();
            if (exifInfo != null)
            {
                list.add(exifInfo);
            }
        }
        IIptc iptc = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IIptc.class);
        if (iptc != null)
        {
            IptcDataSetCollection dsCollection = ((IptcDataSetCollection)metadataStore.getEntry(IptcDataSetCollection.class).get());
            if (dsCollection != null)
            {
                list.add(dsCollection);
            }
        }

        list.add(getDimensionInfo());

        return list.toArrayOf(new Metadata[0]);
    }

    /** 
     Sets the metadata objects.
     
     @param array The metadata objects array.
    */
    @Override
    void setMetadata(Metadata[] array)
    {
        // Needs a non-null array and a license. Each kind is applied only if this format supports
        // it and the array holds a matching item, so kinds missing from the array leave existing
        // data unchanged.
        iK.g(array, "array");
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
        }

        IXmp xmp = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IXmp.class);
        if (xmp != null)
        {
            XmpMetadata xmpMetadata = com.belvovio.metadata.internal.c.a.ms.c.c.as(Metadata.getByType(array, 1), XmpMetadata.class);
            if (xmpMetadata != null)
            {
                xmp.setXmpData(xmpMetadata.getXmpPacket());
            }
        }
        IExif exif = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IExif.class);
        if (exif != null)
        {
            ExifInfo exifInfo = com.belvovio.metadata.internal.c.a.ms.c.c.as(Metadata.getByType(array, 2), ExifInfo.class);
            if (exifInfo != null)
            {
                exif.updateExifInfo(exifInfo);
            }
        }
        IIptc iptc = com.belvovio.metadata.internal.c.a.ms.c.c.as(this, IIptc.class);
        if (iptc != null)
        {
            IptcDataSetCollection dsCollection = com.belvovio.metadata.internal.c.a.ms.c.c.as(Metadata.getByType(array, 3), IptcDataSetCollection.class);
            if (dsCollection != null)
            {
                iptc.setIptcValues(dsCollection);
            }
        }
    }

    /** 
     Detects the order of bytes.
     @return The order of bytes.
    */
    int detectByteOrder()
    {
        return ImageByteOrder.get(getType());
    }

    private static void checkImageFormat(FormatBase format)
    {
        if (format == null)
        {
            throw new InvalidFormatException("Could not recognize the file format.");
        }
        if (!com.belvovio.metadata.internal.c.a.ms.c.c.is(format, ImageFormat.class))
        {
            throw new InvalidFormatException("The file is not an image");
        }
    }

    /** 
     Ensures the dimensions are set.
    */
    private void ensureDimensions()
    {
        if (dimensions != null)
        {
            return;
        }
        try
        {
            // Seeks to offset 0 first, so decoding does not depend on where earlier reads left the
            // stream position.
            getSourceStream().seek(0L, 0);
            Image image = ImageLoader.load(getSourceStream());
            try
            {
                dimensions = new DimensionInfo(image.getWidth(), image.getHeight());

            }
            finally
            {
                // The decoded image is needed only for its size. It is disposed even if building
                // DimensionInfo throws.
                if (image != null)
                {
                    image.dispose();
                }
            }

        }
        catch (com.belvovio.metadata.internal.c.a.i.c.ImageLoadException imageException)
        {
            // Prefers the inner exception's message when there is one. The original exception is
            // not attached as the cause.
            if (imageException.getInnerException() != null)
            {
                throw new BelvoVioMetadataException(imageException.getInnerException().getMessage());
            }
            else
            {
                throw new BelvoVioMetadataException(imageException.getMessage());
            }
        }
        catch (RuntimeException ex)
        {
            // Any other runtime failure becomes a fixed message; the original message is passed
            // only to TraceLog.write.
            TraceLog.write(ex.getMessage());
            throw new BelvoVioMetadataException("Could not detect image");
        }
    }
}
