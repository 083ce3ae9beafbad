package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ConverterContext;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ConverterSource;

/**
 * Creates instances of the converter objects.
 */
class ConverterFactory implements ConverterSource {
    /**
     * Save options.
     */
    private final SaveOptions options;

    /**
     * Page writer instance.
     */
    private final PageWriter writer;

    /**
     * Initializes a new instance of the converter factory.
     *
     * @param options A set of save parameters.
     * @param writer  An instance of the page writer.
     */
    public ConverterFactory(SaveOptions options, PageWriter writer) {
        this.options = options;
        this.writer = writer;
    }

    /**
     * Creates a new instance of the converter associated with the page context.
     *
     * @param context The page translation context.
     * @return The converter instance.
     */
    public PagesConverter createConverter(ConverterContext context) {
        // Every converter shares the same options and page writer.
        return new ContextPagesConverter(this.options, this.writer, context);
    }

    /**
     * Creates a non-context-aware converter.
     *
     * @return The converter instance.
     */
    public PagesConverter createDefaultConverter() {
        return new PagesConverter(this.options, this.writer);
    }

    @Override
    public Object createDefault() {
        // Untyped entry points delegate to the typed factory methods.
        return createDefaultConverter();
    }

    @Override
    public Object create(ConverterContext context) {
        return createConverter(context);
    }
}
