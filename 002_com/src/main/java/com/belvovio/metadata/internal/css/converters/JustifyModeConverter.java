/*
 * Translates JustifyMode values to and from keyword strings such as "inter-word" and "kashida".
 * format maps numeric codes 0 to 6 to keywords and throws for anything else. parseInto lowercases
 * its input, looks up its index in the static table and writes the matching constant to element 0
 * of the caller's array, returning whether a match was found. tryParse adapts the untyped
 * base-class call by casting the array.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.shaded.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.rendering.internal.css.JustifyMode;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class JustifyModeConverter extends EnumConverter<JustifyMode> {

    /**
     * The table order matches format's code order, so index n and code n name the same keyword.
     * Keep both switches aligned when adding a mode.
     */
    private final static StringIndexMap justifyKeywords = new StringIndexMap(
            /* JustifyMode.Auto => */"auto",
            /* JustifyMode.None => */"none",
            /* JustifyMode.InterWord => */"inter-word",
            /* JustifyMode.InterIdeograph => */"inter-ideograph",
            /* JustifyMode.InterCluster => */"inter-cluster",
            /* JustifyMode.Distribute => */"distribute",
            /* JustifyMode.Kashida => */"kashida");

    @Override
    public String format(JustifyMode value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "none";
            case 2:
                return "inter-word";
            case 3:
                return "inter-ideograph";
            case 4:
                return "inter-cluster";
            case 5:
                return "distribute";
            case 6:
                return "kashida";
        }
        throw new ArgumentException("value");
    }

    public boolean parseInto(String str, JustifyMode[] value) {
        // For example, "Inter-Cluster" lowercases to "inter-cluster" at index 4, which selects
        // InterCluster.
        switch (justifyKeywords.indexOf(StringHelper.toLower(str))) {
            case 0:
                value[0] = JustifyMode.Auto;
                return true;
            case 1:
                value[0] = JustifyMode.None;
                return true;
            case 2:
                value[0] = JustifyMode.InterWord;
                return true;
            case 3:
                value[0] = JustifyMode.InterIdeograph;
                return true;
            case 4:
                value[0] = JustifyMode.InterCluster;
                return true;
            case 5:
                value[0] = JustifyMode.Distribute;
                return true;
            case 6:
                value[0] = JustifyMode.Kashida;
                return true;
            default:
                // Returns false with value[0] unchanged when the keyword is not in the table.
                return false;
        }
    }

    @Override
    public boolean tryParse(String str, Object[] value)
    {
        return parseInto(str, (JustifyMode[]) value);
    }
}
