/*
 * Converts values between Java types and the lexical or typed forms of one schema type. Each
 * public instance method here hands its value to the three-argument changeType with a target
 * TypeRef and a NamespaceLookup, which is null except in toString(Object, NamespaceLookup) and
 * changeType(String, TypeRef, NamespaceLookup). A converter is bound when it is built: to the
 * nearest SimpleType on a SchemaType's base chain, to a bare kind code, or to another converter's
 * state. It keeps that navigator, kind and default xmlType unchanged afterwards. The protected
 * static helpers supply the building blocks: SchemaDateTime and SchemaDuration parsing and
 * formatting, byte decoding, qualified-name splitting and prefix lookup, and range-checked
 * narrowing that throws OverflowException.
 */
package com.belvovio.metadata.internal.xmlvalue;

import com.belvovio.metadata.internal.shared.runtime.core.internal.array.ArrayBase;
import com.belvovio.metadata.internal.shared.runtime.core.internal.array.DateTimeOffset;
import com.belvovio.metadata.internal.shared.runtime.core.internal.array.DateTimeTicks;
import com.belvovio.metadata.internal.shared.runtime.core.internal.array.Decimal;
import com.belvovio.metadata.internal.shared.runtime.core.internal.array.ModuleContext;
import com.belvovio.metadata.internal.shared.runtime.core.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.shared.runtime.core.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TimeSpanTicks;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.shared.runtime.core.internal.array.ValueConverter;
import com.belvovio.metadata.internal.shared.runtime.core.internal.collections.ICollection;
import com.belvovio.metadata.internal.shared.runtime.core.internal.collections.IEnumerable;
import com.belvovio.metadata.internal.shared.runtime.core.internal.collections.IList;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.CastException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.Item;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.OverflowException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.shared.runtime.core.internal.xml.Image2;
import com.belvovio.metadata.internal.shared.runtime.core.internal.xml.NameValidator;
import com.belvovio.metadata.internal.shared.runtime.core.internal.xml.NamespaceLookup;
import com.belvovio.metadata.internal.shared.runtime.core.internal.xml.StringFormat;
import com.belvovio.metadata.internal.shared.runtime.core.internal.xml.XmlQualifiedName;
import com.belvovio.metadata.internal.shared.runtime.core.internal.xpath.NamespaceResolver;
import com.belvovio.metadata.internal.shared.runtime.core.internal.xpath.NodeIterator;

/**
 * The three private fields are assigned only in the constructors, and no method shown here
 * reassigns them, so a converter's binding is fixed once it is built.
 */
public abstract class XmlValueConverter extends IntBoundValue {
    /**
     * Schema type the converter is bound to. The int constructor never sets it, so it is null
     * there, and getXmlTypeName then chooses a name from kind alone.
     */
    private SchemaType navigator;
    /**
     * Type code, taken either from the resolved simple type or from the raw xmlKind argument.
     * getXmlTypeName checks it for 2 and 10 only when navigator is null.
     */
    private int kind;
    /**
     * Default Java-side type for this converter. It stays null when the int constructor receives a
     * code other than 1, 2 or 10.
     */
    private TypeRef xmlType;

