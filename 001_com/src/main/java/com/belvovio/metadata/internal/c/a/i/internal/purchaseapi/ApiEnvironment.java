/*
 * Represents one of four fixed API environments and maps each to the base URL that request paths
 * are appended to. The constructor is private, so the four constants are the only instances.
 */
package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

import com.belvovio.metadata.internal.core.ported.runtime.internal.Exceptions.NotSupportedException3;

public class ApiEnvironment {

    public static final ApiEnvironment development = new ApiEnvironment(EnvironmentKind.DEVELOPMENT);
    public static final ApiEnvironment qa = new ApiEnvironment(EnvironmentKind.QA);
    public static final ApiEnvironment stage = new ApiEnvironment(EnvironmentKind.STAGE);
    public static final ApiEnvironment production = new ApiEnvironment(EnvironmentKind.PRODUCTION);

    private EnvironmentKind kind;

    public EnvironmentKind getKind() {
        return kind;
    }

    public String getBaseUrl() {
        // QA and STAGE fall through to the same base URL, and DEVELOPMENT uses the local one; a
        // kind that no case lists throws NotSupportedException3.
        switch (kind) {
            case DEVELOPMENT:
                return getLocalUrl();
            case QA:
            case STAGE:
                return "https://purchase-api-qa.store.example/v1.2";
            case PRODUCTION:
                return "https://purchase-api.store.example/v1.2";
            default:
                throw new NotSupportedException3("Unsupported environment.");
        }
    }

    private ApiEnvironment(EnvironmentKind kind) {
        this.kind = kind;
    }

    private static String getLocalUrl() {
        return "http://purchase-api-local.store.example/v1.2";
    }
}
