/*
 * Exposes an HTMLDocument to a script layer by filling a PropertyRegistry with named entries:
 * fifty "on"-prefixed event keys, ten properties and one method. Each entry is backed by an
 * anonymous accessor object that calls a private method of this binder. Each event key carries two
 * setters, one that adds a DOM listener and one that removes one, and both build that listener
 * through the EventBridge taken from the context's active document. Property getters turn plain
 * values into JsValue through wrapValue, and turn DOM-typed values into JsValue through a
 * DOMObject cast and WrapperFactory. Setters and the one method unpack JsValue arguments by
 * conversion or by direct casts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.EventBridge;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Binding for the HTMLDocument type. Apart from the constructor and the two name getters, all its
 * behaviour sits in registerEventHandlers and in the private methods that the registered accessors
 * call. Every private method takes the target document as an explicit argument, and the class
 * declares no fields of its own.
 */
public class HtmlDocumentEventBinder extends DomObjectBinding<HTMLDocument> {
    /**
     * Stores nothing itself. The context goes to DomObjectBinding and comes back through
     * getContext(), which the DOM-typed getters and every listener method read each time they run,
     * not when they are registered.
     */
    public HtmlDocumentEventBinder(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        // Script-facing type name, returned as a fixed literal that matches the Java class name
        // HTMLDocument.
        return "HTMLDocument";
    }

    @Override
    public String getDocumentName() {
        // Returns "Document", the type name without its "HTML" prefix. The two getters are
        // separate literals, so changing one does not change the other.
        return "Document";
    }

