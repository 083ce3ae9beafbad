/*
 * Holds the vCard parameter names, such as TYPE, ENCODING and CHARSET, in one public array in a
 * fixed order.
 */
package com.belvovio.metadata.core;

//------------------------------------------------------------------------------------
// vCard parameters
//------------------------------------------------------------------------------------
public class VCardParameters
{
    public static final String[] parameterNames = new String[] {
		"VALUE",
		"PREF",
		"ALTID",
		"TYPE",
		"MEDIATYPE",
		"ENCODING",
		"CHARSET",
		"LANGUAGE"
	};
}
