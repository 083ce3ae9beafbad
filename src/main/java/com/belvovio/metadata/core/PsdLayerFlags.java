/*
 * Models PSD layer flags as an enum-like class whose instances can hold any int, not just the
 * seven named bit values, so combined bits can be represented. The static block creates the named
 * constants and registers each in two lookup maps, one by raw value and one by name. Lookups that
 * miss build fresh unregistered instances, which is why equality and hashing go by raw value
 * alone.
 */
package com.belvovio.metadata.core;

import java.util.Collection;
import java.util.HashMap;

/**
 *Specifies various flags describing PSD layers info.
 */
public final class PsdLayerFlags implements IEnumValue {
    /**
     * Corresponds to no flags set.
     */
    public final static PsdLayerFlags None;

    /**
     * Corresponds if transparency is protected.
     */
    public final static PsdLayerFlags TransparencyProtected;

    /**
     * Corresponds if the layer is visible.
     */
    public final static PsdLayerFlags Visible;

    /**
     * Corresponds if layer contains obsolete data.
     */
    public final static PsdLayerFlags Obsolete;

    /**
     * Corresponds if this layer contains useful bit information including pixel depth, color type.
     */
    public final static PsdLayerFlags HasUsefulInformation;

    /**
     * Corresponds if pixel data is irrelevant to appearance of document.
     */
    public final static PsdLayerFlags PixelDataIrrelevantToAppearanceInDocument;

    /**
     * Corresponds undocumented flag.
     */
    public final static PsdLayerFlags Undocumented;

    /**
     * Both maps must be declared above the static block: static initializers run in text order,
     * and register would otherwise find them null.
     */
    private final static HashMap<Integer, PsdLayerFlags> valuesByRawValue = new HashMap<Integer, PsdLayerFlags>();

    private final static HashMap<String, PsdLayerFlags> valuesByName = new HashMap<String, PsdLayerFlags>();

    private static void register(PsdLayerFlags valueInstance) {
        valuesByRawValue.put(valueInstance.rawValue, valueInstance);
        valuesByName.put(valueInstance.name(), valueInstance);
    }

    public static PsdLayerFlags getByRawValue(int rawValue) {
        PsdLayerFlags result = valuesByRawValue.get(rawValue);
        if (result == null) {
            // An unknown value, e.g. 0x06 (Visible plus Obsolete), yields a new instance labelled
            // "6" that is not added to the maps, so each such call makes a new object.
            return new PsdLayerFlags(Integer.toString(rawValue), rawValue);
        }

        return result;
    }

    public static IEnumValue getFirst() {
        return PsdLayerFlags.None;
    }

    @Override
    public Object[] getAllValues() {
        // Only the seven registered constants are returned, in HashMap order rather than
        // declaration order.
        Collection<PsdLayerFlags> values = valuesByName.values();
        return values.toArray();
    }

    @Override
    public IEnumValue getEnumValueByRawValue(int nRawValue) {
        return PsdLayerFlags.getByRawValue(nRawValue);
    }

    @Override
    public IEnumValue getEnumValueByName(String sName) {
        PsdLayerFlags result = valuesByName.get(sName);

        if (result == null) {
            try {
                // A name that is not registered is tried as a decimal integer: "3" gives an
                // instance with raw value 3, while "Visible2" fails to parse and gives null.
                result = PsdLayerFlags.getByRawValue(Integer.parseInt(sName));
            } catch (java.lang.NumberFormatException ex) {
                result = null;
            }
        }

        return result;
    }

    static {
        register(None = new PsdLayerFlags("None", 0));
        register(TransparencyProtected = new PsdLayerFlags("TransparencyProtected", 0x01));
        register(Visible = new PsdLayerFlags("Visible", 0x02));
        register(Obsolete = new PsdLayerFlags("Obsolete", 0x04));
        register(HasUsefulInformation = new PsdLayerFlags("HasUsefulInformation", 0x08));
        register(PixelDataIrrelevantToAppearanceInDocument = new PsdLayerFlags("PixelDataIrrelevantToAppearanceInDocument", 0x10));
        register(Undocumented = new PsdLayerFlags("Undocumented", 0x20));
    }

    private final String label;
    private final int rawValue;

    private PsdLayerFlags(String label, int rawValue) {
        this.label = label;
        this.rawValue = rawValue;
    }

    @Override
    public RawIntegerType getRawValueType() {
        return RawIntegerType.UnsignedByte;
    }

    @Override
    public int getRawValue() {
        return rawValue;
    }

    @Override
    public String name() {
        return label;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof PsdLayerFlags)) {
            return false;
        }

        PsdLayerFlags other2 = (PsdLayerFlags) other;
        // Labels are ignored, so two separately created instances for 0x03 are equal.
        return (other2.rawValue == this.rawValue);
    }

    @Override
    public int hashCode() {
        // Depends only on rawValue, matching equals; Visible hashes to 47 * 3 + 2 = 143.
        int hash = 3;
        hash = 47 * hash + rawValue;
        return hash;
    }
}
