package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

/**
 * Package contains IPTC photo metadata properties.
 * URI: "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/", prefix: "Iptc4xmpCore".
 */
public final class XmpIptcCorePackage extends XmpPackage {

    public XmpIptcCorePackage() {
        // Every key in this package is written under the Iptc4xmpCore prefix and namespace given
        // here.
        super("Iptc4xmpCore", "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/");
    }

    /**
     * Gets the ISO country code.
     *
     *  Iptc4xmpCore:CountryCode
     */
    public final String getCountryCode() {
        return getText(XmpIptcCoreKeys.COUNTRY_CODE);
    }

    /**
     * Sets the ISO country code.
     *
     *  Iptc4xmpCore:CountryCode
     */
    public final void setCountryCode(String value) {
        set(XmpIptcCoreKeys.COUNTRY_CODE, value);
    }

    /**
     * Gets the intellectual genre.
     *
     *  Iptc4xmpCore:IntellectualGenre
     */
    public final String getIntellectualGenre() {
        return getText(XmpIptcCoreKeys.INTELLECTUAL_GENRE);
    }

    /**
     * Sets the intellectual genre.
     *
     *  Iptc4xmpCore:IntellectualGenre
     */
    public final void setIntellectualGenre(String value) {
        set(XmpIptcCoreKeys.INTELLECTUAL_GENRE, value);
    }

    /**
     * Gets the location.
     *
     *  Iptc4xmpCore:Location
     */
    public final String getLocation() {
        return getText(XmpIptcCoreKeys.LOCATION);
    }

    /**
     * Sets the location.
     *
     *  Iptc4xmpCore:Location
     */
    public final void setLocation(String value) {
        set(XmpIptcCoreKeys.LOCATION, value);
    }

    /**
     * Gets the Scene. Scene is a qualifier that further refines the subject of the photograph.
     *
     * Iptc4xmpCore:Scene
     */
    public final String[] getScenes() {
        // Scene and subject code are unordered arrays; setters and descriptors must keep the same
        // array type.
        return getArrayValue(XmpIptcCoreKeys.SCENE, String.class);
    }

    /**
     * Sets the Scene. Scene is a qualifier that further refines the subject of the photograph.
     *
     * Iptc4xmpCore:Scene
     */
    public final void setScenes(String[] value) {
        setArrayValue(XmpIptcCoreKeys.SCENE, value, XmpArrayType.Unordered);
    }

    /**
     * Gets the subject codes. The subject of the photograph classified by IPTC-managed code (SubjectCode).
     *
     * Iptc4xmpCore:SubjCode
     */
    public final String[] getSubjectCodes() {
        return getArrayValue(XmpIptcCoreKeys.SUBJECT_CODE, String.class);
    }

    /**
     * Sets the subject codes. The subject of the photograph classified by IPTC-managed code (SubjectCode).
     *
     * Iptc4xmpCore:SubjCode
     */
    public final void setSubjectCodes(String[] value) {
        setArrayValue(XmpIptcCoreKeys.SUBJECT_CODE, value, XmpArrayType.Unordered);
    }

    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {
            {
                // SubjectCode is the only array here; it is declared Unordered to match
                // setSubjectCodes.
                add(PropertyDescriptors.create(XmpIptcCoreKeys.SUBJECT_CODE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full, Tags.getContent().getSubject()));
                add(PropertyDescriptors.create(XmpIptcCoreKeys.INTELLECTUAL_GENRE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getContent().getType()));
                // Location and CountryCode share the location tag, so a location search returns
                // both.
                add(PropertyDescriptors.create(XmpIptcCoreKeys.LOCATION, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
                add(PropertyDescriptors.create(XmpIptcCoreKeys.COUNTRY_CODE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getPropertyType().getLocation()));
            }
        };
    }
}
