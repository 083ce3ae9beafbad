/*
 * A marker object whose text form is "Eof". Its only dynamic member is toString, which can be
 * reached both as a property and through a call by name.
 */
package com.belvovio.metadata.internal.brotli.state;

/**
 * End-of-file marker.
 */
class EndOfFile extends OptionBag {
    @SuppressWarnings("unused")
    public static void initialize(EndOfFile instance) {
    }

    public EndOfFile(DecoderParams options) {
    }

    public EndOfFile() {
        initialize(this);
    }

    @Override
    public String toString() {
        return "Eof";
    }

    @Override
    public Object getProperty(String name, boolean mutating, boolean createExpando, boolean throwExceptions) {
        switch (name) {
        // Yields a FunctionRef naming this object and "toString"; any other name falls through to
        // the parent lookup.
        case "toString":
            return new FunctionRef(this, "toString");
        default:
            return super.getProperty(name, mutating, createExpando, throwExceptions);
        }
    }

    @Override
    public Object callMember(String name, OptionSink args) {
        switch (name) {
        case "toString":
            return toString();
        default:
            return super.callMember(name, args);
        }
    }
}
