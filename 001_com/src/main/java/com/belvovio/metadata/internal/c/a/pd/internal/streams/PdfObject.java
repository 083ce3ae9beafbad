/*
 * Serves as the abstract base of the engine's PDF value objects, giving each one a shared context,
 * an owning indirect object, and modified and serializing flags. Context queries are forwarded to
 * the wrapped EngineContext; the type predicates default to false and most accessors to null, so
 * subclasses such as PdfNull override the ones for their own type. tryDeserialize, toStream and
 * deepCopy connect objects to the serializer and deserializer obtained from ObjectResolver and
 * ObjectDeserializer. The serializing flag, set during tryDeserialize, keeps propagateChange from
 * notifying the indirect object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ObjectDeserializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.PdfEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.XRefTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

public abstract class PdfObject implements EngineContext, EngineObject {
    private PdfIndirectObject indirectObject;
    /**
     * Context the delegating getters forward to; it stays null after the no-argument constructor
     * until setWrapped is called.
     */
    private EngineContext wrapped;
    private boolean modified = false;
    /**
     * Set to true only by tryDeserialize around the deserializer run; while true, propagateChange
     * does nothing.
     */
    private boolean serializing = false;

    protected PdfObject() {
    }

    protected PdfObject(EngineContext trailer) {
        if (trailer == null) {
            throw new ArgumentNullException3("trailerable");
        }
        // Keeps the trailer's own wrapped context rather than the trailer itself, so the new
        // object shares the context of the object it was built from.
        wrapped = trailer.getWrapped();
    }

    @Override
    public EngineContext getWrapped() {
        return wrapped;
    }

    public void setWrapped(EngineContext wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public XRefTable getStructure() {
        if (wrapped == null) {
            return null;
        }
        return wrapped.getStructure();
    }

    @Override
    public String getText() {
        // getText, getEncoding and getObject dereference wrapped without a null check and throw
        // NullPointerException when there is no context; getStructure and getContents handle that
        // case.
        return wrapped.getText();
    }

    @Override
    public PdfEncoding getEncoding() {
        return wrapped.getEncoding();
    }

    @Override
    public PdfDictionary getObject() {
        return wrapped.getObject();
    }

    @Override
    public IntegerCollection getContents() {
        if (wrapped != null) {
            return wrapped.getContents();
        }
        // Without a context, each call returns a new ItemDictionary, so anything added to it is
        // not kept by this object.
        return new ItemDictionary();
    }

    boolean isSerializing() {
        return serializing;
    }

    void setSerializing(boolean value) {
        serializing = value;
    }

    /**
     * Requires the subclass to implement PdfMatcher, as PdfHeader and PdfNull do; on a match it
     * builds a blank object with the same type code and context, copies this object's modified
     * flag to that object and to the deserializer, and returns true; otherwise primitive[0] stays
     * null and it returns false.
     */
    public boolean tryDeserialize(byte[] data, SeekableStream reader, EngineObject[] primitive) {
        primitive[0] = null;
        if (((PdfMatcher) this).matches(data)) {
            primitive[0] = createBlank();
            ((PdfMatcher) primitive[0]).setModified(isModified());
            PdfObject accessor = ValueConverter.castTo(primitive[0], PdfObject.class);
            // Marking the blank as serializing makes propagateChange on it skip notification while
            // the deserializer fills it.
            accessor.setSerializing(true);
            ObjectDeserializer obj = new ObjectDeserializer();
            obj.setModified(isModified());
            obj.deserialize(reader, primitive);
            accessor.setSerializing(false);
            return true;
        }
        return false;
    }

    protected EngineObject createBlank() {
        // Unlike createDefault, which deepCopy uses, this builds the object from the type code and
        // the wrapped context.
        return ObjectResolver.createObject(getPrimitiveType(), wrapped);
    }

    @Override
    public PdfIndirectObject getIndirect() {
        return indirectObject;
    }

    @Override
    public void setIndirect(PdfIndirectObject indirect) {
        indirectObject = indirect;
    }

    @Override
    public Stream toStream() {
        MemoryStream2 stream = new MemoryStream2();
        PdfSerializer serializer = ObjectResolver.createSerializer();
        StreamWriter2 writer = ObjectResolver.createWriter(stream);
        try {
            serializer.serialize(writer, this);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
        // Rewinds to offset 0 so the caller reads the serialized bytes from the start; deepCopy
        // reads them this way.
        stream.seek(0, 0);
        return stream;
    }

    @Override
    public String getDefaultHeader() {
        return NumberParser.getInstance().getDefaultText();
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isName() {
        return false;
    }

    public boolean isDocument() {
        // PdfHeader implements textQuoteMap, so this predicate holds for header objects.
        return ValueConverter.isInstanceOf(this, textQuoteMap.class);
    }

    @Override
    public boolean isBoolean() {
        return false;
    }

    @Override
    public boolean isDictionary() {
        return false;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public boolean isReal() {
        return false;
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    @Override
    public boolean isDate() {
        return false;
    }

    public boolean isReference() {
        return ValueConverter.isInstanceOf(this, elementBuilder.class);
    }

    @Override
    public PdfArray asReal() {
        return null;
    }

    @Override
    public metabolite asBoolean() {
        return null;
    }

    @Override
    public mathQuoteMap asString() {
        return null;
    }

    public textQuoteMap getDocument() {
        return ValueConverter.castTo(this, textQuoteMap.class);
    }

    @Override
    public PdfDictionary asNumber() {
        return null;
    }

    public elementBuilder getReference() {
        return ValueConverter.castTo(this, elementBuilder.class);
    }

    @Override
    public ItemContainer asDictionary() {
        return null;
    }

    @Override
    public textQuoteTrie asNull() {
        return null;
    }

    @Override
    public Disposable asName() {
        return null;
    }

    @Override
    public PdfIndirectObject asIndirect() {
        return null;
    }

    @Override
    public commands asStream() {
        // Unlike the other accessors here, this one casts through ValueConverter instead of
        // returning null.
        return ValueConverter.castTo(this, commands.class);
    }

    @Override
    public mathQuoteTrie asArray() {
        return null;
    }

    @Override
    public EngineObject deepCopy() {
        // Copies by serializing this object with toStream and deserializing the bytes into a fresh
        // default instance; the result is read back from the array slot, and the reader is
        // disposed in every case.
        EngineObject copy = createDefault();
        SeekableStream reader = ObjectResolver.createReader(toStream());
        try {
            EngineObject[] primitives = {copy};
            ObjectDeserializer.getInstance().deserialize(reader, primitives);
            return primitives[0];
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    @Override
    public abstract int getPrimitiveType();

    @Override
    public abstract PdfSerializer getSerializer();

    /**
     * Supplies the instance that deepCopy fills; PdfHeader builds it from its version and PdfNull
     * from ObjectResolver.createNull.
     */
    protected abstract EngineObject createDefault();

    public boolean isModified() {
        return modified;
    }

    /**
     * tryDeserialize copies this flag to each blank object and deserializer it creates.
     */
    public void setModified(boolean value) {
        modified = value;
    }

    @Override
    public String toString() {
        // Tests the predicates in this fixed order and uses the first that holds; when isNull is
        // the first to hold, Object.toString is used, and an object for which none holds gets
        // NotSupportedException3 naming its type.
        if (isNumeric()) {
            return asBoolean().getValue();
        } else if (isName()) {
            return asString().getValue();
        } else if (isReal()) {
            return asStream().getValue();
        } else if (isDocument()) {
            return getDocument().getVersion();
        } else if (isDate()) {
            return DoubleUtils.formatDate(asArray().getValue());
        } else if (isInteger()) {
            return BooleanHelper.toString(asName().getValue());
        } else if (isStream()) {
            return asIndirect().getPrimitive().toString();
        } else if (isArray()) {
            return asReal().getValue().toString();
        } else if (isBoolean()) {
            return asNumber().toString();
        } else if (isDictionary()) {
            return asDictionary().getItems().toString();
        } else if (isNull()) {
            return super.toString();
        } else if (isReference()) {
            PdfDictionary dictionary = getReference().getDictionary();
            // A reference whose dictionary is null falls back to Object.toString.
            return dictionary != null ? dictionary.toString() : super.toString();
        } else {
            throw new NotSupportedException3(StringHelper.concat5(new String[]{
                    "ToString is not implemeted for : ",
                    ObjectUtils.getType(this).toString()}));
        }
    }

    protected void propagateChange(boolean d) {
        // Calls releaseIfIdle on the indirect object, cast to IndirectObjectEntry, before
        // forwarding d unchanged to it; both steps are skipped while no indirect object is set or
        // while serializing. PdfHeader.setVersion passes true.
        if (getIndirect() != null && !isSerializing()) {
            ValueConverter.castTo(getIndirect(), IndirectObjectEntry.class).releaseIfIdle();
        }
        if (getIndirect() != null && !isSerializing()) {
            getIndirect().propagateChange(d);
        }
    }
}
