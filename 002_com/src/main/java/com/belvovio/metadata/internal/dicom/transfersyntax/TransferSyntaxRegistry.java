/*
 * Maps a transfer syntax UID string to an entry of a fixed table, matching after trimming and
 * upper-casing. When nothing matches it returns a fresh unknown entry. DicomParser calls fromUid
 * with the UID text it reads from the file meta element and stores the result on the image.
 */
package com.belvovio.metadata.internal.dicom.transfersyntax;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.lang.StringHelper;

/**
 * Static lookup only, with no per-instance state.
 */
public final class TransferSyntaxRegistry {
    
    /**
     * Kind numbers group entries by family, as their descriptions show. Kind 0 covers the four
     * uncompressed and deflated entries, 1 the JPEG and JPEG-LS entries, 2 JPEG 2000, 3 RLE, 4
     * MIME encapsulation, 5 JPIP, 6 MPEG2 and 7 H.264. No entry has 8, the kind fromUid's fallback
     * uses. Each UID appears once, so order affects only how long a lookup takes.
     */
    private static final TransferSyntax[] SYNTAXES = new TransferSyntax[] {
            new TransferSyntax("1.2.840.10008.1.2", "Implicit VR Endian", 0),
            new TransferSyntax("1.2.840.10008.1.2.1", "Explicit VR Little Endian", 0),
            new TransferSyntax("1.2.840.10008.1.2.1.99", "Deflated Explicit VR Little Endian", 0),
            new TransferSyntax("1.2.840.10008.1.2.2", "Explicit VR Big Endian", 0),
            new TransferSyntax("1.2.840.10008.1.2.4.50", "JPEG Baseline (Process 1)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.51", "JPEG Extended (Processes 2 & 4)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.52", "JPEG Extended (Processes 3 & 5)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.53", "JPEG Spectral Selection, Nonhierarchical (Processes 6 & 8)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.54", "JPEG Spectral Selection, Nonhierarchical (Processes 7 & 9)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.55", "JPEG Full Progression, Nonhierarchical (Processes 10 & 12)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.56", "JPEG Full Progression, Nonhierarchical (Processes 11 & 13)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.57", "JPEG Lossless, Nonhierarchical (Processes 14)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.58", "JPEG Lossless, Nonhierarchical (Processes 15)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.59", "JPEG Extended, Hierarchical (Processes 16 & 18)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.60", "JPEG Extended, Hierarchical (Processes 17 & 19)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.61", "JPEG Spectral Selection, Hierarchical (Processes 20 & 22)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.62", "JPEG Spectral Selection, Hierarchical (Processes 21 & 23)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.63", "JPEG Full Progression, Hierarchical (Processes 24 & 26)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.64", "JPEG Full Progression, Hierarchical (Processes 25 & 27)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.65", "JPEG Lossless, Nonhierarchical (Process 28)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.66", "JPEG Lossless, Nonhierarchical (Process 29)", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.70", "JPEG Lossless, Nonhierarchical, First- Order Prediction(Processes 14 [Selection Value 1]):Default Transfer Syntax for Lossless JPEG Image Compression", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.80", "JPEG-LS Lossless Image Compression", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.81", "JPEG-LS Lossy (Near- Lossless) Image Compression", 1),
            new TransferSyntax("1.2.840.10008.1.2.4.90", "JPEG 2000 Image Compression (Lossless Only)", 2),
            new TransferSyntax("1.2.840.10008.1.2.4.91", "JPEG 2000 Image Compression", 2),
            new TransferSyntax("1.2.840.10008.1.2.4.92", "JPEG 2000 Part 2 Multicomponent Image Compression (Lossless Only)", 2),
            new TransferSyntax("1.2.840.10008.1.2.4.93", "JPEG 2000 Part 2 Multicomponent Image Compression", 2),
            new TransferSyntax("1.2.840.10008.1.2.4.94", "JPIP Referenced", 5),
            new TransferSyntax("1.2.840.10008.1.2.4.95", "JPIP Referenced Deflate", 5),
            new TransferSyntax("1.2.840.10008.1.2.5", "RLE Lossless", 3),
            new TransferSyntax("1.2.840.10008.1.2.6.1", "RFC 2557 MIME Encapsulation", 4),
            new TransferSyntax("1.2.840.10008.1.2.4.100", "MPEG2 Main Profile Main Level", 6),
            new TransferSyntax("1.2.840.10008.1.2.4.102", "MPEG-4 AVC/H.264 High Profile / Level 4.1", 7),
            new TransferSyntax("1.2.840.10008.1.2.4.103", "MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1", 7),
    };
    
    
    /**
     * Returns the table's own instance, not a copy, so a caller that needs a changed one should
     * call copy first rather than pass it to copyTo as the target.
     */
    public static TransferSyntax fromUid(String uid) {
        // Table UIDs are digits and dots, so upper-casing leaves them unchanged and only trimming
        // matters for a well-formed UID: " 1.2.840.10008.1.2.5 " finds RLE Lossless.
        uid = StringHelper.toUpper(StringHelper.trim(uid));
        // Linear scan; since UIDs are unique, at most one entry can match.
        for (TransferSyntax ts : SYNTAXES) {
            if (StringHelper.equalsOrdinal(StringHelper.toUpper(ts.getUid()), uid))
                return ts;
        }
        // A new object per miss, with uid "None" and kind 8, so two misses are equal under equals
        // but are not the same instance.
        return new TransferSyntax("None", "Unknown", 8);
    }
    
}
