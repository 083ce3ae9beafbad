package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

final class FieldResultFactory {

    // Table of supported field switches.
    private static final NameTable switches =
            new NameTable("\\o", "\\d");

    // Creates field result for specified element.
    static FieldResult create(ElementRef element) {
        // Receive access to field formatter, if any.
        DocumentContext docContext = element.getContext().getDocumentContext();
        ValueFormatter formatter = docContext.getSettings().getValueFormatter();

        // Without a formatter, return a raw result.
        if (formatter == null)
            return new RawFieldResult(element);

        // Check if we can use field cache.
        boolean cacheable = hasOpenSwitch(element) && docContext.getCache().isCacheable();

        // Read field from cache, if possible.
        if (cacheable) {
            ObjectRef<String> ref = new ObjectRef<String>(null);
            boolean cached = docContext.getCache().tryGet(element.getContext(), ref);

            String result = ref.get();
            // A cache hit skips formatting entirely; a null cached value still gives a raw result
            // through createFor.
            if (cached)
                return createFor(element, result);
        }

        // Format field source.
        String result = formatter.format(getSource(element), getFormat(element));

        // Save result to cache.
        if (cacheable)
            docContext.getCache().put(element.getContext(), result);

        // Create field.
        return createFor(element, result);
    }

    // Create result with given field type.
    private static FieldResult createFor(ElementRef element, String result) {
        // Formatter returned null - return a raw result.
        if (result == null)
            return new RawFieldResult(element);

        // Create result according to field type.
        switch (element.getType()) {
            // Type 38 builds a numeric result from the field target and type 39 a text result; any
            // other type throws.
            case 38: {
                FieldElement field = (FieldElement) element;
                return new FieldNumeric(element, field.getTarget(), result);
            }

            case 39:
                return new FieldText(element, result);

            default:
                throw wrongTypeError();
        }
    }

    // Produces exception with invalid field type notification.
    private static IllegalStateException wrongTypeError() {
        return new IllegalStateException("Wrong field type for this operation.");
    }

    // Gets source string specified for field.
    static String getSource(ElementRef element) {
        return element.getSwitches().getSwitchValue(getKindIndex(element));
    }

    // Gets switch index for the field type.
    private static int getKindIndex(ElementRef element) {
        switch (element.getType()) {
            // Type 38 reads its source from switch 1 and type 39 from switch 0.
            case 38:
                return 1;

            case 39:
                return 0;

            default:
                throw wrongTypeError();
        }
    }

    // Gets field format settings formatted as string.
    static String getFormat(ElementRef element) {
        // Return format string.
        return element.getSwitches().getString("\\d", false);
    }

    // Gets specified field switch.
    static int parseSwitch(String name) {

        // Return appropriate switch.
        switch (switches.indexOf(name)) {
            // Unknown names give 0; "\o" gives 1 and "\d" gives 2, one above their table index.
            default:
                return 0;

            case 0:
                return 1;

            case 1:
                return 2;
        }
    }

    // Checks whether the field has the \o switch.
    static boolean hasOpenSwitch(ElementRef element) {
        return element.getSwitches().hasSwitch("\\o");
    }
}
