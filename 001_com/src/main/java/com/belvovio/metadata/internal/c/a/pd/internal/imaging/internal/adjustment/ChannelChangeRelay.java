/*
 * Fans one channel change out to every listener in the owning collection's invocation list.
 * AdjustmentChannel installs one relay per channel as its changeHandler.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.system.IntegerCollection;

import java.util.Iterator;

class ChannelChangeRelay extends ChangeListener<ChannelChangeArgs> {

    final IntegerCollection<ChangeListener<ChannelChangeArgs>> owner;

    ChannelChangeRelay(IntegerCollection<ChangeListener<ChannelChangeArgs>> owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object sender, ChannelChangeArgs changeArg) {
        // Listeners run in the collection's iteration order and receive the same sender and
        // arguments. An exception from one listener stops the rest.
        Iterator iterator = owner.invocationList.iterator();

        while (iterator.hasNext()) {
            ChangeListener<ChannelChangeArgs> action = (ChangeListener<ChannelChangeArgs>) iterator.next();
            action.onChanged(sender, changeArg);
        }

    }
}
