/*
 * Groups vCard property names into named record sets and finds the set that contains a given name.
 * Each set's names live in a private array, and the static initializer registers each array under
 * its set name in propertiesByRecordSet. findRecordSetName walks that table and returns the key of
 * the first array that holds the name, or null. recordSetNames lists the set names separately from
 * the table.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

//------------------------------------------------------------------------------------
// vCard properties categorization helper
//------------------------------------------------------------------------------------
public class VCardPropertyNames
{
	private static final String[] generalProperties = new String[] { "BEGIN", "END", "SOURCE", "NAME", "KIND", "XML", "PROFILE" };
	private static final String[] identificationProperties = new String[] { "", "", "NICKNAME", "PHOTO", "BDAY", "ANNIVERSARY", "GENDER" };
	private static final String[] deliveryProperties = new String[] { "", "LABEL" };
	private static final String[] communicationProperties = new String[] { "", "EMAIL", "MAILER", "IMPP", "LANG" };
	private static final String[] geographicalProperties = new String[] { "", "" };
	private static final String[] organizationalProperties = new String[] { "TITLE", "ROLE", "LOGO", "AGENT", "ORG", "MEMBER", "RELATED" };
	private static final String[] explanatoryProperties = new String[] { "CATEGORIES", "NOTE", "PRODID", "", "SORT-STRING", "SOUND", "UID", "CLIENTPIDMAP", "URL", "VERSION" };
	private static final String[] securityProperties = new String[] { "CLASS", "KEY" };
	private static final String[] calendarProperties = new String[] { "FBURL", "CALADRURI", "CALURI" };
	
    /**
     * Filled once at class load; every lookup scans all its entries.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, String[]> propertiesByRecordSet = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
	
    /**
     * Kept apart from propertiesByRecordSet, so adding a set means updating both this array and
     * the static initializer.
     */
    public static final String[] recordSetNames = new String[] {
		"GENERALRECORDSET",
		"IDENTIFICATIONRECORDSET",
		"DELIVERYADDRESSINGRECORDSET",
		"COMMUNICATIONRECORDSET",
		"GEOGRAPHICALRECORDSET",
		"GEOGRAPHICALRECORDSET",
		"ORGANIZATIONALRECORDSET",
		"EXPLANATORYRECORDSET",
		"SECURITYRECORDSET",
		"CALENDARRECORDSET"
	};
	
	static
	{
        propertiesByRecordSet.addItem("GENERALRECORDSET", generalProperties);
        propertiesByRecordSet.addItem("IDENTIFICATIONRECORDSET", identificationProperties);
        propertiesByRecordSet.addItem("DELIVERYADDRESSINGRECORDSET", deliveryProperties);
        propertiesByRecordSet.addItem("COMMUNICATIONRECORDSET", communicationProperties);
        propertiesByRecordSet.addItem("GEOGRAPHICALRECORDSET", geographicalProperties);
        propertiesByRecordSet.addItem("ORGANIZATIONALRECORDSET", organizationalProperties);
        propertiesByRecordSet.addItem("EXPLANATORYRECORDSET", explanatoryProperties);
        propertiesByRecordSet.addItem("SECURITYRECORDSET", securityProperties);
        propertiesByRecordSet.addItem("CALENDARRECORDSET", calendarProperties);
	}

	/**
	 * Compares the name with every entry of every set through StringHelper.equals. If a name
	 * occurs in two sets, whichever set the iteration reaches first wins, and a name that is in no
	 * set gives null.
	 */
	public static String findRecordSetName(String propertyName)
	{
		// traverse through the Dictionary
        Iterator kvpIterator = propertiesByRecordSet.cFP();
        try
        {
			while (kvpIterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair kvp = (com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) kvpIterator.next();
                String[] names = (String[]) kvp.getValue();
                for (String name : names)
                {
                    if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(name, propertyName))
                    {
                        return (String) kvp.getKey();
                    }
                }
			}
        }
        finally
        {
            // The finally block disposes the iterator even when the loop returns early with a
            // match.
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(kvpIterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
                ((com.belvovio.metadata.internal.c.a.ms.e.R) kvpIterator).dispose();
        }

        return null;
	}	
}
