package com.belvovio.metadata.internal.c.a.ms.e;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A uniform resource identifier (System.Uri), backed by a {@link URI}. Kinds are those of UriKind:
 * 0 = RelativeOrAbsolute, 1 = Absolute, 2 = Relative; an absolute one names its scheme.
 */
public class Uri {
    private final URI uri;

    public Uri(String uriString, int uriKind) {
        if (uriString == null) {
            throw new ArgumentNullException("uriString");
        }
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            throw new ArgumentException("Invalid URI: " + e.getMessage(), e);
        }
        if (uriKind == 1 && !isAbsoluteUri() || uriKind == 2 && isAbsoluteUri()) {
            throw new ArgumentException("Invalid URI: the kind of the URI is not the one asked for.");
        }
    }

    public boolean isAbsoluteUri() {
        return uri.isAbsolute();
    }
}
