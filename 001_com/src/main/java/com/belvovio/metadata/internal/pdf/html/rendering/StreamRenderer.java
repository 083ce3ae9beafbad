/*
 * Renders raw byte streams as HTML documents onto an IDevice. Every public overload reaches
 * renderStreamsInternal. For each stream it builds an HTMLDocument fed through a
 * StreamMessageHandler and wraps it in a chain of render tasks. It then hands all tasks to the
 * configuration's RenderService in one call. The device is flushed and each built task disposed
 * even when rendering throws.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.pdf.internal.html.services.RenderService;
import com.belvovio.metadata.internal.pdf.internal.handlers.StreamMessageHandler;
import com.belvovio.metadata.internal.pdf.internal.tasks.CleanupTask;
import com.belvovio.metadata.internal.pdf.internal.tasks.HandlerTask;
import com.belvovio.metadata.internal.pdf.internal.tasks.HtmlDocumentTask;
import com.belvovio.metadata.internal.pdf.internal.tasks.RenderTask;
import com.belvovio.metadata.internal.c.a.pd.internal.streams3.InputStreamAdapter2;
import com.belvovio.metadata.internal.pdf.internal.fonts.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.fontresolution.FontFallbackResolver;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Limit;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.Stream;

import java.io.InputStream;

public class StreamRenderer extends DocumentRendererBase<Stream> {
    public void renderStream(IDevice device, InputStream stream) {
        renderDocument(device, new InputStreamAdapter2(stream));
    }

    @Override
    public void renderDocuments(IDevice device, Limit limit, Stream[] streams) {
        // The base-class entry points get a new default Configuration, so they cannot supply
        // services or settings of their own.
        renderStreamsInternal(device, new Configuration(), limit.copy(), streams);
    }

    @Override
    public void renderDocument(IDevice device, Limit limit, Stream stream) {
        Stream[] streams = {stream};
        renderStreamsInternal(device, new Configuration(), limit.copy(), streams);
    }

    public void renderStream(IDevice device, Stream stream, Configuration configuration) {
        renderStream(device, stream, configuration, Limit.DEFAULT.copy());
    }

    public void renderStream(IDevice device, InputStream stream, Configuration configuration) {
        renderStream(device, Stream.fromJava(stream), configuration);
    }

    public void renderStream(IDevice device, Stream stream, Configuration configuration, Limit limit) {
        Stream[] streams = {stream};
        renderStreamsInternal(device, configuration, limit.copy(), streams);
    }

    public void renderStreams(IDevice device, Stream[] streams, Configuration options) {
        renderStreams(device, streams, options, Limit.DEFAULT.copy());
    }

    public void renderStreams(IDevice device, Stream[] streams, Configuration options, Limit limit) {
        // Only the array is copied; the Stream objects in it are shared with the caller.
        Stream[] streamsCopy = new Stream[streams.length];
        System.arraycopy(streams, 0, streamsCopy, 0, streams.length);
        renderStreamsInternal(device, options, limit.copy(), streamsCopy);
    }

    private void renderStreamsInternal(IDevice device, Configuration options, Limit limit, Stream... streams) {
        // No streams means no validation, no rendering and no device flush.
        if (streams.length == 0)
            return;

        // Page sizes are checked before the loop, so an invalid setup throws before any handler or
        // document is created.
        validatePageSetup(device.getOptions().getPageSetup());
        // Slots stay null until their task is built, which is why the finally block skips null
        // entries when a later stream fails.
        RenderTask[] tasks = new RenderTask[streams.length];

        try {
            for (int i = 0; i < streams.length; i++) {
                StreamMessageHandler handler = new StreamMessageHandler(streams[i], null);
                // The handler is registered with the network service only while this stream's
                // HTMLDocument is constructed from handler.stream at DEFAULT_URL, and it is
                // removed again before the next stream.
                options.getService(INetworkService.class).getMessageHandlers().addItem(handler);

                HTMLDocument document = new HTMLDocument(handler.stream, StreamMessageHandler.DEFAULT_URL.toString(), options);
                document.getContext().addService(new FontFallbackResolver((DomContext) document.getContext()), GlyphLookup.class);
                // Each wrapper takes the previous task: HtmlDocumentTask is innermost, then
                // HandlerTask and CleanupTask with the same handler. Only the outermost task is
                // kept and later disposed.
                tasks[i] = new HtmlDocumentTask(document, limit.copy());
                tasks[i] = new HandlerTask(tasks[i], handler);
                tasks[i] = new CleanupTask(tasks[i], handler);
                options.getService(INetworkService.class).getMessageHandlers().removeItem(handler);
            }

            // All tasks are rendered together, with another copy of the limit.
            options.getService(RenderService.class).render(this, tasks, device, limit.copy());
        } finally {
            // The device is flushed first, then each built task is disposed, whether rendering
            // succeeded or threw.
            device.flush();

            for (RenderTask task : tasks) {
                if (task != null) {
                    task.dispose();
                }
            }

        }
    }
}
