package com.belvovio.metadata.legacy;

/**
 * Represents vCard geographical recordset metadata.
 */
@Deprecated
public class VCardGeographicalRecordsetMetadata extends VCardRecordsetMetadata {

    VCardGeographicalRecordsetMetadata() {
    }

    /**
     * Gets the vcard time zone records. Property name: TZ.
     */
    public final VCardTextRecordMetadata[] getTimeZoneRecords() {
        // TZ records; getTimeZones returns their string values.
        return getTextRecordArray("TZ");
    }

    /**
     * Gets the vcard time zones. Property name: TZ.
     */
    public final String[] getTimeZones() {
        return getTextValues("TZ");
    }

    /**
     * Gets the vcard geographic position records. Property name: GEO.
     */
    public final VCardTextRecordMetadata[] getGeographicPositionRecords() {
        // GEO records; getGeographicPositions returns their string values.
        return getTextRecordArray("GEO");
    }

    /**
     * Gets the vcard geographic positions. Property name: GEO.
     */
    public final String[] getGeographicPositions() {
        return getTextValues("GEO");
    }
}
