/*
 * Delivers one event along the chain from a target node up through its ancestors. The constructor
 * records, source first, each node on that chain that reports a listener for the event.
 * isRouteComplete then runs phase 1 outermost-first and/or phase 0 source-outward, depending on
 * strategy. Every listener invocation checks the shared stopped flag, which EventData.markCanceled
 * sets, and a true value ends dispatch.
 */
package com.belvovio.metadata.internal.tablestyles.internal.dispatch;

import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.events.EventToken;
import com.belvovio.metadata.internal.xmldom.Node2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.SimpleCollection;

import java.util.Iterator;

public class EventRouter
{
    private final Node2 source;
    private final EventData eventData;
    private final int strategy;
    /**
     * Route nodes are kept in order from the source toward the root, and phase 0 walks them in
     * that stored order.
     */
    private final ItemList<Node2> handlers;
    /**
     * Nothing here clears this flag, so once it is set, every later invoke call on this router
     * returns false.
     */
    private boolean stopped;
    private boolean handled;

    public EventRouter(Node2 target, EventData event, int strategy)
    {
        if (target == null)
        {
            throw new ArgumentNullException("target");
        }
        if (event == null)
        {
            throw new ArgumentNullException("event");
        }
        this.handlers = new ItemList<Node2>();
        this.source = target;
        this.eventData = event;
        this.strategy = strategy;
        // This runs last because it reads source and eventData and fills handlers, all of which
        // are assigned just above.
        this.buildRoute();
    }

    public final void stopPropagation()
    {
        this.stopped = true;
    }

    public final void markHandled()
    {
        this.handled = true;
    }

    public final boolean isHandled()
    {
        return this.handled;
    }

    /**
     * Strategy 2 runs phase 1 then phase 0, 1 runs only phase 1, and 0 only phase 0. Any other
     * value runs nothing and returns true. With strategy 2, a stop during phase 1 returns false
     * and phase 0 never starts.
     */
    public final boolean isRouteComplete()
    {
        if (this.strategy == 2 || this.strategy == 1)
        {
            if (!this.dispatchPhase(1))
            {
                return false;
            }
        }
        if (this.strategy == 2 || this.strategy == 0)
        {
            if (!this.dispatchPhase(0))
            {
                return false;
            }
        }
        return true;
    }

    // Phase 1 walks the route from the outermost node inward.
    private boolean dispatchPhase(int phase)
    {
        // Phase 1 reverses a copy, so the stored source-first order stays intact for phase 0.
        ItemList<Node2> items = (phase == 1 ? new ItemList<>(this.handlers) : this.handlers);
        if (phase == 1)
        {
            items.reverse();
        }
        Iterator entries = items.getIterator();
        try
        {
            while (entries.hasNext())
            {
                Node2 entry = (Node2) entries.next();
                SimpleCollection<EventToken> eventTokens = entry.collectListeners(this.eventData, phase);
                // The handler is updated only for nodes that returned listeners, so it names the
                // node whose listeners are about to run.
                if (eventTokens.size() > 0)
                {
                    this.eventData.setHandler(entry);
                }
                Iterator tokens = eventTokens.getIterator();
                try
                {
                    while (tokens.hasNext())
                    {
                        // Returning here still runs both finally blocks, which dispose the inner
                        // and outer iterators.
                        if (!this.invoke((EventToken) tokens.next()))
                        {
                            return false;
                        }
                    }
                }
                finally
                {
                    if (TypeConverter.is(tokens, Disposable.class))
                    {
                        ((Disposable) tokens).dispose();
                    }
                }
            }
            return true;
        }
        finally
        {
            if (TypeConverter.is(entries, Disposable.class))
            {
                ((Disposable) entries).dispose();
            }
        }
    }

    public final boolean invoke(EventToken token)
    {
        // The listener may call markCanceled on the event, which is how stopped becomes true.
        token.process(this.eventData);
        return !this.stopped;
    }

    /**
     * For a chain source → A → root where only source and root have listeners, handlers becomes
     * [source, root].
     */
    private void buildRoute()
    {
        this.addIfMatches(this.source);
        for (Node2 parent = this.source.getParent(); parent != null; parent = parent.getParent())
        {
            this.addIfMatches(parent);
        }
    }

    private void addIfMatches(Node2 entry)
    {
        if (entry.hasListener(this.eventData))
        {
            this.handlers.addItem(entry);
        }
    }
}
