/*
 * Carries out the loading step for a Document once a response is available in its load arguments.
 * On success it copies the content type and cookies onto the document, sets its location, resolves
 * a language, registers services with the browsing context, applies any user style sheet, fills a
 * content stream from the response body, creates a parser for the content type and schedules a
 * task that parses that stream. On failure it dispatches a DocumentLoadErrorEvent and, depending
 * on a flag, throws. The constructor fixes the document and arguments, and lI reads both each time
 * it runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DocumentLoadErrorEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IUserAgentService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.metadata.internal.c.a.pd.internal.l29v.l0n;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;

/**
 * Holds the target document and its load arguments; all of the work happens in lI.
 */
class DocumentLoader extends com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf {
    final Document document;
    final Document.lt loadArgs;

    DocumentLoader(Document document, Document.lt loadArgs)
    {
        this.document = document;
        this.loadArgs = loadArgs;
    }

    /**
     * Branches on the success flag of the response held in the load arguments; the request from
     * the same arguments supplies the URI used both for the location and for the error text.
     */
    @Override
    public void lI(Object dispatchStateInfo)
    {
        com.belvovio.metadata.internal.c.a.pd.internal.html.lj browsingContext = document.getBrowsingContext();
        // Held in a one-element array so the anonymous parse task below can capture it.
        final ResponseMessage[] messages = {loadArgs.lb().lj()};
        RequestMessage message = loadArgs.lb().lf();

        if (loadArgs.lb().lj().isSuccess())
        {
            com.belvovio.metadata.internal.c.a.pd.internal.l50y.lc service = (com.belvovio.metadata.internal.c.a.pd.internal.l50y.lc) browsingContext.getService(IUserAgentService.class);

            // Set here because the parser chosen further down is requested with this content type
            // converted to a string.
            document.contentType = messages[0].getHeaders().getContentType().getMediaType();

            if (messages[0].getCookies() != null)
                document.getCookies().lI(messages[0].getCookies());

            // The object found under this signature key is called with the document and true; any
            // non-null disposable it returns is disposed at once rather than kept.
            l5f disposable1 = (l5f) ((com.belvovio.metadata.internal.c.a.pd.internal.l39j.ld) l0n.lI("Func3<Document,Boolean, IDisposable>"))
                    .lI(document, Boolean.valueOf(true));
            if (disposable1 != null)
                disposable1.dispose();

            // Header 15 of the request content, when present, is used as the location URL;
            // otherwise the request URI is. getContent() is null-checked first so a request
            // without content falls through to the URI.
            if (message.getContent() != null && message.getContent().getHeaders().getByHttpRequestHeader(15) != null)
                document.setLocation(new Location(new Url(message.getContent().getHeaders().getByHttpRequestHeader(15))));
            else
                document.setLocation(new Location(message.getRequestUri()));

            // The service lookup and registration run only when bit 0x80 of the context's security
            // flags is clear.
            if ((document.context.getSecurity() & 0x80) != 128)
                browsingContext.lI(browsingContext.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lc.class).lI(document.context));

            // Language order: this default, replaced by the user-agent service's language when its
            // lf() is true, replaced in turn by the response's Content-Language header when
            // l10l.lf returns false for it.
            String language = l10l.lI;

            if (service.lf())
                language = service.getLanguage();

            if (!l10l.lf(messages[0].getHeaders().get_Item("Content-Language")))
                language = messages[0].getHeaders().get_Item("Content-Language");

            browsingContext.lI(browsingContext.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lj.class).lI(document,
                    new com.belvovio.metadata.internal.c.a.pd.internal.l32k.lj(browsingContext, language, service.getCSSEngineMode())));

            // Read from the service again rather than through the cast variable, and handed on
            // only when non-null.
            if (browsingContext.getService(IUserAgentService.class).getUserStyleSheet() != null)
                browsingContext.lb().lj(browsingContext.getService(IUserAgentService.class).getUserStyleSheet());

            // Kept in a one-element array because the parse task below replaces the element with
            // the stream returned by Document.lf.lf before parsing.
            final com.belvovio.metadata.internal.c.a.pd.internal.l40t.lf[] contentStreams = {document.context.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lk.class).lf()};

            contentStreams[0].lI(messages[0].getContent().readAsStream());

            // Same pattern as above: the function under this key gets the document, its browsing
            // context, the content stream's lf() result and true, and any returned disposable is
            // disposed immediately.
            l5f disposable2 = (l5f) ((com.belvovio.metadata.internal.c.a.pd.internal.l39j.le) l0n.lI("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int16"))
                    .lI(document, document.getBrowsingContext(), contentStreams[0].lf(), Boolean.valueOf(true));
            if (disposable2 != null)
            {
                disposable2.dispose();
            }

            document.lsParser = (com.belvovio.metadata.internal.c.a.pd.internal.l40t.ly) document.context.getService(com.belvovio.metadata.internal.c.a.pd.internal.html.services.lk.class).lI(document.context,1,MimeType.to_String(document.contentType));

            // Parsing runs as a scheduled task; a failure is reported back to the load arguments.
            com.belvovio.metadata.internal.c.a.pd.internal.l35l.lt parseTask = browsingContext.lk().lI(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf()
            {
                @Override
                public void lI(Object state)
                {
                    contentStreams[0] = Document.lf.lf(contentStreams[0], document, messages[0]);
                    document.lsParser.lI(contentStreams[0], loadArgs);
                }
            });
            com.belvovio.metadata.internal.c.a.pd.internal.l35v.lI.lf(parseTask, new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.lf<Exception>()
            {
                @Override
                public void lI(Exception e)
                {
                    loadArgs.ld();
                }
            });
            // The exception callback is attached before this scheduling call, so the handler is in
            // place before the task is queued.
            browsingContext.lk().lI(parseTask, 4);
        }
        else
        {
            // Dispatched in every failure case, before the optional throw below.
            document.dispatchEvent(new DocumentLoadErrorEvent(message.getRequestUri().getHref()));

            // A failed load throws only when bit 1 of the load arguments' lt() flags is set; the
            // message carries the request URL.
            if ((loadArgs.lb().lt() & 1) == 1)
                throw com.belvovio.metadata.internal.c.a.pd.internal.l34y.lI.lf(l10l.lI("\'{0}\' could not be found.", new Object[]{message.getRequestUri().getHref()}));
        }
    }
}
