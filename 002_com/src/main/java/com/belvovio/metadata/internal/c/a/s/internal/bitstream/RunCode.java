/*
 * Holds a code byte, a filter byte and an int selector, plus PixelSettings with enabled set.
 * Instances are built either with fixed defaults or from a flat int table.
 */
package com.belvovio.metadata.internal.c.a.s.internal.bitstream;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelSettings;
import com.belvovio.metadata.internal.c.a.s.internal.barcodes.QrCodeLocator;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class RunCode {

    /**
     * The field keeps its own instance; the constructor fills it through copyTo instead of storing
     * the argument.
     */
    private final PixelSettings bits = new PixelSettings();

    private byte code;

    private byte filter;

    private int selector;

    private RunCode(byte code, byte filter, int selector, PixelSettings bits) {
        this.code = code;
        this.filter = filter;
        this.selector = selector;
        bits.copyTo(this.bits);
    }

    public static RunCode createDefault() {
        PixelSettings bits = new PixelSettings();

        bits.enabled = true;
        bits.label = null;

        return new RunCode((byte) 12, (byte) 0, 0, bits.copy());
    }

    public final byte getCode() {
        return this.code;
    }

    public final byte getFilter() {
        return this.filter;
    }

    public final int getSelector() {
        return this.selector;
    }

    // each entry occupies three consecutive ints: code, filter, selector
    public static RunCode fromTable(int[] runLst, int idx) {
        // Entry idx starts at index idx * 3, so entry 2 reads runLst[6] to runLst[8]. The first
        // two ints are truncated to bytes.
        int i = idx * 3;
        byte code = (byte) runLst[i++];
        byte filter = (byte) runLst[i++];
        int selector = runLst[i++];

        PixelSettings bits = new PixelSettings();
        bits.enabled = true;

        return new RunCode(code, filter, selector, bits.copy());
    }

    @Override
    public String toString() {
        // Joins the QrCodeLocator constant name for code with the decimal selector, with no
        // separator.
        return StringHelper.concatAll(EnumHelper2.getName(QrCodeLocator.class, this.code), IntegerFormatter.format(this.selector));
    }
}
