/*
 * Models an img element: attribute properties plus an image loading algorithm that fetches src,
 * validates the bytes and fires loadstart, load, error and loadend events. Requests are
 * ImageRequest objects held in two fields: currentRequest, which getPresentation returns, and
 * pendingRequest, a fetch waiting to replace it. A revision counter lets a queued run stop once a
 * newer run has begun. Work is split across the context's task dispatcher: a queued task decides
 * whether to fetch, the fetch runs in parallel, and a further queued task validates, promotes,
 * caches the request in the context's image loader and dispatches events. A node flag delays the
 * document's load event from the fetch until that last task.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.INetworkService;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(
        name = "HTMLImageElement")
public class HTMLImageElement extends HTMLElement {
    
    /**
     * Holds one image fetch: its resolved URL, load state, response media type, image bytes and
     * pixel density. The state is a byte holding one of the int constants below and is always
     * compared after masking with 0xff.
     */
    public static class ImageRequest {
        
        public static final int STATE_UNDEFINED = 0;
        public static final int STATE_AVAILABLE = 1;
        public static final int STATE_LOADING = 2;
        public static final int STATE_UNAVAILABLE = 3;
        
        /**
         * A new instance starts at 0, which is STATE_UNDEFINED; updateImageData treats 0 and
         * STATE_UNAVAILABLE alike when deciding whether a new fetch replaces this request
         * directly.
         */
        private byte state;
        private String url;
        private MimeType mediaType;
        private byte[] data;
        
        /**
         * Stays null unless set; updateImageData sets it to 1 for any non-empty source.
         */
        private Float pixelDensity = null;
        
        public byte getState() {
            return state;
        }
        
        public void setState(byte value) {
            state = value;
        }
        
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String value) {
            url = value;
        }
        
        /**
         * Filled from the Content-Type header of a successful response; it stays null for a
         * request built from the image cache or whose fetch failed.
         */
        public MimeType getMediaType2() {
            return mediaType;
        }
        
        public void setMediaType(MimeType value) {
            mediaType = value;
        }
        
        public byte[] getData() {
            return data;
        }
        
        public void setData(byte[] value) {
            data = value;
        }
        
        public Float getPixelDensity() {
            return pixelDensity;
        }
        
        public void setPixelDensity(Float value) {
            pixelDensity = value;
        }
        
        /**
         * Drops only the byte array; state, URL and media type keep their values.
         */
        public void clearData() {
            setData((byte[]) null);
        }
    }
    
    /**
     * Starts as a request in state 0 and is reassigned at the start of each updateImageData run
     * and whenever a pending request is promoted.
     */
    private ImageRequest currentRequest = new ImageRequest();
    /**
     * A second request fetched while the current one is loading or available; null when there is
     * none.
     */
    private ImageRequest pendingRequest;
    /**
     * Counts runs of updateImageData; each run captures the incremented value so its queued task
     * can tell whether a newer run has started since.
     */
    private int algorithmRunRevision;
    
    public HTMLImageElement(QualifiedName name, HtmlDocument document) {
        super(name, document);
    }
    
    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }
    
    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }
    
    @DOMNameAttribute(name = "alt")
    public String getAlt() {
        return getAttributeOrDefault("alt", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "alt")
    public void setAlt(String value) {
        setAttribute("alt", value);
    }
    
    @DOMNameAttribute(name = "border")
    public String getBorder() {
        return getAttributeOrDefault("border", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "border")
    public void setBorder(String value) {
        setAttribute("border", value);
    }
    
    @DOMNameAttribute(name = "height")
    public float getHeight() {
        // Height and width are floats here, read through the pattern-taking overload with 0f as
        // default.
        return getAttributeOrDefault("height", 0f, "\\d+(.\\d+)?");
    }
    
    @DOMNameAttribute(name = "height")
    public void setHeight(float value) {
        setAttribute("height", value);
    }
    
    @DOMNameAttribute(name = "hspace")
    public int getHspace() {
        // hspace and vspace are ints read with 0 as default.
        return getAttributeOrDefault("hspace", 0);
    }
    
    @DOMNameAttribute(name = "hspace")
    public void setHspace(int value) {
        setAttribute("hspace", value);
    }
    
    @DOMNameAttribute(name = "isMap")
    public boolean isMap() {
        // The property reflects only whether ismap is present, not its value; setMap adds or
        // removes it.
        return hasAttribute("ismap");
    }
    
    @DOMNameAttribute(name = "isMap")
    public void setMap(boolean value) {
        toggleAttribute("ismap", value);
    }
    
    @DOMNameAttribute(name = "longDesc")
    public String getLongDesc() {
        return getAttributeOrDefault("longdesc", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "longDesc")
    public void setLongDesc(String value) {
        setAttribute("longdesc", value);
    }
    
    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }
    
    @DOMNameAttribute(name = "useMap")
    public String getUseMap() {
        return getAttributeOrDefault("usemap", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "useMap")
    public void setUseMap(String value) {
        setAttribute("usemap", value);
    }
    
    @DOMNameAttribute(name = "vspace")
    public int getVspace() {
        return getAttributeOrDefault("vspace", 0);
    }
    
    @DOMNameAttribute(name = "vspace")
    public void setVspace(int value) {
        setAttribute("vspace", value);
    }
    
    @DOMNameAttribute(name = "width")
    public float getWidth() {
        return getAttributeOrDefault("width", 0f, "\\d+(.\\d+)?");
    }
    
    @DOMNameAttribute(name = "width")
    public void setWidth(float value) {
        setAttribute("width", value);
    }
    
    /**
     * Releases the byte arrays of both requests before base disposal; pendingRequest is null
     * whenever no second fetch exists, hence its check.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (currentRequest != null)
            currentRequest.clearData();
        if (pendingRequest != null)
            pendingRequest.clearData();
        super.dispose(disposing);
    }
    
    /**
     * Updates the image data of this element from the given source.
     *
     * @param value the image source
     */
    public void updateImageData(String value) {
        // Returns without changing any request or queuing any task when the 0x800 bit of the
        // context's security value is set.
        if ((nodeDocument.getContext().getSecurity() & 0x800) == 2048)
            return;
        
        // Example: a first call sets the counter and its captured value to 1; if a second call
        // raises the counter to 2 before the first call's queued task runs, that task sees 1 != 2
        // and returns.
        final int[] revision =
                {++algorithmRunRevision};
        // Resets the current request to state 0 before anything is queued, so the queued task
        // treats it as replaceable unless the cache path below sets it to loading.
        currentRequest = new ImageRequest();
        
        // One-element arrays let the anonymous Action classes read and write these values, since
        // captured locals must be effectively final.
        final DomContext[] contexts = {(DomContext) getOwnerDocument().getContext()};
        final String[] sourceUrl =
                {null};
        Float pixelDensity = null;
        
        // A null or empty value leaves sourceUrl null, which the queued task reports as an error;
        // any other value gets pixel density 1.
        if (!StringHelper.isNullOrEmpty(value)) {
            sourceUrl[0] = value;
            pixelDensity = new Float(1f);
        }
        
        // Use the cached image when one is available
        if (sourceUrl[0] != null) {
            Url imageUrl = null;
            try {
                String url = contexts[0].getService(INetworkService.class)
                        .getUrlResolver().resolve(getOwnerDocument()
                                .getBaseURI(), sourceUrl[0]).getHref();
                final String hrefKey = url;
                if (contexts[0].getImageLoader().contains(hrefKey)) {
                    // Old data of both requests is released and the pending request dropped before
                    // the cached copy replaces them.
                    currentRequest.clearData();
                    if (pendingRequest != null)
                        pendingRequest.clearData();
                    pendingRequest = null;
                    currentRequest = new ImageRequest();
                    currentRequest.setState((byte) ImageRequest.STATE_LOADING);
                    currentRequest.setUrl(url);
                    currentRequest.setData(((ImageRequest) contexts[0].getImageLoader()
                            .get(hrefKey)).getData());
                    currentRequest.setPixelDensity(pixelDensity);
                    
                    // Fire an event named load at the img element.
                    contexts[0].getTaskDispatcher().enqueue(new Action() {
                        @Override
                        public void invoke(Object arg) {
                            Event.EventInit event = new Event.EventInit();
                            event.setTrusted2(true);
                            dispatchEvent(new Event("load", event));
                        }
                    }, 4);
                }
            } catch (RuntimeException e) {
                // A resolution failure here is ignored; the queued task resolves the URL again and
                // reports that failure through error and loadend events.
                imageUrl = null;
            }
            
        }
        
        final ImageRequest[] newRequest =
                {null};
        contexts[0].getTaskDispatcher().enqueue(new Action() {
            // Fields such as currentRequest and pendingRequest are read when this task runs, not
            // when it was queued, so changes made in between by other tasks are seen.
            @Override
            public void invoke(Object arg) {
                // A newer run of this algorithm supersedes this one
                if (revision[0] != algorithmRunRevision)
                    return;
                
                // No image url specified
                if (sourceUrl[0] == null) {
                    // With no source the current request becomes unavailable and the pending one
                    // is dropped; the queued task then blanks the current URL and fires error.
                    currentRequest.setState((byte) ImageRequest.STATE_UNAVAILABLE);
                    currentRequest.clearData();
                    if (pendingRequest != null)
                        pendingRequest.clearData();
                    pendingRequest = null;
                    
                    // Fire an event named error at the img element
                    contexts[0].getTaskDispatcher().enqueue(new Action() {
                        @Override
                        public void invoke(Object arg) {
                            currentRequest.setUrl(StringHelper.Empty);
                            Event.EventInit init = new Event.EventInit();
                            init.setTrusted2(true);
                            dispatchEvent(new Event("error", init));
                        }
                    }, 4);
                    return;
                }
                
                // Queued ahead of URL parsing, so a bad URL still yields loadstart before the
                // error and loadend task that the catch below queues.
                contexts[0].getTaskDispatcher().enqueue(new Action() {
                    @Override
                    public void invoke(Object arg) {
                        // Fire an event named loadstart at the img element.
                        Event.EventInit init = new Event.EventInit();
                        init.setTrusted2(true);
                        dispatchEvent(new Event("loadstart", init));
                    }
                }, 4);
                
                // Parse the URL
                String href = null;
                try {
                    href = contexts[0].getService(INetworkService.class)
                            .getUrlResolver()
                            .resolve(getOwnerDocument().getBaseURI(),
                                    sourceUrl[0]).getHref();
                } catch (RuntimeException ex) {
                    // Same cleanup as the no-source case, but both error and loadend are fired.
                    currentRequest.setState((byte) ImageRequest.STATE_UNAVAILABLE);
                    currentRequest.clearData();
                    if (pendingRequest != null)
                        pendingRequest.clearData();
                    pendingRequest = null;
                    
                    contexts[0].getTaskDispatcher().enqueue(new Action() {
                        @Override
                        public void invoke(Object arg) {
                            Event.EventInit errorEvent = new Event.EventInit();
                            errorEvent.setTrusted2(true);
                            dispatchEvent(new Event("error", errorEvent));
                            
                            Event.EventInit endEvent = new Event.EventInit();
                            endEvent.setTrusted2(true);
                            dispatchEvent(new Event("loadend", endEvent));
                        }
                    }, 4);
                    return;
                }
                
                // Terminate if URL equals pending request
                if (pendingRequest != null && StringHelper.isEqualOrdinal(pendingRequest.getUrl(), href)) {
                    //Null Op
                } else if (StringHelper.isEqualOrdinal(currentRequest.getUrl(), href) &&
                        (currentRequest.getState() & 0xff) == ImageRequest.STATE_AVAILABLE) {
                    // Reached when the current request already holds this URL as available: the
                    // pending request's data is discarded and no fetch or event follows. A pending
                    // request with the same URL is checked first and left running untouched.
                    if (pendingRequest != null)
                        pendingRequest.clearData();
                } else {
                    // Otherwise
                    if (pendingRequest != null)
                        pendingRequest.clearData();
                    // Each new fetch gets its own request object, shared through newRequest with
                    // the parallel fetch and the final task.
                    newRequest[0] = new ImageRequest();
                    newRequest[0].setUrl(href);
                    // Example: after the reset at the start of the run the current state is 0, so
                    // the new request becomes current at once; if a previous image is loading (2)
                    // or available (1), it stays current and the new request waits as pending.
                    if (0 == (currentRequest.getState() & 0xff) ||
                            ImageRequest.STATE_UNAVAILABLE == (currentRequest.getState() & 0xff))
                        currentRequest = newRequest[0];
                    else
                        pendingRequest = newRequest[0];
                    
                    // Delay the load event of the document
                    nodeDocument.flags.raiseFlag(Node.NodeFlag.DELAYS_THE_LOAD_EVENT);
                    // Fetch the image
                    contexts[0].getTaskDispatcher().runInParallel(new Action() {
                        // Runs in parallel with the dispatcher's queued tasks after the document's
                        // load event has been delayed; every outcome below lowers that flag again
                        // in a queued task.
                        @Override
                        public void invoke(Object arg) {
                            try {
                                RequestMessage request = new RequestMessage(newRequest[0].getUrl());
                                try {
                                    ResponseMessage response = contexts[0].getNetwork().send(request);
                                    try {
                                        // Only a success response stores the media type and bytes
                                        // on the new request.
                                        if (response.isSuccess()) {
                                            newRequest[0].setMediaType(response.getHeaders().getContentType().getMediaType());
                                            newRequest[0].setData(response.getContent().readAsByteArray());
                                        }
                                    } finally {
                                        if (response != null)
                                            response.dispose();
                                    }
                                } finally {
                                    if (request != null)
                                        request.dispose();
                                }
                            } catch (RuntimeException ex) {
                                
                            }
                            // A swallowed send or read failure also leaves data null and arrives
                            // here like an unsuccessful response: the new request is marked
                            // unavailable, the bytes of both requests are released, and a pending
                            // request is promoted to current before error and loadend are queued.
                            if (newRequest[0].getData() == null) {
                                //No image
                                newRequest[0].setState((byte) ImageRequest.STATE_UNAVAILABLE);
                                currentRequest.clearData();
                                if (pendingRequest != null)
                                    pendingRequest.clearData();
                                if (newRequest[0] == pendingRequest) {
                                    currentRequest = pendingRequest;
                                    pendingRequest = null;
                                }
                                
                                contexts[0].getTaskDispatcher().enqueue(new Action() {
                                    @Override
                                    public void invoke(Object arg) {
                                        // These events are created through Event.createEvent
                                        // rather than the trusted EventInit used elsewhere.
                                        nodeDocument.flags.lowerFlag(Node.NodeFlag.DELAYS_THE_LOAD_EVENT);
                                        dispatchEvent(Event.createEvent("error"));
                                        dispatchEvent(Event.createEvent("loadend"));
                                    }
                                }, 4);
                                return;
                            } else {
                                // Queue a task
                                contexts[0].getTaskDispatcher().enqueue(new Action() {
                                    
                                    @Override
                                    public void invoke(Object arg) {
                                        // The flag is lowered before the stopped or canceled
                                        // check, so an aborted load still stops delaying the
                                        // document's load event.
                                        nodeDocument.flags.lowerFlag(Node.NodeFlag.DELAYS_THE_LOAD_EVENT);
                                        if (contexts[0].getResourceRegistry().isStopped() || contexts[0].getResourceRegistry().isCanceled())
                                            return;

                                        // If the current request is unavailable by the time this
                                        // task runs, the task fires no event at all.
                                        if (ImageRequest.STATE_UNAVAILABLE != (currentRequest.getState() & 0xff)) {
                                            if (newRequest[0] != null)
                                                try {
                                                    // Validate the image data unless it is of the excluded media type
                                                    if (!MimeType.op_Equality(newRequest[0].getMediaType2(), DOMNamespaces.Image.NON_BITMAP)) {
                                                        // Bytes of any media type except
                                                        // DOMNamespaces.Image.NON_BITMAP are decoded as a
                                                        // bitmap; a zero width or height throws
                                                        // invalidImageData, which the catch below turns into
                                                        // error and loadend.
                                                        MemoryStream2 stream = new MemoryStream2(newRequest[0].getData());
                                                        try {
                                                            BitmapImage2 imageTmp = new BitmapImage2(stream);
                                                            try {
                                                                if (imageTmp.getWidth() == 0 || imageTmp.getHeight() == 0)
                                                                    throw DomExceptions.invalidImageData();
                                                            } finally {
                                                                // The bitmap is disposed before the stream it was
                                                                // read from, and both finally blocks run even when
                                                                // decoding throws.
                                                                imageTmp.dispose();
                                                            }
                                                        } finally {
                                                            stream.dispose();
                                                        }
                                                    }
                                                    // Set the image's state to available.
                                                    if (newRequest[0] == pendingRequest)
                                                        newRequest[0].setState((byte) ImageRequest.STATE_AVAILABLE);
                                                    if (newRequest[0] == currentRequest)
                                                        newRequest[0].setState((byte) ImageRequest.STATE_AVAILABLE);
                                                    // Promotion releases the old current image's bytes
                                                    // before the pending request takes its place.
                                                    if (newRequest[0] == pendingRequest) {
                                                        currentRequest.clearData();
                                                        currentRequest = pendingRequest;
                                                        pendingRequest = null;
                                                    }
                                                    
                                                    // Store the image data in the cache
                                                    newRequest[0].setState((byte) ImageRequest.STATE_AVAILABLE);
                                                    // The entry is keyed by the new request's URL and
                                                    // stores currentRequest, which equals the new
                                                    // request whenever that request was current or has
                                                    // just been promoted; a later run with the same
                                                    // resolved href copies its bytes.
                                                    contexts[0].getImageLoader().add(newRequest[0].getUrl(), currentRequest);
                                                    
                                                    // Fire an event named load at the img element.
                                                    Event.EventInit loadEvent = new Event.EventInit();
                                                    loadEvent.setTrusted2(true);
                                                    dispatchEvent(new Event("load", loadEvent));
                                                    // Fire an event named loadend at the img element.
                                                    Event.EventInit endEvent = new Event.EventInit();
                                                    endEvent.setTrusted2(true);
                                                    dispatchEvent(new Event("loadend", endEvent));
                                                    
                                                } catch (RuntimeException ex) {
                                                    // On any error set the image's state to unavailable.
                                                    if (newRequest[0] == pendingRequest) {
                                                        // A failed pending request still replaces the
                                                        // current one after both byte arrays are released;
                                                        // otherwise only the current request's bytes are
                                                        // released.
                                                        if (currentRequest != null)
                                                            currentRequest.clearData();
                                                        if (pendingRequest != null)
                                                            pendingRequest.clearData();
                                                        currentRequest = pendingRequest;
                                                        pendingRequest = null;
                                                    } else {
                                                        currentRequest.clearData();
                                                    }
                                                    
                                                    // The resulting current request is marked
                                                    // unavailable before error and loadend are fired.
                                                    if (currentRequest != null)
                                                        currentRequest.setState((byte) ImageRequest.STATE_UNAVAILABLE);
                                                    Event.EventInit errorEvent = new Event.EventInit();
                                                    errorEvent.setTrusted2(true);
                                                    dispatchEvent(new Event("error", errorEvent));
                                                    
                                                    Event.EventInit endEvent = new Event.EventInit();
                                                    endEvent.setTrusted2(true);
                                                    dispatchEvent(new Event("loadend", endEvent));
                                                }
                                            
                                        }
                                    }
                                }, 4);
                            }
                        }
                    });
                }
            }
        }, 2);
    }
    
    /**
     * Returns the current image request.
     * @return the current image request
     */
    public ImageRequest getPresentation() {
        // The returned object can later be mutated by queued tasks of updateImageData or replaced
        // in the field, so a held reference may not match a later call.
        return currentRequest;
    }
}
