/*
 * Represents a PDF type 4 (PostScript calculator) function whose program is kept as a string and
 * wrapped in braces as the body each time it is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;

public class PostScriptFunction extends ShadingFunction {
    /**
     * Default program: for inputs x and y it leaves 2 × max(|x|, |y|) followed by 0 and 0, so
     * (0.3, -0.4) gives 0.8, 0, 0.
     */
    private String code = " abs exch abs 2 copy lt { exch } if pop 2 mul 0 0 ";

    public PostScriptFunction(PdfDocument document, int inputCount, int outputCount, float[] domain,
                              float[] range) {
        super(document, inputCount, outputCount, domain, range);
    }

    @Override
    protected int getFunctionType() {
        return 4;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        // The body is rebuilt from the current code on every write, so a setCode call must come
        // before accept2 to take effect.
        setBody(StringHelper.concat5(new String[]{"{ ", this.code, " }"}));
        super.accept2(writer);
    }
}
