package com.belvovio.metadata.legacy;

/**
 * The property names of the Photoshop XMP schema (prefix "photoshop").
 */
final class PhotoshopXmpNames {
    private PhotoshopXmpNames() {
    }

    static final String AUTHORS_POSITION = "photoshop:AuthorsPosition";
    static final String CAPTION_WRITER = "photoshop:CaptionWriter";
    static final String CATEGORY = "photoshop:Category";
    static final String CITY = "photoshop:City";
    static final String ColorMode = "photoshop:ColorMode";
    static final String COUNTRY = "photoshop:Country";
    static final String CREDIT = "photoshop:Credit";
    static final String DATE_CREATED = "photoshop:DateCreated";
    static final String DOCUMENT_ANCESTORS = "photoshop:DocumentAncestors";
    static final String HEADLINE = "photoshop:Headline";
    static final String HISTORY = "photoshop:History";
    static final String ICC_PROFILE = "photoshop:ICCProfile";
    static final String INSTRUCTIONS = "photoshop:Instructions";
    static final String SOURCE = "photoshop:Source";
    static final String STATE = "photoshop:State";
    static final String SUPPLEMENTAL_CATEGORIES = "photoshop:SupplementalCategories";
    static final String TRANSMISSION_REFERENCE = "photoshop:TransmissionReference";
    static final String URGENCY = "photoshop:Urgency";
}
