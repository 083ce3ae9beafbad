/*
 * Holds the drawing-version tag strings and, once at class load, fills three shared static
 * collections from them: a list checked by isSupportedVersion, a list checked by
 * isReadableVersion, and a map from tag to release name. getReleaseNames walks the readable list
 * in order and looks up each tag's name in the map, so the two must stay in step. The collections
 * are public and mutable, so any change made elsewhere also changes what these methods report.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitarray;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Drawing versions.
 */
public final class DrawingVersions {

    public static final String versionMC0_0 = "MC0.0";
    public static final String versionAC1_2 = "AC1.2";
    public static final String versionAC1_40 = "AC1.40";
    public static final String versionAC1_50 = "AC1.50";
    public static final String versionAC2_10 = "AC2.10";
    public static final String versionAC2_21 = "AC2.21";
    public static final String versionAC1001 = "AC1001";
    public static final String versionAC2_22 = "AC2.22";
    public static final String versionAC1002 = "AC1002";
    public static final String versionAC1003 = "AC1003";
    public static final String versionAC1004 = "AC1004";
    public static final String versionAC1006 = "AC1006";
    public static final String versionAC1009 = "AC1009";
    public static final String versionAC1010 = "AC1010";
    public static final String versionAC1011 = "AC1011";
    public static final String versionAC1012 = "AC1012";
    public static final String versionAC1014 = "AC1014";
    public static final String versionAC1015 = "AC1015";
    public static final String versionAC1018 = "AC1018";
    public static final String versionAC1021 = "AC1021";
    public static final String versionAC1024 = "AC1024";
    public static final String versionAC1027 = "AC1027";
    public static final String versionAC1032 = "AC1032";
    public static ObjectList<String> supportedVersions = new ObjectList<String>();
    /**
     * The order of this list sets the order of the names in getReleaseNames' output.
     */
    public static ObjectList<String> readableVersions = new ObjectList<String>();
    /**
     * Maps a version tag to its release name. Each tag added to readableVersions below has an
     * entry here, and getReleaseNames relies on that.
     */
    public static Dictionary<String, String> versionNames = new Dictionary<String, String>();

    static {
        // Runs once when the class loads, after the field initializers have created the empty
        // collections. This fills them before any static method can query them.
        supportedVersions.addItem(versionMC0_0);
        supportedVersions.addItem(versionAC1_2);
        supportedVersions.addItem(versionAC1_40);
        supportedVersions.addItem(versionAC1_50);
        supportedVersions.addItem(versionAC2_10);
        supportedVersions.addItem(versionAC2_21);
        supportedVersions.addItem(versionAC1001);
        supportedVersions.addItem(versionAC2_22);
        supportedVersions.addItem(versionAC1002);
        supportedVersions.addItem(versionAC1003);
        supportedVersions.addItem(versionAC1004);
        supportedVersions.addItem(versionAC1006);
        supportedVersions.addItem(versionAC1009);
        supportedVersions.addItem(versionAC1009);
        supportedVersions.addItem(versionAC1012);
        supportedVersions.addItem(versionAC1014);
        supportedVersions.addItem(versionAC1015);
        supportedVersions.addItem(versionAC1018);
        supportedVersions.addItem(versionAC1021);
        supportedVersions.addItem(versionAC1024);
        supportedVersions.addItem(versionAC1027);
        supportedVersions.addItem(versionAC1032);
        readableVersions.addItem(versionAC1009);
        readableVersions.addItem(versionAC1010);
        readableVersions.addItem(versionAC1011);
        readableVersions.addItem(versionAC1012);
        readableVersions.addItem(versionAC1014);
        readableVersions.addItem(versionAC1015);
        readableVersions.addItem(versionAC1018);
        readableVersions.addItem(versionAC1021);
        readableVersions.addItem(versionAC1024);
        readableVersions.addItem(versionAC1027);
        readableVersions.addItem(versionAC1032);
        // Some names contain "/" themselves, such as "R11/R12", so the separators in
        // getReleaseNames' output are not one per version.
        versionNames.addItem(versionAC1009, "R11/R12");
        versionNames.addItem(versionAC1010, "preR13a");
        versionNames.addItem(versionAC1011, "preR13b");
        versionNames.addItem(versionAC1012, "R13");
        versionNames.addItem(versionAC1014, "R14");
        versionNames.addItem(versionAC1015, "R2000");
        versionNames.addItem(versionAC1018, "R2004");
        versionNames.addItem(versionAC1021, "R2007");
        versionNames.addItem(versionAC1024, "R2010");
        versionNames.addItem(versionAC1027, "R2013/R2014/R2015");
        versionNames.addItem(versionAC1032, "R2018");
    }

    /**
     * Determines whether the specified version is supported.
     *
     * @param version The version.
     */
    public static boolean isSupportedVersion(String version) {
        return supportedVersions.containsItem(version);
    }

    public static boolean isReadableVersion(String version) {
        return readableVersions.containsItem(version);
    }

    /**
     * Builds the result by appending each readable tag's name followed by "/". For example, the
     * first two tags give "R11/R12/preR13a/" before the trim.
     */
    public static String getReleaseNames() {
        String result = StringHelper.empty;
        for (int i = 0; i < readableVersions.size(); i++)
            result = StringHelper.concat2(result, StringHelper.concatAll(new String[]{versionNames.get_Item(readableVersions.get_Item(i)), "/"}));

        // Removes the trailing "/" left by the loop. This needs at least one readable version,
        // because an empty result would make the start index -1.
        return StringHelper.removeRange(result, result.length() - 1, 1);
    }

    /**
     * Private, so the class is never instantiated and is used only through its static members.
     */
    private DrawingVersions() {
    }
}
