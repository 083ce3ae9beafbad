package com.belvovio.metadata.legacy;

/**
 * Represents vCard general recordset metadata.
 */
@Deprecated
public class VCardGeneralRecordsetMetadata extends VCardRecordsetMetadata {

    VCardGeneralRecordsetMetadata() {
    }

    /**
     * Gets the vcard source records. Property name: SOURCE.
     */
    public final VCardTextRecordMetadata[] getSourceRecords() {
        return getTextRecordArray("SOURCE");
    }

    /**
     * Gets the vcard sources. Property name: SOURCE.
     */
    public final String[] getSources() {
        return getTextValues("SOURCE");
    }

    /**
     * Gets the name of vcard source. Property name: NAME.
     */
    public final String getNameOfSource() {
        return getTextValue("NAME");
    }

    /**
     * Gets the vcard kind. Property name: KIND. Default value: individual.
     */
    public final String getKind() {
        // KIND falls back to "individual" when the property is missing.
        String kind = this.getTextValue("KIND");

        if (kind == null) {
            kind = "individual";
        }

        return kind;
    }

    /**
     * Gets the vcard structured xml records. Property name: XML.
     */
    public final VCardTextRecordMetadata[] getXmlRecords() {
        // XML records; getXmlEntries returns their string values.
        return getTextRecordArray("XML");
    }

    /**
     * Gets the xml entries. Property name: XML.
     */
    public final String[] getXmlEntries() {
        return getTextValues("XML");
    }
}
