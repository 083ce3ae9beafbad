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
    private static final com.belvovio.metadata.internal.c.a.ms.c.StringSwitch URGENCY_COLOR_MODE_KEYS =
            new com.belvovio.metadata.internal.c.a.ms.c.StringSwitch("photoshop:urgency", "photoshop:colormode");

    public PhotoshopPackage() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
    }

    /**
     * Gets the byline title.
     *
     * @value the byline title.
     */
    public final String getAuthorsPosition() {
        return getString(PhotoshopXmpNames.AUTHORS_POSITION);
    }

    /**
     * Sets the byline title.
     *
     * @value the byline title.
     */
    public final void setAuthorsPosition(String value) {
        setTextValue(PhotoshopXmpNames.AUTHORS_POSITION, value);
    }

    /**
     * Gets the name of the person who wrote the caption.
     *
     * @value the name of the person who wrote the caption.
     */
    public final String getCaptionWriter() {
        return getString(PhotoshopXmpNames.CAPTION_WRITER);
    }

    /**
     * Sets the name of the person who wrote the caption.
     *
     * @value the name of the person who wrote the caption.
     */
    public final void setCaptionWriter(String value) {
        setTextValue(PhotoshopXmpNames.CAPTION_WRITER, value);
    }

    /**
     * Gets the category.
     *
     * @value the category.
     */
    public final String getCategory() {
        return getString(PhotoshopXmpNames.CATEGORY);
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
        return getString(PhotoshopXmpNames.CITY);
    }

    /**
     * Sets the city.
     *
     * @value the city.
     */
    public final void setCity(String value) {
        setTextValue(PhotoshopXmpNames.CITY, value);
    }

    /**
     * Gets the Adobe Photoshop colorMode property that defines the color mode of the photo.
     *
     * @value the Adobe Photoshop colorMode property that defines the color mode of the photo.
     */
    public final int getColorMode() {
        // A missing color mode reads as 0, which equals Bitmap.
        return Defaults.valueOrDefault(getInt(PhotoshopXmpNames.ColorMode), 0);
    }

    /**
     * Sets the Adobe Photoshop colorMode property that defines the color mode of the photo.
     *
     * @value the Adobe Photoshop colorMode property that defines the color mode of the photo.
     */
    public final void setColorMode(int value) {
        setIntValue(PhotoshopXmpNames.ColorMode, value);
    }

    /**
     * Gets the country.
     *
     * @value the country.
     */
    public final String getCountry() {
        return getString(PhotoshopXmpNames.COUNTRY);
    }

    /**
     * Sets the country.
     *
     * @value the country.
     */
    public final void setCountry(String value) {
        setTextValue(PhotoshopXmpNames.COUNTRY, value);
    }

    /**
     * Gets the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     *
     * @value the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     */
    public final String getCredit() {
        return getString(PhotoshopXmpNames.CREDIT);
    }

    /**
     * Sets the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     *
     * @value the credit to person and/or organization required by the supplier of the object, as specified by [IIM].
     */
    public final void setCredit(String value) {
        setTextValue(PhotoshopXmpNames.CREDIT, value);
    }

    /**
     * Gets the creation date and time.
     *
     * @value the creation date and time.
     */
    public final Date getDateCreated() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(dateCreatedValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime dateCreatedValue() {
        // A missing creation date falls back to the DateTime.MIN_VALUE value instead of null.
        return Defaults.valueOrDefault(getDate(PhotoshopXmpNames.DATE_CREATED).cFc(), com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets the creation date and time.
     *
     * @value the creation date and time.
     */
    public final void setDateCreated(Date value) {
        setDateCreatedValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setDateCreatedValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        // Stored through setDateInternal, whereas setCreatedDateValue writes the same key as an XmpDate
        // through setXmpTypeValue.
        setDateInternal(PhotoshopXmpNames.DATE_CREATED, value.copy());
    }

    /**
     * Gets the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     *
     * @value the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     */
    public final String getHeadline() {
        return getString(PhotoshopXmpNames.HEADLINE);
    }

    /**
     * Sets the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     *
     * @value the headline;
     * a publishable entry providing a synopsis of the contents of the object, as specified by [IIM].
     */
    public final void setHeadline(String value) {
        setTextValue(PhotoshopXmpNames.HEADLINE, value);
    }

    /**
     * Gets the history.
     *
     * @value the history.
     */
    public final String getHistory() {
        return getString(PhotoshopXmpNames.HISTORY);
    }

    /**
     * Sets the history.
     *
     * @value the history.
     */
    public final void setHistory(String value) {
        setTextValue(PhotoshopXmpNames.HISTORY, value);
    }

    /**
     * Gets the ICC profile.
     *
     * @value the ICC profile.
     */
    public final String getICCProfile() {
        return getString(PhotoshopXmpNames.ICC_PROFILE);
    }

    /**
     * Sets the ICC profile.
     *
     * @value the ICC profile.
     */
    public final void setICCProfile(String value) {
        setTextValue(PhotoshopXmpNames.ICC_PROFILE, value);
    }

    /**
     * Gets other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     *
     * @value other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     */
    public final String getInstructions() {
        return getString(PhotoshopXmpNames.INSTRUCTIONS);
    }

    /**
     * Sets other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     *
     * @value other editorial instructions concerning the use of the object.
     * The name {“Instructions”} is taken from [IIM] though [PRISM] has the synonym special instructions while [DIG35]uses special instructions.
     */
    public final void setInstructions(String value) {
        setTextValue(PhotoshopXmpNames.INSTRUCTIONS, value);
    }

    /**
     * Gets the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     *
     * @value the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     */
    public final String getSource() {
        return getString(PhotoshopXmpNames.SOURCE);
    }

    /**
     * Sets the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     *
     * @value the names of both the original owner of the object and the supplier required by [DIG35].
     * In the case of original owner, this would be used for all purposes other than to identify the location/collection the image is drawn from.
     */
    public final void setSource(String value) {
        setTextValue(PhotoshopXmpNames.SOURCE, value);
    }

    /**
     * Gets the province/state.
     *
     * @value the province/state.
     */
    public final String getState() {
        return getString(PhotoshopXmpNames.STATE);
    }

    /**
     * Sets the province/state.
     *
     * @value the province/state.
     */
    public final void setState(String value) {
        setTextValue(PhotoshopXmpNames.STATE, value);
    }

    /**
     * Gets the original transmission reference required by some transmission services.
     *
     * @value the original transmission reference required by some transmission services.
     */
    public final String getTransmissionReference() {
        return getString(PhotoshopXmpNames.TRANSMISSION_REFERENCE);
    }

    /**
     * Sets the original transmission reference required by some transmission services.
     *
     * @value the original transmission reference required by some transmission services.
     */
    public final void setTransmissionReference(String value) {
        setTextValue(PhotoshopXmpNames.TRANSMISSION_REFERENCE, value);
    }

    /**
     * Gets the urgency at the time the resource was captured.
     *
     * @value the urgency at the time the resource was captured.
     */
    public final int getUrgency() {
        // A missing urgency reads as 1, which equals Urgency_Min.
        return Defaults.valueOrDefault(getInt(PhotoshopXmpNames.URGENCY), 1);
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
        iK.checkNotEmpty(key, "key", "Photoshop property could not be null");

        // Urgency and color mode are parsed as integers; other keys go to the base class
        // unchanged.
        switch (URGENCY_COLOR_MODE_KEYS.of(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.toLower(key))) {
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
        this.setCreatedDateValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(createdDate));
    }

    final void setCreatedDateValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        setXmpTypeValue(PhotoshopXmpNames.DATE_CREATED, new XmpDate(value.copy()));
    }

    public final void setDocumentAncestors(String[] ancestors) {
        // Ancestors are written as an array with kind 0; setSupplementalCategories uses the same
        // kind.
        XmpArray xmpArray = new XmpArray(0, ancestors);
        setArray(PhotoshopXmpNames.DOCUMENT_ANCESTORS, xmpArray);
    }

    public final void setSupplementalCategories(String[] supplementalCategories) {
        XmpArray xmpArray = new XmpArray(0, supplementalCategories);
        setArray(PhotoshopXmpNames.SUPPLEMENTAL_CATEGORIES, xmpArray);
    }

    private void setCategoryValue(String value) {
        // Null and empty values pass; "ABCD" (length 4) throws, while "ABC" is accepted.
        if (!com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(value) && value.length() > 3)
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("category", "Category is limited to 3 characters");
        setXmpTypeValue(PhotoshopXmpNames.CATEGORY, new XmpText(value));
    }

    private void setUrgencyValue(int value) {
        // The value must lie in the range 1 to 8; it is checked before anything is stored.
        RangeGuard.checkRange("urgency", Urgency_Min, Urgency_Max, value);
        setXmpTypeValue(PhotoshopXmpNames.URGENCY, new XmpInteger(value));
    }
}
