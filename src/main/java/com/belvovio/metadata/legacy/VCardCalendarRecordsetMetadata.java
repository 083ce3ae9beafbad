package com.belvovio.metadata.legacy;

/**
 * Represents vCard calendar recordset metadata.
 */
@Deprecated
public class VCardCalendarRecordsetMetadata extends VCardRecordsetMetadata {

    VCardCalendarRecordsetMetadata() {
    }

    /**
     * Gets the vcard busy time records. Property name: FBURL.
     */
    public final VCardTextRecordMetadata[] getBusyTimeRecords() {
        // Each property has two getters: one returns the full records, the other returns only
        // their string values.
        return getTextRecordArray("FBURL");
    }

    /**
     * Gets the vcard busy time entries. Property name: FBURL.
     */
    public final String[] getBusyTimeEntries() {
        // This returns the string values of the FBURL records.
        return getTextValues("FBURL");
    }

    /**
     * Gets the vcard calendar address records. Property name: CALADRURI.
     */
    public final VCardTextRecordMetadata[] getCalendarAddressRecords() {
        // CALADRURI records, returned as full record objects.
        return getTextRecordArray("CALADRURI");
    }

    /**
     * Gets the vcard calendar addresses. Property name: CALADRURI.
     */
    public final String[] getCalendarAddresses() {
        return getTextValues("CALADRURI");
    }

    /**
     * Gets the vcard calendar uri records. Property name: CALURI.
     */
    public final VCardTextRecordMetadata[] getCalendarUriRecords() {
        // CALURI records; getUriCalendarEntries returns the same property as strings.
        return getTextRecordArray("CALURI");
    }

    /**
     * Gets the vcard uri calendar entries. Property name: CALURI.
     */
    public final String[] getUriCalendarEntries() {
        return getTextValues("CALURI");
    }
}
