/*
 * DOM event that carries an arbitrary detail object next to the usual event data. The detail is
 * set either from the init dictionary when constructing or later by initCustomEvent, and scripts
 * can only read it through the detail property.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "CustomEvent")
public class CustomEvent extends Event {
    private Object auto_Detail;

    @DOMConstructorAttribute
    public CustomEvent(String type) {
        super(type);
    }

    /**
     * The init dictionary must be non-null, since its detail entry is read right after the base
     * constructor.
     */
    @DOMConstructorAttribute
    public CustomEvent(String type, CustomEventInit eventInitDict) {
        super(type, eventInitDict);
        setDetail(eventInitDict.getDetail2());
    }

    @DOMNameAttribute(name = "detail")
    public Object getDetail() {
        return auto_Detail;
    }

    /**
     * Private, so the detail changes only through a constructor or initCustomEvent.
     */
    @DOMNameAttribute(name = "detail")
    private void setDetail(Object value) {
        auto_Detail = value;
    }

    @DOMNameAttribute(name = "initCustomEvent")
    public void initCustomEvent(String type, boolean bubbles, boolean cancelable, Object detail) {
        // The detail is stored before initEvent runs, so it is already in place once the event's
        // type and flags are set.
        setDetail(detail);
        initEvent(type, bubbles, cancelable);
    }

    public static class CustomEventInit extends EventInit {
        /**
         * Reads the detail entry from the dictionary itself; an absent entry is handled by
         * DictionaryHelper.getValue.
         */
        public Object getDetail2() {
            return DictionaryHelper.getValue(String.class, Object.class, Object.class, this, "detail");
        }

        public void setDetail2(Object value) {
            set_Item("detail", value);
        }
    }
}
