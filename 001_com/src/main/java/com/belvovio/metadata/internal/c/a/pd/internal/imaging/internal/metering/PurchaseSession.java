/*
 * Builds the client stack from an environment, client key and secret. createService wraps a
 * PurchaseApiClient over the session's settings in a SubscriptionClient. Settings are shared by
 * reference, so setEnvironment and setClientKey also affect services already created, while
 * setSettings affects only services created afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

/**
 * Purchase session.
 */
class PurchaseSession {
    private ClientSettings settings;

    public ApiEnvironment getEnvironment() {
        return settings.getEnvironment();
    }

    public void setEnvironment(ApiEnvironment value) {
        settings.setEnvironment(value);
    }

    public String getClientKey() {
        return settings.getClientKey();
    }

    public void setClientKey(String value) {
        settings.setClientKey(value);
    }

    public ClientSettings getSettings() {
        return settings;
    }

    public void setSettings(ClientSettings value) {
        settings = value;
    }

    public PurchaseSession(ApiEnvironment environment, String clientKey, String secret) {
        settings = new ClientSettings(environment, clientKey, secret);
    }

    public SubscriptionClient createService() {
        PurchaseApiClient client = new PurchaseApiClient(settings);
        return new SubscriptionClient(client);
    }
}
