/*
 * Picks the app id and key pair that the base config carries, using one pair for a production
 * environment and the other pair for any other environment type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.internal.api.ApiConfigBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.api.ApiEnvironment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.api.EnvironmentType;

public class ApiConfig extends ApiConfigBase {

    public ApiConfig(ApiEnvironment environment) {
        // A null environment returns at once, so environment, appId and appKey keep whatever the
        // base class gave them.
        if (environment == null) {
            return;
        } else {
            this.environment = environment;
        }

        if(environment.getType() == EnvironmentType.PRODUCTION) {
            appId = "YOUR_PRODUCTION_APP_ID";
            appKey = "YOUR_PRODUCTION_APP_KEY";
        } else {
            appId = "YOUR_TEST_APP_ID";
            appKey = "YOUR_TEST_APP_KEY";
        }
    }
}
