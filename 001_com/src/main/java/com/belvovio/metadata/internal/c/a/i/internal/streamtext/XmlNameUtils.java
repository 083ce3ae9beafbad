/*
 * Static helpers for XML names: one hands a name to XmlNameNormalizer, the other strips an xmlns:
 * prefix from a namespace declaration name.
 */
package com.belvovio.metadata.internal.c.a.i.internal.streamtext;

import com.belvovio.metadata.internal.vendor.core.imaging.internal.util.StringConcat;
import com.belvovio.metadata.internal.vendor.core.imaging.internal.xml.XmlNameNormalizer;

public final class XmlNameUtils {
    /**
     * isLocalName is not read, so local and qualified names get the same normalization.
     */
    public static String normalizeName(String value, boolean isLocalName) {
        return XmlNameNormalizer.normalize(value);
    }

    public static String extractNamespaceUri(String value) {
        // Only values starting with xmlns: change. xmlns:dc returns dc, and any further colons are
        // dropped, so xmlns:a:b returns ab. Any other value comes back unchanged.
        if (StringConcat.startsWith(value, "xmlns:")) {
            String[] parts = StringConcat.split(value, ':');
            String lastPart = StringConcat.EMPTY;
            for (int i = 1; i < parts.length; ++i) {
                lastPart = StringConcat.concat(lastPart, parts[i]);
            }
            return lastPart;
        }
        return value;
    }
}
