package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmpBasicPropertyNames;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

/**
 * Represents XMP metadata Basic package. Using this class you can get various common Metadata properties, such as Keywords, Title, Author, Modified time and others.
 */
@Deprecated
public final class XmpBasicPackage extends XmpPackage {
    /**
     * The rating for the document represents value of "reject"
     */
    public static final int Rating_Rejected = -1;
    /**
     * The minimum value of document rating
     */
    public static final int Rating_Min = 0;
    /**
     * The maximum value of document rating
     */
    public static final int Rating_Max = 5;

    // Lookup of the keys that addValue handles specially
    private static final com.belvovio.metadata.internal.c.a.ms.c.StringSwitch keyIndex = new com.belvovio.metadata.internal.c.a.ms.c.StringSwitch("xmp:createdate", "xmp:metadatadate", "xmp:modifydate", "xmp:identifier", "xmp:rating");

    /**
     * Creates a new instance of the XmpBasicPackage class.
     */
    public XmpBasicPackage() {
        super("xmp", "http://ns.adobe.com/xap/1.0/");
    }

    /**
     * The base URL for relative URLs in the document.
     * @return String
     */
    public final String getBaseUrl() {
        return getString(XmpBasicPropertyNames.xmpBaseUrl);
    }

    /**
     * The base URL for relative URLs in the document.
     * @param value String
     */
    public final void setBaseUrl(String value) {
        setTextValue(XmpBasicPropertyNames.xmpBaseUrl, value);
    }

    /**
     * The date and time of creation of the resource represented as Date.
     * @return Date data.
     */
    public final Date getCreateDate() {
        return DateTime.toDate(getCreateDateValue());
    }

    final DateTime getCreateDateValue() {
        return Defaults.valueOrDefault(getDate(XmpBasicPropertyNames.xmpCreateDate).cFc(), DateTime.MIN_VALUE.copy());
    }

    /**
     * The date and time of creation of the resource
     * @param value Date data.
     */
    public final void setCreateDate(Date value) {
        setCreateDateTime(DateTime.fromDate(value));
    }

    final void setCreateDateTime(DateTime value) {
        setDateInternal(XmpBasicPropertyNames.xmpCreateDate, value.copy());
    }

    /**
     * The name of tool used to create the resource
     * @return String.
     */
    public final String getCreatorTool() {
        return getString(XmpBasicPropertyNames.xmpCreatorTool);
    }

    /**
     * The name of tool used to create the resource
     * @param value String.
     */
    public final void setCreatorTool(String value) {
        setTextValue(XmpBasicPropertyNames.xmpCreatorTool, value);
    }

    /**
     * An unordered array of text strings that unambiguously identify the resource within a given context.
     * @return String array
     */
    public final String[] getIdentifier() {
        return getStringArray(XmpBasicPropertyNames.xmpIdentifier);
    }

    /**
     * An unordered array of text strings that unambiguously identify the resource within a given context.
     * @param value String array
     */
    public final void setIdentifier(String[] value) {
        setStingArray(XmpBasicPropertyNames.xmpIdentifier, value, XmpArrayType.UNORDERED);
    }

    /**
     * A word or short phrase that indicates the state of the document.
     * @return String.
     */
    public final String getLabel() {
        return getString(XmpBasicPropertyNames.xmpLabel);
    }

    /**
     * A word or short phrase that indicates the state of the document.
     * @param value String.
     */
    public final void setLabel(String value) {
        setTextValue(XmpBasicPropertyNames.xmpLabel, value);
    }

    /**
     * The date and time the metadata for the resource was last changed represented as Date.
     * @return Date data.
     */
    public final Date getMetadataDate() {
        return DateTime.toDate(getMetadataDateValue());
    }

    final DateTime getMetadataDateValue() {
        return Defaults.valueOrDefault(getDate(XmpBasicPropertyNames.xmpMetadataDate).cFc(), DateTime.MIN_VALUE.copy());
    }

    /**
     * The date and time the metadata for the resource was last changed
     * @param value Date data.
     */
    public final void setMetadataDate(Date value) {
        setMetadataDateTime(DateTime.fromDate(value));
    }

    final void setMetadataDateTime(DateTime value) {
        setDateInternal(XmpBasicPropertyNames.xmpMetadataDate, value.copy());
    }

    /**
     * The date and time the resource was last modified represented as Date.
     * @return Date data.
     */
    public final Date getModifyDate() {
        return DateTime.toDate(getModifyDateValue());
    }

    final DateTime getModifyDateValue() {
        return Defaults.valueOrDefault(getDate(XmpBasicPropertyNames.xmpModifyDate).cFc(), DateTime.MIN_VALUE.copy());
    }

    /**
     * The date and time the resource was last modified
     * @param value Date data.
     */
    public final void setModifyDate(Date value) {
        setModifyDateTime(DateTime.fromDate(value));
    }

