package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Represents a photoshop package.
 *
 */
@Deprecated
public final class PhotoshopPackage extends XmpPackage {

    public static final int Urgency_Max = 8;
    public static final int Urgency_Min = 1;

    /**
     * Both keys are lower-case because lookups use the lower-cased key; index 0 is urgency and
     * index 1 is colormode.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.c.f URGENCY_COLOR_MODE_KEYS =
            new com.belvovio.metadata.internal.c.a.ms.c.f("photoshop:urgency", "photoshop:colormode");

    public PhotoshopPackage() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    /**
     * Gets the byline title.
     *
     * @value the byline title.
     */
    public final String getAuthorsPosition() {
        return getString(hC.aPi);
    }

    /**
     * Sets the byline title.
     *
     * @value the byline title.
     */
    public final void setAuthorsPosition(String value) {
        setTextValue(hC.aPi, value);
    }

    /**
     * Gets the name of the person who wrote the caption.
     *
     * @value the name of the person who wrote the caption.
     */
    public final String getCaptionWriter() {
        return getString(hC.aPj);
    }

    /**
     * Sets the name of the person who wrote the caption.
     *
     * @value the name of the person who wrote the caption.
     */
    public final void setCaptionWriter(String value) {
        setTextValue(hC.aPj, value);
    }

    /**
     * Gets the category.
     *
     * @value the category.
     */
    public final String getCategory() {
        return getString(hC.aNW);
    }

    /**
     * Sets the category, limited to 3 characters.
     *
     * @value the category.
     */
    public final void setCategory(String value) {
        setCategoryValue(value);
    }

    /**
     * Gets the city.
     *
     * @value the city.
     */
    public final String getCity() {
        return getString(hC.aPk);
    }

    /**
     * Sets the city.
     *
     * @value the city.
     */
    public final void setCity(String value) {
        setTextValue(hC.aPk, value);
    }

    /**
     * Gets the Adobe Photoshop colorMode property that defines the color mode of the photo.
     *
     * @value the Adobe Photoshop colorMode property that defines the color mode of the photo.
     */
    public final int getColorMode() {
        // A missing color mode reads as 0, which equals Bitmap.
        return jy.a(getInt(hC.ColorMode), 0);
    }

    /**
     * Sets the Adobe Photoshop colorMode property that defines the color mode of the photo.
     *
     * @value the Adobe Photoshop colorMode property that defines the color mode of the photo.
     */
    public final void setColorMode(int value) {
        setIntValue(hC.ColorMode, value);
    }

    /**
     * Gets the country.
     *
     * @value the country.
     */
    public final String getCountry() {
        return getString(hC.aPl);
    }

    /**
     * Sets the country.
     *
     * @value the country.
     */
    public final void setCountry(String value) {
        setTextValue(hC.aPl, value);
    }

    /**
     * Gets the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     *
     * @value the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     */
    public final String getCredit() {
        return getString(hC.aPm);
    }

    /**
     * Sets the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     *
     * @value the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     */
    public final void setCredit(String value) {
        setTextValue(hC.aPm, value);
    }

