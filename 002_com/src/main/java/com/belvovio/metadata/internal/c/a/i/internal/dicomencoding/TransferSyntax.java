/*
 * Maps the options' compression type to the transfer syntax UID string written in the header. Type
 * 0, the case DicomWriter treats as uncompressed, returns a fixed UID. Type 1 defers to the JPEG
 * options' own compression type, where types 1 and 2 share one UID, while types 2 and 3 each
 * return a fixed UID. Any other value at either level throws NotSupportedException2, with the
 * type's name in the message.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

import com.belvovio.metadata.internal.core.adapters.imaging.fileformats.dicom.DicomCompressionType;
import com.belvovio.metadata.internal.core.adapters.imaging.fileformats.jpeg.JpegCompressionType;
import com.belvovio.metadata.internal.core.adapters.imaging.imageoptions.DicomNativeOptions;
import com.belvovio.metadata.internal.core.adapters.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.adapters.imaging.system.TypeNameHelper;

public final class TransferSyntax {
    public static String getTransferSyntaxUid(ImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        switch (options.getCompression().getType()) {
            case 0:
                return "1.2.840.10008.1.2.1";
            case 1:
                return getJpegTransferSyntaxUid(options.getCompression().getJpegOptions());
            case 2:
                return "1.2.840.10008.1.2.4.91";
            case 3:
                return "1.2.840.10008.1.2.5";
            default:
                throw new NotSupportedException2(StringHelper.format("Compression type '{0}' is not supported", TypeNameHelper.toString(DicomCompressionType.class, options.getCompression().getType())));
        }
    }

    private static String getJpegTransferSyntaxUid(DicomNativeOptions options) {
        switch (options.getCompressionType()) {
            case 0:
                return "1.2.840.10008.1.2.4.50";
            case 1:
            case 2:
                return "1.2.840.10008.1.2.4.70";
            case 3:
                return "1.2.840.10008.1.2.4.81";
            default:
                throw new NotSupportedException2(StringHelper.format("Compression type '{0}' is not supported", TypeNameHelper.toString(JpegCompressionType.class, options.getCompressionType())));
        }
    }
}
