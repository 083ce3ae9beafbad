/*
 * Turns an HTML form into an HTTP request, sends it, and keeps the result. Every submit overload
 * fills in defaults (default credentials, a 100-second timeout, the owner document's cookies) and
 * ends in the four-argument submit. That method picks the first submit control, resolves the
 * target URL, and collects the form data set through getSubmittableElements,
 * isValidElementToSubmit and getDataSetFromForm. It then either puts the data in the query string
 * for GET or builds a body according to the enctype. Hooks looked up in DelegateRegistry may
 * return objects, which are disposed once their step finishes; the last result is held until
 * dispose().
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.HtmlFile;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ByteArrayContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.Content;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.FormUrlEncodedContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.HttpMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.MultipartFormDataContent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.StringContent;
import com.belvovio.metadata.internal.xml.DelegateRegistry;
import com.belvovio.metadata.internal.xml.Tuple32;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ExceptionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.urls.UrlScheme;
import com.belvovio.metadata.internal.c.a.pd.internal.query.FormQueryEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.CookieContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.Credentials;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.NetworkCredentials;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Timeout;

import java.util.Iterator;

/// Performs a form submission.
public class FormSubmitter implements Disposable
{

    /**
     * One entry value in the form data set, either text or file. getKind tells the two apart,
     * getValue3 gives the text used for GET, urlencoded and text/plain bodies, and getBytes gives
     * the bytes used for multipart parts.
     */
    public abstract static class Value
    {

        /**
         * Kind codes returned by getKind; they are separate bits, so they never collide.
         */
        public static final int TEXT = 0x01;

        public static final int FILE = 0x02;

        /**
         * Text entry. Values from select options, checkboxes, radios, inputs and textareas all
         * become this kind, as does the empty placeholder for a file input with no files.
         */
        private static class TextValue extends Value
        {

            private String value;

            public TextValue(String value1)
            {
                value = value1;
            }

            @Override
            public String getValue3()
            {
                return value;
            }

            @Override
            public byte[] getBytes()
            {
                // Text is always encoded as UTF-8 here, so in a multipart body a text part such as
                // "é" is sent as two bytes whatever accept-charset picks.
                return CodePageEncoding.getUtf8().getBytes(value);
            }

            @Override
            public int getKind()
            {
                return TEXT;
            }
        }

        /**
         * File entry wrapping an HtmlFile; its bytes and name feed a multipart part with a
         * filename.
         */
        private static class FileValue extends Value
        {

            private HtmlFile file;

            public FileValue(HtmlFile file1)
            {
                file = file1;
            }

            @Override
            public String getValue3()
            {
                // Outside multipart bodies, a file field is sent as this string form of the file
                // rather than as its contents.
                return file.toString();
            }

            @Override
            public byte[] getBytes()
            {
                return file.getBytes();
            }

            @Override
            public String getName()
            {
                // The name returned here may include a directory; submit strips it with
                // PathHelper.getFileName before using it as the multipart filename.
                return file.getName();
            }

            @Override
            public int getKind()
            {
                return FILE;
            }
        }

        public static Value fromFile(HtmlFile file)
        {
            return new FileValue(file);
        }

        public static Value fromString(String value)
        {
            return new TextValue(value);
        }

        /**
         * Text values have no name, so only FileValue overrides this.
         */
        public String getName()
        {
            return StringHelper.Empty;
        }

        public abstract int getKind();

        public abstract String getValue3();

        public abstract byte[] getBytes();

    }


    /**
     * Set by every constructor and used by almost every method; dispose sets it to null, after
     * which submitting again would dereference null.
     */
    private HTMLFormElement _form;

    /**
     * Override set through setMethod; null means use the form's method attribute.
     */
    private HttpMethod _method;

    /**
     * Override set through setAction; null means use the form's action.
     */
    private String _action;

    /**
     * Result of the most recent successful send, kept so dispose can release it.
     */
    private SubmissionResult lastResult;


    public FormSubmitter(HTMLFormElement form)
    {
        _form = form;
    }

    /**
     * Looks up the form by its position in document.getForms(); if the element there does not cast
     * to HTMLFormElement, a not-a-form exception is thrown.
     */
    public FormSubmitter(HTMLDocument document, int index)
    {
        HTMLFormElement form = ValueConverter.castTo(document.getForms().get_Item(index), HTMLFormElement.class);
        if (form == null)
            throw ExceptionFactory.notAForm();

        _form = form;
    }

    /**
     * Looks up the form by element id, with one error when no element has that id and another when
     * the element is not a form.
     */
    public FormSubmitter(HTMLDocument document, String id)
    {
        Element element = document.getElementById(id);
        if (element == null)
            throw ExceptionFactory.formNotFound();

        HTMLFormElement form = ValueConverter.castTo(element, HTMLFormElement.class);
        if (form == null)
            throw ExceptionFactory.notAFormElement();

        _form = form;
    }

    public FormSubmitter(FormEditor editor)
    {
        _form = editor.getForm();
    }

    /**
     * Converts every line break to CRLF: a lone "\n", a lone "\r" and a "\r\n" pair each become
     * "\r\n". Trace "a\r\nb": 'a' is copied, '\r' writes "\r\n" and sets emitted, the next '\n' is
     * skipped because emitted is set, and 'b' is copied, giving "a\r\nb". "\n\r" gives "\r\n\r\n".
     */
    private static String normalizeLineBreaks(String input)
    {
        boolean emitted = false;
        // Each conversion adds at most one character, so the builder is sized at about 1.1 times
        // the input length to limit growth.
        TextBuilder builder = new TextBuilder(ValueConverter.castToInt32(Double.valueOf(input.length() * 1.1), 14));

        for (int i = 0; i < input.length(); i++)
        {
            char c = input.charAt(i);
            // A '\n' right after a '\r' belongs to a pair that has already been written, so it is
            // dropped.
            if (emitted && c == '\n')
            {
                emitted = false;
                continue;
            }

            // Clearing the flag here means only a '\n' that directly follows '\r' is swallowed.
            emitted = false;

            switch (c)
            {
                case '\n':
                    builder.append("\r\n");
                    break;
                case '\r':
                    builder.append("\r\n");
                    emitted = true;
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }

        return builder.toString();
    }

    /// Gets the HTTP method used to submit the form.
    public HttpMethod getMethod()
    {
        // With no override, a new HttpMethod is built from the form's method attribute on each
        // call; an empty or missing attribute gives GET.
        if (_method == null)
        {
            if (!StringHelper.isNullOrEmpty(_form.getMethod()))
                return new HttpMethod(_form.getMethod());

            return HttpMethod.getGet();
        }

        return _method;
    }

    /// Sets the HTTP method used to submit the form.
    public void setMethod(HttpMethod value)
    {
        _method = value;
    }

    /// Gets the URL used to submit the form.
    public String getAction()
    {
        // Only null counts as unset. An explicitly set empty string is returned as is, and submit
        // then falls back to the document URI.
        if (_action == null)
            return _form.getAction();

        return _action;
    }

    /// Sets the URL used to submit the form.
    public void setAction(String value)
    {
        _action = value;
    }

    /// Submits a form to the server.
    /// @returns Result of the submission.
    public SubmissionResult submit()
    {
        CookieContainer cookies = _form.getOwnerDocument().getCookies();
        // The overloads without credentials pass preAuthenticate false; those that take
        // credentials pass true. Every overload without a timeout uses 100 seconds.
        return submit(NetworkCredentials.getDefault(), Timeout.fromSeconds(100.0).normalize(), false, cookies);
    }

    /// Submits a form to the server.
    /// @returns Result of the submission.
    public SubmissionResult submit(CookieContainer cookieContainer)
    {
        return submit(NetworkCredentials.getDefault(), Timeout.fromSeconds(100.0).normalize(), false, cookieContainer);
    }

    /// Submits a form to the server using the provided credentials.
    /// @returns Result of the submission.
    public SubmissionResult submit(Credentials credentials)
    {
        // Ends in the three-argument overload, which supplies the owner document's cookie
        // container.
        return submit(credentials, Timeout.fromSeconds(100.0).normalize(), true);
    }

    /// Submits a form to the server using the provided credentials.
    /// @returns Result of the submission.
    public SubmissionResult submit(Credentials credentials, CookieContainer cookiecontainer)
    {
        return submit(credentials, Timeout.fromSeconds(100.0).normalize(), true, cookiecontainer);
    }

    /// Submits a form to the server.
    /// @returns Result of the submission.
    public SubmissionResult submit(Timeout timeout)
    {
        // Ends in the three-argument overload, which supplies the owner document's cookies.
        return submit(NetworkCredentials.getDefault(), timeout.normalize(), false);
    }

    /// Submits a form to the server.
    /// @returns Result of the submission.
    public SubmissionResult submit(Timeout timeout, CookieContainer cookiecontainer)
    {
        return submit(NetworkCredentials.getDefault(), timeout.normalize(), false, cookiecontainer);
    }

    /// Submits a form to the server using the provided credentials.
    /// @returns Result of the submission.
    public SubmissionResult submit(Credentials credentials, Timeout timeout)
    {
        CookieContainer cookieContainer = _form.getOwnerDocument().getCookies();
        return submit(credentials, timeout.normalize(), true, cookieContainer);
    }

    public SubmissionResult submit(Credentials credentials, Timeout timeout, CookieContainer cookieContainer)
    {
        return submit(credentials, timeout.normalize(), true, cookieContainer);
    }

    public SubmissionResult submit(Credentials credentials, Timeout timeout, boolean preAuthenticate)
    {
        CookieContainer cookieContainer = _form.getOwnerDocument().getCookies();
        return submit(credentials, timeout.normalize(), preAuthenticate, cookieContainer);
    }

    public SubmissionResult submit(Credentials credentials, Timeout timeout, boolean preAuthenticate, CookieContainer cookieContainer)
    {
        // The owner document must be an HTMLDocument, because the context, document URI and base
        // URI come from it.
        HTMLDocument document = (HTMLDocument) _form.getOwnerDocument();

        // submission is blocked by the context's security flags
        if ((document.getContext().getSecurity() & 0x20) == 32)
            return null;

        // The submitter is the first submit input or button in form order, not necessarily the
        // control a user would click. Its formaction, formmethod and formenctype attributes
        // override the form's own.
        HTMLElement operation = getSubmitButton();
        String actionURL = getAction();

        // URL precedence, lowest to highest: the form's action (or setAction), the document URI
        // when that is empty, then the submitter's formaction.
        if (StringHelper.isNullOrEmpty(actionURL))
            actionURL = document.getDocumentURI();

        if (operation != null)
        {
            String formActionUrl = operation.getAttribute("formaction");
            if (!StringHelper.isNullOrEmpty(formActionUrl))
                actionURL = formActionUrl;
        }

        // The action is resolved against the document's base URI, so relative actions work.
        Url url = new Url(actionURL, document.getBaseURI());
        // The data set is collected before the scheme check, so the first hook sees it even when
        // submission later fails.
        GenericList<Tuple32<String, Value, String>> data = getDataSetFromForm(operation);

        // optional hook registered under this signature; it may hand back a session to dispose
        Disposable session = (Disposable) ((MethodInvoker) DelegateRegistry.resolve("Func3<Document, List<Tuple3<String, FormSubmitter.Value,String>>, IDisposable>"))
                .invoke(_form.getOwnerDocument(), data);
        // Declared outside the try so the values assigned inside are still available after the
        // finally disposes the hook's session.
        HttpMethod submitMethod;
        String enctypeValue;

        try
        {
            // Only http and https are accepted. Any other scheme throws before a request is built,
            // and the finally still disposes the session.
            UrlScheme urlScheme = url.UrlRecord.scheme;
            if (!(DomDefaults.Schemes.HTTP.matches(urlScheme) || DomDefaults.Schemes.HTTPS.matches(urlScheme)))
                throw new NotSupportedException2(StringHelper.format("Scheme {0} is not supported.", new Object[] { urlScheme }));

            submitMethod = getMethodFromSubmitter(operation);
            enctypeValue = getEnctypeFromSubmitter(operation);
        }
        finally
        {
            if (session != null)
                session.dispose();
        }

        // For GET the encoded data replaces the URL's whole query, so any query string in the
        // action is lost. No body is sent and the enctype is ignored.
        if (HttpMethod.op_Equality(HttpMethod.getGet(), submitMethod))
        {
            url.UrlRecord.query = new FormQueryEncoder().encode(data);

            RequestMessage getRequest = new RequestMessage(url);
            getRequest.setMethod(HttpMethod.getGet());
            getRequest.setCredentials(credentials);
            getRequest.setPreAuthenticate(preAuthenticate);
            getRequest.setTimeout(timeout.normalize());
            getRequest.setCookieContainer(cookieContainer);
            // The request goes out through the document context's network. The result is stored so
            // dispose can release it.
            lastResult = new SubmissionResult(getRequest, _form.getOwnerDocument().getContext().getNetwork().send(getRequest), _form);
            return lastResult;
        }
        else
        {
            // The encoding is resolved once and used by the text/plain and multipart branches. The
            // urlencoded branch calls pickEncodingForForm again for each _charset_ entry.
            CodePageEncoding encoding = pickEncodingForForm();
            GenericList<KeyValuePair2<String, String>> textpairs = new GenericList<KeyValuePair2<String, String>>();
            Content content = null;
            // The enctype has already been lowercased by getEnctypeFromSubmitter. Any value other
            // than these three throws DecodeException before anything is sent.
            switch (enctypeValue)
            {
                case "application/x-www-form-urlencoded":
                {
                    Iterator iterator = data.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            Tuple32<String, Value, String> pair = (Tuple32<String, Value, String>) iterator.next();
                            String value = pair.getValue().getValue3();
                            // A hidden field named _charset_ is sent with the chosen encoding's
                            // header name in place of its own value.
                            if (!StringHelper.isNullOrEmpty(pair.getType()) && "hidden".equals(pair.getType()) && "_charset_".equals(pair.getName()))
                                value = pickEncodingForForm().getHeaderName();

                            textpairs.addItem(new KeyValuePair2<String, String>(pair.getName(), value));
                        }
                    }
                    finally
                    {
                        if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }

                    // Escaping and encoding of the pairs are left to FormUrlEncodedContent.
                    content = new FormUrlEncodedContent(textpairs);
                    break;
                }
                case "text/plain":
                {
                    Iterator iterator = data.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            Tuple32<String, Value, String> pair = (Tuple32<String, Value, String>) iterator.next();
                            String value = pair.getValue().getValue3();
                            if (!StringHelper.isNullOrEmpty(pair.getType()) && "hidden".equals(pair.getType()) && "_charset_".equals(pair.getName()))
                                value = encoding.getHeaderName();

                            textpairs.addItem(new KeyValuePair2<String, String>(pair.getName(), value));
                        }
                    }
                    finally
                    {
                        if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }

                    // Writes each pair as name=value followed by CRLF, with no escaping. For
                    // example, (a,1) and (b,x y) give "a=1\r\nb=x y\r\n", encoded in the picked
                    // encoding.
                    TextBuilder builder = new TextBuilder();
                    Iterator pairIterator = textpairs.iterator();
                    try
                    {
                        while (pairIterator.hasNext())
                        {
                            KeyValuePair2<String, String> pair = (KeyValuePair2<String, String>) pairIterator.next();
                            builder.append(pair.getKey());
                            builder.append('=');
                            builder.append(pair.getValue());
                            builder.append("\r\n");
                        }
                    }
                    finally
                    {
                        if (ValueConverter.isInstanceOf(pairIterator, Disposable.class))
                            ((Disposable) pairIterator).dispose();
                    }

                    content = new StringContent(builder.toString(), encoding);
                    break;
                }
                case "multipart/form-data":
                {
                    // For multipart, the _charset_ value is the header name turned into bytes with
                    // the default encoding. Other text parts use the UTF-8 bytes from TextValue.
                    String charset = encoding.getHeaderName();
                    MultipartFormDataContent mcontent = new MultipartFormDataContent();

                    Iterator iterator = data.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            Tuple32<String, Value, String> pair = (Tuple32<String, Value, String>) iterator.next();
                            // Each entry becomes its own byte part. File entries carry the file
                            // contents, and text entries carry the encoded text.
                            byte[] bytes = pair.getValue().getBytes();
                            if (!StringHelper.isNullOrEmpty(pair.getType()) && "hidden".equals(pair.getType()) && "_charset_".equals(pair.getName()))
                                bytes = DomDefaults.defaultEncoding.getBytes(charset);

                            ByteArrayContent subcontent = new ByteArrayContent(bytes);
                            // Only entries typed "file" get a filename. The placeholder for a file
                            // input with no files is typed application/octet-stream, so it goes in
                            // as a plain part with an empty body.
                            if ("file".equals(pair.getType()))
                            {
                                String filename = PathHelper.getFileName(pair.getValue().getName());
                                mcontent.add(subcontent, pair.getName(), filename);
                            }
                            else
                            {
                                mcontent.add(subcontent, pair.getName());
                            }
                        }
                    }
                    finally
                    {
                        if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }

                    content = mcontent;
                    break;
                }
                default:
                    throw new DecodeException(StringHelper.format("The enctype '{0}' is not supported while submitting data to the server.", new Object[] { enctypeValue }));
            }

            // A second hook gets the body as a stream. Whatever it returns is disposed in the
            // finally below, even if sending throws.
            Disposable stream = (Disposable) ((MethodInvoker) DelegateRegistry.resolve("Func3<Document, Stream, IDisposable>"))
                    .invoke(_form.getOwnerDocument(), content.readAsStream());

            try
            {
                RequestMessage postMessage = new RequestMessage(url);
                postMessage.setMethod(submitMethod);
                postMessage.setContent(content);
                postMessage.setCredentials(credentials);
                postMessage.setPreAuthenticate(preAuthenticate);
                postMessage.setTimeout(timeout.normalize());
                postMessage.setCookieContainer(cookieContainer);
                // The method comes from getMethodFromSubmitter, so any non-GET method, not just
                // POST, is sent with this body.
                lastResult = new SubmissionResult(postMessage, _form.getOwnerDocument().getContext().getNetwork().send(postMessage), _form);
                return lastResult;
            }
            finally
            {
                if (stream != null)
                    stream.dispose();
            }
        }
    }

    /**
     * Scans the form's elements in order and returns the first input or button whose type matches
     * "submit" under the given comparison mode. Image inputs are not considered, and the result is
     * null when nothing matches. The finally disposes the iterator when it is Disposable, which
     * this file does for every iterator it opens.
     */
    private HTMLElement getSubmitButton()
    {
        Iterator iterator = _form.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Element element1 = (Element) iterator.next();
                if (ObjectUtils.areEqual(element1._Tag, DomDefaults.TagNames.INPUT) &&
                        StringHelper.isEqualWithComparison("submit", ((HTMLInputElement) element1).getType(), (short) 5))
                {
                    return (HTMLElement) element1;
                }

                if (ObjectUtils.areEqual(element1._Tag, DomDefaults.TagNames.BUTTON) &&
                        StringHelper.isEqualWithComparison("submit", ((HTMLButtonElement) element1).getType(), (short) 5))
                {
                    return (HTMLElement) element1;
                }
            }

            return null;
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * The submitter's formmethod outranks everything, including a method set through setMethod.
     * Without it, getMethod falls back from the override to the form attribute to GET.
     */
    private HttpMethod getMethodFromSubmitter(HTMLElement submitter)
    {
        if (submitter != null)
        {
            String attribute = submitter.getAttribute("formmethod");
            if (!StringHelper.isNullOrEmpty(attribute))
                return new HttpMethod(attribute);
        }

        return getMethod();
    }

    /**
     * The value is lowercased with the current locale so that, for example, "Multipart/Form-Data"
     * matches the switch in submit.
     */
    private String getEnctypeFromSubmitter(HTMLElement submitter)
    {
        if (submitter != null)
        {
            String attribute = submitter.getAttribute("formenctype");
            if (!StringHelper.isNullOrEmpty(attribute))
                return StringHelper.toLowerCurrent(attribute);
        }

        return StringHelper.toLowerCurrent(_form.getEnctype());
    }

    /**
     * Builds the form data set as (name, value, type) tuples in element order. Several entries may
     * share a name, for example a multi-select or a file input with several files.
     */
    private GenericList<Tuple32<String, Value, String>> getDataSetFromForm(HTMLElement submittter)
    {
        GenericList<HTMLElement> elements = getSubmittableElements(submittter);
        GenericList<Tuple32<String, Value, String>> entries = new GenericList<Tuple32<String, Value, String>>();

        Iterator elementIterator = elements.iterator();
        try
        {
            while (elementIterator.hasNext())
            {
                HTMLElement element2 = (HTMLElement) elementIterator.next();
                String typeOfField = getTypeOfField(element2);
                // Image inputs pass the validity check even without a name, but they never
                // contribute an entry.
                if ("image".equals(typeOfField))
                    continue;

                String name = element2.getAttribute("name");
                // A select adds one entry per option that is selected and not disabled, all under
                // the select's name. With none selected it adds nothing.
                if (ObjectUtils.areEqual(element2._Tag, DomDefaults.TagNames.SELECT))
                {
                    Iterator optionIterator = ((HTMLSelectElement) element2).getOptions().iterator();
                    try
                    {
                        while (optionIterator.hasNext())
                        {
                            HTMLOptionElement option = (HTMLOptionElement) (Element) optionIterator.next();
                            if (option.getSelected() && !option.getDisabled())
                                entries.addItem(new Tuple32<String, Value, String>(name, Value.fromString(option.getValue()), typeOfField));
                        }
                    }
                    finally
                    {
                        if (ValueConverter.isInstanceOf(optionIterator, Disposable.class))
                            ((Disposable) optionIterator).dispose();
                    }

                    continue;
                }

                if (ObjectUtils.areEqual(element2._Tag, DomDefaults.TagNames.INPUT))
                {
                    HTMLInputElement input = (HTMLInputElement) element2;
                    if ("checkbox".equals(input.getType()) || "radio".equals(input.getType()))
                    {
                        // A checked box or radio without a value attribute sends "on".
                        String checkValue = "on";
                        if (element2.hasAttribute("value"))
                            checkValue = ((HTMLInputElement) element2).getValue();

                        entries.addItem(new Tuple32<String, Value, String>(name, Value.fromString(checkValue), typeOfField));
                    }
                    else if ("file".equals(input.getType()))
                    {
                        boolean found = false;

                        // A file input adds one entry per chosen file.
                        Iterator fileIterator = ((HTMLInputElement) element2).getFiles().iterator();
                        try
                        {
                            while (fileIterator.hasNext())
                            {
                                HtmlFile file = (HtmlFile) fileIterator.next();
                                entries.addItem(new Tuple32<String, Value, String>(name, Value.fromFile(file), typeOfField));
                                found = true;
                            }
                        }
                        finally
                        {
                            if (ValueConverter.isInstanceOf(fileIterator, Disposable.class))
                                ((Disposable) fileIterator).dispose();
                        }

                        // A file input with no files still sends its name, with an empty text
                        // value, typed application/octet-stream.
                        if (!found) // no files selected
                            entries.addItem(new Tuple32<String, Value, String>(name, Value.fromString(StringHelper.Empty), "application/octet-stream"));
                    }
                    else
                    {
                        entries.addItem(new Tuple32<String, Value, String>(name, Value.fromString(((HTMLInputElement) element2).getValue()), typeOfField));
                    }
                }
                else if (ObjectUtils.areEqual(element2._Tag, DomDefaults.TagNames.TEXTAREA))
                {
                    entries.addItem(new Tuple32<String, Value, String>(name, Value.fromString(((HTMLTextAreaElement) element2).getValue()), typeOfField));
                }
                else if (ObjectUtils.areEqual(element2._Tag, DomDefaults.TagNames.OBJECT))
                {
                    // object elements add no entry
                }
                else
                {
                    entries.addItem(new Tuple32<String, Value, String>(name, Value.fromString(((HTMLInputElement) element2).getValue()), typeOfField));
                }
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(elementIterator, Disposable.class))
                ((Disposable) elementIterator).dispose();
        }

        // Names and values are rewritten with CRLF line breaks, except for entries typed "file" or
        // "textarea". Skipping "file" also keeps FileValue entries intact, since rebuilding an
        // entry always makes it a text value.
        for (int index = 0; index < entries.size(); index++)
        {
            if (!"file".equals(entries.get_Item(index).getType()) && !"textarea".equals(entries.get_Item(index).getType())) // do not normalize anything from files/textareas
                entries.set_Item(index, new Tuple32<String, Value, String>(normalizeLineBreaks(entries.get_Item(index).getName()), Value.fromString(normalizeLineBreaks(entries.get_Item(index).getValue().getValue3())), entries.get_Item(index).getType()));
        }

        return entries;
    }

    /**
     * Keeps only input, object, select and textarea elements, in form order, that pass
     * isValidElementToSubmit. Buttons never reach the data set through this filter.
     */
    private GenericList<HTMLElement> getSubmittableElements(HTMLElement submittter)
    {
        GenericList<HTMLElement> list = new GenericList<HTMLElement>();

        Iterator iterator = _form.getElements().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Element element3 = (Element) iterator.next();
                if (ObjectUtils.areEqual(element3._Tag, DomDefaults.TagNames.INPUT)
                        || ObjectUtils.areEqual(element3._Tag, DomDefaults.TagNames.OBJECT)
                        || ObjectUtils.areEqual(element3._Tag, DomDefaults.TagNames.SELECT)
                        || ObjectUtils.areEqual(element3._Tag, DomDefaults.TagNames.TEXTAREA))
                {
                    if (isValidElementToSubmit((HTMLElement) element3, submittter))
                        list.addItem((HTMLElement) element3);
                }
            }
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return list;
    }

    private boolean isValidElementToSubmit(HTMLElement submittable, HTMLElement submitter)
    {
        // Anything whose parent is a datalist is excluded. The parent is dereferenced directly, so
        // the element must have one.
        if (ObjectUtils.areEqual((submittable.getParentElement())._Tag, DomDefaults.TagNames.DATALIST))
            return false;

        // The disabled attribute excludes the element whatever its value, even "false".
        if (submittable.hasAttribute("disabled"))
            return false;

        if (ObjectUtils.areEqual(submittable._Tag, DomDefaults.TagNames.BUTTON) && !submittable.equals(submitter))
            return false;

        if (ObjectUtils.areEqual(submittable._Tag, DomDefaults.TagNames.INPUT))
        {
            HTMLInputElement input = (HTMLInputElement) submittable;

            // The type is lowercased first, so "CHECKBOX" is treated like "checkbox"; an unchecked
            // box is left out.
            if ("checkbox".equals(StringHelper.toLowerCurrent(input.getType())) && !input.getChecked())
                return false;

            if ("radio".equals(StringHelper.toLowerCurrent(input.getType())) && !input.getChecked())
                if (input.getValue() != null && !"checked".equals(StringHelper.toLowerCurrent(input.getValue())))
                    return false;

            // Unnamed inputs are dropped, except image inputs, which getDataSetFromForm skips
            // later. Unnamed selects and objects stay.
            if (!"image".equals(input.getType()) && StringHelper.isNullOrEmpty(input.getAttribute("name")))
                return false;
        }

        if (ObjectUtils.areEqual(submittable._Tag, DomDefaults.TagNames.TEXTAREA) && StringHelper.isNullOrEmpty((submittable).getAttribute("name")))
            return false;

        return true;
    }

    /**
     * Returns the type reported by the element's own class, or an empty string for any other
     * element.
     */
    private String getTypeOfField(HTMLElement element)
    {
        if (ValueConverter.isInstanceOf(element, HTMLInputElement.class))
            return ((HTMLInputElement) element).getType();
        if (ValueConverter.isInstanceOf(element, HTMLSelectElement.class))
            return ((HTMLSelectElement) element).getType();
        if (ValueConverter.isInstanceOf(element, HTMLButtonElement.class))
            return ((HTMLButtonElement) element).getType();
        if (ValueConverter.isInstanceOf(element, HTMLObjectElement.class))
            return ((HTMLObjectElement) element).getType();
        if (ValueConverter.isInstanceOf(element, HTMLTextAreaElement.class))
            return ((HTMLTextAreaElement) element).getType();

        return StringHelper.Empty;
    }

    /**
     * Tries each space-separated label in accept-charset in order and returns the first one that
     * getEncodingByName resolves. A label whose lookup throws a RuntimeException is skipped. With
     * no attribute, or no usable label, the default encoding is used.
     */
    private CodePageEncoding pickEncodingForForm()
    {
        if (_form.hasAttribute("accept-charset"))
        {
            String charset = _form.getAttribute("accept-charset");
            for (String preferredLabel : StringHelper.split(charset, new String[] { " " }, 0x01))
            {
                try
                {
                    return CodePageEncoding.getEncodingByName(preferredLabel);
                }
                catch (RuntimeException ex)
                {
                    // unknown label, try the next one
                }
            }
        }

        return DomDefaults.defaultEncoding;
    }

    /**
     * Releases the last result and drops the form reference, so this instance cannot submit again
     * afterwards.
     */
    @Override
    public void dispose()
    {
        _form = null;

        if (lastResult != null)
        {
            lastResult.dispose();
            lastResult = null;
        }
    }
}
