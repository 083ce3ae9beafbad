package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;

/**
 * Represents vCard explanatory recordset metadata.
 */
@Deprecated
public class VCardExplanatoryRecordsetMetadata extends VCardRecordsetMetadata {

    VCardExplanatoryRecordsetMetadata() {
    }

    /**
     * Gets the vcard category records. Property name: CATEGORIES.
     */
    public final VCardTextRecordMetadata[] getCategoryRecords() {
        return getTextRecordArray("CATEGORIES");
    }

    /**
     * Gets the vcard categories. Property name: CATEGORIES.
     */
    public final String[] getCategories() {
        return getTextValues("CATEGORIES");
    }

    /**
     * Gets the vcard note records. Property name: NOTE.
     */
    public final VCardTextRecordMetadata[] getNoteRecords() {
        return getTextRecordArray("NOTE");
    }

    /**
     * Gets the vcard notes. Property name: NOTE.
     */
    public final String[] getNotes() {
        return getTextValues("NOTE");
    }

    /**
     * Gets the vcard product identifier record. Property name: PRODID.
     */
    public final VCardTextRecordMetadata getProductIdentifierRecord() {
        // PRODID is read as one record rather than an array.
        return getSingleTextRecord("PRODID");
    }

    /**
     * Gets the product identifier. Property name: PRODID.
     */
    public final String getProductIdentifier() {
        return getTextValue("PRODID");
    }

    /**
     * Gets the vCard revision value. Property name: REV.
     */
    public final Date getRevision() {
        // If the REV record is not a date-time record, the cast yields null and the method returns
        // null.
        VCardDateTimeRecordMetadata manageRecord = c.as(getSingleRecord("REV"),
                VCardDateTimeRecordMetadata.class);

        if (manageRecord != null) {
            return manageRecord.getValue();
        }

        return null;
    }

    /**
     * Gets the vcard sort string. Property name: SORT-STRING.
     */
    public final String getSortString() {
        return getTextValue("SORT-STRING");
    }

    /**
     * Gets the vcard custom sounds. Property name: SOUND.
     */
    public final VCardRecordMetadata[] getSoundRecords() {
        // SOUND returns records of every content type; the two methods below narrow them to binary
        // or text records.
        return getRecordArray("SOUND");
    }

    /**
     * Gets the vcard binary sounds. Property name: SOUND.
     */
    public final VCardBinaryRecordMetadata[] getSoundBinaryRecords() {
        return getRecords("SOUND", VCardBinaryRecordMetadata.class);
    }

    /**
     * Gets the binary sounds. Property name: SOUND.
     */
    public final byte[][] getBinarySounds() {
        // Only the binary SOUND records are kept, and their byte values are collected into an
        // array.
        return VCardRecords.getValues(getRecords("SOUND", VCardBinaryRecordMetadata.class), byte[].class);
    }

    /**
     * Gets the vcard sound uri records. Property name: SOUND.
     */
    public final VCardTextRecordMetadata[] getSoundUriRecords() {
        return getRecords("SOUND", VCardTextRecordMetadata.class);
    }

    /**
     * Gets the uri sounds. Property name: SOUND.
     */
    public final String[] getUriSounds() {
        // Only the text (URI) SOUND records contribute their string values.
        return VCardRecords.getValues(getRecords("SOUND", VCardTextRecordMetadata.class), String.class);
    }

    /**
     * Gets the vcard uid record. Property name: UID.
     */
    public final VCardTextRecordMetadata getUidRecord() {
        // UID is a single record; getUid returns its string value.
        return getSingleTextRecord("UID");
    }

    /**
     * Gets the uid. Property name: UID.
     */
    public final String getUid() {
        return getTextValue("UID");
    }

    /**
     * Gets the vcard PID identifier records. Property name: CLIENTPIDMAP.
     */
    public final VCardTextRecordMetadata[] getPidIdentifierRecords() {
        // CLIENTPIDMAP may repeat, so all of its records are returned.
        return getTextRecordArray("CLIENTPIDMAP");
    }

    /**
     * Gets the vcard PID identifiers. Property name: CLIENTPIDMAP.
     */
    public final String[] getPidIdentifiers() {
        return getTextValues("CLIENTPIDMAP");
    }

    /**
     * Gets the vcard url records. Property name: URL.
     */
    public final VCardTextRecordMetadata[] getUrlRecords() {
        return getTextRecordArray("URL");
    }

    /**
     * Gets the vcard urls. Property name: URL.
     */
    public final String[] getUrls() {
        return getTextValues("URL");
    }

    /**
     * Gets the vCard version. Property name: VERSION.
     */
    public final String getVersion() {
        // VERSION is read as a single string.
        return getTextValue("VERSION");
    }
}
