/*
 * Passes a request through the message handlers of the network service held by the service
 * container, and always returns a non-null response. The handlers share a fresh operation context:
 * one of them may set a response, and if none does a 501 response is used. The response is linked
 * back to the request and handed to a callback looked up by name in the delegate registry; the
 * registration that callback returns is disposed at once. A failed response is recorded as an
 * error on the document service. dispose clears the container, so send must not be called
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.net;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.KnownMimeTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.IServiceContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DelegateRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.Tuple4;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class MessageSender implements INetwork {
    private IServiceContainer serviceContainer;

    public MessageSender(IServiceContainer serviceContainer) {
        this.serviceContainer = serviceContainer;
    }

    @Override
    public ResponseMessage send(RequestMessage request) {
        INetworkOperationContext networkOperationContext = new NetworkOperationContext();

        networkOperationContext.setRequest(request);
        // Handlers see the request and report back only through the context object.
        serviceContainer.<INetworkService>getService(INetworkService.class).getMessageHandlers().invoke(networkOperationContext);

        if (networkOperationContext.getResponse() == null) {
            // 501 is the HTTP status for "not implemented", used when no handler produced a
            // response.
            networkOperationContext.setResponse(new ResponseMessage(501));
        }
        // A response a handler built without a request is tied to the one sent here, so callers
        // can always reach the originating request.
        if (networkOperationContext.getResponse().getRequest() == null) {
            networkOperationContext.getResponse().setRequest(request);
        }

        // The tuple holds the response, no URL, the default response MIME type and no byte
        // payload, matching the type parameters spelled out in the registry key on the next line.
        Tuple4 item = new Tuple4<>(networkOperationContext.getResponse(), null, KnownMimeTypes.Defaults.RESPONSE, null);
        // The container is cast to DomContext, so this call requires the container to be one.
        IDisposable registration = (IDisposable) ((MethodInvoker) DelegateRegistry.get("Func3<BrowsingContext, EditableTuple4<ResponseMessage, Url, MimeType, byte[]>, IDisposable>")).invoke((DomContext) serviceContainer, item);
        if (registration != null) {
            registration.dispose();
        }

        if (!networkOperationContext.getResponse().isSuccess()) {
            HtmlNode document = serviceContainer.<HtmlNode>getService(HtmlNode.class);
            // A response with no content gives an empty error message rather than null.
            String message = networkOperationContext.getResponse().getContent() == null ? StringHelper.Empty : networkOperationContext.getResponse().getContent().readAsString();
            DOMException ex = DomExceptions.create(message);
            // When there is no document service, the exception is still built but the error is not
            // recorded anywhere.
            if (document != null) {
                document.addError(new DomError((byte) 0, message, ex.getName(), ex, null, null));
            }
        }

        return networkOperationContext.getResponse();
    }

    @Override
    public void dispose() {
        serviceContainer = null;
    }
}
