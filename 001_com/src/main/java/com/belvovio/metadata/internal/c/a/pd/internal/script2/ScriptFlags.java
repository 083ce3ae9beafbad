/*
 * Decides whether a script element runs, what kind of script it is and when it runs, then parses
 * and executes it on the browsing context's script engine. processScript reads the element's flags
 * and attributes, rejects or classifies the script as classic or module, and resolves its charset.
 * For a src attribute it fetches the code on a dispatcher task; otherwise it parses inline text at
 * once. It then queues the element on the parser, parks it as the document's pending
 * parsing-blocking script, or runs it through runScript. runScript swaps the document's
 * CurrentScript around deliverResult. Per-script state lives in the element's node flags, which
 * ScriptFlagsImpl extends with the script bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.script2;

import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.metadata.internal.html.collections.StyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.CharsetResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ScriptService;
import com.belvovio.metadata.internal.c.a.pd.internal.flags.FlagsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ScriptBlocker;
import com.belvovio.metadata.internal.c.a.pd.internal.util.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.TreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.Task;
import com.belvovio.metadata.internal.c.a.pd.internal.async.TaskExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Has only static members; each script's state is kept in its element's flags, not here.
 */
public class ScriptFlags {
    /**
     * Each constant holds whatever the shared builder returns when its name is registered, so the
     * values follow the order of the register calls below rather than the order of declaration.
     */
    public static class ScriptFlagsImpl extends Node.NodeFlag {
        public static final int ALREADY_STARTED;
        public static final int WAS_PARSER_INSERTED;
        public static final int PARSER_INSERTED;
        public static final int NON_BLOCKING;
        public static final int READY_TO_BE_PARSER_EXECUTED;
        public static final int FROM_EXTERNAL_FILE;
        public static final int SCRIPT_IS_READY;
        public static final int READY;

        /**
         * Filled once by the static block; every ScriptFlagsImpl instance is built from this same
         * builder, so all share one flag layout.
         */
        private static AtomicReference<FlagsBase.FlagsBuilder> __staticFlagSet = new AtomicReference<FlagsBase.FlagsBuilder>(null);
        static {
            FlagsBase.FlagsBuilder builder = new FlagsBase.FlagsBuilder(new Node.NodeFlag());
            ALREADY_STARTED = builder.register("ALREADY_STARTED");
            PARSER_INSERTED = builder.register("PARSER_INSERTED");
            WAS_PARSER_INSERTED = builder.register("WAS_PARSER_INSERTED");
            NON_BLOCKING = builder.register("NON_BLOCKING");
            READY_TO_BE_PARSER_EXECUTED = builder.register("READY_TO_BE_PARSER_EXECUTED");
            FROM_EXTERNAL_FILE = builder.register("FROM_EXTERNAL_FILE");
            SCRIPT_IS_READY = builder.register("SCRIPT_IS_READY");
            READY = builder.register("READY");
            __staticFlagSet.set(builder);
        }

        public ScriptFlagsImpl() {
            super(__staticFlagSet.get());
        }
    }
    /**
     * The order of entries matters: processScript maps indexes 0–15 to classic and 16 to module.
     * Index 17 ("classic") only matches the computed scriptType later. A type attribute of
     * "classic" therefore falls to the default case and stops processing. Reordering the list
     * silently changes both switches.
     */
    private static final AttributeNameSet scriptTypes = new AttributeNameSet(
            "application/ecmascript", "application/javascript", "application/x-ecmascript",
            "application/x-javascript", "text/ecmascript", "text/javascript", "text/javascript1.0",
            "text/javascript1.1", "text/javascript1.2", "text/javascript1.3", "text/javascript1.4",
            "text/javascript1.5", "text/jscript", "text/livescript", "text/x-ecmascript", "text/x-javascript", "module",
            "classic");

