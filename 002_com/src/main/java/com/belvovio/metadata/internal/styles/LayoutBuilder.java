package com.belvovio.metadata.internal.styles;

/**
 * Builds a layout result.
 */
public class LayoutBuilder extends ElementRef {
    /**
     * The factory of field values.
     */
    static FieldValueFactory factory = new Factory();

    /**
     * Creates a field result.
     *
     * @return The field result.
     */
    @Override
    final LayoutResult buildLayout() {
        // The value is the current option value of the document context, wrapped as an object
        // value.
        return new SimpleLayoutResult(this, createSource(this.getStartNode().getContext()));
    }

    private static ObjectFieldValue createSource(DocumentContext context) {
        return new ObjectFieldValue(context.getOptions().getCurrentValue());
    }

    /**
     * Represents a factory of field values.
     */
    static final class Factory implements FieldValueFactory {
        /**
         * Creates a field value.
         *
         * @param context The context.
         * @return The field value.
         */
        @Override
        public final FieldValue create(DocumentContext context, FieldCode fieldContext) {
            // Shares the value source with buildLayout, so field updates and layout yield the same
            // value.
            return createSource(context);
        }
    }
}
