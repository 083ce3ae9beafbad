package com.belvovio.metadata.internal.xslfo.internal.html.rendering.events;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.severity.EventSeverity;
import com.belvovio.metadata.internal.c.a.pd.internal.text.StringSlicer;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;

/**
 * The validation event.
 */
public class ValidationEvent extends EventBase {

    // Fields
    private String prefix;
    private String localName;
    private EventSeverity context;
    private CultureInfo locator;
    private Dictionary2<String, Object> properties;


    /**
     * Initializes a new instance of the ValidationEvent class.
     *
     * @param source        The source object.
     * @param eventName     The event name.
     * @param context       The event severity.
     * @param eventProperties The event properties.
     */
    public ValidationEvent(Object source, String eventName, EventSeverity context, Dictionary2<String, Object> eventProperties) {
        // The culture is taken from the current culture when the event is built, not when it is
        // handled.
        this(source, eventName, context, CultureInfo.getCurrentCulture(), eventProperties);
    }

    /**
     * Initializes a new instance of the ValidationEvent class.
     *
     * @param source        The source object.
     * @param eventName     The event name.
     * @param context       The event severity.
     * @param locator       The culture.
     * @param eventProperties The event properties.
     */
    public ValidationEvent(Object source, String eventName, EventSeverity context, CultureInfo locator, Dictionary2<String, Object> eventProperties) {
        super(source);
        // The name is split at its last dot. For example, "a.b.Name" gives prefix "a.b" and local
        // name "Name".
        int index = StringHelper.lastIndexOf3(eventName, '.');
        // If there is no dot, or the dot is the last character (e.g. "a.b."), the prefix stays
        // null and the whole name is kept as the local name.
        if (index < 0 || index == (eventName.length() - 1)) {
            this.localName = eventName;
        } else {
            this.prefix = StringSlicer.slice(eventName, 0, index);
            this.localName = StringHelper.substring(eventName, index + 1);
        }
        this.setContext(context);
        this.locator = locator;
        this.properties = eventProperties;
    }

    /**
     * Gets the qualified name of the event.
     *
     * @return The qualified name.
     */
    public String getQualifiedName() {
        // A null prefix returns the local name as is, so the qualified name always equals the name
        // passed to the constructor. For example, ".Name" splits into prefix "" and "Name" and
        // rejoins as ".Name".
        if (this.prefix == null) {
            return localName;
        }
        return StringHelper.concat9(new Object[]{prefix, '.', localName});
    }

    /**
     * Sets the event severity.
     *
     * @param context The event severity.
     */
    public void setContext(EventSeverity context) {
        // Public so that a filter can change the severity after construction; RecoveryEventFilter
        // lowers it this way.
        this.context = context;
    }

    /**
     * Gets the property with the given name.
     *
     * @param key The property key.
     * @return The property value.
     */
    public Object getProperty(String key) {
        // Without a property map, every key yields null.
        if (this.properties != null) return this.properties.get_Item(key);
        return null;
    }
}
