/*
 * Picks the app id and secret for a purchase API environment. A production environment gets one
 * fixed pair and any other kind gets the other. A null environment leaves environment, appId and
 * appSecret untouched by this constructor.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.internal.purchaseapi.ApiCredentialsBase;
import com.belvovio.metadata.internal.c.a.i.internal.purchaseapi.ApiEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.purchaseapi.EnvironmentKind;

public class ApiCredentials extends ApiCredentialsBase {

    public ApiCredentials(ApiEnvironment environment) {
        if (environment != null)
        {
            this.environment = environment;

            if (environment.getKind() == EnvironmentKind.PRODUCTION)
            {
                appId = "<PRODUCTION_APP_ID>";
                appSecret = "<PRODUCTION_APP_SECRET>";

            }
            else
            {
                appId = "<NON_PRODUCTION_APP_ID>";
                appSecret = "<NON_PRODUCTION_APP_SECRET>";
            }
        }
    }
}
