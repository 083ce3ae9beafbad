/*
 * Base for a package made of parts: it holds the part collection, a package writer for content
 * types, and the package-level relationships rooted at "/". toRelativeUri turns one absolute part
 * name into a path relative to another. It drops their shared directory prefix and adds "../" for
 * each directory of the source left below it.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.common.util.PackageWriter;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.StringBuilderUtils;

public abstract class PackageBase
{
    protected PartCollection parts;
    protected PackageWriter contentTypes;
    
    private final RelationshipCollection _relationships = new RelationshipCollection("/");
    
    public PartCollection getParts()
    {
        return parts;
    }
    
    public void setParts(PartCollection value)
    {
        parts = value;
    }
    
    public RelationshipCollection getRelationships()
    {
        return _relationships;
    }
    
    public static String toRelativeUri(String from, String to)
    {
        // Targets not starting with "/" are returned unchanged.
        if (!to.startsWith("/")) { return to; }
        
        int commonIndex = 0; // position of the last common path separator
        int len = Math.min(from.length(), to.length());
        for (int k = 0; k < len; ++k)
        {
            if (from.charAt(k) != to.charAt(k)) { break; }
            if (from.charAt(k) == '/') { commonIndex = k; }
        }
        // From "/a/b/c.xml" to "/a/d.png": the last shared '/' is at index 2, so i is 3. The
        // source's tail "b/c.xml" holds one '/', adding one "../", and the result is "../d.png".
        int i = commonIndex + 1;
    
        StringBuilder builder = new StringBuilder();
        for (int k = i; k < from.length(); ++k)
        {
            if (from.charAt(k) == '/') { builder.append("../"); }
        }
    
        // add main difference path
        builder.append(to, i, i + (to.length() - i));
        return StringBuilderUtils.asString(builder);
    }
}