    /**
     * May block the calling thread on the blocker until an external fetch ends. The holder must
     * also be an Element. A return before ALREADY_STARTED is set leaves the element open to a
     * later call.
     */
    @SuppressWarnings("unchecked")
    public static void processScript(IScriptHolder scriptHolder) {
        // One-element arrays let the anonymous Action classes below capture these values; none of
        // them is reassigned.
        final Element[] element = new Element[]{(Element) scriptHolder};
        // Nothing happens while bit 0x80 of the document context's security value is set. The same
        // test is repeated after ALREADY_STARTED is set, in runScript and in deliverResult.
        if ((element[0].nodeDocument.getContext().getSecurity() & 0x80) == 128) {
            return;
        }
        final TreeBuilder parser = element[0].getOwnerDocument().getParser();
        String scriptType;
        String typeAttribute;
        final Node.NodeFlag[] flags = new Node.NodeFlag[]{element[0].flags};

        // The context comes from the parser's document, which can differ from the element's own
        // document; the document comparison below depends on that difference.
        BrowsingContext context = (BrowsingContext)((parser.getDocument()).getContext());

        if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.ALREADY_STARTED)) {
            return;
        }

        // PARSER_INSERTED is moved into WAS_PARSER_INSERTED, so until the type is accepted the
        // script counts as not parser-inserted. A script not inserted by the parser also loses any
        // stale WAS_PARSER_INSERTED.
        if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED)) {
            flags[0].set(ScriptFlags.ScriptFlagsImpl.WAS_PARSER_INSERTED);
            flags[0].clear(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED);
        } else {
            flags[0].clear(ScriptFlags.ScriptFlagsImpl.WAS_PARSER_INSERTED);
        }

        // This NON_BLOCKING is temporary: it is cleared again in the same place where
        // PARSER_INSERTED is restored.
        if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.WAS_PARSER_INSERTED) && !element[0].hasAttribute("async")) {
            flags[0].set(ScriptFlags.ScriptFlagsImpl.NON_BLOCKING);
        }

        String scriptText = element[0].getTextContent();
        // No src and empty text returns before ALREADY_STARTED is set, so adding text later still
        // lets a new call run it.
        if (!element[0].hasAttribute("src") && StringHelper.isNullOrEmpty(scriptText)) {
            return;
        }

        // An empty type and empty language give text/javascript. A non-empty type wins. Otherwise
        // the language is prefixed, e.g. language="javascript1.2" becomes "text/javascript1.2",
        // which is index 8 and so classic.
        if (StringHelper.isNullOrEmpty(element[0].getAttribute("type"))
                && StringHelper.isNullOrEmpty(element[0].getAttribute("language"))) {
            typeAttribute = "text/javascript";
        } else if (!StringHelper.isNullOrEmpty(element[0].getAttribute("type"))) {
            typeAttribute = element[0].getAttribute("type");
        } else {
            typeAttribute = StringHelper.concat5(new String[]{"text/", element[0].getAttribute("language")});
        }

        // Both an unlisted type and "classic" (index 17) reach the default case and return before
        // ALREADY_STARTED is set.
        switch(scriptTypes.indexOf(typeAttribute)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                scriptType = "classic";
                break;
            case 16:
                scriptType = "module";
                break;
            default:
                return;
        }

        // The type is accepted, so the temporary change made above is undone.
        if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.WAS_PARSER_INSERTED)) {
            flags[0].set(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED);
            flags[0].clear(ScriptFlags.ScriptFlagsImpl.NON_BLOCKING);
        }

        // From here on every path leaves ALREADY_STARTED set, so any later call returns at the
        // first flag check.
        flags[0].set(ScriptFlags.ScriptFlagsImpl.ALREADY_STARTED);

        // A parser-inserted script whose element now belongs to a document other than the parser's
        // is dropped for good.
        if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED) && element[0].nodeDocument != parser.getDocument()) {
            return;
        }

        if ((element[0].getOwnerDocument().getContext().getSecurity() & 0x80) == 128) {
            return;
        }

        // A charset attribute is resolved with the document's input encoding available as
        // fallback; without the attribute the input encoding is used. The response's Content-Type
        // charset can still replace this in fetchExternalScript.
        final CodePageEncoding[] charset = new CodePageEncoding[]{element[0].hasAttribute("charset") ?
                CharsetResolver.resolve(element[0].getAttribute("charset"), element[0].nodeDocument.getInputEncoding())
                : CharsetResolver.forName(element[0].nodeDocument.getInputEncoding())};

        // Tells the parser whether the script being prepared is parser-inserted.
        if (flags[0].isSet(ScriptFlagsImpl.PARSER_INSERTED)) {
            parser.parserState.set(TreeBuilder.ParserState.PARSER_INSERTED);
        } else {
            parser.parserState.set(TreeBuilder.ParserState.NOT_PARSER_INSERTED);
        }

        // Set when the script is ready: right away for inline code, or by the fetch continuation
        // for external code. The branches below wait on it.
        final ScriptBlocker[] blocker = new ScriptBlocker[]{new ScriptBlocker(false)};

        if (element[0].hasAttribute("src")) {
            final String src = element[0].getAttribute("src");
            // A src that is present but empty posts an error event to the document and starts no
            // fetch, with ALREADY_STARTED already set.
            if (StringHelper.isNullOrEmpty(src)) {
                context.getTaskDispatcher().post(new Action() {
                    @Override
                    public void invoke(Object arg) {
                        element[0].nodeDocument.dispatchEvent(Event.createEvent("error"));
                    }
                }, 1);
                return;
            }
            // runScript reads this flag to raise IgnoreDestructiveWritesCounter and to fire load.
            flags[0].set(ScriptFlags.ScriptFlagsImpl.FROM_EXTERNAL_FILE);
            final Url[] url = new Url[1];
            // A src that fails to resolve against the document base URI dispatches an ErrorEvent
            // carrying the exception, and nothing is fetched.
            try {
                url[0] = context.getService(INetworkService.class).getUrlResolver().resolve(element[0].nodeDocument.getBaseURI(), src);
            } catch (final Exception exception) {
                context.getTaskDispatcher().run(new Action() {
                    @Override
                    public void invoke(Object arg) {
                        element[0].nodeDocument.dispatchEvent(new ErrorEvent(exception));
                    }
                });
                return;
            }
            Task task = null;
            // scriptType is always "module" (16) or "classic" (17) here. Both cases build the same
            // fetch task, so task is never null below.
            switch(scriptTypes.indexOf(scriptType)) {
                case 16:
                    task = context.getTaskDispatcher().createTask(new Action() {
                        @Override
                        public void invoke(Object arg) {
                            scriptHolder.setScript(fetchExternalScript(element[0], url[0], charset[0]));
                        }
                    });
                    break;

                case 17:
                    task = context.getTaskDispatcher().createTask(new Action() {
                        @Override
                        public void invoke(Object state) {
                            scriptHolder.setScript(fetchExternalScript(element[0], url[0], charset[0]));
                        }
                    });
                    break;
            }
            // Only the chained task is scheduled. Its continuation sets SCRIPT_IS_READY and
            // signals the blocker. A failed response leaves a null script, which runScript reports
            // as an error.
            Task t = TaskExtensions.continueWith(task, new Action() {
                @Override
                public void invoke(Object state) {
                    flags[0].set(ScriptFlags.ScriptFlagsImpl.SCRIPT_IS_READY);
                    blocker[0].set();
                }
            });
            context.getTaskDispatcher().schedule(t);

        } else {
            // Inline code is parsed at once with the base URI as source URL. Parse failures are
            // stored on the Script, not thrown, so SCRIPT_IS_READY is set either way.
            String sourceUrl = element[0].nodeDocument.getBaseURI();
            switch (scriptTypes.indexOf(scriptType)) {
                case 16:
                    scriptHolder.setScript(createInlineScript(context, scriptText, sourceUrl));
                    break;
                case 17:
                    scriptHolder.setScript(createInlineScript(context, scriptText, sourceUrl));
                    break;
            }
            flags[0].set(ScriptFlags.ScriptFlagsImpl.SCRIPT_IS_READY);
            blocker[0].set();
        }

        // Parser-inserted classic scripts with src and defer but no async, and parser-inserted
        // modules without async, go on the parser's pending queue. They are only marked
        // READY_TO_BE_PARSER_EXECUTED here and are not run.
        if (("classic".equals(scriptType) && element[0].hasAttribute("src")
                && element[0].hasAttribute("defer") && !element[0].hasAttribute("async")
                && flags[0].isSet(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED))
                || ("module".equals(scriptType) && !element[0].hasAttribute("async")
                && flags[0].isSet(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED))) {
            parser.getPendingTasks().enqueue(scriptHolder);
            blocker[0].waitOne();
            if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.SCRIPT_IS_READY)) {
                flags[0].set(ScriptFlags.ScriptFlagsImpl.READY_TO_BE_PARSER_EXECUTED);
            }
        } else if (("classic".equals(scriptType) && element[0].hasAttribute("src")
                && flags[0].isSet(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED)
                && !element[0].hasAttribute("async"))) {
            // A parser-inserted classic external script without async becomes the document's
            // single pending parsing-blocking script and replaces any earlier one.
            element[0].nodeDocument.PendingRarsingBlockingScript = scriptHolder;
            blocker[0].waitOne();
            if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.SCRIPT_IS_READY)) {
                flags[0].set(ScriptFlags.ScriptFlagsImpl.READY_TO_BE_PARSER_EXECUTED);
            }
        } else if (("classic".equals(scriptType) && element[0].hasAttribute("src")
                && !element[0].hasAttribute("async") && !flags[0].isSet(ScriptFlags.ScriptFlagsImpl.NON_BLOCKING))
                || ("module".equals(scriptType) && !element[0].hasAttribute("async")
                && !flags[0].isSet(ScriptFlags.ScriptFlagsImpl.NON_BLOCKING))) {
            // The parser-inserted cases were taken above, so this branch catches non-async
            // classic-external or module scripts not flagged NON_BLOCKING.
            parser.getDeferredTasks().enqueue(scriptHolder);
            blocker[0].waitOne();
            if (flags[0].isSet(ScriptFlags.ScriptFlagsImpl.SCRIPT_IS_READY)) {
                // If another script heads the deferred queue, this one is only marked READY and
                // waits for that one's run. Otherwise the head and each following READY script run
                // and are dequeued in order. For example, with queue A, B, C where B and C are
                // READY, A's completion runs A, then B, then C.
                if (parser.getDeferredTasks().peek() != scriptHolder) {
                    flags[0].set(ScriptFlags.ScriptFlagsImpl.READY);
                } else {
                    // run queued scripts in order while the next one is ready
                    do {
                        runScript((IScriptHolder) parser.getDeferredTasks().peek(), parser.getDocument());
                        parser.getDeferredTasks().dequeue();
                    } while (parser.getDeferredTasks().size() != 0
                            && ((Element) parser.getDeferredTasks().peek())
                            .flags.isSet(ScriptFlags.ScriptFlagsImpl.READY));
                }
            }
        } else if (("classic".equals(scriptType) && element[0].hasAttribute("src"))
                || "module".equals(scriptType)) {
            // The remaining external classic scripts and modules run on this thread as soon as the
            // blocker is set. They stay in the open-elements list only for the duration of the
            // run.
            parser.getOpenElements().addItem(scriptHolder);
            blocker[0].waitOne();
            runScript(scriptHolder, parser.getDocument());
            parser.getOpenElements().removeItem(scriptHolder);
        } else if (!element[0].hasAttribute("src")
                && flags[0].isSet(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED)
                && ((StyleSheetList)element[0].getOwnerDocument().getStyleSheets()).hasPendingSheet()) {
            // An inline parser-inserted script waits as the pending parsing-blocking script while
            // any style sheet is still pending.
            element[0].nodeDocument.PendingRarsingBlockingScript = scriptHolder;
        } else {
            runScript(scriptHolder, parser.getDocument());
        }
    }

    /**
     * Checks run in a fixed order: the security bit, then the document match for parser-inserted
     * scripts, then a missing script or a stored error. The last two dispatch an error event on
     * the given document instead of running.
     */
    public static void runScript(IScriptHolder scriptHolder, HtmlDocument document) {
        HtmlDocument incumbentDocument = null;
        IScriptHolder oldCurrentScript = null;
        Element element = (Element) scriptHolder;
        if ((element.nodeDocument.getContext().getSecurity() & 0x80) == 128) {
            return;
        }
        if (element.flags.isSet(ScriptFlags.ScriptFlagsImpl.PARSER_INSERTED)
                && element.nodeDocument != document) {
            return;
        }
        if (scriptHolder.getScript() == null) {
            document.dispatchEvent(Event.createEvent("error"));
            return;
        }
        if (scriptHolder.getScript().getError() != null) {
            document.dispatchEvent(Event.createError(scriptHolder.getScript().getError()));
            return;
        }
        // External and type-2 scripts raise IgnoreDestructiveWritesCounter for the duration of the
        // run. The same condition gates the decrement through incumbentDocument.
        if (element.flags.isSet(ScriptFlags.ScriptFlagsImpl.FROM_EXTERNAL_FILE)
                || scriptHolder.getScript().getType() == 2) {
            incumbentDocument = document;
            incumbentDocument.IgnoreDestructiveWritesCounter++;
        }
        // The previous CurrentScript is saved and put back after the run, so a script run from
        // inside another restores the outer one.
        oldCurrentScript = document.CurrentScript;
        document.CurrentScript = scriptHolder;
        // Only type 1 executes. createInlineScript always sets type 1, so every script built in
        // this class reaches deliverResult.
        switch (scriptHolder.getScript().getType()) {
            case 1:
                deliverResult(scriptHolder.getScript(), element.getOwnerDocument().getBrowsingContext());
                break;
        }
        document.CurrentScript = oldCurrentScript;

        if (incumbentDocument != null) {
            document.IgnoreDestructiveWritesCounter--;
        }
        // load is dispatched on the element, not the document, and only for external or type-2
        // scripts.
        if (element.flags.isSet(ScriptFlags.ScriptFlagsImpl.FROM_EXTERNAL_FILE)
                || scriptHolder.getScript().getType() == 2) {
            element.dispatchEvent(Event.createEvent("load"));
        }
    }

    /**
     * Always returns a Script of type 1. A parse exception ends up in its error field, which
     * runScript turns into an error event.
     */
    public static Script createInlineScript(BrowsingContext context, String scriptText, String sourceUrl) {
        Script script;
        script = new Script();
        script.setType(1);
        script.setSource(scriptText);
        script.setSourceUrl(sourceUrl);
        try {
            script.setParsedScript(context.getService(ScriptService.class).parse(context, scriptText));
        } catch (Exception exception) {
            script.setError(exception);
        }
        return script;
    }

    /**
     * Sends the request synchronously on the calling task. The Content-Type charset of the
     * response is resolved with the passed charset as default. A non-success response returns
     * null. The reader, response and request are disposed in that order by the nested finally
     * blocks.
     */
    private static Script fetchExternalScript(Element element, Url url, CodePageEncoding charset) {
        BrowsingContext context = (BrowsingContext) element.getOwnerDocument().getContext();
        RequestMessage request = new RequestMessage(url);
        try {
            ResponseMessage response = context.getNetwork().send(request);
            try {
                if (response.isSuccess()) {
                    charset = CharsetResolver.resolveOrDefault(response.getHeaders().getContentType().getCharSet(), charset);
                    StreamReader2 reader = new StreamReader2(response.getContent().readAsStream(), charset);
                    try {
                        return createInlineScript(context, reader.readToEnd(), url.getHref());
                    }
                    finally {
                        if (reader != null) {
                            reader.dispose();
                        }

                    }
                }
                return null;
            }
            finally  {
                if (response != null) {
                    response.dispose();
                }
            }
        }
        finally {
            if (request != null) {
                request.dispose();
            }
        }
    }

    /**
     * Only ScriptException is caught, and it becomes an error event on the context's active
     * document; other exceptions reach the caller.
     */
    public static void deliverResult(Script script, BrowsingContext context)  {
        if ((context.getSecurity() & 0x80) == 128) {
            return;
        }

        try {
            context.getScriptEngine().execute(script.getParsedScript());
        } catch (ScriptException exception) {
            context.getActiveDocument().dispatchEvent(Event.createError(exception));
        }
    }


}
