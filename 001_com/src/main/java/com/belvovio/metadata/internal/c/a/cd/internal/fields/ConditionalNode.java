package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.shared.core.css.internal.measures.RasterImage2;
import com.belvovio.metadata.internal.shared.core.css.internal.numbers.CssNumberValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;

/**
 Wraps a number value, or marks the node as resolved when the source is a keyword.
*/
public class ConditionalNode extends NodeBase {
    private RasterImage2 operand;
    private boolean resolved;

    /**
      Initializes a new instance of the class.
             @param source The source value.
    */
    private ConditionalNode(CssValue source) {
        // The base constructor runs first, so isKeyword and getSourceValue below can already read
        // the source.
        super(source);
        // A keyword source leaves operand null, so callers check isResolved before using
        // getOperand.
        if (isKeyword()) {
            resolved = true;
        } else {
            // The cast throws ClassCastException when a non-keyword source is not a
            // CssNumberValue.
            operand = ValueFactory.create((CssNumberValue) getSourceValue());
        }
    }

    static ConditionalNode create(CssValue source) {
        return new ConditionalNode(source);
    }

    /**
      Gets the conditional operand.
    */
    public RasterImage2 getOperand() {
        return operand;
    }

    /**
      Indicates if the conditional has already been resolved.
    */
    public boolean isResolved() {
        return resolved;
    }
}
