/*
 * Acts as a visitor that records every MIME part in resources in arrival order and gives each one
 * an output stream. With no base path each part is buffered in memory. Otherwise its file is
 * created under the base path, after a check that the resolved location stays inside the base
 * folder.
 */
package com.belvovio.metadata.internal.colors;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.belvovio.metadata.internal.core.api.common.system.base.StringUtil;
import com.belvovio.metadata.internal.core.api.common.system.base.io.DirectoryUtil;
import com.belvovio.metadata.internal.core.api.common.system.base.io.FileUtil;
import com.belvovio.metadata.internal.core.api.common.system.base.io.MemoryStream;
import com.belvovio.metadata.internal.core.api.common.system.base.io.PathUtil;

class ResourceCollector implements ResourceVisitor {

    ResourceCollector(String basePath, ResourceLoader resourceLoader)
    {
        this.basePath = basePath;
        this.resourceLoader = resourceLoader;
        resources = new ArrayList();
    }

    @Override
    public void onResource(MimePart part) throws Exception
    {
        resources.add(part);
        // Only image parts get a file name, taken from the last segment of their path.
        if (part.isImage)
            part.fileName = PathUtil.getFileName(part.path);

        if (StringUtil.isNullOrEmpty(basePath)) {
            part.stream = new MemoryStream();
        }
        else
        {
            // The part path is appended without a separator, so basePath acts as a name prefix.
            String filePath = basePath + part.path;
            checkInsideBase(basePath, filePath);
            DirectoryPath directory = DirectoryPath.fromString(PathUtil.getDirectoryName(filePath));
            DirectoryUtil.createDirectory(directory);
            part.stream = FileUtil.create(filePath);
        }
    }

    @Override
    public void onResourceDone(MimePart part)
    {

    }

    private static void checkInsideBase(String basePath, String filePath) throws IOException
    {
        File base = new File(basePath).getAbsoluteFile();
        // A base path without a trailing separator names a file prefix, so its parent folder
        // becomes the limit. For out/report and the part _files/a.png, the file is
        // out/report_files/a.png and the limit is out.
        if (!basePath.endsWith("/") && !basePath.endsWith("\\")) {
            File parent = base.getParentFile();
            if (parent != null)
                base = parent;
        }
        String baseDir = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as /outside from matching the prefix /out.
        if (!baseDir.endsWith(File.separator))
            baseDir = baseDir + File.separator;
        // The canonical path resolves . and .. segments before the prefix check.
        String target = new File(filePath).getCanonicalPath();
        if (!target.startsWith(baseDir))
            throw new IllegalArgumentException("Resource path is outside the base folder: " + filePath);
    }

    private String basePath;
    private ResourceLoader resourceLoader;
    ArrayList resources;
}