    /**
     * Shared TypeRef constants used as conversion targets by the typed methods below. Some are
     * read as this.x, which in Java still reads the static field.
     */
    protected static final TypeRef objectNodeClrType = ObjectConverter.getTypeInfo(ICollection.class);
    protected static final TypeRef sequenceClrType = ObjectConverter.getTypeInfo(IEnumerable.class);
    protected static final TypeRef itemClrType = ObjectConverter.getTypeInfo(IList.class);
    protected static final TypeRef objectArrayClrType = ObjectConverter.getTypeInfo(Object[].class);
    protected static final TypeRef stringArrayClrType = ObjectConverter.getTypeInfo(String[].class);
    /**
     * Built from AtomicValue[] even though the name mentions qname, and qnameClrType below is
     * built from AtomicValue. The constant for XmlQualifiedName is xmlQualifiedNameClrType.
     */
    protected static final TypeRef qnameArrayClrType = ObjectConverter.getTypeInfo(AtomicValue[].class);
    protected static final TypeRef decimalClrType = ObjectConverter.getTypeInfo(Decimal.class);
    protected static final TypeRef intClrType = ObjectConverter.getTypeInfo(Integer.class);
    protected static final TypeRef longClrType = ObjectConverter.getTypeInfo(Long.class);
    protected static final TypeRef stringClrType = ObjectConverter.getTypeInfo(String.class);
    protected static final TypeRef qnameClrType = ObjectConverter.getTypeInfo(AtomicValue.class);
    protected static final TypeRef objectClrType = ObjectConverter.getTypeInfo(Object.class);
    protected static final TypeRef byteClrType = ObjectConverter.getTypeInfo(Byte.class);
    protected static final TypeRef shortClrType = ObjectConverter.getTypeInfo(Short.class);
    /**
     * Built from Byte.class, the same class as byteClrType, because Java has only the signed Byte
     * wrapper.
     */
    protected static final TypeRef sbyteClrType = ObjectConverter.getTypeInfo(Byte.class);
    /**
     * boxedIntClrType and boxedLongClrType come from the same classes as intClrType and
     * longClrType. primitiveLongClrType instead comes from Long.TYPE, the primitive long class,
     * which is a different Class object from Long.class.
     */
    protected static final TypeRef boxedIntClrType = ObjectConverter.getTypeInfo(Integer.class);
    protected static final TypeRef boxedLongClrType = ObjectConverter.getTypeInfo(Long.class);
    protected static final TypeRef primitiveLongClrType = ObjectConverter.getTypeInfo(Long.TYPE);
    protected static final TypeRef nodeIteratorClrType = ObjectConverter.getTypeInfo(NodeIterator.class);
    protected static final TypeRef doubleClrType = ObjectConverter.getTypeInfo(Double.class);
    protected static final TypeRef floatClrType = ObjectConverter.getTypeInfo(Float.class);
    protected static final TypeRef dateTimeTicksClrType = ObjectConverter.getTypeInfo(DateTimeTicks.class);
    protected static final TypeRef dateTimeOffsetClrType = ObjectConverter.getTypeInfo(DateTimeOffset.class);
    protected static final TypeRef booleanClrType = ObjectConverter.getTypeInfo(Boolean.class);
    protected static final TypeRef byteArrayClrType = ObjectConverter.getTypeInfo(Byte[].class);
    protected static final TypeRef xmlQualifiedNameClrType = ObjectConverter.getTypeInfo(XmlQualifiedName.class);
    protected static final TypeRef moduleContextClrType = ObjectConverter.getTypeInfo(ModuleContext.class);
    protected static final TypeRef timeSpanTicksClrType = ObjectConverter.getTypeInfo(TimeSpanTicks.class);
    protected static final TypeRef namespaceResolverClrType = ObjectConverter.getTypeInfo(NamespaceResolver.class);

    protected XmlValueConverter(SchemaType navigator) {
        // The datatype is read from the argument before the walk, so a null navigator fails here.
        // The fallback below also uses the starting type's code, not an ancestor's.
        DataPoint3 dataPoint = navigator.getDatatype();
        SchemaType current = navigator;
        // Walk up to the nearest simple type
        while (current != null && !ObjectConverter.isInstanceOf(current, SimpleType.class)) {
            current = current.getBaseType();
        }

        // The loop ran past the top of the base chain without meeting a SimpleType, so a type is
        // recreated from the original datatype's type code.
        if (current == null) {
            current = SchemaType.fromTypeCode(dataPoint.getTypeCode());
        }

        // kind and xmlType both come from the resolved simple type, so a type derived from a
        // simple type converts like that simple ancestor.
        this.navigator = current;
        this.kind = current.getTypeCode();
        this.xmlType = current.getDatatype().getValueType();
    }

    /**
     * Binds a kind code without a schema type. Codes 1, 2 and 10 choose a default xmlType. Any
     * other code leaves xmlType null, and getXmlType then returns null.
     */
    protected XmlValueConverter(int xmlKind) {
        switch (xmlKind) {
            case 1:
                this.xmlType = this.nodeIteratorClrType;
                break;
            case 2:
                this.xmlType = this.namespaceResolverClrType;
                break;
            case 10:
                this.xmlType = this.qnameClrType;
                break;
        }
        // The code is stored even when the switch did not recognise it.
        this.kind = xmlKind;
    }

    /**
     * Example: if the source's xmlType describes String, the new converter's xmlType is the
     * runtime type of a zero-length String array. That array is created only so its type can be
     * read.
     */
    protected XmlValueConverter(XmlValueConverter source) {
        this.navigator = source.navigator;
        this.kind = source.kind;
        // Default type becomes an array of the source's default type
        this.xmlType = ObjectUtils.getTypeOf(ArrayBase.newInstance(source.getXmlType(), 0));
    }

