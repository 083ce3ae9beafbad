/*
 * Base for function objects written as streams: the constructor checks that domain and range fit
 * the input and output counts, and writeTo puts FunctionType, Domain and Range before the entries
 * written by CompressedStream.writeTo. Subclasses supply the type number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

abstract class PdfFunction extends CompressedStream {
    private final int inputCount;
    private final int outputCount;
    private final float[] domain;
    private final float[] range;

    PdfFunction(DocumentContext context, int inputCount, int outputCount, float[] domain, float[] range) {
        super(context);
        this.inputCount = inputCount;
        this.outputCount = outputCount;
        validateDomainRange(domain, this.inputCount);
        // Arrays are kept as given and returned by the getters as the same objects.
        this.domain = domain;
        validateDomainRange(range, this.outputCount);
        this.range = range;
    }

    private static void validateDomainRange(float[] arr, int count) {
        // Length must be a multiple of count, and for each of the first count pairs the min at 2i
        // must not exceed the max at 2i+1. Example: count 1 with {0, 1} passes, while {1, 0}
        // throws.
        if (arr.length % count != 0) {
            throw new ArgumentException("Incorrect array dimension.");
        }

        for (int i = 0; i < count; i++) {
            if (arr[i * 2] > arr[i * 2 + 1]) {
                throw new ArgumentException("Min is greater than Max.");
            }
        }
    }

    @Override
    void writeTo(PdfWriter writer) {
        writer.writeEntry("/FunctionType", this.getFunctionType());
        writer.writeEntry("/Domain", this.domain);
        writer.writeEntry("/Range", this.range);
        super.writeTo(writer);
    }

    protected abstract int getFunctionType();

    float[] getDomain() {
        return domain;
    }

    float[] getRange() {
        return range;
    }

    int getInputCount() {
        return inputCount;
    }

    int getOutputCount() {
        return outputCount;
    }
}
