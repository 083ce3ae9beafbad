/*
 * Holds the environment, client key, secret and data format that PurchaseApiClient reads on every
 * call. Clients keep a reference to one settings object rather than a copy, so its setters change
 * the behaviour of every client built from it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

/**
 * Purchase API client settings.
 */
class ClientSettings {
    private ApiEnvironment environment;
    private String clientKey;
    private String secret;
    /**
     * Defaults to Xml; createRequest sends application/xml for this value and application/json for
     * any other.
     */
    private DataFormat format = DataFormat.Xml;

    public ApiEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ApiEnvironment value) {
        environment = value;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String value) {
        clientKey = value;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String value) {
        secret = value;
    }

    public DataFormat getFormat() {
        return format;
    }

    public void setFormat(DataFormat value) {
        format = value;
    }

    public ClientSettings() {
    }

    public ClientSettings(ApiEnvironment environment, String clientKey, String secret) {
        // Chains to the no-argument constructor before storing the three given values, so the
        // format keeps its Xml default.
        this();

        this.environment = environment;
        this.clientKey = clientKey;
        this.secret = secret;
    }
}
