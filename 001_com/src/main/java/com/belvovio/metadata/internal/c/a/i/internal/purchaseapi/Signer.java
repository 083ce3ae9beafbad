package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

import com.belvovio.metadata.internal.core.ported.runtime.internal.crypto.Hmac;
import com.belvovio.metadata.internal.core.ported.runtime.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.ported.runtime.internal.text.ByteEncoder;

/**
 * Hash key generator.
 */
final class Signer {
    /**
     * Computes signature using private key
     *
     * @param content    parameter to be signed.
     * @param privateKey client private key
     * @return generated hash
     */
    static String computeSignature(String content, String privateKey) {

        // The content is normalized before hashing, so the server must sign the same normalized
        // text.
        ByteEncoder cryptoApi = new ByteEncoder();
        String signature = Hmac.sign(cryptoApi.getBytes(privateKey), cryptoApi.getBytes(StringConcat.normalize(content)));
        return signature;
    }

    static String computeSignatureBytes(byte[] content, String privateKey) {

        String signature = Hmac.sign(new ByteEncoder().getBytes(privateKey),
                content);
        return signature;
    }

    /**
     * Sign url query parameters
     *
     * @param url        api url
     * @param publicKey  client public key
     * @param privateKey client private key
     */
    static String appendSignedParams(String url, String publicKey, String privateKey) {

        // Uses '?' for a URL without a query and '&' otherwise.
        int token = StringConcat.indexOf(url, '?');
        char lastTokenChar;
        if (token == -1) {
            lastTokenChar = '?';
        } else {
            lastTokenChar = '&';
        }

        Object[] params = new Object[]{lastTokenChar, "clientkey", publicKey};
        // The signature covers the URL including clientkey, but not itself. For example,
        // "…/products/5" becomes "…/products/5?clientkey=PUB&signature=SIG".
        String query = StringConcat.concat(url, StringConcat.format("{0}{1}={2}", params));

        params = new Object[]{"signature", computeSignature(query, privateKey)};

        return StringConcat.concat(new String[]{query, StringConcat.format("&{0}={1}", params)});
    }
}
