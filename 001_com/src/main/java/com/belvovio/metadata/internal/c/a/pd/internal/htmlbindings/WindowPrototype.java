/*
 * Binds the script-facing Window object to the Java Window type. It names the class and its parent
 * class, then fills a PropertyRegistry with event handler properties, read-only object properties,
 * one read-write string property and callable methods. Each entry is an anonymous callback that
 * forwards to one private helper here, so a script access flows from the registry to the callback,
 * then the helper, then the Window. Object results are cast to DOMObject and wrapped through
 * WrapperFactory with this binding's context, while scalar results go through the inherited
 * toValue. Event handler values become listeners built by the active document's implementation,
 * which the code casts to ListenerFactory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ListenerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Window;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The type argument Window is the Java type that almost every callback below receives. Two
 * getters, "window" and "defaultView", are typed on IWindow instead, and their helpers take
 * IWindow. The script surface is defined only in registerProperties, so adding a Window member
 * means adding a registration there and a private helper below.
 */
public class WindowPrototype extends DomObjectBinding<Window> {
    /**
     * The context goes to DomObjectBinding. The helpers read a context back through getContext()
     * in two places: when wrapping DOMObject results with WrapperFactory.create, and when reaching
     * the active document to build event listeners. No other state is kept in this class.
     */
    public WindowPrototype(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "Window";
    }

    /**
     * The parent name "EventTarget" sits beside the class name "Window" from getClassName. The
     * event helpers below call addEventListener and removeEventListener on the Window for every
     * on-prefixed property.
     */
    @Override
    public String getParentClassName() {
        return "EventTarget";
    }

