/*
 * Holds the fields of a proxy entity as typed parameters and writes them in a fixed order through
 * DwgObjectWriter. Five of them (class id, object id, bit count, flags, object count) are built
 * with this entity as owner and are exposed as plain int or short values, written with
 * writeMappedInt or writeMappedShort through codeMap. The rest are whole parameter objects or
 * lists that callers may replace. writeBody first overwrites the class id and object count, then
 * writes the header, the ids and flags, the size and binary blocks, four lists of reference
 * strings, the object count and the children. readGraphics hands graphicBytes to a new
 * ProxyGraphicsReader, which parses it into DataRecord objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.LongParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

public class ProxyEntity extends CadEntity {
    /**
     * Its value is replaced with 498 by prepareForWrite on every writeBody, so a value given to
     * setClassId lasts only until the next write.
     */
    private final IntegerParameter classId;
    private final IntegerParameter objectId;
    /**
     * Written only for document versions below 8 and only when graphicBytes is non-empty; its
     * value is then overwritten with the length of graphicBytes.
     */
    private IntegerParameter dataSize;
    /**
     * The counterpart of dataSize for version 8 and above, filled with the graphicBytes length as
     * a long just before it is written.
     */
    private LongParameter dataSizeLong;
    /**
     * bitSize and bitSizeLong are both written on every writeBody with whatever values they hold;
     * nothing here derives them.
     */
    private IntegerParameter bitSize;
    private LongParameter bitSizeLong;
    /**
     * Uses code 310 like graphicBytes, is written after the bit sizes only when non-empty, and is
     * never parsed by readGraphics.
     */
    private ByteArrayParameter graphicData;
    /**
     * The blob that readGraphics parses and whose length decides the data-size value in writeBody.
     */
    private ByteArrayParameter graphicBytes;
    private LongParameter extraSize;
    /**
     * Uses code 311 and goes through writeBinaryGroup, not writeBytes as the 310 blobs do.
     */
    private ByteArrayParameter graphicTail;
    /**
     * The four reference lists are written in the order hard owners (360), soft pointers (330),
     * hard pointers (340), soft owners (350), which differs from the order of these fields.
     */
    private ObjectList<StringParameter> softPointers;
    private ObjectList<StringParameter> hardPointers;
    private ObjectList<StringParameter> softOwners;
    private ObjectList<StringParameter> hardOwners;
    /**
     * Reset to 0 by prepareForWrite before each write and written near the end of the body, just
     * before the children.
     */
    private final IntegerParameter objectCount;
    private final IntegerParameter bitCount;
    private final ShortParameter flags;
    /**
     * When null or empty, writeBody falls back to "AcDbProxyEntity" as the value of tag "100".
     */
    private String applicationName;

    /**
     * Every byte parameter starts with an empty array, because writeBody reads getValue().length
     * on each of them; a replacement set through a setter must also carry an array. setOwnerIndex
     * runs after all parameters are built.
     */
    public ProxyEntity() {
        this.classId = (IntegerParameter) ParameterFactory.createWithOwner(90, this, "AcDbProxyEntity");
        this.objectId = (IntegerParameter) ParameterFactory.createWithOwner(91, this, "AcDbProxyEntity");
        this.dataSize = (IntegerParameter) ParameterFactory.create(92);
        this.dataSizeLong = (LongParameter) ParameterFactory.create(160);
        this.graphicBytes = new ByteArrayParameter(310, 1);
        this.graphicBytes.setValue(new byte[0]);
        this.extraSize = (LongParameter) ParameterFactory.create(162);
        this.graphicTail = new ByteArrayParameter(311, 1);
        this.graphicTail.setValue(new byte[0]);
        this.bitSize = (IntegerParameter) ParameterFactory.create(93);
        this.bitSizeLong = (LongParameter) ParameterFactory.create(161);
        this.graphicData = new ByteArrayParameter(310, 1);
        this.graphicData.setValue(new byte[0]);
        this.softPointers = new ObjectList<>();
        this.hardPointers = new ObjectList<>();
        this.softOwners = new ObjectList<>();
        this.hardOwners = new ObjectList<>();
        this.objectCount = (IntegerParameter) ParameterFactory.createWithOwner(94, this, "AcDbProxyEntity");
        this.bitCount = (IntegerParameter) ParameterFactory.createWithOwner(95, this, "AcDbProxyEntity");
        this.flags = (ShortParameter) ParameterFactory.createWithOwner(70, this, "AcDbProxyEntity");
        this.setOwnerIndex(3);
    }

    /**
     * Gets the class id of the object.
     */
    public final int getClassId() {
        return this.classId.getValue();
    }

    /**
     * Sets the class id of the object.
     */
    public final void setClassId(int value) {
        this.classId.setValue(value);
    }

    /**
     * Gets the object id.
     */
    public final int getObjectId() {
        return this.objectId.getValue();
    }

    /**
     * Sets the object id.
     */
    public final void setObjectId(int value) {
        this.objectId.setValue(value);
    }
    
    public final IntegerParameter getDataSize() {
        return this.dataSize;
    }

    public final void setDataSize(IntegerParameter value) {
        this.dataSize = value;
    }
    
    public final LongParameter getDataSizeLong() {
        return this.dataSizeLong;
    }

    public final void setDataSizeLong(LongParameter value) {
        this.dataSizeLong = value;
    }
    
    public final IntegerParameter getBitSize() {
        return this.bitSize;
    }

    public final void setBitSize(IntegerParameter value) {
        this.bitSize = value;
    }
    
    public final LongParameter getBitSizeLong() {
        return this.bitSizeLong;
    }

    public final void setBitSizeLong(LongParameter value) {
        this.bitSizeLong = value;
    }

    /**
     * Gets a blob of graphic data.
     */
    public final ByteArrayParameter getGraphicData() {
        return this.graphicData;
    }

    /**
     * Sets a blob of graphic data.
     */
    public final void setGraphicData(ByteArrayParameter value) {
        this.graphicData = value;
    }

    /**
     * Gets a blob of graphic data.
     */
    public final ByteArrayParameter getGraphicBytes() {
        return this.graphicBytes;
    }

    /**
     * Sets a blob of graphic data.
     */
    public final void setGraphicBytes(ByteArrayParameter value) {
        this.graphicBytes = value;
    }
    
    public final LongParameter getExtraSize() {
        return this.extraSize;
    }

    public final void setExtraSize(LongParameter value) {
        this.extraSize = value;
    }
    
    
    public final ByteArrayParameter getGraphicTail() {
        return this.graphicTail;
    }

    public final void setGraphicTail(ByteArrayParameter value) {
        this.graphicTail = value;
    }

    /**
     * Gets the collection of soft pointers.
     */
    public final ObjectList<StringParameter> getSoftPointers() {
        return this.softPointers;
    }

    /**
     * Sets the collection of soft pointers.
     */
    public final void setSoftPointers(ObjectList<StringParameter> value) {
        this.softPointers = value;
    }

    /**
     * Gets the collection of hard pointers.
     */
    public final ObjectList<StringParameter> getHardPointers() {
        return this.hardPointers;
    }

    /**
     * Sets the collection of hard pointers.
     */
    public final void setHardPointers(ObjectList<StringParameter> value) {
        this.hardPointers = value;
    }

    /**
     * Gets the collection of soft owners.
     */
    public final ObjectList<StringParameter> getSoftOwners() {
        return this.softOwners;
    }

    /**
     * Sets the collection of soft owners.
     */
    public final void setSoftOwners(ObjectList<StringParameter> value) {
        this.softOwners = value;
    }

    /**
     * Gets the collection of hard owners.
     */
    public final ObjectList<StringParameter> getHardOwners() {
        return this.hardOwners;
    }

    /**
     * Sets the collection of hard owners.
     */
    public final void setHardOwners(ObjectList<StringParameter> value) {
        this.hardOwners = value;
    }

    /**
     * Gets the object count.
     */
    public final int getObjectCount() {
        return this.objectCount.getValue();
    }

    /**
     * Sets the object count.
     */
    public final void setObjectCount(int value) {
        this.objectCount.setValue(value);
    }

    /**
     * Gets the bit count.
     */
    public final int getBitCount() {
        return this.bitCount.getValue();
    }

    /**
     * Sets the bit count.
     */
    public final void setBitCount(int value) {
        this.bitCount.setValue(value);
    }

    /**
     * Gets the flags of the object.
     */
    public final short getFlags() {
        return this.flags.getValue();
    }

    /**
     * Sets the flags of the object.
     */
    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    /**
     * Gets the application name.
     */
    public final String getApplicationName() {
        return this.applicationName;
    }

    /**
     * Sets the application name.
     */
    public final void setApplicationName(String value) {
        this.applicationName = value;
    }

    /**
     * Builds a new reader on each call, so each call parses graphicBytes from its start; a blob
     * shorter than 4 bytes gives an empty list, and a malformed one makes the reader throw.
     */
    public final ObjectList<DataRecord> readGraphics(PositionState state) {
        ProxyGraphicsReader reader = new ProxyGraphicsReader(this.graphicBytes.getValue(), state);
        return reader.read();
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    // Resets the class id and the object count before writing.
    private void prepareForWrite() {
        // Runs before anything is written, so the writeMappedInt calls for codes 90 and 94 below
        // write 498 and 0, not any values set earlier.
        this.setClassId(498);        
        this.setObjectCount(0);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream sink) {
        this.prepareForWrite();
        this.writeEntityFull(writer, sink, null, true);
        // The subclass marker comes right after the common entity part and before any
        // proxy-specific value.
        writer.writeTagValue(sink, "100", StringHelper.isNullOrEmpty(this.applicationName) ? "AcDbProxyEntity" : this.applicationName);
        // The mapped writes take codeMap and the owner name, matching how these parameters were
        // created in the constructor.
        writer.writeMappedInt(this.codeMap, sink, 90, this.getClassId(), "AcDbProxyEntity");
        writer.writeMappedInt(this.codeMap, sink, 91, this.getObjectId(), "AcDbProxyEntity");
        writer.writeMappedInt(this.codeMap, sink, 95, this.getBitCount(), "AcDbProxyEntity");
        writer.writeMappedShort(this.codeMap, sink, 70, this.getFlags(), "AcDbProxyEntity");
        
        // Example: a 120-byte graphicBytes in a version 7 document writes dataSize 120 and then
        // the 120 bytes; in version 8 or above it writes dataSizeLong 120 instead. An empty array
        // writes neither the size nor the bytes.
        if(this.graphicBytes.getValue().length > 0)
        {
			// versions below 8 store the data size as a 32-bit value
			if(writer.getDocument().getSettings().getVersion() < 8)
			{
				this.dataSize.setValue(this.graphicBytes.getValue().length);
				writer.writeValue(sink, this.dataSize);
			}
			else
			{
				this.dataSizeLong.setValue((long)this.graphicBytes.getValue().length);
				writer.writeValue(sink, this.dataSizeLong);
			}
			writer.writeBytes(this.graphicBytes.getValue(), sink);
        }
        
        // Written on every call, whether or not graphicBytes was written.
        writer.writeValue(sink, this.extraSize);
        
        // The 311 tail is written only when graphicTail itself is non-empty.
        if(this.graphicTail.getValue().length > 0)
			writer.writeBinaryGroup(this.graphicTail.getValue(), sink, 311);
        
        // Both bit-size parameters are written on every call, whatever the document version.
        writer.writeValue(sink, this.bitSize);
        writer.writeValue(sink, this.bitSizeLong);
        
        if(this.graphicData.getValue().length > 0)
			writer.writeBytes(this.graphicData.getValue(), sink);
        
        // Each of the four loops writes one tag per list entry with its code formatted by
        // IntFormatter, and disposes the iterator in finally if it is Disposable.
        Iterator iterator = this.hardOwners.iterator();

        try {
            while (iterator.hasNext()) {
                StringParameter reference = (StringParameter) iterator.next();
                writer.writeTagValue(sink, IntFormatter.format(360), reference.getValue());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The same iterator variable is reused; each list gets a fresh iterator and its own
        // try/finally.
        iterator = this.softPointers.iterator();

        try {
            while (iterator.hasNext()) {
                StringParameter reference = (StringParameter) iterator.next();
                writer.writeTagValue(sink, IntFormatter.format(330), reference.getValue());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = this.hardPointers.iterator();

        try {
            while (iterator.hasNext()) {
                StringParameter reference = (StringParameter) iterator.next();
                writer.writeTagValue(sink, IntFormatter.format(340), reference.getValue());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        iterator = this.softOwners.iterator();

        try {
            while (iterator.hasNext()) {
                StringParameter reference = (StringParameter) iterator.next();
                writer.writeTagValue(sink, IntFormatter.format(350), reference.getValue());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Written after all reference lists; because of prepareForWrite this value is 0.
        writer.writeMappedInt(this.codeMap, sink, 94, this.getObjectCount(), "AcDbProxyEntity");
        // The inherited children are written last, closing the body.
        writer.writeValue(sink, this.getChildren());
    }
}
