package com.belvovio.metadata.internal.c.a.i.internal.photoshop;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.core.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.DicomNativeOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteArrayDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.ByteArrayReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lang.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lang.Int16Formatter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lang.Int32Formatter;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.ByteStream;

// Photoshop thumbnail resource: a 28-byte header followed by JPEG data
// encoded with 8 bits per channel.
public class PhotoshopThumbnail
{
    /**
     * Width and height are in pixels; they come from the header in fromBytes or from the bitmap in
     * encodeJpeg.
     */
    private int width;
    private int height;
    private int compressedSize;
    private byte[] imageData;
    
    // Initializes new instance of the PhotoshopThumbnail class from the Bitmap object.
    public PhotoshopThumbnail(Bitmap image) {
        // encodeJpeg fills every field, so the instance is complete once the constructor returns.
        encodeJpeg(image);        
    }

    /**
     * Used only by fromBytes, which sets each field from the header before returning the instance.
     */
    private PhotoshopThumbnail()
    {
    }

    /**
     * Format value written at offset 0; fromBytes rejects any other value.
     */
    public int getVersion() {
        return 1;
    }

    // The bits per pixel. Always 24.
    public short getBitsPerPixel() {
        return 24;
    }

    // The number of planes. Always 1.
    public short getPlanes() {
        return 1;
    }

    // The widthbytes. Padded row bytes (= (width * bits per pixel + 31) / 32 * 4).
    public int getWidthBytes() {
        // Rows are padded to a multiple of 4 bytes. Example: width 5 gives 5 * 24 = 120, (120 +
        // 31) / 32 = 4, times 4 = 16 bytes, against 15 unpadded.
        return (((width * getBitsPerPixel()) + 31) / 32) * 4;
    }

    // The total size. widthbytes * height * planes
    public int getTotalSize() {
        // Size of the uncompressed image, e.g. 16 * 10 * 1 = 160 bytes for a 5 x 10 thumbnail.
        return getWidthBytes() * height * getPlanes();
    }

    // The JPEG data that follows the header.
    public byte[] getData() {
        // Returns the array held by this instance. toBytes writes it next to the stored
        // compressedSize, and fromBytes requires the two to agree.
        return this.imageData;
    }
    
    // Creates instance of the PhotoshopThumbnail class from the byte array data.
    // Length of the data array should be equal or greater than 28 bytes.
    public static PhotoshopThumbnail fromBytes(byte[] data) {
        // The header is six 32-bit values (24 bytes) plus two 16-bit values (4 bytes), so 28
        // bytes.
        if ((data == null) || (data.length < 28)) {
            throw new ArgumentException("Photoshop thumbnail resource byte array is null or smaller than header size");
        }
        final PhotoshopThumbnail thumbnail = new PhotoshopThumbnail();
        
        // The format. 1 = kJpegRGB.
        int value = ByteArrayDecoder.readInt32(data, 0); 
        if (value != thumbnail.getVersion()) {
            throw new ArgumentException("Photoshop thumbnail resource format should be 1 for kJpegRGB");
        }
        
        // The width of the thumbnail in pixels.
        thumbnail.width = ByteArrayDecoder.readInt32(data, 4);
        
        // The height of the thumbnail in pixels.
        thumbnail.height = ByteArrayDecoder.readInt32(data, 8);
        
        // The widthbytes. Padded row bytes (= (width * bits per pixel + 31) / 32 * 4).
        value = ByteArrayDecoder.readInt32(data, 12);
        // Width must already be read, because getWidthBytes derives the expected value from it.
        if (value != thumbnail.getWidthBytes()) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource WidthBytes value is invalid: ", Int32Formatter.format(value)}));
        }
        
        // The total size. widthbytes * height * planes
        value = ByteArrayDecoder.readInt32(data, 16);
        // Width and height must both be set before this check, since getTotalSize uses them.
        if (value != thumbnail.getTotalSize()) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource TotalSize value is invalid: ", Int32Formatter.format(value)}));
        }

        // The size after compression. Used for consistency check.
        thumbnail.compressedSize = ByteArrayDecoder.readInt32(data, 20);
        // The JPEG data must fill the array exactly; trailing bytes after it are rejected as well.
        value = data.length - 28;
        if (thumbnail.compressedSize != value) {            
            throw new ArgumentException("Photoshop thumbnail resource compressed size value differs from actual value");
        }
        
        // The bits per pixel. Always 24.
        short bpp = ByteArrayDecoder.readInt16(data, 24);
        if (thumbnail.getBitsPerPixel() != bpp) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource bits per pixel value should be 24 instead of: ", 
                    Int16Formatter.format(bpp)}));
        }
        
        // The number of planes. Always 1.
        short planes = ByteArrayDecoder.readInt16(data, 26);
        if (planes != thumbnail.getPlanes()) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Photoshop thumbnail resource number of planes value should be 1 instead of: ",
                    Int16Formatter.format(planes)}));
        }
        
        // JPEG data to the end of the record.
        thumbnail.imageData = new byte[value];
        System.arraycopy(data, 28, thumbnail.imageData, 0, value);
        return thumbnail;
    }

    // Converts PhotoshopThumbnail instance to the array of bytes.
    public byte[] toBytes() {
        final byte[] data = getData();
        final byte[] value = new byte[28 + data.length];
        
        // The format. 1 = kJpegRGB.
        ByteArrayReader.INSTANCE.writeInt32(getVersion(), value, 0);
        // The width of the thumbnail in pixels.
        ByteArrayReader.INSTANCE.writeInt32(width, value, 4);
        // The height of the thumbnail in pixels.
        ByteArrayReader.INSTANCE.writeInt32(height, value, 8);
        // The widthbytes. Padded row bytes (= (width * bits per pixel + 31) / 32 * 4).
        ByteArrayReader.INSTANCE.writeInt32(getWidthBytes(), value, 12);
        // The total size. widthbytes * height * planes
        ByteArrayReader.INSTANCE.writeInt32(getTotalSize(), value, 16);
        // The size after compression. Used for consistency check.
        ByteArrayReader.INSTANCE.writeInt32(compressedSize, value, 20);
        // The bits per pixel. Always 24.
        ByteArrayReader.INSTANCE.writeInt16(getBitsPerPixel(), value, 24);
        // The number of planes. Always 1.
        ByteArrayReader.INSTANCE.writeInt16(getPlanes(), value, 26);
        // JPEG data to the end of the record.
        System.arraycopy(data, 0, value, 28, data.length);
        return value;
    }
    
    /**
     * Saves the bitmap as JPEG with 8 bits per channel at quality 100, as the class comment
     * describes.
     */
    private void encodeJpeg(Bitmap image) {
        final ByteStream data = new ByteStream();
        try {
            final DicomNativeOptions options = new DicomNativeOptions();
            options.setCompressionType(0);
            options.setBitsPerChannel((byte)8);
            options.setColorType(4);
            options.setQuality(100);
            // The stream is passed in open; its contents are taken with toArray before the finally
            // block disposes it.
            image.save(data, options, DoubleIntPair.getDefault());
            byte[] buffer = data.toArray();
            this.imageData = buffer;
            setData(buffer, image.getWidth(), image.getHeight());
        }
        finally {
            // Runs even if save throws, so the stream is always released.
            data.dispose();
        }
    }
    
    private void setData(byte[] data, int width, int height)
    {
        this.imageData = data;
        this.height = height;
        this.width = width;
        // Keeping compressedSize equal to the data length lets toBytes output pass the size check
        // in fromBytes.
        this.compressedSize = data.length;
    }
}
