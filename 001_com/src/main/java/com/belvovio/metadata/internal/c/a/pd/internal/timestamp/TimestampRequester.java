/*
 * Sends a timestamp request for a caller-supplied digest to the URL in the settings and returns
 * the validated response. requestTimestamp maps the settings' algorithm code to a digest OID and
 * has TimestampRequestGenerator build a request with the certificate flag set. It POSTs the
 * encoded bytes, adding Basic authorization when credentials are set, and buffers the whole reply
 * in memory. The reply is then checked against the request before it is returned. The settings are
 * read again on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.timestamp;

import com.belvovio.metadata.internal.c.a.pd.TimestampSettings;
import com.belvovio.metadata.internal.c.a.pd.exceptions.BitOrFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HttpWebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HttpWebResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.request.TimestampRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.request.TimestampRequestGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.response.TimestampResponse;

import java.math.BigInteger;

public class TimestampRequester {
    private final TimestampSettings options;

    public TimestampRequester(TimestampSettings options) {
        this.options = options;
    }

    public TimestampResponse requestTimestamp(byte[] messageDigest) {
        // Only a null digest is rejected here. The bytes are otherwise passed on as given.
        if (messageDigest == null) throw new TimestampException("The messageDigest parameter in null.");

        String digestOid = null;
        TimestampRequestGenerator requestGenerator = new TimestampRequestGenerator();
        requestGenerator.setCertReq(true);

        // Codes 0, 1 and 2 select SHA-1, SHA-256 and SHA-512. Any other code throws
        // NotSupportedException2 before anything is sent.
        switch (this.options.getHashAlgorithm()) {
            case 0: // SHA-1
                digestOid = "1.3.14.3.2.26";
                break;
            case 1: // SHA-256
                digestOid = "2.16.840.1.101.3.4.2.1";
                break;
            case 2: // SHA-512
                digestOid = "2.16.840.1.101.3.4.2.3";
                break;
            default:
                throw new NotSupportedException2("Not supported digest hash algorithm.");
        }

        TimestampRequest request = requestGenerator.generate(digestOid, messageDigest, BigInteger.valueOf(100));

        byte[] requestBytes = request.getEncoded();

        try {
            // Creates web request
            HttpWebRequest webRequest = (HttpWebRequest) WebRequest.create(this.options.getUrl());
            webRequest.setMethod("POST");
            webRequest.setContentType("application/timestamp-query");


            // The header is added only for non-null, non-empty credentials. For example, "user:pw"
            // is ASCII-encoded and sent as "Basic dXNlcjpwdw==".
            if (this.options.getCredentials() != null && !StringHelper
                    .isEqualOrdinal(this.options.getCredentials(), StringHelper.Empty)) {
                webRequest.getHeaders().add("Authorization", StringHelper.concat5(new String[]{"Basic ",
                        ObjectConverter.toBase64String(CodePageEncoding.getAscii().getBytes(options.getCredentials()))}));
            }

            // Sets content length and writes the request
            webRequest.setContentLength(ManagedArray.wrap(requestBytes).getLongLength());
            // The stream is closed after writing and before getResponse is called. The outer
            // finally disposes it again, even if writing fails.
            Stream requestStream = webRequest.getRequestStream();
            try {
                requestStream.write(requestBytes, 0, ManagedArray.wrap(requestBytes).getLength());
                requestStream.close();

                // Receive TSA response
                HttpWebResponse httpResponse = (HttpWebResponse) webRequest.getResponse();
                // The nested finally blocks dispose in reverse order of creation: the buffer, the
                // response stream, the response, then the request stream.
                try {
                    Stream responseStream = httpResponse.getResponseStream();
                    try {
                        MemoryStream2 memoryStream = new MemoryStream2();
                        try {
                            // The body is read in 16 KB chunks until read returns zero or less, so
                            // the whole response is in memory before it is parsed.
                            byte[] buffer = new byte[16 * 1024];
                            int readCount;
                            while ((readCount = responseStream.read(buffer, 0, buffer.length)) > 0) {
                                memoryStream.write(buffer, 0, readCount);
                            }

                            TimestampResponse tsaResponse = new TimestampResponse(memoryStream);
                            // If validation throws, the exception leaves the method only after
                            // every finally block has disposed its stream.
                            tsaResponse.validate(request);

                            return tsaResponse;
                        } finally {
                            memoryStream.dispose();
                        }
                    } finally {
                        responseStream.dispose();
                    }
                } finally {
                    if (httpResponse != null)
                        httpResponse.dispose();
                }
            } finally {
                if (requestStream != null)
                    requestStream.dispose();
            }

        } catch (SecurityException ex) {
            // A SecurityException from any request step is replaced by BitOrFunction with a fixed
            // message, and the original is not attached. Other exceptions pass through unchanged.
            throw new BitOrFunction("Unable to run method in the partial trust environment");
        }
    }


}
