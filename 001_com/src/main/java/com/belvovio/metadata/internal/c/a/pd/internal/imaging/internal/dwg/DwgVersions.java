/*
 * Holds the known DWG version codes and maps each code to its release names, both filled once in
 * the static initializer. isKnownVersion checks membership in the code list, and getVersionNames
 * joins the names in the order of that list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * The DWG versions.
 * 
 */
public final class DwgVersions {
    /**
     * The version codes.
     * 
     */
    public static ObjectList<String> VERSION_CODES;

    /**
     * The version names.
     * 
     */
    public static Dictionary2<String, String> VERSION_NAMES;

    /**
     * Initializes static members of the {@link DwgVersions} class.
     * 
     */
    static {
        // The order of this list sets the order of the getVersionNames output.
        VERSION_CODES = new ObjectList<String>();
        VERSION_CODES.addItem("AC1009");
        VERSION_CODES.addItem("AC1012");
        VERSION_CODES.addItem("AC1014");
        VERSION_CODES.addItem("AC1015");
        VERSION_CODES.addItem("AC1018");
        VERSION_CODES.addItem("AC1021");
        VERSION_CODES.addItem("AC1024");
        VERSION_CODES.addItem("AC1027");
        VERSION_CODES.addItem("AC1032");

        // Every code added to VERSION_CODES needs a key here, because getVersionNames looks up
        // each one.
        VERSION_NAMES = new Dictionary2<String, String>();
        VERSION_NAMES.addItem("AC1009", "R11/R12");
        VERSION_NAMES.addItem("AC1012", "R13");
        VERSION_NAMES.addItem("AC1014", "R14");
        VERSION_NAMES.addItem("AC1015", "R2000");
        VERSION_NAMES.addItem("AC1018", "R2004");
        VERSION_NAMES.addItem("AC1021", "R2007");
        VERSION_NAMES.addItem("AC1024", "R2010");
        VERSION_NAMES.addItem("AC1027", "R2013/R2014/R2015/R2016/R2017");
        VERSION_NAMES.addItem("AC1032", "R2018/R2019/R2020");

    }

    /**
     * Determines whether is known version.
     * 
     * @param code The version code.
     */
    public static boolean isKnownVersion(String code) {
        // Only codes in VERSION_CODES count; the names in VERSION_NAMES play no part in the check.
        return VERSION_CODES.containsItem(code);
    }

    /**
     * Gets all version names joined by '/'.
     * 
     */
    public static String getVersionNames() {
        String result = StringHelper.EMPTY;
        for (int i = 0; i < VERSION_CODES.size(); i++) {
            // Each name is appended with a trailing "/", for example "R11/R12/" and then
            // "R11/R12/R13/".
            result = StringHelper.concat(result, StringHelper.concat(new String[]{VERSION_NAMES.get_Item(VERSION_CODES.get_Item(i)), "/"}));
        }

        // This drops the final "/". Because some names already contain "/", the result cannot be
        // split back into one entry per version.
        return StringHelper.removeRange(result, result.length() - 1, 1);
    }

    /**
     * Initializes a new instance of the {@link DwgVersions}.
     * 
     */
    private DwgVersions() {
    }
}
