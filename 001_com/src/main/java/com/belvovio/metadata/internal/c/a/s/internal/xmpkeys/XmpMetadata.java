/*
 * Extends XmpPackage for the xmp namespace and routes set calls by key. The three date keys go
 * through setDate, the identifier is stored wrapped in an AbsFunction, rating goes through
 * setNumber and any other key falls to the base class. The no-argument constructor supplies the
 * "xmp" prefix and its namespace URI.
 */
package com.belvovio.metadata.internal.c.a.s.internal.xmpkeys;

import com.belvovio.metadata.internal.common.ported.sdk.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.ported.sdk.internal.xmppackages.XmpPackage;
import com.belvovio.metadata.internal.common.ported.sdk.internal.xmppackages.AbsFunction;
import com.belvovio.metadata.internal.common.ported.sdk.internal.runtime.MetafileRecord;
import com.belvovio.metadata.internal.common.ported.sdk.internal.values.LayoutBase;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.DateTime;
import com.belvovio.metadata.internal.common.ported.sdk.ms.System.IntegerConverter;

public class XmpMetadata extends XmpPackage {
    /**
     * Positions in this record drive the switch in set: 0 to 2 are dates, 3 the identifier, 4 the
     * rating; reordering entries changes which setter a key reaches.
     */
    private static final MetafileRecord dateKeys = new MetafileRecord("xmp:createdate", "xmp:metadatadate", "xmp:modifydate", "xmp:identifier", "xmp:rating");

    public XmpMetadata() {
        super("xmp", "http://ns.adobe.com/xap/1.0/");
    }

    public XmpMetadata(String prefix, String uri) {
        super(prefix, uri);
    }

    @Override
    public void set(String key, String strValue) {
        if (IntegerConverter.isNullOrEmpty(key)) {
            throw new ArgumentException2("key", "Metadata key is not provided");
        }

        // The key is lowercased only for the lookup, so "xmp:CreateDate" is handled as a date,
        // while setDate and the other setters receive the key unchanged.
        switch (dateKeys.indexOf(IntegerConverter.toLower(key))) {
            case 0:
            case 1:
            case 2:
                setDate(key, strValue);
                break;
            case 3: {
                AbsFunction identifier = new AbsFunction(0);
                identifier.addValue(strValue);
                setValue(key, identifier);
                break;
            }
            case 4:
                setNumber(key, strValue);
                break;
            default:
                super.set(key, strValue);
                break;
        }
    }

    public void setModifyDate(DateTime date) {
        setValue(XmpKeys.modifyDate, new LayoutBase(date.getValue()));
    }
}
