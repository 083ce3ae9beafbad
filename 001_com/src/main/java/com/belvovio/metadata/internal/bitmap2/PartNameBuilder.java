/*
 * Makes numbered part names beside a source file and resolves references. The constructor keeps
 * the source's directory and its file name without extension; a null source throws
 * UnsupportedOperationException. Each generateName call advances a counter and builds the name, a
 * dot, the counter padded by Digits.appendPadded to width 3, and an extension from ImageUtils,
 * placed in that directory.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.ImageUtils;
import com.belvovio.metadata.internal.vendor.render.core.common.util.Digits;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.StringBuilderUtils;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.io.PathUtils;

public class PartNameBuilder
{
    private String sourceUri;
    private String basePath;
    private String directory;
    private int counter;
    
    public PartNameBuilder(String sourceUri) throws Exception
    {
        if (sourceUri != null)
    
        {
            this.sourceUri = PathUtils.getDirectoryName(sourceUri);
            // basePath stays empty, so resolve combines relative names with an empty base.
            basePath = "";
            directory = PathUtils.getFileNameWithoutExtension(sourceUri);
        }
        else
        {
            throw new UnsupportedOperationException("later");
    
        }
    
    }
    
    public String generateName(int extBased) throws Exception
    {
        // The counter starts at 0 and is incremented first, so the first name uses 1; for source
        // "/docs/report.html" it begins "report.001" in "/docs".
        this.counter++;
    
        StringBuilder sb = new StringBuilder(16);
        sb.append(this.directory);
        sb.append('.');
    
        Digits.appendPadded(this.counter, 3, sb);
        sb.append(ImageUtils.getExtension(extBased));
    
        String relative = StringBuilderUtils.asString(sb);
        return PathUtils.combine(this.sourceUri, relative);
    }
    
    public String resolve(String arg) throws Exception
    {
        // Absolute URIs pass through unchanged; otherwise only the file name of arg is kept and
        // its directories are dropped.
        return UriHelper.isAbsolute(arg) ? arg : UriHelper.combine(this.basePath, PathUtils.getFileName(arg));
    }
}
