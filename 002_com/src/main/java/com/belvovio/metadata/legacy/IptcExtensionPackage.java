/*
 * Gives typed access to the properties of an XMP package whose prefix is Iptc4xmpExt and whose
 * namespace is the IPTC extension URI passed to XmpPackage. Each getter and setter pair reads or
 * writes one key from fd through an inherited helper chosen by value shape: single text, string
 * array, language alternative, or nullable integer. The last-edited date is the only property
 * converted to and from java.util.Date, and it passes through package-private methods that work on
 * a v value.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import java.util.Date;

@Deprecated
public final class IptcExtensionPackage extends XmpPackage {
    private final l langHelper = new l(this);
    private final fE itemHelper = new fE(this);

    public IptcExtensionPackage() {
        super("Iptc4xmpExt", "http://iptc.org/std/iptc4xmpext/2008-02-29/");
    }

    public final String getAdditionalModelInformation() {
        return getString(fd.aNx);
    }

    public final void setAdditionalModelInformation(String value) {
        setTextValue(fd.aNx, value);
    }

    public final String[] getOrganisationInImageCode() {
        return getStringArray(fd.aNy);
    }

    public final void setOrganisationInImageCode(String[] value) {
        setStingArray(fd.aNy, value, 0);
    }

    public final String[] getControlledVocabularyTerm() {
        return getStringArray(fd.xjL);
    }

    public final void setControlledVocabularyTerm(String[] value) {
        setStingArray(fd.xjL, value, 0);
    }

    public final String[] getModelAge() {
        return getStringArray(fd.aNA);
    }

    public final void setModelAge(String[] value) {
        setStingArray(fd.aNA, value, 0);
    }

    public final String[] getPersonInImage() {
        return getStringArray(fd.aNB);
    }

    public final void setPersonInImage(String[] value) {
        setStingArray(fd.aNB, value, 0);
    }

    public final String getDigImageGUID() {
        return getString(fd.xjN);
    }

    public final void setDigImageGUID(String value) {
        setTextValue(fd.xjN, value);
    }

    public final String getDigitalSourcefileType() {
        return getString(fd.xjO);
    }

    public final void setDigitalSourcefileType(String value) {
        setTextValue(fd.xjO, value);
    }

    public final LangAlt getEvent() {
        return getLangAlt(fd.aNE);
    }

    public final void setEvent(LangAlt value) {
        setLangAlt(fd.aNE, value);
    }

    public final Date getIptcLastEdited() {
        // The Date conversion goes through getIptcLastEditedValue, so both the public and the
        // package-private reader use the same key and parsing path.
        return v.C(getIptcLastEditedValue());
    }

    final v getIptcLastEditedValue() {
        return jy.a(ZD(fd.aNF).cFc(), v.iLF.cER());
    }

    public final void setIptcLastEdited(Date value) {
        // Mirrors the getter: the Date is wrapped first and then written through
        // setIptcLastEditedValue, which stores value.cER() under fd.aNF.
        setIptcLastEditedValue(v.j(value));
    }

    final void setIptcLastEditedValue(v value) {
        d(fd.aNF, value.cER());
    }

    public final Integer getMaxAvailHeight() {
        return df(fd.aNG);
    }

    public final void setMaxAvailHeight(Integer value) {
        // The third argument repeats the accessor's own name, and MaxAvailWidth below does the
        // same, so a new integer property should pass its own name here too.
        setNullableInt(fd.aNG, value, "MaxAvailHeight");
    }

    public final Integer getMaxAvailWidth() {
        return df(fd.aNH);
    }

    public final void setMaxAvailWidth(Integer value) {
        setNullableInt(fd.aNH, value, "MaxAvailWidth");
    }

    public final String getMinorModelAgeDisclosure() {
        return getString(fd.xjP);
    }

    public final void setMinorModelAgeDisclosure(String value) {
        setTextValue(fd.xjP, value);
    }
}
