/*
 * Splits an application version string with one regular expression into a letter prefix, four
 * numbers and a letter postfix. tryParse wraps the private constructor so that a string that fails
 * to parse gives null instead of an exception.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.RegexPattern;

public class VersionInfo {
    /**
     * Both prefix and postfix need at least one letter or space, so some letter or space must
     * follow the fourth number.
     */
    public static final RegexPattern versionPattern = new RegexPattern("(?<prefix>[a-zA-Z ]+)(?<major_a>\\d+).(?<major_b>\\d+).(?<minor_a>\\d+).(?<minor_b>\\d+)(?<postfix>[a-zA-Z ]+)");

    public String prefix;
    public int majorA;
    public int majorB;
    public int minorA;
    public int minorB;
    public String postfix;

    private VersionInfo(String versionString) {
        RegexMatch match = versionPattern.match(versionString);
        prefix = StringHelper.replaceText(match.getGroups().get("prefix").getValue(), " ", StringHelper.empty);
        majorA = TypeConverter.toInt32(match.getGroups().get("major_a").getValue());
        majorB = TypeConverter.toInt32(match.getGroups().get("major_b").getValue());
        minorA = TypeConverter.toInt32(match.getGroups().get("minor_a").getValue());
        minorB = TypeConverter.toInt32(match.getGroups().get("minor_b").getValue());
        postfix = StringHelper.replaceText(match.getGroups().get("postfix").getValue(), " ", StringHelper.empty);
    }

    public static VersionInfo tryParse(String versionString) {
        VersionInfo version = null;
        // Any RuntimeException thrown while building is swallowed and yields null, so callers must
        // accept a null version.
        try {
            version = new VersionInfo(versionString);
        } catch (RuntimeException runtimeException) {
        }
        return version;
    }

}
