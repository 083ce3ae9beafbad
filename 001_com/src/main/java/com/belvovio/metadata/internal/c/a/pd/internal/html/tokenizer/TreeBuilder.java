/*
 * Provides the shared base for building an HTML document from tokens: subclasses create and insert
 * elements, process text and finish, while this class holds the parser state, insertion mode,
 * target document, error sink, two script task queues and a list of script holders. The
 * constructor takes the document and the error handler from the parsing context, and the reporting
 * methods drop errors when no handler was registered.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomLocator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.TaskQueue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.script.IScriptHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.tree.ElementToken;
import com.belvovio.metadata.internal.c.a.pd.internal.util.EncodingName;

import java.util.concurrent.atomic.AtomicReference;

public abstract class TreeBuilder {
    /**
     * Each builder gets its own state object tied to the registry filled in ParserState's static
     * block.
     */
    public ParserState parserState = new ParserState();
    public int insertionMode;
    protected DomContext parser;
    protected HtmlDocument document;
    private TaskQueue<IScriptHolder> deferredTasks;
    private GenericList<IScriptHolder> openElements;
    private HtmlNode errorHandler;
    private TaskQueue<IScriptHolder> pendingTasks = new TaskQueue<>();

    protected TreeBuilder(DomContext domContext) {
        this.deferredTasks = new TaskQueue<>();
        this.openElements = new GenericList<>();
        this.parser = domContext;
        this.document = domContext.getActiveDocument();
        // May be null when the context offers no HtmlNode service; the report methods check for
        // that.
        this.errorHandler = this.document.getContext().getService(HtmlNode.class);
    }

    public boolean isScriptEnabled() {
        // Scripting counts as enabled while bit 128 of the security flags is clear: flags 0x81
        // turn it off, flags 0x01 leave it on.
        return (this.parser.getSecurity() & 128) != 128;
    }

    public HtmlDocument getDocument() {
        return this.document;
    }

    public HtmlNode getErrorHandler() {
        return this.errorHandler;
    }

    public abstract HtmlDocument createElement(ElementToken token);

    public abstract Node insertElement(ElementToken token, Element element);

    public abstract void processText(String str);

    public abstract void finish();

    public void reportError(String str) {
        // Uses a locator with no known position.
        reportError(str, new DomLocator(-1L, -1L, 0L, 0L, null, null));
    }

    public void reportError(String str, DomLocator domLocator) {
        if (this.errorHandler != null) {
            this.errorHandler.reportError(new DomError((byte) 2, str, null, null, null, domLocator));
        }
    }

    /**
     * Passes the exception itself along with its message so the handler can reach the cause.
     */
    public void reportException(InvalidDataException exception, DomLocator domLocator) {
        if (this.errorHandler != null) {
            this.errorHandler.reportError(new DomError((byte) 2, exception.getMessage(), null, exception, null, domLocator));
        }
    }

    /**
     * Returns the live queue, not a copy, so callers share it with the builder.
     */
    public TaskQueue<IScriptHolder> getPendingTasks() {
        return this.pendingTasks;
    }

    public TaskQueue<IScriptHolder> getDeferredTasks() {
        return this.deferredTasks;
    }

    public GenericList<IScriptHolder> getOpenElements() {
        return this.openElements;
    }

    /**
     * Its values are registered in one registry at class load; the registry is published through
     * stateRegistry only after every name is in, so each constructor call gets the full set.
     */
    public static class ParserState extends EncodingName {
        /**
         * Fixed at 0 and not taken from the registry.
         */
        public static final int NONE = 0;
        public static final int NOT_PARSER_INSERTED;
        public static int PARSER_INSERTED;
        private static AtomicReference<EncodingName.Registry> stateRegistry;

        public ParserState() {
            super(stateRegistry.get());
        }

        static {
            AtomicReference<EncodingName.Registry> atomicReference = new AtomicReference<>();
            atomicReference.set(null);
            stateRegistry = atomicReference;
            EncodingName.Registry registry = new EncodingName.Registry();
            PARSER_INSERTED = registry.register("parser-pause");
            PARSER_INSERTED = registry.register("parser-inserted");
            NOT_PARSER_INSERTED = registry.register("not parser-inserted");
            stateRegistry.set(registry);
        }
    }
}
