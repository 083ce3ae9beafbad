/*
 * Exposes HTMLElement objects to a script layer by filling a PropertyRegistry with fifty on* event
 * entries and six named properties. Each entry is backed by an anonymous getter or setter that
 * forwards to a private method of this binding. Event setters turn the incoming JsValue into a
 * listener through the active document's ScriptingDomImplementation, then add it to or remove it
 * from the element under the event type that follows the "on" prefix. String getters read from the
 * element and pass the result through the inherited toJsValue, and string setters convert the
 * JsValue to a String first. Style is read-only here and comes back as a wrapped DOMObject. The
 * binding declares no fields; the listener and style paths reach a DomContext through the
 * inherited getContext() on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ScriptingDomImplementation;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l2j;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Parameterising textMode with HTMLElement means every getter and setter registered below receives
 * its target already typed as HTMLElement, so none of the helpers needs a cast on the element.
 */
public class HtmlElementBinding extends textMode<HTMLElement> {
    /**
     * Keeps no copy of the context itself; it goes straight to the superclass, and the listener
     * and style code later reads a context back through the inherited getContext().
     */
    public HtmlElementBinding(DomContext context) {
        super(context);
    }

    /**
     * The type name is a fixed literal, so every instance reports the same value regardless of its
     * context.
     */
    @Override
    public String getTypeName() {
        return "HTMLElement";
    }

    /**
     * Pairs with getTypeName to place this type directly under "Element"; both values are
     * constant, so the relationship never varies between instances.
     */
    @Override
    public String getBaseTypeName() {
        return "Element";
    }

