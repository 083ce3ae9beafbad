/*
 * Gives typed access to the properties of an XMP package whose prefix is iptc4xmpiim and whose
 * namespace is the IPTC IIM URI. Every accessor pair maps one key from fe onto an inherited
 * XmpPackage helper. Text goes through getString and setTextValue, repeatable fields through
 * getStringArray and setStingArray, and numeric fields through df and setNullableInt. No method
 * here parses or validates values. Date and time fields stay plain strings, unlike the Date
 * conversion in IptcExtensionPackage.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class IptcIIMPackage extends XmpPackage {
    public IptcIIMPackage() {
        // The prefix and namespace URI are fixed here, so every key read or written by this
        // package lives under that namespace.
        super("iptc4xmpiim", "http://iptc.org/std/iptc4xmpiim/1.0/xmlns/");
    }

    public final String getModelVersion() {
        return getString(fe.aNJ);
    }

    public final void setModelVersion(String value) {
        setTextValue(fe.aNJ, value);
    }

    public final String[] getDestination() {
        return getStringArray(fe.aNK);
    }

    public final void setDestination(String[] value) {
        // Arrays are written with the same trailing argument 0 used by every array setter in this
        // package, so a new array property should follow that call shape.
        setStingArray(fe.aNK, value, 0);
    }

    public final Integer getFileFormat() {
        // The value is returned as an Integer object rather than an int, so callers must be ready
        // for a null result.
        return df(fe.aNL);
    }

    public final void setFileFormat(Integer value) {
        // The literal name passed with the value always matches the accessor name, as it does for
        // FileFormatVersion, EnvelopePriority, Urgency and Category.
        setNullableInt(fe.aNL, value, "FileFormat");
    }

    public final Integer getFileFormatVersion() {
        return df(fe.aNM);
    }

    public final void setFileFormatVersion(Integer value) {
        setNullableInt(fe.aNM, value, "FileFormatVersion");
    }

    public final String getServiceIdentifier() {
        return getString(fe.aNN);
    }

    public final void setServiceIdentifier(String value) {
        setTextValue(fe.aNN, value);
    }

    public final String getEnvelopeNumber() {
        return getString(fe.aNO);
    }

    public final void setEnvelopeNumber(String value) {
        setTextValue(fe.aNO, value);
    }

    public final String[] getProductID() {
        return getStringArray(fe.aNP);
    }

    public final void setProductID(String[] value) {
        setStingArray(fe.aNP, value, 0);
    }

    public final Integer getEnvelopePriority() {
        return df(fe.aNQ);
    }

    public final void setEnvelopePriority(Integer value) {
        setNullableInt(fe.aNQ, value, "EnvelopePriority");
    }

    public final String getDateSentString() {
        // The date is kept as raw text, so any format the caller supplies is stored unchanged and
        // nothing checks it.
        return getString(fe.aNR);
    }

    public final void setDateSentString(String value) {
        setTextValue(fe.aNR, value);
    }

    public final String getUniqueNameOfObject() {
        return getString(fe.aNS);
    }

    public final void setUniqueNameOfObject(String value) {
        setTextValue(fe.aNS, value);
    }

    public final String getObjectTypeReference() {
        return getString(fe.aNT);
    }

    public final void setObjectTypeReference(String value) {
        setTextValue(fe.aNT, value);
    }

    public final String getEditStatus() {
        return getString(fe.aNU);
    }

    public final void setEditStatus(String value) {
        setTextValue(fe.aNU, value);
    }

    public final Integer getUrgency() {
        return df(fe.aNV);
    }

    public final void setUrgency(Integer value) {
        setNullableInt(fe.aNV, value, "Urgency");
    }

    public final Integer getCategory() {
        return df(fe.aNW);
    }

    public final void setCategory(Integer value) {
        setNullableInt(fe.aNW, value, "Category");
    }

    public final String[] getSupplementalCategory() {
        return getStringArray(fe.aNX);
    }

    public final void setSupplementalCategory(String[] value) {
        setStingArray(fe.aNX, value, 0);
    }

    public final String getFixtureIdentifier() {
        return getString(fe.aNY);
    }

    public final void setFixtureIdentifier(String value) {
        setTextValue(fe.aNY, value);
    }

    public final String getReleaseDateString() {
        // The release, expiration, reference and digital-creation dates follow the same
        // string-only pattern, with getString and setTextValue and no conversion.
        return getString(fe.aMH);
    }

    public final void setReleaseDateString(String value) {
        setTextValue(fe.aMH, value);
    }

    public final String getExpirationDateString() {
        return getString(fe.aOb);
    }

    public final void setExpirationDateString(String value) {
        setTextValue(fe.aOb, value);
    }

    public final String getActionAdvised() {
        return getString(fe.aOc);
    }

    public final void setActionAdvised(String value) {
        setTextValue(fe.aOc, value);
    }

    public final String getReferenceService() {
        return getString(fe.aOd);
    }

    public final void setReferenceService(String value) {
        setTextValue(fe.aOd, value);
    }

    public final String getReferenceDateString() {
        return getString(fe.aOe);
    }

    public final void setReferenceDateString(String value) {
        setTextValue(fe.aOe, value);
    }

    public final String getReferenceNumber() {
        return getString(fe.aOf);
    }

    public final void setReferenceNumber(String value) {
        setTextValue(fe.aOf, value);
    }

    public final String getDigitalCreationDateString() {
        return getString(fe.aOg);
    }

    public final void setDigitalCreationDateString(String value) {
        setTextValue(fe.aOg, value);
    }

    public final String getOriginatingProgram() {
        return getString(fe.aOh);
    }

    public final void setOriginatingProgram(String value) {
        // The originating program and its version are two independent text properties, so setting
        // one never changes the other.
        setTextValue(fe.aOh, value);
    }

    public final String getProgramVersion() {
        return getString(fe.aOi);
    }

    public final void setProgramVersion(String value) {
        setTextValue(fe.aOi, value);
    }

    public final String getImageType() {
        return getString(fe.aOj);
    }

    public final void setImageType(String value) {
        setTextValue(fe.aOj, value);
    }

    public final String getImageOrientation() {
        return getString(fe.aOk);
    }

    public final void setImageOrientation(String value) {
        setTextValue(fe.aOk, value);
    }

    public final String getLanguageIdentifier() {
        // The language identifier is a single text value here, unlike the language-alternative
        // structure that IptcExtensionPackage uses for Event.
        return getString(fe.aOl);
    }

    public final void setLanguageIdentifier(String value) {
        setTextValue(fe.aOl, value);
    }
}