    /**
     * Keeps the source's navigator and kind but takes the default type straight from the caller
     * instead of deriving it.
     */
    protected XmlValueConverter(XmlValueConverter source, TypeRef type) {
        this.navigator = source.navigator;
        this.kind = source.kind;
        this.xmlType = type;
    }

    /**
     * Each typed convenience method works the same way. It calls the three-argument changeType
     * with the matching target TypeRef and a null NamespaceLookup, passes the result through
     * ObjectConverter.requireNonNull with the primitive class, then unboxes it. Any conversion
     * that needs prefix lookup therefore gets no resolver through these methods.
     */
    @Override
    public boolean toBoolean(DateTimeTicks value) {
        return ObjectConverter.requireNonNull(changeType(value, this.booleanClrType, (NamespaceLookup) null), boolean.class).booleanValue();
    }

    @Override
    public boolean toBoolean(Double value) {
        return ObjectConverter.requireNonNull(changeType(value, this.booleanClrType, (NamespaceLookup) null), boolean.class).booleanValue();
    }

    @Override
    public boolean toBoolean(Integer value) {
        return ObjectConverter.requireNonNull(changeType(value, this.booleanClrType, (NamespaceLookup) null), boolean.class).booleanValue();
    }

    @Override
    public boolean toBoolean(Long value) {
        return ObjectConverter.requireNonNull(changeType(value, this.booleanClrType, (NamespaceLookup) null), boolean.class).booleanValue();
    }

