/*
 * Event-loop task body queued by ResponseLoadHandler: it configures the shared parser context
 * against the document and response, then runs the document's parser with the navigation waiter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectAction;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParserContext;

class StreamReadHandler
    extends ObjectAction {

    final ResponseLoadHandler owner;
    final ParserContext[] parserContext;
    final ResponseMessage[] response;

    StreamReadHandler(
            ResponseLoadHandler responseLoadHandler,
            ParserContext[] parserContext,
            ResponseMessage[] response
    ) {
        this.owner = responseLoadHandler;
        this.parserContext = parserContext;
        this.response = response;
    }

    @Override
    public void invoke(Object state) {
        // The configured context is written back into the slot of the array shared with
        // ResponseLoadHandler.
        parserContext[0] = HtmlDocument.ResponseLoader.configureParser(parserContext[0], owner.document, response[0]);

        // lsParser is assigned by ResponseLoadHandler before this task is queued.
        owner.document.lsParser.parse(parserContext[0], owner.waiter);
    }
}
