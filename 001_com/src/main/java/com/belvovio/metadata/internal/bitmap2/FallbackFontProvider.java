/*
 * Wraps a primary FontProvider. When useFallback is set, it answers from
 * FontProviders.getDefault() whenever the primary cannot supply the font. Most lookups first probe
 * the primary through tryPrimary, which resolves the family name and treats any exception as a
 * miss. If the probe misses and fallback is on, the call goes to the default provider; otherwise
 * it goes to the primary with the caller's unresolved name. The two LCID lookups skip the probe
 * and fall back only on a null result.
 */
package com.belvovio.metadata.internal.bitmap2;

import java.awt.Font;

public class FallbackFontProvider extends FontProviderBase
{ 
    private FontProvider primary;
    /**
     * When false, every call goes to the primary and the default provider is never used.
     */
    private boolean useFallback;

    public FallbackFontProvider(FontProvider primary, boolean useFallback)
    {
        this.primary = primary;
        this.useFallback = useFallback;
    }

    @Override
    protected FontProvider getPrimary()
    {
        return primary;
    }

    @Override
    public FontSet findFontSet(String familyName, int faceType, boolean getOriginal) throws Exception
    {
        // The primary is asked with its resolved family name; an exception there counts as not
        // found.
        FontSet fontSet = tryPrimary(familyName, faceType, getOriginal);

        if (fontSet == null && useFallback)
        {
            // The default provider gets the caller's original name, not the resolved one.
            fontSet = FontProviders.getDefault().findFontSet(familyName, faceType, getOriginal);
        }

        return fontSet;
    }

    private FontSet tryPrimary(String familyName, int faceType, boolean getOriginal)
    {
        FontSet fontSet;
        try
        {
            // An exception from either call, resolveFamilyName included, yields null.
            String name = getPrimary().resolveFamilyName(familyName);
            fontSet = getPrimary().findFontSet(name, faceType, getOriginal);
        }
        catch (Exception x)
        {
            fontSet = null;
        }

        return fontSet;
    }

    @Override
    public FontSet findFontSetWithFamilies(String familyName, int faceType, boolean getOriginal) throws Exception
    {
        // When fallback is off, short-circuit evaluation skips the probe, so the primary is called
        // directly and its exceptions propagate.
        return useFallback && tryPrimary(familyName, faceType, getOriginal) == null
                ? FontProviders.getDefault().findFontSetWithFamilies(familyName, faceType, getOriginal)
                : getPrimary().findFontSetWithFamilies(familyName, faceType, getOriginal);
    }


    @Override
    public Font createFont(String familyName, int faceType, float emSize, boolean preferFallback) throws Exception
    {
        // preferFallback is passed as the probe's getOriginal argument.
        return useFallback && tryPrimary(familyName, faceType, preferFallback) == null
                ? FontProviders.getDefault().createFont(familyName, faceType, emSize, preferFallback)
                : getPrimary().createFont(familyName, faceType, emSize, preferFallback);
    }

    @Override
    public FontFace createFontFace(String familyName, float emSize, int faceType) throws Exception
    {
        // The probe uses getOriginal false, whatever the caller asked for.
        return useFallback && tryPrimary(familyName, faceType, false) == null
                ? FontProviders.getDefault().createFontFace(familyName, emSize, faceType)
                : getPrimary().createFontFace(familyName, emSize, faceType);
    }


    @Override
    public FontSet findFontSetByLcid(int familyLcid, int faceType) throws Exception
    {
        // No probe here: exceptions from the primary propagate, and only a null result triggers
        // fallback.
        FontSet fontSet = getPrimary().findFontSetByLcid(familyLcid, faceType);
        return useFallback && fontSet == null
                ? FontProviders.getDefault().findFontSetByLcid(familyLcid, faceType)
                : fontSet;
    }

    @Override
    public FontSet findFontSetByLcidAndName(int lcid, String familyName) throws Exception
    {
        FontSet fontSet = getPrimary().findFontSetByLcidAndName(lcid, familyName);
        return useFallback && fontSet == null
                ? FontProviders.getDefault().findFontSetByLcidAndName(lcid, familyName)
                : fontSet;
    }

    @Override
    public String resolveFamilyName(String familyName)
    {
        // Probes with face type 0 and getOriginal false. The probe calls resolveFamilyName on the
        // primary, not on this wrapper, so there is no recursion.
        return useFallback && tryPrimary(familyName, 0, false) == null
                ? FontProviders.getDefault().resolveFamilyName(familyName)
                : getPrimary().resolveFamilyName(familyName);
    }


}
