/*
 * Describes the XML boolean value type to the schema machinery: its converter, type code, Java
 * class and array class, primitive kind, size, ordering and lexical parsing. parseValue first
 * passes the text through the inherited facetsChecker for lexical checks and normalization, then
 * parses the normalized text as a boolean. Failures are returned as exception objects rather than
 * thrown.
 */
package com.belvovio.metadata.internal.xmlvalue;

import com.belvovio.metadata.internal.common.platform.runtime.internal.xml.LexicalParser;
import com.belvovio.metadata.internal.common.platform.runtime.internal.xml.NameTable;
import com.belvovio.metadata.internal.common.platform.runtime.internal.xml.NamespaceResolver;
import com.belvovio.metadata.internal.common.platform.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.XmlException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.system.BooleanUtils;
import com.belvovio.metadata.internal.array.TypeRef;

public class BooleanType extends SeriesCollection2 {

    private static final TypeRef BOOLEAN_CLASS = ObjectConverter.getTypeInfo(boolean.class);
    private static final TypeRef BOOLEAN_ARRAY_CLASS = ObjectConverter.getTypeInfo(boolean[].class);

    @Override
    public IntBoundValue createConverter(TypeDefinition value) {
        return BooleanConverter.create(value);
    }

    @Override
    public FacetsChecker getBaseType() {
        return facetsChecker;
    }

    @Override
    public int getTypeCode() {
        return 13;
    }

    @Override
    public TypeRef getClassType() {
        return BOOLEAN_CLASS;
    }

    @Override
    public TypeRef getArrayClassType() {
        return BOOLEAN_ARRAY_CLASS;
    }

    @Override
    public int getPrimitiveKind() {
        return 2;
    }

    @Override
    public int getSize() {
        return 40;
    }

    @Override
    public int compareValues(Object v1, Object v2) {
        // The first value must be a non-null boolean; the second is passed on unconverted for
        // BooleanUtils to compare.
        return BooleanUtils.compareTo(ObjectConverter.requireNonNull(v1, boolean.class).booleanValue(), v2);
    }

    @Override
    public RuntimeException parseValue(String lexicalValue, NameTable context, NamespaceResolver format, Object[] typedValue) {

        // Clears the out slot first, so a caller sees null on every failure path.
        typedValue[0] = null;
        // A one-element array lets checkLexical hand back the normalized form of the text, read on
        // the next step.
        String[] retVal = new String[]{lexicalValue};
        RuntimeException error = this.facetsChecker.checkLexical(retVal, this);
        String normalized = retVal[0];
        if (error != null)
            return error;

        int i = 0;
        boolean[] v = new boolean[]{false};
        // Parses the normalized text, not the raw input; the parsed value comes back through v[0]
        // and an error object through the result.
        XmlException val = LexicalParser.tryParseBoolean(normalized, v);

        boolean typedVal = v[0];

        if (val != null)
            return val;

        typedValue[0] = typedVal;
        return null;

    }

}
