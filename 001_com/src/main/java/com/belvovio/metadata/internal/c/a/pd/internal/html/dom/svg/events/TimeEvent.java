package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.events;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.views.IAbstractView;

/**
 * Represents a time event used for event based timing.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "TimeEvent")
public class TimeEvent extends Event
{
    
    /**
     * Both fields start at Java defaults, view null and detail 0. Only the private setters below
     * write them.
     */
    private IAbstractView view;
    private long detail;

    /**
     * Create new instance of the TimeEvent.
     * @param type Event type.
     */
    public TimeEvent(String type)
    {
        super(type);
    }

    /**
     * Create new instance of the TimeEvent.
     * @param type The time event type.
     * @param bubbles True when an event is bubbling.
     * @param cancelable True when the event is cancelable.
     */
    public TimeEvent(String type, final boolean bubbles, final boolean cancelable)
    {
        // The flags are set in the anonymous initializer, so the EventInit is filled before
        // Event's constructor reads it. The final parameters are captured by that anonymous class.
        super(type, new EventInit()
        {
            {
                setBubbles2(bubbles);
                setCancelable2(cancelable);
            }
        });
    }
    
    /**
     * The view attribute identifies the AbstractView from which the 
     * event was generated.
     */
    @DOMNameAttribute(name = "view")
    public IAbstractView getView()
    {
        return this.view;
    }

    /**
     * The view attribute identifies the AbstractView from which the 
     * event was generated.
     */
    @DOMNameAttribute(name = "view")
    private void setView(IAbstractView value)
    {
        this.view = value;
    }
    
    /**
     * Specifies some detail information about the Event, 
     * depending on the type of event.
     */
    @DOMNameAttribute(name = "detail")
    public long getDetail()
    {
        return this.detail;
    }

    /**
     * Specifies some detail information about the Event, 
     * depending on the type of event.
     */
    @DOMNameAttribute(name = "detail")
    private void setDetail(long value)
    {
        // detail is a long, so values beyond the int range are kept without truncation.
        this.detail = value;
    }
  
    /**
     * Exposed as initTimeEvent; does nothing.
     * 
     * @param typeArg Specifies the event type.
     * @param viewArg Specifies the Event's AbstractView.
     * @param detailArg Specifies the Event's detail.
     */
    @DOMNameAttribute(name = "initTimeEvent")
    public void initTimeEvent(String typeArg, IAbstractView viewArg, long detailArg)
    {
    }
}