    // Each "on..." event gets an add handler and a remove handler; properties and methods follow.
    @Override
    protected void registerEventHandlers(PropertyRegistry registry) {
        // registerEvent takes the key, then the add setter, then the remove setter, and swapping
        // the two anonymous objects would swap which call adds and which removes. The key
        // "onabort" reaches the DOM as "abort" because addAbortListener and removeAbortListener
        // hard-code the unprefixed type.
        registry.registerEvent("onabort", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                // The set override forwards both arguments unchanged. HtmlDocumentEventBinder.this
                // is the qualified reference to the enclosing binder, because a plain this inside
                // the anonymous class is the PropertySetter itself.
                HtmlDocumentEventBinder.this.addAbortListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                // Receives the same document and handler pair as the add side, so the remove path
                // builds its listener from the same inputs.
                HtmlDocumentEventBinder.this.removeAbortListener(d, v);
            }
        });
        // Key "onblur" routes to addBlurListener and removeBlurListener, which use the bare type
        // "blur". The "on" prefix exists only on the registry side.
        registry.registerEvent("onblur", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addBlurListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeBlurListener(d, v);
            }
        });
        // "oncancel" maps to the DOM type "cancel" through its own add and remove pair.
        registry.registerEvent("oncancel", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addCancelListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeCancelListener(d, v);
            }
        });
        // "oncanplay" maps to "canplay". Keep it distinct from the next entry, whose key only
        // extends this one.
        registry.registerEvent("oncanplay", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addCanplayListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeCanplayListener(d, v);
            }
        });
        // "oncanplaythrough" is a separate key from "oncanplay", with its own pair of methods for
        // "canplaythrough".
        registry.registerEvent("oncanplaythrough", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addCanplaythroughListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeCanplaythroughListener(d, v);
            }
        });
        // "onchange" maps to the DOM type "change".
        registry.registerEvent("onchange", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addChangeListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeChangeListener(d, v);
            }
        });
        // "onclick" maps to "click". Double clicks are registered separately under "ondblclick".
        registry.registerEvent("onclick", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addClickListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeClickListener(d, v);
            }
        });
        // "oncuechange" maps to "cuechange" through addCuechangeListener and
        // removeCuechangeListener.
        registry.registerEvent("oncuechange", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addCuechangeListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeCuechangeListener(d, v);
            }
        });
        // "ondblclick" maps to "dblclick" and is independent of the "onclick" entry above.
        registry.registerEvent("ondblclick", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addDblclickListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeDblclickListener(d, v);
            }
        });
        // "ondurationchange" maps to "durationchange".
        registry.registerEvent("ondurationchange", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addDurationchangeListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeDurationchangeListener(d, v);
            }
        });
        // "onemptied" maps to "emptied".
        registry.registerEvent("onemptied", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addEmptiedListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeEmptiedListener(d, v);
            }
        });
        // "onended" maps to "ended".
        registry.registerEvent("onended", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addEndedListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeEndedListener(d, v);
            }
        });
        // "onerror" maps to "error", handled by the same listener construction as every other
        // event here.
        registry.registerEvent("onerror", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addErrorListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeErrorListener(d, v);
            }
        });
        // "onfocus" maps to "focus", the counterpart of the "onblur" entry.
        registry.registerEvent("onfocus", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addFocusListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeFocusListener(d, v);
            }
        });
        // "oninput" maps to "input". It is a separate key from "onchange".
        registry.registerEvent("oninput", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addInputListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeInputListener(d, v);
            }
        });
        // "oninvalid" maps to "invalid".
        registry.registerEvent("oninvalid", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addInvalidListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeInvalidListener(d, v);
            }
        });
        // Key events come as three separate entries, and this first one maps "onkeydown" to
        // "keydown".
        registry.registerEvent("onkeydown", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addKeydownListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeKeydownListener(d, v);
            }
        });
        // "onkeypress" maps to "keypress".
        registry.registerEvent("onkeypress", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addKeypressListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeKeypressListener(d, v);
            }
        });
        // "onkeyup" maps to "keyup", the last of the three key entries.
        registry.registerEvent("onkeyup", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addKeyupListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeKeyupListener(d, v);
            }
        });
        // "onload" maps to "load". The load-related keys that follow share the prefix but are
        // separate registrations.
        registry.registerEvent("onload", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addLoadListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeLoadListener(d, v);
            }
        });
        // "onloadeddata" maps to "loadeddata".
        registry.registerEvent("onloadeddata", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addLoadeddataListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeLoadeddataListener(d, v);
            }
        });
        // "onloadedmetadata" maps to "loadedmetadata".
        registry.registerEvent("onloadedmetadata", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addLoadedmetadataListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeLoadedmetadataListener(d, v);
            }
        });
        // "onloadstart" maps to "loadstart".
        registry.registerEvent("onloadstart", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addLoadstartListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeLoadstartListener(d, v);
            }
        });
        // Mouse entries run from here through "onmousewheel". This one maps "onmousedown" to
        // "mousedown".
        registry.registerEvent("onmousedown", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMousedownListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMousedownListener(d, v);
            }
        });
        // "onmouseenter" maps to "mouseenter", a separate type from "mouseover".
        registry.registerEvent("onmouseenter", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMouseenterListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMouseenterListener(d, v);
            }
        });
        // "onmouseleave" maps to "mouseleave", a separate type from "mouseout".
        registry.registerEvent("onmouseleave", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMouseleaveListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMouseleaveListener(d, v);
            }
        });
        // "onmousemove" maps to "mousemove".
        registry.registerEvent("onmousemove", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMousemoveListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMousemoveListener(d, v);
            }
        });
        // "onmouseout" maps to "mouseout".
        registry.registerEvent("onmouseout", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMouseoutListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMouseoutListener(d, v);
            }
        });
        // "onmouseover" maps to "mouseover".
        registry.registerEvent("onmouseover", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMouseoverListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMouseoverListener(d, v);
            }
        });
        // "onmouseup" maps to "mouseup", the release counterpart of "onmousedown".
        registry.registerEvent("onmouseup", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMouseupListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMouseupListener(d, v);
            }
        });
        // "onmousewheel" maps to "mousewheel", the last of the mouse entries.
        registry.registerEvent("onmousewheel", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addMousewheelListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeMousewheelListener(d, v);
            }
        });
        // "onpause" maps to "pause".
        registry.registerEvent("onpause", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addPauseListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removePauseListener(d, v);
            }
        });
        // "onplay" maps to "play". "onplaying" below is a different key with its own methods.
        registry.registerEvent("onplay", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addPlayListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removePlayListener(d, v);
            }
        });
        // "onplaying" maps to "playing".
        registry.registerEvent("onplaying", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addPlayingListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removePlayingListener(d, v);
            }
        });
        // "onprogress" maps to "progress".
        registry.registerEvent("onprogress", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addProgressListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeProgressListener(d, v);
            }
        });
        // "onratechange" maps to "ratechange".
        registry.registerEvent("onratechange", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addRatechangeListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeRatechangeListener(d, v);
            }
        });
        // "onreset" maps to "reset".
        registry.registerEvent("onreset", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addResetListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeResetListener(d, v);
            }
        });
        // "onresize" maps to "resize".
        registry.registerEvent("onresize", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addResizeListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeResizeListener(d, v);
            }
        });
        // "onscroll" maps to "scroll".
        registry.registerEvent("onscroll", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addScrollListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeScrollListener(d, v);
            }
        });
        // "onseeked" maps to "seeked". Its companion "onseeking" follows as its own entry.
        registry.registerEvent("onseeked", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addSeekedListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeSeekedListener(d, v);
            }
        });
        // "onseeking" maps to "seeking".
        registry.registerEvent("onseeking", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addSeekingListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeSeekingListener(d, v);
            }
        });
        // "onselect" maps to "select".
        registry.registerEvent("onselect", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addSelectListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeSelectListener(d, v);
            }
        });
        // "onshow" maps to "show".
        registry.registerEvent("onshow", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addShowListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeShowListener(d, v);
            }
        });
        // "onstalled" maps to "stalled".
        registry.registerEvent("onstalled", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addStalledListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeStalledListener(d, v);
            }
        });
        // "onsubmit" maps to "submit". The "onreset" entry above is registered separately.
        registry.registerEvent("onsubmit", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addSubmitListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeSubmitListener(d, v);
            }
        });
        // "onsuspend" maps to "suspend".
        registry.registerEvent("onsuspend", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addSuspendListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeSuspendListener(d, v);
            }
        });
        // "ontimeupdate" maps to "timeupdate".
        registry.registerEvent("ontimeupdate", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addTimeupdateListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeTimeupdateListener(d, v);
            }
        });
        // "ontoggle" maps to "toggle".
        registry.registerEvent("ontoggle", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addToggleListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeToggleListener(d, v);
            }
        });
        // "onvolumechange" maps to "volumechange".
        registry.registerEvent("onvolumechange", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addVolumechangeListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeVolumechangeListener(d, v);
            }
        });
        // "onwaiting" maps to "waiting" and is the last event key. Properties and the method are
        // registered after it.
        registry.registerEvent("onwaiting", new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.addWaitingListener(d, v);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.removeWaitingListener(d, v);
            }
        });
        // registerProperty takes the key, a number, the getter and the setter. title and body are
        // the only entries here passed 3 together with a real setter. Every other property passes
        // 1 and a null setter, so nothing is registered for assigning to them.
        registry.registerProperty("title", 3, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                // Returns whatever getTitle wraps. The title is a plain value, so no DOM wrapper
                // is involved.
                return HtmlDocumentEventBinder.this.getTitle(d);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                // The incoming value is converted to a String before it reaches the document,
                // unlike the body setter, which casts.
                HtmlDocumentEventBinder.this.setTitle(d, v);
            }
        });
        // referrer has a getter only, because its setter slot is null.
        registry.registerProperty("referrer", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getReferrer(d);
            }
        }, null);
        // domain, like referrer, is read-only here and passes through wrapValue.
        registry.registerProperty("domain", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getDomain(d);
            }
        }, null);
        // body is the one DOM-typed property with a setter. Its getter wraps through
        // WrapperFactory, while its setter unwraps with getObject.
        registry.registerProperty("body", 3, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getBody(d);
            }
        }, new PropertySetter<HTMLDocument, JsValue>() {
            @Override
            public void set(HTMLDocument d, JsValue v) {
                HtmlDocumentEventBinder.this.setBody(d, v);
            }
        });
        // images, applets, links, forms, anchors and styleSheets all follow one read-only pattern:
        // the getter casts the collection to DOMObject and wraps it.
        registry.registerProperty("images", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getImages(d);
            }
        }, null);
        // applets follows the same read-only, wrapped-collection pattern as images.
        registry.registerProperty("applets", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getApplets(d);
            }
        }, null);
        // links follows the same pattern. A null from the cast reaches the caller as a null
        // JsValue reference.
        registry.registerProperty("links", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getLinks(d);
            }
        }, null);
        // forms follows the same read-only pattern.
        registry.registerProperty("forms", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getForms(d);
            }
        }, null);
        // anchors follows the same read-only pattern.
        registry.registerProperty("anchors", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getAnchors(d);
            }
        }, null);
        // styleSheets is the last property and is also read-only and wrapped.
        registry.registerProperty("styleSheets", 1, new PropertyGetter<HTMLDocument, JsValue>() {
            @Override
            public JsValue get(HTMLDocument d) {
                return HtmlDocumentEventBinder.this.getStyleSheets(d);
            }
        }, null);
        // registerMethod takes only a name and an invoker. The whole argument array goes unchanged
        // to getOverrideStyle, which does its own indexing and casting.
        registry.registerMethod("getOverrideStyle", new MethodInvoker<HTMLDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HTMLDocument d, JsValue[] a) {
                // No argument count check happens at this layer. Whatever array the caller
                // supplies is passed straight through.
                return HtmlDocumentEventBinder.this.getOverrideStyle(d, a);
            }
        });
    }

    /**
     * The String from the document goes to the inherited wrapValue. The (Object) cast makes the
     * call resolve against a wrapValue parameter of type Object rather than a more specific
     * overload.
     */
    private JsValue getTitle(HTMLDocument document) {
        return wrapValue((Object) document.getTitle());
    }

    private void setTitle(HTMLDocument document, JsValue value) {
        // value.getValue() is converted with ObjectConverter toward the TypeInfo for String and
        // then cast. A null value throws NullPointerException before any conversion, and a result
        // that is not a String throws ClassCastException at the cast.
        document.setTitle((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Read-only string property, wrapped the same way as the title.
     */
    private JsValue getReferrer(HTMLDocument document) {
        return wrapValue((Object) document.getReferrer());
    }

    /**
     * Same as getReferrer, but reads the domain.
     */
    private JsValue getDomain(HTMLDocument document) {
        return wrapValue((Object) document.getDomain());
    }

    private JsValue getBody(HTMLDocument document) {
        // castTo views the body as a DOMObject, WrapperFactory builds a script wrapper tied to the
        // current context, and toJsValue hands that wrapper back. A null from castTo becomes a
        // Java null return rather than a wrapped value.
        DOMObject obj = ValueConverter.castTo(document.getBody(), DOMObject.class);
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }

    private void setBody(HTMLDocument document, JsValue value) {
        // Unlike setTitle, nothing is converted: the JsValue's object is cast straight to
        // HTMLElement. A value that is not an element throws ClassCastException, and a null object
        // passes null on to setBody.
        document.setBody((HTMLElement) value.getObject());
    }

    private JsValue getImages(HTMLDocument document) {
        // Same cast-then-wrap path as getBody. A fresh wrapper is created on every read, with the
        // context current at that moment.
        DOMObject obj = ValueConverter.castTo(document.getImages(), DOMObject.class);
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }

    private JsValue getApplets(HTMLDocument document) {
        // Same cast-then-wrap path, applied to the applets collection.
        DOMObject obj = ValueConverter.castTo(document.getApplets(), DOMObject.class);
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }

    private JsValue getLinks(HTMLDocument document) {
        // Same cast-then-wrap path, applied to the links collection.
        DOMObject obj = ValueConverter.castTo(document.getLinks(), DOMObject.class);
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }

    private JsValue getForms(HTMLDocument document) {
        // Same cast-then-wrap path, applied to the forms collection.
        DOMObject obj = ValueConverter.castTo(document.getForms(), DOMObject.class);
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }

    private JsValue getAnchors(HTMLDocument document) {
        // Same cast-then-wrap path, applied to the anchors collection.
        DOMObject obj = ValueConverter.castTo(document.getAnchors(), DOMObject.class);
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }

    private JsValue getStyleSheets(HTMLDocument document) {
        // Same cast-then-wrap path, applied to the style sheets. This is also the path
        // getOverrideStyle uses for its result.
        DOMObject obj = ValueConverter.castTo(document.getStyleSheets(), DOMObject.class);
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }

    private void addAbortListener(HTMLDocument document, JsValue handler) {
        // The listener comes from the EventBridge of the context's active document, not from the
        // document argument, so the bridge used depends on which document is active at the moment
        // of the call. The cast throws ClassCastException if that implementation is not an
        // EventBridge. Both the document and the script handler are passed to createListener, and
        // the result is attached to the document under "abort".
        document.addEventListener("abort",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    private void removeAbortListener(HTMLDocument document, JsValue handler) {
        // Builds a listener with exactly the same call as addAbortListener and passes it to
        // removeEventListener. Detaching therefore depends on how the document matches this new
        // listener against the one added earlier.
        document.removeEventListener("abort",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "blur", using the same active-document bridge lookup as addAbortListener.
     */
    private void addBlurListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("blur",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Mirror of addBlurListener for "blur", with a freshly built listener.
     */
    private void removeBlurListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("blur",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "cancel" through the bridge of the active document.
     */
    private void addCancelListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("cancel",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "cancel" with a listener built the same way as on the add side.
     */
    private void removeCancelListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("cancel",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "canplay".
     */
    private void addCanplayListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("canplay",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "canplay", with the same construction as addCanplayListener.
     */
    private void removeCanplayListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("canplay",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "canplaythrough", which is a different type string from "canplay".
     */
    private void addCanplaythroughListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("canplaythrough",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "canplaythrough".
     */
    private void removeCanplaythroughListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("canplaythrough",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "change".
     */
    private void addChangeListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("change",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "change", building the listener from the same document and handler.
     */
    private void removeChangeListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("change",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "click". The bridge comes from getContext() at call time, so it follows any
     * change of the active document.
     */
    private void addClickListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("click",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "click".
     */
    private void removeClickListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("click",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "cuechange".
     */
    private void addCuechangeListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("cuechange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "cuechange".
     */
    private void removeCuechangeListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("cuechange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "dblclick".
     */
    private void addDblclickListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("dblclick",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "dblclick".
     */
    private void removeDblclickListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("dblclick",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "durationchange".
     */
    private void addDurationchangeListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("durationchange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "durationchange".
     */
    private void removeDurationchangeListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("durationchange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "emptied".
     */
    private void addEmptiedListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("emptied",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "emptied".
     */
    private void removeEmptiedListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("emptied",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "ended".
     */
    private void addEndedListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("ended",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "ended".
     */
    private void removeEndedListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("ended",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "error". No exception from createListener or addEventListener is caught here,
     * so any failure propagates to the registry caller.
     */
    private void addErrorListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("error",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "error".
     */
    private void removeErrorListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("error",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "focus".
     */
    private void addFocusListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("focus",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "focus".
     */
    private void removeFocusListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("focus",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "input".
     */
    private void addInputListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("input",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "input".
     */
    private void removeInputListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("input",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "invalid".
     */
    private void addInvalidListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("invalid",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "invalid".
     */
    private void removeInvalidListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("invalid",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "keydown".
     */
    private void addKeydownListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("keydown",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "keydown".
     */
    private void removeKeydownListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("keydown",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "keypress".
     */
    private void addKeypressListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("keypress",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "keypress".
     */
    private void removeKeypressListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("keypress",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "keyup".
     */
    private void addKeyupListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("keyup",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "keyup".
     */
    private void removeKeyupListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("keyup",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "load".
     */
    private void addLoadListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("load",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "load".
     */
    private void removeLoadListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("load",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "loadeddata".
     */
    private void addLoadeddataListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("loadeddata",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "loadeddata".
     */
    private void removeLoadeddataListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("loadeddata",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "loadedmetadata".
     */
    private void addLoadedmetadataListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("loadedmetadata",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "loadedmetadata".
     */
    private void removeLoadedmetadataListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("loadedmetadata",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "loadstart".
     */
    private void addLoadstartListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("loadstart",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "loadstart".
     */
    private void removeLoadstartListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("loadstart",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mousedown".
     */
    private void addMousedownListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mousedown",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mousedown".
     */
    private void removeMousedownListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mousedown",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mouseenter".
     */
    private void addMouseenterListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mouseenter",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mouseenter".
     */
    private void removeMouseenterListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mouseenter",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mouseleave".
     */
    private void addMouseleaveListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mouseleave",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mouseleave".
     */
    private void removeMouseleaveListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mouseleave",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mousemove".
     */
    private void addMousemoveListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mousemove",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mousemove".
     */
    private void removeMousemoveListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mousemove",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mouseout".
     */
    private void addMouseoutListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mouseout",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mouseout".
     */
    private void removeMouseoutListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mouseout",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mouseover".
     */
    private void addMouseoverListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mouseover",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mouseover".
     */
    private void removeMouseoverListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mouseover",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mouseup".
     */
    private void addMouseupListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mouseup",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mouseup".
     */
    private void removeMouseupListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mouseup",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "mousewheel".
     */
    private void addMousewheelListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("mousewheel",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "mousewheel".
     */
    private void removeMousewheelListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("mousewheel",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "pause".
     */
    private void addPauseListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("pause",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "pause".
     */
    private void removePauseListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("pause",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "play".
     */
    private void addPlayListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("play",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "play".
     */
    private void removePlayListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("play",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "playing".
     */
    private void addPlayingListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("playing",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "playing".
     */
    private void removePlayingListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("playing",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "progress".
     */
    private void addProgressListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("progress",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "progress".
     */
    private void removeProgressListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("progress",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "ratechange".
     */
    private void addRatechangeListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("ratechange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "ratechange".
     */
    private void removeRatechangeListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("ratechange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "reset".
     */
    private void addResetListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("reset",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "reset".
     */
    private void removeResetListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("reset",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "resize".
     */
    private void addResizeListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("resize",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "resize".
     */
    private void removeResizeListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("resize",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "scroll".
     */
    private void addScrollListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("scroll",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "scroll".
     */
    private void removeScrollListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("scroll",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "seeked".
     */
    private void addSeekedListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("seeked",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "seeked".
     */
    private void removeSeekedListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("seeked",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "seeking".
     */
    private void addSeekingListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("seeking",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "seeking".
     */
    private void removeSeekingListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("seeking",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "select".
     */
    private void addSelectListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("select",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "select".
     */
    private void removeSelectListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("select",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "show".
     */
    private void addShowListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("show",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "show".
     */
    private void removeShowListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("show",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "stalled".
     */
    private void addStalledListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("stalled",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "stalled".
     */
    private void removeStalledListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("stalled",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "submit".
     */
    private void addSubmitListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("submit",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "submit".
     */
    private void removeSubmitListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("submit",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "suspend".
     */
    private void addSuspendListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("suspend",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "suspend".
     */
    private void removeSuspendListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("suspend",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "timeupdate".
     */
    private void addTimeupdateListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("timeupdate",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "timeupdate".
     */
    private void removeTimeupdateListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("timeupdate",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "toggle".
     */
    private void addToggleListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("toggle",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "toggle".
     */
    private void removeToggleListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("toggle",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "volumechange".
     */
    private void addVolumechangeListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("volumechange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "volumechange".
     */
    private void removeVolumechangeListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("volumechange",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Attaches under "waiting", the last of the fifty event types handled by these paired methods.
     */
    private void addWaitingListener(HTMLDocument document, JsValue handler) {
        document.addEventListener("waiting",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    /**
     * Removes under "waiting", following the same pattern as every other remove method here.
     */
    private void removeWaitingListener(HTMLDocument document, JsValue handler) {
        document.removeEventListener("waiting",
                ((EventBridge) getContext().getActiveDocument().getImplementation()).createListener(document, handler));
    }

    private JsValue getOverrideStyle(HTMLDocument doc, JsValue[] args) {
        // Reads args[0] as an Element and args[1] as a String by direct casts. Fewer than two
        // arguments throws ArrayIndexOutOfBoundsException, and wrong types throw
        // ClassCastException. Any further arguments are ignored. The style object the document
        // returns is cast to DOMObject through the same path the collection getters use.
        DOMObject obj = ValueConverter.castTo(
                doc.getOverrideStyle((Element) args[0].getObject(), (String) args[1].getObject()), DOMObject.class);
        // Wraps the style object in a fresh wrapper for the current context, or returns null when
        // castTo gives null, so a script caller receives a Java null instead of a wrapper.
        return obj != null ? WrapperFactory.create(obj, getContext()).toJsValue() : null;
    }
}
