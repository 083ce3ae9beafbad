package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssDomImplementation;
import com.belvovio.metadata.internal.c.a.s.internal.css.StyleSheet;
import com.belvovio.metadata.internal.c.a.s.internal.dom.DomImplementation;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

/**
 * JavaScript proxy that creates CSS style sheets
 */
public class CssStyleSheetFactoryProxy extends FunctionBase {

    private static final ClrType styleSheetType = TypeConverter.getTypeInfo(CssDomImplementation.class);
    /**
     * Only index 0 exists, so every other name reaches the unknown-function error.
     */
    private static final AttributeNameTable styleSheetNames = new AttributeNameTable("createCSSStyleSheet");

    /**
     * Register JavaScript that accessible methods and properties
     */
    @Override
    public void registerProperties() {
        registerMethod("createCSSStyleSheet");
    }

    /**
     * Gets the type of the proxied object.
     *
     * @return The type of the proxied object.
     */
    @Override
    public ClrType getTargetType() {
        return styleSheetType;
    }

    /**
     * Invokes proxied object's method
     *
     * @param name   Method name
     * @param caller Caller object
     * @param args   Method arguments
     * @return Method invocation result
     */
    @Override
    protected ScriptValue invokeMethod(String name, ScriptValue caller, ScriptValue[] args) {
        CssDomImplementation factory = (CssDomImplementation) caller.getHostObject();
        switch (styleSheetNames.indexOf(name)) {
            case 0:
                // Exactly two arguments are required, and both are passed on as strings.
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");

                return fromObject(factory.createCssStyleSheet(args[0].toString(), args[1].toString()), TypeConverter.getTypeInfo(StyleSheet.class));
            default:
                throw new ScriptException("unknown function");
        }
    }

    /**
     * Returns the related CLR type
     *
     * @return related CLR type
     */
    @Override
    protected ClrType getItemType() {
        // The item type is DomImplementation, while the target type is the CSS-specific
        // implementation.
        return TypeConverter.getTypeInfo(DomImplementation.class);
    }
}
