package com.belvovio.metadata.legacy;

/**
 * Represents vCard communication recordset metadata.
 */
@Deprecated
public class VCardCommunicationRecordsetMetadata extends VCardRecordsetMetadata {

    VCardCommunicationRecordsetMetadata() {
    }

    /**
     * Gets the vcard telephone records. Property name: TEL.
     */
    public final VCardTextRecordMetadata[] getTelephoneRecords() {
        // TEL may occur many times, so this returns an array of records.
        return getTextRecordArray("TEL");
    }

    /**
     * Gets the vcard telephones. Property name: TEL.
     */
    public final String[] getTelephones() {
        return getTextValues("TEL");
    }

    /**
     * Gets the vcard email records. Property name: EMAIL.
     */
    public final VCardTextRecordMetadata[] getEmailRecords() {
        return getTextRecordArray("EMAIL");
    }

    /**
     * Gets the vcard emails. Property name: EMAIL.
     */
    public final String[] getEmails() {
        return getTextValues("EMAIL");
    }

    /**
     * Gets the mailer name. Property name: MAILER.
     */
    public final String getMailer() {
        // MAILER is read as a single string, unlike the other properties here, which return
        // arrays.
        return getTextValue("MAILER");
    }

    /**
     * Gets the vcard IMPP records. Property name: IMPP.
     */
    public final VCardTextRecordMetadata[] getImppRecords() {
        // IMPP records; getImppEntries returns their string values.
        return getTextRecordArray("IMPP");
    }

    /**
     * Gets the IMPP entries. Property name: IMPP.
     */
    public final String[] getImppEntries() {
        return getTextValues("IMPP");
    }

    /**
     * Gets the language records. Property name: LANG.
     */
    public final VCardTextRecordMetadata[] getLanguageRecords() {
        // LANG records; getLanguages returns their string values.
        return getTextRecordArray("LANG");
    }

    /**
     * Gets the languages. Property name: LANG.
     */
    public final String[] getLanguages() {
        return getTextValues("LANG");
    }
}
