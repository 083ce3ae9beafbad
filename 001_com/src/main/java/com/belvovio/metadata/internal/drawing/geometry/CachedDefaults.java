/*
 * Lazily creates four CachedColor sources, each wrapping a copy of a different predefined
 * ArgbColor, then reuses them. After the first call, every call to the same getter returns the
 * same instance.
 */
package com.belvovio.metadata.internal.drawing.geometry;

public final class CachedDefaults
{
    /**
     * Null until the matching getter first runs; package-private, so code in this package can read
     * or assign it directly.
     */
    static CachedColor firstCache;
    static CachedColor secondCache;
    static CachedColor thirdCache;
    static CachedColor fourthCache;
    
    public static ColorSource getFirstCache() {
        if (CachedDefaults.firstCache == null) {
            // Wraps the value from copy() rather than the predefined color itself.
            CachedDefaults.firstCache = new CachedColor(ArgbColor.predefinedColor35().copy());
        }
        return CachedDefaults.firstCache;
    }
    
    public static ColorSource getSecondCache() {
        if (CachedDefaults.secondCache == null) {
            CachedDefaults.secondCache = new CachedColor(ArgbColor.predefinedColor141().copy());
        }
        return CachedDefaults.secondCache;
    }
    
    public static ColorSource getThirdCache() {
        if (CachedDefaults.thirdCache == null) {
            CachedDefaults.thirdCache = new CachedColor(ArgbColor.predefinedColor27().copy());
        }
        return CachedDefaults.thirdCache;
    }
    
    public static ColorSource getFourthCache() {
        if (CachedDefaults.fourthCache == null) {
            CachedDefaults.fourthCache = new CachedColor(ArgbColor.predefinedColor164().copy());
        }
        return CachedDefaults.fourthCache;
    }
}
