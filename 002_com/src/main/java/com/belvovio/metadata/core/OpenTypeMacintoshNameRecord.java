package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.runtime.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.compat.runtime.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.compat.runtime.ms.System.IDisposable;
import com.belvovio.metadata.internal.compat.runtime.ms.lang.ValueConverter;

import java.util.Iterator;

/**
 * A name record fixed to the Macintosh platform. Encoding and language are set only in the
 * constructor, because their setters are private.
 */
public class OpenTypeMacintoshNameRecord extends OpenTypeBaseNameRecord {
    OpenTypeMacintoshNameRecord(OpenTypeName id, OpenTypeMacintoshEncoding encoding, OpenTypeMacintoshLanguage language, String value) {
        super(OpenTypePlatform.Macintosh, id, value);
        setEncoding(encoding);
        setLanguage(language);
    }

    public final OpenTypeMacintoshEncoding getEncoding() {
        // An absent encoding reads as DefaultSemantics. An absent language reads as English.
        return OpenTypeMacintoshEncoding.getByRawValue(getPropertyValue("NameMacEncoding").getOrDefault(OpenTypeMacintoshEncoding.DefaultSemantics.getRawValue()).intValue());
    }

    private void setEncoding(OpenTypeMacintoshEncoding value) {
        setPropertyValue("NameMacEncoding", value.getRawValue());
    }

    public final OpenTypeMacintoshLanguage getLanguage() {
        return OpenTypeMacintoshLanguage.getByRawValue(getPropertyValue("NameMacLanguage").getOrDefault(OpenTypeMacintoshLanguage.English.getRawValue()).intValue());
    }

    private void setLanguage(OpenTypeMacintoshLanguage value) {
        setPropertyValue("NameMacLanguage", value.getRawValue());
    }

    /**
     * The base descriptors come first, then the two Macintosh-specific ones.
     */
    @Override
    IGenericEnumerable<PropertyDescriptor> getPropertyDescriptors() {
        List2<PropertyDescriptor> result = new List2<PropertyDescriptor>();
        Iterator it = super.getPropertyDescriptors().getGenericEnumerator();
        // The enumerator is disposed in finally whenever it implements IDisposable, even if
        // copying a descriptor throws.
        try {
            while (it.hasNext()) {
                result.add((PropertyDescriptor) it.next());
            }
        } finally {
            if (ValueConverter.isInstance2(it, IDisposable.class)) {
                ((IDisposable) (it)).dispose();
            }
        }

        result.add(new PropertyDescriptor("NameMacEncoding", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(ValueConverter.getTypeInfo(OpenTypeMacintoshEncoding.class))));
        result.add(new PropertyDescriptor("NameMacLanguage", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(ValueConverter.getTypeInfo(OpenTypeMacintoshLanguage.class))));
        return result;
    }
}
