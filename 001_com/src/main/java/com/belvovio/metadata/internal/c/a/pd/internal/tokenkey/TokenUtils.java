/*
 * Reads the license object that LicenseStore keeps for a font loader and unwraps its payload. The
 * payload must be an ItemDictionary whose checksum equals its hashCode XORed with a constant built
 * from a local int array. extractInt yields the stored Integer, or 0 on any miss. extractBytes
 * yields a LineLinker wrapping the first item when the stored value is 1 and that item is a byte
 * array, or null otherwise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tokenkey;

import com.belvovio.metadata.internal.c.a.pd.internal.font.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.font.licensemanagement.VentureLicense;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.LicenseStore;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

class TokenUtils {
    /**
     * A null loader yields null without touching the store; a non-null loader that is not a Font
     * fails the cast with ClassCastException.
     */
    public static Object getLicense(FontLoader fontLoader) {
        VentureLicense ventureLicense = null;
        if (fontLoader != null) {
            ventureLicense = LicenseStore.getVentureLicense((Font) (Object) fontLoader);
        }
        return ventureLicense;
    }

    public static int getIntValue(FontLoader fontLoader) {
        return extractInt(getLicense(fontLoader));
    }

    // Returns the stored value only if the checksum matches the object's hash.
    public static int extractInt(Object obj) {
        int result = 0;
        ItemDictionary license = ValueConverter.castTo(obj, ItemDictionary.class);
        if (license == null) {
            return 0;
        }
        // Changing any element changes the constant, so existing entries stop matching and yield
        // 0.
        int[] parts = {12672, 9753, 3823, 13641225, 9009800, 191398324, 13};
        if ((license.hashCode() ^ ((parts[0] * parts[1]) + parts[2]) ^ (parts[3] - parts[4]) ^ (parts[5] / parts[6])) == license.checksum) {
            // value must be an Integer here; anything else throws ClassCastException instead of
            // returning 0.
            result = ((Integer) license.value).intValue();
        }
        return result;
    }

    // Returns the stored bytes only if the checksum matches and the entry holds a byte array.
    public static LineLinker extractBytes(Object obj) {
        LineLinker result = null;
        ItemDictionary license = ValueConverter.castTo(obj, ItemDictionary.class);
        if (license == null) {
            return null;
        }
        int[] parts = {865156873, 7, 7852, 12478, 4611095, 83131, 177, 8761};
        if ((license.hashCode() ^ (parts[0] / parts[1]) ^ ((parts[2] + parts[3]) + parts[4]) ^ ((parts[5] * parts[6]) + parts[7])) != license.checksum) {
            return null;
        }
        Object[] items = ValueConverter.castTo(license.items, Object[].class);
        // value is unboxed before the items check, so a null or non-Integer value throws even when
        // items is empty.
        int intValue = ((Integer) license.value).intValue();
        // Entries written by VersionedKey.equals with a false flag carry value 1; a true flag
        // gives 2, which this check rejects by returning null.
        if (items != null && items.length != 0 && intValue == 1 && (items[0] instanceof byte[])) {
            result = new LineLinker();
            result.bytes = ValueConverter.coerce(items[0], byte[].class);
        }
        return result;
    }
}
