/*
 * Base for PDF function objects that writes the shared /FunctionType, /Domain and /Range entries.
 * The domain and range arrays are checked in the constructor, and each subclass supplies its own
 * function type number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;

abstract class ShadingFunction extends ContentStream {
    private final int inputCount;
    private final int outputCount;
    private final float[] domain;
    private final float[] range;

    public ShadingFunction(PdfDocument document, int inputCount, int outputCount, float[] domain, float[] range) {
        super(document);
        this.inputCount = inputCount;
        this.outputCount = outputCount;

        checkRanges(domain, getInputCount());
        this.domain = domain;
        checkRanges(range, getOutputCount());
        this.range = range;
    }

    private static void checkRanges(float[] ranges, int length) {
        // The array length must be a multiple of the count: with 3 outputs, {0,1,0,1,0,1} has 6 %
        // 3 = 0 and passes. A count of zero makes this modulo throw ArithmeticException.
        if (ranges.length % length != 0) {
            throw new ArgumentException2("Incorrect array dimension.");
        }

        // Checks one (min, max) pair per count, at indexes 2i and 2i+1.
        for (int i = 0; i < length; ++i) {
            if (ranges[i * 2] > ranges[i * 2 + 1]) {
                throw new ArgumentException2("Min is greater than Max.");
            }
        }
    }

    @Override
    public void beforeSave(PdfObjectWriter writer) {
        writer.writeEntry("/FunctionType", getFunctionType());
        writer.writeEntry("/Domain", this.domain);
        writer.writeEntry("/Range", this.range);

        // The base entries go first, before anything the superclass adds to the dictionary.
        super.beforeSave(writer);
    }

    public float[] getDomain() {
        return this.domain;
    }

    public float[] getRange() {
        return this.range;
    }

    public int getInputCount() {
        return this.inputCount;
    }

    public int getOutputCount() {
        return this.outputCount;
    }

    protected abstract int getFunctionType();
}
