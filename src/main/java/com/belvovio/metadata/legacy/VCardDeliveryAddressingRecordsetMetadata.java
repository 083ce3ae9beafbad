package com.belvovio.metadata.legacy;

/**
 * Represents vCard delivery addressing recordset metadata.
 */
@Deprecated
public class VCardDeliveryAddressingRecordsetMetadata extends VCardRecordsetMetadata {

    VCardDeliveryAddressingRecordsetMetadata() {
    }

    /**
     * Gets the vcard address records. Property name: ADR.
     */
    public final VCardTextRecordMetadata[] getAddressRecords() {
        // ADR records; getAddresses returns their string values.
        return getTextRecordArray("ADR");
    }

    /**
     * Gets the vcard addresses. Property name: ADR.
     */
    public final String[] getAddresses() {
        return getTextValues("ADR");
    }

    /**
     * Gets the vcard label records. Property name: LABEL.
     */
    public final VCardTextRecordMetadata[] getLabelRecords() {
        // LABEL records; getLabels returns their string values.
        return getTextRecordArray("LABEL");
    }

    /**
     * Gets the vcard labels. Property name: LABEL.
     */
    public final String[] getLabels() {
        return getTextValues("LABEL");
    }
}