    /**
     * Gets the creation date and time.
     *
     * @value the creation date and time.
     */
    public final Date getDateCreated() {
        return com.belvovio.metadata.internal.c.a.ms.e.v.C(dateCreatedValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.v dateCreatedValue() {
        // A missing creation date falls back to the iLF value instead of null.
        return jy.a(getDate(hC.aPn).cFc(), com.belvovio.metadata.internal.c.a.ms.e.v.iLF.cER());
    }

    /**
     * Sets the creation date and time.
     *
     * @value the creation date and time.
     */
    public final void setDateCreated(Date value) {
        setDateCreatedValue(com.belvovio.metadata.internal.c.a.ms.e.v.j(value));
    }

    final void setDateCreatedValue(com.belvovio.metadata.internal.c.a.ms.e.v value) {
        // Stored through setDateInternal, whereas setCreatedDateValue writes the same key as an XmpDate
        // through setXmpTypeValue.
        setDateInternal(hC.aPn, value.cER());
    }

    /**
     * Gets the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     *
     * @value the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     */
    public final String getHeadline() {
        return getString(hC.aPp);
    }

    /**
     * Sets the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     *
     * @value the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     */
    public final void setHeadline(String value) {
        setTextValue(hC.aPp, value);
    }

    /**
     * Gets the history.
     *
     * @value the history.
     */
    public final String getHistory() {
        return getString(hC.aOr);
    }

    /**
     * Sets the history.
     *
     * @value the history.
     */
    public final void setHistory(String value) {
        setTextValue(hC.aOr, value);
    }

    /**
     * Gets the ICC profile.
     *
     * @value the ICC profile.
     */
    public final String getICCProfile() {
        return getString(hC.xmj);
    }

    /**
     * Sets the ICC profile.
     *
     * @value the ICC profile.
     */
    public final void setICCProfile(String value) {
        setTextValue(hC.xmj, value);
    }

    /**
     * Gets other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     *
     * @value other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     */
    public final String getInstructions() {
        return getString(hC.aPr);
    }

    /**
     * Sets other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     *
     * @value other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     */
    public final void setInstructions(String value) {
        setTextValue(hC.aPr, value);
    }

    /**
     * Gets the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     *
     * @value the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     */
    public final String getSource() {
        return getString(hC.ayw);
    }

    /**
     * Sets the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     *
     * @value the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     */
    public final void setSource(String value) {
        setTextValue(hC.ayw, value);
    }

    /**
     * Gets the province/state.
     *
     * @value the province/state.
     */
    public final String getState() {
        return getString(hC.aPs);
    }

    /**
     * Sets the province/state.
     *
     * @value the province/state.
     */
    public final void setState(String value) {
        setTextValue(hC.aPs, value);
    }

    /**
     * Gets the original transmission reference required by some transmission services.
     *
     * @value the original transmission reference required by some transmission services.
     */
    public final String getTransmissionReference() {
        return getString(hC.aPv);
    }

    /**
     * Sets the original transmission reference required by some transmission services.
     *
     * @value the original transmission reference required by some transmission services.
     */
    public final void setTransmissionReference(String value) {
        setTextValue(hC.aPv, value);
    }

    /**
     * Gets the urgency at the time the resource was captured.
     *
     * @value the urgency at the time the resource was captured.
     */
    public final int getUrgency() {
        // A missing urgency reads as 1, which equals Urgency_Min.
        return jy.a(getInt(hC.aNV), 1);
    }

    /**
     * Sets the urgency at the time the resource was captured.
     *
     * @value the urgency at the time the resource was captured.
     */
    public final void setUrgency(int value) {
        setUrgencyValue(value);
    }

    @Override
    public void addValue(String key, String value) {
        iK.g(key, "key", "Photoshop property could not be null");

        // Urgency and color mode are parsed as integers; other keys go to the base class
        // unchanged.
        switch (URGENCY_COLOR_MODE_KEYS.of(com.belvovio.metadata.internal.c.a.ms.e.au.toLower(key))) {
            case 0:
                setXmpInteger(key, value);
                return;

            case 1:
                setXmpInteger(key, value);
                return;

            default:
                super.addValue(key, value);
        }
    }

    public final void setCreatedDate(Date createdDate) {
        this.setCreatedDateValue(com.belvovio.metadata.internal.c.a.ms.e.v.j(createdDate));
    }

    final void setCreatedDateValue(com.belvovio.metadata.internal.c.a.ms.e.v value) {
        setXmpTypeValue(hC.aPn, new XmpDate(value.cER()));
    }

    public final void setDocumentAncestors(String[] ancestors) {
        // Ancestors are written as an array with kind 0; setSupplementalCategories uses the same
        // kind.
        XmpArray xmpArray = new XmpArray(0, ancestors);
        setArray(hC.aPo, xmpArray);
    }

    public final void setSupplementalCategories(String[] supplementalCategories) {
        XmpArray xmpArray = new XmpArray(0, supplementalCategories);
        setArray(hC.aPt, xmpArray);
    }

    private void setCategoryValue(String value) {
        // Null and empty values pass; "ABCD" (length 4) throws, while "ABC" is accepted.
        if (!com.belvovio.metadata.internal.c.a.ms.e.au.isNullOrEmpty(value) && value.length() > 3)
            throw new com.belvovio.metadata.internal.c.a.ms.e.h("category", "Category is limited to 3 characters");
        setXmpTypeValue(hC.aNW, new XmpText(value));
    }

    private void setUrgencyValue(int value) {
        // The value must lie in the range 1 to 8; it is checked before anything is stored.
        jx.m("urgency", Urgency_Min, Urgency_Max, value);
        setXmpTypeValue(hC.aNV, new XmpInteger(value));
    }
}
