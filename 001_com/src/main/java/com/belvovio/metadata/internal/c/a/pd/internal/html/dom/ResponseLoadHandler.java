/*
 * Processes the response of a document navigation once it arrives. A failed response dispatches a
 * DocumentLoadErrorEvent and returns, or throws when the waiter's init flags ask for it. A
 * successful one fills in the document's content type, cookies and location, attaches a cookie
 * provider and a view to the browsing context, and builds a parser context over the response body.
 * Parsing is deferred to a StreamReadHandler task queued on the event loop with a LoadErrorHandler
 * attached, sharing the response and parser context through one-element arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.agent.UserAgentService;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.Func3;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.Func5;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.DocumentLoadErrorEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ICookieProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IUserAgentService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IViewFactoryService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectAction;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParserContext;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParserFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DelegateRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.Task;
import com.belvovio.metadata.internal.c.a.pd.internal.taskutil.TaskHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.view.ViewSettings;

class ResponseLoadHandler
    extends ObjectAction {
    /**
     * Read by the queued StreamReadHandler through its owner reference, so both must stay set
     * after invoke returns.
     */
    final HtmlDocument document;
    final HtmlDocument.NavigationWaiter waiter;

    ResponseLoadHandler(
            HtmlDocument htmlDocument,
            HtmlDocument.NavigationWaiter navigationWaiter) {
        this.document = htmlDocument;
        this.waiter = navigationWaiter;
    }

    @Override
    public void invoke(Object state) {
        DomContext context = document.getBrowsingContext();
        // Held in a one-element array so StreamReadHandler receives the same response holder.
        ResponseMessage[] response = { waiter.getInit().getResponse() };
        RequestMessage request = waiter.getInit().getRequest();
        if (!waiter.getInit().getResponse().isSuccess()) {
            document.dispatchEvent(new DocumentLoadErrorEvent(request.getRequestUri().getHref()));

            // Flag 1 asks for an exception when the load fails
            if ((waiter.getInit().getFlags() & 1) == 1) {
                throw DomExceptions.createError(StringHelper.format("'{0}' could not be found.",
                        new Object[]{request.getRequestUri().getHref()}));
            }

            // On this path no location, view or parser is set up and no parse task is queued.
            return;
        }

        UserAgentService userAgent = (UserAgentService) context.getService(IUserAgentService.class);
        document.contentType = response[0].getHeaders().getContentType().getMediaType();

        if (response[0].getCookies() != null) {
            document.getCookies().addAll(response[0].getCookies());
        }

        // The delegate's result is disposed at once, and a null result is skipped.
        IDisposable observer = (IDisposable) ((Func3) DelegateRegistry.get("Func3<Document,Boolean, IDisposable>")).invoke(document, true);

        if (observer != null) {
            observer.dispose();
        }

        // Location is taken from a request content header when the request has content carrying
        // it, and otherwise falls back to the request URI.
        if (request.getContent() != null
                && request.getContent().getHeaders().getByHttpRequestHeader(15) != null) {
            document.setLocation(new Location(new Url(request.getContent().getHeaders().getByHttpRequestHeader(
                    15))));
        } else {
            document.setLocation(new Location(request.getRequestUri()));
        }

        // A cookie provider is attached only when bit 0x80 of the security value is clear.
        if ((document.context.getSecurity() & 0x80) != 0x80) {
            context.attach(context.getService(ICookieProvider.class).create(document.context));
        }

        // A non-empty Content-Language header wins over the user agent's language, which wins over
        // the empty default; for example, agent language en with header de yields de, and with no
        // header yields en.
        String language = StringHelper.Empty;
        if (userAgent.hasLanguage()) {
            language = userAgent.getLanguage();
        }

        if (!StringHelper.isNullOrEmpty(response[0].getHeaders().get_Item("Content-Language"))) {
            language = response[0].getHeaders().get_Item("Content-Language");
        }

        context.attach(context.getService(IViewFactoryService.class).createView(document, new ViewSettings(context,
                language, userAgent.getCSSEngineMode())));

        if (context.getService(IUserAgentService.class).getUserStyleSheet() != null) {
            context.getStyleEngine().setUserStyleSheet(context.getService(IUserAgentService.class).getUserStyleSheet());
        }

        // Held in a one-element array so StreamReadHandler can store the configured context back
        // into the same slot.
        ParserContext[] parserContext = { document.context.getService(ResourceService.class).createParserContext() };
        // The stream must be set before the delegate below, which is handed
        // parserContext[0].getStream().
        parserContext[0].setStream(response[0].getContent().readAsStream());

        IDisposable handler = (IDisposable) ((Func5) DelegateRegistry.get("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int16")).invoke(document, document.getBrowsingContext(), parserContext[0].getStream(), true);

        if (handler != null) {
            handler.dispose();
        }

        // Stored on the document before the task is queued, because StreamReadHandler calls
        // document.lsParser.parse.
        document.lsParser = (ParserFactory) document.context.getService(ResourceService.class).createParser(document.context, 1,
                MimeType.to_String(document.contentType));

        // Parsing runs later as an event-loop task, and the error handler is attached to that task
        // before it is queued.
        Task task = context.getEventLoop().createTask(new StreamReadHandler(this, parserContext, response));

        TaskHelper.addErrorHandler(
                task,
                new LoadErrorHandler(this));

        context.getEventLoop().queueTask(task, 4);
    }
}
