package com.belvovio.metadata.legacy;

/**
 * WARNING! THIS CLASS IS PART OF LEGACY API AND IS DEPRECATED!
 * Represents a set of properties related to security aspects of vCard
 */
@Deprecated
public class VCardSecurityRecordsetMetadata extends VCardRecordsetMetadata {

    VCardSecurityRecordsetMetadata() {
        super();
    }

    /**
     * Defines the access classification. Read-only.
     */
    public final String getAccessClassification() {
        // When several CLASS records exist, the preferred one is read, as chosen by getRecord.
        return getTextValue("CLASS");
    }

    /**
     * Returns certificate and public key binary and text data association
     * passed either through PGP or S/MIME pair for the contact. Read-only.
     */
    public final VCardRecordMetadata[] getPublicKeyRecords() {
        // Returns all KEY records, whatever their content type. The methods below split them into
        // binary and text records.
        return getRecordArray("KEY");
    }

    /**
     * Returns the contact's PGP or S/MIME certificate or public key data.
     */
    public final VCardBinaryRecordMetadata[] getPublicKeyBinaryRecords() {
        return getRecords("KEY", VCardBinaryRecordMetadata.class);
    }

    /**
     * Only binary KEY records contribute here. Text KEY records appear in getUriPublicKeys
     * instead.
     */
    public final byte[][] getBinaryPublicKeys() {
        return VCardRecords.getValues(getRecords("KEY", VCardBinaryRecordMetadata.class), byte[].class);
    }

    /**
     * Returns the contact's PGP or S/MIME certificate or public key data. Read-only.
     */
    public final VCardTextRecordMetadata[] getPublicKeyUriRecords() {
        return getRecords("KEY", VCardTextRecordMetadata.class);
    }

    public final String[] getUriPublicKeys()
    {
        return getTextValues("KEY");
    }

}
