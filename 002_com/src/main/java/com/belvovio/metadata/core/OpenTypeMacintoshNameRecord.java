/*
 * A Macintosh-platform name record that adds an encoding and a language to the base record's
 * properties. The constructor sets both once through private setters, and the getters read them
 * back with fallbacks. The descriptor list is the base list followed by descriptors for the two
 * extra keys.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

public class OpenTypeMacintoshNameRecord extends OpenTypeBaseNameRecord {
    OpenTypeMacintoshNameRecord(OpenTypeName id, OpenTypeMacintoshEncoding encoding, OpenTypeMacintoshLanguage language, String value) {
        // The platform is fixed to Macintosh. A null encoding or language throws
        // NullPointerException at the setter's getRawValue call.
        super(OpenTypePlatform.Macintosh, id, value);
        setEncoding(encoding);
        setLanguage(language);
    }

    public final OpenTypeMacintoshEncoding getEncoding() {
        // An absent key reads as raw 0, which maps to DefaultSemantics. An absent language falls
        // back to English's raw value.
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

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        l<PropertyDescriptor> result = new l<PropertyDescriptor>();
        // Copies the base descriptors into a fresh list so the two Macintosh descriptors can be
        // appended without changing what super returns.
        Iterator it = super.getPropertyDescriptors().iterator();
        try {
            while (it.hasNext()) {
                result.add((PropertyDescriptor) it.next());
            }
        } finally {
            // This runs in finally, so an iterator that is an R is disposed even when copying
            // throws.
            if (c.isInstance2(it, R.class)) {
                ((R) (it)).dispose();
            }
        }

        result.add(new PropertyDescriptor("NameMacEncoding", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeMacintoshEncoding.class))));
        result.add(new PropertyDescriptor("NameMacLanguage", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeMacintoshLanguage.class))));
        return result;
    }
}
