/*
 * Holds the qualified names of IPTC Core XMP properties as string constants, each produced by
 * au.ar from the Iptc4xmpCore prefix and a local name that begins with a colon. The values come
 * from a call, so they are set once when the class initializes and are not inlined into callers as
 * compile-time constants.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 IPTC Core properties
*/
class Iptc4xmpCoreProperties
{
    public static final String countryCode = au.ar("Iptc4xmpCore", ":CountryCode");
    public static final String intellectualGenre = au.ar("Iptc4xmpCore", ":IntellectualGenre");
    public static final String location = au.ar("Iptc4xmpCore", ":Location");
    public static final String scene = au.ar("Iptc4xmpCore", ":Scene");
    public static final String subjectCode = au.ar("Iptc4xmpCore", ":SubjectCode");
    public static final String creatorContactInfo = au.ar("Iptc4xmpCore", ":CreatorContactInfo");
    public static final String contactInfoDetails = au.ar("Iptc4xmpCore", ":ContactInfoDetails");

    /**
     * This group names the fields of creator contact details; they share the prefix of the names
     * above, so only the local name tells the levels apart.
     */
    public static final String ciAdrExtadr = au.ar("Iptc4xmpCore", ":CiAdrExtadr");
    public static final String ciAdrCity = au.ar("Iptc4xmpCore", ":CiAdrCity");
    public static final String ciAdrCtry = au.ar("Iptc4xmpCore", ":CiAdrCtry");
    public static final String ciEmailWork = au.ar("Iptc4xmpCore", ":CiEmailWork");
    public static final String ciTelWork = au.ar("Iptc4xmpCore", ":CiTelWork");
    public static final String ciAdrPcode = au.ar("Iptc4xmpCore", ":CiAdrPcode");
    public static final String ciAdrRegion = au.ar("Iptc4xmpCore", ":CiAdrRegion");
    public static final String ciUrlWork = au.ar("Iptc4xmpCore", ":CiUrlWork");
}
