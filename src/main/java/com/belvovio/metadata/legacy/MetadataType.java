/*
 * Assigns an int code to each kind of metadata, from embedded blocks such as XMP and EXIF to file
 * and document types, and registers the same name and number pairs with D in a static initializer
 * so the codes can also be resolved by name. The class cannot be instantiated; callers pass these
 * ints wherever a metadata type is expected, as extractSpecificMetadata does.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MetadataType extends D {
    /**
     * Codes 1 through 24 follow declaration order; after QuickTime the order of the fields and
     * their numbers part ways.
     */
    public static final int XMP = 1;
    public static final int EXIF = 2;
    public static final int IPTC = 3;
    public static final int Psd = 4;
    public static final int ImageResourceBlocks = 5;
    public static final int PDF = 6;
    public static final int Doc = 7;
    public static final int Xls = 8;
    public static final int Ppt = 9;
    public static final int OneNote = 10;
    public static final int Visio = 11;
    public static final int Document = 12;
    public static final int Eml = 13;
    public static final int Msg = 14;
    public static final int Cad = 15;
    public static final int Mpp = 16;
    public static final int Id3v1 = 17;
    public static final int Id3v2 = 18;
    public static final int Lyrics3 = 19;
    public static final int MpegAudio = 20;
    public static final int WaveAudio = 21;
    public static final int APEv2 = 22;
    public static final int AVI = 23;
    public static final int QuickTime = 24;
    /**
     * Values are not contiguous with their neighbours, so never derive a code from position.
     */
    public static final int Flv = 36;
    /**
     * Flv, Matroska and Asf hold 36 to 38 although they are declared before Zip, which is 25.
     */
    public static final int Matroska = 37;
    public static final int Asf = 38;
    public static final int Zip = 25;
    public static final int BarCode = 26;
    public static final int Dimension = 27;
    public static final int MIMEType = 28;
    public static final int DigitalSignature = 29;
    public static final int DocumentInfo = 30;
    public static final int DICOM = 31;
    public static final int Epub = 32;
    public static final int DublinCore = 33;
    /**
     * OpenType is 39 while its neighbours are 33 and 34, so reading a code off the layout gives
     * the wrong number.
     */
    public static final int OpenType = 39;
    public static final int Thumbnail = 34;
    public static final int Torrent = 35;
    /**
     * Across all fields the codes 1 to 40 are each used exactly once, so the next free code is 41.
     */
    public static final int VCard = 40;

    private MetadataType() {
    }

    static {
        // Registration order mirrors the fields, not numeric order; what matters is that each name
        // is paired with the same number as its field.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new D.e(MetadataType.class, Integer.class) {
            {
                this.addConstant("XMP", 1L);
                this.addConstant("EXIF", 2L);
                this.addConstant("IPTC", 3L);
                this.addConstant("Psd", 4L);
                this.addConstant("ImageResourceBlocks", 5L);
                this.addConstant("PDF", 6L);
                this.addConstant("Doc", 7L);
                this.addConstant("Xls", 8L);
                this.addConstant("Ppt", 9L);
                this.addConstant("OneNote", 10L);
                this.addConstant("Visio", 11L);
                this.addConstant("Document", 12L);
                this.addConstant("Eml", 13L);
                this.addConstant("Msg", 14L);
                this.addConstant("Cad", 15L);
                this.addConstant("Mpp", 16L);
                this.addConstant("Id3v1", 17L);
                this.addConstant("Id3v2", 18L);
                this.addConstant("Lyrics3", 19L);
                this.addConstant("MpegAudio", 20L);
                this.addConstant("WaveAudio", 21L);
                this.addConstant("APEv2", 22L);
                this.addConstant("AVI", 23L);
                this.addConstant("QuickTime", 24L);
                // Flv, Matroska and Asf are registered in field order with 36 to 38, ahead of
                // Zip's 25; reordering these lines alone changes no code.
                this.addConstant("Flv", 36L);
                this.addConstant("Matroska", 37L);
                this.addConstant("Asf", 38L);
                this.addConstant("Zip", 25L);
                this.addConstant("BarCode", 26L);
                this.addConstant("Dimension", 27L);
                this.addConstant("MIMEType", 28L);
                this.addConstant("DigitalSignature", 29L);
                this.addConstant("DocumentInfo", 30L);
                this.addConstant("DICOM", 31L);
                this.addConstant("Epub", 32L);
                this.addConstant("DublinCore", 33L);
                this.addConstant("OpenType", 39L);
                this.addConstant("Thumbnail", 34L);
                this.addConstant("Torrent", 35L);
                // A new constant needs both a field above and a line here, or the registry and the
                // int fields will diverge.
                this.addConstant("VCard",40L);
            }
        });
    }
}
