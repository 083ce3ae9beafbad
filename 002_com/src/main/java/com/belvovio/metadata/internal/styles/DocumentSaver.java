/*
 * Saves a document through a PartWriter built over the given stream, then runs a
 * MarkdownStyleBuilder post-processor. The constructor sets up the writer, the options and the
 * post-processor once. Each save call builds a fresh DoubleUtils renderer and ExportContext from
 * them, writes, then post-processes.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.engine.words.internal.DataStream;
import com.belvovio.metadata.internal.core.engine.words.internal.PartWriter;
import com.belvovio.metadata.internal.core.engine.words.internal.StringSource;
import com.belvovio.metadata.internal.core.engine.words.internal.TypeCaster;

final class DocumentSaver implements FieldUpdater2  
{
    private PartWriter writer;
    private MarkdownStyleBuilder postProcessor;
    private DocumentContext resources;
    private DocumentOptions options;

    DocumentSaver(DataStream stream, LoadOptions2 loadOptions, LoadContext loadContext, DocumentContext resources) throws Exception
    {
        StringSource target = StreamFactory.createSource(loadOptions, loadContext);

        writer = new PartWriter(stream, target);

        options = TypeCaster.tryCast(loadOptions, DocumentOptions.class);
        // When the load options are not already DocumentOptions the cast gives null, so they are
        // wrapped in a new DocumentOptions.
        if (options == null) 
           options = new DocumentOptions(loadOptions);

        postProcessor = new MarkdownStyleBuilder(resources);
        this.resources = resources;
    }

    @Override
    public final boolean isEncrypted() { return false; }

    @Override
    public final DataStream getOutputStream() { return null; }

    @Override
    public final void save() throws Exception
    {
        DoubleUtils fieldRenderer = new DoubleUtils(options);
        ExportContext context = new ExportContext(resources, options);

        fieldRenderer.write(writer, context);
        // Runs only after write has finished with the writer.
        fieldRenderer.applyPostProcessor(postProcessor);
    }
}
