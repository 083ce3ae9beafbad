/*
 * Models an HTML element in a DOM tree, adding event handler sets, typed attribute accessors,
 * attribute parsing helpers with fallbacks, searches by type through parents and children, and a
 * lazily parsed inline style. Each On* set sends add and remove to this element's addEventListener
 * and removeEventListener under one fixed event name, without capture. Its paired On*Delegate
 * calls the handlers stored in the set, one after another. All sets and delegates are created by
 * field initializers, which run after super(name, doc), so they are still null while Element's
 * constructor runs. The typed getAttributeOrDefault overloads read the raw attribute, may check it
 * against a regex, parse it, and return the caller's default when it is absent, rejected or
 * unparsable; the setAttribute overloads write values back as text.
 */
package com.belvovio.metadata.internal.pdf.internal.html;

import com.belvovio.metadata.internal.pdf.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.pdf.internal.html.dom.Attr;
import com.belvovio.metadata.internal.pdf.internal.html.dom.Element;
import com.belvovio.metadata.internal.pdf.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.pdf.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.pdf.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.pdf.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.pdf.internal.html.dom.css.IElementCSSInlineStyle;
import com.belvovio.metadata.internal.pdf.internal.html.dom.events.DOMEventHandler;
import com.belvovio.metadata.internal.pdf.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.pdf.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.runtime.EventHandlers;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.BooleanUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.LongUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ShortUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Convert;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Delegate;
import com.belvovio.metadata.internal.pdf.internal.ms.System.FloatUtils;

import java.util.Iterator;

