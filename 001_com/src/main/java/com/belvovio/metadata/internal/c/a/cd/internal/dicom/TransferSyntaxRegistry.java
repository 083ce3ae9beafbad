/*
 * Looks up a transfer syntax by UID in a fixed table of 35 known DICOM transfer syntaxes. On a
 * match it returns the shared table entry, and otherwise it returns a fresh placeholder. The match
 * ignores surrounding whitespace and letter case. Each table entry is an anonymous subclass of
 * TransferSyntax, filled by an instance initializer through its setters.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dicom;

import com.belvovio.metadata.internal.arrays.StringHelper;

public class TransferSyntaxRegistry {

    /**
     * Compression codes group the entries by family. The uncompressed syntaxes use 0; the first
     * entry sets none and keeps the int default of 0. The JPEG and JPEG-LS entries use 1, JPEG
     * 2000 uses 2, RLE Lossless 3, MIME encapsulation 4, the two JPIP entries 5, MPEG2 6 and the
     * two H.264 entries 7. Code 8 is left for the unknown result built in findByUid. All UIDs here
     * are distinct, so table order does not decide which entry matches.
     */
    private static final TransferSyntax[] KNOWN_SYNTAXES = {
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2"); this.setName("Implicit VR Endian");}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.1"); this.setName("Explicit VR Little Endian"); this.setCompression(0);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.1.99"); this.setName("	Deflated Explicit VR Little Endian"); this.setCompression(0);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.2"); this.setName("	Explicit VR Big Endian"); this.setCompression(0);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.50"); this.setName("JPEG Baseline (Process 1)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.51"); this.setName("JPEG Extended (Processes 2 & 4)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.52"); this.setName("JPEG Extended (Processes 3 & 5)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.53"); this.setName("JPEG Spectral Selection, Nonhierarchical (Processes 6 & 8)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.54"); this.setName("JPEG Spectral Selection, Nonhierarchical (Processes 7 & 9)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.55"); this.setName("JPEG Full Progression, Nonhierarchical (Processes 10 & 12)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.56"); this.setName("JPEG Full Progression, Nonhierarchical (Processes 11 & 13)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.57"); this.setName("JPEG Lossless, Nonhierarchical (Processes 14)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.58"); this.setName("JPEG Lossless, Nonhierarchical (Processes 15)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.59"); this.setName("JPEG Extended, Hierarchical (Processes 16 & 18)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.60"); this.setName("JPEG Extended, Hierarchical (Processes 17 & 19)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.61"); this.setName("JPEG Spectral Selection, Hierarchical (Processes 20 & 22)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.62"); this.setName("JPEG Spectral Selection, Hierarchical (Processes 21 & 23)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.63"); this.setName("JPEG Full Progression, Hierarchical (Processes 24 & 26)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.64"); this.setName("JPEG Full Progression, Hierarchical (Processes 25 & 27)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.65"); this.setName("JPEG Lossless, Nonhierarchical (Process 28)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.66"); this.setName("JPEG Lossless, Nonhierarchical (Process 29)");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.70"); this.setName("JPEG Lossless, Nonhierarchical, First- Order Prediction(Processes 14 [Selection Value 1]):Default Transfer Syntax for Lossless JPEG Image Compression");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.80"); this.setName("JPEG-LS Lossless Image Compression");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.81"); this.setName("JPEG-LS Lossy (Near- Lossless) Image Compression");	this.setCompression(1);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.90"); this.setName("JPEG 2000 Image Compression (Lossless Only)");	this.setCompression(2);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.91"); this.setName("JPEG 2000 Image Compression"); this.setCompression(2);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.92"); this.setName("JPEG 2000 Part 2 Multicomponent Image Compression (Lossless Only)"); this.setCompression(2);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.93"); this.setName("JPEG 2000 Part 2 Multicomponent Image Compression"); this.setCompression(2);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.94"); this.setName("JPIP Referenced"); this.setCompression(5);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.95"); this.setName("JPIP Referenced Deflate"); this.setCompression(5);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.5"); this.setName("RLE Lossless"); this.setCompression(3);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.6.1"); this.setName("RFC 2557 MIME Encapsulation");	this.setCompression(4);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.100"); this.setName("MPEG2 Main Profile Main Level");	this.setCompression(6);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.102"); this.setName("MPEG-4 AVC/H.264 High Profile / Level 4.1");	this.setCompression(7);}},
            new TransferSyntax() {{this.setUid("1.2.840.10008.1.2.4.103"); this.setName("MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1");	this.setCompression(7);}}};

    /**
     * Returns the table object itself, not a copy, so calling a setter on the result changes what
     * every later lookup of that UID returns; copy() gives an independent object. The result is
     * never null.
     */
    public static TransferSyntax findByUid(String uid) {
        // Normalizing once here, and lowercasing each stored UID in the loop, makes the comparison
        // case-insensitive: " 1.2.840.10008.1.2.5 " trims to the RLE Lossless UID and matches it.
        String searchedUid = StringHelper.toLowerInvariant(StringHelper.trim(uid));
        // Linear scan over all entries, returning the first one whose UID is equal.
        for (TransferSyntax syntax : KNOWN_SYNTAXES) {
            if (StringHelper.areEqual(StringHelper.toLowerInvariant(syntax.getUid()), searchedUid))
                return syntax;
        }
        // When no entry matched, a new object is built on every call with uid "None", name
        // "Unknown" and compression 8, so a miss can be told apart by that code and the object may
        // be changed freely.
        TransferSyntax result = new TransferSyntax();
        result.setUid("None");
        result.setName("Unknown");
        result.setCompression(8);
        return  result;
    }

}
