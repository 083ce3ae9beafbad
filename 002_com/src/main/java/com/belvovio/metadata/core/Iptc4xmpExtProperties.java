/*
 * Holds qualified names of IPTC Extension XMP properties, each built by au.ar from the Iptc4xmpExt
 * prefix and a colon-led local name, computed once at class initialization rather than inlined.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 IPTC Extension  
*/
class Iptc4xmpExtProperties
{
    public static final String addlModelInfo = au.ar("Iptc4xmpExt", ":AddlModelInfo");
    public static final String organisationInImageCode = au.ar("Iptc4xmpExt", ":OrganisationInImageCode");
    public static final String organisationInImageName = au.ar("Iptc4xmpExt", ":OrganisationInImageName");
    public static final String modelAge = au.ar("Iptc4xmpExt", ":ModelAge");
    public static final String personInImage = au.ar("Iptc4xmpExt", ":PersonInImage");
    /**
     * The local name keeps the upper-case GUID spelling, so a case-sensitive comparison matches
     * DigImageGUID but not DigImageGuid.
     */
    public static final String digImageGuid = au.ar("Iptc4xmpExt", ":DigImageGUID");
    public static final String digitalSourceType = au.ar("Iptc4xmpExt", ":DigitalSourceType");
    public static final String event = au.ar("Iptc4xmpExt", ":Event");
    public static final String iptcLastEdited = au.ar("Iptc4xmpExt", ":IptcLastEdited");
    public static final String maxAvailHeight = au.ar("Iptc4xmpExt", ":MaxAvailHeight");
    public static final String maxAvailWidth = au.ar("Iptc4xmpExt", ":MaxAvailWidth");
}
