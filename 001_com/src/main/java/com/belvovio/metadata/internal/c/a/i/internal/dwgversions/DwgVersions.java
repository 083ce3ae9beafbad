/*
 * Holds DWG version code strings and three static tables built once when the class loads. The
 * tables are a list of supported codes, a list of keys in display order, and a map from code to
 * release name. joinVersionNames walks the key list, looks up each name in the map and joins the
 * names with "/", so every key needs an entry in the map.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dwgversions;

import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.vendor.graphics.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.vendor.graphics.core.system.collections.Generic.ItemList;

/**
 * DWG Versions
 */
public final class DwgVersions {
    /**
     * Filled once by the static block in declaration order, from MC0_0 to AC1032.
     */
    private static final ItemList<String> supportedVersions = new ItemList<String>();
    /**
     * Fixes which names joinVersionNames prints and in what order; it starts at AC1009 and
     * includes AC1010 and AC1011.
     */
    private static final ItemList<String> ifcVersionKeys = new ItemList<String>();
    /**
     * Release names keyed by code; some values already contain "/", such as "R11/R12".
     */
    private static final ItemMap<String, String> versionNames = new ItemMap<String, String>();

    public static final String MC0_0 = "MC0.0";
    public static final String AC1_2 = "AC1.2";
    public static final String AC1_40 = "AC1.40";
    public static final String AC1_50 = "AC1.50";
    public static final String AC2_10 = "AC2.10";
    public static final String AC2_21 = "AC2.21";
    public static final String AC1001 = "AC1001";
    public static final String AC2_22 = "AC2.22";
    public static final String AC1002 = "AC1002";
    public static final String AC1003 = "AC1003";
    public static final String AC1004 = "AC1004";
    public static final String AC1006 = "AC1006";
    public static final String AC1009 = "AC1009";
    public static final String AC1012 = "AC1012";
    public static final String AC1014 = "AC1014";
    public static final String AC1015 = "AC1015";
    public static final String AC1018 = "AC1018";
    public static final String AC1021 = "AC1021";
    public static final String AC1024 = "AC1024";
    public static final String AC1027 = "AC1027";
    public static final String AC1032 = "AC1032";

    /**
     * These two codes appear only in the key list and the name map, not in supportedVersions.
     */
    public static final String AC1010 = "AC1010";
    public static final String AC1011 = "AC1011";

    static {
        supportedVersions.addItem(MC0_0);
        supportedVersions.addItem(AC1_2);
        supportedVersions.addItem(AC1_40);
        supportedVersions.addItem(AC1_50);
        supportedVersions.addItem(AC2_10);
        supportedVersions.addItem(AC2_21);
        supportedVersions.addItem(AC1001);
        supportedVersions.addItem(AC2_22);
        supportedVersions.addItem(AC1002);
        supportedVersions.addItem(AC1003);
        supportedVersions.addItem(AC1004);
        supportedVersions.addItem(AC1006);
        supportedVersions.addItem(AC1009);
        supportedVersions.addItem(AC1009);
        supportedVersions.addItem(AC1012);
        supportedVersions.addItem(AC1014);
        supportedVersions.addItem(AC1015);
        supportedVersions.addItem(AC1018);
        supportedVersions.addItem(AC1021);
        supportedVersions.addItem(AC1024);
        supportedVersions.addItem(AC1027);
        supportedVersions.addItem(AC1032);

        // Each key added here has a matching entry in versionNames below, so the lookup in
        // joinVersionNames finds a name for all eleven.
        ifcVersionKeys.addItem(AC1009);
        ifcVersionKeys.addItem(AC1010);
        ifcVersionKeys.addItem(AC1011);
        ifcVersionKeys.addItem(AC1012);
        ifcVersionKeys.addItem(AC1014);
        ifcVersionKeys.addItem(AC1015);
        ifcVersionKeys.addItem(AC1018);
        ifcVersionKeys.addItem(AC1021);
        ifcVersionKeys.addItem(AC1024);
        ifcVersionKeys.addItem(AC1027);
        ifcVersionKeys.addItem(AC1032);

        versionNames.addItem(AC1009, "R11/R12");
        versionNames.addItem(AC1010, "preR13a");
        versionNames.addItem(AC1011, "preR13b");
        versionNames.addItem(AC1012, "R13");
        versionNames.addItem(AC1014, "R14");
        versionNames.addItem(AC1015, "R2000");
        versionNames.addItem(AC1018, "R2004");
        versionNames.addItem(AC1021, "R2007");
        versionNames.addItem(AC1024, "R2010");
        versionNames.addItem(AC1027, "R2013/R2014/R2015");
        versionNames.addItem(AC1032, "R2018");
    }

    /**
     * Builds, for example, "R11/R12/preR13a/preR13b/R13/..." ending in "R2018": each name is
     * appended with a trailing "/" and the last character is then cut off. The key list is never
     * empty after class load, so the cut always removes a separator.
     */
    public static String joinVersionNames() {
        String names = "";
        for (int i = 0; i < ifcVersionKeys.size(); i++) {
            String s = versionNames.get_Item(ifcVersionKeys.get_Item(i)) + "/";
            names += s;
        }
        // drop the trailing separator
        names = StringConcat.remove(names, names.length() - 1, 1);
        return names;
    }

}
