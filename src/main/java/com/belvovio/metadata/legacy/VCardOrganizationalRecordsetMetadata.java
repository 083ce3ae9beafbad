package com.belvovio.metadata.legacy;

@Deprecated
/** Represents vCard's organizational properties. */
public class VCardOrganizationalRecordsetMetadata extends VCardRecordsetMetadata
{
    /**
     * Starts empty; VCardMetadata adds this recordset in its constructor.
     */
    VCardOrganizationalRecordsetMetadata()
    {
    }

    /** Gets titles. */
    public final VCardTextRecordMetadata[] getTitleRecords()
    {
        return getTextRecordArray("TITLE");
    }

    /** Gets titles. */
    public final String[] getTitles()
    {
        return getTextValues("TITLE");
    }

    /** Gets roles. */
    public final VCardTextRecordMetadata[] getRoleRecords()
    {
        return getTextRecordArray("ROLE");
    }

    /** Gets roles. */
    public final String[] getRoles()
    {
        return getTextValues("ROLE");
    }

    /** Gets logo. */
    public final VCardRecordMetadata[] getLogoRecords()
    {
        // Returns every LOGO record whatever its kind; the two getters below narrow it to binary
        // or URI records.
        return getRecordArray("LOGO");
    }

    /** Gets the binary logo records. */
    public final VCardBinaryRecordMetadata[] getLogoBinaryRecords()
    {
        return getRecords("LOGO", VCardBinaryRecordMetadata.class);
    }

    /** Gets logo data. */
    public final byte[][] getBinaryLogos()
    {
        // Yields the byte payloads of the binary LOGO records only; URI logos are not included.
        return VCardRecords.getValues(getRecords("LOGO", VCardBinaryRecordMetadata.class), byte[].class);
    }

    /** Gets the logo URI records. */
    public final VCardTextRecordMetadata[] getLogoUriRecords()
    {
        return getRecords("LOGO", VCardTextRecordMetadata.class);
    }

    /** Gets logo URIs. */
    public final String[] getUriLogos()
    {
        return VCardRecords.getValues(getRecords("LOGO", VCardTextRecordMetadata.class), String.class);
    }

    /** Gets agent records. */
    public final VCardRecordMetadata[] getAgentRecords()
    {
        return getRecordArray("AGENT");
    }

    /** Gets agent record containing vCard object. */
    public final VCardAgentRecordMetadata getAgentObjectRecord()
    {
        // Returns a single AGENT record holding an embedded vCard, read with k rather than as an
        // array.
        return getRecord("AGENT", VCardAgentRecordMetadata.class);
    }

    /** Gets the object agent. */
    public final VCardMetadata getObjectAgent()
    {
        // Unwraps the embedded vCard of that single AGENT record.
        return VCardRecords.getValue(getRecord("AGENT", VCardAgentRecordMetadata.class));
    }

    /** Gets agent records containing URI. */
    public final VCardTextRecordMetadata[] getAgentUriRecords()
    {
        return getRecords("AGENT", VCardTextRecordMetadata.class);
    }

    /** Gets agent URIs. */
    public final String[] getUriAgents()
    {
        // Reads AGENT values through cX, as the other string getters do, rather than through the
        // URI-only record filter used by getAgentUriRecords.
        return getTextValues("AGENT");
    }

    /** Gets organization names. */
    public final VCardTextRecordMetadata[] getOrganizationNameRecords()
    {
        return getTextRecordArray("ORG");
    }

    /** Gets organization names. */
    public final String[] getOrganizationNames()
    {
        return getTextValues("ORG");
    }

    /** Gets member records. */
    public final VCardTextRecordMetadata[] getMemberRecords()
    {
        return getTextRecordArray("MEMBER");
    }

    /** Gets members. */
    public final String[] getMembers()
    {
        return getTextValues("MEMBER");
    }

    /** Gets relationship records. */
    public final VCardTextRecordMetadata[] getRelationshipRecords()
    {
        return getTextRecordArray("RELATED");
    }

    /** Gets relationships records. */
    public final String[] getRelationships()
    {
        return getTextValues("RELATED");
    }

}