    final void setModifyDateTime(DateTime value) {
        setDateInternal(XmpBasicPropertyNames.xmpModifyDate, value.copy());
    }

    /**
     * A short informal name for the resource.
     * @return String.
     */
    public final String getNickname() {
        return getString(XmpBasicPropertyNames.xmpNickname);
    }


    /**
     * A short informal name for the resource.
     * @param value String.
     */
    public final void setNickname(String value) {
        setTextValue(XmpBasicPropertyNames.xmpNickname, value);
    }

    /**
     * A user defined attribute, ranging from 0 to 5.
     * @return Integer.
     */
    public final int getRating() {
        // A missing or unreadable rating reads as 0, which cannot be told apart from a real rating
        // of 0.
        return Defaults.valueOrDefault(getInt(XmpBasicPropertyNames.xmpRating), 0);
    }

    /**
     * A user defined attribute, ranging from 0 to 5.
     * @param value Integer. Must be a value from 0 to 5 or -1 (rejected).
     */
    public final void setRating(int value) {
        setRatingValue(value);
    }

    /**
     * An alternative array of thumbnail images for a file, which can differ in characteristics such as size or image encoding.
     * @return Thumbnail array
     */
    public final Thumbnail[] getThumbnails() {
        return getGenericArray(XmpBasicPropertyNames.xmpThumbnails, new Thumbnail[0]);
    }

    /**
     * An alternative array of thumbnail images for a file, which can differ in characteristics such as size or image encoding.
     * @param value Thumbnail array
     */
    public final void setThumbnails(Thumbnail[] value) {
        setThumbnailsValue(value);
    }

    /**
     * Sets user property value in XMP Packet
     *
     * @param key   Property key
     * @param value Property value
     */
    @Override
    public void addValue(String key, String value) {
        iK.checkNotEmpty(key, "key", "Metadata key is not provided");
        // Keys are lowercased before lookup, so "XMP:Rating" is handled the same as "xmp:rating";
        // the key stored is the caller's original text.
        switch (keyIndex.of( StringHelper.toLower(key))) {
            case 0: /*xmp:createdate*/
            case 1: /*xmp:metadatadate*/
            case 2: /*xmp:modifydate*/
                setXmpDate(key, value);
                break;
            case 3: /*xmp:identifier*/ {
                // An identifier added this way replaces the stored value with a one-item unordered
                // array.
                XmpArray array = new XmpArray(XmpArrayType.UNORDERED);
                array.addItem(value);
                setArray(key, array);
                break;
            }
            case 4: /*xmp:rating*/
                // A rating given as text goes through setXmpInteger, so the 0 to 5 and -1 range
                // check in setRatingValue does not apply on this path.
                setXmpInteger(key, value);
                break;
            default:
                // Keys not in the lookup are stored as plain text by the base package.
                super.addValue(key, value);
                break;
        }
    }

    /**
     * Sets the date and time of creation of the resource.
     *
     * @param createdDate Date data.
     */
    public final void setCreatedDate(Date createdDate) {
        setCreatedDateTime(DateTime.fromDate(createdDate));
    }

    final void setCreatedDateTime(DateTime value) {
        // Stores an XmpDate object, whereas setCreateDate writes the same key through d.
        setXmpTypeValue(XmpBasicPropertyNames.xmpCreateDate, new XmpDate(value.copy()));
    }

    /**
     * Sets the date and time of creation of the resource from a string.
     *
     * @param createdDate Date string.
     * @throws ArgumentNullException The value is null or empty
     */
    public final void setCreatedDate(String createdDate) {
        if (StringHelper.isNullOrEmpty(createdDate)) {
            throw new ArgumentNullException("createdDate");
        }

        // The string is handed to setXmpDate as given.
        setXmpDate(XmpBasicPropertyNames.xmpCreateDate, createdDate);
    }


    private void setRatingValue(int rating) {
        // The valid values are 0 to 5 and -1; the error message mentions only 0 to 5.
        if ((rating >= Rating_Min && rating <= Rating_Max) || rating == Rating_Rejected) {
            setXmpTypeValue(XmpBasicPropertyNames.xmpRating, new XmpInteger(rating));
            return;
        }

        throw new ArgumentOutOfRangeException(StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "Choice should be from {0} to {1}", Rating_Min, Rating_Max));
    }

    private void setThumbnailsValue(Thumbnail[] thumbnails) {
        if (thumbnails == null) {
            throw new ArgumentNullException("thumbnails");
        }
        // Thumbnails are stored as an alternative array, and the array passed in becomes its
        // defaults.
        XmpArrayBase<Thumbnail> xmp = new XmpArrayBase<Thumbnail>(XmpArrayType.ALTERNATIVE, thumbnails);
        setArrayInternal(XmpBasicPropertyNames.xmpThumbnails, xmp);
    }
}
