/*
 * Base for PDF function objects that keeps input and output counts with their domain and range
 * arrays. The constructor validates both arrays before storing them, and write emits the function
 * type, domain and range before the inherited entries; subclasses supply only the type number.
 */
package com.belvovio.metadata.internal.emf.context;

/// <summary>
/// PDF function object.
/// </summary>
abstract class PdfFunction extends CodeBlock {
    private final int inputCount;
    private final int outputCount;
    private final float[] domain;
    private final float[] range;

    public PdfFunction(FontResource resource, int inputCount, int outputCount, float[] domain, float[] range) throws Exception {
        super(resource);

        this.inputCount = inputCount;
        this.outputCount = outputCount;
        checkArrayDimension(domain, getInputCount());
        this.domain = domain;
        checkArrayDimension(range, getOutputCount());
        this.range = range;
    }

    private static void checkArrayDimension(float[] values, int dimension) {
        // Rejects arrays whose length is not a multiple of dimension, then treats entries 2i and
        // 2i+1 as a min/max pair for each of the first dimension pairs; e.g. {0, 1} with dimension
        // 1 passes and {1, 0} throws.
        if (values.length % dimension != 0)
            throw new IllegalArgumentException("Incorrect array dimension.");

        for (int i = 0; i < dimension; i++)
            if (values[i * 2] > values[i * 2 + 1])
                throw new IllegalArgumentException("Min is greater than Max.");
    }

    @Override
    public void write(PdfXrefWriter writer) throws Exception {
        writer.writeEntry("/FunctionType", getFunctionType());
        writer.writeEntry("/Domain", domain);
        writer.writeEntry("/Range", range);
        super.write(writer);
    }

    public float[] getDomain() {
        return domain;
    }

    public float[] getRange() {
        return range;
    }

    public int getInputCount() {
        return inputCount;
    }

    public int getOutputCount() {
        return outputCount;
    }

    protected abstract int getFunctionType();
}
