package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Represents vCard identification recordset metadata.
 */
@Deprecated
public class VCardIdentificationRecordsetMetadata extends VCardRecordsetMetadata {

    VCardIdentificationRecordsetMetadata() {
    }

    /**
     * Gets the vcard formatted name records. Property name: FN.
     */
    public final VCardTextRecordMetadata[] getFormattedNameRecords() {
        // FN may repeat, so all of its records are returned.
        return getTextRecordArray("FN");
    }

    /**
     * Gets the vcard formatted names. Property name: FN.
     */
    public final String[] getFormattedNames() {
        return getTextValues("FN");
    }

    /**
     * Gets the vcard name of parts record. Property name: N.
     */
    public final VCardTextRecordMetadata getNameRecord() {
        // N is read as one record; getName returns its string value.
        return getSingleTextRecord("N");
    }

    /**
     * Gets the vcard name of parts. Property name: N.
     */
    public final String getName() {
        return getTextValue("N");
    }

    /**
     * Gets the vcard nickname records. Property name: NICKNAME.
     */
    public final VCardTextRecordMetadata[] getNicknameRecords() {
        return getTextRecordArray("NICKNAME");
    }

    /**
     * Gets the vcard nicknames. Property name: NICKNAME.
     */
    public final String[] getNicknames() {
        return getTextValues("NICKNAME");
    }

    /**
     * Gets the vcard photo records. Property name: PHOTO.
     */
    public final VCardRecordMetadata[] getPhotoRecords() {
        // PHOTO returns records of every content type; the methods below filter them by type.
        return getRecordArray("PHOTO");
    }

    /**
     * Gets the vcard binary photo records. Property name: PHOTO.
     */
    public final VCardBinaryRecordMetadata[] getPhotoBinaryRecords() {
        return getRecords("PHOTO", VCardBinaryRecordMetadata.class);
    }

    /**
     * Gets the binary photos. Property name: PHOTO.
     */
    public final byte[][] getBinaryPhotos() {
        return VCardRecords.getValues(getRecords("PHOTO", VCardBinaryRecordMetadata.class), byte[].class);
    }

    /**
     * Gets the vcard photo URI records. Property name: PHOTO.
     */
    public final VCardTextRecordMetadata[] getPhotoUriRecords() {
        return getRecords("PHOTO", VCardTextRecordMetadata.class);
    }

    /**
     * Gets the URI photos. Property name: PHOTO.
     */
    public final String[] getUriPhotos() {
        // This reads every PHOTO value as a string, unlike getUriPhotos' siblings, which filter
        // records by type.
        return getTextValues("PHOTO");
    }

    /**
     * Gets the vcard corresponding DateTime and char records of birthday. Property name: BDAY.
     */
    public final VCardRecordMetadata[] getBirthdateRecords() {
        return getRecordArray("BDAY");
    }

    /**
     * Gets the vcard DateTime record of birthday date. Property name: BDAY.
     */
    public final VCardDateTimeRecordMetadata getBirthdateDateTimeRecord() {
        // This is the first BDAY record that is a date-time record, or null if there is none.
        return getRecord("BDAY", VCardDateTimeRecordMetadata.class);
    }

    /**
     * Gets the vcard birthday date. Property name: BDAY.
     */
    public final Date getDateTimeBirthdate() {
        // The date comes from the single date-time BDAY record.
        return VCardRecords.getDate(getRecord("BDAY", VCardDateTimeRecordMetadata.class));
    }

    /**
     * Gets the vcard text record of birthday date. Property name: BDAY.
     */
    public final VCardTextRecordMetadata[] getBirthdateTextRecords() {
        return getRecords("BDAY", VCardTextRecordMetadata.class);
    }

    /**
     * Gets the text birthdates. Property name: BDAY.
     */
    public final String[] getTextBirthdates() {
        // This reads every BDAY value as a string, not only the text records.
        return getTextValues("BDAY");
    }

    /**
     * Gets the vcard corresponding DateTime and char records of anniversary. Property name: ANNIVERSARY.
     */
    public final VCardRecordMetadata getAnniversaryRecord() {
        // ANNIVERSARY is read as one record of any content type.
        return getSingleRecord("ANNIVERSARY");
    }

    /**
     * Gets the vcard DateTime record of anniversary date. Property name: ANNIVERSARY.
     */
    public final VCardDateTimeRecordMetadata getAnniversaryDateTimeRecord() {
        return getRecord("ANNIVERSARY", VCardDateTimeRecordMetadata.class);
    }

    /**
     * Gets the date time anniversary. Property name: ANNIVERSARY.
     */
    public final Date getDateTimeAnniversary() {
        return VCardRecords.getDate(getRecord("ANNIVERSARY", VCardDateTimeRecordMetadata.class));
    }

    /**
     * Gets the vcard text record of anniversary date. Property name: ANNIVERSARY.
     */
    public final VCardTextRecordMetadata getAnniversaryTextRecord() {
        // This is the ANNIVERSARY record only when it is a text record.
        return getRecord("ANNIVERSARY", VCardTextRecordMetadata.class);
    }

    /**
     * Gets the text anniversary. Property name: ANNIVERSARY.
     */
    public final String getTextAnniversary() {
        return getTextValue("ANNIVERSARY");
    }

    /**
     * Gets the vcard gender record. Property name: GENDER.
     */
    public final VCardTextRecordMetadata getGenderRecord() {
        // GENDER is a single record; getGender returns its string value.
        return getSingleTextRecord("GENDER");
    }

    /**
     * Gets the gender. Property name: GENDER.
     */
    public final String getGender() {
        return getTextValue("GENDER");
    }
}