/**
 * The two annotations tag the class as a DOM object named HTMLElement. IElementCSSInlineStyle is
 * met by getStyle at the end of the class.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLElement")
public class HTMLElement extends Element implements IElementCSSInlineStyle {
    /**
     * Fires during a connection abort.
     */
    public DOMEventHandler OnAbortDelegate;
    /**
     * Handler set for the "abort" event, and the pattern that every On* set below repeats with its
     * own event name. The anonymous subclass's instance initializer runs inside this field's
     * initializer, which runs after super(name, doc) and in declaration order with the other
     * fields.
     */
    public EventHandlers<DOMEventHandler> OnAbort = new EventHandlers() {
        {
            // Writes the outer OnAbortDelegate from inside the set, so that field is null until
            // this initializer runs. OnAbortDelegate has no initializer of its own, so nothing
            // later overwrites this value.
            HTMLElement.this.OnAbortDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    // Calls each entry of the set's inherited handlers collection in iteration
                    // order, passing the same sender and event. An entry that is not a
                    // DOMEventHandler throws ClassCastException at the cast. An exception thrown
                    // by a handler ends the loop, so the handlers after it are not called.
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Registers the handler on this element itself under "abort". The false flag selects the
        // non-capture listener, and removeListener uses the same flag.
        public void addListener(DOMEventHandler handler) {
            HTMLElement.this.addEventListener("abort", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            // DOM listener removal matches on type, listener and capture flag. This call must keep
            // "abort" and false identical to addListener, or the earlier registration is not found
            // and stays active.
            HTMLElement.this.removeEventListener("abort", handler, false);
        }

        // The generic Delegate overrides cast and forward to the typed methods, so a Delegate of
        // another kind throws ClassCastException. Neither override calls super, so add and remove
        // act on the element's listener registry, not on the handlers collection walked by
        // OnAbortDelegate.
        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when an object loses focus.
     */
    public DOMEventHandler OnBlurDelegate;
    /**
     * Handler set for "blur", laid out like OnAbort. OnBlurDelegate becomes non-null once this
     * field has been initialized.
     */
    public EventHandlers<DOMEventHandler> OnBlur = new EventHandlers() {
        {
            HTMLElement.this.OnBlurDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Because the capture flag is false, a "blur" handler added here runs in the target or
            // bubbling phase only.
            HTMLElement.this.addEventListener("blur", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("blur", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            // Casts first, so a wrong Delegate type fails before any "blur" listener is touched.
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Handlers of the "cancel" event.
     */
    public DOMEventHandler OnCancelDelegate;
    /**
     * Handler set for "cancel". Code that reads OnCancelDelegate before this field is initialized,
     * such as Element's constructor, sees null.
     */
    public EventHandlers<DOMEventHandler> OnCancel = new EventHandlers() {
        {
            HTMLElement.this.OnCancelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registered under "cancel" with capture off. The string must match removeListener
            // below exactly.
            HTMLElement.this.addEventListener("cancel", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("cancel", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            // add goes straight to addEventListener and skips the inherited add, as in every set
            // except OnPlaying.
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Handlers of the "canplay" event.
     */
    public DOMEventHandler OnCanplayDelegate;
    /**
     * Handler set for "canplay". Its delegate passes each stored handler the original sender
     * unchanged, not this element.
     */
    public EventHandlers<DOMEventHandler> OnCanplay = new EventHandlers() {
        {
            HTMLElement.this.OnCanplayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Listener registered on this element for "canplay", without capture.
            HTMLElement.this.addEventListener("canplay", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("canplay", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            // remove funnels through removeListener, so type and capture flag stay in step with
            // addListener.
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Handlers of the "canplaythrough" event.
     */
    public DOMEventHandler OnCanPlayThroughDelegate;
    /**
     * Handler set for "canplaythrough". The field name uses mixed case, but the event string is
     * all lowercase; renaming the field must leave the string alone.
     */
    public EventHandlers<DOMEventHandler> OnCanPlayThrough = new EventHandlers() {
        {
            HTMLElement.this.OnCanPlayThroughDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // The event type passed here is the lowercase "canplaythrough".
            HTMLElement.this.addEventListener("canplaythrough", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("canplaythrough", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            // A Delegate that is not a DOMEventHandler throws ClassCastException here instead of
            // being ignored.
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the contents of the object or selection have changed.
     */
    public DOMEventHandler OnChangeDelegate;
    /**
     * Handler set for "change". Like the other sets, it is created once per element and never
     * replaced within this class.
     */
    public EventHandlers<DOMEventHandler> OnChange = new EventHandlers() {
        {
            HTMLElement.this.OnChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    // Handlers run one at a time in the collection's order; there is no check for
                    // a stopped event between calls.
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "change" listeners are added without capture.
            HTMLElement.this.addEventListener("change", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("change", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user clicks an object with either mouse button.
     */
    public DOMEventHandler OnClickDelegate;
    /**
     * Handler set for "click". OnClickDelegate is assigned as a side effect of building this set.
     */
    public EventHandlers<DOMEventHandler> OnClick = new EventHandlers() {
        {
            HTMLElement.this.OnClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "click" with useCapture false, the same pairing used in
            // removeListener.
            HTMLElement.this.addEventListener("click", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("click", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            // Removal is routed through removeListener, so it reaches the element's registry under
            // "click".
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when a change to the cue list has occurred.
     */
    public DOMEventHandler OnCueChangeDelegate;
    /**
     * Handler set for "cuechange", assigning OnCueChangeDelegate during field initialization.
     */
    public EventHandlers<DOMEventHandler> OnCueChange = new EventHandlers() {
        {
            HTMLElement.this.OnCueChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // The event string is "cuechange", one lowercase word.
            HTMLElement.this.addEventListener("cuechange", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("cuechange", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user double clicks the object.
     */
    public DOMEventHandler OnDblClickDelegate;
    /**
     * Handler set whose event string is "dblclick", which differs from the OnDblClick field name.
     */
    public EventHandlers<DOMEventHandler> OnDblClick = new EventHandlers() {
        {
            HTMLElement.this.OnDblClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registered as "dblclick", capture off.
            HTMLElement.this.addEventListener("dblclick", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("dblclick", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            // Same cast-and-forward as the other sets; only DOMEventHandler instances are
            // accepted.
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the duration attribute is updated.
     */
    public DOMEventHandler OnDurationChangeDelegate;
    /**
     * Handler set for "durationchange". OnDurationChangeDelegate is filled by the block below.
     */
    public EventHandlers<DOMEventHandler> OnDurationChange = new EventHandlers() {
        {
            HTMLElement.this.OnDurationChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a non-capturing "durationchange" listener to this element.
            HTMLElement.this.addEventListener("durationchange", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("durationchange", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the media element is reset to its initial state.
     */
    public DOMEventHandler OnEmptiedDelegate;
    /**
     * Handler set for "emptied". Its delegate loops over the set's own handlers collection.
     */
    public EventHandlers<DOMEventHandler> OnEmptied = new EventHandlers() {
        {
            HTMLElement.this.OnEmptiedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registered for "emptied" on this element, not on the document or a parent.
            HTMLElement.this.addEventListener("emptied", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("emptied", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the end of playback is reached.
     */
    public DOMEventHandler OnEndedDelegate;
    /**
     * Handler set for "ended", built in the same field-initializer pass as the others.
     */
    public EventHandlers<DOMEventHandler> OnEnded = new EventHandlers() {
        {
            HTMLElement.this.OnEndedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "ended" listener added without capture.
            HTMLElement.this.addEventListener("ended", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("ended", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when an error occurs during object loading.
     */
    public DOMEventHandler OnErrorDelegate;
    /**
     * Handler set for "error". If a handler in OnErrorDelegate's loop throws, the exception
     * propagates to whoever invoked the delegate.
     */
    public EventHandlers<DOMEventHandler> OnError = new EventHandlers() {
        {
            HTMLElement.this.OnErrorDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers for "error" with the capture flag false.
            HTMLElement.this.addEventListener("error", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("error", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when an object receives focus.
     */
    public DOMEventHandler OnFocusDelegate;
    /**
     * Handler set for "focus"; OnFocusDelegate receives its value here.
     */
    public EventHandlers<DOMEventHandler> OnFocus = new EventHandlers() {
        {
            HTMLElement.this.OnFocusDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "focus" listeners attach in the non-capture phase.
            HTMLElement.this.addEventListener("focus", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("focus", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Delegate for the "input" set. It holds null until OnInput below is initialized, then the
     * invoker created there.
     */
    public DOMEventHandler OnInputDelegate;
    /**
     * Handler set for "input", following the OnAbort layout.
     */
    public EventHandlers<DOMEventHandler> OnInput = new EventHandlers() {
        {
            HTMLElement.this.OnInputDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registered under "input" without capture.
            HTMLElement.this.addEventListener("input", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("input", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Delegate for the "invalid" set. It is filled in by OnInvalid's initializer on the next
     * field.
     */
    public DOMEventHandler OnInvalidDelegate;
    /**
     * Handler set for "invalid".
     */
    public EventHandlers<DOMEventHandler> OnInvalid = new EventHandlers() {
        {
            HTMLElement.this.OnInvalidDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a non-capturing "invalid" listener.
            HTMLElement.this.addEventListener("invalid", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("invalid", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user presses a key.
     */
    public DOMEventHandler OnKeyDownDelegate;
    /**
     * Handler set for "keydown"; its delegate is OnKeyDownDelegate.
     */
    public EventHandlers<DOMEventHandler> OnKeyDown = new EventHandlers() {
        {
            HTMLElement.this.OnKeyDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "keydown" handlers register on this element with capture off.
            HTMLElement.this.addEventListener("keydown", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("keydown", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user presses an alphanumeric key.
     */
    public DOMEventHandler OnKeyPressDelegate;
    /**
     * Handler set for "keypress", assigning OnKeyPressDelegate during construction.
     */
    public EventHandlers<DOMEventHandler> OnKeyPress = new EventHandlers() {
        {
            HTMLElement.this.OnKeyPressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "keypress", capture off.
            HTMLElement.this.addEventListener("keypress", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("keypress", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user releases a key.
     */
    public DOMEventHandler OnKeyUpDelegate;
    /**
     * Handler set for "keyup".
     */
    public EventHandlers<DOMEventHandler> OnKeyUp = new EventHandlers() {
        {
            HTMLElement.this.OnKeyUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "keyup" listener, no capture; the same pair is used for removal.
            HTMLElement.this.addEventListener("keyup", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("keyup", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires immediately after the browser loads the object.
     */
    public DOMEventHandler OnLoadDelegate;
    /**
     * Handler set for "load". Its delegate, like the others, returns nothing and only fans the
     * event out to the stored handlers.
     */
    public EventHandlers<DOMEventHandler> OnLoad = new EventHandlers() {
        {
            HTMLElement.this.OnLoadDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "load" on this element, without capture.
            HTMLElement.this.addEventListener("load", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("load", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when media data is loaded at the current playback position.
     */
    public DOMEventHandler OnLoadedDataDelegate;
    /**
     * Handler set for "loadeddata".
     */
    public EventHandlers<DOMEventHandler> OnLoadedData = new EventHandlers() {
        {
            HTMLElement.this.OnLoadedDataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // The type string is "loadeddata", all lowercase.
            HTMLElement.this.addEventListener("loadeddata", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("loadeddata", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the duration and dimensions of the media have been determined.
     */
    public DOMEventHandler OnLoadedMetadataDelegate;
    /**
     * Handler set for "loadedmetadata", building OnLoadedMetadataDelegate.
     */
    public EventHandlers<DOMEventHandler> OnLoadedMetadata = new EventHandlers() {
        {
            HTMLElement.this.OnLoadedMetadataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a "loadedmetadata" listener without capture.
            HTMLElement.this.addEventListener("loadedmetadata", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("loadedmetadata", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the browser begins looking for media data.
     */
    public DOMEventHandler OnLoadStartDelegate;
    /**
     * Handler set for "loadstart".
     */
    public EventHandlers<DOMEventHandler> OnLoadStart = new EventHandlers() {
        {
            HTMLElement.this.OnLoadStartDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers for "loadstart"; removeListener must keep the same string and flag.
            HTMLElement.this.addEventListener("loadstart", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("loadstart", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user presses a mouse button.
     */
    public DOMEventHandler OnMouseDownDelegate;
    /**
     * Handler set for "mousedown".
     */
    public EventHandlers<DOMEventHandler> OnMouseDown = new EventHandlers() {
        {
            HTMLElement.this.OnMouseDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "mousedown" listener in the non-capture phase.
            HTMLElement.this.addEventListener("mousedown", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("mousedown", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user moves the mouse over the object.
     */
    public DOMEventHandler OnMouseEnterDelegate;
    /**
     * Handler set for "mouseenter", distinct from the "mouseover" set further down.
     */
    public EventHandlers<DOMEventHandler> OnMouseEnter = new EventHandlers() {
        {
            HTMLElement.this.OnMouseEnterDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "mouseenter" without capture.
            HTMLElement.this.addEventListener("mouseenter", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("mouseenter", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user moves the mouse pointer outside the boundaries of the object.
     */
    public DOMEventHandler OnMouseLeaveDelegate;
    /**
     * Handler set for "mouseleave", separate from the "mouseout" set.
     */
    public EventHandlers<DOMEventHandler> OnMouseLeave = new EventHandlers() {
        {
            HTMLElement.this.OnMouseLeaveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a "mouseleave" listener, capture off.
            HTMLElement.this.addEventListener("mouseleave", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("mouseleave", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user moves the mouse over the object.
     */
    public DOMEventHandler OnMouseMoveDelegate;
    /**
     * Handler set for "mousemove".
     */
    public EventHandlers<DOMEventHandler> OnMouseMove = new EventHandlers() {
        {
            HTMLElement.this.OnMouseMoveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers for "mousemove", non-capturing.
            HTMLElement.this.addEventListener("mousemove", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("mousemove", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user moves the mouse pointer outside the boundaries of the object.
     */
    public DOMEventHandler OnMouseOutDelegate;
    /**
     * Handler set for "mouseout".
     */
    public EventHandlers<DOMEventHandler> OnMouseOut = new EventHandlers() {
        {
            HTMLElement.this.OnMouseOutDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "mouseout" listener, capture off.
            HTMLElement.this.addEventListener("mouseout", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("mouseout", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user moves the mouse over the object.
     */
    public DOMEventHandler OnMouseOverDelegate;
    /**
     * Handler set for "mouseover".
     */
    public EventHandlers<DOMEventHandler> OnMouseOver = new EventHandlers() {
        {
            HTMLElement.this.OnMouseOverDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "mouseover" without capture.
            HTMLElement.this.addEventListener("mouseover", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("mouseover", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user releases a mouse button while the mouse is over the object.
     */
    public DOMEventHandler OnMouseUpDelegate;
    /**
     * Handler set for "mouseup".
     */
    public EventHandlers<DOMEventHandler> OnMouseUp = new EventHandlers() {
        {
            HTMLElement.this.OnMouseUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a non-capturing "mouseup" listener.
            HTMLElement.this.addEventListener("mouseup", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("mouseup", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the wheel button is rotated.
     */
    public DOMEventHandler OnMouseWheelDelegate;
    /**
     * Handler set named OnMouseWheel, but the event string it uses is "wheel", not "mousewheel".
     */
    public EventHandlers<DOMEventHandler> OnMouseWheel = new EventHandlers() {
        {
            HTMLElement.this.OnMouseWheelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "wheel". A listener for any other wheel event name would not be
            // reached through this set.
            HTMLElement.this.addEventListener("wheel", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("wheel", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            // Removal also uses "wheel", through removeListener.
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when playback is paused.
     */
    public DOMEventHandler OnPauseDelegate;
    /**
     * Handler set for "pause".
     */
    public EventHandlers<DOMEventHandler> OnPause = new EventHandlers() {
        {
            HTMLElement.this.OnPauseDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "pause" listener, no capture.
            HTMLElement.this.addEventListener("pause", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("pause", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the play method is requested.
     */
    public DOMEventHandler OnPlayDelegate;
    /**
     * Handler set for "play", separate from the "playing" set that follows.
     */
    public EventHandlers<DOMEventHandler> OnPlay = new EventHandlers() {
        {
            HTMLElement.this.OnPlayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers for "play" without capture.
            HTMLElement.this.addEventListener("play", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("play", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the audio or video has started playing.
     */
    public DOMEventHandler OnPlayingDelegate;
    /**
     * Handler set for "playing". Unlike the others, it is typed EventHandlers<DOMEventHandler> and
     * overrides neither add nor remove. Those calls therefore keep EventHandlers' own behaviour
     * and never call addEventListener with a "playing" type from here.
     */
    public EventHandlers<DOMEventHandler> OnPlaying = new EventHandlers<DOMEventHandler>() {
        {
            // OnPlayingDelegate still walks the set's handlers collection, the same way the other
            // delegates do.
            HTMLElement.this.OnPlayingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }
    };

    /**
     * Occurs to indicate progress while downloading media data.
     */
    public DOMEventHandler OnProgressDelegate;
    /**
     * Handler set for "progress".
     */
    public EventHandlers<DOMEventHandler> OnProgress = new EventHandlers() {
        {
            HTMLElement.this.OnProgressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a "progress" listener to this element, capture off.
            HTMLElement.this.addEventListener("progress", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("progress", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the playback rate increases or decreases.
     */
    public DOMEventHandler OnRateChangeDelegate;
    /**
     * Handler set for "ratechange".
     */
    public EventHandlers<DOMEventHandler> OnRateChange = new EventHandlers() {
        {
            HTMLElement.this.OnRateChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "ratechange" without capture.
            HTMLElement.this.addEventListener("ratechange", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("ratechange", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user resets a form.
     */
    public DOMEventHandler OnResetDelegate;
    /**
     * Handler set for "reset".
     */
    public EventHandlers<DOMEventHandler> OnReset = new EventHandlers() {
        {
            HTMLElement.this.OnResetDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "reset" listener on this element, non-capturing.
            HTMLElement.this.addEventListener("reset", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("reset", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the size of the object's frame changes.
     */
    public DOMEventHandler OnResizeDelegate;
    /**
     * Handler set for "resize".
     */
    public EventHandlers<DOMEventHandler> OnResize = new EventHandlers() {
        {
            HTMLElement.this.OnResizeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers for "resize", capture off.
            HTMLElement.this.addEventListener("resize", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("resize", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the user repositions the scroll box in the scroll bar on the object.
     */
    public DOMEventHandler OnScrollDelegate;
    /**
     * Handler set for "scroll".
     */
    public EventHandlers<DOMEventHandler> OnScroll = new EventHandlers() {
        {
            HTMLElement.this.OnScrollDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a "scroll" listener without capture.
            HTMLElement.this.addEventListener("scroll", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("scroll", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the seek operation ends.
     */
    public DOMEventHandler OnSeekedDelegate;
    /**
     * Handler set for "seeked", separate from "seeking" below.
     */
    public EventHandlers<DOMEventHandler> OnSeeked = new EventHandlers() {
        {
            HTMLElement.this.OnSeekedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "seeked".
            HTMLElement.this.addEventListener("seeked", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("seeked", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the current playback position is moved.
     */
    public DOMEventHandler OnSeekingDelegate;
    /**
     * Handler set for "seeking".
     */
    public EventHandlers<DOMEventHandler> OnSeeking = new EventHandlers() {
        {
            HTMLElement.this.OnSeekingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "seeking" listener, non-capturing.
            HTMLElement.this.addEventListener("seeking", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("seeking", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when the current selection changes.
     */
    public DOMEventHandler OnSelectDelegate;
    /**
     * Handler set for "select".
     */
    public EventHandlers<DOMEventHandler> OnSelect = new EventHandlers() {
        {
            HTMLElement.this.OnSelectDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "select" without capture.
            HTMLElement.this.addEventListener("select", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("select", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Handlers of the "show" event.
     */
    public DOMEventHandler OnShowDelegate;
    /**
     * Handler set for "show".
     */
    public EventHandlers<DOMEventHandler> OnShow = new EventHandlers() {
        {
            HTMLElement.this.OnShowDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a "show" listener, capture off.
            HTMLElement.this.addEventListener("show", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("show", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the download has stopped.
     */
    public DOMEventHandler OnStalledDelegate;
    /**
     * Handler set for "stalled".
     */
    public EventHandlers<DOMEventHandler> OnStalled = new EventHandlers() {
        {
            HTMLElement.this.OnStalledDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers for "stalled" on this element.
            HTMLElement.this.addEventListener("stalled", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("stalled", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Fires when a FORM is about to be submitted.
     */
    public DOMEventHandler OnSubmitDelegate;
    /**
     * Handler set for "submit".
     */
    public EventHandlers<DOMEventHandler> OnSubmit = new EventHandlers() {
        {
            HTMLElement.this.OnSubmitDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "submit" listener, added with useCapture false.
            HTMLElement.this.addEventListener("submit", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("submit", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs if the load operation has been intentionally halted.
     */
    public DOMEventHandler OnSuspendDelegate;
    /**
     * Handler set for "suspend".
     */
    public EventHandlers<DOMEventHandler> OnSuspend = new EventHandlers() {
        {
            HTMLElement.this.OnSuspendDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "suspend" without capture.
            HTMLElement.this.addEventListener("suspend", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("suspend", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs to indicate the current playback position.
     */
    public DOMEventHandler OnTimeUpdateDelegate;
    /**
     * Handler set for "timeupdate".
     */
    public EventHandlers<DOMEventHandler> OnTimeUpdate = new EventHandlers() {
        {
            HTMLElement.this.OnTimeUpdateDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Adds a "timeupdate" listener, non-capturing.
            HTMLElement.this.addEventListener("timeupdate", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("timeupdate", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the state of the details element changes between closed and open.
     */
    public DOMEventHandler OnToggleDelegate;
    /**
     * Handler set for "toggle".
     */
    public EventHandlers<DOMEventHandler> OnToggle = new EventHandlers() {
        {
            HTMLElement.this.OnToggleDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "toggle", capture off.
            HTMLElement.this.addEventListener("toggle", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("toggle", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when the volume is changed, or playback is muted or unmuted.
     */
    public DOMEventHandler OnVolumeChangeDelegate;
    /**
     * Handler set for "volumechange".
     */
    public EventHandlers<DOMEventHandler> OnVolumeChange = new EventHandlers() {
        {
            HTMLElement.this.OnVolumeChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // "volumechange" listener without capture.
            HTMLElement.this.addEventListener("volumechange", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("volumechange", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    /**
     * Occurs when playback stops because the next frame of a video resource is not available.
     */
    public DOMEventHandler OnWaitingDelegate;
    /**
     * Handler set for "waiting", the last of the sets. It is initialized last, after all the sets
     * above.
     */
    public EventHandlers<DOMEventHandler> OnWaiting = new EventHandlers() {
        {
            HTMLElement.this.OnWaitingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void addListener(DOMEventHandler handler) {
            // Registers under "waiting" without capture.
            HTMLElement.this.addEventListener("waiting", handler, false);
        }

        public void removeListener(DOMEventHandler handler) {
            HTMLElement.this.removeEventListener("waiting", handler, false);
        }

        @Override
        public void remove(Delegate handler) {
            removeListener((DOMEventHandler) handler);
        }

        @Override
        public void add(Delegate handler) {
            addListener((DOMEventHandler) handler);
        }
    };

    private com.belvovio.metadata.internal.pdf.internal.html.dom.css.ICSSStyleDeclaration overrideStyle;
    private com.belvovio.metadata.internal.pdf.internal.html.dom.css.ICSSStyleDeclaration inlineStyle;

    /**
     * Field initializers, including every On* set and the delegate each one assigns, run after
     * super(name, doc) returns and before the EventMap.register call. Any overridable method that
     * Element's constructor calls would find them null.
     */
    public HTMLElement(com.belvovio.metadata.internal.pdf.internal.html.dom.ElementName name,
            com.belvovio.metadata.internal.pdf.internal.html.dom.DomDocument doc) {
        super(name, doc);

        // Called on every construction with EventTypes.HTML_ELEMENT, as the last step, after the
        // handler sets exist.
        EventMap.register(com.belvovio.metadata.internal.pdf.internal.html.dom.events.EventTypes.HTML_ELEMENT);
    }

    /**
     * Reads "id" through the two-argument getAttributeOrDefault. A missing attribute, or one whose
     * node holds a null value, yields StringUtils.EMPTY instead of null.
     */
    @DOMNameAttribute(name = "id")
    public String getId_Rename_Namesake() {
        return getAttributeOrDefault("id", StringUtils.EMPTY);
    }

    /**
     * Passes the string unchanged to setAttribute(String, String); nothing is trimmed or checked
     * here.
     */
    @DOMNameAttribute(name = "id")
    public void setId_Rename_Namesake(String value) {
        setAttribute("id", value);
    }

    /**
     * Same lookup as the id getter, under "title". Although the property is marked nullable, this
     * getter returns StringUtils.EMPTY rather than null when the value is missing.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "title")
    public String getTitle() {
        return getAttributeOrDefault("title", StringUtils.EMPTY);
    }

    @DOMNullableAttribute
    @DOMNameAttribute(name = "title")
    public void setTitle(String value) {
        setAttribute("title", value);
    }

    /**
     * Returns the raw "lang" text, or StringUtils.EMPTY when it is absent; the value is not
     * normalized.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "lang")
    public String getLang() {
        return getAttributeOrDefault("lang", StringUtils.EMPTY);
    }

    @DOMNullableAttribute
    @DOMNameAttribute(name = "lang")
    public void setLang(String value) {
        setAttribute("lang", value);
    }

    /**
     * Returns "dir" exactly as stored; the value is not checked against any fixed set of
     * directions.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "dir")
    public String getDir() {
        return getAttributeOrDefault("dir", StringUtils.EMPTY);
    }

    @DOMNullableAttribute
    @DOMNameAttribute(name = "dir")
    public void setDir(String value) {
        setAttribute("dir", value);
    }

    /**
     * The DOM name is className, but the markup attribute read is "class". The getter and setter
     * must both keep using "class".
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "className")
    public String getClassName_Rename_Namesake() {
        return getAttributeOrDefault("class", StringUtils.EMPTY);
    }

    /**
     * Writes to "class", mirroring the getter, so a value set here is what getAttribute("class")
     * returns.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "className")
    public void setClassName_Rename_Namesake(String value) {
        setAttribute("class", value);
    }

    /**
     * Returns BooleanUtils.parse of the attribute. It falls back to defaultValue when getAttribute
     * gives null or the parse throws ResourceException; any other exception type reaches the
     * caller.
     */
    protected boolean getAttributeOrDefault(String attrName, boolean defaultValue) {
        String s = getAttribute(attrName);
        if (s != null) {
            try {
                return BooleanUtils.parse(s);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Overload chosen by an int default, e.g. getAttributeOrDefault("span", 1). It parses with
     * Convert.parse under NUMBER_FORMAT and converts only ResourceException into defaultValue.
     */
    protected int getAttributeOrDefault(String attrName, int defaultValue) {
        String s = getAttribute(attrName);
        if (s != null) {
            try {
                return Convert.parse(s, com.belvovio.metadata.internal.pdf.internal.html.dom.FormatConstants.NUMBER_FORMAT);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Chosen when the default is a long such as 0L. The flow is the same as the int overload, but
     * parsing is done by LongUtils.parse.
     */
    protected long getAttributeOrDefault(String attrName, long defaultValue) {
        String s = getAttribute(attrName);
        if (s != null) {
            try {
                return LongUtils.parse(s, com.belvovio.metadata.internal.pdf.internal.html.dom.FormatConstants.NUMBER_FORMAT);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * A short default needs an explicit cast, e.g. (short) 0; otherwise Java resolves the call to
     * the int overload. Parsing is done by ShortUtils.parse.
     */
    protected short getAttributeOrDefault(String attrName, short defaultValue) {
        String s = getAttribute(attrName);
        if (s != null) {
            try {
                return ShortUtils.parse(s, com.belvovio.metadata.internal.pdf.internal.html.dom.FormatConstants.NUMBER_FORMAT);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the raw text only when a RegexHelper built from validationPattern reports a
     * successful match; otherwise defaultValue. The && short-circuit means no RegexHelper is built
     * when the attribute is absent.
     */
    protected String getAttributeOrDefault(String attrName, String defaultValue, String validationPattern) {
        String s = getAttribute(attrName);
        if (s != null && new RegexHelper(validationPattern).match(s).isSuccess()) {
            return s;
        } else {
            return defaultValue;
        }
    }

    /**
     * Two checks in a row: the pattern must match, then Convert.parse must succeed. Failing either
     * returns defaultValue. The whole attribute text is parsed, not just the part the pattern
     * matched.
     */
    protected int getAttributeOrDefault(String attrName, int defaultValue, String validationPattern) {
        String s = getAttribute(attrName);
        if (s != null && new RegexHelper(validationPattern).match(s).isSuccess()) {
            try {
                return Convert.parse(s, com.belvovio.metadata.internal.pdf.internal.html.dom.FormatConstants.NUMBER_FORMAT);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Long form of the validated int reader: pattern first, then LongUtils.parse on the full text.
     */
    protected long getAttributeOrDefault(String attrName, long defaultValue, String validationPattern) {
        String s = getAttribute(attrName);
        if (s != null && new RegexHelper(validationPattern).match(s).isSuccess()) {
            try {
                return LongUtils.parse(s, com.belvovio.metadata.internal.pdf.internal.html.dom.FormatConstants.NUMBER_FORMAT);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Unlike the other validated overloads, this one parses m.getValue(), the matched text, not
     * the whole attribute. If the match covers only "1.5" inside "1.5em", FloatUtils.parse
     * receives "1.5" and the result is 1.5.
     */
    protected float getAttributeOrDefault(String attrName, float defaultValue, String validationPattern) {
        String s = getAttribute(attrName);
        if (s != null) {
            RegexMatch m = new RegexHelper(validationPattern)
                    .match(s);
            // A failed match does not return here; control falls through to the final return of
            // defaultValue.
            if (m.isSuccess()) {
                try {
                    return FloatUtils.parse(m.getValue(), com.belvovio.metadata.internal.pdf.internal.html.dom.FormatConstants.NUMBER_FORMAT);
                } catch (ResourceException exception) {
                    return defaultValue;
                }
            }
        }

        return defaultValue;
    }

    /**
     * Pattern check first; only a matching value is passed to BooleanUtils.parse. A non-matching
     * or absent value returns defaultValue without parsing.
     */
    protected boolean getAttributeOrDefault(String attrName, boolean defaultValue, String validationPattern) {
        String s = getAttribute(attrName);
        if (s != null && new RegexHelper(validationPattern).match(s).isSuccess()) {
            try {
                return BooleanUtils.parse(s);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Short version of the validated readers. As with the unvalidated one, the default must be
     * cast to short to select it.
     */
    protected short getAttributeOrDefault(String attrName, short defaultValue, String validationPattern) {
        String s = getAttribute(attrName);
        if (s != null && new RegexHelper(validationPattern).match(s).isSuccess()) {
            try {
                return ShortUtils.parse(s, com.belvovio.metadata.internal.pdf.internal.html.dom.FormatConstants.NUMBER_FORMAT);
            } catch (ResourceException exception) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Sets an attribute to the text form of an int value.
     */
    public void setAttribute(String name, int value) {
        // The argument is a String after Convert.format, so this call resolves to
        // setAttribute(String, String), not back to this overload.
        setAttribute(name, Convert.format(value));
    }

    /**
     * Sets an attribute to the text form of a float value.
     */
    public void setAttribute(String name, float value) {
        // The stored text is whatever FloatUtils.format produces. The validated float reader
        // recovers it only if the caller's pattern accepts that text.
        setAttribute(name, FloatUtils.format(value));
    }

    /**
     * Sets an attribute to "True" or "False".
     */
    public void setAttribute(String name, boolean value) {
        // Writes the capitalized words "True" and "False". The boolean readers hand the text to
        // BooleanUtils.parse, so a round trip depends on that parser accepting these spellings.
        setAttribute(name, value ? "True" : "False");
    }

    /**
     * Gets the attribute value, or the given default if it is missing or has no value.
     */
    public String getAttributeOrDefault(String name, String _default) {
        // Looks up the Attr node instead of calling getAttribute, so it can tell an absent
        // attribute (null node) from a present one whose value is null. Both give _default.
        com.belvovio.metadata.internal.pdf.internal.html.dom.Attr internalValue = this.getAttributes().getNamedItem
                (name);
        if (internalValue != null) {
            String value = internalValue.getValue();
            // A present value is returned as stored, even if it has no characters; only a null
            // value is replaced by _default.
            return value != null
                    ? value
                    : _default;
        }

        return _default;
    }

    /**
     * Search for a ancestor of a given element which is of a particular type/class.
     * 
     * @param <T>
     *            class type
     * @return Parent element.
     */
    public <T> T getParentOfType(Class<T> typeOfT) {
        // The walk starts at the parent, so this element is never returned, even when it is itself
        // of typeOfT.
        com.belvovio.metadata.internal.pdf.internal.html.dom.Element current = getParentElement();
        while (current != null) {
            // A null from CastHelper.asType counts as a miss. The (T) cast is unchecked because of
            // erasure, so it cannot fail at this point.
            Object tmpVar = CastHelper.asType(current, typeOfT);
            T t = (T) tmpVar;
            if (t != null) {
                return t;
            }

            // Climbs until getParentElement returns null. The nearest match wins: with ancestors A
            // (closer) and B both of typeOfT, A is returned.
            current = current.getParentElement();
        }

        // Reached when no ancestor has the type, including when the element has no parent element
        // at all.
        return null;
    }

    /**
     * Search for a child of a given element which is of a particular type/class.
     * 
     * @param <T>
     *            class type
     * @return Child element.
     */
    public <T> T getChildOfType(Class<T> typeOfT) {
        // Scans only direct element children, first to last. Non-element nodes are skipped by the
        // element-child navigation, and grandchildren are never visited.
        com.belvovio.metadata.internal.pdf.internal.html.dom.Element current = getFirstElementChild();
        while (current != null) {
            Object tmpVar = CastHelper.asType(current, typeOfT);
            T t = (T) tmpVar;
            if (t != null) {
                return t;
            }

            current = current.getNextElementSibling();
        }

        // Null when no direct element child is of typeOfT, including when there are no element
        // children.
        return null;
    }

    /**
     * Returns this element's zero-based position among the collection's items, or -1.
     */
    public int getRowIndexInScopeOfCollection(HTMLCollection collection) {
        GenericIterator iterator = collection.iterator();
        // i starts at -1 and is incremented before the comparison, so the first item gets index 0.
        // For items [a, b, this], the loop returns 2.
        int i = -1;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // A null item ends the search at once with -1, even if this element would appear
            // later.
            if (item == null) {
                return -1;
            }

            i++;

            // Every item is cast to Element, so anything else throws ClassCastException. Matching
            // uses equals, so Element's definition of equals decides what counts as this element.
            Element el = (Element) item;
            if (el.equals(this)) {
                return i;
            }
        }

        // Reached for an empty collection, or when this element is not among the items.
        return -1;
    }

    public void toggleAttribute(String attr, boolean force) {
        // With force true, the attribute is added only when absent, and an existing one keeps its
        // value. With force false, it is removed only when present. Calling
        // toggleAttribute("hidden", true) twice therefore creates it once, and a later
        // toggleAttribute("hidden", false) removes it.
        if (force && this.getAttributes().getNamedItem(attr) == null) {
            // The node comes from the owner document's createAttribute and is attached without
            // setting any value here.
            Attr attribute = this.getOwnerDocument().createAttribute(attr);
            this.getAttributes().setNamedItem(attribute);
        } else if (!force && this.getAttributes().getNamedItem(attr) != null) {
            this.getAttributes().removeNamedItem(attr);
        }
    }

    @Override
    public ICSSStyleDeclaration getStyle() {
        // Built on the first call and cached. inlineStyle is private and assigned only in this
        // method, so later calls return the same object without rereading the style attribute.
        if (inlineStyle == null) {
            String styleText = StringUtils.EMPTY;

            // Without a style attribute, the parser still runs, on StringUtils.EMPTY.
            if (this.hasAttribute("style")) {
                String attr = this.getAttribute("style");
                // Guards against a null from getAttribute even after hasAttribute reported the
                // attribute present.
                styleText = attr != null ? attr : StringUtils.EMPTY;
                // turn escaped &quot; back into quote characters
                if (StringUtils.indexOf(styleText, '&') != -1) {
                    // Only &quot; is decoded. Other entities, such as &amp;, are passed to the
                    // parser unchanged. For example, content: &quot;x&quot; becomes content: "x".
                    styleText = StringUtils.replace(styleText, "&quot;", "\"");
                }
            }

            // Parsing goes through the owner document's browsing context. If either the document
            // or the context is null, this chain throws NullPointerException and inlineStyle stays
            // null, so the next call tries again. The element itself is passed as the second
            // argument.
            inlineStyle = this.getOwnerDocument().getBrowsingContext().getCssParser().parseStyleDeclaration(styleText,
                    this);
        }

        return inlineStyle;
    }
}
