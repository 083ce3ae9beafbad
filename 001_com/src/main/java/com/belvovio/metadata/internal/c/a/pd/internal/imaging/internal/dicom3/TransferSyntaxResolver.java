/*
 * Maps codec options to the DICOM transfer syntax UID string that names how the pixel data is
 * encoded. The outer compression type selects a fixed UID, except type 1, whose UID depends on the
 * compression type in its own image info and is resolved by getJpegTransferSyntaxUid. An unknown
 * value at either level throws NotSupportedException, with the value's name looked up through
 * EnumHelper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.options.CodecOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public final class TransferSyntaxResolver {
    public static String getTransferSyntaxUid(CodecOptions options) {
        if (options == null) throw new ArgumentNullException("options");

        switch (options.getCompression().getType()) {
            case 0:
                // Type 0, which DicomImageWriter also writes uncompressed, maps to the standard
                // explicit VR little endian UID.
                return "1.2.840.10008.1.2.1";
            case 1:
                return getJpegTransferSyntaxUid(options.getCompression().getImageInfo());
            case 2:
                return "1.2.840.10008.1.2.4.91";
            case 3:
                return "1.2.840.10008.1.2.5";
            default:
                // The name in the message is looked up from the compression value against
                // LineLinker.
                throw new NotSupportedException(StringHelper.format("Compression type '{0}' is not supported", new Object[]{EnumHelper.getName(LineLinker.class, options.getCompression().getType())}));
        }
    }

    private static String getJpegTransferSyntaxUid(ImageInfo imageInfo) {
        switch (imageInfo.getCompressionType()) {
            case 0:
                return "1.2.840.10008.1.2.4.50";
            case 1:
            // Inner types 1 and 2 share one UID.
            case 2:
                return "1.2.840.10008.1.2.4.70";
            case 3:
                return "1.2.840.10008.1.2.4.81";
            default:
                // Here the name is looked up against IntegerCollection, since the value comes from
                // the image info.
                throw new NotSupportedException(StringHelper.format("Compression type '{0}' is not supported", new Object[]{EnumHelper.getName(IntegerCollection.class, imageInfo.getCompressionType())}));
        }
    }

    /**
     * Private constructor; the class offers only static lookups.
     */
    private TransferSyntaxResolver() {
    }
}
