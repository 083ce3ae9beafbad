/*
 * Base for PDF function objects written as streams. It stores input and output dimension counts
 * plus domain and range arrays, and validates both arrays in the constructor. It writes
 * /FunctionType, /Domain and /Range ahead of the superclass's stream entries. Subclasses supply
 * only the function type number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.AnnotationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfStream;

public abstract class FunctionBase extends PdfStream
{
    private final int inputDimensions;
    private final int outputDimensions;
    private final float[] domain;
    private final float[] range;

    public FunctionBase(final AnnotationContext context, final int inputDimensions, final int outputDimensions, final float[] domain, final float[] range)
    {
        super(context);
        this.inputDimensions = inputDimensions;
        this.outputDimensions = outputDimensions;
        // The domain is checked against the input count and the range against the output count
        // before either is stored, so a bad array aborts construction.
        validateRange(domain, getInputDimensions());
        this.domain = domain;
        validateRange(range, getOutputDimensions());
        this.range = range;
    }

    private static void validateRange(final float[] values, final int dimensions)
    {
        // The arrays hold min/max pairs per dimension. For one input, a domain of {0, 1} passes
        // and {1, 0} throws Min is greater than Max; five values for two dimensions fail this
        // modulo check.
        if (values.length % dimensions != 0)
        {
            throw new ArgumentException2("Incorrect array dimension.");
        }
        for (int i = 0; i < dimensions; ++i)
        {
            if (values[i * 2] > values[i * 2 + 1])
            {
                throw new ArgumentException2("Min is greater than Max.");
            }
        }
    }

    @Override
    public void writeEntries(final PdfObjectWriter writer)
    {
        writer.writeEntry("/FunctionType", getFunctionType());
        writer.writeEntry("/Domain", domain);
        writer.writeEntry("/Range", range);
        super.writeEntries(writer);
    }

    public float[] getDomain()
    {
        return domain;
    }

    public float[] getRange()
    {
        return range;
    }

    public int getInputDimensions()
    {
        return inputDimensions;
    }

    public int getOutputDimensions()
    {
        return outputDimensions;
    }

    protected abstract int getFunctionType();
}
