package com.belvovio.metadata.internal.xslfo.internal.html.rendering.events;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.FoProcessingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.FoErrorHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.listeners.FoValidationListener;
import com.belvovio.metadata.internal.c.a.pd.internal.severity.EventSeverity;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * The recovery event filter.
 */
public class RecoveryEventFilter implements ValidationEventListener {

    // Fields
    private static String errorHandlerName = ValueConverter.getTypeInfo(FoErrorHandler.class).getFullName();
    /**
     * Event names are compared against the full type names of these two interfaces, so only events
     * whose qualified name matches one exactly can be downgraded.
     */
    private static String listenerName = ValueConverter.getTypeInfo(FoValidationListener.class).getFullName();
    private ValidationEventListener delegate;
    private FoProcessingOptions options;

    /**
     * Initializes a new instance of the RecoveryEventFilter class.
     *
     * @param sink    The sink for event handling.
     * @param options The processing options.
     */
    public RecoveryEventFilter(ValidationEventListener sink, FoProcessingOptions options) {
        this.delegate = sink;
        this.options = options;
    }

    /**
     * Lowers the severity of recoverable events and passes the event on.
     *
     * @param eventObj The validation event.
     */
    @Override
    public void handleEvent(ValidationEvent eventObj) {
        if (StringHelper.isEqualCurrentCulture(eventObj.getQualifiedName(), errorHandlerName)) {
            // Recoverable error-handler events become warnings only when strict validation is off.
            if (ValueConverter.requireNotNull(eventObj.getProperty("canRecover"), boolean.class) && !this.options.isStrictValidation()) {
                eventObj.setContext(EventSeverity.WARNING);
            }
        } else if (StringHelper.isEqualCurrentCulture(eventObj.getQualifiedName(), listenerName)) {
            // Recoverable listener events become warnings whether or not strict validation is on.
            if (ValueConverter.requireNotNull(eventObj.getProperty("canRecover"), boolean.class)) {
                eventObj.setContext(EventSeverity.WARNING);
            }
        }
        // Every event is forwarded, including unmatched ones, with their severity unchanged. The
        // severity change is made on the same event object the sink receives.
        this.delegate.handleEvent(eventObj);
    }
}
