/*
 * Builds one ClientConfig from the environment and keys and gives it to each new ApiClient,
 * wrapping that client in a SubscriptionApi; every API made by one factory shares that config.
 */
package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

/**
 * Client factory
 */
class ApiClientFactory {
    private ClientConfig config;

    public ApiClientFactory(ApiEnvironment environment, String publicKey, String privateKey) {
        this.config = new ClientConfig(environment, publicKey, privateKey);
    }

    public SubscriptionApi createSubscriptionApi() {
        ApiClient apiClient = new ApiClient(config);
        return new SubscriptionApi(apiClient);
    }
}