    /**
     * Registrations take four shapes. The first is 62 event handler names, each with two
     * PropertySetters. The second is 10 names with an int, a getter and a setter or null. The
     * third is 3 names (alert, clearTimeout, clearInterval) with a single PropertySetter over
     * JsValue[], used for calls that return nothing. The fourth is 5 names with a MethodInvoker
     * whose JsValue result goes back to the caller. Each callback holds no state and only
     * forwards, so the behaviour of a member lives in its private helper.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each on-prefixed registration pairs two setters over the same Window and JsValue. The
        // first forwards to an add helper and the second to the matching remove helper. The event
        // type each helper passes to the Window is the property name without "on": "onabort" uses
        // "abort" and "onmousewheel" uses "mousewheel". Keep that mapping when adding a handler,
        // or the listener is registered under a type the name does not suggest.
        registry.register("onabort",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        // For example, a script value f assigned through the first setter of
                        // "onabort" reaches addAbortListener(window, f). That helper asks the
                        // active document's ListenerFactory for createListener(window, f) and
                        // calls window.addEventListener("abort", listener).
                        addAbortListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        // The second setter carries the same window and value into
                        // removeAbortListener. That helper builds a listener the same way and
                        // passes it to window.removeEventListener("abort", ...). How the two
                        // listeners are matched is left to createListener and removeEventListener.
                        removeAbortListener(window, value);
                    }
                });
        // Focus, load, error and scroll style events are registered in exactly the same shape as
        // the media and form events around them. Nothing here filters by whether a Window
        // dispatches a given type; every name is forwarded to addEventListener or
        // removeEventListener unchanged.
        registry.register("onblur",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addBlurListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeBlurListener(window, value);
                    }
                });
        registry.register("oncancel",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addCancelListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeCancelListener(window, value);
                    }
                });
        // The canplay and canplaythrough pair shows why the event strings are spelled out in full.
        // "canplay" is a prefix of "canplaythrough", and each helper passes its own literal, so
        // the two registrations never share a type.
        registry.register("oncanplay",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addCanplayListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeCanplayListener(window, value);
                    }
                });
        registry.register("oncanplaythrough",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addCanplaythroughListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeCanplaythroughListener(window, value);
                    }
                });
        registry.register("onchange",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addChangeListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeChangeListener(window, value);
                    }
                });
        // The onclick registration follows the same two-setter pattern as the others. The value
        // given to the setter is not checked here for being callable; it is passed as is to
        // createListener along with the Window.
        registry.register("onclick",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addClickListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeClickListener(window, value);
                    }
                });
        registry.register("oncuechange",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addCuechangeListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeCuechangeListener(window, value);
                    }
                });
        registry.register("ondblclick",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addDblclickListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeDblclickListener(window, value);
                    }
                });
        registry.register("ondurationchange",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addDurationchangeListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeDurationchangeListener(window, value);
                    }
                });
        registry.register("onemptied",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addEmptiedListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeEmptiedListener(window, value);
                    }
                });
        registry.register("onended",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addEndedListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeEndedListener(window, value);
                    }
                });
        // The onerror entry takes the same route as the other handlers. The JsValue is wrapped by
        // createListener and registered for "error"; no special argument handling for error events
        // exists in this binding.
        registry.register("onerror",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addErrorListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeErrorListener(window, value);
                    }
                });
        registry.register("onfocus",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addFocusListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeFocusListener(window, value);
                    }
                });
        registry.register("oninput",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addInputListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeInputListener(window, value);
                    }
                });
        registry.register("oninvalid",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addInvalidListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeInvalidListener(window, value);
                    }
                });
        registry.register("onkeydown",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addKeydownListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeKeydownListener(window, value);
                    }
                });
        registry.register("onkeypress",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addKeypressListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeKeypressListener(window, value);
                    }
                });
        registry.register("onkeyup",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addKeyupListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeKeyupListener(window, value);
                    }
                });
        // The onload entry registers under "load". Like every handler here, nothing stops several
        // listeners being added for the same type, because each assignment calls addEventListener
        // again with a newly created listener.
        registry.register("onload",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addLoadListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeLoadListener(window, value);
                    }
                });
        registry.register("onloadeddata",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addLoadeddataListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeLoadeddataListener(window, value);
                    }
                });
        registry.register("onloadedmetadata",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addLoadedmetadataListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeLoadedmetadataListener(window, value);
                    }
                });
        registry.register("onloadstart",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addLoadstartListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeLoadstartListener(window, value);
                    }
                });
        // The mouse group runs from "mousedown" through "mousewheel". Each entry forwards to its
        // own add and remove helper with a distinct event string, and the helpers differ only in
        // that string.
        registry.register("onmousedown",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMousedownListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMousedownListener(window, value);
                    }
                });
        registry.register("onmouseenter",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMouseenterListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMouseenterListener(window, value);
                    }
                });
        registry.register("onmouseleave",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMouseleaveListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMouseleaveListener(window, value);
                    }
                });
        registry.register("onmousemove",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMousemoveListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMousemoveListener(window, value);
                    }
                });
        registry.register("onmouseout",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMouseoutListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMouseoutListener(window, value);
                    }
                });
        registry.register("onmouseover",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMouseoverListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMouseoverListener(window, value);
                    }
                });
        registry.register("onmouseup",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMouseupListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMouseupListener(window, value);
                    }
                });
        registry.register("onmousewheel",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMousewheelListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMousewheelListener(window, value);
                    }
                });
        registry.register("onpause",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addPauseListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removePauseListener(window, value);
                    }
                });
        registry.register("onplay",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addPlayListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removePlayListener(window, value);
                    }
                });
        registry.register("onplaying",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addPlayingListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removePlayingListener(window, value);
                    }
                });
        registry.register("onprogress",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addProgressListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeProgressListener(window, value);
                    }
                });
        registry.register("onratechange",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addRatechangeListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeRatechangeListener(window, value);
                    }
                });
        registry.register("onreset",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addResetListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeResetListener(window, value);
                    }
                });
        registry.register("onresize",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addResizeListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeResizeListener(window, value);
                    }
                });
        registry.register("onscroll",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addScrollListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeScrollListener(window, value);
                    }
                });
        registry.register("onseeked",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addSeekedListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeSeekedListener(window, value);
                    }
                });
        registry.register("onseeking",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addSeekingListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeSeekingListener(window, value);
                    }
                });
        registry.register("onselect",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addSelectListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeSelectListener(window, value);
                    }
                });
        registry.register("onshow",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addShowListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeShowListener(window, value);
                    }
                });
        registry.register("onstalled",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addStalledListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeStalledListener(window, value);
                    }
                });
        registry.register("onsubmit",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addSubmitListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeSubmitListener(window, value);
                    }
                });
        registry.register("onsuspend",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addSuspendListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeSuspendListener(window, value);
                    }
                });
        registry.register("ontimeupdate",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addTimeupdateListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeTimeupdateListener(window, value);
                    }
                });
        registry.register("ontoggle",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addToggleListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeToggleListener(window, value);
                    }
                });
        registry.register("onvolumechange",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addVolumechangeListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeVolumechangeListener(window, value);
                    }
                });
        registry.register("onwaiting",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addWaitingListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeWaitingListener(window, value);
                    }
                });
        // The names from onabort to onwaiting form one alphabetical run, and the names from
        // onafterprint to onunload form a second one. A new handler name fits into whichever run
        // it belongs to, which keeps the list easy to scan against the helper methods below, laid
        // out in the same order.
        registry.register("onafterprint",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addAfterprintListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeAfterprintListener(window, value);
                    }
                });
        registry.register("onbeforeprint",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addBeforeprintListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeBeforeprintListener(window, value);
                    }
                });
        // The onbeforeunload entry registers under "beforeunload" like any other event. The
        // binding has no return-value handling for this type; any result the handler produces is
        // left to the listener created by the ListenerFactory.
        registry.register("onbeforeunload",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addBeforeunloadListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeBeforeunloadListener(window, value);
                    }
                });
        registry.register("onhashchange",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addHashchangeListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeHashchangeListener(window, value);
                    }
                });
        // The onmessage entry registers under "message" through the same ListenerFactory route.
        // The message payload is not inspected here, since the binding only attaches or detaches
        // the listener.
        registry.register("onmessage",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addMessageListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeMessageListener(window, value);
                    }
                });
        registry.register("onoffline",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addOfflineListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeOfflineListener(window, value);
                    }
                });
        registry.register("ononline",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addOnlineListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeOnlineListener(window, value);
                    }
                });
        registry.register("onpagehide",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addPagehideListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removePagehideListener(window, value);
                    }
                });
        registry.register("onpageshow",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addPageshowListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removePageshowListener(window, value);
                    }
                });
        registry.register("onpopstate",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addPopstateListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removePopstateListener(window, value);
                    }
                });
        registry.register("onstorage",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addStorageListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeStorageListener(window, value);
                    }
                });
        registry.register("onunload",
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        addUnloadListener(window, value);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        removeUnloadListener(window, value);
                    }
                });
        // Read-only entries pass null in place of a setter, so the registry has no setter callback
        // from this class for these names. The int argument 1 is shared by all nine read-only
        // entries, and only "name" passes 3. The getter here is typed on IWindow and calls
        // getWindowObject.
        registry.register("window", 1,
                new PropertyGetter<IWindow, JsValue>() {
                    @Override
                    public JsValue get(IWindow window) {
                        return getWindowObject(window);
                    }
                },
                null);
        // The "self" getter is typed on Window and forwards to getSelfObject. That helper applies
        // the same cast-and-wrap steps as getWindowObject but reads window.getSelf().
        registry.register("self", 1,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getSelfObject(window);
                    }
                },
                null);
        // The "document" getter wraps whatever window.getDocument() returns, when it casts to
        // DOMObject. A null result reaches script code as a Java null JsValue rather than as a
        // wrapper.
        registry.register("document", 1,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getDocumentObject(window);
                    }
                },
                null);
        // "name" is the only entry in this group with both a getter and a setter. Reads go through
        // toValue on the Java String. Writes go through setNameValue, which converts the incoming
        // script value to a String before calling window.setName.
        registry.register("name", 3,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getNameValue(window);
                    }
                },
                new PropertySetter<Window, JsValue>() {
                    @Override
                    public void set(Window window, JsValue value) {
                        setNameValue(window, value);
                    }
                });
        // The "location" getter has no setter, so this registration provides no path for assigning
        // window.location. Reads return a wrapper around window.getLocation() when it is a
        // DOMObject.
        registry.register("location", 1,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getLocationObject(window);
                    }
                },
                null);
        // The "top", "opener" and "parent" getters each read one Window accessor and share the
        // cast-and-wrap shape. A null from the accessor passes through as a null JsValue, for
        // example when window.getOpener() returns null.
        registry.register("top", 1,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getTopObject(window);
                    }
                },
                null);
        registry.register("opener", 1,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getOpenerObject(window);
                    }
                },
                null);
        registry.register("parent", 1,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getParentObject(window);
                    }
                },
                null);
        // The "frameElement" getter wraps window.getFrameElement() after casting it to DOMObject.
        // A null value is returned as null and is never wrapped.
        registry.register("frameElement", 1,
                new PropertyGetter<Window, JsValue>() {
                    @Override
                    public JsValue get(Window window) {
                        return getFrameElementObject(window);
                    }
                },
                null);
        // "defaultView" is the second getter typed on IWindow rather than Window. Its helper reads
        // window.getDefaultView() through the IWindow type.
        registry.register("defaultView", 1,
                new PropertyGetter<IWindow, JsValue>() {
                    @Override
                    public JsValue get(IWindow window) {
                        return getDefaultViewObject(window);
                    }
                },
                null);
        // alert uses a PropertySetter over the argument array because it returns nothing to the
        // caller. confirm and prompt below use MethodInvoker so that their results come back as
        // JsValue.
        registry.register("alert",
                new PropertySetter<Window, JsValue[]>() {
                    @Override
                    public void set(Window window, JsValue[] args) {
                        alertWindow(window, args);
                    }
                });
        registry.register("confirm",
                new MethodInvoker<Window, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Window window, JsValue[] args) {
                        return confirmWindow(window, args);
                    }
                });
        registry.register("prompt",
                new MethodInvoker<Window, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Window window, JsValue[] args) {
                        return promptWindow(window, args);
                    }
                });
        // setTimeout and setInterval return whatever the Window gives back, passed through
        // cloneIfCloneable and then toValue. clearTimeout and clearInterval convert their first
        // argument to int, so the value passed back to them is read as an int.
        registry.register("setTimeout",
                new MethodInvoker<Window, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Window window, JsValue[] args) {
                        return setTimeoutWindow(window, args);
                    }
                });
        // clearTimeout is registered as a PropertySetter over JsValue[], the same shape as alert,
        // because window.clearTimeout produces no value to return.
        registry.register("clearTimeout",
                new PropertySetter<Window, JsValue[]>() {
                    @Override
                    public void set(Window window, JsValue[] args) {
                        clearTimeoutWindow(window, args);
                    }
                });
        registry.register("setInterval",
                new MethodInvoker<Window, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Window window, JsValue[] args) {
                        return setIntervalWindow(window, args);
                    }
                });
        registry.register("clearInterval",
                new PropertySetter<Window, JsValue[]>() {
                    @Override
                    public void set(Window window, JsValue[] args) {
                        clearIntervalWindow(window, args);
                    }
                });
        // getComputedStyle is a MethodInvoker that returns a wrapped object. It is the only method
        // here that checks args.length, and does so only for its optional second argument.
        registry.register("getComputedStyle",
                new MethodInvoker<Window, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Window window, JsValue[] args) {
                        return getComputedStyleWindow(window, args);
                    }
                });
    }

    /**
     * Reads window.getWindow() through the IWindow type and casts it to DOMObject. A non-null
     * result is wrapped by WrapperFactory.create with this binding's context and turned into a
     * JsValue. A null from castTo gives a Java null in place of a wrapper. Each read calls
     * WrapperFactory.create again, so whether repeated reads give back the same script object
     * depends on WrapperFactory.
     */
    private JsValue getWindowObject(IWindow window) {
        DOMObject object = ValueConverter.castTo(window.getWindow(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Same three steps as getWindowObject (accessor, cast to DOMObject, wrap or null), applied to
     * window.getSelf() on the Window type.
     */
    private JsValue getSelfObject(Window window) {
        DOMObject object = ValueConverter.castTo(window.getSelf(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Wraps window.getDocument() with the context from getContext(), so the wrapper is tied to the
     * same DomContext that this binding was built with.
     */
    private JsValue getDocumentObject(Window window) {
        DOMObject object = ValueConverter.castTo(window.getDocument(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Hands the Java name straight to the inherited toValue. Any conversion, including of a null
     * name, is decided there and not in this helper.
     */
    private JsValue getNameValue(Window window) {
        return toValue(window.getName());
    }

    /**
     * Reads the raw value with getValue() and converts it through ObjectConverter using the String
     * type info from ValueConverter, then casts the result to String. A null JsValue argument
     * throws NullPointerException at value.getValue(). A conversion result that is not a String
     * throws ClassCastException before setName runs.
     */
    private void setNameValue(Window window, JsValue value) {

        window.setName((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Applies the shared cast-and-wrap steps to window.getLocation(). The result is a new wrapper
     * from WrapperFactory.create on each read.
     */
    private JsValue getLocationObject(Window window) {
        DOMObject object = ValueConverter.castTo(window.getLocation(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Applies the shared cast-and-wrap steps to window.getTop(). An accessor result that castTo
     * does not turn into a DOMObject comes back as null.
     */
    private JsValue getTopObject(Window window) {
        DOMObject object = ValueConverter.castTo(window.getTop(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Applies the shared cast-and-wrap steps to window.getOpener(). A null opener is common input
     * here and yields a null JsValue without calling WrapperFactory.
     */
    private JsValue getOpenerObject(Window window) {
        DOMObject object = ValueConverter.castTo(window.getOpener(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Applies the shared cast-and-wrap steps to window.getParent(). The wrapper uses this
     * binding's context even though the parent is a different Window object.
     */
    private JsValue getParentObject(Window window) {
        DOMObject object = ValueConverter.castTo(window.getParent(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Applies the shared cast-and-wrap steps to window.getFrameElement(). A null frame element
     * gives null, as the conditional skips WrapperFactory.create for a null object.
     */
    private JsValue getFrameElementObject(Window window) {
        DOMObject object = ValueConverter.castTo(window.getFrameElement(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Same steps as getWindowObject, reading getDefaultView() through IWindow. This and
     * getWindowObject are the only two helpers not typed on Window.
     */
    private JsValue getDefaultViewObject(IWindow window) {
        DOMObject object = ValueConverter.castTo(window.getDefaultView(), DOMObject.class);
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }

    /**
     * Looks up the listener factory on every call instead of caching it, so the document that is
     * active at the moment of assignment decides which implementation builds the listener. If
     * getActiveDocument() returns null, this throws NullPointerException. If the implementation is
     * not a ListenerFactory, the cast throws ClassCastException, and then no listener is added.
     */
    private void addAbortListener(Window window, JsValue value) {

        window.addEventListener("abort", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * Builds its listener exactly as addAbortListener does, from the same window and value, and
     * passes it to removeEventListener. The active document is looked up again here, so the
     * factory used for removal is whichever document is active at that moment.
     */
    private void removeAbortListener(Window window, JsValue value) {

        window.removeEventListener("abort", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * Same lookup chain as the abort pair: getContext(), getActiveDocument(), getImplementation(),
     * the cast to ListenerFactory, createListener(window, value), then the Window call. A new
     * event pair needs only this shape, a new event string and new method names.
     */
    private void addBlurListener(Window window, JsValue value) {

        window.addEventListener("blur", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeBlurListener(Window window, JsValue value) {

        window.removeEventListener("blur", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addCancelListener(Window window, JsValue value) {

        window.addEventListener("cancel", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeCancelListener(Window window, JsValue value) {

        window.removeEventListener("cancel", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addCanplayListener(Window window, JsValue value) {

        window.addEventListener("canplay", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeCanplayListener(Window window, JsValue value) {

        window.removeEventListener("canplay", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addCanplaythroughListener(Window window, JsValue value) {

        window.addEventListener("canplaythrough", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeCanplaythroughListener(Window window, JsValue value) {

        window.removeEventListener("canplaythrough", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addChangeListener(Window window, JsValue value) {

        window.addEventListener("change", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeChangeListener(Window window, JsValue value) {

        window.removeEventListener("change", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * "click" is the event type string handed to the Window. It has to match the type under which
     * the Window dispatches click events for this listener to be reached.
     */
    private void addClickListener(Window window, JsValue value) {

        window.addEventListener("click", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeClickListener(Window window, JsValue value) {

        window.removeEventListener("click", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addCuechangeListener(Window window, JsValue value) {

        window.addEventListener("cuechange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeCuechangeListener(Window window, JsValue value) {

        window.removeEventListener("cuechange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addDblclickListener(Window window, JsValue value) {

        window.addEventListener("dblclick", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeDblclickListener(Window window, JsValue value) {

        window.removeEventListener("dblclick", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addDurationchangeListener(Window window, JsValue value) {

        window.addEventListener("durationchange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeDurationchangeListener(Window window, JsValue value) {

        window.removeEventListener("durationchange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addEmptiedListener(Window window, JsValue value) {

        window.addEventListener("emptied", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeEmptiedListener(Window window, JsValue value) {

        window.removeEventListener("emptied", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addEndedListener(Window window, JsValue value) {

        window.addEventListener("ended", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeEndedListener(Window window, JsValue value) {

        window.removeEventListener("ended", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * The error listener is built from the raw JsValue just like the others. No argument
     * adaptation specific to error events happens here.
     */
    private void addErrorListener(Window window, JsValue value) {

        window.addEventListener("error", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeErrorListener(Window window, JsValue value) {

        window.removeEventListener("error", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addFocusListener(Window window, JsValue value) {

        window.addEventListener("focus", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeFocusListener(Window window, JsValue value) {

        window.removeEventListener("focus", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addInputListener(Window window, JsValue value) {

        window.addEventListener("input", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeInputListener(Window window, JsValue value) {

        window.removeEventListener("input", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addInvalidListener(Window window, JsValue value) {

        window.addEventListener("invalid", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeInvalidListener(Window window, JsValue value) {

        window.removeEventListener("invalid", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addKeydownListener(Window window, JsValue value) {

        window.addEventListener("keydown", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeKeydownListener(Window window, JsValue value) {

        window.removeEventListener("keydown", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addKeypressListener(Window window, JsValue value) {

        window.addEventListener("keypress", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeKeypressListener(Window window, JsValue value) {

        window.removeEventListener("keypress", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addKeyupListener(Window window, JsValue value) {

        window.addEventListener("keyup", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeKeyupListener(Window window, JsValue value) {

        window.removeEventListener("keyup", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * Each call adds a newly created listener under "load". Assigning the onload property twice
     * therefore calls addEventListener twice.
     */
    private void addLoadListener(Window window, JsValue value) {

        window.addEventListener("load", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeLoadListener(Window window, JsValue value) {

        window.removeEventListener("load", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addLoadeddataListener(Window window, JsValue value) {

        window.addEventListener("loadeddata", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeLoadeddataListener(Window window, JsValue value) {

        window.removeEventListener("loadeddata", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addLoadedmetadataListener(Window window, JsValue value) {

        window.addEventListener("loadedmetadata", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeLoadedmetadataListener(Window window, JsValue value) {

        window.removeEventListener("loadedmetadata", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addLoadstartListener(Window window, JsValue value) {

        window.addEventListener("loadstart", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeLoadstartListener(Window window, JsValue value) {

        window.removeEventListener("loadstart", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addMousedownListener(Window window, JsValue value) {

        window.addEventListener("mousedown", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMousedownListener(Window window, JsValue value) {

        window.removeEventListener("mousedown", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addMouseenterListener(Window window, JsValue value) {

        window.addEventListener("mouseenter", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMouseenterListener(Window window, JsValue value) {

        window.removeEventListener("mouseenter", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addMouseleaveListener(Window window, JsValue value) {

        window.addEventListener("mouseleave", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMouseleaveListener(Window window, JsValue value) {

        window.removeEventListener("mouseleave", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addMousemoveListener(Window window, JsValue value) {

        window.addEventListener("mousemove", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMousemoveListener(Window window, JsValue value) {

        window.removeEventListener("mousemove", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addMouseoutListener(Window window, JsValue value) {

        window.addEventListener("mouseout", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMouseoutListener(Window window, JsValue value) {

        window.removeEventListener("mouseout", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addMouseoverListener(Window window, JsValue value) {

        window.addEventListener("mouseover", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMouseoverListener(Window window, JsValue value) {

        window.removeEventListener("mouseover", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addMouseupListener(Window window, JsValue value) {

        window.addEventListener("mouseup", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMouseupListener(Window window, JsValue value) {

        window.removeEventListener("mouseup", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * "mousewheel" is passed exactly as spelled in the property name "onmousewheel". The binding
     * does no mapping to other wheel event types.
     */
    private void addMousewheelListener(Window window, JsValue value) {

        window.addEventListener("mousewheel", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMousewheelListener(Window window, JsValue value) {

        window.removeEventListener("mousewheel", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addPauseListener(Window window, JsValue value) {

        window.addEventListener("pause", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removePauseListener(Window window, JsValue value) {

        window.removeEventListener("pause", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addPlayListener(Window window, JsValue value) {

        window.addEventListener("play", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removePlayListener(Window window, JsValue value) {

        window.removeEventListener("play", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addPlayingListener(Window window, JsValue value) {

        window.addEventListener("playing", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removePlayingListener(Window window, JsValue value) {

        window.removeEventListener("playing", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addProgressListener(Window window, JsValue value) {

        window.addEventListener("progress", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeProgressListener(Window window, JsValue value) {

        window.removeEventListener("progress", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addRatechangeListener(Window window, JsValue value) {

        window.addEventListener("ratechange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeRatechangeListener(Window window, JsValue value) {

        window.removeEventListener("ratechange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addResetListener(Window window, JsValue value) {

        window.addEventListener("reset", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeResetListener(Window window, JsValue value) {

        window.removeEventListener("reset", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addResizeListener(Window window, JsValue value) {

        window.addEventListener("resize", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeResizeListener(Window window, JsValue value) {

        window.removeEventListener("resize", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addScrollListener(Window window, JsValue value) {

        window.addEventListener("scroll", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeScrollListener(Window window, JsValue value) {

        window.removeEventListener("scroll", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addSeekedListener(Window window, JsValue value) {

        window.addEventListener("seeked", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeSeekedListener(Window window, JsValue value) {

        window.removeEventListener("seeked", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addSeekingListener(Window window, JsValue value) {

        window.addEventListener("seeking", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeSeekingListener(Window window, JsValue value) {

        window.removeEventListener("seeking", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addSelectListener(Window window, JsValue value) {

        window.addEventListener("select", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeSelectListener(Window window, JsValue value) {

        window.removeEventListener("select", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addShowListener(Window window, JsValue value) {

        window.addEventListener("show", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeShowListener(Window window, JsValue value) {

        window.removeEventListener("show", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addStalledListener(Window window, JsValue value) {

        window.addEventListener("stalled", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeStalledListener(Window window, JsValue value) {

        window.removeEventListener("stalled", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addSubmitListener(Window window, JsValue value) {

        window.addEventListener("submit", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeSubmitListener(Window window, JsValue value) {

        window.removeEventListener("submit", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addSuspendListener(Window window, JsValue value) {

        window.addEventListener("suspend", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeSuspendListener(Window window, JsValue value) {

        window.removeEventListener("suspend", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addTimeupdateListener(Window window, JsValue value) {

        window.addEventListener("timeupdate", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeTimeupdateListener(Window window, JsValue value) {

        window.removeEventListener("timeupdate", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addToggleListener(Window window, JsValue value) {

        window.addEventListener("toggle", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeToggleListener(Window window, JsValue value) {

        window.removeEventListener("toggle", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addVolumechangeListener(Window window, JsValue value) {

        window.addEventListener("volumechange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeVolumechangeListener(Window window, JsValue value) {

        window.removeEventListener("volumechange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addWaitingListener(Window window, JsValue value) {

        window.addEventListener("waiting", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeWaitingListener(Window window, JsValue value) {

        window.removeEventListener("waiting", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addAfterprintListener(Window window, JsValue value) {

        window.addEventListener("afterprint", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeAfterprintListener(Window window, JsValue value) {

        window.removeEventListener("afterprint", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addBeforeprintListener(Window window, JsValue value) {

        window.addEventListener("beforeprint", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeBeforeprintListener(Window window, JsValue value) {

        window.removeEventListener("beforeprint", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * Registers under "beforeunload" with no extra handling. Whatever the listener returns is
     * dealt with by the listener from createListener and by the Window's dispatch, not here.
     */
    private void addBeforeunloadListener(Window window, JsValue value) {

        window.addEventListener("beforeunload", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeBeforeunloadListener(Window window, JsValue value) {

        window.removeEventListener("beforeunload", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addHashchangeListener(Window window, JsValue value) {

        window.addEventListener("hashchange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeHashchangeListener(Window window, JsValue value) {

        window.removeEventListener("hashchange", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * Registers under "message". The ListenerFactory gets the Window as the first argument to
     * createListener, as in every other helper pair.
     */
    private void addMessageListener(Window window, JsValue value) {

        window.addEventListener("message", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeMessageListener(Window window, JsValue value) {

        window.removeEventListener("message", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addOfflineListener(Window window, JsValue value) {

        window.addEventListener("offline", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeOfflineListener(Window window, JsValue value) {

        window.removeEventListener("offline", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addOnlineListener(Window window, JsValue value) {

        window.addEventListener("online", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeOnlineListener(Window window, JsValue value) {

        window.removeEventListener("online", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addPagehideListener(Window window, JsValue value) {

        window.addEventListener("pagehide", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removePagehideListener(Window window, JsValue value) {

        window.removeEventListener("pagehide", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addPageshowListener(Window window, JsValue value) {

        window.addEventListener("pageshow", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removePageshowListener(Window window, JsValue value) {

        window.removeEventListener("pageshow", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addPopstateListener(Window window, JsValue value) {

        window.addEventListener("popstate", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removePopstateListener(Window window, JsValue value) {

        window.removeEventListener("popstate", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void addStorageListener(Window window, JsValue value) {

        window.addEventListener("storage", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeStorageListener(Window window, JsValue value) {

        window.removeEventListener("storage", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * The unload pair closes the second alphabetical run of helpers and matches "onunload", the
     * last on-prefixed registration.
     */
    private void addUnloadListener(Window window, JsValue value) {

        window.addEventListener("unload", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    private void removeUnloadListener(Window window, JsValue value) {

        window.removeEventListener("unload", ((ListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(window, value));
    }

    /**
     * Requires at least one argument. An empty args array throws ArrayIndexOutOfBoundsException,
     * and a native value that is not a String throws ClassCastException. A null native value
     * passes the cast, and window.alert receives null. Extra arguments are ignored.
     */
    private void alertWindow(Window window, JsValue[] args) {

        window.alert((String) args[0].getNative());
    }

    /**
     * The Boolean-style result from window.confirm goes through cloneIfCloneable before toValue,
     * the same path setTimeout and setInterval use for their results. The argument rules are the
     * same as for alert: args[0] must exist and be a String or null natively.
     */
    private JsValue confirmWindow(Window window, JsValue[] args) {
        return toValue(ValueConverter.cloneIfCloneable(window.confirm((String) args[0].getNative())));
    }

    /**
     * Needs two arguments, and unlike getComputedStyle it does not check args.length. A call with
     * one argument throws ArrayIndexOutOfBoundsException at args[1]. Both native values are cast
     * to String, so null passes but any other type throws ClassCastException. The String result
     * goes to toValue.
     */
    private JsValue promptWindow(Window window, JsValue[] args) {
        return toValue(window.prompt((String) args[0].getNative(), (String) args[1].getNative()));
    }

    /**
     * The handler in args[0] is passed as its native object with no type check. The delay in
     * args[1] is converted to int type info by ObjectConverter, and requireNotNull is applied with
     * int.class. For example, if args[1] converts to the int 250, window.setTimeout(handler, 250)
     * runs and its result is cloned if cloneable, then wrapped by toValue. Fewer than two args
     * throws ArrayIndexOutOfBoundsException.
     */
    private JsValue setTimeoutWindow(Window window, JsValue[] args) {
        return toValue(ValueConverter.cloneIfCloneable(window.setTimeout(args[0].getNative(), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getNative(), ValueConverter.getTypeInfo(int.class)), int.class))));
    }

    /**
     * Converts args[0] to int the same way setTimeout converts its delay, passing
     * ObjectConverter's result through requireNotNull with int.class before window.clearTimeout.
     * Nothing is returned to the caller.
     */
    private void clearTimeoutWindow(Window window, JsValue[] args) {

        window.clearTimeout(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getNative(), ValueConverter.getTypeInfo(int.class)), int.class));
    }

    /**
     * Mirrors setTimeoutWindow exactly but calls window.setInterval. args[0] is the untyped
     * handler and args[1] is converted to int. Both arguments are required, since there is no
     * length check.
     */
    private JsValue setIntervalWindow(Window window, JsValue[] args) {
        return toValue(ValueConverter.cloneIfCloneable(window.setInterval(args[0].getNative(), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getNative(), ValueConverter.getTypeInfo(int.class)), int.class))));
    }

    /**
     * Mirrors clearTimeoutWindow but calls window.clearInterval. The id in args[0] is read as an
     * int through ObjectConverter and requireNotNull.
     */
    private void clearIntervalWindow(Window window, JsValue[] args) {

        window.clearInterval(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getNative(), ValueConverter.getTypeInfo(int.class)), int.class));
    }

    /**
     * Argument 0 must natively be an Element and argument 1, when given, a String, otherwise the
     * casts throw.
     * The style result is wrapped for script, or null is returned if it does not cast to
     * DOMObject.
     */
    private JsValue getComputedStyleWindow(Window window, JsValue[] args) {
        // The second argument is optional. With args of length 1, window.getComputedStyle receives
        // the Element and null. With length 2 it receives (String) args[1].getNative(). An empty
        // args array still throws ArrayIndexOutOfBoundsException at args[0], because only the
        // second index is guarded.
        DOMObject object = ValueConverter.castTo(window.getComputedStyle((Element) args[0].getNative(), args.length > 1 ? (String) args[1].getNative() : null), DOMObject.class);
        // Wrapping follows the same rule as the property getters: a new WrapperFactory wrapper
        // with this binding's context, or null when there is no DOMObject.
        return object != null ? WrapperFactory.create(object, this.getContext()).toJsValue() : null;
    }
}
