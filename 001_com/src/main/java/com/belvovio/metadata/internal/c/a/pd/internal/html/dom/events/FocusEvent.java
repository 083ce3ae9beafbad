/*
 * Focus-related UI event that adds a related target, read from a FocusEventInit dictionary when
 * the event is built. Factory methods produce trusted blur, focus, focusin and focusout events.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "FocusEvent")
public class FocusEvent extends UIEvent {
    /**
     * Stays null for an event built from a type alone, since only the dictionary constructor
     * assigns it; it has no public setter.
     */
    private EventTarget relatedTarget;

    @DOMConstructorAttribute
    public FocusEvent(String type) {
        super(type);
    }

    @DOMConstructorAttribute
    public FocusEvent(String type, FocusEventInit eventInitDict) {
        super(type, eventInitDict);
        // The related target is read from the dictionary once here, so assigning a new entry to
        // the dictionary later does not change the event.
        this.setRelatedTarget(eventInitDict.getRelatedTarget());
    }

    //#region Static factories

    public static Event createBlurEvent(UIEvent.UIEventInitDict eventInit) {
        return FocusEvent.createEvent("blur", eventInit);
    }

    public static Event createFocusEvent(UIEvent.UIEventInitDict eventInit) {
        return FocusEvent.createEvent("focus", eventInit);
    }

    public static Event createFocusInEvent(UIEvent.UIEventInitDict eventInit) {
        return FocusEvent.createEvent("focusin", eventInit);
    }

    public static Event createFocusOutEvent(UIEvent.UIEventInitDict eventInit) {
        return FocusEvent.createEvent("focusout", eventInit);
    }

    /**
     * Sets trusted on the caller's dictionary before constructing, in the same way as the other
     * event factories.
     */
    public static Event createEvent(String type, FocusEventInit eventInit) {
        eventInit.setTrusted(true);
        return new FocusEvent(type, eventInit);
    }

    //#endregion

    //#region API

    @DOMNameAttribute(name = "relatedTarget")
    public EventTarget getRelatedTarget() {
        return this.relatedTarget;
    }

    @DOMNameAttribute(name = "relatedTarget")
    private void setRelatedTarget(EventTarget value) {
        this.relatedTarget = value;
    }

    //#endregion

    public class FocusEventInit extends UIEvent.UIEventInitDict {
        public EventTarget getRelatedTarget() {
            return ValueConverter.castTo(DictionaryHelper.getItem(String.class, Object.class, EventTarget.class, this, "relatedTarget"), EventTarget.class);
        }

        public void setRelatedTarget(EventTarget val_) {
            set_Item("relatedTarget", val_);
        }
    }
}
