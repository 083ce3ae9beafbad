/*
 * Maps each purchase API environment to the base address that requests go to. Three shared
 * instances are built through the private constructor. getBaseUrl switches on the stored
 * environment type, and setEnvironment can change that type on any instance, the shared ones
 * included.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

/**
 * Purchase API environment.
 */
public class ApiEnvironment {
    public static final ApiEnvironment QA = new ApiEnvironment(EnvironmentType.QA);
    public static final ApiEnvironment STAGE = new ApiEnvironment(EnvironmentType.STAGE);
    public static final ApiEnvironment PRODUCTION = new ApiEnvironment(EnvironmentType.PRODUCTION);

    private EnvironmentType environment;

    public EnvironmentType getEnvironment() {
        return environment;
    }

    public void setEnvironment(EnvironmentType value) {
        environment = value;
    }

    /**
     * QA and STAGE fall through to the same address and DEVELOPMENT uses the local one. Any other
     * enum value throws NotSupportedException, and a null environment fails in the switch itself
     * with a NullPointerException.
     */
    public String getBaseUrl() {
        switch (environment) {
            case DEVELOPMENT:
                return getLocalBaseUrl();
            case QA:
            case STAGE:
                return "https://purchase-api-qa.billing.example/v1.2";
            case PRODUCTION:
                return "https://purchase-api.billing.example/v1.2";
            default:
                throw new NotSupportedException("Unsupported environment.");
        }
    }

    private ApiEnvironment(EnvironmentType environment) {
        this.environment = environment;
    }

    private static String getLocalBaseUrl() {
        return "http://purchase-api-local.billing.example" + "/v1.2";
    }
}
