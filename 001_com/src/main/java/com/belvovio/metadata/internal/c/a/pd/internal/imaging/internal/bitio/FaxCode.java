/*
 * Holds one code entry: a code byte, a length, a run value and its own FlagLabelPair. The three
 * factories differ only in what they put there. createEol sets code 12 and flag true with no
 * label. fromText keeps a label with flag false and zeros everywhere else. fromTable reads a
 * three-int entry and sets flag true. toString shows the code through EnumHelper.colorSpace,
 * followed by the run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.FlagLabelPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public class FaxCode
{
    /**
     * The pair belongs to this entry, and getBits returns it directly, so callers can change it in
     * place.
     */
    private final FlagLabelPair bits;
    private byte code;
    private byte length;
    private int run;
    
    /**
     * Fills its own pair from source through copyTo rather than keeping source itself.
     */
    private FaxCode(final byte code, final byte length, final int run, final FlagLabelPair source) {
        this.bits = new FlagLabelPair();
        this.code = code;
        this.length = length;
        this.run = run;
        source.copyTo(this.bits);
    }
    
    public static FaxCode createEol() {
        final FlagLabelPair flagLabelPair = new FlagLabelPair();
        flagLabelPair.flag = true;
        flagLabelPair.label = null;
        return new FaxCode((byte)12, (byte)0, 0, flagLabelPair.duplicate());
    }
    
    public FlagLabelPair getBits() {
        return this.bits;
    }
    
    public byte getCode() {
        return this.code;
    }
    
    public void setCode(final byte code) {
        this.code = code;
    }
    
    public byte getLength() {
        return this.length;
    }
    
    public void setLength(final byte length) {
        this.length = length;
    }
    
    public int getRun() {
        return this.run;
    }
    
    public void setRun(final int run) {
        this.run = run;
    }
    
    public static FaxCode fromText(final String label) {
        final FlagLabelPair flagLabelPair = new FlagLabelPair();
        flagLabelPair.label = label;
        flagLabelPair.flag = false;
        return new FaxCode((byte)0, (byte)0, 0, flagLabelPair.duplicate());
    }
    
    // Each table entry occupies three ints: code, length and run.
    public static FaxCode fromTable(final int[] table, final int index) {
        // Entry 2 reads table[6] to table[8]. Code and length are cast to byte, so table values
        // above 127 become negative.
        final byte code = (byte)table[index * 3];
        final byte length = (byte)table[index * 3 + 1];
        final int run = table[index * 3 + 2];
        final FlagLabelPair flagLabelPair = new FlagLabelPair();
        flagLabelPair.flag = true;
        return new FaxCode(code, length, run, flagLabelPair.duplicate());
    }
    
    @Override
    public String toString() {
        return StringHelper.concatObjects(new Object[] { EnumHelper.colorSpace(ColorSpace.class, this.code), this.run });
    }
}
