/*
 * Input event carrying the inserted data text and a composing flag, both read from an
 * InputEventInit dictionary when the event is built. createInputEvent gives a trusted event of
 * type input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "InputEvent")
public class InputEvent extends UIEvent {
    /**
     * Both fields keep their Java defaults, null and false, for an event built from a type alone;
     * only the dictionary constructor assigns them.
     */
    private String data;
    private boolean isComposing;

    @DOMConstructorAttribute
    public InputEvent(String type) {
        super(type);
    }

    @DOMConstructorAttribute
    public InputEvent(String type, InputEventInit eventInitDict) {
        super(type, eventInitDict);
        // Values are read once from the dictionary; later changes to its entries do not reach the
        // event.
        this.setData(eventInitDict.getData());
        this.setComposing(eventInitDict.isComposing());
    }

    //#region Static factory
    public static Event createInputEvent(InputEventInit eventInit) {
        return InputEvent.createEvent("input", eventInit);
    }

    /**
     * Marks the caller's dictionary trusted before constructing, so the passed object stays marked
     * afterwards.
     */
    public static Event createEvent(String type, InputEventInit eventInit) {
        eventInit.setTrusted(true);
        return new InputEvent(type, eventInit);
    }

    //#endregion

    //#region API

    @DOMNameAttribute(name = "data")
    public String getData() {
        return this.data;
    }

    @DOMNameAttribute(name = "data")
    private void setData(String value) {
        this.data = value;
    }

    @DOMNameAttribute(name = "isComposing")
    public boolean isComposing() {
        return isComposing;
    }

    @DOMNameAttribute(name = "isComposing")
    private void setComposing(boolean value) {
        this.isComposing = value;
    }

    //#endregion

    public class InputEventInit extends UIEvent.UIEventInitDict {
        public String getData() {
            return DictionaryHelper.getItem(String.class, Object.class, String.class, this, "data", StringHelper.Empty);
        }

        public void setData(String val_) {
            set_Item("data", val_);
        }

        public boolean isComposing() {
            return DictionaryHelper.getItem(String.class, Object.class, Boolean.class, this, "isComposing", false);
        }

        public void setComposing(boolean val_) {
            set_Item("isComposing", val_);
        }
    }
}
