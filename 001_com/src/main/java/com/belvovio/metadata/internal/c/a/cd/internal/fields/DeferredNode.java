package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.constants.ThreeWayType;
import com.belvovio.metadata.internal.c.a.cd.internal.css.FormatterRegistry;
import com.belvovio.metadata.internal.shared.core.css.internal.measures.RasterImage2;
import com.belvovio.metadata.internal.shared.core.css.internal.numbers.CssNumberValue;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;

/**
 Wraps either a keyword reference or a number value.
*/
public class DeferredNode extends NodeBase {
    private RasterImage2 value;
    private ThreeWayType reference = new ThreeWayType();
    private final boolean deferred;

    /**
      Initializes a new instance of the class.
             @param source The source value.
    */
    private DeferredNode(CssValue source) {
        super(source);
        // A keyword source is not deferred; its operand is parsed as ThreeWayType and the number
        // value stays null.
        deferred = !isKeyword();
        if (!deferred) {
            // This keeps the default ThreeWayType until it is replaced by the parsed keyword.
            reference = (ThreeWayType) FormatterRegistry.getFormatter(ThreeWayType.class).parse(getKeyword());
        } else {
            // For a deferred node, reference keeps its default ThreeWayType instance and only
            // value is meaningful.
            value = ValueFactory.create((CssNumberValue) source);
        }
    }

    public static DeferredNode create(CssValue source) {
        return new DeferredNode(source);
    }

    /**
      Is the value deferred?
    */
    public boolean isDeferred() {
        return deferred;
    }

    /**
      Is the value an immediate value?
    */
    public boolean isImmediate() {
        return !deferred;
    }

    /**
      Gets the reference value.
    */
    public ThreeWayType getReference() {
        return reference;
    }

    /**
      Gets the deferred value.
    */
    public RasterImage2 getValue() {
        return value;
    }
}
