/*
 * Record of type 61749 whose body is a 32-bit flag word followed by three RecordAtom values, read
 * and written in that same order. getBodySize reports a fixed 52 bytes, which holds only while the
 * three atoms together write 48 bytes. The flag accessors set, clear or test single bits of the
 * word.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteWriter;

public class RecordFlags extends PptRecord {
    private int flags;
    private RecordAtom firstAtom;
    private RecordAtom secondAtom;
    private RecordAtom thirdAtom;

    public RecordFlags() {
        getHeader().setRecordType(61749);
        // All three atoms start non-null, so readBody and writeBody can call them directly; a null
        // passed to a setter makes later reads and writes throw.
        this.firstAtom = new RecordAtom();
        this.secondAtom = new RecordAtom();
        this.thirdAtom = new RecordAtom();
    }

    @Override
    protected void readBody(StreamByteReader streamByteReader) {
        // The order here must match writeBody: flags first, then the first, second and third
        // atoms.
        this.flags = streamByteReader.readInt32();
        this.firstAtom.read(streamByteReader);
        this.secondAtom.read(streamByteReader);
        this.thirdAtom.read(streamByteReader);
    }

    @Override
    public void writeBody(StreamByteWriter writer) {
        writer.writeInt32(this.flags);
        this.firstAtom.write(writer);
        this.secondAtom.write(writer);
        this.thirdAtom.write(writer);
    }

    @Override
    public int getBodySize() {
        return 52;
    }

    public final void setFirstAtom(RecordAtom atom) {
        this.firstAtom = atom;
    }

    public final RecordAtom getSecondAtom() {
        return this.secondAtom;
    }

    public final void setSecondAtom(RecordAtom atom) {
        this.secondAtom = atom;
    }

    public final RecordAtom getThirdAtom() {
        return this.thirdAtom;
    }

    public final void setThirdAtom(RecordAtom atom) {
        this.thirdAtom = atom;
    }

    /**
     * Clearing ANDs with the complement of the bit: -2 keeps every bit except 1, so flags 3
     * becomes 2.
     */
    public final void setFlag1(boolean enabled) {
        if (enabled) {
            this.flags |= 1;
        } else {
            this.flags &= -2;
        }
    }

    /**
     * Tests by comparing the masked value with the bit itself; flags 6 gives true here.
     */
    public final boolean isFlag2() {
        return (this.flags & 2) == 2;
    }

    public final void setFlag2(boolean enabled) {
        if (enabled) {
            this.flags |= 2;
        } else {
            this.flags &= -3;
        }
    }

    public final boolean isFlag4() {
        return (this.flags & 4) == 4;
    }

    public final void setFlag4(boolean enabled) {
        if (enabled) {
            this.flags |= 4;
        } else {
            this.flags &= -5;
        }
    }

    public final boolean isFlag8() {
        return (this.flags & 8) == 8;
    }

    public final void setFlag8(boolean enabled) {
        if (enabled) {
            this.flags |= 8;
        } else {
            this.flags &= -9;
        }
    }

    public final boolean isFlag16() {
        return (this.flags & 16) == 16;
    }

    public final void setFlag16(boolean enabled) {
        if (enabled) {
            this.flags |= 16;
        } else {
            this.flags &= -17;
        }
    }
}
