/*
 * Turns an integer generic family code into a FontFamily by asking a series of font sources in
 * turn and keeping the first non-null answer. resolveGenericFamily picks the series from a flag in
 * Constants and the platform id, then throws if the chosen series finds nothing. Every series ends
 * in resolveBuiltInFamily, which loads a Java logical font, so the exception is reached only when
 * that load also fails. The class keeps no state, and all of its methods are static.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fontfallback;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.Constants;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.fonts.GenericFontFamily;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.geometry.FontFamily;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.fontsources.FontDirectorySource;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.fontsources.SystemFontSource;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.fontsources.WindowsFontSource;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.EnumHelper;

import java.awt.Font;

public class FontNameResolver
{
    public FontNameResolver()
    {
        // empty
    }

    public static FontFamily resolveGenericFamily(int genericFamily)
    {
        FontFamily genericFontFamily = null;

        // The flag wins over the platform id: when it is set, the full default series is used even
        // on platform ids 4, 6 and 7.
        if (Constants.useDefaultFontSources)
        {
            genericFontFamily = resolveDefaultFamily(genericFamily);
        }
        else if (Constants.getPlatform().getId() == 4)
        {
            genericFontFamily = resolveMacFamily(genericFamily);
        }
        else if (Constants.getPlatform().getId() != 6 && Constants.getPlatform().getId() != 7)
        {
            genericFontFamily = resolveDefaultFamily(genericFamily);
        }
        else
        {
            // Platform ids 6 and 7 skip the Windows font source
            genericFontFamily = resolveFallbackFamily(genericFamily);
        }

        // Null here means every source in the chosen series and the built-in load all returned
        // null; the message names the code through EnumHelper rather than printing the raw
        // integer.
        if (genericFontFamily == null)
        {
            throw new InvalidValueException("Unable to find any font for: " +
                                    "GenericFontFamilies." + EnumHelper.toString(GenericFontFamily.class, genericFamily));
        }

        return genericFontFamily;
    }

    private static FontFamily resolveDefaultFamily(int genericFamily)
    {
        // Order sets priority: a family found by an earlier source hides any later one, and the
        // later sources are not queried at all.
        FontFamily genericFontFamily = WindowsFontSource.findGenericFamily(genericFamily);
        if (genericFontFamily == null)
        {
            genericFontFamily = ModuleContext.findGenericFamily(genericFamily);
        }
        if (genericFontFamily == null)
        {
            genericFontFamily = FontDirectorySource.findGenericFamily(genericFamily);
        }
        if (genericFontFamily == null)
        {
            genericFontFamily = resolveBuiltInFamily(genericFamily);
        }

        return genericFontFamily;
    }

    private static FontFamily resolveFallbackFamily(int genericFamily)
    {
        FontFamily genericFontFamily = ModuleContext.findGenericFamily(genericFamily);
        if (genericFontFamily == null)
        {
            genericFontFamily = FontDirectorySource.findGenericFamily(genericFamily);
        }
        if (genericFontFamily == null)
        {
            genericFontFamily = resolveBuiltInFamily(genericFamily);
        }

        return genericFontFamily;
    }

    private static FontFamily resolveMacFamily(int genericFamily)
    {
        // Same series as resolveDefaultFamily, except that SystemFontSource takes the first slot
        // in place of WindowsFontSource.
        FontFamily genericFontFamily = SystemFontSource.findGenericFamily(genericFamily);
        if (genericFontFamily == null)
        {
            genericFontFamily = ModuleContext.findGenericFamily(genericFamily);
        }
        if (genericFontFamily == null)
        {
            genericFontFamily = FontDirectorySource.findGenericFamily(genericFamily);
        }
        if (genericFontFamily == null)
        {
            genericFontFamily = resolveBuiltInFamily(genericFamily);
        }
        return genericFontFamily;
    }

    private static FontFamily resolveBuiltInFamily(int genericFamily)
    {
        String familyName;
        // 0 selects the serif family, 1 the sans-serif family
        switch (genericFamily)
        {
            case 0:
                familyName = Font.SERIF;
                break;

            case 1:
                familyName = Font.SANS_SERIF;
                break;

            // Any other value, such as 2 or a negative code, gets the monospaced family;
            // loadFontOrNull returns null instead of throwing if the load fails.
            default:
                familyName = Font.MONOSPACED;
                break;
        }

        return FontResolver.loadFontOrNull(familyName);
    }
}
