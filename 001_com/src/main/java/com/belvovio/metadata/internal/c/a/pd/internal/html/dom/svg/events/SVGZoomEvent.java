package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.events;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;

/**
 * The SVGZoomEvent interface represents zoom events.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGZoomEvent")
public class SVGZoomEvent extends Event
{
    
    /**
     * None of these fields is set by a constructor. Until a private setter runs, the rectangle and
     * both points are null and both scales are 0.0f.
     */
    private SVGRect zoomRectScreen;
    private float previousScale;
    private SVGPoint previousTranslate;
    private float newScale;
    private SVGPoint newTranslate;

    /**
     * Create new instance of the SVGZoomEvent.
     * @param type Event type.
     */
    public SVGZoomEvent(String type)
    {
        // Only the type is passed on, so bubbling and cancelability are whatever Event's
        // single-argument constructor gives.
        super(type);
    }

    /**
     * Create new instance of the SVGZoomEvent.
     * @param type The zoom event type.
     * @param bubbles True when an event is bubbling.
     * @param cancelable True when the event is cancelable.
     */
    public SVGZoomEvent(String type, final boolean bubbles, final boolean cancelable)
    {
        // The anonymous EventInit subclass sets the flags in its instance initializer, so the init
        // object is complete before Event's constructor receives it. The parameters are final
        // because that anonymous class captures them.
        super(type, new EventInit()
        {
            {
                setBubbles2(bubbles);
                setCancelable2(cancelable);
            }
        });
    }
    
    /**
     * The rectangle corresponding to a zoom operation.
     */
    @DOMNameAttribute(name = "zoomRectScreen")
    public SVGRect getZoomRectScreen()
    {
        // Returns the stored object itself, not a copy, so changes a caller makes to it show in
        // later reads.
        return this.zoomRectScreen;
    }

    /**
     * The rectangle corresponding to a zoom operation.
     */
    @DOMNameAttribute(name = "zoomRectScreen")
    private void setZoomRectScreen(SVGRect value)
    {
        // Private, so code outside this class cannot replace the rectangle once the event exists.
        this.zoomRectScreen = value;
    }
    
    /**
     * The previous scale factor prior to the zoom operation.
     */
    @DOMNameAttribute(name = "previousScale")
    public float getPreviousScale()
    {
        return this.previousScale;
    }

    /**
     * The previous scale factor prior to the zoom operation.
     */
    @DOMNameAttribute(name = "previousScale")
    private void setPreviousScale(float value)
    {
        this.previousScale = value;
    }
    
    /**
     * The previous translation amount prior to the zoom 
     * operation.
     */
    @DOMNameAttribute(name = "previousTranslate")
    public SVGPoint getPreviousTranslate()
    {
        return this.previousTranslate;
    }

    /**
     * The previous translation amount prior to the zoom 
     * operation.
     */
    @DOMNameAttribute(name = "previousTranslate")
    private void setPreviousTranslate(SVGPoint value)
    {
        this.previousTranslate = value;
    }
    
    /**
     * The new scale factor after to the zoom operation.
     */
    @DOMNameAttribute(name = "newScale")
    public float getNewScale()
    {
        return this.newScale;
    }

    /**
     * The new scale factor after to the zoom operation.
     */
    @DOMNameAttribute(name = "newScale")
    private void setNewScale(float value)
    {
        this.newScale = value;
    }
    
    /**
     * The new translation amount after to the zoom 
     * operation.
     */
    @DOMNameAttribute(name = "newTranslate")
    public SVGPoint getNewTranslate()
    {
        return this.newTranslate;
    }

    /**
     * The new translation amount after to the zoom 
     * operation.
     */
    @DOMNameAttribute(name = "newTranslate")
    private void setNewTranslate(SVGPoint value)
    {
        this.newTranslate = value;
    }
}
