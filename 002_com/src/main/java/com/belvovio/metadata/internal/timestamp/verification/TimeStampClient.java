/*
 * Sends a time-stamp request for a caller-supplied message digest to the server named in the
 * ViewContext, and returns the parsed and validated reply. requestTimeStamp builds the request
 * with TimeStampRequestGenerator, choosing the algorithm identifier from the context's integer
 * digest code. It POSTs the encoded bytes, with Basic authorization when credentials are set, and
 * reads the whole response body into memory. That body goes to TimeStampReply, which is validated
 * against the same request object before it is returned. The context is fixed at construction and
 * read again on each call.
 */
package com.belvovio.metadata.internal.timestamp.verification;

import com.belvovio.metadata.internal.c.a.pd.exceptions.ModuleMapper;
import com.belvovio.metadata.internal.pdf.ViewContext;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Encodings;
import com.belvovio.metadata.internal.c.a.pd.internal.request.TimeStampRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.request.TimeStampRequestGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.response.TimeStampReply;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequestFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HttpWebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Base64;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BlankValue;

import java.math.BigInteger;

public class TimeStampClient {
    /**
     * Supplies the digest algorithm code, the server URL and the optional Basic credentials each
     * time requestTimeStamp runs.
     */
    private final ViewContext options;

    public TimeStampClient(ViewContext options) {
        this.options = options;
    }


    public TimeStampReply requestTimeStamp(byte[] messageDigest) {
        // Rejects a null digest before any request is built or any network work starts.
        if (messageDigest == null) throw new TimeStampException("The messageDigest parameter in null.");

        TimeStampRequestGenerator requestGenerator = new TimeStampRequestGenerator();
        requestGenerator.setCertReq(true);

        String digestAlgorithm;
        // Maps the context's integer code to an identifier string. Only 0, 1 and 2 are accepted,
        // and any other code throws NotSupportedException before anything is sent. Code 1 yields
        // the same identifier that CertId in TimeStampToken reports as "SHA-256".
        switch (options.getDigestAlgorithm()) {
            case 0:
                digestAlgorithm = "1.3.14.3.2.26";
                break;
            case 1:
                digestAlgorithm = "2.16.840.1.101.3.4.2.1";
                break;
            case 2:
                digestAlgorithm = "2.16.840.1.101.3.4.2.3";
                break;
            default:
                throw new NotSupportedException("Not supported digest hash algorithm.");
        }

        // Every request passes the fixed value 100 as the third argument. The request object is
        // kept so the reply can be validated against it.
        TimeStampRequest request = requestGenerator.generate(digestAlgorithm, messageDigest, BigInteger.valueOf(100L));
        byte[] requestBytes = request.getEncoded();

        try {
            HttpWebRequest webRequest = (HttpWebRequest) WebRequestFactory.create(options.getServerUrl());
            webRequest.setMethod("POST");
            webRequest.setContentType("application/timestamp-query");

            // The header is added only when the credentials are neither null nor equal to
            // StringUtils.EMPTY. The string is turned into bytes with Encodings.getEncoding(),
            // Base64-encoded and prefixed with "Basic ".
            if (options.getBasicAuthCredentials() != null && !StringUtils.areEqual(options.getBasicAuthCredentials(), StringUtils.EMPTY))
                webRequest.getHeaders().add("Authorization", StringUtils.concat(new String[]{"Basic ", Base64.toBase64String(Encodings.getEncoding().getBytes(options.getBasicAuthCredentials()))}));

            // The declared length comes from the same array that is written below, so the header
            // and the body agree.
            webRequest.setContentLength(BlankValue.wrap(requestBytes).getLongLength());

            Stream payload = webRequest.getRequestStream();
            try {
                payload.write(requestBytes, 0, BlankValue.wrap(requestBytes).getLength());
                // The payload stream is closed after writing and before getResponse is called. The
                // outer finally still disposes it.
                payload.close();

                HttpWebResponse response = (HttpWebResponse) webRequest.getResponse();
                try {
                    Stream responseStream = response.getResponseStream();
                    try {
                        ResourceStream stream = new ResourceStream();
                        try {
                            // Reads 16384-byte chunks until read returns 0 or less, appending each
                            // chunk to the in-memory stream so the full body is present before
                            // parsing.
                            byte[] buffer = new byte[16 * 1024];
                            int read;
                            while ((read = responseStream.read(buffer, 0, buffer.length)) > 0) {
                                stream.write(buffer, 0, read);
                            }

                            TimeStampReply reply = new TimeStampReply(stream);
                            // The reply is returned only if validate against the original request
                            // returns normally. Either way, the finally blocks dispose the buffer,
                            // the response stream, the response and the payload, in reverse order
                            // of opening.
                            reply.validate(request);
                            return reply;
                        } finally {
                            stream.dispose();
                        }
                    } finally {
                        responseStream.dispose();
                    }
                } finally {
                    if (response != null)
                        response.dispose();
                }
            } finally {
                if (payload != null)
                    payload.dispose();
            }
        } catch (SecurityException e) {
            throw new ModuleMapper("Unable to run method in the partial trust environment");
        }
    }
}
