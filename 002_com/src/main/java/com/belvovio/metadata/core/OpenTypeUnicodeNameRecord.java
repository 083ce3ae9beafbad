/*
 * A name record for the Unicode platform that stores its encoding as an integer property. It adds
 * a read-only descriptor for that property after the base record's descriptors.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

/**
 * Represents a name record for the Unicode platform ID.
 *
 */
public class OpenTypeUnicodeNameRecord extends OpenTypeBaseNameRecord {

    OpenTypeUnicodeNameRecord(OpenTypeName nameId, OpenTypeUnicodeEncoding encodingId, String value) {
        super(OpenTypePlatform.Unicode, nameId, value);
        setEncoding(encodingId);
    }

    /**
     * Gets Unicode encoding - supported OpenType encoding IDs.
     */
    public final OpenTypeUnicodeEncoding getEncoding() {
        // A missing property falls back to Unicode10's raw value, 0. A stored value with no
        // matching constant maps to null.
        return OpenTypeUnicodeEncoding.getByRawValue(getPropertyValue("NameUnicodeEncoding")
                .toInteger(OpenTypeUnicodeEncoding.Unicode10.getRawValue()).intValue());
    }

    private void setEncoding(OpenTypeUnicodeEncoding value) {
        setProperty("NameUnicodeEncoding", value.getRawValue());
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // Base descriptors are copied first, then the encoding descriptor is appended. Its
        // interpreter turns the stored integer back into an OpenTypeUnicodeEncoding.
        l<PropertyDescriptor> list = new l<PropertyDescriptor>();
        Iterator iterator = super.getPropertyDescriptors().iterator();
        try {
            while (iterator.hasNext()) {
                list.add((PropertyDescriptor) iterator.next());
            }
        } finally {
            if (c.isInstanceOf(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        list.add(new PropertyDescriptor("NameUnicodeEncoding",
            MetadataPropertyType.Integer, PropertyAccessLevels.Read,
            new PlatformEnumValueInterpreter(c.typeOf(OpenTypeUnicodeEncoding.class))));
        return list;
    }
}
