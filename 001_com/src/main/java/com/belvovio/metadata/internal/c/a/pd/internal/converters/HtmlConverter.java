package com.belvovio.metadata.internal.c.a.pd.internal.converters;

import com.belvovio.metadata.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.StreamCollectionProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.FormatSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.ImageSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.saving.TextSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Property;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ConversionOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Static facade over six engine objects, with no per-instance state. Each public method builds a
 * source or input, runs one engine, and passes the outcome to ensureSucceeded, which throws on
 * failure. Overloads differ by input (HTMLDocument, SVGDocument, Url, String, InputStream or the
 * internal Stream type) and by optional Configuration and base URI. They also differ by output
 * target (a path, an ICreateStreamProvider, or a collection of streams) and by the static type of
 * the save options. Only the convert and convertToDocument methods open a SecurityScope around
 * their configuration.
 */
public class HtmlConverter {

    // region convert

    public static void convert(
            final HTMLDocument htmlDocument,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback,
            final String outputPath) {

        // Each call gets its own fresh Configuration, so the scope below never writes into a
        // configuration object the caller holds.
        Configuration config = new Configuration();
        // The scope is created before the try so the finally always has it to dispose. Disposal
        // runs whether the conversion succeeds, the status check throws, or the loader itself
        // throws.
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            // Built inside the try, after the scope exists. If this constructor throws, the
            // finally still disposes the scope.
            DocumentSource documentSource = new DocumentSource(htmlDocument);
            // With an output path the loader returns only a status. The converted result is
            // written to outputPath and nothing is handed back to the caller.
            ConversionStatus conversionStatus = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback, outputPath);
            // A failed status throws here. The exception leaves the method only after the finally
            // has disposed the scope.
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * Same flow as the document overload, except that the source is built from the address. config
     * goes to both the source and the loader, so both share one Configuration and one scope.
     */
    public static void convert(
            final Url url,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback,
            final String outputPath) {
        Configuration config = new Configuration();
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            // The source receives the same configuration the scope wraps. Settings written through
            // the scope are therefore visible to the source as well as to the loader.
            DocumentSource documentSource = new DocumentSource(url, config);
            ConversionStatus conversionStatus =
                    HtmlConverter.loader.convert(documentSource, config, conversionSettings, conversionCallback, outputPath);
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    public static void convert(
            final Url url,
            final Configuration config,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback,
            final String outputPath) {
        // Unlike the overloads without a config parameter, the scope wraps the caller's own
        // Configuration. Any value written through setSecurity lands on the caller's object, not
        // on a private copy, and the caller sees it both during and after this call.
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            DocumentSource documentSource = new DocumentSource(url, config);
            ConversionStatus conversionStatus =
                    HtmlConverter.loader.convert(documentSource, config, conversionSettings, conversionCallback, outputPath);
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * String overload. The markup or location text goes to DocumentSource as given; this class
     * does not interpret it.
     */
    public static void convert(
            final String html,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback,
            final String outputPath) {
        Configuration config = new Configuration();
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            DocumentSource documentSource = new DocumentSource(html, config);
            ConversionStatus conversionStatus =
                    HtmlConverter.loader.convert(documentSource, config, conversionSettings, conversionCallback, outputPath);
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * Caller-supplied configuration. As with the Url variant, the scope writes into the caller's
     * object.
     */
    public static void convert(
            final String html,
            final Configuration config,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback,
            final String outputPath) {
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            DocumentSource documentSource = new DocumentSource(html, config);
            ConversionStatus conversionStatus =
                    HtmlConverter.loader.convert(documentSource, config, conversionSettings, conversionCallback, outputPath);
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * baseUri is forwarded to the source beside the markup; nothing in this class resolves or
     * checks it.
     */
    public static void convert(
            final String html,
            final String baseUri,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback,
            final String outputPath) {
        Configuration config = new Configuration();
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            DocumentSource documentSource = new DocumentSource(html, baseUri, config);
            ConversionStatus conversionStatus =
                    HtmlConverter.loader.convert(documentSource, config, conversionSettings, conversionCallback, outputPath);
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * Caller config plus base URI. This is the only string overload in which both the base URI and
     * the caller's configuration reach the source together.
     */
    public static void convert(
            final String html,
            final String baseUri,
            final Configuration config,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback,
            final String outputPath) {
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            DocumentSource documentSource = new DocumentSource(html, baseUri, config);
            ConversionStatus conversionStatus =
                    HtmlConverter.loader.convert(documentSource, config, conversionSettings, conversionCallback, outputPath);
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * Returns the converted document instead of writing to a path. The loader overload without
     * outputPath yields a ConversionJob that carries the result.
     */
    public static HTMLDocument convertToDocument(
            final HTMLDocument htmlDocument,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback) {
        Configuration config = new Configuration();
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            // Built inside the try here. The other convertToDocument overloads build their source
            // before the scope instead.
            DocumentSource documentSource = new DocumentSource(htmlDocument);
            ConversionJob conversionJob = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback);
            HtmlConverter.ensureSucceeded(conversionJob);
            // The cast throws ClassCastException if the job result is not an HTMLDocument, and a
            // null result comes back as null. The value is computed before the finally disposes
            // the scope.
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * Fresh configuration per call, as in convert. Only the source is constructed before the scope
     * is opened.
     */
    public static HTMLDocument convertToDocument(
            final Url url,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback) {
        Configuration config = new Configuration();
        // The source is built before the SecurityScope exists. In the convert overloads above it
        // is built inside the try, after the scope. If this constructor throws, no scope has been
        // created and nothing needs disposing. Moving the line after the scope would run the
        // constructor while the scope is open.
        DocumentSource documentSource = new DocumentSource(url, config);
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            ConversionJob conversionJob = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * Caller-supplied configuration. The source is built from it before the scope starts writing
     * to it.
     */
    public static HTMLDocument convertToDocument(
            final Url url,
            final Configuration config,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback) {
        // Runs before the scope is created, so a failure here leaves the caller's configuration
        // untouched by this method.
        DocumentSource documentSource = new DocumentSource(url, config);
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            ConversionJob conversionJob = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * Markup overload returning a document. The source is built before the scope, as in the other
     * non-document overloads of convertToDocument.
     */
    public static HTMLDocument convertToDocument(
            final String html,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback) {
        Configuration config = new Configuration();
        DocumentSource documentSource = new DocumentSource(html, config);
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            ConversionJob conversionJob = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    public static HTMLDocument convertToDocument(
            final String html,
            final Configuration config,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback) {
        DocumentSource documentSource = new DocumentSource(html, config);
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            ConversionJob conversionJob = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    /**
     * The base URI goes to the source only. The loader sees it through the source, not as its own
     * argument.
     */
    public static HTMLDocument convertToDocument(
            final String html,
            final String baseUri,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback) {
        Configuration config = new Configuration();
        DocumentSource documentSource = new DocumentSource(html, baseUri, config);
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            ConversionJob conversionJob = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    public static HTMLDocument convertToDocument(
            final String html,
            final String baseUri,
            final Configuration config,
            final ConversionSettings conversionSettings,
            final ConversionOptions conversionCallback) {
        DocumentSource documentSource = new DocumentSource(html, baseUri, config);
        Disposable ensureDisposeConfig = new SecurityScope(config);
        try {
            ConversionJob conversionJob = HtmlConverter.loader.convert(
                    documentSource, config, conversionSettings, conversionCallback);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(ensureDisposeConfig != null){
                ensureDisposeConfig.dispose();
            }
        }
    }

    // endregion

    // region saveDocument

    public static void saveDocument(
            final HTMLDocument htmlDocument,
            final SaveOptions conversionSettings,
            final String outputPath) {
        // The saver takes a ready HTMLDocument as it is, while the other overloads in this region
        // wrap their input in a UrlSource. No Configuration or SecurityScope is set up in any save
        // method, unlike convert.
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, conversionSettings, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocument(
            final Url url,
            final SaveOptions saveOptions,
            final String outputPath) {
        // Wraps the address in a UrlSource and leaves loading to the saver. No HTMLDocument is
        // built in this method.
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocument(
            final Url url,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        // The caller's config goes to the source only. No scope is opened around it, so this
        // method writes no security value into it.
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocument(
            final String html,
            final SaveOptions saveOptions,
            final String outputPath) {
        // A single string goes to UrlSource unchanged. Whether it is read as markup or as a
        // location is up to UrlSource.
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocument(
            final String html,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocument(
            final String html,
            final String baseUri,
            final SaveOptions saveOptions,
            final String outputPath) {
        // baseUri travels with the markup inside the source; it is not passed to the saver
        // separately.
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocument(
            final String html,
            final String baseUri,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        // Markup, base URI and caller config all travel inside one source object handed to the
        // saver.
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param htmlDocument HTML document for saving
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveDocumentWithStreamProvider(
            final HTMLDocument htmlDocument, final SaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        // For a stream provider the document is wrapped in a UrlSource. The path-based overloads
        // pass the HTMLDocument to the saver directly instead.
        UrlSource source = new UrlSource(htmlDocument);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param htmlDocument HTML document to save
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final HTMLDocument htmlDocument, final SaveOptions saveOptions, final Collection<InputStream> streams) throws IOException {
        // Adapts the caller's collection to ICreateStreamProvider so the provider-based overload
        // can be reused rather than duplicated.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // Overload resolution picks the SaveOptions variant here because saveOptions is typed
        // SaveOptions in this method. An image or text options object passed in still goes through
        // this generic path.
        HtmlConverter.saveDocumentWithStreamProvider(htmlDocument, saveOptions, provider);
        // The provider has to stay open for the whole save, so it is released only after the save
        // call has returned.
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final Url url,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Same as the document variant, but the saver loads the address through the UrlSource.
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param url Url to the HTML document
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final Url url,
            final SaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // The streams collection is wrapped for the length of this call only. The wrapper is
        // released once the save returns.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        saveDocumentWithStreamProvider(url, saveOptions, provider);
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final Url url,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param url Url to the HTML document
     * @param config Configuration
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final Url url,
            final Configuration config,
            final SaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Caller config is forwarded to the provider-based overload, which hands it to the
        // UrlSource.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        saveDocumentWithStreamProvider(url, config, saveOptions, provider);
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Markup or location string with a stream provider as the output target. No configuration
        // is involved.
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final String baseUri,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final String baseUri,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Fullest string form for provider output: markup, base URI and caller config in one
        // source.
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    // endregion

    // region saveDocumentAsMhtml

    /**
     * Save the HTML document to the specified path in MHTML format
     *
     * @param htmlDocument HTML document to save
     * @param saveOptions Save options of MHTML format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMhtml(
            final HTMLDocument htmlDocument, final MHTMLSaveOptions saveOptions, final String outputPath) {
        // MHTML options are handed to the saver together with the document unchanged. The
        // MHTMLSaveOptions type only decides which public overload the caller reaches.
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MHTML format
     *
     * @param url Address of the source HTML document
     * @param saveOptions Save options of MHTML format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMhtml(
            final Url url, final MHTMLSaveOptions saveOptions, final String outputPath) {
        // Unlike the Markdown and image overloads, this one constructs the HTMLDocument itself
        // before saver.save is called. Any failure in that constructor surfaces here, before a
        // status exists to check.
        HTMLDocument htmlDocument = new HTMLDocument(url);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MHTML format
     *
     * @param url Address of the source HTML document
     * @param config Configuration settings
     * @param saveOptions Save options of MHTML format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMhtml(
            final Url url, final Configuration config, final MHTMLSaveOptions saveOptions, final String outputPath) {
        // The configuration goes into the HTMLDocument constructor, not into a source object as in
        // the Markdown overloads.
        HTMLDocument htmlDocument = new HTMLDocument(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MHTML format
     *
     * @param html String containing HTML code
     * @param saveOptions Save options of MHTML format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMhtml(
            final String html, final MHTMLSaveOptions saveOptions, final String outputPath) {
        // Builds the document from the string first. The saver then receives a document, not a
        // UrlSource.
        HTMLDocument htmlDocument = new HTMLDocument(html);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MHTML format
     *
     * @param html String containing HTML code
     * @param config Configuration settings
     * @param saveOptions Save options of MHTML format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMhtml(
            final String html, final Configuration config, final MHTMLSaveOptions saveOptions, final String outputPath) {
        HTMLDocument htmlDocument = new HTMLDocument(html, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MHTML format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options of MHTML format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMhtml(
            final String html, final String baseUri, final MHTMLSaveOptions saveOptions, final String outputPath) {
        // The base URI is given to the HTMLDocument constructor, so relative references are tied
        // to the document before saving starts.
        HTMLDocument htmlDocument = new HTMLDocument(html, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MHTML format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options of MHTML format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMhtml(
            final String html, final String baseUri, final Configuration config, final MHTMLSaveOptions saveOptions, final String outputPath) {
        // Document built with both base URI and caller config, then saved like the other MHTML
        // overloads.
        HTMLDocument htmlDocument = new HTMLDocument(html, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    // endregion

    // region saveDocumentAsMarkdown

    /**
     * Save the HTML document to the specified path in MD format
     *
     * @param htmlDocument HTML document to save
     * @param saveOptions Save options of Markdown format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMarkdown(
            final HTMLDocument htmlDocument, final MarkdownSaveOptions saveOptions, final String outputPath) {
        // Same path as saveDocument with a document input. Only the options type differs, and it
        // selects this overload at compile time.
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MD format
     *
     * @param url Address to the HTML document
     * @param saveOptions Save options of Markdown format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMarkdown(
            final Url url, final MarkdownSaveOptions saveOptions, final String outputPath) {
        // Passes a UrlSource rather than a loaded document, unlike saveDocumentAsMhtml, which
        // builds the HTMLDocument itself.
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MD format
     *
     * @param url Address to the HTML document
     * @param config Configuration settings
     * @param saveOptions Save options of Markdown format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMarkdown(
            final Url url, final Configuration config, final MarkdownSaveOptions saveOptions, final String outputPath) {
        // Caller config reaches the UrlSource only; nothing here alters it.
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MD format
     *
     * @param html String containing HTML code
     * @param saveOptions Save options of Markdown format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMarkdown(
            final String html, final MarkdownSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MD format
     *
     * @param html String containing HTML code
     * @param config Configuration settings
     * @param saveOptions Save options of Markdown format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMarkdown(
            final String html, final Configuration config, final MarkdownSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MD format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options of Markdown format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMarkdown(
            final String html, final String baseUri, final MarkdownSaveOptions saveOptions, final String outputPath) {
        // Base URI and markup are packed into one UrlSource for the saver.
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in MD format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options of Markdown format
     * @param outputPath Output path
     */
    public static void saveDocumentAsMarkdown(
            final String html, final String baseUri, final Configuration config, final MarkdownSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    // endregion

    // region saveDocumentWithOptions

    /**
     * Save the HTML document to the specified path in image format
     *
     * @param htmlDocument HTML document for saving
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final HTMLDocument htmlDocument, final ImageSaveOptions saveOptions, final String outputPath) {
        // The compiler chooses among these overloads by the static type of saveOptions. An
        // ImageSaveOptions held in a SaveOptions variable goes to the generic saveDocument instead
        // of this one.
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in image format
     *
     * @param url Url to the HTML document
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final Url url, final ImageSaveOptions saveOptions, final String outputPath) {
        // Address input for image output. The saver receives a UrlSource, never a loaded document,
        // from this method.
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in image format
     *
     * @param url Url to the HTML document
     * @param config Configuration
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final Url url, final Configuration config, final ImageSaveOptions saveOptions, final String outputPath) {
        // Caller config goes only to the source. The saver receives no configuration argument of
        // its own.
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in image format
     *
     * @param html String containing HTML code
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final ImageSaveOptions saveOptions, final String outputPath) {
        // The string is handed to UrlSource unchanged; this method does no parsing.
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in image format
     *
     * @param html String containing HTML code
     * @param config Configuration
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final Configuration config, final ImageSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in image format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final String baseUri, final ImageSaveOptions saveOptions, final String outputPath) {
        // Base URI and markup go into one source object before saving.
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in image format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final String baseUri, final Configuration config, final ImageSaveOptions saveOptions, final String outputPath) {
        // Most specific image overload. The image options choose the saver overload, and the
        // source carries everything else.
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param htmlDocument HTML document for saving
     * @param saveOptions Image save options
     * @param streamProvider Stream provider
     */
    public static void saveDocumentWithStreamProvider(
            final HTMLDocument htmlDocument, final ImageSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        // Stream-provider output with a document input. The document is wrapped in a UrlSource
        // here, while the path variant just above passes it directly.
        UrlSource source = new UrlSource(htmlDocument);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param htmlDocument HTML document to save
     * @param saveOptions Image save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final HTMLDocument htmlDocument, final ImageSaveOptions saveOptions, final Collection<InputStream> streams) throws IOException {
        // Adapts the caller's stream collection to a provider so the image provider overload can
        // do the work.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // The static type ImageSaveOptions routes this call to the image provider overload, not
        // the generic one.
        HtmlConverter.saveDocumentWithStreamProvider(htmlDocument, saveOptions, provider);
        // Released once the image save has finished using it.
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final Url url,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Address-based image save to provider output. Loading is left to the saver through the
        // UrlSource.
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final Url url,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html, final ImageSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        // Markup or location string wrapped unchanged for the saver.
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final String baseUri,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final String baseUri,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Carries markup, base URI and caller config in one source to a provider-based image save.
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in format
     *
     * @param htmlDocument HTML document to save
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final HTMLDocument htmlDocument, final FormatSaveOptions saveOptions, final String outputPath) {
        // FormatSaveOptions overload. Which of the typed overloads runs depends only on the
        // declared type of the argument at the call site.
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in format
     *
     * @param url Address to the HTML document
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final Url url, final FormatSaveOptions saveOptions, final String outputPath) {
        // Address input. The saver loads it through the UrlSource.
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in format
     *
     * @param url Address to the HTML document
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final Url url, final Configuration config, final FormatSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in format
     *
     * @param html String containing HTML code
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final FormatSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in format
     *
     * @param html String containing HTML code
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final Configuration config, final FormatSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final String baseUri, final FormatSaveOptions saveOptions, final String outputPath) {
        // Base URI goes into the source, not to the saver.
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final String baseUri, final Configuration config, final FormatSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in text format
     *
     * @param htmlDocument HTML document to save
     * @param saveOptions Save options of text format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final HTMLDocument htmlDocument, final TextSaveOptions saveOptions, final String outputPath) {
        // Text-output overload. Like the other typed overloads, it is chosen by the declared type
        // of saveOptions, not its runtime type.
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(htmlDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in text format
     *
     * @param url Url to the HTML document
     * @param saveOptions Save options of text format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final Url url, final TextSaveOptions saveOptions, final String outputPath) {
        // Address input for text output, wrapped in a UrlSource.
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in text format
     *
     * @param url Url to the HTML document
     * @param config Configuration
     * @param saveOptions Save options of text format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final Url url, final Configuration config, final TextSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in text format
     *
     * @param html String containing HTML code
     * @param saveOptions Save options of text format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final TextSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in text format
     *
     * @param html String containing HTML code
     * @param config Configuration
     * @param saveOptions Save options of text format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final Configuration config, final TextSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in text format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options of text format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final String baseUri, final TextSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the specified path in text format
     *
     * @param html String containing HTML code
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration
     * @param saveOptions Save options of text format
     * @param outputPath Output path
     */
    public static void saveDocumentWithOptions(
            final String html, final String baseUri, final Configuration config, final TextSaveOptions saveOptions, final String outputPath) {
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.saver.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param htmlDocument HTML document for saving
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveDocumentWithStreamProvider(
            final HTMLDocument htmlDocument, final TextSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        // Wraps the document in a UrlSource for provider output, as the image and generic provider
        // variants do.
        UrlSource source = new UrlSource(htmlDocument);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param htmlDocument HTML document to save
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final HTMLDocument htmlDocument, final TextSaveOptions saveOptions, final Collection<InputStream> streams) throws IOException {
        // Adapts the stream collection to a provider for the text overload.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // saveOptions is typed TextSaveOptions here, so this call resolves to the text provider
        // overload.
        HtmlConverter.saveDocumentWithStreamProvider(htmlDocument, saveOptions, provider);
        // Released after the text save has returned.
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final Url url,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(url);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param url Url to the HTML document
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final Url url,
            final TextSaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Wraps the collection for the duration of the text save from an address.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // Resolves to the Url plus TextSaveOptions provider overload.
        HtmlConverter.saveDocumentWithStreamProvider(url, saveOptions, provider);
        // The provider is released only once the text save has returned.
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final Url url,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(url, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param url Url to the HTML document
     * @param config Configuration
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final Url url,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Caller config is forwarded unchanged to the provider overload.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        saveDocumentWithStreamProvider(url, config, saveOptions, provider);
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final String html, final TextSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(html);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the HTML document to the given streams
     *
     * @param html String containing HTML code
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveDocumentWithStreams(
            final String html, final TextSaveOptions saveOptions, final Collection<InputStream> streams) throws IOException {
        // Markup input with stream-collection output. This is the only collection overload for a
        // plain string in this class.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // Resolves to the String plus TextSaveOptions provider overload.
        saveDocumentWithStreamProvider(html, saveOptions, provider);
        // The provider is released after the save has used it.
        provider.dispose();
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(html, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final String baseUri,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        UrlSource source = new UrlSource(html, baseUri);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    public static void saveDocumentWithStreamProvider(
            final String html,
            final String baseUri,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Fullest text provider form: markup, base URI and caller config in one source.
        UrlSource source = new UrlSource(html, baseUri, config);
        ConversionStatus conversionStatus = HtmlConverter.saver.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    // endregion

    // region svgDoc

    /**
     * Save the SVG document to the specified path in image format
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveSvgDocument(
            final SVGDocument svgDocument, final ImageSaveOptions saveOptions, final String outputPath) {
        // SVG saves go through pipeline, not saver. The SVGDocument is passed directly here, while
        // the other SVG overloads wrap their input in a LocationSource.
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(svgDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified path
     *
     * @param url URL address of the source SVG image
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final Url url, final ImageSaveOptions saveOptions, final String outputPath) {
        // The address is wrapped in a LocationSource. No SVGDocument is created by this method.
        LocationSource source = new LocationSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified path
     *
     * @param url URL address of the source SVG image
     * @param config Configuration settings
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final Url url, final Configuration config, final ImageSaveOptions saveOptions, final String outputPath) {
        // The configuration goes to the LocationSource only. The pipeline receives no
        // configuration argument.
        LocationSource source = new LocationSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final ImageSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param config Configuration settings
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final Configuration config, final ImageSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final String baseUri, final ImageSaveOptions saveOptions, final String outputPath) {
        // Base URI and code are packed into one LocationSource for the pipeline.
        LocationSource source = new LocationSource(svgCode, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options of an image format
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final String baseUri, final Configuration config, final ImageSaveOptions saveOptions, final String outputPath) {
        // Most specific image form: code, base URI and caller config in one source.
        LocationSource source = new LocationSource(svgCode, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG document to the specified stream
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options of an image format
     * @param streamProvider Stream provider
     */
    public static void saveSvgDocumentWithStreamProvider(
            final SVGDocument svgDocument, final ImageSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        // For provider output the document is wrapped in a LocationSource, whereas the path
        // overload passes the SVGDocument itself.
        LocationSource source = new LocationSource(svgDocument);
        ConversionStatus conversionStatus = HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified stream
     *
     * @param url URL address of the source SVG image
     * @param saveOptions Save options of an image format
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final Url url,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Address input to provider output, loaded by the pipeline through the source.
        LocationSource source = new LocationSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified stream
     *
     * @param url URL address of the source SVG image
     * @param config Configuration settings
     * @param saveOptions Save options of an image format
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final Url url,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param saveOptions Save options of an image format
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode, final ImageSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param config Configuration settings
     * @param saveOptions Save options of an image format
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options of an image format
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final String baseUri,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options of an image format
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final String baseUri,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG document to the specified path in some format
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveSvgDocument(
            final SVGDocument svgDocument, final SaveOptions saveOptions, final String outputPath) {
        // Generic SaveOptions overload. It is reached when the options' declared type is neither
        // ImageSaveOptions nor TextSaveOptions.
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(svgDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified path
     *
     * @param url URL address of the source SVG image
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final Url url, final SaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified path
     *
     * @param url URL address of the source SVG image
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final Url url, final Configuration config, final SaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final SaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final Configuration config, final SaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final String baseUri, final SaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final String baseUri, final Configuration config, final SaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG document to the specified stream
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveSvgDocumentWithStreamProvider(
            final SVGDocument svgDocument, final SaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        // Same wrapping as the image provider variant; only the options type differs.
        LocationSource source = new LocationSource(svgDocument);
        ConversionStatus conversionStatus = HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG document to the given streams
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveSvgDocumentWithStreams(
            final SVGDocument svgDocument, final SaveOptions saveOptions, final Collection<InputStream> streams) throws IOException {
        // Adapts the stream collection to a provider so the SVG provider overload can be reused.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // saveOptions is typed SaveOptions here, so the generic SVG provider overload runs.
        HtmlConverter.saveSvgDocumentWithStreamProvider(svgDocument, saveOptions, provider);
        // The provider is released after the pipeline has finished with it.
        provider.dispose();
    }

    /**
     * Save the SVG image from the specified URL address to the specified stream
     *
     * @param url URL address of the source SVG image
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final Url url,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified stream
     *
     * @param url URL address of the source SVG image
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final Url url,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode, final SaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final String baseUri,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final String baseUri,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG document to the specified path in text format
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveSvgDocument(
            final SVGDocument svgDocument, final TextSaveOptions saveOptions, final String outputPath) {
        // Text-output SVG overload. The document goes to the pipeline directly, as in the image
        // and generic forms.
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(svgDocument, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified path in text format
     *
     * @param url URL address of the source SVG image
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final Url url, final TextSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified path in text format
     *
     * @param url URL address of the source SVG image
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final Url url, final Configuration config, final TextSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path in text format
     *
     * @param svgCode String representing SVG image as XML document
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final TextSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path in text format
     *
     * @param svgCode String representing SVG image as XML document
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final Configuration config, final TextSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path in text format
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final String baseUri, final TextSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified path in text format
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param outputPath Output path
     */
    public static void saveFromLocation(
            final String svgCode, final String baseUri, final Configuration config, final TextSaveOptions saveOptions, final String outputPath) {
        LocationSource source = new LocationSource(svgCode, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, outputPath);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG document to the specified stream
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveSvgDocumentWithStreamProvider(
            final SVGDocument svgDocument, final TextSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        // Text options with provider output. The document is wrapped as in the other provider
        // variants.
        LocationSource source = new LocationSource(svgDocument);
        ConversionStatus conversionStatus = HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified stream in text format
     *
     * @param url URL address of the source SVG image
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final Url url,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(url);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the specified URL address to the specified stream in text format
     *
     * @param url URL address of the source SVG image
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final Url url,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(url, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode, final TextSaveOptions saveOptions, final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final String baseUri,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, baseUri);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG image from the given code to the specified stream
     *
     * @param svgCode String representing SVG image as XML document
     * @param baseUri Base URI to resolve relative URIs
     * @param config Configuration settings
     * @param saveOptions Save options
     * @param streamProvider Stream provider
     */
    public static void saveFromLocationWithStreamProvider(
            final String svgCode,
            final String baseUri,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        LocationSource source = new LocationSource(svgCode, baseUri, config);
        ConversionStatus conversionStatus =
                HtmlConverter.pipeline.save(source, saveOptions, streamProvider);
        HtmlConverter.ensureSucceeded(conversionStatus);
    }

    /**
     * Save the SVG document to the given streams
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Image save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveSvgDocumentWithStreams(
            final SVGDocument svgDocument, final ImageSaveOptions saveOptions, final Collection<InputStream> streams) throws IOException {
        // Adapts the collection for the image provider overload.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // The static type ImageSaveOptions selects the image provider overload.
        HtmlConverter.saveSvgDocumentWithStreamProvider(svgDocument, saveOptions, provider);
        // The provider is released after the image save has returned.
        provider.dispose();
    }

    /**
     * Save the SVG document to the given streams
     *
     * @param svgDocument SVG document for saving
     * @param saveOptions Save options
     * @param streams Streams
     * @exception IOException Thrown when I/O errors occur
     */
    public static void saveSvgDocumentWithStreams(
            final SVGDocument svgDocument, final TextSaveOptions saveOptions, final Collection<InputStream> streams) throws IOException {
        // Adapts the collection for the text provider overload.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        // The static type TextSaveOptions selects the text provider overload.
        HtmlConverter.saveSvgDocumentWithStreamProvider(svgDocument, saveOptions, provider);
        provider.dispose();
    }

    // endregion

    // region stream

    public static void saveStreamWithOptions(
            final InputStream inputStream,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        // The source is created outside the try, so the finally runs only once there is a source
        // to dispose. If this constructor throws, nothing needs releasing.
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            // ensureSucceeded throws inside the try, so the source is released on both success and
            // failure.
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    /**
     * Same flow as the InputStream overload, with the source built from a string. Despite the
     * name, it uses streamProcessor like the rest of this region, not writer.
     */
    public static void saveFileWithOptions(
            final String inputHtml,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileWithOptions(
            final Url inputUrl,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        // Address input handled by streamProcessor through a StreamSource2.
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveFromStream(
            final InputStream inputStream,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        // The caller's config is given to the StreamSource2 only. No scope is opened, so nothing
        // here writes to it.
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final String inputHtml,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final Url inputUrl,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamWithStreamProvider(
            final InputStream inputStream,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Provider output. The processor writes through streamProvider, and the caller keeps
        // ownership of that provider.
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final String inputHtml,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final Url inputUrl,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveFromStreamToProvider(
            final InputStream inputStream,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Stream input with caller config and provider output. The config travels inside the
        // source.
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final String inputHtml,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final Url inputUrl,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    /**
     * Generic SaveOptions overload. The image and text variants are preferred when the argument's
     * declared type matches them.
     */
    public static void saveStreamWithOptions(
            final InputStream inputStream,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null) {
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final String inputHtml,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final Url inputUrl,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveFromStream(
            final InputStream inputStream,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final String inputHtml,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final Url inputUrl,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamWithStreamProvider(
            final InputStream inputStream,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // The provider supplied by the caller is not disposed here; only the source created in
        // this method is released.
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final String inputHtml,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final Url inputUrl,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveFromStreamToProvider(
            final InputStream inputStream,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final String inputHtml,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final Url inputUrl,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    /**
     * Text-output overload chosen by the declared type of saveOptions.
     */
    public static void saveStreamWithOptions(
            final InputStream inputStream,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null) {
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final String inputHtml,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final Url inputUrl,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveFromStream(
            final InputStream inputStream,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final String inputHtml,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStream(
            final Url inputUrl,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, outputPath));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamWithStreamProvider(
            final InputStream inputStream,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final String inputHtml,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final Url inputUrl,
            final TextSaveOptions textOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, textOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveFromStreamToProvider(
            final InputStream inputStream,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final String inputHtml,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamToProvider(
            final Url inputUrl,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.streamProcessor.process(source, saveOptions, streamProvider));
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamWithOptions(
            final InputStream inputStream,
            final SaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Wraps the InputStream with Stream.fromJava. The single-output overloads give the
        // InputStream to StreamSource2 directly.
        StreamSource2 source = new StreamSource2(Stream.fromJava(inputStream));
        // Adapts the caller's stream collection to the provider interface that process expects.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        try {
            ConversionStatus conversionStatus =
                    HtmlConverter.streamProcessor.process(source, saveOptions, provider);
            // Released before the status is checked. A failed conversion that returns normally
            // still releases the provider before ensureSucceeded throws.
            provider.dispose();
            // Runs after the provider is released. The source is then released by the finally, on
            // both paths.
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamWithOptions(
            final InputStream inputStream,
            final ImageSaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Same wrapping as the generic collection overload, for image options.
        StreamSource2 source = new StreamSource2(Stream.fromJava(inputStream));
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        try {
            ConversionStatus conversionStatus =
                    HtmlConverter.streamProcessor.process(source, saveOptions, provider);
            // The same order as the generic overload: the provider is released first, then the
            // status is checked.
            provider.dispose();
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamWithOptions(
            final InputStream inputStream,
            final TextSaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Same wrapping as the generic collection overload, for text options.
        StreamSource2 source = new StreamSource2(Stream.fromJava(inputStream));
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        try {
            ConversionStatus conversionStatus =
                    HtmlConverter.streamProcessor.process(source, saveOptions, provider);
            // The provider is released before ensureSucceeded can throw, matching the other two
            // collection overloads in this region.
            provider.dispose();
            HtmlConverter.ensureSucceeded(conversionStatus);
        } finally {
            if(source != null){
                source.dispose();
            }
        }
    }

    // endregion


    // region load

    public static HTMLDocument loadStream(
            final InputStream inputStream,
            final String baseUri) {
        // ReaderInput is built outside the try. If its constructor throws, there is nothing to
        // dispose.
        ReaderInput readerInput = new ReaderInput(inputStream, baseUri);
        try {
            // Reading without an output path yields a ConversionJob whose result is the loaded
            // document.
            ConversionJob conversionJob = HtmlConverter.documentReader.read(readerInput);
            HtmlConverter.ensureSucceeded(conversionJob);
            // The return value is computed before the finally releases readerInput, so the
            // document is obtained while the input is still held. A non-HTMLDocument result throws
            // ClassCastException.
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }

    /**
     * Overload for the internal Stream type. Apart from the input type, the flow is the same as
     * the InputStream version.
     */
    public static HTMLDocument loadStream(
            final Stream inputStream,
            final String baseUri) {
        ReaderInput readerInput = new ReaderInput(inputStream, baseUri);
        try {
            ConversionJob conversionJob = HtmlConverter.documentReader.read(readerInput);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }

    public static HTMLDocument loadStreamWithConfig(
            final InputStream inputStream,
            final String baseUri,
            final Configuration config) {
        // The configuration goes into the ReaderInput. documentReader receives it only through
        // that input.
        ReaderInput readerInput = new ReaderInput(inputStream, baseUri, config);
        try {
            ConversionJob conversionJob = HtmlConverter.documentReader.read(readerInput);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }

    /**
     * With an output path, read returns a status that is only checked. Nothing is returned to the
     * caller.
     */
    public static void convertStream(
            final InputStream inputStream,
            final String baseUri,
            final String outputPath) {
        ReaderInput readerInput = new ReaderInput(inputStream, baseUri);
        try {
            // A failed read throws from here, and the reader input is still released by the
            // finally.
            HtmlConverter.ensureSucceeded(HtmlConverter.documentReader.read(readerInput, outputPath));
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }

    public static void convertStream(
            final Stream inputStream,
            final String baseUri,
            final String outputPath) {
        ReaderInput readerInput = new ReaderInput(inputStream, baseUri);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.documentReader.read(readerInput, outputPath));
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }

    public static void convertStreamWithConfig(
            final InputStream inputStream,
            final String baseUri,
            final Configuration config,
            final String outputPath) {
        ReaderInput readerInput = new ReaderInput(inputStream, baseUri, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.documentReader.read(readerInput, outputPath));
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }
    /**
     * The string is handed to ReaderInput unchanged; this class does not decide whether it is a
     * path or markup.
     */
    public static HTMLDocument loadFile(final String inputHtml) {
        ReaderInput readerInput = new ReaderInput(inputHtml);
        try {
            ConversionJob conversionJob = HtmlConverter.documentReader.read(readerInput);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(readerInput != null) {
                readerInput.dispose();
            }
        }
    }

    public static HTMLDocument loadFileWithConfig(
            final String inputHtml,
            final Configuration config) {
        // The config goes into the ReaderInput, as in loadStreamWithConfig.
        ReaderInput readerInput = new ReaderInput(inputHtml, config);
        try {
            ConversionJob conversionJob = HtmlConverter.documentReader.read(readerInput);
            HtmlConverter.ensureSucceeded(conversionJob);
            return (HTMLDocument) conversionJob.getResult();
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }

    /**
     * String input written to outputPath. Only the status is checked, and no document is returned.
     */
    public static void convertFile(
            final String inputHtml,
            final String outputPath) {
        ReaderInput readerInput = new ReaderInput(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.documentReader.read(readerInput, outputPath));
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }

    public static void convertFileWithConfig(
            final String inputHtml,
            final Configuration config,
            final String outputPath) {
        ReaderInput readerInput = new ReaderInput(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.documentReader.read(readerInput, outputPath));
        } finally {
            if(readerInput != null){
                readerInput.dispose();
            }
        }
    }
    // endregion

    // region write
    public static void saveStreamAsFile(
            final InputStream inputStream,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        // Uses writer.write rather than streamProcessor.process. Inputs, options and disposal
        // match the stream region; only the engine differs.
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            // Failure throws inside the try, so the source is released on both paths.
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final String inputHtml,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final Url inputUrl,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFile(
            final InputStream inputStream,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        // The caller's config goes to the source only; no scope is opened around it.
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final String inputHtml,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final Url inputUrl,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreamProvider(
            final InputStream inputStream,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        // Provider output. The caller keeps the provider, and only the source created here is
        // released.
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final String inputHtml,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final Url inputUrl,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreamProvider(
            final InputStream inputStream,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final String inputHtml,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final Url inputUrl,
            final Configuration config,
            final ImageSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    /**
     * Generic SaveOptions form of the write path. The image and text variants are chosen when the
     * argument's declared type matches them.
     */
    public static void saveStreamAsFile(
            final InputStream inputStream,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final String inputHtml,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final Url inputUrl,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFile(
            final InputStream inputStream,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final String inputHtml,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final Url inputUrl,
            final Configuration config,
            final SaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreamProvider(
            final InputStream inputStream,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final String inputHtml,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final Url inputUrl,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreamProvider(
            final InputStream inputStream,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final String inputHtml,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final Url inputUrl,
            final Configuration config,
            final SaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    /**
     * Text-output write overload, selected by the declared type of saveOptions.
     */
    public static void saveStreamAsFile(
            final InputStream inputStream,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final String inputHtml,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final Url inputUrl,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFile(
            final InputStream inputStream,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final String inputHtml,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPath(
            final Url inputUrl,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final String outputPath) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, outputPath));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreamProvider(
            final InputStream inputStream,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final String inputHtml,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final Url inputUrl,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreamProvider(
            final InputStream inputStream,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputStream, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final String inputHtml,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputHtml, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveFileByPathWithStreamProvider(
            final Url inputUrl,
            final Configuration config,
            final TextSaveOptions saveOptions,
            final ICreateStreamProvider streamProvider) {
        StreamSource2 source = new StreamSource2(inputUrl, config);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, streamProvider));
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreams(
            final InputStream inputStream,
            final SaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Wraps the InputStream with Stream.fromJava, as the collection overloads in the stream
        // region do.
        StreamSource2 source = new StreamSource2(Stream.fromJava(inputStream));
        // Adapts the caller's stream collection to a provider for the writer.
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        try {
            // The status is checked before the provider is released. This order differs from the
            // stream region, where the provider is released first.
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, provider));
            // Reached after the status check returns, so the provider stays open for the whole
            // write.
            provider.dispose();
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreams(
            final InputStream inputStream,
            final ImageSaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Image form of the collection write. The order of steps matches the generic overload.
        StreamSource2 source = new StreamSource2(Stream.fromJava(inputStream));
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, provider));
            provider.dispose();
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    public static void saveStreamAsFileWithStreams(
            final InputStream inputStream,
            final TextSaveOptions saveOptions,
            final Collection<InputStream> streams) throws IOException {
        // Text form of the collection write. The order of steps matches the generic overload.
        StreamSource2 source = new StreamSource2(Stream.fromJava(inputStream));
        StreamCollectionProvider provider = new StreamCollectionProvider(streams);
        try {
            HtmlConverter.ensureSucceeded(HtmlConverter.writer.write(source, saveOptions, provider));
            provider.dispose();
        } finally {
            if (source != null){
                source.dispose();
            }
        }
    }

    // endregion



    private static void ensureSucceeded(ConversionStatus conversionStatus) {
        // Every public method in this class sends its result through here, so none of them reports
        // failure by return value. A failed status becomes an exception in the caller of the
        // public overload, and a successful one returns with no effect. A null status fails here
        // with a NullPointerException.
        if(!conversionStatus.isSuccessful()){
            // Since this method declares no checked exceptions, getException must return an
            // unchecked type for this line to compile. If it returns null on a failed status, the
            // throw statement itself raises a NullPointerException instead.
            throw conversionStatus.getException();
        }
    }

    /**
     * These engines are created once when the class is initialized and shared by every call.
     * loader serves convert and convertToDocument, and saver serves the HTML saveDocument family.
     * pipeline serves the SVG region, streamProcessor the stream region, writer the write region,
     * and documentReader the load region. Changing one field therefore affects every overload
     * routed to it.
     */
    private static ConversionEngine loader = new ConversionEngineImpl();
    private static WriterFactory saver = new WriterFactoryImpl();
    private static StreamSaveEngine writer = new StreamSaveEngineImpl();
    private static SvgSaveEngine pipeline = new SvgSaveEngineImpl();
    private static StreamProcessor streamProcessor = new StreamProcessorImpl();
    private static final DocumentReader documentReader = new StreamReaderImpl();

    // Sets the 0x80 security flag on the configuration while the scope is alive.
    private static class SecurityScope extends Property<Integer> {
        /**
         * The starting value is computed once, here: the configuration's current security value
         * with bit 0x80 ORed in. For example, 0x05 becomes 0x85, and 0x85 stays 0x85. Bits already
         * set are kept, and building a second scope on the same configuration adds nothing new.
         */
        public SecurityScope(final Configuration configuration) {
            // The superclass gets three things: a getter that reads the security value, a setter
            // that writes it, and the combined starting value. The getter and setter both act on
            // the Configuration passed to this constructor. When a caller supplies its own
            // configuration, that caller's object is the one that receives setSecurity.
            super(
                    new Factory() {
                        // Reads the live value on every call rather than a copy taken at
                        // construction. It therefore reflects writes made through the setter below
                        // or by anyone else holding the same configuration.
                        public Integer readSecurity() {
                            return configuration.getSecurity();
                        }

                        // Factory entry point. It returns the boxed Integer from readSecurity
                        // typed as Object, so whatever the superclass reads always comes from the
                        // current configuration state.
                        @Override
                        public Object invoke() {
                            return readSecurity();
                        }
                    },
                    new Action<Integer>() {
                        @Override
                        public void invoke(Integer o) {
                            // Writes straight into the captured configuration. No copy is made, so
                            // every holder of this Configuration sees the new value at once.
                            configuration.setSecurity(o);
                        }
                    },
                    configuration.getSecurity() | 0x80);
        }


    }

}
