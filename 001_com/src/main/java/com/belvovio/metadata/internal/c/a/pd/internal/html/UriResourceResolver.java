/*
 * Resolves and loads resources through ResourceProvider first, and defers to ResourceResolverBase
 * when the provider returns null for a location or a stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.support.ResourceProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.ResourceResolverBase;

public class UriResourceResolver extends ResourceResolverBase {
    @Override
    public Uri resolveUri(Uri baseUri, String relativeUri) {
        // The provider sees only relativeUri; baseUri is used only on the fallback path.
        String location = ResourceProvider.resolveLocation(relativeUri);
        if (location != null) {
            return new Uri(location);
        } else {
            return super.resolveUri(baseUri, relativeUri);
        }
    }

    @Override
    public Object loadResource(Uri absoluteUri, String currentVersion, ReflectedType ofObjectToReturn) {
        // The absolute URI's string form is the provider key. A non-null stream is returned as is,
        // whatever ofObjectToReturn asks for.
        Stream stream = ResourceProvider.openStream(absoluteUri.toString());
        if (stream != null) {
            return stream;
        } else {
            return super.loadResource(absoluteUri, currentVersion, ofObjectToReturn);
        }
    }
}
