/*
 * Holds the qualified names of IPTC IIM properties under the Iptc4xmpIIM prefix, each from au.ar
 * given the prefix and a local name of the form :IIMn-ddd. Each field name repeats the digit after
 * IIM and the three-digit suffix, so iim2Field135 holds the name built from :IIM2-135. Only the
 * numbers listed here have constants, and the values are computed when the class initializes.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * IPTC IIM properties
*/
class Iptc4xmpIimProperties
{
    /**
     * Names whose local part starts with IIM1 form the first group; every suffix keeps its leading
     * zeros, as in 000 and 005, so each is exactly three digits.
     */
    public static final String iim1Field000 = au.ar("Iptc4xmpIIM", ":IIM1-000");
    public static final String iim1Field005 = au.ar("Iptc4xmpIIM", ":IIM1-005");
    public static final String iim1Field020 = au.ar("Iptc4xmpIIM", ":IIM1-020");
    public static final String iim1Field022 = au.ar("Iptc4xmpIIM", ":IIM1-022");
    public static final String iim1Field030 = au.ar("Iptc4xmpIIM", ":IIM1-030");
    public static final String iim1Field040 = au.ar("Iptc4xmpIIM", ":IIM1-040");
    public static final String iim1Field050 = au.ar("Iptc4xmpIIM", ":IIM1-050");
    public static final String iim1Field060 = au.ar("Iptc4xmpIIM", ":IIM1-060");
    public static final String iim1Field070 = au.ar("Iptc4xmpIIM", ":IIM1-070");
    public static final String iim1Field100 = au.ar("Iptc4xmpIIM", ":IIM1-100");

    /**
     * Names whose local part starts with IIM2 form the second group; gaps in the suffixes, such as
     * from 003 to 007, mean the numbers between have no constant here.
     */
    public static final String iim2Field003 = au.ar("Iptc4xmpIIM", ":IIM2-003");
    public static final String iim2Field007 = au.ar("Iptc4xmpIIM", ":IIM2-007");
    public static final String iim2Field010 = au.ar("Iptc4xmpIIM", ":IIM2-010");
    public static final String iim2Field015 = au.ar("Iptc4xmpIIM", ":IIM2-015");
    public static final String iim2Field020 = au.ar("Iptc4xmpIIM", ":IIM2-020");
    public static final String iim2Field022 = au.ar("Iptc4xmpIIM", ":IIM2-022");
    public static final String iim2Field026 = au.ar("Iptc4xmpIIM", ":IIM2-026");
    public static final String iim2Field027 = au.ar("Iptc4xmpIIM", ":IIM2-027");
    public static final String iim2Field030 = au.ar("Iptc4xmpIIM", ":IIM2-030");
    public static final String iim2Field037 = au.ar("Iptc4xmpIIM", ":IIM2-037");
    public static final String iim2Field042 = au.ar("Iptc4xmpIIM", ":IIM2-042");
    public static final String iim2Field045 = au.ar("Iptc4xmpIIM", ":IIM2-045");
    public static final String iim2Field047 = au.ar("Iptc4xmpIIM", ":IIM2-047");
    public static final String iim2Field050 = au.ar("Iptc4xmpIIM", ":IIM2-050");
    public static final String iim2Field062 = au.ar("Iptc4xmpIIM", ":IIM2-062");
    public static final String iim2Field065 = au.ar("Iptc4xmpIIM", ":IIM2-065");
    public static final String iim2Field070 = au.ar("Iptc4xmpIIM", ":IIM2-070");
    public static final String iim2Field130 = au.ar("Iptc4xmpIIM", ":IIM2-130");
    public static final String iim2Field131 = au.ar("Iptc4xmpIIM", ":IIM2-131");
    public static final String iim2Field135 = au.ar("Iptc4xmpIIM", ":IIM2-135");
}
