/*
 * Computes HMAC signatures over request text, raw reply bytes and URLs, keyed by the UTF-8 bytes
 * of the secret. HmacUtil does the hashing and decides the string form of the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.crypto.HmacUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Utf8Encoding;

/**
 * Signature utility functions.
 */
final class SignatureUtil {
    static final String SIGNATURE_PARAM = "signature";
    static final String CLIENT_KEY_PARAM = "clientkey";

    private SignatureUtil() {
    }

    /**
     * The text is lowercased in the current locale before hashing, so texts that differ only in
     * letter case get the same signature.
     */
    static String computeHmac(String text, String secret) {
        Utf8Encoding encoding = new Utf8Encoding();
        byte[] secretBytes = encoding.getBytes(secret);
        byte[] textBytes = encoding.getBytes(StringHelper.toLowerCurrent(text));
        return HmacUtil.computeSignature(secretBytes, textBytes);
    }

    static String computeHmacOfBytes(byte[] data, String secret) {
        Utf8Encoding encoding = new Utf8Encoding();
        byte[] secretBytes = encoding.getBytes(secret);
        return HmacUtil.computeSignature(secretBytes, data);
    }

    /**
     * Appends the clientkey parameter with '?' when the path has no query yet and '&' otherwise.
     * It signs that whole URL, lowercased inside computeHmac, and appends the signature with '&'.
     * For example, "/items" with key k becomes "/items?clientkey=k&signature=" followed by the
     * HMAC of "/items?clientkey=k".
     */
    static String buildSignedUrl(String pathQuery, String privateCode, String secret) {
        char separator;
        if (StringHelper.indexOfChar(pathQuery, '?') == -1) {
            separator = '?';
        } else {
            separator = '&';
        }

        String url = StringHelper.concat(pathQuery, StringHelper.format("{0}{1}={2}",
                new Object[] { separator, CLIENT_KEY_PARAM, privateCode }));
        String signature = SignatureUtil.computeHmac(url, secret);
        return StringHelper.concatAll(new String[] { url,
                StringHelper.format("&{0}={1}", new Object[] { SIGNATURE_PARAM, signature }) });
    }
}
