package com.belvovio.metadata.internal.imagecodec;

import com.belvovio.metadata.internal.external.library.imaging.ByteRange;
import com.belvovio.metadata.internal.external.library.imaging.Image2;
import com.belvovio.metadata.internal.external.library.imaging.Image3;
import com.belvovio.metadata.internal.external.library.imaging.LoadOptions2;
import com.belvovio.metadata.internal.external.library.imaging.Rectangle2;
import com.belvovio.metadata.internal.external.library.imaging.SeekableStream;
import com.belvovio.metadata.internal.external.library.imaging.imageoptions.SaveOptions;
import com.belvovio.metadata.internal.external.library.imaging.fileformats.bmp.BmpImage;
import com.belvovio.metadata.internal.external.library.imaging.fileformats.ico.IconFile;
import com.belvovio.metadata.internal.external.library.imaging.internal.icon.IconDirectoryEntry;
import com.belvovio.metadata.internal.external.library.imaging.internal.pixeldata.ImageDataSet;
import com.belvovio.metadata.internal.external.library.imaging.internal.util.MathUtils;
import com.belvovio.metadata.internal.external.library.imaging.internal.util.ByteConverter;
import com.belvovio.metadata.internal.external.library.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.external.library.imaging.system.io.MemoryStream2;
import com.belvovio.metadata.internal.external.library.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.bytes2.ByteConverters;
import com.belvovio.metadata.internal.external.library.imaging.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public final class IcoImageCodec {

    private static LoadOptions2 createLoadOptions() {
        LoadOptions2 loadOptions = new LoadOptions2();
        // Tolerant loading lets slightly malformed embedded images still load.
        loadOptions.setTolerantLoading(true);
        return loadOptions;
    }

    /*
    There are two embedded structures in ICO File: BMP image and PNG image.
    If we have only ICO structure, for loading images we must add headers on the basis of BMP image file signatures.
    When a PNG is embedded in an ICO, it lacks a BITMAPFILEHEADER.
    For BMP image we add special header(first 14 bytes) that describes the type of file, the size of the file, contents and location of
    the image. Second part of header was introduced by IconDirectoryEntry structure.
    The final step of BMP loading is special flipping of BMP pixels.
     */
    public static ObjectList<Image2> loadImages(IconFile iconFile) {
        ObjectList result = new ObjectList();
        // A file without entries yields an empty list instead of failing.
        if (iconFile.getEntries() == null) {
            return result;
        }

        SeekableStream icoStream = iconFile.getStream();
        for (IconDirectoryEntry directory : iconFile.getEntries()) {
            long dataOffset = directory.getDataOffset();
            long dataSize = directory.getDataSize();
            // Entries whose range leaves the stream are rejected before any bytes are allocated or
            // read.
            if (dataOffset < 0 || dataSize < 0 || dataOffset + dataSize > icoStream.getLength()) {
                throw new IllegalArgumentException("Icon directory entry points outside of the icon data.");
            }
            byte[] imageData = new byte[directory.getDataSize()];
            // Position and read must happen together under the stream's lock, or another reader
            // could move the shared position between them.
            synchronized (icoStream.getSyncRoot()) {
                icoStream.setPosition(directory.getDataOffset());
                icoStream.read(imageData);
            }
            result.addItem(loadImage(imageData, directory.getBitCount()));
        }
        return result;
    }

    /*
    There are two embedded structures in ICO File: BMP image and PNG image.
    If we have only ico structure, for loading images we must add headers on the basis of BMP image file signatures.
    When a PNG is embedded in an Ico, it lacks a BITMAPFILEHEADER.
    For PNG we write stream bytes and create an image by loadOptions.
    For BMP image we add special header(first 14 bytes) that describes the type of file, the size of the file, contents and location of
    the image. Second part of header was introduced by IconDirectoryEntry structure.
    The final steps of BMP loading are setting BMP height and special flipping of BMP pixels.
     */
    public static Image2 loadImage(byte[] imageBytes, int bitCount) {
        // A value of 16 means the data begins with the PNG signature and is loaded as is.
        if (IcoImageCodec.detectSignature(imageBytes) == 16) {
            return Image2.load(new MemoryStream2(imageBytes), createLoadOptions());
        }

        //Otherwise it's a DIB. It may lack the BITMAPFILEHEADER.
        if (imageBytes.length < 40) {
            throw new IllegalArgumentException("Icon bitmap data is too short.");
        }
        //Set the correct bitmap height
        int width = ByteConverter.toInt32(imageBytes, 4);
        // The stored height covers both the colour rows and the mask rows, so it is halved; a
        // stored 64 means a 32-row image.
        int height = ByteConverter.toInt32(imageBytes, 8) / 2;
        if (width <= 0 || height <= 0
                || ((long) width + 31) / 32 * 32 * height / 8 > imageBytes.length) {
            throw new IllegalArgumentException("Icon bitmap dimensions do not match the icon data.");
        }
        // The halved height is written back so the bitmap loader sees the real image height.
        ByteConverters.alternate.writeInt32(height, imageBytes, 8);

        //Redefine a palette size
        int nColors = bitCount <= 8 ? ColorMath.castToInt32(MathUtils.pow(2.0, bitCount)) : 0;
        ByteConverters.alternate.writeInt32(nColors, imageBytes, 32);
        ByteConverters.alternate.writeInt32(nColors, imageBytes, 36);

        int srcImageSize = PixelRowCodec.rowBytes(width, height);
        // Everything before the trailing mask counts as the bitmap part, so header, palette and
        // colour pixels together make up this size.
        int paletteSize = imageBytes.length - srcImageSize;

        //Add BMP File Header
        byte[] fileHeader = IcoImageCodec.buildHeader(paletteSize, bitCount);
        byte[] image = new byte[fileHeader.length + imageBytes.length];
        System.arraycopy(fileHeader, 0, image, 0, fileHeader.length);
        // Only paletteSize bytes are copied, leaving the mask out of the buffer passed to the
        // loader; the remaining bytes stay zero.
        System.arraycopy(imageBytes, 0, image, fileHeader.length, paletteSize);

        //Create a BMP Image
        BmpImage bmp = ColorMath.cast(Image2.load(new MemoryStream2(image), createLoadOptions()), BmpImage.class);

        //Restore the image pixels. We need to flip the bitmap.
        ImageDataSet imageDataSet = new ImageDataSet();
        // The dimensions go into the set first, then the mask bits, top row first.
        imageDataSet.add(new ByteRange(width, height));
        imageDataSet.add(PixelRowCodec.readPixelBits(imageBytes, width, height));
        bmp.applyTransparencyMask(imageDataSet);
        return bmp;
    }

    public static MemoryStream2 saveImage(Image2 image, SaveOptions saveOptions) {
        //Save the image to a MemoryStream
        MemoryStream2 memoryStream = new MemoryStream2();
        image.saveWithOptions(memoryStream, saveOptions.createImageOptions(image), Rectangle2.getEmpty());
        // Format 2 is handled as a bitmap, which needs a doubled height and a trailing mask.
        if (saveOptions.getImageFormat() == 2) {
            //Update the bitmap height because it has to be double value
            memoryStream.setPosition(22);
            memoryStream.write(ByteConverter.getBytes(image.getHeight() * 2), 0, 4);

            //Save bitmap logical rows in reverse order
            byte[] soureBuffer = PixelRowCodec.toBitmapBytes(
                    ColorMath.cast(image, Image3.class).loadArgbPixels(image.getBounds()),
                    image.getWidth(), image.getHeight());
            // The mask is appended after the colour pixels, at the end of the stream.
            memoryStream.setPosition(memoryStream.getLength());
            memoryStream.write(soureBuffer, 0, soureBuffer.length);

            //Remove redundant header(BITMAPFILEHEADER)
            try {
                // The result skips the first 14 bytes, so it starts at the info header as icon
                // entries expect.
                MemoryStream2 result = new MemoryStream2(memoryStream.toArray(), 14,
                        (int) (memoryStream.getLength() - 14));
                return result;
            } finally {
                memoryStream.dispose();
            }
        }
        return memoryStream;
    }

    public static ItemMap<IconDirectoryEntry, MemoryStream2> buildIconEntries(IconFile icoFrame) {
        Image2[] images = icoFrame.getImages();
        ObjectList headers = new ObjectList();
        ObjectList streams = new ObjectList();

        for (Image2 image : images) {
            //Create a new stream of image data
            MemoryStream2 memoryStream = new MemoryStream2();
            image.save(memoryStream);
            int streamLength = (int) memoryStream.getLength();

            if (ColorMath.isInstance(image, BmpImage.class)) {

                BmpImage bitmap = ColorMath.cast(image, BmpImage.class);

                //Reduce the size by 14(BitmapPreamble length) and add aligned image size
                streamLength = streamLength - 14 + PixelRowCodec.rowBytes(bitmap.getWidth(), bitmap.getHeight());

                //Save bitmap logical rows in reverse order
                byte[] sourceBmpData = PixelRowCodec.toBitmapBytes(bitmap.loadArgbPixels(bitmap.getBounds()),
                        bitmap.getWidth(), bitmap.getHeight());
                memoryStream.setPosition(memoryStream.getLength());
                memoryStream.write(sourceBmpData, 0, sourceBmpData.length);

                //Remove BITMAPFILEHEADER bytes
                try {
                    // The view starts after the file header, so height sits at offset 8 here and
                    // not 22.
                    MemoryStream2 iconStream = new MemoryStream2(memoryStream.toArray(), 14, streamLength);

                    //Update a bitmap height because it has to be double value to be icon-cursor compliant
                    iconStream.setPosition(8);
                    iconStream.write(ByteConverter.getBytes(bitmap.getHeight() * 2), 0, 4);
                    //Add prepared bitmap to a collection
                    streams.addItem(iconStream);
                } finally {
                    memoryStream.dispose();
                }

            } else {
                //Add a non-bitmap image as is
                streams.addItem(memoryStream);
            }

            //Prepare an icon directory entry
            int colorCount = image.getPalette() == null ? 0 : image.getPalette().getEntriesCount();
            // The size set just below is the final stored length, bitmap adjustments included.
            IconDirectoryEntry iconDirectoryEntry = new IconDirectoryEntry(image.getWidth(), image.getHeight(), colorCount, image.getBitsPerPixel());
            iconDirectoryEntry.setDataSize(streamLength);
            headers.addItem(iconDirectoryEntry);
        }

        ItemMap frame = new ItemMap();
        // Headers and streams were added in the same order, so index i pairs each entry with its
        // own data.
        for (int i = 0; i < streams.size(); i++) {
            frame.addItem(headers.get_Item(i), streams.get_Item(i));
        }

        //Update headers
        IcoImageCodec.assignOffsets(frame);
        return frame;
    }

    public static void assignOffsets(ItemMap<IconDirectoryEntry, MemoryStream2> iconFrame) {
        // Null or empty input leaves nothing to update.
        if (iconFrame == null || iconFrame.size() == 0) {
            return;
        }

        ObjectList headers = new ObjectList(iconFrame.getKeys());
        IconDirectoryEntry firstHeader = (IconDirectoryEntry) headers.get_Item(0);

        //Small header(6 bytes) + IconDirectoryEntry length(16 bytes) * count
        firstHeader.setDataOffset(6 + 16 * iconFrame.size());
        // Each following entry starts where the previous one ends, so data sizes must be set
        // before this runs and the map must keep insertion order.
        int headerOffset = firstHeader.getDataOffset() + firstHeader.getDataSize();
        for (int i = 1; i < headers.size(); i++) {
            IconDirectoryEntry header = (IconDirectoryEntry) headers.get_Item(i);
            header.setDataOffset(headerOffset);
            headerOffset += header.getDataSize();
        }
    }

    private static long detectSignature(byte[] signatureBytes) {
        byte[] PNG_SIGNATURE = new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 13, 10, 0x1A, 10};

        // Data shorter than the 8-byte signature is treated as a bitmap.
        if (signatureBytes.length < PNG_SIGNATURE.length) {
            return 2;
        }
        boolean isPng = true;
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (((int) signatureBytes[i] & 0xFF) != ((int) PNG_SIGNATURE[i] & 0xFF)) {
                isPng = false;
                break;
            }
        }
        return isPng ? 16 : 2;
    }

    private static byte[] buildHeader(int paletteSize, int bitsPerPixel) {
        MemoryStream2 memoryStream = new MemoryStream2(14);
        try {
            LittleEndianWriter result = new LittleEndianWriter(memoryStream);
            try {
                result.writeInt16((short) 0x4D42); //Magic
                // The file-size field counts only the header and the non-mask bytes, not the
                // trailing mask.
                result.writeInt32(14 + paletteSize); //File size
                result.writeInt32(0);               //Reserved
                // Pixel data follows the 14-byte file header, the 40-byte info header and a
                // palette of 4 bytes per colour, e.g. 8 bits give 14 + 40 + 1024 = 1078.
                result.writeInt32(14 + 40 + (bitsPerPixel <= 8 ? ColorMath.castToInt32(MathUtils.pow(2.0d, bitsPerPixel)) * 4 : 0)); //Pixel data offset

                return memoryStream.toArray();
            } finally {
                result.dispose();
            }
        } finally {
            memoryStream.dispose();
        }
    }

}
