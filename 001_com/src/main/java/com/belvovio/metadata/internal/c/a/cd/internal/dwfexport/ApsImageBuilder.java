/*
 * Builds the byte fields of one image record for DWF export from an ImageElement. The constructor
 * decodes the element's raw data, draws it upside down into a new bitmap and keeps the result as
 * PNG bytes. Each later getter reads one of three things: those PNG bytes, the original data, or
 * the element's bounds. It packs the value into an array sized by the field widths below.
 * getRecordLengthBytes adds up the same widths the other getters produce, so a width changed in
 * one place must still match that sum.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwfexport;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfexportapi.ApsImageRecord;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class ApsImageBuilder implements ApsImageRecord {

    private ImageElement apsImage;
    private byte[] imageData;
    /**
     * isSupported compares this byte by byte against the start of the original data, and its
     * length (eight) is also the smallest data size accepted.
     */
    private static final byte[] pngSignature = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    // Byte widths of the record fields.
    private int widthSize = 2;
    private int heightSize = 2;
    /**
     * This width is per axis: each corner getter writes two of these, and the record length counts
     * four for the two corners.
     */
    private int coordinateSize = 4;
    private int transformSize = 4;
    private int imageLengthSize = 4;
    private int recordTypeSize = 2;
    private int recordLengthSize = 4;

    public ApsImageBuilder(ImageElement apsImage) {
        if (apsImage == null) {
            throw new ArgumentNullException("apsImage");
        }

        // Checked up front because the decode below reads this data; the getters repeat the same
        // check and message.
        if (apsImage.getData() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Empty image data in ApsImage instance.");
        }

        this.apsImage = apsImage;

        // Re-encodes the image as PNG, flipped vertically.
        MemoryStream sourceStream = new MemoryStream(apsImage.getData());
        // Each resource is released in its own finally, innermost first, so a failure while
        // encoding still disposes the bitmap, the decoded image and the source stream.
        try {
            ImageCodec img = ImageCodec.fromStream(sourceStream);
            try {
                // The bitmap takes the decoded size, so the stored PNG keeps the source width and
                // height.
                BitmapImage2 bitmap = new BitmapImage2(img.getWidth(), img.getHeight());
                try {
                    GraphicsContext graphics = GraphicsContext.createFromBitmap(bitmap);

                    // Mirrors the y axis; without the translate by the bitmap height that follows,
                    // the mirrored drawing would land at negative y, outside the bitmap.
                    graphics.setScale(1.0F, -1.0F);
                    graphics.translate(0.0F, -bitmap.getHeight());
                    graphics.drawImagePointInt(img, new FloatPoint(0.0F, 0.0F));

                    MemoryStream targetStream = new MemoryStream();
                    try {
                        bitmap.save(targetStream, ImageFormat2.getPng());
                        // The stored PNG bytes, not the source data, are what getImageData and the
                        // length getters report.
                        setImageData(targetStream.toArray());
                    } finally {
                        if (targetStream != null) {
                            targetStream.dispose();
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (img != null) {
                    img.dispose();
                }
            }
        } finally {
            if (sourceStream != null) {
                sourceStream.dispose();
            }
        }
    }

    @Override
    public final byte[] getImageLengthBytes() {
        if (apsImage.getData() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Empty image data in ApsImage instance.");
        }
        // Uses the length of the re-encoded PNG, which can differ from the length of the original
        // data.
        int imageSize = getImageData().length;
        byte[] data = new byte[imageLengthSize];
        SystemArray.copy(ByteConverter.getInt32Bytes(imageSize), 0, data, 0, imageLengthSize);
        return data;
    }

    @Override
    public final byte[] getRecordLengthBytes() {
        if (this.apsImage.getData() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Empty image data in ApsImage instance.");
        }
        // Example: a 1,000-byte PNG gives 1000 + 2 + (2 + 2) + 16 + 4 + 4 + 1 = 1,031; the record
        // length field's own four bytes are not in the sum.
        int size = getImageData().length + recordTypeSize + (widthSize + heightSize) + (coordinateSize * 4) + transformSize + imageLengthSize + 1;
        byte[] data = new byte[recordLengthSize];
        SystemArray.copy(ByteConverter.getInt32Bytes(size), 0, data, 0, recordLengthSize);
        return data;
    }

    @Override
    public final byte[] getImageData() {
        return imageData;
    }

    private void setImageData(byte[] value) {
        imageData = value;
    }

    @Override
    public final byte[] getDimensionsBytes() {
        if (apsImage.getData() == null) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Empty image data in ApsImage instance.");
        }
        byte[] data = new byte[widthSize + heightSize];
        // Decodes the original data again rather than the stored PNG; the flip keeps the size, so
        // both report the same width and height.
        MemoryStream sourceStream = new MemoryStream(apsImage.getData());

        try {
            ImageCodec img = ImageCodec.fromStream(sourceStream);

            try {
                // The cast to short keeps only the low 16 bits, so a width of 40,000 would be
                // written as -25,536.
                SystemArray.copy(ByteConverter.getInt16Bytes((short) img.getWidth()), 0, data, 0, widthSize);
                SystemArray.copy(ByteConverter.getInt16Bytes((short) img.getHeight()), 0, data, widthSize, heightSize);
            } finally {
                if (img != null) {
                    img.dispose();
                }
            }
        } finally {
            if (sourceStream != null) {
                sourceStream.dispose();
            }
        }

        return data;
    }

    @Override
    public final byte[] getLeftCornerBytes(Matrix2 affineTransform) {
        // Uses the bounds' X and Y, while getRightCornerBytes uses Right and Bottom; with a null
        // transform the raw bounds are written.
        Vector3D imageBleft = new Vector3D(apsImage.getBounds().getX(), apsImage.getBounds().getY());
        if (affineTransform != null) {
            imageBleft = affineTransform.transformPoint(imageBleft);
        }
        byte[] data = new byte[coordinateSize * 2];

        // Each coordinate goes through TypeConverter.toInt32, with X in the first four bytes and Y
        // in the next four.
        SystemArray.copy(ByteConverter.getInt32Bytes(TypeConverter.toInt32(Double.valueOf(imageBleft.getX()), 14)), 0, data, 0, coordinateSize);
        SystemArray.copy(ByteConverter.getInt32Bytes(TypeConverter.toInt32(Double.valueOf(imageBleft.getY()), 14)), 0, data, coordinateSize, coordinateSize);

        return data;
    }

    @Override
    public final byte[] getRightCornerBytes(Matrix2 affineTransform) {
        // The opposite corner of the same bounds, transformed and packed exactly as in
        // getLeftCornerBytes.
        Vector3D imageBright = new Vector3D(apsImage.getBounds().getRight(), apsImage.getBounds().getBottom());
        if (affineTransform != null) {
            imageBright = affineTransform.transformPoint(imageBright);
        }

        byte[] data = new byte[coordinateSize * 2];

        SystemArray.copy(ByteConverter.getInt32Bytes(TypeConverter.toInt32(Double.valueOf(imageBright.getX()), 14)), 0, data, 0, coordinateSize);
        SystemArray.copy(ByteConverter.getInt32Bytes(TypeConverter.toInt32(Double.valueOf(imageBright.getY()), 14)), 0, data, coordinateSize, coordinateSize);

        return data;
    }

    @Override
    public final byte[] getTransformBytes() {
        // Always zero; an affine transform reaches the record only through the corner getters.
        int aps_XForm = 0;
        byte[] data = new byte[transformSize];
        SystemArray.copy(ByteConverter.getInt32Bytes(aps_XForm), 0, data, 0, transformSize);
        return data;
    }

    @Override
    public final byte[] getRecordTypeBytes() {
        // Fixed record type, narrowed to a short and written into two bytes.
        int aps_r_i = 0x000C;
        byte[] data = new byte[recordTypeSize];
        SystemArray.copy(ByteConverter.getInt16Bytes((short) aps_r_i), 0, data, 0, recordTypeSize);
        return data;
    }

    @Override
    public final boolean isSupported() {
        // Looks at the original data, not the re-encoded PNG, so this reports whether the input
        // itself starts with the signature.
        if (apsImage.getData() == null) {
            return false;
        }
        if (apsImage.getData().length < pngSignature.length) {
            return false;
        }

        // The & 0xff masks compare unsigned values, since a Java byte such as the first signature
        // entry is stored as a negative number.
        for (int i = 0; i < pngSignature.length; i++) {
            if ((pngSignature[i] & 0xff) != (apsImage.getData()[i] & 0xff)) {
                return false;
            }
        }
        return true;
    }
}
