/*
 * Holds brightness and contrast settings as named descriptor structures in a dictionary, and
 * writes them out as a descriptor block. The constructor fills the dictionary with four integer
 * and three boolean structures, then sets means to 127 and the version to 1. Every getter and
 * setter then looks up its entry by name and casts it. getLength adds the structure lengths to a
 * fixed header count, and save writes the block header, the count, the seven default names in
 * fixed order, any extra structures, and zero padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.IntegerStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.PsdStringWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout.BlockSizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 
 * Brightness and contrast Layer Resource stored as descriptor structures.
 */
public class CgEdResource extends AdjustmentLayerResource {
    /**
     *  Type-tool key definition of this <b>Layer Resource</b>.
     */
    public static final int TYPE_TOOL_KEY = 0x43674564; // CgEd

    /**
     * Order matters twice: initStructures makes indices 0 to 3 integer structures and 4 to 6
     * boolean ones, and save writes the structures in exactly this order.
     */
    private String[] keyNames = new String[]{"Vrsn", "Brgh", "Cntr", "means", "Lab ", "useLegacy", "Auto"};
    /**
     * Keyed by the class name of each structure's key, so putStructure with an existing name
     * replaces that entry.
     */
    private Dictionary<String, OSTypeStructure> structures;
    /**
     * Written by save as the first int of the block body; getLength does not read it.
     */
    private static final int headerSize = 16;

    /**
     * Initializes a new instance of the {@link CgEdResource} class.
     */
    public CgEdResource() {
        structures = new Dictionary<String, OSTypeStructure>(7);
        // Must run before the setters below, which look up entries that only exist after this
        // call.
        initStructures();
        // A new resource starts with a mean of 127 and version 1; every other value is the
        // structure's own default.
        this.setMeanValueForBrightnessAndContrast(127);
        this.setVersion(1);

    }

    /**
     * Gets the key of this layer resource.
     */
    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    /**
     * Gets the supported PSD file versions of this layer resource.
     */
    @Override
    public int getPsdVersion() {
        return 6;
    }

    /**
     * Casts the entry, so a structure of another type put under one of these names makes the
     * matching getter throw ClassCastException.
     */
    public final int getVersion() {
        return ((IntegerStructure) structures.get_Item("Vrsn")).getValue();
    }

    public final void setVersion(int value) {
        ((IntegerStructure) structures.get_Item("Vrsn")).setValue(value);
    }

    public final int getBrightness() {
        return ((IntegerStructure) structures.get_Item("Brgh")).getValue();
    }

    public final void setBrightness(int value) {
        ((IntegerStructure) structures.get_Item("Brgh")).setValue(value);
    }

    public final int getContrast() {
        return ((IntegerStructure) structures.get_Item("Cntr")).getValue();
    }

    public final void setContrast(int value) {
        ((IntegerStructure) structures.get_Item("Cntr")).setValue(value);
    }

    public final int getMeanValueForBrightnessAndContrast() {
        return ((IntegerStructure) structures.get_Item("means")).getValue();
    }

    public final void setMeanValueForBrightnessAndContrast(int value) {
        ((IntegerStructure) structures.get_Item("means")).setValue(value);
    }

    public final boolean getLabColor() {
        return ((BooleanStructure) structures.get_Item("Lab ")).getValue();
    }

    public final void setLabColor(boolean value) {
        ((BooleanStructure) structures.get_Item("Lab ")).setValue(value);
    }

    public final boolean getUseLegacy() {
        return ((BooleanStructure) structures.get_Item("useLegacy")).getValue();
    }

    public final void setUseLegacy(boolean value) {
        ((BooleanStructure) structures.get_Item("useLegacy")).setValue(value);
    }

    public final boolean getAuto() {
        return ((BooleanStructure) structures.get_Item("Auto")).getValue();
    }

    public final void setAuto(boolean value) {
        ((BooleanStructure) structures.get_Item("Auto")).setValue(value);
    }

    /**
     * Gets the length in bytes of the entire layer resource.
     */
    @Override
    public int getLength() {
        // The fixed part before the structures is counted as 22 bytes; each non-null structure
        // then adds its own getLength, and the total goes through BlockSizer.pad4.
        int sz = 4 + 6 + 8 + 4;
        if (structures != null) {
            Iterator iterator = structures.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    OSTypeStructure str = (OSTypeStructure) iterator.next();
                    sz += str != null ? str.getLength() : 0;
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return BlockSizer.pad4(sz);
    }

    /**
     * Saves the layer resource to a streamContainer.
     * * Note: the streamContainer's position is expected to be set at the location where the data for the Resource should begin.
     * @param streamContainer The streamContainer to use for saving.
     * @param psdVersion The File Version to save as.
     */
    @Override
    public void save(StreamContainer streamContainer, int psdVersion) {
        writeHeader(streamContainer);

        // Recorded after the header so the padding below is measured from the start of the block
        // body only.
        long blockStartPosition = streamContainer.getPosition();

        streamContainer.write(BitConverter.getBytes(headerSize));
        PsdStringWriter.writeAscii(streamContainer, "\0");
        ClassID nullType = new ClassID("null");
        nullType.save(streamContainer);
        // The count comes from the dictionary; the names in keyNames are written first, in that
        // fixed order, then any structure put under another name.
        streamContainer.write(BitConverter.getBytes(structures.size()));
        // Writes the seven defaults first, in keyNames order; each entry is dereferenced directly,
        // so a null value stored under one of these names throws NullPointerException.
        for (String name : keyNames) {
            structures.get_Item(name).save(streamContainer);
        }
        Iterator iterator = structures.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                OSTypeStructure str = (OSTypeStructure) iterator.next();
                // Skips null values and any structure whose key name is one of the defaults, so
                // those are not written twice.
                if (str != null && !Arrays.asList(keyNames).contains(str.getKeyName().getClassName())) {
                    str.save(streamContainer);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Pads the body to a multiple of four: for example, 70 bytes written gives 70 % 4 = 2, so
        // 2 zero bytes follow.
        long toalWritten = streamContainer.getPosition() - blockStartPosition;
        if (toalWritten % 4 != 0) {
            streamContainer.write(new byte[(int) (4 - toalWritten % 4)]);
        }

        BlockSizer.pad4(streamContainer, blockStartPosition);
    }

    /**
     * A structure with a new name adds to the count written by save and to getLength, and is
     * written after the defaults.
     */
    public final void putStructure(OSTypeStructure structure) {
        structures.set_Item(structure.getKeyName().getClassName(), structure);
    }

    private void initStructures() {
        for (int i = 0; i < 4; i++) {
            String name = keyNames[i];
            structures.addItem(name, new IntegerStructure(new ClassID(name)));
        }
        for (int i = 4; i < 7; i++) {
            String name = keyNames[i];
            structures.addItem(name, new BooleanStructure(new ClassID(name)));
        }
    }
}
