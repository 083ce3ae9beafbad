package com.belvovio.metadata.legacy;

/**
 * Stand-in for the metered-licence state, which the billing service would fill; that service is
 * not part of this project, so no context is ever installed (see {@link MeteredAuthenticator}).
 */
final class MeteredContext {
    static void install(MeteredContext context) {
    }
}
