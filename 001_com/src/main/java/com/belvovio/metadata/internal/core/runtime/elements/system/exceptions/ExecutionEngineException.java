/*
 * Execution-engine failure whose message is StringFormatter.EMPTY; it is built on
 * SystemBaseException, so no SystemError error code is set.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;

public class ExecutionEngineException extends SystemBaseException {
    public ExecutionEngineException() {
        super(StringFormatter.EMPTY);
    }
}
