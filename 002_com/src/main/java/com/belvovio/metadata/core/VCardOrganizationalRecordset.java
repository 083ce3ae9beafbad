/*
 * Exposes the organizational properties of a vCard as typed accessors over the shared recordset
 * store, each keyed by the property name. LOGO and AGENT may be held as records of different
 * classes. So besides the untyped accessors, each has variants that select binary or text logos,
 * and object or text agents.
 */
package com.belvovio.metadata.core;

/**
 * Represents organizational information for vCard.
 * <br>
 * Groups together the properties: <br>
 * Title, Role, Logo, Agent, Organization name,
 * Member, Related.
 */
public class VCardOrganizationalRecordset extends VCardRecordset
{
	VCardOrganizationalRecordset()
	{
	}

	/**
	 * Gets the organizational titles.
	 */
	public final VCardTextRecord[] getTitleRecords()
	{
		return getTextRecords("TITLE");
	}

	public final String[] getTitles()
	{
		return getTextValues("TITLE");
	}

	/**
	 * Gets the organizational roles.
	 */
	public final VCardTextRecord[] getRoleRecords()
	{
		return getTextRecords("ROLE");
	}

	public final String[] getRoles()
	{
		return getTextValues("ROLE");
	}

	/**
	 * Gets the logos.
	 */
	public final VCardRecord[] getLogoRecords()
	{
		return getRecords("LOGO");
	}

	public final VCardBinaryRecord[] getLogoBinaryRecords()
	{
		return getRecordsOfType("LOGO", VCardBinaryRecord.class);
	}

	public final byte[][] getBinaryLogos()
	{
		// Selects only binary LOGO records and converts them to raw byte arrays; logos stored as
		// text come back from getUriLogos instead.
		return VCardRecordHelper.toArrayOf(getRecordsOfType("LOGO", VCardBinaryRecord.class), byte[].class);
	}

	public final VCardTextRecord[] getLogoUriRecords()
	{
		return getRecordsOfType("LOGO", VCardTextRecord.class);
	}

	public final String[] getUriLogos()
	{
		return VCardRecordHelper.toArrayOf(getRecordsOfType("LOGO", VCardTextRecord.class), String.class);
	}

	/**
	 * Gets the agents.
	 */
	public final VCardRecord[] getAgentRecords()
	{
		return getRecords("AGENT");
	}

	public final VCardAgentRecord getAgentObjectRecord()
	{
		// An agent may be a nested card held in a VCardAgentRecord; getObjectAgent converts this
		// same record into a VCardCard through VCardRecordHelper.toCard.
		return getRecordOfType("AGENT", VCardAgentRecord.class);
	}

	public final VCardCard getObjectAgent()
	{
		return VCardRecordHelper.toCard(getRecordOfType("AGENT", VCardAgentRecord.class));
	}

	public final VCardTextRecord[] getAgentUriRecords()
	{
		return getRecordsOfType("AGENT", VCardTextRecord.class);
	}

	public final String[] getUriAgents()
	{
		return getTextValues("AGENT");
	}

	/**
	 * Gets the organization names.
	 */
	public final VCardTextRecord[] getOrganizationNameRecords()
	{
		return getTextRecords("ORG");
	}

	public final String[] getOrganizationNames()
	{
		return getTextValues("ORG");
	}

	/**
	 * Gets the members.
	 */
	public final VCardTextRecord[] getMemberRecords()
	{
		return getTextRecords("MEMBER");
	}

	public final String[] getMembers()
	{
		return getTextValues("MEMBER");
	}

	/**
	 * Gets the related.
	 */
	public final VCardTextRecord[] getRelationshipRecords()
	{
		return getTextRecords("RELATED");
	}

	public final String[] getRelationships()
	{
		return getTextValues("RELATED");
	}
}
