/*
 * Type-loading error whose message can be replaced by text naming the type and, when one is known,
 * its assembly.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;

public class TypeLoadException2 extends SystemError {
    private String typeName;
    private String assemblyName;

    public TypeLoadException2() {
        super("A type load exception has occurred.");
    }

    public TypeLoadException2(String message) {
        super(message);
    }

    /**
     * When a type name is present, the message is replaced, not extended. A non-empty assembly
     * name gives "Could not load type 'A' from assembly 'B'."; without one the assembly part is
     * dropped. With no type name, the constructor's message is returned.
     */
    public String getMessage() {
        if (this.typeName != null) {
            if (this.assemblyName != null && !StringFormatter.areEqual(this.assemblyName, StringFormatter.EMPTY)) {
                return StringFormatter.format("Could not load type '{0}' from assembly '{1}'.", new Object[]{this.typeName, this.assemblyName});
            }
            return StringFormatter.format("Could not load type '{0}'.", new Object[]{this.typeName});
        }
        return super.getMessage();
    }
}
