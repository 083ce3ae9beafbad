/*
 * Runs a piece of script source text as a DOM event listener through the document's script engine.
 * Script failures are reported as an ErrorEvent dispatched to the active document instead of being
 * thrown to the dispatcher. Two listeners are equal when their source strings match exactly,
 * whatever their target or document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dom.listeners;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.ScriptException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class ScriptStringListener implements IEventListener {
    private final String code;
    private final EventTarget target;
    private final DomContext document;

    public ScriptStringListener(DomContext document, EventTarget target, String code) {
        this.target = target;
        this.code = code;
        this.document = document;
    }

    /**
     * The incoming event is not passed to the script. The code string is evaluated the same way
     * for every event.
     */
    @Override
    public void handleEvent(Event e) {
        try {
            document.getScriptEngine().evaluate(code);
        } catch (ScriptException ex) {
            // The error goes to getActiveDocument() at the time of failure, not to the stored
            // target.
            this.document.getActiveDocument().dispatchEvent(new ErrorEvent(ex));
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the code string, which matches the ordinal comparison in isSameCode.
        return code.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return isSameCode(ValueConverter.castTo(obj, ScriptStringListener.class));
    }

    /**
     * Returns false for null and true for the same instance. Otherwise it compares code with an
     * ordinal, case-sensitive match, so "a()" and "A()" are different listeners.
     */
    private boolean isSameCode(ScriptStringListener other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        return StringHelper.isEqualOrdinal(code, other.code);
    }
}
