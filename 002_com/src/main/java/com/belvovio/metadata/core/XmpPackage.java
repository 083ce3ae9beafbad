/*
 * Holds the XMP properties of one schema namespace, with a fixed prefix and namespace URI. Each
 * typed setter wraps its input in an XMP value (XmpText, XmpInteger, XmpDate and so on). The value
 * then passes through createProperty and setProperty, which enforces "prefix:localName" names,
 * stores or replaces the property, and removes it instead when the value is raw-null. The string
 * setters try the typed value first and fall back to XmpText if its constructor throws. The
 * getters read values back through a ValueConverter or by array conversion. getXmpRepresentation
 * renders each stored property with XmpFormatter, and getNamespaceDeclarations lists the
 * namespaces that those properties use.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.e;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import org.apache.commons.lang3.ArrayUtils;

import java.util.Date;
import java.util.Iterator;

/// XMP package
public class XmpPackage extends XmpMetadataContainer {
    /**
     * Both arguments must be non-empty. The prefix then governs every property name: with prefix
     * "dc", names must have the form "dc:localName".
     */
    public XmpPackage(String packagePrefix, String packageNamespaceUri) {
        Throw.ifNullOrEmpty(packagePrefix, "prefix");
        Throw.ifNullOrEmpty(packageNamespaceUri, "namespaceUri");
        setPrefix(packagePrefix);
        setNamespaceUri(packageNamespaceUri);
        converter = new ValueConverter();
    }

    /**
     * Shared by the typed getters to turn stored XMP values into Boolean, Integer, Double, date
     * and rational results.
     */
    private final ValueConverter converter;

    private String auto_Prefix;

    /// Gets the prefix for property names.
    public final String getPrefix() {
        return auto_Prefix;
    }

    private void setPrefix(String value) {
        auto_Prefix = value;
    }

    private String namespaceUri;

    /// Gets the namespace URI for property names.
    public final String getNamespaceUri() {
        return namespaceUri;
    }

    private void setNamespaceUri(String value) {
        namespaceUri = value;
    }

    /// Namespace declaration.
    public final String getXmlNamespace() {
        // Built from the prefix and namespace URI given to the constructor.
        return XmlStrings.formatNamespaceDeclaration(getPrefix(), getNamespaceUri());
    }

    /// Sets a string value.
    public void set(String propertyName, String value) {
        // Only the name is checked here. A null string is still wrapped in XmpText, and
        // setProperty later removes the property if that wrapper's raw value is null.
        Throw.ifNullOrEmpty(propertyName, "name");
        set(propertyName, new XmpText(value));
    }
    /// Sets an integer value.
    public final void set(String propertyName, int value) {
        Throw.ifNullOrEmpty(propertyName, "name");
        set(propertyName, new XmpInteger(value));
    }
    /// Sets a boolean value.
    public final void set(String propertyName, boolean value) {
        Throw.ifNullOrEmpty(propertyName, "name");
        set(propertyName, new XmpBoolean(value));
    }
    /// Sets a date value.
    public final void set(String propertyName, Date value) {
        // Uses no explicit date format; the name check happens in setDateValue.
        setDateValue(propertyName, value, null);
    }
    /// Sets a real value.
    public final void set(String propertyName, double value) {
        Throw.ifNullOrEmpty(propertyName, "name");
        set(propertyName, new XmpReal(value));
    }

    /// Removes the property with the specified name.
    public final boolean remove(String propertyName) {
        return removeProperty(propertyName);
    }

    /// Removes all properties.
    public final void clear() {
        clearProperties();
    }

    /**
     * A null value removes the property instead of storing it. Otherwise the result of
     * createProperty goes to setProperty, which ignores a null property.
     */
    public final void set(String propertyName, XmpValueBase value) {
        if (value != null) {
            setProperty(createProperty(propertyName, value));
        } else {
            remove(propertyName);
        }
    }

    public void set(String propertyName, XmpComplexType value) {
        // There is no null check here: a null complex type is still wrapped, so whether the
        // property is kept depends on that wrapper's raw value in setProperty.
        setProperty(createProperty(propertyName, new XmpComplexTypeValue(value)));
    }

    /**
     * The cast selects the XmpValueBase overload, so a null array removes the property.
     */
    public void set(String propertyName, XmpArray value) {
        set(propertyName, (XmpValueBase)value);
    }

    /// Returns fragment of the XMP string with only this package included.
    @Override
    public String getXmpRepresentation() {
        y sb = new y();
        {
            // Walks the property names. Entries whose property, value or raw value is null produce
            // no element.
            Iterator stringIterator = getProperties().boq().blU();
            try {
                while (stringIterator.hasNext()) { String key = (String) stringIterator.next();
                    MetadataProperty xmpProperty = (MetadataProperty) getProperties().get_Item(key);
                    if ((xmpProperty != null) && (xmpProperty.getValue() != null) && !xmpProperty.getValue().isRawValueNull()) {
                        sb.rw(XmpFormatter.toXmpElement(xmpProperty));
                    }
                }
            } finally {
                if (c.n(stringIterator, R.class)) {
                    ((R)stringIterator).dispose();
                }
            }
        }

        return sb.toString();
    }

    final String getString(String name) {
        // Unlike getPropertyValue, this reads through findPropertyValue and converts the result
        // with toClass.
        return findPropertyValue(name).toClass(String.class);
    }

    /**
     * Reads the items as Long and narrows each one to int by a plain cast, so out-of-range values
     * wrap: 4294967297 becomes 1. A missing or non-array property gives null from getArray, and
     * ArrayUtils.toPrimitive passes that null through.
     */
    final int[] getIntArray(String name) {
        Long[] array = getArray(name, Long.class);
        long[] larray = ArrayUtils.toPrimitive(array);
        if (larray != null) {
            int[] intArray = new int[larray.length];
            for (int counter = 0; counter < larray.length; counter++) {
                intArray[counter] = (int) larray[counter];
            }
            return intArray;
        }

        return null;
    }

    final <T> T[] getArray(String name, Class<T> elementType) {
        // Yields null when the property is absent or its value is not used as an XmpArray.
        XmpArray score = c.k(getPropertyValue(name), XmpArray.class);
        if (score != null) {
            return score.toPlatformArray(elementType);
        }

        return null;
    }

    final Boolean getBoolean(String name) {
        // For a missing property, null goes to the converter. A stored value that is not an
        // XmpValueBase makes the cast throw.
        return converter.toBoolean((XmpValueBase) getPropertyValue(name));
    }

    final Integer getInteger(String name) {
        return converter.toInteger((XmpValueBase) getPropertyValue(name));
    }

    final Double getDouble(String name) {
        return converter.toDouble((XmpValueBase) getPropertyValue(name));
    }

    final Date getDate(String name) {
        XmpValueBase property = (XmpValueBase) getPropertyValue(name);
        // A converted value equal to a newly constructed v instance is reported as null. Any other
        // value is passed to v.z for the returned Date.
        v dateValue = converter.toDate(property);
        {
            v dateTime0 = new v();
            if (dateTime0.equals(dateValue)) {
                return null;
            }
        }

        return v.z(dateValue);
    }

    final Double getReal(String name) {
        // Reads the same way as getDouble.
        return converter.toDouble((XmpValueBase) getPropertyValue(name));
    }

    final XmpRational getRational(String name) {
        return converter.toRational((XmpValueBase) getPropertyValue(name));
    }

    final XmpLangAlt getLangAlt(String name) {
        return c.k(getPropertyValue(name), XmpLangAlt.class);
    }

    final <T extends XmpComplexType> T getComplexType(String propertyName, Class<T> concreteType) {
        // Returns null when the name is absent or its value is raw-null. A present property is
        // expected to carry a non-null value.
        if (getProperties().containsKey(propertyName)) {
            MetadataProperty metaProperty = (MetadataProperty) getProperties().get_Item(propertyName);
            if (!metaProperty.getValue().isRawValueNull()) {
                return (T) metaProperty.getValue().toClass(concreteType);
            }
        }

        return null;
    }

    /**
     * The array is built with the requested array type and stored through the XmpValueBase
     * overload.
     */
    final void setStringArray(String name, String[] values, XmpArrayType arrayType) {
        set(name, XmpArray.from(values, arrayType));
    }

    final void setDateArray(String name, Date[] values, XmpArrayType arrayType) {
        set(name, XmpArray.from(values, arrayType));
    }

    final void setIntArray(String name, int[] values, XmpArrayType arrayType) {
        set(name, XmpArray.from(values, arrayType));
    }

    /**
     * null removes the property. Otherwise the value is unboxed and goes to the int overload,
     * which checks the name.
     */
    final void setIntegerOrRemove(String name, Integer value) {
        if (value != null) {
            set(name, (int)value);
        } else {
            remove(name);
        }
    }

    final void setDoubleOrRemove(String name, Double value) {
        if (value != null) {
            set(name, (double)value);
        } else {
            remove(name);
        }
    }

    final void setBooleanOrRemove(String name, Boolean value) {
        if (value != null) {
            set(name, (boolean)value);
        } else {
            remove(name);
        }
    }

    /**
     * Same as setFormattedDate with no explicit format.
     */
    final void setDateOrRemove(String name, Date value) {
        setFormattedDate(name, value, null);
    }

    /**
     * The format, which may be null, goes to the XmpDate constructor. A null date removes the
     * property.
     */
    final void setFormattedDate(String name, Date value, String dateFormat) {
        if (value != null) {
            setDateValue(name, value, dateFormat);
        } else {
            remove(name);
        }
    }

    /**
     * Input that XmpDate rejects with f_2 is still stored, verbatim as XmpText, so the text is not
     * lost. The four setters that follow use the same pattern for integer, real, boolean and
     * rational strings.
     */
    final void setDateString(String name, String value) {
        try {
            set(name, new XmpDate(value));
        } catch (f_2 e) {
            set(name, new XmpText(value));
        }
    }

    final void setIntegerString(String name, String value) {
        try {
            set(name, new XmpInteger(value));
        } catch (f_2 e) {
            set(name, new XmpText(value));
        }
    }

    final void setRealString(String name, String value) {
        try {
            set(name, new XmpReal(value));
        } catch (f_2 e) {
            set(name, new XmpText(value));
        }
    }

    final void setXmpBoolean(String name, String value) {
        try {
            set(name, new XmpBoolean(value));
        } catch (f_2 e) {
            set(name, new XmpText(value));
        }
    }

    final void setRationalString(String name, String value) {
        try {
            set(name, new XmpRational(value));
        } catch (f_2 e) {
            set(name, new XmpText(value));
        }
    }

    /**
     * Each string item becomes an XmpDate. If any item fails, the array is stored unchanged.
     */
    final void setDateArrayValue(String name, XmpArray value) {
        setArrayWithFactory(name, value, new ValueFactory() {
            @Override
            public XmpValueBase createValue(String inputValue) {
                return new XmpDate(inputValue);
            }
        });
    }

    /**
     * Each string item becomes an XmpInteger, with the same all-or-nothing fallback as the date
     * variant.
     */
    final void setIntegerArrayValue(String name, XmpArray value) {
        setArrayWithFactory(name, value, new ValueFactory() {
            @Override
            public XmpValueBase createValue(String inputValue) {
                return new XmpInteger(inputValue);
            }
        });
    }

    final String getNamespaceDeclarations() {
        // The namespaces come from XmpFormatter.collectNamespaces for this package, one
        // declaration per prefix/URI pair.
        e allNamespaces = XmpFormatter.collectNamespaces(this);
        y sb = new y();

        {
            Iterator namespacePairIterator = allNamespaces.blU();
            try {
                while (namespacePairIterator.hasNext()) { k namespacePair = (k) namespacePairIterator.next();
                    sb.g(b.cHa(), "{0} ", XmlStrings.formatNamespaceDeclaration((String) namespacePair.getKey(), (String) namespacePair.getValue()));
                }
            } finally {
                if (c.n(namespacePairIterator, R.class)) {
                    ((R)namespacePairIterator).dispose();
                }
            }
        }
        // Drops the separator after the last declaration. The length check keeps an empty
        // collection from producing a negative length.
        if (sb.getLength() > 0) {
            sb.setLength(sb.getLength() - 1);
        }

        return sb.toString();
    }

    /**
     * Copies each property of source through setProperty, so every name must carry this package's
     * prefix or validateName throws. A name that already exists is overwritten.
     */
    final void mergeFrom(XmpPackage source) {
        Throw.ifNull(source, "other");

        Iterator propertyIterator = source.iterator();
        while (propertyIterator.hasNext()) {
            MetadataProperty property = (MetadataProperty) propertyIterator.next();
            setProperty(property);
        }
    }

    /**
     * The given namespace URI and prefix are ignored and this package's own prefix is used, so the
     * resulting name always passes validateName. The array and struct variants below do the same.
     */
    @Override
    void setValue(String propertyNamespaceUri, String prefix, String localName, String value) {
        set(qualifiedName(getPrefix(), localName) , value);
    }

    @Override
    void setArrayValue(String propertyNamespaceUri, String prefix, String localName, XmpArray value) {
        set(qualifiedName(getPrefix(), localName) , value);
    }

    @Override
    void setStructValue(String propertyNamespaceUri, String prefix, String localName, XmpComplexType value) {
        set(qualifiedName(getPrefix(), localName) , value);
    }

    /**
     * schemaUri is ignored. The qualified name goes to createComplexType, which subclasses may
     * override; the base version ignores the name and returns a plain XmpComplexType.
     */
    @Override
    final XmpComplexType newComplexType(String schemaUri, String elementName)
    {
        return createComplexType(qualifiedName(getPrefix(), elementName));
    }

    XmpComplexType createComplexType(String qualifiedName) {
        return new XmpComplexType();
    }

    /**
     * Returns null when no property has this exact name.
     */
    final PropertyValue getPropertyValue(String name) {
        PropertyValue result = null;
        if (getProperties().containsKey(name)) {
            result = ((MetadataProperty) getProperties().get_Item(name)).getValue();
        }

        return result;
    }

    /**
     * dateFormat may be null, as both public date paths pass it.
     */
    private void setDateValue(String propertyName, Date value, String dateFormat) {
        Throw.ifNullOrEmpty(propertyName, "name");
        XmpDate xmpDate = new XmpDate(value, dateFormat);
        set(propertyName, xmpDate);
    }

    /**
     * A null property is ignored. A raw-null value removes any existing property with that name.
     * Otherwise the property is stored, replacing one with the same name, marked changed, and then
     * passed to notifyPackages so nested packages take on the changed state.
     */
    private void setProperty(MetadataProperty initialProperty) {
        if (initialProperty != null) {
            validateName(initialProperty.getName());
            if ((initialProperty.getValue() == null) || initialProperty.getValue().isRawValueNull()) {
                remove(initialProperty.getName());
            }
            else {
                getProperties().set_Item(initialProperty.getName(), initialProperty);
                markPropertyChanged(initialProperty.getName());
                notifyPackages(initialProperty.getValue());
            }
        }
    }

    private void validateName(String propertyName) {
        Throw.ifNullOrEmpty(propertyName, "name");
        // The thrown message requires the form prefix:localName. For example, with prefix "dc",
        // "dc:title" has the accepted shape, while "title" and "xmp:title" are rejected.
        String[] nameParts = au.h(propertyName, new String[] {":"}, 1);
        if ((nameParts.length != 2) || !au.dk(nameParts[0], getPrefix())) {
            throw new f_2(au.o("The property name must have the following structure: {0}{1}localName", new Object[] {getPrefix(), ":"}));
        }
    }

    /**
     * Per-item conversion from a string to a typed XMP value, used by setArrayWithFactory.
     */
    private abstract static class ValueFactory extends AsyncOperation {
        public abstract XmpValueBase createValue(String inputValue);
    }

    // Converts every string item of the array with the factory; keeps the array unchanged if that fails.
    private void setArrayWithFactory(String name, XmpArray value, ValueFactory factory) {
        try {
            // A null array, or one whose string view is null or empty, skips conversion and is
            // stored as given; for null this means removal. Any RuntimeException during conversion
            // discards every converted item, not just the failing one.
            if (value != null) {
                String[] values = value.toPlatformArray(String.class);
                if ((values != null) && (values.length > 0)) {
                    XmpValueBase[] arrayItems = new XmpValueBase[values.length];
                    for (int i = 0; i < values.length; i++) {
                        arrayItems[i] = factory.createValue(values[i]);
                    }
                    set(name, (XmpValueBase) new XmpArray(value.getArrayType(), arrayItems));
                    // Returning here keeps the fallback set below from overwriting the converted
                    // array.
                    return;
                }
            }
        } catch (RuntimeException e) {
        }
        set(name, (XmpValueBase) value);
    }
}
