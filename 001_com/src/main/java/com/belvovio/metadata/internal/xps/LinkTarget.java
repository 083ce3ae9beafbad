/*
 * Classifies a navigation URI string into one of three link targets. A fragment pointing into the
 * current part becomes an XpsObjectId. A relative fragment pointing into the given part becomes an
 * XpsLink. Everything else non-empty becomes an ExternalLink, and null or empty yields no target.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage2;

public abstract class LinkTarget {
    static LinkTarget create(XpsContext context, String partPath, String pagePath, String uri) {
        if (StringHelper.isNullOrEmpty(uri))
            return null;

        // The last "#" separates the path from the fragment.
        int pos = uri.lastIndexOf("#");
        // For example, with current path "/P/1.fpage", the URI "/P/1.fpage#12" becomes
        // XpsObjectId(12).
        if (pos >= 0 && uri.substring(0, pos).equals(context.getCurrentPath()))
            return new XpsObjectId(IntFormatter.parse(uri.substring(pos + 1)));

        if (pos >= 0 && StringHelper.startsWith(uri, "../")) {
            // The relative path from pagePath to partPath must appear somewhere in the URI; the
            // fragment text after "#" becomes the link name.
            if (uri.contains(OpcPackage2.relativeUri(pagePath, partPath))) {
                return new XpsLink(uri.substring(pos + 1));
            } else {
                try {
                    if (uri.contains(
                            OpcPackage2.relativeUri(pagePath,
                                    context.getCurrentPath())))
                        return new XpsObjectId(Integer.parseInt(uri.substring(pos + 1)));
                } catch (Exception e) {
                    // A fragment that is not an integer, for a URI pointing to the current part,
                    // is reported as an invalid URI.
                    throw new IllegalArgumentException("Invalid target URI: " + uri);
                }
            }
        }
        // Also reached by relative URIs without "#" and by relative URIs that match neither path.
        return new ExternalLink(uri);
    }

    abstract String resolveUri(XpsContext context);
}
