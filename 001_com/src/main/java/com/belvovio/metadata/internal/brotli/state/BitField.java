/*
 * Holds a bit offset and a bit count as two public ints and exposes them by name through the
 * OptionBag property interface. Each accessor override matches exactly "offset" or "nbits" in a
 * switch and passes any other name, with its flags unchanged, to the parent, so parent properties
 * keep working. The int constructor stores both values through initialize, while the DecoderParams
 * constructor leaves both at zero.
 */
package com.belvovio.metadata.internal.brotli.state;

class BitField extends OptionBag {
    @SuppressWarnings("unused")
    public static void initialize(BitField instance, int offset, int nbits) {
        instance.offset = offset;
        instance.nbits = nbits;
    }

    public int offset;
    public int nbits;

    @Override
    public double setNumber(String name, double number, boolean caseInsensitive) {
        switch (name) {
        case "offset":
            // The Java cast truncates toward zero, so 2.9 is stored as 2, and the original double
            // is returned, not the stored int.
            this.offset = (int)number;
            return number;
        case "nbits":
            this.nbits = (int)number;
            return number;
        default:
            return super.setNumber(name, number, caseInsensitive);
        }
    }

    @Override
    public Object setValue(String name, Object value, boolean caseInsensitive) {
        switch (name) {
        case "offset":
            this.offset = TypeConverter.toInt(value);
            return value;
        case "nbits":
            this.nbits = TypeConverter.toInt(value);
            return value;
        default:
            return super.setValue(name, value, caseInsensitive);
        }
    }

    @Override
    public Object getProperty(String name, boolean executeAccessors, boolean throwExceptions, boolean skipPrototypeLookup) {
        switch (name) {
        case "offset":
            return this.offset;
        case "nbits":
            return this.nbits;
        default:
            return super.getProperty(name, executeAccessors, throwExceptions, skipPrototypeLookup);
        }
    }

    @Override
    public double getNumber(String name, boolean caseInsensitive, boolean throwExceptions) {
        switch (name) {
        case "offset":
            return this.offset;
        case "nbits":
            return this.nbits;
        default:
            return super.getNumber(name, caseInsensitive, throwExceptions);
        }
    }

    @Override
    public void listProperties(OptionSink<String> props) {
        // Own names come first, nbits before offset, then the parent's.
        props.add("nbits");
        props.add("offset");
        super.listProperties(props);
    }

    public BitField(int offset, int nbits){
        initialize(this, offset, nbits);
    }

    public BitField(DecoderParams options){
    }
}
