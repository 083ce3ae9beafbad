/*
 * Stores values for the xmpRights namespace. Each key is routed through a fixed key index, so the
 * marked key is stored as a text value, while usage terms and any other key go to the base class's
 * string setter. The constructor registers the prefix and its namespace URI with the base class.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.xmpnamespaces;

import com.belvovio.metadata.internal.imaging.engine.common.internal.collections.KeyIndex;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.text.StringExtensions;
import com.belvovio.metadata.internal.imaging.engine.common.internal.xmp.XmpNamespace;
import com.belvovio.metadata.internal.imaging.engine.common.internal.xmpvalues.TextValue;

public final class XmpRightsNamespace extends XmpNamespace
{
    /**
     * A key's position in this index is the case number used by setValue: 0 for marked and 1 for
     * usage terms. Any other key falls through to the default branch.
     */
    private static final KeyIndex rightsKeys = new KeyIndex(
                    "xmpRights:marked",
                    "xmpRights:usageterms");

    public XmpRightsNamespace()
    {
        super("xmpRights", "http://ns.adobe.com/xap/1.0/rights/");
    }

    @Override
    public void setValue(String key, String value)
    {
        // A null or empty key fails fast with ArgumentNullException before any lookup is made.
        if (StringExtensions.isNullOrEmpty(key))
        {
            throw new ArgumentNullException("key", "Key should be provided for XMP Rights Management namespace");
        }

        // The key is normalized only for the lookup, so matching depends on what
        // StringExtensions.normalize produces; the key as given is what gets passed on.
        switch (rightsKeys.indexOf(StringExtensions.normalize(key)))
        {
            case 0: // MARKED
                setValue(key, new TextValue(value));
                break;

            case 1: // USAGETERMS
                super.setValue(key, value);
                break;

            default:
                super.setValue(key, value);
                break;
        }
    }
}
