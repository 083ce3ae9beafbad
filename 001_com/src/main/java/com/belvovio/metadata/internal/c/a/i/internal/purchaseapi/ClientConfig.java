/*
 * Carries the environment, key pair and response format for an ApiClient; the no-argument
 * constructor leaves the environment and both keys null, and with null keys ApiClient skips all
 * signing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

class ClientConfig {
    private ApiEnvironment environment;
    private String publicKey;
    private String privateKey;

    public ApiEnvironment getEnvironment() {
        return environment;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public ResponseFormat getFormat() {
        return format;
    }

    /**
     * Fixed to Xml with no setter, so every client asks for XML.
     */
    private final ResponseFormat format = ResponseFormat.Xml;

    public ClientConfig() {
    }

    public ClientConfig(ApiEnvironment environment, String publicKey, String privateKey) {
        this.environment = environment;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
