/*
 * Keyboard event holding the key, code, location, modifier keys, repeat and composing state, all
 * copied from a KeyboardEventInit when the event is built. The fields have only private setters,
 * called from the dictionary constructor, so they stay fixed after construction. The static
 * factories give trusted keydown, keypress and keyup events by marking the passed dictionary
 * trusted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "KeyboardEvent")
public class KeyboardEvent extends UIEvent {
    /**
     * Values meant for location: standard 0, left 1, right 2 and numeric pad 3.
     */
    public static final long DOM_KEY_LOCATION_STANDARD = 0x00;
    public static final long DOM_KEY_LOCATION_LEFT = 0x01;
    public static final long DOM_KEY_LOCATION_RIGHT = 0x02;
    public static final long DOM_KEY_LOCATION_NUMPAD = 0x03;

    /**
     * These fields keep Java defaults (null strings, zero location, false flags) when only a type
     * is given, as happens for events made by createEventByType.
     */
    private String key;
    private String code;
    private long location;
    private boolean ctrlKey;
    private boolean shiftKey;
    private boolean altKey;
    private boolean metaKey;
    private boolean repeat;
    private boolean isComposing;

    @DOMConstructorAttribute
    public KeyboardEvent(String type) {
        super(type);
    }

    @DOMConstructorAttribute
    public KeyboardEvent(String type, KeyboardEventInit eventInitDict) {
        // Copies nine values out of the dictionary. The modifier getters are not declared in
        // KeyboardEventInit, so they come from its UIEventInit base.
        super(type, eventInitDict);
        this.setKey(eventInitDict.getKey());
        this.setCode(eventInitDict.getCode());
        this.setLocation(eventInitDict.getLocation());
        this.setCtrlKey(eventInitDict.getCtrlKey());
        this.setShiftKey(eventInitDict.getShiftKey());
        this.setAltKey(eventInitDict.getAltKey());
        this.setMetaKey(eventInitDict.getMetaKey());
        this.setRepeat(eventInitDict.getRepeat());
        this.setComposing(eventInitDict.isComposing());
    }

    //#region Static factories

    public static Event createKeyDownEvent(KeyboardEventInit eventInit) {
        return KeyboardEvent.createEvent("keydown", eventInit);
    }

    public static Event createKeyPressEvent(KeyboardEventInit eventInit) {
        return KeyboardEvent.createEvent("keypress", eventInit);
    }

    public static Event createKeyUpEvent(KeyboardEventInit eventInit) {
        return KeyboardEvent.createEvent("keyup", eventInit);
    }

    /**
     * Sets trusted on the caller's dictionary before constructing, so the same object stays
     * trusted if it is reused.
     */
    public static Event createEvent(String type, KeyboardEventInit eventInit) {
        eventInit.setTrusted(true);
        return new KeyboardEvent(type, eventInit);
    }

    //#endregion

    //#region API

    @DOMNameAttribute(name = "key")
    public String getKey() {
        return this.key;
    }

    @DOMNameAttribute(name = "key")
    private void setKey(String value) {
        this.key = value;
    }

    @DOMNameAttribute(name = "code")
    public String getCode() {
        return this.code;
    }

    @DOMNameAttribute(name = "code")
    private void setCode(String value) {
        this.code = value;
    }

    /**
     * Holds whatever long the dictionary supplied; nothing here limits it to the four location
     * constants.
     */
    @DOMNameAttribute(name = "location")
    public long getLocation() {
        return this.location;
    }

    @DOMNameAttribute(name = "location")
    private void setLocation(long value) {
        this.location = value;
    }

    @DOMNameAttribute(name = "ctrlKey")
    public boolean getCtrlKey() {
        return this.ctrlKey;
    }

    @DOMNameAttribute(name = "ctrlKey")
    private void setCtrlKey(boolean value) {
        this.ctrlKey = value;
    }

    @DOMNameAttribute(name = "shiftKey")
    public boolean getShiftKey() {
        return this.shiftKey;
    }

    @DOMNameAttribute(name = "shiftKey")
    private void setShiftKey(boolean value) {
        this.shiftKey = value;
    }

    @DOMNameAttribute(name = "altKey")
    public boolean getAltKey() {
        return this.altKey;
    }

    @DOMNameAttribute(name = "altKey")
    private void setAltKey(boolean value) {
        this.altKey = value;
    }

    @DOMNameAttribute(name = "metaKey")
    public boolean getMetaKey() {
        return this.metaKey;
    }

    @DOMNameAttribute(name = "metaKey")
    private void setMetaKey(boolean value) {
        this.metaKey = value;
    }

    @DOMNameAttribute(name = "repeat")
    public boolean getRepeat() {
        return this.repeat;
    }

    @DOMNameAttribute(name = "repeat")
    private void setRepeat(boolean value) {
        this.repeat = value;
    }

    @DOMNameAttribute(name = "isComposing")
    public boolean isComposing() {
        return this.isComposing;
    }

    @DOMNameAttribute(name = "isComposing")
    private void setComposing(boolean value) {
        this.isComposing = value;
    }

    //#endregion

    public class KeyboardEventInit extends UIEvent.UIEventInit {
        public String getKey() {
            return DictionaryHelper.getItem(String.class, Object.class, String.class, this, "key", StringHelper.Empty);
        }

        public void setKey(String val_) {
            set_Item("key", val_);
        }

        public String getCode() {
            return DictionaryHelper.getItem(String.class, Object.class, String.class, this, "code", StringHelper.Empty);
        }

        public void setCode(String val_) {
            set_Item("code", val_);
        }

        /**
         * When the entry is missing, the default comes from ValueConverter.toLongChecked rather
         * than from one of the location constants.
         */
        public long getLocation() {
            return DictionaryHelper.getItem(String.class, Object.class, Long.class, this, "location", ValueConverter.toLongChecked(0x00, 0x09));
        }

        /**
         * Stores the value boxed under the location key. Any long is accepted and is passed
         * unchanged to the event's location.
         */
        public void setLocation(long val_) {
            set_Item("location", val_);
        }

        public boolean getRepeat() {
            return DictionaryHelper.getItem(String.class, Object.class, Boolean.class, this, "repeat", false);
        }

        public void setRepeat(boolean val_) {
            set_Item("repeat", val_);
        }

        public boolean isComposing() {
            return DictionaryHelper.getItem(String.class, Object.class, Boolean.class, this, "isComposing", false);
        }

        public void setComposing(boolean val_) {
            set_Item("isComposing", val_);
        }
    }
}
