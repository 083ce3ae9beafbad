package com.belvovio.metadata.legacy;

/**
 * Represents XMP structure for that holds core information about file.
 */
@Deprecated
public final class IptcCorePackage extends XmpPackage {

    private final bk valueHelper = new bk(this);

    /**
     * Initializes a new instance of the IptcCorePackage class.
     */
    public IptcCorePackage() {
        // The prefix and namespace are what identify this schema in XMP. Changing either one makes
        // the properties below belong to a different schema.
        super("Iptc4xmpCore", "http://iptc.org/std/iptc4xmpcore/1.0/xmlns/");
    }

    /**
     * Gets and sets the ISO Country code of depicted location. Datatype is Text.<br>
     */
    public final String getCountryCode() {
        return getString(eZ.aNh);
    }

    public final void setCountryCode(String value) {
        setTextValue(eZ.aNh, value);
    }

    /**
     * Gets and sets free-text term from the IPTC Intellectual Genre NewsCodes for expressing the Intellectual Genre of the image. Datatype is Text.<br>
     */
    public final String getIntellectualGenre() {
        return getString(eZ.aNi);
    }

    public final void setIntellectualGenre(String value) {
        setTextValue(eZ.aNi, value);
    }

    /**
     * Gets and sets code from the IPTC Scene-NewsCodes for Digital Moving and Still Images to indicate the scene of the image. Datatype is Text.<br>
     */
    public final String getSceneCode() {
        return getString(eZ.xjA);
    }

    public final void setSceneCode(String value) {
        setTextValue(eZ.xjA, value);
    }

    /**
     * Gets and sets code from the IPTC Subject-NewsCodes for indicating the subject of the image.<br>
     */
    public final String getSubjectCode() {
        return getString(eZ.aNl);
    }

    public final void setSubjectCode(String value) {
        setTextValue(eZ.aNl, value);
    }

    /**
     * Gets and sets the name of a location (IPTC City, IPTC Location (IPTC:Location), IPTC Province State, or IPTC Country, Primary Location Name (XMP:Country)) at a more detailed level than IPTC Sublocation. Datatype is Text.<br>
     */
    public final String getSublocation() {
        return getString(eZ.xjB);
    }

    public final void setSublocation(String value) {
        setTextValue(eZ.xjB, value);
    }
}
