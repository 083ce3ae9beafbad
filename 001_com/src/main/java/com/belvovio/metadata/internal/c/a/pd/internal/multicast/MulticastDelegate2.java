/*
 * Property-changed event of a MultiPageImage; creating it installs a MulticastInvoker as the
 * owner's propertyChangedHandler, which raisePropertyChanged then calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.multicast;

import com.belvovio.metadata.internal.c.a.pd.internal.system.Delegate;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EventBase;

class MulticastDelegate2 extends EventBase<Delegate> {
    final MultiPageImage owner;

    MulticastDelegate2(MultiPageImage owner) {
        this.owner = owner;
        this.owner.propertyChangedHandler = new MulticastInvoker(this);
    }
}
