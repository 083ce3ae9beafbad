/*
 * Base for clipping records, exposing the combine mode kept in bits 8 to 11 of the record flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public abstract class EmfPlusClippingRecordType
        extends EmfPlusRecord {
    protected EmfPlusClippingRecordType(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public byte getCombineMode() {
        // Example: flags 0x0310 give (0x0310 & 0xf00) >> 8 = 3.
        return (byte) ((this.getFlags() & 0xf00) >> 8);
    }

    public void setCombineMode(byte value) {
        // Only the low four bits of value survive: 0x13 becomes 0x3, which is shifted to 0x300.
        short modeBits = (short) ((((short) value & 0xff) & 0xf) << 8);
        // Clearing first keeps old mode bits from mixing with the new ones in the OR below, and
        // the other flag bits stay untouched.
        setFlags((short) (this.getFlags() & ~0xf00));
        setFlags((short) (this.getFlags() | modeBits));
    }
}
