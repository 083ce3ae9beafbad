/*
 * Sends HTTPS requests to a configured base URL and returns the reply body as a string, turning
 * every failure into an ApiException. create trims the base URL, stores the client as the shared
 * instance that getInstance returns, and sets up the SimpleList authenticator. sendRequest appends
 * the path and query map to the base URL and lets the authenticator prepare GET URLs or POST/PUT
 * bodies. It then writes any body and reads the reply; for GET it accepts the reply only if the
 * nonce header is echoed back and the signature header matches. The toParam overloads turn typed
 * values into query-parameter strings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.restclient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * REST client
 */
class RestClient {
    private String baseUrl = null;
    private SimpleList authenticator = null;
    /**
     * Static, so setVerbose on any client changes the flag for every client.
     */
    private static boolean verbose;

    /**
     * Null until the first create call; each later create replaces it.
     */
    private static RestClient instance = null;

    /**
     * sendRequest compares the method argument to these with equals, so a string matching none of
     * them sets no request method, and HttpURLConnection then defaults to GET without the nonce
     * header.
     */
    protected static String methodPost = "POST";
    protected static String methodGet = "GET";
    protected static String methodPut = "PUT";
    protected static String methodDelete = "DELETE";


    /**
     * Creates client instance
     * @param auth Authentication data container
     * @param baseUrl Base URL of REST API
     */
    public static RestClient create(SimpleList auth, String baseUrl, boolean isVerbosedev) {
        RestClient client = new RestClient();

        client.setAuthenticator(auth);

        // A null or empty base URL is never stored, so a later sendRequest fails with code 1005.
        if (baseUrl != null && baseUrl.length() > 0) {
            if (baseUrl.substring(baseUrl.length() - 1).equals("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }

            client.setBaseUrl(baseUrl);
        }

        client.setVerbose (isVerbosedev);

        instance = client;

        return client;
    }

    /**
     * Get singleton instance
     */
    public static RestClient getInstance() {
        return instance;
    }

    /**
     * Getter for authenticator
     * @return Authenticator
     */
    public SimpleList getAuthenticator() {
        return this.authenticator;
    }

    /**
     * Setter for authenticator
     * @param authenticator Authenticator
     */
    private void setAuthenticator (SimpleList authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Getter for base URL
     * @return Base URL
     */
    private String getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * Setter for base URL
     * @param baseUrl Base URL
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Composes and sends requests to API endpoint
     * @param apiPath API path
     * @param method API method
     * @param queryParams Query parameters
     * @param postData POST data
     * @param headerParams Header parameters
     * @throws ApiException
     * @throws IOException
     */
    public String sendRequest(String apiPath, String method, Map<String, String> queryParams, String postData, Map<String, String> headerParams) throws ApiException, IOException {

        // Code 1005 carries the missing base URL as its only detail.
        if(getBaseUrl() == null || getBaseUrl().length() == 0)
            throw new ApiException(1005, new String[] {getBaseUrl()});

        StringBuilder requestUrl = new StringBuilder(getBaseUrl())
                .append(apiPath);

        // Keys come in map iteration order; the first gets "?" and the rest "&", so {a=1, b=2}
        // yields base + path + "?a=1&b=2". An empty map adds nothing.
        if(queryParams.keySet().size() > 0) {
            int i = 0;

            for (String key : queryParams.keySet()) {
                String separator = "&";

                if(i == 0) {
                    separator = "?";
                }

                requestUrl
                    .append(separator).append(key).append("=").append(queryParams.get(key));

                i++;
            }
        }

        Map <String, String> headers = new HashMap <String, String>();

        // prepare runs before the URL object is built from requestUrl, so any change it makes to
        // the builder is part of the request URL.
        if (method.equals(RestClient.methodGet) && this.authenticator != null) {
            this.authenticator.prepare(requestUrl, headers);
        }

        String responseString = null;
        BufferedWriter writer;
        OutputStream os;

        URL url;
        try {
            url = new URL(requestUrl.toString());
        }
        catch(Exception e) {
            throw new ApiException(0, e.getMessage());
        }

        // The timestamp uses a 12-hour hour with no AM/PM marker, and the random UUID makes each
        // nonce unique per call.
        String uuid = UUID.randomUUID().toString();
        String timestamp = new SimpleDateFormat("MMddyyhhmm").format(Calendar.getInstance().getTime());
        String nonce = timestamp + "," + uuid;

        HttpsURLConnection conn = null;
        int responseCode;

        try {
            conn = (HttpsURLConnection) url.openConnection();
            // A timeout of zero makes the connect wait with no limit.
            conn.setConnectTimeout(0);
            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestProperty("User-agent", Disposable.getUserAgent());

            if (method.equals(RestClient.methodGet)) {
                conn.setRequestProperty("nonce", nonce);
                conn.setRequestMethod("GET");
            } else if(method.equals(RestClient.methodPost)) {
                // Header values must be set before getOutputStream below, because that call opens
                // the connection and request properties cannot be changed afterwards.
                applyHeaders(headers, conn, postData);

                conn.setRequestMethod("POST");

                conn.setDoOutput(true);

                os = conn.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            } else if(method.equals(RestClient.methodPut)) {
                applyHeaders(headers, conn, postData);

                conn.setRequestMethod("PUT");

                conn.setDoOutput(true);

                os = conn.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            } else if(method.equals(RestClient.methodDelete)) {
                conn.setRequestMethod("DELETE");
            }

            // For error statuses getInputStream throws IOException, so such replies reach the
            // IOException handler below rather than the status check.
            InputStream is = conn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder ();
            String line;
            boolean first = true;
            // Lines are joined with "\n" and no trailing newline is kept, so a reply of
            // "a\r\nb\r\n" becomes "a\nb".
            while ((line = br.readLine()) != null) {
                if(!first) {
                    sb.append("\n");
                }
                else
                    first = false;
                sb.append(line);
            }
            br.close();
            is.close();

            responseCode = conn.getResponseCode();

            // Only 200, 201 and 202 count as success; any other status that still yields a body,
            // such as 204, raises ApiException with that status and body.
            if(responseCode == 200 || responseCode==202 || responseCode==201) {
                responseString = sb.toString();
                // A GET reply is accepted only when its nonce header equals the one sent and a
                // signature header is present and matches; every failed check gives code 401 "not
                // allowed". With no authenticator, the sign call throws NullPointerException,
                // which is reported as code 999.
                if (method.equals(RestClient.methodGet)) {
                    String header_nonce = conn.getHeaderField("nonce");
                    if (header_nonce == null || !header_nonce.equals(nonce)) {
                        throw new ApiException(401, "not allowed");
                    } else {
                        String signature = conn.getHeaderField("signature");
                        if (signature == null) {
                            throw new ApiException(401, "not allowed");
                        } else {
                            byte [] res = responseString.getBytes("utf8");
                            if (res == null) {
                                throw new ApiException(401, "not allowed");
                            }
                            byte [] nonceBytes = timestamp.getBytes("utf8");
                            byte [] _nonceBytes = uuid.getBytes("utf8");
                            byte [] concat = new byte[res.length + nonceBytes.length + _nonceBytes.length];
                            System.arraycopy(res, 0, concat, 0, res.length);
                            System.arraycopy(nonceBytes, 0, concat, 0, nonceBytes.length);
                            System.arraycopy(_nonceBytes, 0, concat, 0, _nonceBytes.length);
                            // The comparison with the header is an exact, case-sensitive string
                            // match.
                            String hashsha256 = this.authenticator.sign(concat);
                            if(!hashsha256.equals(signature)) {
                                throw new ApiException(401, "not allowed");
                            }
                        }

                    }
                }

            } else {
                throw new ApiException(responseCode, sb.toString());
            }
        }
        catch(ApiException ae) {
            // Rethrown as is so the generic handler below does not rewrap it as code 999.
            throw ae;
        }
        catch (IOException ex) {
            // When a connection exists, the HTTP status becomes the exception code. If
            // openConnection itself failed, the original IOException propagates; getResponseCode
            // can also throw IOException here.
            if (conn != null) {
                responseCode = conn.getResponseCode();
                throw new ApiException(responseCode, ex.getMessage());
            } else {
                throw ex;
            }
        }
        catch(Exception ex) {
            // Catches everything else, for example the ClassCastException raised when the URL is
            // not https, and reports it as code 999.
            throw new ApiException(999, ex.getMessage());
        }

        return responseString;
    }

    /**
     * Clears the map and refills it from the authenticator before copying each entry onto the
     * connection as a request header. prepare receives a new builder made from the body, so its
     * changes never alter the body that is written. With no authenticator, no headers are added.
     */
    private  void applyHeaders(Map<String, String> headers, HttpsURLConnection conn, Object postData) {
        if(this.authenticator != null) {
            headers.clear();

            this.authenticator.prepare(new StringBuilder((String) postData), headers);

            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Null becomes an empty string; the other overloads throw NullPointerException on null.
     */
    public static String toParam(String value) {
        if(value == null)
            value = "";

        return RestClient.passThrough(value);
    }

    public static String toParam(Integer value) {
        return RestClient.passThrough(value.toString());
    }

    public static String toParam(Long value) {
        return RestClient.passThrough(value.toString());
    }

    public static String toParam(Boolean value) {
        return RestClient.passThrough(value.toString());
    }

    /**
     * Formats the date in the default time zone, for example as "2024-01-31".
     */
    public static String toParam(Date value) {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
        return RestClient.passThrough(sdf.format(value));
    }

    /**
     * Joins elements with commas and drops only the last one, so [1, 2, 3] gives "1,2,3" and an
     * empty list gives "".
     */
    public static String toParam(List value) {
        StringBuilder sb = new StringBuilder();
        String result = "";

        for (Object aValue : value) {
            sb.append(aValue.toString());
            sb.append(",");
        }

        if(sb.indexOf(",") != -1) {
            result = sb.substring(0, sb.lastIndexOf(","));
        }

        return RestClient.passThrough(result);
    }

    /**
     * Returns its argument unchanged, so every toParam result reaches the URL exactly as produced.
     */
    private static String passThrough(String str) {
        return str;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }
}
