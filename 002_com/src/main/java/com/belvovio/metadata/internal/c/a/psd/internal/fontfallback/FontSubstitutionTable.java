/*
 * Maps older or regional variant font names to a family name to use instead, through a static map
 * filled once when the class is initialized. getSubstitute looks a name up in that map and falls
 * back to the name it was given.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fontfallback;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.CaseInsensitiveComparator;

import java.util.Map;
import java.util.TreeMap;

public class FontSubstitutionTable
{
    /**
     * Keys are matched through CaseInsensitiveComparator instead of equals, so two names that the
     * comparator ranks equal share one entry.
     */
    private static Map<String, String> substitutions = new TreeMap<String, String>(CaseInsensitiveComparator.getInstance());

    public FontSubstitutionTable()
    {
        // empty
    }

    static  {
        substitutions.put("Arabic Transparent","Arial");
        substitutions.put("Arabic Transparent Bold","Arial Bold");
        substitutions.put("Arial Baltic","Arial");
        substitutions.put("Arial CE","Arial");
        substitutions.put("Arial Cyr","Arial");
        substitutions.put("Arial Greek1","Arial");
        substitutions.put("Arial TUR","Arial");
        substitutions.put("Courier New Baltic","Courier New");
        substitutions.put("Courier New CE","Courier New");
        substitutions.put("Courier New Cyr","Courier New");
        substitutions.put("Courier New Greek","Courier New");
        substitutions.put("Courier New TUR","Courier New");
        substitutions.put("Courier","Courier New");
        substitutions.put("David Transparent","David");
        substitutions.put("FangSong_GB2312","FangSong");
        substitutions.put("Fixed Miriam Transparent","Miriam Fixed");
        // Lookups are one step only: "Helv" yields "MS Sans Serif", which is not looked up again
        // to reach "Microsoft Sans Serif" from the last entry.
        substitutions.put("Helv","MS Sans Serif");
        substitutions.put("Helvetica","Arial");
        substitutions.put("KaiTi_GB2312","KaiTi");
        substitutions.put("Miriam Transparent","Miriam");
        substitutions.put("MS Shell Dlg","Microsoft Sans Serif");
        // The two MS Shell Dlg keys differ only by the trailing 2, yet they map to different
        // families.
        substitutions.put("MS Shell Dlg 2","Tahoma");
        substitutions.put("Rod Transparent","Rod");
        substitutions.put("Tahoma Armenian","Tahoma");
        substitutions.put("Times","Times New Roman");
        substitutions.put("Times New Roman Baltic","Times New Roman");
        substitutions.put("Times New Roman CE","Times New Roman");
        substitutions.put("Times New Roman Cyr","Times New Roman");
        substitutions.put("Times New Roman Greek","Times New Roman");
        substitutions.put("Times New Roman TUR","Times New Roman");
        substitutions.put("Tms Rmn","MS Serif");
        substitutions.put("MS Sans Serif","Microsoft Sans Serif");
    }

    public static String getSubstitute(String fontName)
    {
        String substitute = substitutions.get(fontName);
        // Names with no entry pass through unchanged, e.g. "Verdana" returns "Verdana".
        return (substitute == null) ? fontName : substitute;
    }
}
