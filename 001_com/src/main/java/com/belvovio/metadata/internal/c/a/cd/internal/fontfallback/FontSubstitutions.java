/*
 * Maps legacy, regional and alias font names to the family name to use instead, through one static
 * table filled when the class is initialised. substitute is the only entry point. For a non-null
 * input it never returns null, because a name with no entry comes back unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontfallback;

import com.belvovio.metadata.internal.libs.ported.drawing.internal.platform.StringComparer;

import java.util.Map;
import java.util.TreeMap;

public class FontSubstitutions {

    /**
     * Keys are ordered and matched by StringComparer.getComparer() rather than String.equals.
     * Whether two spellings find the same entry therefore depends on that comparer.
     */
    private static Map<String, String> substitutions = new TreeMap<String, String>(StringComparer.getComparer());

    static {
        //Arabic Transparent fonts
        substitutions.put("Arabic Transparent", "Arial");
        // The style suffix is kept in the replacement, so this bold alias maps to a bold family
        // name rather than the plain one.
        substitutions.put("Arabic Transparent Bold", "Arial Bold");

        //Arial fonts
        substitutions.put("Arial Baltic", "Arial");
        substitutions.put("Arial CE", "Arial");
        substitutions.put("Arial Cyr", "Arial");
        substitutions.put("Arial Greek1", "Arial");
        substitutions.put("Arial TUR", "Arial");

        //Courier New
        substitutions.put("Courier New Baltic", "Courier New");
        substitutions.put("Courier New CE", "Courier New");
        substitutions.put("Courier New Cyr", "Courier New");
        substitutions.put("Courier New Greek", "Courier New");
        substitutions.put("Courier New TUR", "Courier New");
        substitutions.put("Courier", "Courier New");

        substitutions.put("David Transparent", "David");
        substitutions.put("FangSong_GB2312", "FangSong");
        substitutions.put("Fixed Miriam Transparent", "Miriam Fixed");
        substitutions.put("Helv", "MS Sans Serif");
        substitutions.put("Helvetica", "Arial");
        substitutions.put("KaiTi_GB2312", "KaiTi");
        substitutions.put("Miriam Transparent", "Miriam");
        substitutions.put("MS Shell Dlg", "Microsoft Sans Serif");
        substitutions.put("MS Shell Dlg 2", "Tahoma");
        substitutions.put("Rod Transparent", "Rod");
        substitutions.put("Tahoma Armenian", "Tahoma");
        substitutions.put("Times", "Times New Roman");
        substitutions.put("Times New Roman Baltic", "Times New Roman");
        substitutions.put("Times New Roman CE", "Times New Roman");
        substitutions.put("Times New Roman Cyr", "Times New Roman");
        substitutions.put("Times New Roman Greek", "Times New Roman");
        substitutions.put("Times New Roman TUR", "Times New Roman");
        substitutions.put("Tms Rmn", "MS Serif");
        substitutions.put("MS Sans Serif", "Microsoft Sans Serif");

    }

    /**
     * Does a single lookup and does not substitute the result again. A replacement that is itself
     * a key in the table is therefore returned as it stands.
     */
    public static String substitute(String fontName) {
        String retVal = substitutions.get(fontName);
        if (retVal == null) {
            retVal = fontName;
        }
        return retVal;
    }
}
