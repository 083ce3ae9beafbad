/*
 * Sends HTTPS requests to a configured base URL and returns the response body as text, signing
 * requests with an HmacSigner and, for GET, checking the server's signed answer. create strips one
 * trailing slash from the base URL and records the newest instance in a static field. execute
 * builds the URL from the path and query map, sets headers for the method, writes the body for
 * POST and PUT, reads the whole response and turns failure codes and I/O errors into
 * LicenseException. For GET, the response must echo the date-and-nonce header that was sent and
 * carry a signature equal to the signer's result over the body, date and nonce bytes.
 */
package com.belvovio.metadata.internal.mime;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class RequestSigner {
    private String baseUrl = null;
    private HmacSigner signer = null;
    /**
     * Static, so setDebugMode on any instance changes it for all instances.
     */
    private static boolean debugMode = false;
    /**
     * Set by each create call to the instance it returns.
     */
    private static RequestSigner lastInstance = null;
    /**
     * execute compares the method argument with these using equals; a method matching none of them
     * sends no body or method-specific headers and keeps the connection's default request method.
     */
    protected static String methodPost = StringDecoder.decode(new byte[0]);
    protected static String methodGet = StringDecoder.decode(new byte[0]);
    protected static String methodPut = StringDecoder.decode(new byte[0]);
    protected static String methodDelete = StringDecoder.decode(new byte[0]);

    public static RequestSigner create(HmacSigner signer, String baseUrl, boolean debugMode) {
        RequestSigner instance = new RequestSigner();
        instance.setSigner(signer);
        // A base URL "api/" becomes "api"; a null or empty one leaves baseUrl unset, so execute
        // later throws LicenseException 1005.
        if (baseUrl != null && baseUrl.length() > 0) {
            if (baseUrl.substring(baseUrl.length() - 1).equals("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }

            instance.setBaseUrl(baseUrl);
        }

        instance.setDebugMode(debugMode);
        lastInstance = instance;
        return instance;
    }

    private void setSigner(HmacSigner value) {
        this.signer = value;
    }

    private String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String value) {
        this.baseUrl = value;
    }

    public String execute(String path, String method, Map<String, String> queryParams, String postData, Map<String, String> headerParams) throws LicenseException, IOException {
        // Without a non-empty base URL, execute throws LicenseException 1005 with the URL as its
        // parameter.
        if (this.getBaseUrl() != null && this.getBaseUrl().length() != 0) {
            StringBuilder query = (new StringBuilder(this.getBaseUrl())).append(path);
            // Parameters are appended as given, in map iteration order: {a=1, b=2} yields
            // "?a=1&b=2" after the path.
            if (queryParams.keySet().size() > 0) {
                int i = 0;
                Iterator localIterator = queryParams.keySet().iterator();

                while (localIterator.hasNext()) {
                    String k = (String) localIterator.next();
                    String q = "&";
                    if (i == 0) {
                        q = "?";
                    }

                    query.append(q).append(k).append("=").append((String) queryParams.get(k));
                    ++i;
                }
            }

            Map<String, String> headers = new HashMap();
            // For GET the signer signs the full URL into headers; POST and PUT sign the body
            // instead through applyHeaders.
            if (method.equals(methodGet) && this.signer != null) {
                this.signer.sign(query, headers);
            }

            HttpsURLConnection urlCon = null;

            Object url;
            try {
                // A malformed URL becomes LicenseException code 0.
                url = new URL(query.toString());
            } catch (Exception e) {
                throw new LicenseException(0, e.getMessage());
            }

            // The date text and random nonce form the challenge: GET sends them as "date,nonce"
            // and later checks both the echo and the signature built from them.
            String nonse = UUID.randomUUID().toString();
            SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(new byte[0]));
            String dts = df.format(Calendar.getInstance().getTime());

            String digest = dts + "," + nonse;
            try {
                urlCon = (HttpsURLConnection) ((URL) url).openConnection();
                // A timeout of zero waits for the connection without limit.
                urlCon.setConnectTimeout(0);
                urlCon.setRequestProperty(StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]));
                urlCon.setRequestProperty(StringDecoder.decode(new byte[0]), BuildConfig.userAgent());
                BufferedWriter bufferedWrite;
                OutputStream outputStream;
                // GET only adds the challenge header; POST and PUT set signed headers, enable
                // output and write postData before the response is read, since headers and body
                // must be in place before the request is sent.
                if (method.equals(methodGet)) {
                    urlCon.setRequestProperty(StringDecoder.decode(new byte[0]), digest);
                    urlCon.setRequestMethod(StringDecoder.decode(new byte[0]));
                } else if (method.equals(methodPost)) {
                    this.applyHeaders(headers, urlCon, postData);
                    urlCon.setRequestMethod(StringDecoder.decode(new byte[0]));
                    urlCon.setDoOutput(true);
                    outputStream = urlCon.getOutputStream();
                    bufferedWrite = new BufferedWriter(new OutputStreamWriter(outputStream, StringDecoder.decode(new byte[0])));
                    bufferedWrite.write(postData);
                    bufferedWrite.flush();
                    bufferedWrite.close();
                    outputStream.close();
                } else if (method.equals(methodPut)) {
                    this.applyHeaders(headers, urlCon, postData);
                    urlCon.setRequestMethod(StringDecoder.decode(new byte[0]));
                    urlCon.setDoOutput(true);
                    outputStream = urlCon.getOutputStream();
                    bufferedWrite = new BufferedWriter(new OutputStreamWriter(outputStream, StringDecoder.decode(new byte[0])));
                    bufferedWrite.write(postData);
                    bufferedWrite.flush();
                    bufferedWrite.close();
                    outputStream.close();
                } else if (method.equals(methodDelete)) {
                    urlCon.setRequestMethod(StringDecoder.decode(new byte[0]));
                }

                // Reading the response sends the request; the body is copied in 1024-byte chunks
                // until read returns -1.
                InputStream inStream = urlCon.getInputStream();
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len;
                while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                    ((ByteArrayOutputStream) outputStream).write(buffer, 0, len);
                }

                ((ByteArrayOutputStream) outputStream).flush();
                byte[] responseData = ((ByteArrayOutputStream) outputStream).toByteArray();
                inStream.close();
                ((OutputStream) outputStream).close();
                int respCode = urlCon.getResponseCode();
                String responseValue;
                // Only 200, 201 and 202 count as success; any other code, such as 204, throws with
                // the body text as the message.
                if (respCode != 200 && respCode != 202 && respCode != 201) {
                    responseValue = new String(responseData, StringDecoder.decode(new byte[0]));
                    throw new LicenseException(respCode, responseValue);
                } else {
                    responseValue = new String(responseData, StringDecoder.decode(new byte[0]));
                    if (method.equals(methodGet)) {
                        String dateAnsw = urlCon.getHeaderField(StringDecoder.decode(new byte[0]));
                        // The echoed header must equal the challenge sent, or the answer is
                        // rejected with 401; digest is then reused to hold the server's signature.
                        if (dateAnsw == null || !dateAnsw.equals(digest)) {
                            throw new LicenseException(401, StringDecoder.decode(new byte[0]));
                        }

                        digest = urlCon.getHeaderField(StringDecoder.decode(new byte[0]));
                        if (digest == null) {
                            throw new LicenseException(401, StringDecoder.decode(new byte[0]));
                        }

                        String response = responseValue;
                        byte[] dataBytes = response.getBytes(StringDecoder.decode(new byte[0]));
                        if (dataBytes == null) {
                            throw new LicenseException(401, StringDecoder.decode(new byte[0]));
                        }

                        byte[] dateBytes = dts.getBytes(StringDecoder.decode(new byte[0]));
                        byte[] nonceBytes = nonse.getBytes(StringDecoder.decode(new byte[0]));
                        // Signed bytes are the body, then the date, then the nonce, without
                        // separators: a 5-byte body, 10-byte date and 36-byte nonce give 51 bytes,
                        // with the nonce starting at offset 15.
                        byte[] dataForSign = new byte[dataBytes.length + dateBytes.length + nonceBytes.length];
                        System.arraycopy(dataBytes, 0, dataForSign, 0, dataBytes.length);
                        System.arraycopy(dateBytes, 0, dataForSign, dataBytes.length, dateBytes.length);
                        System.arraycopy(nonceBytes, 0, dataForSign, dataBytes.length + dateBytes.length, nonceBytes.length);
                        // A mismatch between this result and the server's signature rejects the
                        // answer with 401.
                        String localSign = this.signer.sign(dataForSign);
                        if (!localSign.equals(digest)) {
                            throw new LicenseException(401, StringDecoder.decode(new byte[0]));
                        }
                    }

                    String result = responseValue;
                    return result;
                }
            } catch (LicenseException e) {
                // A LicenseException passes through; an IOException after the connection opened is
                // rethrown as LicenseException with the response code and its message, and any
                // other exception becomes code 999.
                throw e;
            } catch (IOException e) {
                if (urlCon != null) {
                    digest = e.getMessage();
                    int respCode = urlCon.getResponseCode();
                    throw new LicenseException(respCode, digest);
                } else {
                    throw e;
                }
            } catch (Exception e) {
                throw new LicenseException(999, e.getMessage());
            }
        } else {
            String[] params = new String[]{this.getBaseUrl()};
            throw new LicenseException(1005, params);
        }
    }

    private void applyHeaders(Map<String, String> headers, HttpsURLConnection urlCon, Object body) {
        // Without a signer nothing is added; otherwise headers is cleared so only the body
        // signature's entries become request properties.
        if (this.signer != null) {
            headers.clear();
            this.signer.sign(new StringBuilder((String) body), headers);
            Iterator iterator = headers.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                urlCon.setRequestProperty(key, (String) headers.get(key));
            }
        }

    }

    public static String normalizeText(String remainder) {
        // Null becomes the empty string; other text is returned unchanged.
        if (remainder == null) {
            remainder = "";
        }

        return passThrough(remainder);
    }

    public static String toText(Long x) {
        // x must be non-null, since toString is called on it.
        return passThrough(x.toString());
    }

    private static String passThrough(String value) {
        return value;
    }

    public void setDebugMode(boolean value) {
        debugMode = value;
    }
}
