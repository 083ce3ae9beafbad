package com.belvovio.metadata;

import static com.belvovio.metadata.internal.c.a.ms.c.c.H;
import static com.belvovio.metadata.internal.c.a.ms.c.c.as;

import com.belvovio.metadata.internal.c.a.ms.e.ae;

import java.io.InputStream;

/**
 * Static entry points that compare two documents, taking paths or streams for both and sharing one
 * core routine per kind of result.
 */
public class ComparisonFacade {
    /**
     * Compare metadata of two documents
     * @param comparedDocumentFilePath Compared document file path.
     * @param originalDocumentFilePath Original to compare to document file path.
     * @param searchType Search type.
     * @return Returns collection of compared metadata of the documents
     */
    public static MetadataPropertyCollection compareDocuments(String comparedDocumentFilePath, String originalDocumentFilePath, int searchType) {
        return compareDocumentsCore(new dg(comparedDocumentFilePath), new dg(originalDocumentFilePath), searchType);
    }

    /**
     * Compare metadata of two documents
     * @param comparedDocumentStream Compared document stream.
     * @param originalDocumentStream Original to compare to document stream.
     * @param searchType Search type.
     * @return Returns collection of compared metadata of the documents
     */
    public static MetadataPropertyCollection compareDocuments(InputStream comparedDocumentStream, InputStream originalDocumentStream, int searchType) {
        return compareDocumentsCore(dg.d(comparedDocumentStream), dg.d(originalDocumentStream), searchType);
    }

    /**
     * Compare EXIF tags of two documents
     * @param comparedDocumentFilePath Compared document file path.
     * @param originalDocumentFilePath Original to compare to document file path.
     * @param searchType Search type.
     * @return Returns compared TIFF tags of the documents
     */
    public static TiffTag[] compareExifTags(String comparedDocumentFilePath, String originalDocumentFilePath, int searchType) {
        return compareExifTagsCore(new dg(comparedDocumentFilePath), new dg(originalDocumentFilePath), searchType);
    }

    /**
     * Compare EXIF tags of two documents
     * @param comparedDocumentStream Compared document stream.
     * @param originalDocumentStream Original to compare to document stream.
     * @param searchType Search type.
     * @return Returns compared TIFF tags of the documents
     */
    public static TiffTag[] compareExifTags(InputStream comparedDocumentStream, InputStream originalDocumentStream, int searchType) {
        return compareExifTagsCore(dg.d(comparedDocumentStream), dg.d(originalDocumentStream), searchType);
    }

    /**
     * Compare metadata of two documents
     * @param comparedDocumentInput Compared document file descriptor
     * @param originalDocumentInput Original to compare to document file descriptor
     * @param searchType Search type.
     * @return Returns collection of compared metadata of the documents
     */
    private static MetadataPropertyCollection compareDocumentsCore(dg comparedDocumentInput, dg originalDocumentInput, int searchType) {
        // Each document is opened in its own try block so that an earlier one is always disposed,
        // even if opening the later one or comparing fails.
        FormatBase comparedDocument = comparedDocumentInput.hU();
        try {
            FormatBase originalDocument = originalDocumentInput.hU();
            try {
                // Types are checked before the license, so a mismatch fails even without a
                // license.
                if (comparedDocument.getType() != originalDocument.getType()) {
                    throw new ae("Could not compare document of different types");
                }

                // The license is checked only after both documents have opened, so an unlicensed
                // call still pays for loading.
                ea lic = (ea) eZ.b(H(ea.class));
                if (!lic.isLicensed()) {
                    throw je.nr();
                }

                dB rd = bh.b(comparedDocument, originalDocument);
                try {
                    // A comparison result of an unexpected kind becomes null rather than a cast
                    // failure, and the method then returns null.
                    bJ md = as(rd.c(searchType, true), bJ.class);
                    if (md != null) {
                        return md.gp();
                    } else {
                        return null;
                    }
                } finally {
                    if (rd != null)
                        rd.dispose();
                }
            } finally {
                if (originalDocument != null)
                    originalDocument.dispose();
            }
        } finally {
            if (comparedDocument != null)
                comparedDocument.dispose();
        }
    }

    /**
     * Compare EXIF tags of two documents
     * @param comparedDocumentInput Compared document file descriptor
     * @param originalDocumentInput Original to compare to document file descriptor
     * @param searchType Search type.
     * @return Returns compared TIFF tags of the documents
     */
    private static TiffTag[] compareExifTagsCore(dg comparedDocumentInput, dg originalDocumentInput, int searchType) {
        FormatBase comparedDocument = comparedDocumentInput.hU();
        try {
            FormatBase originalDocument = originalDocumentInput.hU();
            try {
                // Both documents must expose EXIF data; file types may differ here, unlike in
                // compareDocumentsCore.
                IExif exif1 = as(comparedDocument, IExif.class);
                IExif exif2 = as(originalDocument, IExif.class);
                if (exif1 == null || exif2 == null) {
                    throw new ae("Compared formats should implement IExif interface");
                }

                ea lic = (ea) eZ.b(H(ea.class));
                if (!lic.isLicensed()) {
                    throw je.nr();
                }

                dB rd = new cC(comparedDocument, originalDocument);
                try {
                    cD retval = as(rd.c(searchType, true), cD.class);
                    TiffTag[] tags;
                    if (retval != null) {
                        // The result collection is copied into a TiffTag array, and null is
                        // returned when there is no result of the expected kind.
                        tags = (TiffTag[]) retval.hf().d(new TiffTag[0]);
                    } else {
                        tags = null;
                    }
                    return tags;
                } finally {
                    if (rd != null)
                        rd.dispose();
                }
            } finally {
                if (originalDocument != null)
                    originalDocument.dispose();
            }
        } finally {
            if (comparedDocument != null)
                comparedDocument.dispose();
        }
    }
}
