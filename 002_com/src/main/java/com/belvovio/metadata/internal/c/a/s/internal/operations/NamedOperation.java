/*
 * Creates a script value and binds it in the engine under the key. When a source URI is set, it
 * then compiles that script and walks it with a ReferenceCollector, which binds the script's
 * functions into the value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.operations;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.Document;
import com.belvovio.metadata.internal.c.a.s.internal.javascript.MarkerRegistry;
import com.belvovio.metadata.internal.javascript.strings.ScriptEvaluator;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

/// <summary>
/// Defines operations which store their results in a context-bound variable.
/// </summary>
public class NamedOperation extends Operation {
    private String key;
    private String sourceUri;
    private Object argument;

    public NamedOperation(String key) {
        this.key = key;
    }

    public NamedOperation(String key, Object argument) {
        this(key);
        this.argument = argument;
    }

    /// <summary>
    /// Binds operation result with a context-specific variable name.
    /// </summary>
    protected final void bindResult(ScriptValue value) {
        getEngine().setVariable(this.getKey(), value);
    }

    /// <summary>
    /// Runs the operation in current execution context.
    /// </summary>
    @Override
    public void runJob() {
        ScriptValue result = null;
        if (argument != null) {
            // The converter is chosen by the argument's runtime type; without an argument, an
            // empty object from the engine's factory is used.
            result = getEngine().getConverter(ObjectUtil.getType(argument)).convert(argument);
        } else {
            result = getEngine().getObjectFactory().createObject();
        }

        // The value is bound before the script runs, so it stays bound even if compiling or
        // walking the script fails.
        this.bindResult(result);
        if (!StringHelper.isNullOrEmpty(sourceUri)) {
            try {
                MarkerRegistry script = ScriptEvaluator.compile(sourceUri);
                if (script != null) {
                    // If result is not a Document this cast throws, and, like compile errors, that
                    // exception is swallowed below.
                    script.accept(new ReferenceCollector((Document) result, getEngine()));
                }
            } catch (RuntimeException e1) {
            }
        }
    }

    @Override
    public String getKey() {
        return key;
    }
}
