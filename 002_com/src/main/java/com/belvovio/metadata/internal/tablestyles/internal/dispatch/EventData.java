/*
 * Carries one event's name, active and visible flags, creation timestamp and priority, and passes
 * handled or cancel requests to the router dispatching it. EventRouter sets the handler before
 * running each node's listeners, and markCanceled halts that router's dispatch after the current
 * listener returns.
 */
package com.belvovio.metadata.internal.tablestyles.internal.dispatch;

import com.belvovio.metadata.internal.tablestyles.ms.System.DateTime;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;
import com.belvovio.metadata.internal.tablestyles.internal.events.EventInfo;
import com.belvovio.metadata.internal.tablestyles.internal.events.EventObject;

public class EventData implements EventInfo
{
    private String eventName;
    private EventObject payload;
    private long timestamp;
    private EventRouter router;
    private EventObject handler;
    private int priority;
    private boolean active;
    private boolean visible;

    public final boolean isActive()
    {
        return this.active;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }

    final void setHandler(EventObject value)
    {
        this.handler = value;
    }

    public final int getPriority()
    {
        return this.priority;
    }

    public final EventObject getPayload()
    {
        return this.payload;
    }

    public final long getTimestamp()
    {
        return this.timestamp;
    }
    
	@Override
    public final String getEventName()
    {
        return this.eventName;
    }

    public final void initialize(String name, boolean active, boolean visible)
    {
        this.eventName = name;
        this.active = active;
        this.visible = visible;
        // The timestamp comes from the current tick count, passed through the unsigned 64-bit
        // conversion.
        this.timestamp = ValueConverter.uint64FromLong(DateTime.now().getTicks());
    }

    public final void markHandled()
    {
        this.router.markHandled();
    }

    public final void markCanceled()
    {
        // This sets the router's stopped flag. EventRouter.invoke then returns false, and no
        // further listener runs in any phase.
        this.router.stopPropagation();
    }
}