    /**
     * Entries are registered in the order written, all events first and the six properties last.
     * Each anonymous class reaches its helper through HtmlElementBinding.this, so registering the
     * same binding's handlers twice would still route to this one instance.
     */
    @Override
    protected void registerEventHandlers(PropertyRegistry propertyRegistry) {
        // Each on* property gets two setters: the first adds the script listener, the second removes it.
        propertyRegistry.defineEvent("onabort", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                // HtmlElementBinding.this names the enclosing binding explicitly; the private
                // helper is reachable from the anonymous class because both sit in the same
                // top-level class.
                HtmlElementBinding.this.addAbortListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeAbortListener(target, value);
            }
        });
        // "onblur" maps to type "blur"; the adding setter registers a fresh listener, and the
        // removing setter builds another one from the same target and value.
        propertyRegistry.defineEvent("onblur", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addBlurListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeBlurListener(target, value);
            }
        });
        // "oncancel" maps to type "cancel" through addCancelListener and removeCancelListener.
        propertyRegistry.defineEvent("oncancel", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addCancelListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeCancelListener(target, value);
            }
        });
        // "oncanplay" maps to "canplay"; note it is registered separately from "oncanplaythrough"
        // below, so each type keeps its own listeners.
        propertyRegistry.defineEvent("oncanplay", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addCanPlayListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeCanPlayListener(target, value);
            }
        });
        // "oncanplaythrough" maps to "canplaythrough"; the type string is the whole name after
        // "on", not just its first word.
        propertyRegistry.defineEvent("oncanplaythrough", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addCanPlayThroughListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeCanPlayThroughListener(target, value);
            }
        });
        // "onchange" maps to "change" via addChangeListener and removeChangeListener.
        propertyRegistry.defineEvent("onchange", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addChangeListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeChangeListener(target, value);
            }
        });
        // "onclick" maps to "click"; the two anonymous setters differ only in which helper they
        // call.
        propertyRegistry.defineEvent("onclick", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addClickListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeClickListener(target, value);
            }
        });
        // "oncuechange" maps to "cuechange" through the cue-change helper pair.
        propertyRegistry.defineEvent("oncuechange", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addCueChangeListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeCueChangeListener(target, value);
            }
        });
        // "ondblclick" maps to "dblclick"; the helper names spell it DblClick, but the type string
        // passed to the element stays all lower case.
        propertyRegistry.defineEvent("ondblclick", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addDblClickListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeDblClickListener(target, value);
            }
        });
        // "ondurationchange" maps to "durationchange" through the duration-change helpers.
        propertyRegistry.defineEvent("ondurationchange", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addDurationChangeListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeDurationChangeListener(target, value);
            }
        });
        // "onemptied" maps to "emptied" via addEmptiedListener and removeEmptiedListener.
        propertyRegistry.defineEvent("onemptied", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addEmptiedListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeEmptiedListener(target, value);
            }
        });
        // "onended" maps to "ended"; like every entry here, the target passed in becomes both the
        // element listened on and the first argument to createEventListener.
        propertyRegistry.defineEvent("onended", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addEndedListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeEndedListener(target, value);
            }
        });
        // "onerror" maps to "error" through the error helper pair.
        propertyRegistry.defineEvent("onerror", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addErrorListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeErrorListener(target, value);
            }
        });
        // "onfocus" maps to "focus"; its counterpart "onblur" is registered earlier as a separate
        // entry.
        propertyRegistry.defineEvent("onfocus", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addFocusListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeFocusListener(target, value);
            }
        });
        // "oninput" maps to "input" via addInputListener and removeInputListener.
        propertyRegistry.defineEvent("oninput", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addInputListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeInputListener(target, value);
            }
        });
        // "oninvalid" maps to "invalid" through the invalid helper pair.
        propertyRegistry.defineEvent("oninvalid", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addInvalidListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeInvalidListener(target, value);
            }
        });
        // "onkeydown" maps to "keydown"; the three key entries are independent, so setting one
        // leaves the other two untouched.
        propertyRegistry.defineEvent("onkeydown", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addKeyDownListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeKeyDownListener(target, value);
            }
        });
        // "onkeypress" maps to "keypress" via the key-press helpers.
        propertyRegistry.defineEvent("onkeypress", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addKeyPressListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeKeyPressListener(target, value);
            }
        });
        // "onkeyup" maps to "keyup" via the key-up helpers.
        propertyRegistry.defineEvent("onkeyup", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addKeyUpListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeKeyUpListener(target, value);
            }
        });
        // "onload" maps to "load"; the three longer load entries that follow each use their own
        // type string, so "load" listeners never receive them.
        propertyRegistry.defineEvent("onload", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addLoadListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeLoadListener(target, value);
            }
        });
        // "onloadeddata" maps to "loadeddata"; helper names read LoadedData, the type string stays
        // lower case.
        propertyRegistry.defineEvent("onloadeddata", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addLoadedDataListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeLoadedDataListener(target, value);
            }
        });
        // "onloadedmetadata" maps to "loadedmetadata" through the loaded-metadata helpers.
        propertyRegistry.defineEvent("onloadedmetadata", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addLoadedMetadataListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeLoadedMetadataListener(target, value);
            }
        });
        // "onloadstart" maps to "loadstart"; the helpers spell it LoadStart.
        propertyRegistry.defineEvent("onloadstart", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addLoadStartListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeLoadStartListener(target, value);
            }
        });
        // "onmousedown" maps to "mousedown", the first of eight mouse entries, each with its own
        // helper pair.
        propertyRegistry.defineEvent("onmousedown", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseDownListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseDownListener(target, value);
            }
        });
        // "onmouseenter" maps to "mouseenter"; it is distinct from "onmouseover" further down.
        propertyRegistry.defineEvent("onmouseenter", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseEnterListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseEnterListener(target, value);
            }
        });
        // "onmouseleave" maps to "mouseleave"; it is distinct from "onmouseout" below.
        propertyRegistry.defineEvent("onmouseleave", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseLeaveListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseLeaveListener(target, value);
            }
        });
        // "onmousemove" maps to "mousemove" through the mouse-move helpers.
        propertyRegistry.defineEvent("onmousemove", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseMoveListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseMoveListener(target, value);
            }
        });
        // "onmouseout" maps to "mouseout" via addMouseOutListener and removeMouseOutListener.
        propertyRegistry.defineEvent("onmouseout", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseOutListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseOutListener(target, value);
            }
        });
        // "onmouseover" maps to "mouseover" via the mouse-over helpers.
        propertyRegistry.defineEvent("onmouseover", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseOverListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseOverListener(target, value);
            }
        });
        // "onmouseup" maps to "mouseup", paired with the "onmousedown" entry above only by name.
        propertyRegistry.defineEvent("onmouseup", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseUpListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseUpListener(target, value);
            }
        });
        // "onmousewheel" maps to "mousewheel", the last of the mouse entries.
        propertyRegistry.defineEvent("onmousewheel", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addMouseWheelListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeMouseWheelListener(target, value);
            }
        });
        // "onpause" maps to "pause" through the pause helper pair.
        propertyRegistry.defineEvent("onpause", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addPauseListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removePauseListener(target, value);
            }
        });
        // "onplay" maps to "play"; "onplaying" next is a separate type, so the two never share
        // listeners.
        propertyRegistry.defineEvent("onplay", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addPlayListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removePlayListener(target, value);
            }
        });
        // "onplaying" maps to "playing" via addPlayingListener and removePlayingListener.
        propertyRegistry.defineEvent("onplaying", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addPlayingListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removePlayingListener(target, value);
            }
        });
        // "onprogress" maps to "progress" through the progress helpers.
        propertyRegistry.defineEvent("onprogress", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addProgressListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeProgressListener(target, value);
            }
        });
        // "onratechange" maps to "ratechange"; helpers spell it RateChange.
        propertyRegistry.defineEvent("onratechange", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addRateChangeListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeRateChangeListener(target, value);
            }
        });
        // "onreset" maps to "reset" via the reset helper pair.
        propertyRegistry.defineEvent("onreset", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addResetListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeResetListener(target, value);
            }
        });
        // "onresize" maps to "resize" through the resize helpers.
        propertyRegistry.defineEvent("onresize", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addResizeListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeResizeListener(target, value);
            }
        });
        // "onscroll" maps to "scroll" via addScrollListener and removeScrollListener.
        propertyRegistry.defineEvent("onscroll", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addScrollListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeScrollListener(target, value);
            }
        });
        // "onseeked" maps to "seeked"; "onseeking" follows as its own entry.
        propertyRegistry.defineEvent("onseeked", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addSeekedListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeSeekedListener(target, value);
            }
        });
        // "onseeking" maps to "seeking" through the seeking helpers.
        propertyRegistry.defineEvent("onseeking", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addSeekingListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeSeekingListener(target, value);
            }
        });
        // "onselect" maps to "select" via the select helper pair.
        propertyRegistry.defineEvent("onselect", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addSelectListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeSelectListener(target, value);
            }
        });
        // "onshow" maps to "show" through addShowListener and removeShowListener.
        propertyRegistry.defineEvent("onshow", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addShowListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeShowListener(target, value);
            }
        });
        // "onstalled" maps to "stalled" via the stalled helpers.
        propertyRegistry.defineEvent("onstalled", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addStalledListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeStalledListener(target, value);
            }
        });
        // "onsubmit" maps to "submit" through the submit helper pair.
        propertyRegistry.defineEvent("onsubmit", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addSubmitListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeSubmitListener(target, value);
            }
        });
        // "onsuspend" maps to "suspend" via addSuspendListener and removeSuspendListener.
        propertyRegistry.defineEvent("onsuspend", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addSuspendListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeSuspendListener(target, value);
            }
        });
        // "ontimeupdate" maps to "timeupdate"; helpers spell it TimeUpdate.
        propertyRegistry.defineEvent("ontimeupdate", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addTimeUpdateListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeTimeUpdateListener(target, value);
            }
        });
        // "ontoggle" maps to "toggle" through the toggle helpers.
        propertyRegistry.defineEvent("ontoggle", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addToggleListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeToggleListener(target, value);
            }
        });
        // "onvolumechange" maps to "volumechange" via the volume-change helpers.
        propertyRegistry.defineEvent("onvolumechange", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addVolumeChangeListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeVolumeChangeListener(target, value);
            }
        });
        // "onwaiting" maps to "waiting", the last event entry; the named properties follow.
        propertyRegistry.defineEvent("onwaiting", new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.addWaitingListener(target, value);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.removeWaitingListener(target, value);
            }
        });
        // Properties take a getter and a setter rather than two setters. The numeric argument 3 is
        // shared by all five string properties, while style passes 1.
        propertyRegistry.defineProperty("id", 3, new PropertyGetter<HTMLElement, JsValue>() {
            @Override
            public JsValue get(HTMLElement target) {
                // The getter returns whatever getId yields, so a null from toJsValue reaches the
                // registry unchanged.
                return HtmlElementBinding.this.getId(target);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.setId(target, value);
            }
        });
        // "title" follows the same read-write pattern as "id", routing to getTitle and setTitle on
        // the element.
        propertyRegistry.defineProperty("title", 3, new PropertyGetter<HTMLElement, JsValue>() {
            @Override
            public JsValue get(HTMLElement target) {
                return HtmlElementBinding.this.getTitle(target);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.setTitle(target, value);
            }
        });
        // "lang" is read and written as a String through getLang and setLang.
        propertyRegistry.defineProperty("lang", 3, new PropertyGetter<HTMLElement, JsValue>() {
            @Override
            public JsValue get(HTMLElement target) {
                return HtmlElementBinding.this.getLang(target);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.setLang(target, value);
            }
        });
        // "dir" is read and written as a String through getDir and setDir; no check on allowed
        // values happens in this binding.
        propertyRegistry.defineProperty("dir", 3, new PropertyGetter<HTMLElement, JsValue>() {
            @Override
            public JsValue get(HTMLElement target) {
                return HtmlElementBinding.this.getDir(target);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.setDir(target, value);
            }
        });
        // The script name "className" routes to the element's getClassName_Rename_Namesake and
        // setClassName_Rename_Namesake accessors.
        propertyRegistry.defineProperty("className", 3, new PropertyGetter<HTMLElement, JsValue>() {
            @Override
            public JsValue get(HTMLElement target) {
                return HtmlElementBinding.this.getClassName(target);
            }
        }, new PropertySetter<HTMLElement, JsValue>() {
            @Override
            public void set(HTMLElement target, JsValue value) {
                HtmlElementBinding.this.setClassName(target, value);
            }
        });
        // The only entry given null in the setter slot, so this binding supplies no write path for
        // style; how the registry treats that null is decided outside this class.
        propertyRegistry.defineProperty("style", 1, new PropertyGetter<HTMLElement, JsValue>() {
            @Override
            public JsValue get(HTMLElement target) {
                return HtmlElementBinding.this.getStyle(target);
            }
        }, null);
    }

    /**
     * The (Object) cast fixes which toJsValue overload the compiler picks, should several exist,
     * so each string getter here converts through the same path.
     */
    private JsValue getId(HTMLElement target) {
        return toJsValue((Object) target.getId_Rename_Namesake());
    }

    /**
     * Converts in two steps: toObject() unwraps the script value, then l2j.lI is given the String
     * type info. The (String) cast throws ClassCastException if that result is not a String, while
     * a null result passes through to the element.
     */
    private void setId(HTMLElement target, JsValue value) {
        target.setId_Rename_Namesake((String) l2j.lI(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Same conversion as getId, applied to the element's title.
     */
    private JsValue getTitle(HTMLElement target) {
        return toJsValue((Object) target.getTitle());
    }

    /**
     * Same two-step conversion as setId; a failing cast stops before setTitle runs, so the title
     * is left as it was.
     */
    private void setTitle(HTMLElement target, JsValue value) {
        target.setTitle((String) l2j.lI(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Reads lang and converts it through the Object-typed toJsValue call, like the other string
     * getters.
     */
    private JsValue getLang(HTMLElement target) {
        return toJsValue((Object) target.getLang());
    }

    /**
     * Converts the script value to a String with the shared String type info before calling
     * setLang; a ClassCastException leaves lang unchanged.
     */
    private void setLang(HTMLElement target, JsValue value) {
        target.setLang((String) l2j.lI(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Reads dir and converts it the same way as the other string getters.
     */
    private JsValue getDir(HTMLElement target) {
        return toJsValue((Object) target.getDir());
    }

    /**
     * Writes dir after the same String conversion; any value that converts to a String is passed
     * on as is.
     */
    private void setDir(HTMLElement target, JsValue value) {
        target.setDir((String) l2j.lI(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Reads through the element's _Rename_Namesake accessor, not a plain getClassName.
     */
    private JsValue getClassName(HTMLElement target) {
        return toJsValue((Object) target.getClassName_Rename_Namesake());
    }

    /**
     * Writes through setClassName_Rename_Namesake after the shared String conversion.
     */
    private void setClassName(HTMLElement target, JsValue value) {
        target.setClassName_Rename_Namesake((String) l2j.lI(value.toObject(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Unlike the string getters, this one skips toJsValue and builds its script value through
     * WrapperFactory, tied to the context returned by getContext() at the moment of the read.
     */
    private JsValue getStyle(HTMLElement target) {
        DOMObject value = ValueConverter.castTo(target.getStyle(), DOMObject.class);
        // Returns a Java null, not a wrapped script value, whenever castTo gives null; otherwise
        // the DOMObject is wrapped against the current context and handed back as a JsValue.
        return value != null ? WrapperFactory.wrap(value, this.getContext()).asJsValue() : null;
    }

    /**
     * Looks up the active document on every call rather than caching it, so the listener is built
     * by whichever document's implementation is active at that moment. The cast throws
     * ClassCastException if that implementation is not a ScriptingDomImplementation.
     */
    private void addAbortListener(HTMLElement target, JsValue value) {
        target.addEventListener("abort",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Builds a new listener from the same target and value instead of reusing the one added, so
     * whether removal finds a match depends on how createEventListener and removeEventListener
     * compare listeners.
     */
    private void removeAbortListener(HTMLElement target, JsValue value) {
        target.removeEventListener("abort",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Registers a fresh listener for "blur", built by the active document's implementation from
     * this element and the script value.
     */
    private void addBlurListener(HTMLElement target, JsValue value) {
        target.addEventListener("blur",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Creates a second listener for "blur" and asks the element to remove it; success rests on
     * that listener matching the one added earlier.
     */
    private void removeBlurListener(HTMLElement target, JsValue value) {
        target.removeEventListener("blur",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a listener for "cancel"; calling it twice with the same value creates two listener
     * objects, and how duplicates are handled is up to the element.
     */
    private void addCancelListener(HTMLElement target, JsValue value) {
        target.addEventListener("cancel",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes by a newly built "cancel" listener made from the same target and value.
     */
    private void removeCancelListener(HTMLElement target, JsValue value) {
        target.removeEventListener("cancel",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "canplay" listener built through the active document's ScriptingDomImplementation.
     */
    private void addCanPlayListener(HTMLElement target, JsValue value) {
        target.addEventListener("canplay",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "canplay" listener by passing a freshly created equivalent, not a stored
     * reference.
     */
    private void removeCanPlayListener(HTMLElement target, JsValue value) {
        target.removeEventListener("canplay",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "canplaythrough" listener; this type string differs from "canplay", so the two are
     * kept apart on the element.
     */
    private void addCanPlayThroughListener(HTMLElement target, JsValue value) {
        target.addEventListener("canplaythrough",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes using the type "canplaythrough" and a newly built listener for the same value.
     */
    private void removeCanPlayThroughListener(HTMLElement target, JsValue value) {
        target.removeEventListener("canplaythrough",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "change" listener; the document used is whichever one is active at call time.
     */
    private void addChangeListener(HTMLElement target, JsValue value) {
        target.addEventListener("change",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "change" listener built afresh from target and value.
     */
    private void removeChangeListener(HTMLElement target, JsValue value) {
        target.removeEventListener("change",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "click" listener created by the scripting implementation of the active document.
     */
    private void addClickListener(HTMLElement target, JsValue value) {
        target.addEventListener("click",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes under "click"; the cast to ScriptingDomImplementation runs here too, so it can throw
     * on removal as well as on adding.
     */
    private void removeClickListener(HTMLElement target, JsValue value) {
        target.removeEventListener("click",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "cuechange" listener from the script value.
     */
    private void addCueChangeListener(HTMLElement target, JsValue value) {
        target.addEventListener("cuechange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "cuechange" listener built afresh for the same pair.
     */
    private void removeCueChangeListener(HTMLElement target, JsValue value) {
        target.removeEventListener("cuechange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds under the lower-case type "dblclick".
     */
    private void addDblClickListener(HTMLElement target, JsValue value) {
        target.addEventListener("dblclick",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes under "dblclick" with a newly created listener.
     */
    private void removeDblClickListener(HTMLElement target, JsValue value) {
        target.removeEventListener("dblclick",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "durationchange" listener through the active document's implementation.
     */
    private void addDurationChangeListener(HTMLElement target, JsValue value) {
        target.addEventListener("durationchange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "durationchange" listener by a fresh equivalent.
     */
    private void removeDurationChangeListener(HTMLElement target, JsValue value) {
        target.removeEventListener("durationchange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds an "emptied" listener for this element.
     */
    private void addEmptiedListener(HTMLElement target, JsValue value) {
        target.addEventListener("emptied",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes an "emptied" listener built anew from target and value.
     */
    private void removeEmptiedListener(HTMLElement target, JsValue value) {
        target.removeEventListener("emptied",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds an "ended" listener; the element passed as target is also given to createEventListener.
     */
    private void addEndedListener(HTMLElement target, JsValue value) {
        target.addEventListener("ended",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes an "ended" listener through a newly created match.
     */
    private void removeEndedListener(HTMLElement target, JsValue value) {
        target.removeEventListener("ended",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds an "error" listener; a failure in the document lookup or cast stops before
     * addEventListener is reached.
     */
    private void addErrorListener(HTMLElement target, JsValue value) {
        target.addEventListener("error",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes an "error" listener built afresh.
     */
    private void removeErrorListener(HTMLElement target, JsValue value) {
        target.removeEventListener("error",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "focus" listener through the active document's scripting implementation.
     */
    private void addFocusListener(HTMLElement target, JsValue value) {
        target.addEventListener("focus",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "focus" listener by a newly created equivalent.
     */
    private void removeFocusListener(HTMLElement target, JsValue value) {
        target.removeEventListener("focus",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds an "input" listener for this element.
     */
    private void addInputListener(HTMLElement target, JsValue value) {
        target.addEventListener("input",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes an "input" listener built anew.
     */
    private void removeInputListener(HTMLElement target, JsValue value) {
        target.removeEventListener("input",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds an "invalid" listener through the same lookup chain as every other add helper.
     */
    private void addInvalidListener(HTMLElement target, JsValue value) {
        target.addEventListener("invalid",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes an "invalid" listener by a fresh equivalent.
     */
    private void removeInvalidListener(HTMLElement target, JsValue value) {
        target.removeEventListener("invalid",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "keydown" listener; the key types are registered separately, so this one sees only
     * "keydown".
     */
    private void addKeyDownListener(HTMLElement target, JsValue value) {
        target.addEventListener("keydown",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "keydown" listener built afresh.
     */
    private void removeKeyDownListener(HTMLElement target, JsValue value) {
        target.removeEventListener("keydown",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "keypress" listener from the script value.
     */
    private void addKeyPressListener(HTMLElement target, JsValue value) {
        target.addEventListener("keypress",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "keypress" listener by a new equivalent.
     */
    private void removeKeyPressListener(HTMLElement target, JsValue value) {
        target.removeEventListener("keypress",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "keyup" listener from the script value.
     */
    private void addKeyUpListener(HTMLElement target, JsValue value) {
        target.addEventListener("keyup",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "keyup" listener built anew.
     */
    private void removeKeyUpListener(HTMLElement target, JsValue value) {
        target.removeEventListener("keyup",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds under exactly "load"; the longer load types below are separate strings.
     */
    private void addLoadListener(HTMLElement target, JsValue value) {
        target.addEventListener("load",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "load" listener by a freshly built equivalent.
     */
    private void removeLoadListener(HTMLElement target, JsValue value) {
        target.removeEventListener("load",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "loadeddata" listener for this element.
     */
    private void addLoadedDataListener(HTMLElement target, JsValue value) {
        target.addEventListener("loadeddata",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "loadeddata" listener built afresh.
     */
    private void removeLoadedDataListener(HTMLElement target, JsValue value) {
        target.removeEventListener("loadeddata",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "loadedmetadata" listener through the active document's implementation.
     */
    private void addLoadedMetadataListener(HTMLElement target, JsValue value) {
        target.addEventListener("loadedmetadata",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "loadedmetadata" listener by a new equivalent.
     */
    private void removeLoadedMetadataListener(HTMLElement target, JsValue value) {
        target.removeEventListener("loadedmetadata",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "loadstart" listener from the script value.
     */
    private void addLoadStartListener(HTMLElement target, JsValue value) {
        target.addEventListener("loadstart",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "loadstart" listener built anew.
     */
    private void removeLoadStartListener(HTMLElement target, JsValue value) {
        target.removeEventListener("loadstart",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mousedown" listener for this element.
     */
    private void addMouseDownListener(HTMLElement target, JsValue value) {
        target.addEventListener("mousedown",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mousedown" listener by a fresh equivalent.
     */
    private void removeMouseDownListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mousedown",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mouseenter" listener; it is kept separate from "mouseover".
     */
    private void addMouseEnterListener(HTMLElement target, JsValue value) {
        target.addEventListener("mouseenter",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mouseenter" listener built afresh.
     */
    private void removeMouseEnterListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mouseenter",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mouseleave" listener; it is kept separate from "mouseout".
     */
    private void addMouseLeaveListener(HTMLElement target, JsValue value) {
        target.addEventListener("mouseleave",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mouseleave" listener by a new equivalent.
     */
    private void removeMouseLeaveListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mouseleave",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mousemove" listener through the active document's scripting implementation.
     */
    private void addMouseMoveListener(HTMLElement target, JsValue value) {
        target.addEventListener("mousemove",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mousemove" listener built anew.
     */
    private void removeMouseMoveListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mousemove",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mouseout" listener from the script value.
     */
    private void addMouseOutListener(HTMLElement target, JsValue value) {
        target.addEventListener("mouseout",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mouseout" listener by a fresh equivalent.
     */
    private void removeMouseOutListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mouseout",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mouseover" listener for this element.
     */
    private void addMouseOverListener(HTMLElement target, JsValue value) {
        target.addEventListener("mouseover",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mouseover" listener built afresh.
     */
    private void removeMouseOverListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mouseover",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mouseup" listener from the script value.
     */
    private void addMouseUpListener(HTMLElement target, JsValue value) {
        target.addEventListener("mouseup",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mouseup" listener by a new equivalent.
     */
    private void removeMouseUpListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mouseup",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "mousewheel" listener through the active document's implementation.
     */
    private void addMouseWheelListener(HTMLElement target, JsValue value) {
        target.addEventListener("mousewheel",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "mousewheel" listener built anew.
     */
    private void removeMouseWheelListener(HTMLElement target, JsValue value) {
        target.removeEventListener("mousewheel",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "pause" listener for this element.
     */
    private void addPauseListener(HTMLElement target, JsValue value) {
        target.addEventListener("pause",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "pause" listener by a fresh equivalent.
     */
    private void removePauseListener(HTMLElement target, JsValue value) {
        target.removeEventListener("pause",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds under exactly "play"; "playing" is a different string and is not affected.
     */
    private void addPlayListener(HTMLElement target, JsValue value) {
        target.addEventListener("play",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "play" listener built afresh.
     */
    private void removePlayListener(HTMLElement target, JsValue value) {
        target.removeEventListener("play",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "playing" listener from the script value.
     */
    private void addPlayingListener(HTMLElement target, JsValue value) {
        target.addEventListener("playing",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "playing" listener by a new equivalent.
     */
    private void removePlayingListener(HTMLElement target, JsValue value) {
        target.removeEventListener("playing",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "progress" listener through the active document's scripting implementation.
     */
    private void addProgressListener(HTMLElement target, JsValue value) {
        target.addEventListener("progress",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "progress" listener built anew.
     */
    private void removeProgressListener(HTMLElement target, JsValue value) {
        target.removeEventListener("progress",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "ratechange" listener for this element.
     */
    private void addRateChangeListener(HTMLElement target, JsValue value) {
        target.addEventListener("ratechange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "ratechange" listener by a fresh equivalent.
     */
    private void removeRateChangeListener(HTMLElement target, JsValue value) {
        target.removeEventListener("ratechange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "reset" listener from the script value.
     */
    private void addResetListener(HTMLElement target, JsValue value) {
        target.addEventListener("reset",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "reset" listener built afresh.
     */
    private void removeResetListener(HTMLElement target, JsValue value) {
        target.removeEventListener("reset",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "resize" listener through the same document lookup as the other helpers.
     */
    private void addResizeListener(HTMLElement target, JsValue value) {
        target.addEventListener("resize",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "resize" listener by a new equivalent.
     */
    private void removeResizeListener(HTMLElement target, JsValue value) {
        target.removeEventListener("resize",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "scroll" listener for this element.
     */
    private void addScrollListener(HTMLElement target, JsValue value) {
        target.addEventListener("scroll",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "scroll" listener built anew.
     */
    private void removeScrollListener(HTMLElement target, JsValue value) {
        target.removeEventListener("scroll",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "seeked" listener; "seeking" is registered separately below.
     */
    private void addSeekedListener(HTMLElement target, JsValue value) {
        target.addEventListener("seeked",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "seeked" listener by a fresh equivalent.
     */
    private void removeSeekedListener(HTMLElement target, JsValue value) {
        target.removeEventListener("seeked",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "seeking" listener from the script value.
     */
    private void addSeekingListener(HTMLElement target, JsValue value) {
        target.addEventListener("seeking",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "seeking" listener built afresh.
     */
    private void removeSeekingListener(HTMLElement target, JsValue value) {
        target.removeEventListener("seeking",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "select" listener through the active document's implementation.
     */
    private void addSelectListener(HTMLElement target, JsValue value) {
        target.addEventListener("select",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "select" listener by a new equivalent.
     */
    private void removeSelectListener(HTMLElement target, JsValue value) {
        target.removeEventListener("select",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "show" listener for this element.
     */
    private void addShowListener(HTMLElement target, JsValue value) {
        target.addEventListener("show",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "show" listener built anew.
     */
    private void removeShowListener(HTMLElement target, JsValue value) {
        target.removeEventListener("show",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "stalled" listener from the script value.
     */
    private void addStalledListener(HTMLElement target, JsValue value) {
        target.addEventListener("stalled",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "stalled" listener by a fresh equivalent.
     */
    private void removeStalledListener(HTMLElement target, JsValue value) {
        target.removeEventListener("stalled",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "submit" listener through the active document's scripting implementation.
     */
    private void addSubmitListener(HTMLElement target, JsValue value) {
        target.addEventListener("submit",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "submit" listener built afresh.
     */
    private void removeSubmitListener(HTMLElement target, JsValue value) {
        target.removeEventListener("submit",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "suspend" listener for this element.
     */
    private void addSuspendListener(HTMLElement target, JsValue value) {
        target.addEventListener("suspend",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "suspend" listener by a new equivalent.
     */
    private void removeSuspendListener(HTMLElement target, JsValue value) {
        target.removeEventListener("suspend",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "timeupdate" listener from the script value.
     */
    private void addTimeUpdateListener(HTMLElement target, JsValue value) {
        target.addEventListener("timeupdate",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "timeupdate" listener built anew.
     */
    private void removeTimeUpdateListener(HTMLElement target, JsValue value) {
        target.removeEventListener("timeupdate",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "toggle" listener through the same document lookup as the other helpers.
     */
    private void addToggleListener(HTMLElement target, JsValue value) {
        target.addEventListener("toggle",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "toggle" listener by a fresh equivalent.
     */
    private void removeToggleListener(HTMLElement target, JsValue value) {
        target.removeEventListener("toggle",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "volumechange" listener for this element.
     */
    private void addVolumeChangeListener(HTMLElement target, JsValue value) {
        target.addEventListener("volumechange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "volumechange" listener built afresh.
     */
    private void removeVolumeChangeListener(HTMLElement target, JsValue value) {
        target.removeEventListener("volumechange",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Adds a "waiting" listener, the last of the add helpers, built the same way as the rest.
     */
    private void addWaitingListener(HTMLElement target, JsValue value) {
        target.addEventListener("waiting",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }

    /**
     * Removes a "waiting" listener by a newly created equivalent; like every remove helper, it
     * depends on the element matching that new listener to the one added.
     */
    private void removeWaitingListener(HTMLElement target, JsValue value) {
        target.removeEventListener("waiting",
                ((ScriptingDomImplementation) this.getContext().getActiveDocument().getImplementation()).createEventListener(target, value));
    }
}
