/*
 * Links a ResolveArgs to its completion hook: constructing it stores a new CompletionHandler,
 * which wraps this property, in the owner's completion field, which complete() later invokes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dns;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.EventHandlerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ChangeListener;

class CompletionProperty extends EventHandlerProperty<ChangeListener<ResolveArgs>> {
    final ResolveArgs owner;

    CompletionProperty(ResolveArgs owner) {
        this.owner = owner;
        this.owner.completion = new CompletionHandler(CompletionProperty.this);
    }
}