    @Override
    public boolean toBoolean(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.booleanClrType, (NamespaceLookup) null), boolean.class).booleanValue();
    }

    @Override
    public DateTimeTicks toDateTimeTicks(Boolean value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeTicksClrType, (NamespaceLookup) null), DateTimeTicks.class);
    }

    public DateTimeTicks toDateTimeTicks(DateTimeOffset value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeTicksClrType, (NamespaceLookup) null), DateTimeTicks.class);
    }

    @Override
    public DateTimeTicks toDateTimeTicks(Double value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeTicksClrType, (NamespaceLookup) null), DateTimeTicks.class);
    }

    @Override
    public DateTimeTicks toDateTimeTicks(Integer value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeTicksClrType, (NamespaceLookup) null), DateTimeTicks.class);
    }

    @Override
    public DateTimeTicks toDateTimeTicks(Long value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeTicksClrType, (NamespaceLookup) null), DateTimeTicks.class);
    }

    /**
     * Casting the String to Object makes the call bind to the three-argument Object overload
     * instead of changeType(String, TypeRef, NamespaceLookup). That String overload would forward
     * to the Object overload anyway.
     */
    public DateTimeTicks parseDateTimeTicks(String value) {
        return ObjectConverter.requireNonNull(changeType((Object) value, this.dateTimeTicksClrType, (NamespaceLookup) null), DateTimeTicks.class);
    }

    @Override
    public DateTimeTicks toDateTimeTicks(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeTicksClrType, (NamespaceLookup) null), DateTimeTicks.class);
    }

    public DateTimeOffset toDateTimeOffset(DateTimeTicks value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeOffsetClrType, (NamespaceLookup) null), DateTimeOffset.class);
    }

    public DateTimeOffset parseDateTimeOffset(String value) {
        return ObjectConverter.requireNonNull(changeType((Object) value, this.dateTimeOffsetClrType, (NamespaceLookup) null), DateTimeOffset.class);
    }

    public DateTimeOffset toDateTimeOffset(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.dateTimeOffsetClrType, (NamespaceLookup) null), DateTimeOffset.class);
    }

    public Decimal parseDecimal(String value) {
        return ObjectConverter.requireNonNull(changeType((Object) value, this.decimalClrType, (NamespaceLookup) null), Decimal.class);
    }

    @Override
    public Decimal toDecimal(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.decimalClrType, (NamespaceLookup) null), Decimal.class);
    }

    @Override
    public double toDouble(Boolean value) {
        return ObjectConverter.requireNonNull(changeType(value, this.doubleClrType, (NamespaceLookup) null), double.class).doubleValue();
    }

    @Override
    public double toDouble(DateTimeTicks value) {
        return ObjectConverter.requireNonNull(changeType(value, this.doubleClrType, (NamespaceLookup) null), double.class).doubleValue();
    }

    @Override
    public double toDouble(Integer value) {
        return ObjectConverter.requireNonNull(changeType(value, this.doubleClrType, (NamespaceLookup) null), double.class).doubleValue();
    }

    @Override
    public double toDouble(Long value) {
        return ObjectConverter.requireNonNull(changeType(value, this.doubleClrType, (NamespaceLookup) null), double.class).doubleValue();
    }

    public double parseDouble(String value) {
        return ObjectConverter.requireNonNull(changeType((Object) value, this.doubleClrType, (NamespaceLookup) null), double.class).doubleValue();
    }

    @Override
    public double toDouble(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.doubleClrType, (NamespaceLookup) null), double.class).doubleValue();
    }

    @Override
    public int toInt(Boolean value) {
        return ObjectConverter.requireNonNull(changeType(value, this.intClrType, (NamespaceLookup) null), int.class).intValue();
    }

    @Override
    public int toInt(DateTimeTicks value) {
        return ObjectConverter.requireNonNull(changeType(value, this.intClrType, (NamespaceLookup) null), int.class).intValue();
    }

    @Override
    public int toInt(Double value) {
        return ObjectConverter.requireNonNull(changeType(value, this.intClrType, (NamespaceLookup) null), int.class).intValue();
    }

    @Override
    public int toInt(Long value) {
        return ObjectConverter.requireNonNull(changeType(value, this.intClrType, (NamespaceLookup) null), int.class).intValue();
    }

    public int parseInt32(String value) {
        return ObjectConverter.requireNonNull(changeType((Object) value, this.intClrType, (NamespaceLookup) null), int.class).intValue();
    }

    @Override
    public int toInt(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.intClrType, (NamespaceLookup) null), int.class).intValue();
    }

    @Override
    public long toLong(Boolean value) {
        return ObjectConverter.requireNonNull(changeType(value, this.longClrType, (NamespaceLookup) null), long.class).longValue();
    }

    @Override
    public long toLong(DateTimeTicks value) {
        return ObjectConverter.requireNonNull(changeType(value, this.longClrType, (NamespaceLookup) null), long.class).longValue();
    }

    @Override
    public long toLong(Double value) {
        return ObjectConverter.requireNonNull(changeType(value, this.longClrType, (NamespaceLookup) null), long.class).longValue();
    }

    @Override
    public long toLong(Integer value) {
        return ObjectConverter.requireNonNull(changeType(value, this.longClrType, (NamespaceLookup) null), long.class).longValue();
    }

    public long parseInt64(String value) {
        return ObjectConverter.requireNonNull(changeType((Object) value, this.longClrType, (NamespaceLookup) null), long.class).longValue();
    }

    @Override
    public long toLong(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.longClrType, (NamespaceLookup) null), long.class).longValue();
    }

    public float toSingle(Double value) {
        return ObjectConverter.requireNonNull(changeType(value, this.floatClrType, (NamespaceLookup) null), float.class).floatValue();
    }

    public float parseSingle(String value) {
        return ObjectConverter.requireNonNull(changeType((Object) value, this.floatClrType, (NamespaceLookup) null), float.class).floatValue();
    }

    public float toSingle(Object value) {
        return ObjectConverter.requireNonNull(changeType(value, this.floatClrType, (NamespaceLookup) null), float.class).floatValue();
    }

    /**
     * String results are cast directly and not passed through requireNonNull. A null from
     * changeType therefore comes back as null instead of failing here, because casting null to
     * String is legal in Java.
     */
    @Override
    public String toString(Boolean value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    @Override
    public String toString(DateTimeTicks value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    public String formatDateTimeOffset(DateTimeOffset value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    public String formatDecimal(Decimal value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    @Override
    public String toString(Double value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    @Override
    public String toString(Integer value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    @Override
    public String toString(Long value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    public String formatSingle(Float value) {
        return (String) changeType(value, this.stringClrType, (NamespaceLookup) null);
    }

    /**
     * The caller's resolver reaches changeType unchanged. Only this method and changeType(String,
     * TypeRef, NamespaceLookup) pass a non-null resolver among the public methods here.
     */
    @Override
    public String toString(Object value, NamespaceLookup resolver) {
        return (String) changeType(value, this.stringClrType, resolver);
    }

    /**
     * Same as the resolver overload, but with a null resolver.
     */
    @Override
    public String toString(Object value) {
        return toString(value, (NamespaceLookup) null);
    }

    /**
     * The two-argument changeType overloads fix the resolver to null. Callers that need prefix
     * lookup must use the three-argument form.
     */
    @Override
    public Object changeType(Boolean value, TypeRef type) {
        return changeType(value, type, (NamespaceLookup) null);
    }

    @Override
    public Object changeType(DateTimeTicks value, TypeRef type) {
        return changeType(value, type, (NamespaceLookup) null);
    }

    /**
     * Same pattern as the changeType overloads for the other boxed types, for Decimal values.
     */
    public Object convertDecimal(Decimal value, TypeRef type) {
        return changeType(value, type, (NamespaceLookup) null);
    }

    @Override
    public Object changeType(Double value, TypeRef type) {
        return changeType(value, type, (NamespaceLookup) null);
    }

    @Override
    public Object changeType(Integer value, TypeRef type) {
        return changeType(value, type, (NamespaceLookup) null);
    }

    @Override
    public Object changeType(Long value, TypeRef type) {
        return changeType(value, type, (NamespaceLookup) null);
    }

    /**
     * The cast to Object is needed. Without it, overload resolution would choose this same String
     * method, and the call would recurse until the stack overflows.
     */
    @Override
    public Object changeType(String value, TypeRef type, NamespaceLookup resolver) {
        return changeType((Object) value, type, resolver);
    }

    @Override
    public Object changeType(Object value, TypeRef type) {
        return changeType(value, type, (NamespaceLookup) null);
    }

    /**
     * The final accessors expose construction state to subclasses. getNavigator returns null for
     * converters built from a kind code.
     */
    protected final SchemaType getNavigator() {
        return this.navigator;
    }

    protected final int getKind() {
        return this.kind;
    }

    protected final String getXmlTypeName() {
        // Precondition: some type on the base chain has a non-empty qualified name. Otherwise the
        // walk reaches the end of the chain and the next getQualifiedName call fails.
        SchemaType xmlType = this.navigator;
        if (xmlType != null) {
            // Anonymous types have no name; use the nearest named base type
            while (xmlType.getQualifiedName().isEmpty()) {
                xmlType = xmlType.getBaseType();
            }
            // Example: an anonymous restriction whose base is named int in the XML Schema
            // namespace reports "xs:int".
            return qualifiedNameToString(xmlType.getQualifiedName());
        }
        // With no schema type, only the kind code decides the name. 2 gives "node", 10 gives
        // "xdt:anyAtomicType", and any other code gives "item".
        if (this.kind == 2) {
            return "node";
        }
        if (this.kind == 10) {
            return "xdt:anyAtomicType";
        }
        return "item";
    }

    protected final TypeRef getXmlType() {
        return this.xmlType;
    }

    /**
     * Walks the base chain comparing by reference. A type therefore counts as derived from itself,
     * and two distinct TypeRef objects for the same class do not match. A null type returns false
     * straight away, as does reaching the top of the chain without a match.
     */
    protected static boolean isDerivedFrom(TypeRef type, TypeRef baseType) {
        while (type != null) {
            if (type == baseType) {
                return true;
            }
            type = type.getBaseType();
        }
        return false;
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw
     * createConversionException(...). If source and target are the same reference, the message
     * says the Java type itself is unsupported. Otherwise it names both ends of the conversion,
     * with the XML side named by getXmlTypeName.
     */
    protected final RuntimeException createConversionException(TypeRef sourceType, TypeRef targetType) {
        if (sourceType == targetType) {
            return new CastException(StringFormat.format("Xml type '{0}' does not support Clr type '{1}'.", getXmlTypeName(), sourceType.getName()));
        }
        return new CastException(StringFormat.format("Xml type '{0}' does not support a conversion from Clr type '{1}' to Clr type '{2}'.", getXmlTypeName(), sourceType.getName(), targetType.getName()));
    }

    /**
     * Needs no resolver: the XML Schema and XPath datatypes namespaces get fixed prefixes.
     * Examples: name "int" in the schema namespace gives "xs:int"; name "b" with an empty
     * namespace gives "b"; name "b" in namespace "ns" gives "{ns}b".
     */
    protected static String qualifiedNameToString(XmlQualifiedName qname) {
        if (qname.getNamespace().length() == 0) {
            return qname.getName();
        }
        if ("http://www.w3.org/2001/XMLSchema".equals(qname.getNamespace())) {
            return StringUtils.concat(new String[]{"xs:", qname.getName()});
        }
        if ("http://www.w3.org/2003/11/XPath-datatypes".equals(qname.getNamespace())) {
            return StringUtils.concat(new String[]{"xdt:", qname.getName()});
        }
        return StringUtils.concat(new String[]{"{", qname.getNamespace(), "}", qname.getName()});
    }

    /**
     * Never returns normally. It always throws the exception built from the value's runtime type
     * and the requested type. The Object return type lets a call stand in a return statement.
     */
    protected Object throwConversionFailure(Object value, TypeRef destinationType, NamespaceLookup namespaceResolver) {
        throw createConversionException(ObjectUtils.getTypeOf(value), destinationType);
    }

    /**
     * Whitespace is trimmed through Image2.trimWhitespace before the text reaches
     * ValueConverter.decode.
     */
    protected static byte[] toBinaryBytes(String str) {
        return ValueConverter.decode(Image2.trimWhitespace(str));
    }

    /**
     * The SchemaDateTime parse helpers differ only in the integer code passed to the constructor.
     * The parseSequenceType ones convert to DateTimeTicks through toDateTime, and the
     * parseAtomicType ones convert to DateTimeOffset through toDateTimeOffset. The code, not the
     * method name, decides how the text is read.
     */
    protected static DateTimeTicks parseSequenceTypeMask255(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 4));
    }

    protected static DateTimeTicks parseSequenceTypeMask1(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 1));
    }

    /**
     * The duration parsers pass the same code, 0, 1 or 2, to both the SchemaDuration constructor
     * and toTimeSpan. The format helpers below pair with them by that code.
     */
    protected static TimeSpanTicks parseTimeSpanMask2(String the_lexicalValue) {
        return new SchemaDuration(the_lexicalValue, 2).toTimeSpan(2);
    }

    protected static TimeSpanTicks parseTimeSpanMask0(String the_lexicalValue) {
        return new SchemaDuration(the_lexicalValue, 0).toTimeSpan(0);
    }

    protected static DateTimeTicks parseSequenceTypeMask64(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 64));
    }

    protected static DateTimeTicks parseSequenceTypeMask128(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 128));
    }

    protected static DateTimeTicks parseSequenceTypeMask32(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 32));
    }

    protected static DateTimeTicks parseSequenceTypeMask16(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 16));
    }

    protected static DateTimeTicks parseSequenceTypeMask8(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 8));
    }

    protected static DateTimeOffset parseAtomicTypeMask4(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 4));
    }

    protected static DateTimeOffset parseAtomicTypeMask1(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 1));
    }

    protected static DateTimeOffset parseAtomicTypeMask64(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 64));
    }

    protected static DateTimeOffset parseAtomicTypeMask128(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 128));
    }

    protected static DateTimeOffset parseAtomicTypeMask32(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 32));
    }

    protected static DateTimeOffset parseAtomicTypeMask16(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 16));
    }

    protected static DateTimeOffset parseAtomicTypeMask8(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 8));
    }

    /**
     * Only FormatException is turned into Item, and its message is kept. Any other exception from
     * decoding propagates unchanged.
     */
    protected static byte[] parseBase64Bytes(String s) {
        try {
            return Image2.decodeBytes(Image2.trimWhitespace(s), false);
        } catch (FormatException ex) {
            throw new Item(ex.getMessage());
        }
    }

    /**
     * Splits a lexical QName into prefix and local name, then resolves the prefix to a namespace.
     * Both a missing resolver and an unknown prefix fail with a CastException.
     */
    protected static XmlQualifiedName parseQualifiedName(String the_lexicalValue, NamespaceLookup the_namespaceResolver) {
        String prefix;
        String localName;
        // The value is reassigned after trimming, so error messages below show the trimmed text.
        the_lexicalValue = StringUtils.trim(the_lexicalValue);
        try {
            // The one-element arrays act as out parameters: splitQualifiedName stores the prefix
            // and local name in slot 0 of each.
            String[] prefixRef = {null};
            String[] localNameRef = {null};
            NameValidator.splitQualifiedName(the_lexicalValue, prefixRef, localNameRef);
            prefix = prefixRef[0];
            localName = localNameRef[0];
        } catch (FormatException ex) {
            throw new Item(ex.getMessage());
        }

        // A resolver is required even when the name has no prefix. A null resolver produces the
        // same CastException message as an unknown prefix.
        if (the_namespaceResolver == null) {
            throw new CastException(StringFormat.format("The String '{0}' cannot be represented as an XmlQualifiedName.  A namespace for prefix '{1}' cannot be found.", the_lexicalValue, prefix));
        }
        String namespace = the_namespaceResolver.lookupNamespace(prefix);
        if (namespace == null) {
            throw new CastException(StringFormat.format("The String '{0}' cannot be represented as an XmlQualifiedName.  A namespace for prefix '{1}' cannot be found.", the_lexicalValue, prefix));
        }
        // The XmlQualifiedName constructor takes the local name first and the namespace second.
        return new XmlQualifiedName(localName, namespace);
    }

    protected static DateTimeTicks parseSequenceTypeMask2(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 2));
    }

    protected static DateTimeOffset parseAtomicTypeMask2(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 2));
    }

    protected static TimeSpanTicks parseTimeSpanMask1(String the_lexicalValue) {
        return new SchemaDuration(the_lexicalValue, 1).toTimeSpan(1);
    }

    protected static String xmlValueToString(ModuleContext value) {
        return value.getText();
    }

    protected static String encodeBase64String(byte[] binaryData) {
        return ValueConverter.encode(binaryData);
    }

    /**
     * The DateTimeTicks format helpers build a SchemaDateTime from value.copy() and a code, then
     * return its toString. The code decides the output, not the name. For example,
     * formatSequenceTypeMask8 passes 4 and formatSequenceTypeMask4x8 passes 8.
     */
    protected static String formatSequenceTypeMask8(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 4).toString();
    }

    protected static String formatSequenceTypeMask1(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 1).toString();
    }

    /**
     * The duration formatters pass one code to both the SchemaDuration constructor and format,
     * matching the parseTimeSpanMask helper with the same code.
     */
    protected static String formatTimeSpanMask2(TimeSpanTicks value) {
        return new SchemaDuration(value.copy(), 2).format(2);
    }

    protected static String formatTimeSpanMask0(TimeSpanTicks value) {
        return new SchemaDuration(value.copy(), 0).format(0);
    }

    protected static String formatSequenceTypeMask64(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 64).toString();
    }

    protected static String formatSequenceTypeMask128(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 128).toString();
    }

    protected static String formatSequenceTypeMask32(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 32).toString();
    }

    protected static String formatSequenceTypeMask16(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 16).toString();
    }

    protected static String formatSequenceTypeMask4x8(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 8).toString();
    }

    /**
     * The DateTimeOffset format helpers use the same codes as the DateTimeTicks ones (4, 1, 64,
     * 128, 32, 16, 8 and 2). Despite the method names, each returns a SchemaDateTime string chosen
     * by that code.
     */
    protected static String getStringFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 4).toString();
    }

    protected static String getNameFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 1).toString();
    }

    protected static String getEntityFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 64).toString();
    }

    protected static String getMediaFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 128).toString();
    }

    protected static String getAttributeFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 32).toString();
    }

    protected static String getAnyUriFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 16).toString();
    }

    protected static String getIdFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 8).toString();
    }

    /**
     * Without a resolver the result is the braced namespace followed by the local name, for
     * example "{ns}x". With a resolver the namespace must map to a prefix, or a CastException is
     * thrown.
     */
    protected static String formatQualifiedName(XmlQualifiedName qname, NamespaceLookup the_namespaceResolver) {
        if (the_namespaceResolver == null) {
            return StringUtils.concat(new String[]{"{", qname.getNamespace(), "}", qname.getName()});
        }
        String prefix = the_namespaceResolver.lookupPrefix(qname.getNamespace());
        if (prefix == null) {
            throw new CastException(StringFormat.format("The QName '{0}' cannot be represented as a String.  A prefix for namespace '{1}' cannot be found.", qname.toString(), qname.getNamespace()));
        }
        // An empty prefix yields the bare local name. A prefix "p" with local name "x" yields
        // "p:x".
        return (prefix.length() != 0) ? StringUtils.concat(new String[]{prefix, ":", qname.getName()}) : qname.getName();
    }

    protected static String formatSequenceTypeMask2(DateTimeTicks value) {
        return new SchemaDateTime(value.copy(), 2).toString();
    }

    protected static String getTokenFromAtomic(DateTimeOffset value) {
        return new SchemaDateTime(value.copy(), 2).toString();
    }

    protected static String formatTimeSpanMask1(TimeSpanTicks value) {
        return new SchemaDuration(value.copy(), 1).format(1);
    }

    /**
     * Returns the offset value's local date-time through getLocalDateTime.
     */
    public static DateTimeTicks getSequenceValue(DateTimeOffset value) {
        return value.getLocalDateTime();
    }

    /**
     * Checks the Decimal against Integer.MIN_VALUE and Integer.MAX_VALUE before converting. For
     * example, 2147483648 fails the upper check and throws an OverflowException naming Int32,
     * while 2147483647 passes and is converted by ObjectConverter.toInt.
     */
    public static int toInt32(Decimal value) {
        if (Decimal.lessThan(value, ObjectConverter.wrapValue(Integer.valueOf(Integer.MIN_VALUE), 9)) || Decimal.greaterThan(value, ObjectConverter.wrapValue(Integer.valueOf(Integer.MAX_VALUE), 9))) {
            throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.formatDecimal(value.copy()), "Int32"));
        }
        return ObjectConverter.toInt(value, 15);
    }

    /**
     * Same pattern for long. A value just outside either end of the long range throws an
     * OverflowException naming Int64; anything in range goes to ObjectConverter.toLong.
     */
    protected static long toInt64(Decimal value) {
        if (Decimal.lessThan(value, ObjectConverter.wrapValue(Long.valueOf(Long.MIN_VALUE), 11)) || Decimal.greaterThan(value, ObjectConverter.wrapValue(Long.valueOf(Long.MAX_VALUE), 11))) {
            throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.formatDecimal(value.copy()), "Int64"));
        }
        return ObjectConverter.toLong(value, 15);
    }

    /**
     * Lower bound 0; above the upper bound the OverflowException names UInt64. In-range values go
     * to ObjectConverter.toLongSaturated.
     */
    protected static long toUInt64(Decimal value) {
        // -1 read as unsigned is the largest 64-bit value
        if (Decimal.lessThan(value, ObjectConverter.wrapValue(Long.valueOf(0L), 12)) || Decimal.greaterThan(value, ObjectConverter.wrapValue(Long.valueOf(-1L), 12))) {
            throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.formatDecimal(value.copy()), "UInt64"));
        }
        return ObjectConverter.toLongSaturated(value, 15);
    }

    /**
     * Accepts 0 to 255 but returns a signed Java byte, so 200 comes back as -56 through two's
     * complement. A null Integer fails with NullPointerException when it is unboxed for the
     * comparison.
     */
    protected static byte toByte(Integer value) {
        if (value >= 0 && value <= 255) {
            return (byte) value.intValue();
        }
        throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.format(value.intValue()), "Byte"));
    }

    /**
     * Accepts -32768 to 32767, exactly the range of short, so the cast never changes the value.
     * For example, 40000 throws an OverflowException naming Int16.
     */
    protected static short toInt16(Integer value) {
        if (value >= -32768 && value <= 32767) {
            return (short) value.intValue();
        }
        throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.format(value.intValue()), "Int16"));
    }

    /**
     * Accepts -128 to 127, the full signed byte range, so the cast keeps the value. For example,
     * 128 throws an OverflowException naming SByte.
     */
    protected static byte toSByte(Integer value) {
        if (value >= -128 && value <= 127) {
            return (byte) value.intValue();
        }
        throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.format(value.intValue()), "SByte"));
    }

    /**
     * Returns an int because Java's short is signed. After the range check, masking with 0xFFFF
     * leaves the value unchanged, so 65535 stays 65535.
     */
    protected static int toUInt16(Integer value) {
        if (value >= 0 && value <= 65535) {
            return value & 0xFFFF;
        }
        throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.format(value.intValue()), "UInt16"));
    }

    /**
     * Accepts exactly the int range. For example, 2147483648L throws an OverflowException naming
     * Int32, and -2147483648L is returned unchanged.
     */
    protected static int toInt32(Long value) {
        if (value >= -2147483648L && value <= 2147483647L) {
            return (int) value.longValue();
        }
        throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.format(value.longValue()), "Int32"));
    }

    /**
     * Returns a long because 4294967295 does not fit in a signed int. The mask leaves any in-range
     * value unchanged, and -1 throws an OverflowException naming UInt32.
     */
    protected static long toUInt32(Long value) {
        if (value >= 0 && value <= 4294967295L) {
            return value & 0xFFFFFFFFL;
        }
        throw new OverflowException(StringFormat.format("Value '{0}' was either too large or too small for {1}.", Image2.format(value.longValue()), "UInt32"));
    }

    /**
     * Same as the other SchemaDateTime parsers, with code 255. No format helper here uses 255.
     */
    protected static DateTimeTicks parseSequenceType255(String the_lexicalValue) {
        return SchemaDateTime.toDateTime(new SchemaDateTime(the_lexicalValue, 255));
    }

    protected static DateTimeOffset parseAtomicType255(String the_lexicalValue) {
        return SchemaDateTime.toDateTimeOffset(new SchemaDateTime(the_lexicalValue, 255));
    }
}
