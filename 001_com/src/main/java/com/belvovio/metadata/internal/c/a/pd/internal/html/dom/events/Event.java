/*
 * Models a DOM event and runs its dispatch over a chain of event targets. A private flag set
 * records initialization, a running dispatch, cancellation and stop requests. The public API and
 * the dispatch code share it, while the phase and current-target fields change as dispatch moves
 * along. dispatch builds the ancestor path of the target, then invokes listeners outermost-first
 * for capture, then at the target, then innermost-first for bubbling if the event bubbles, and
 * finally resets the phase and current target. An event must be initialized, by a constructor or
 * by initEvent, before dispatch, and it cannot be dispatched again while a dispatch of it is
 * running.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ExceptionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMTimeStampAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Window;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.EventPath;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.EventPathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.encodingName;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

@DOMObjectAttribute
@DOMNameAttribute(name = "Event")
public class Event extends DOMObject {
    /**
     * Phase values stored in eventPhase: 0 outside dispatch, then 1, 2 and 3 as dispatch moves
     * through capture, the target itself and bubbling.
     */
    @DOMNameAttribute(name = "NONE")
    public static final int NONE_PHASE = 0;
    @DOMNameAttribute(name = "CAPTURING_PHASE")
    public static final int CAPTURING_PHASE = 1;
    @DOMNameAttribute(name = "AT_TARGET")
    public static final int AT_TARGET_PHASE = 2;
    @DOMNameAttribute(name = "BUBBLING_PHASE")
    public static final int BUBBLING_PHASE = 3;

    /**
     * Holds the event's state bits. getDefaultPrevented, preventDefault, the stop methods,
     * initEvent and dispatch all read or write this one object.
     */
    private EventFlags flags;
    private boolean bubbles;
    private boolean cancelable;
    private EventTarget currentTarget;
    private int eventPhase;
    private EventTarget target;
    private long timeStamp;
    private String type;
    private boolean isTrusted;

    @DOMConstructorAttribute
    public Event(String type) {
        // Uses an empty init dictionary, so bubbles and cancelable read as false and trusted stays
        // false.
        this(type, new EventInit());
    }

    @DOMConstructorAttribute
    public Event(String type, EventInit eventInitDict) {
        // flags must exist before the setFlag call below. A constructed event is marked
        // initialized, so it can be dispatched at once without initEvent.
        this.flags = new EventFlags();
        this.setEventPhase(Event.NONE_PHASE);
        this.flags.setFlag(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event.EventFlags.INITIALIZED_FLAG);
        this.setType(type);
        this.setBubbles(eventInitDict.getBubbles());
        this.setCancelable(eventInitDict.getCancelable());
        this.setTrusted(eventInitDict.isTrusted());
        // The time stamp is fixed when the event is built, from the environment's getTimeMillis
        // value. initEvent is the only other place that refreshes it.
        this.setTimeStamp(ObjectConverter.toLong(ByteArrayBox.environment().getTimeMillis()));
    }

    //#region Static factories

    public static Event createDOMContentLoadedEvent(EventInit eventInit) {
        return Event.createEvent("DOMContentLoaded", eventInit);
    }

    public static Event createEvent(String type) {
        return Event.createEvent(type, new EventInit());
    }

    /**
     * Marks the caller's own dictionary as trusted before building, so that object keeps trusted
     * set afterwards. Events made directly through the constructors stay untrusted unless their
     * dictionary says otherwise.
     */
    public static Event createEvent(String type, EventInit eventInit) {
        eventInit.setTrusted(true);
        return new Event(type, eventInit);
    }

    public static Event createError(Exception exception) {
        return new ErrorEvent(exception, new ErrorEvent.ErrorEventInit());
    }

    /**
     * Matching is case-insensitive through the invariant upper-case form, and several aliases map
     * to one class. For example "keyEvents" becomes "KEYEVENTS" and yields a KeyboardEvent with an
     * empty type. Any other name throws the unsupported exception.
     */
    public static Event createEventByType(String eventType) {
        Event event;
        switch (StringHelper.toUpperInvariant(eventType)) {
            case "CUSTOMEVENT":
                event = new CustomEvent(StringHelper.Empty);
                break;

            case "EVENT":
            case "EVENTS":
            case "HTMLEVENTS":
                event = new Event(StringHelper.Empty);
                break;

            case "KEYBOARDEVENT":
            case "KEYEVENTS":
                event = new KeyboardEvent(StringHelper.Empty);
                break;

            case "MOUSEEVENT":
            case "MOUSEEVENTS":
                event = new MouseEvent(StringHelper.Empty);
                break;

            case "UIEVENT":
            case "UIEVENTS":
                event = new UIEvent(StringHelper.Empty);
                break;

            default:
                throw ExceptionHelper.unsupported();
        }

        // Events built here start uninitialized, so dispatch throws until initEvent supplies a
        // type and the bubbles and cancelable settings.
        event.flags.clearFlag(EventFlags.INITIALIZED_FLAG);
        return event;
    }

    //#endregion

    //#region API

    @DOMNameAttribute(name = "bubbles")
    public boolean getBubbles() {
        return this.bubbles;
    }

    @DOMNameAttribute(name = "bubbles")
    private void setBubbles(boolean value) {
        this.bubbles = value;
    }

    @DOMNameAttribute(name = "cancelable")
    public boolean getCancelable() {
        return this.cancelable;
    }

    @DOMNameAttribute(name = "cancelable")
    private void setCancelable(boolean value) {
        this.cancelable = value;
    }

    @DOMNameAttribute(name = "currentTarget")
    @DOMNullableAttribute
    public EventTarget getCurrentTarget() {
        return this.currentTarget;
    }

    @DOMNameAttribute(name = "currentTarget")
    @DOMNullableAttribute
    public void setCurrentTarget(EventTarget value) {
        this.currentTarget = value;
    }

    @DOMNameAttribute(name = "eventPhase")
    public int getEventPhase() {
        return this.eventPhase;
    }

    @DOMNameAttribute(name = "eventPhase")
    public void setEventPhase(int value) {
        this.eventPhase = value;
    }

    @DOMNameAttribute(name = "target")
    @DOMNullableAttribute
    public EventTarget getTarget() {
        return this.target;
    }

    @DOMNameAttribute(name = "target")
    @DOMNullableAttribute
    public void setTarget(EventTarget value) {
        this.target = value;
    }

    @DOMNameAttribute(name = "timeStamp")
    @DOMTimeStampAttribute
    public long getTimeStamp() {
        return this.timeStamp;
    }

    @DOMNameAttribute(name = "timeStamp")
    @DOMTimeStampAttribute
    private void setTimeStamp(long value) {
        this.timeStamp = value;
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return this.type;
    }

    @DOMNameAttribute(name = "type")
    private void setType(String value) {
        this.type = value;
    }

    /**
     * True once preventDefault has set the canceled bit; initEvent clears that bit again.
     */
    @DOMNameAttribute(name = "defaultPrevented")
    public boolean getDefaultPrevented() {
        return this.flags.hasFlag(EventFlags.CANCELED_FLAG);
    }

    @DOMNameAttribute(name = "isTrusted")
    public boolean isTrusted() {
        return isTrusted;
    }

    @DOMNameAttribute(name = "isTrusted")
    private void setTrusted(boolean value) {
        this.isTrusted = value;
    }

    /**
     * Does nothing while a dispatch is running. Otherwise it makes the event dispatchable again,
     * clears the stop and cancel bits, marks the event untrusted, drops the target and refreshes
     * the time stamp. The phase and current target are not touched here.
     */
    @DOMNameAttribute(name = "initEvent")
    public void initEvent(String type, boolean bubbles, boolean cancelable) {
        if (!this.flags.hasFlag(EventFlags.DISPATCH_FLAG)) {
            this.flags.setFlag(EventFlags.INITIALIZED_FLAG);
            this.flags.clearFlag(EventFlags.STOP_PROPAGATION_FLAG);
            this.flags.clearFlag(EventFlags.STOP_IMMEDIATE_PROPAGATION_FLAG);
            this.flags.clearFlag(EventFlags.CANCELED_FLAG);
            this.setTrusted(false);
            this.setTarget(null);
            this.setType(type);
            this.setBubbles(bubbles);
            this.setCancelable(cancelable);
            this.setTimeStamp(ObjectConverter.toLong(ByteArrayBox.environment().getTimeMillis()));
        }
    }

    @DOMNameAttribute(name = "preventDefault")
    public void preventDefault() {
        // Cancellation takes effect only on a cancelable event and only while the passive-listener
        // bit is clear; in any other case the call is ignored without error.
        if (this.getCancelable() && !this.flags.hasFlag(EventFlags.IN_PASSIVE_LISTENER_FLAG)) {
            this.flags.setFlag(EventFlags.CANCELED_FLAG);
        }
    }

    /**
     * Only stops dispatch from moving on to further targets. Listeners still queued on the current
     * target run, because invoke checks just the immediate bit.
     */
    @DOMNameAttribute(name = "stopPropagation")
    public void stopPropagation() {
        this.flags.setFlag(EventFlags.STOP_PROPAGATION_FLAG);
    }

    @DOMNameAttribute(name = "stopImmediatePropagation")
    public void stopImmediatePropagation() {
        // Sets both bits. The immediate one ends the listener loop on the current target, and the
        // general one keeps dispatch from visiting any further target.
        this.flags.setFlag(EventFlags.STOP_PROPAGATION_FLAG);
        this.flags.setFlag(EventFlags.STOP_IMMEDIATE_PROPAGATION_FLAG);
    }

    //#endregion

    //#region Implementation
    public boolean dispatch(EventTarget target) {
        // Rejects a nested or repeated dispatch of the same event, and any event left
        // uninitialized by createEventByType.
        if (this.flags.hasFlag(EventFlags.DISPATCH_FLAG) || !this.flags.hasFlag(EventFlags.INITIALIZED_FLAG)) {
            throw ExceptionHelper.invalidState();
        }

        // The dispatch bit stays set until the end of this method, which also turns initEvent into
        // a no-op when a listener calls it.
        this.flags.setFlag(EventFlags.DISPATCH_FLAG);
        this.setTarget(target);
        // The path excludes the target itself. For a div inside body inside html inside a document
        // it holds body, html, document, window. Capture therefore visits window, document, html,
        // body; the div runs next, and bubbling visits body up to window.
        EventPath<EventTarget> path = this.getPath(this.getTarget());
        this.setEventPhase(Event.CAPTURING_PHASE);
        // Path order runs from nearest parent outward, so capture walks it from getLast;
        // bubbling below walks from getFirst.
        for (EventPathNode current = path.getLast(); current != null && !this.flags.hasFlag(EventFlags.STOP_PROPAGATION_FLAG); current = current.getPrevious()) {
            this.invoke((EventTarget) current.getValue());
        }
        // In the at-target phase invoke applies no capture filter, so both capture and non-capture
        // listeners on the target run.
        this.setEventPhase(Event.AT_TARGET_PHASE);
        if (!this.flags.hasFlag(EventFlags.STOP_PROPAGATION_FLAG)) {
            this.invoke(this.getTarget());
        }
        // A non-bubbling event skips the whole ascent, and its phase goes from at-target straight
        // to none.
        if (this.getBubbles()) {
            EventPathNode current = path.getFirst();
            this.setEventPhase(Event.BUBBLING_PHASE);
            while (current != null && !this.flags.hasFlag(EventFlags.STOP_PROPAGATION_FLAG)) {
                this.invoke((EventTarget) current.getValue());
                current = current.getNext();
            }
        }
        // Clearing the dispatch bit allows the event to be dispatched again. The result is false
        // only if the canceled bit is set at this point.
        this.flags.clearFlag(EventFlags.DISPATCH_FLAG);
        this.setEventPhase(Event.NONE_PHASE);
        this.setCurrentTarget(null);
        return !this.flags.hasFlag(EventFlags.CANCELED_FLAG);
    }

    /**
     * Walks upward from the target and adds each parent it reaches; after a document the next step
     * is its window. The walk ends when a step yields null or when the current target does not
     * convert to a Node, so a target that is not a Node gives an empty path.
     */
    private EventPath<EventTarget> getPath(EventTarget target) {
        EventPath<EventTarget> result = new EventPath<EventTarget>();
        while (target != null) {
            Node node = ValueConverter.castTo(target, Node.class);
            if (node == null) {
                break;
            }
            // node type 9 is a document; past it the path continues with its window
            if ((node.getNodeType() & 0xffff) != 9) {
                target = node.getParentNode();
            } else {
                target = ValueConverter.castTo(((HtmlDocument) node).getContext().getWindow(), EventTarget.class);
            }
            if (target != null) {
                result.add(target);
            }
        }
        return result;
    }

    /**
     * Runs the listeners that the target's EventMap returns for this event's type. currentTarget
     * points at that target while they run.
     */
    private void invoke(EventTarget target) {
        GenericList<EventListenerRegistry.ListenerEntry> listeners = new GenericList<EventListenerRegistry.ListenerEntry>(target.EventMap.getListeners(this.getType()));
        this.setCurrentTarget(target);
        Iterator<EventListenerRegistry.ListenerEntry> iterator = listeners.iterator();
        try {
            while (iterator.hasNext()) {
                EventListenerRegistry.ListenerEntry listenerEntry = iterator.next();
                // Checked before every listener, so a stopImmediatePropagation call in one handler
                // skips the remaining handlers on this target.
                if (this.flags.hasFlag(Event.EventFlags.STOP_IMMEDIATE_PROPAGATION_FLAG)) {
                    break;
                }
                // The capture phase runs only capture listeners and the bubbling phase only
                // non-capture ones; the at-target phase lets both through.
                if (this.getEventPhase() == Event.CAPTURING_PHASE && !listenerEntry.isCapture() ||
                    this.getEventPhase() == Event.BUBBLING_PHASE && listenerEntry.isCapture()) {
                    continue;
                }
                try {
                    // A throwing listener does not end the loop. Its exception is wrapped in an
                    // ErrorEvent and dispatched to the target's document. For a target that is not
                    // a Node, it goes to the active document of the Window the target is cast to,
                    // and the remaining listeners then run.
                    listenerEntry.getListener().handleEvent(this);
                } catch (Exception err) {
                    Node node = ValueConverter.castTo(target, Node.class);
                    (node != null ? node.nodeDocument : ((Window) target).getContext().getActiveDocument()).dispatchEvent(new ErrorEvent(err));
                }
            }
        } finally {
            // Runs even when a listener's error dispatch throws, so a disposable iterator is
            // always released.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    //#endregion

    public static class EventInit extends Dictionary2<String, Object> {
        private boolean trusted;

        public boolean getBubbles() {
            return DictionaryHelper.getItem(String.class, Object.class, Boolean.class, this, "bubbles", false);
        }

        public void setBubbles(boolean val_) {
            set_Item("bubbles", val_);
        }

        public boolean getCancelable() {
            return DictionaryHelper.getItem(String.class, Object.class, Boolean.class, this, "cancelable", false);
        }

        public void setCancelable(boolean val_) {
            set_Item("cancelable", val_);
        }

        public boolean isTrusted() {
            return trusted;
        }

        public void setTrusted(boolean value) {
            this.trusted = value;
        }
    }

    /**
     * Defines the seven event flags once in a shared builder, and every instance is built over
     * those same definitions through the base class.
     */
    private static class EventFlags extends encodingName {
        public static final int STOP_PROPAGATION_FLAG;
        public static final int STOP_IMMEDIATE_PROPAGATION_FLAG;
        public static final int CANCELED_FLAG;
        public static final int IN_PASSIVE_LISTENER_FLAG;
        public static final int COMPOSED_FLAG;
        public static final int INITIALIZED_FLAG;
        public static final int DISPATCH_FLAG;

        /**
         * Filled by the static block, which runs during class initialization before any
         * constructor, so constructors never read the initial null.
         */
        private static AtomicReference<encodingName.FlagsBuilder> flagDefinitions = new AtomicReference<FlagsBuilder>(null);
        static {
            encodingName.FlagsBuilder builder = new encodingName.FlagsBuilder();

            STOP_PROPAGATION_FLAG = builder.defineFlag("STOP_PROPAGATION");
            STOP_IMMEDIATE_PROPAGATION_FLAG = builder.defineFlag("STOP_IMMEDIATE_PROPAGATION");
            CANCELED_FLAG = builder.defineFlag("CANCELED");
            IN_PASSIVE_LISTENER_FLAG = builder.defineFlag("IN_PASSIVE_LISTENER");
            COMPOSED_FLAG = builder.defineFlag("COMPOSED");
            INITIALIZED_FLAG = builder.defineFlag("INITIALIZED");
            DISPATCH_FLAG = builder.defineFlag("DISPATCH");

            flagDefinitions.set(builder);
        }

        public EventFlags() {
            super(flagDefinitions.get());
        }
    }
}
