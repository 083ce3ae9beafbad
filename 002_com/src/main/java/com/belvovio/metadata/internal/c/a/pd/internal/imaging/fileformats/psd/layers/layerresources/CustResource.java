/*
 * Holds a layer's creation time as a small descriptor of named structures and writes it out as a
 * layer resource. The time is kept in a DoubleStructure under the name layerTime, as a count of
 * days since 1970-01-01, and is converted to and from dates through DateParser. A resource built
 * from raw bytes keeps them and saves them as they are until a date is set. Setting a date drops
 * the raw bytes, so getLength and save then work from the descriptor fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DoubleStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.PsdStringWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdutils.BlockSizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DateParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * 'cust' layer resource that holds the layer creation time.
 */
public class CustResource extends LayerResource {
    public static final int TYPE_TOOL_KEY = 1668641652; // cust
    /**
     * Written as the first int of the descriptor body when no raw data is held.
     */
    private static final int DESCRIPTOR_VERSION = 16;

    private String className;
    private ClassID classId;
    private byte[] rawData;

    /**
     * Names of the structures created by default. save writes these first and in this order, and
     * the date accessors read element 0.
     */
    private String[] fieldNames = new String[]{"layerTime"};
    /**
     * Maps a structure's class name to the structure. initialize fills it with the defaults and
     * addStructure adds to it.
     */
    private Dictionary<String, OSTypeStructure> structures;

    public CustResource() {
        this.structures = new Dictionary<String, OSTypeStructure>(1);
        this.initialize();
    }

    public CustResource(byte[] rawData) {
        this.structures = new Dictionary<String, OSTypeStructure>(1);
        this.initialize();
        // Assigned after initialize because initialize calls setDateTimeValue, which clears
        // rawData; set any earlier, the raw bytes would be lost at once.
        this.rawData = rawData;
    }

    // Gets the date and time that this layer was created.
    public final Date getLayerCreatedDateTime() {
        return DateParser.toDate(getCreatedDateTimeValue());
    }

    public final DateParser getCreatedDateTimeValue() {
        // Throws ClassCastException if the layerTime entry has been replaced by a structure that
        // is not a DoubleStructure.
        double value = ((DoubleStructure) structures.get_Item(this.fieldNames[0])).getValue();
        DateParser from1970 = new DateParser(1970, 1, 1, 0, 0, 0, 1L);
        return from1970.addDays(value);
    }

    // Sets the date and time that this layer was created.
    public final void setLayerCreatedDateTime(Date value) {
        setDateTimeValue(DateParser.fromDate(value));
    }

    public final void setDateTimeValue(DateParser value) {
        DateParser from1970 = new DateParser(1970, 1, 1, 0, 0, 0, 1L);
        // Uses the same 1970 base as the getter, so the two round-trip; a time 36 hours after the
        // base is stored as 1.5.
        double timespan = DateParser.subtract(value, from1970).getTotalDays();
        ((DoubleStructure) structures.get_Item(this.fieldNames[0])).setValue(timespan);

        // Clearing the raw bytes makes getLength and save switch to the descriptor, so the newly
        // set time is what gets written.
        if (this.rawData != null)
            this.rawData = null;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getLength() {
        // Each non-null structure adds 2 bytes beyond its own length, and the total is rounded by
        // BlockSizer.align. When raw data is held, its rounded length is returned instead.
        if (this.rawData != null)
            return BlockSizer.align(this.rawData.length);
        // The fixed part counts two 4-byte ints plus the class id's own length.
        int len = (2 * 4) + this.classId.getLength();
        len += 4; // class id length
        if (this.structures != null) {
            Iterator<KeyValuePair<String, OSTypeStructure>> iterator = this.structures.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, OSTypeStructure> s = iterator.next();
                    if (s.getValue() != null)
                        len += 2 + s.getValue().getLength();
                }
            } finally {
                // Runs even if a structure's getLength throws, and releases the iterator only when
                // it is Disposable.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return BlockSizer.align(len);
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer container, int psdVersion) {
        byte[] sig = IntegerBytes.getBytes(943868237);
        byte[] resKey = IntegerBytes.getBytes(TYPE_TOOL_KEY);
        container.write(sig);
        container.write(resKey);
        // writeLength later overwrites this length using sizeStartPos.
        container.write(IntegerBytes.getLongBytes((long) this.getLength()));

        // Passed to BlockSizer.writeLength in both branches as the start of the body.
        long sizeStartPos = container.getPosition();

        if (this.rawData != null) {

            // Raw bytes are written unchanged, and no descriptor fields are added to them.
            container.write(this.rawData);
            BlockSizer.writeLength(container, sizeStartPos);

        } else {

            container.write(IntegerBytes.getBytes(DESCRIPTOR_VERSION));

            PsdStringWriter.writePascalString(container, this.className);

            this.classId.save(container);

            // The count covers every dictionary entry, both the defaults and any added ones.
            container.write(IntegerBytes.getBytes(this.structures.size()));

            // Structures are written in fieldNames order, not dictionary order, then any
            // structure added under another name.
            for (String key : this.fieldNames)
                this.structures.get_Item(key).save(container);
            // This second pass writes only non-null structures whose names are not in fieldNames,
            // so no structure is written twice.
            Iterator<KeyValuePair<String, OSTypeStructure>> iterator = this.structures.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, OSTypeStructure> s = iterator.next();
                    if (s.getValue() != null && !Arrays.asList(this.fieldNames).contains(s.getKey()))
                        s.getValue().save(container);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // write the size at the start of the object
            BlockSizer.writeLength(container, sizeStartPos);

        } // if
    }

    public final void addStructure(OSTypeStructure structure) {
        // Keyed by the class name of the structure's key name. A structure named layerTime takes
        // the slot that the date accessors cast to DoubleStructure.
        this.structures.set_Item(structure.getKeyName().getClassName(), structure);
    }

    public final Object getStructure(String key) {
        return this.structures.get_Item(key);
    }

    /**
     * save writes both values and getLength reads classId's length, so classId must not be null
     * unless raw data is held.
     */
    public final void setClassInfo(String className, ClassID classId) {
        this.className = className;
        this.classId = classId;
    }

    /**
     * Order matters: the default structures must exist before setDateTimeValue looks up layerTime,
     * so a new resource starts out holding the current time.
     */
    private void initialize() {
        className = "\0";
        classId = new ClassID("metadata");
        addDefaultStructures();
        setDateTimeValue(DateParser.now());
    }

    private void addDefaultStructures() {
        for (int i = 0; i < this.fieldNames.length; i++) {
            String token = this.fieldNames[i];
            // Each default entry is a DoubleStructure whose ClassID carries the same name as its
            // dictionary key.
            this.structures.addItem(token, new DoubleStructure(new ClassID(token)));
        }
    }
}
