package com.belvovio.metadata.legacy;

/**
 * The property names of the Photoshop XMP schema (prefix "photoshop").
 */
final class hC {
    private hC() {
    }

    static final String aPi = "photoshop:AuthorsPosition";
    static final String aPj = "photoshop:CaptionWriter";
    static final String aNW = "photoshop:Category";
    static final String aPk = "photoshop:City";
    static final String ColorMode = "photoshop:ColorMode";
    static final String aPl = "photoshop:Country";
    static final String aPm = "photoshop:Credit";
    static final String aPn = "photoshop:DateCreated";
    static final String aPo = "photoshop:DocumentAncestors";
    static final String aPp = "photoshop:Headline";
    static final String aOr = "photoshop:History";
    static final String xmj = "photoshop:ICCProfile";
    static final String aPr = "photoshop:Instructions";
    static final String ayw = "photoshop:Source";
    static final String aPs = "photoshop:State";
    static final String aPt = "photoshop:SupplementalCategories";
    static final String aPv = "photoshop:TransmissionReference";
    static final String aNV = "photoshop:Urgency";
}
