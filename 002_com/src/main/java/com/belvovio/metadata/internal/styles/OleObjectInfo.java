/*
 * Holds the description of one OLE object: its content type, a kind code, shape and program
 * identifiers, several path strings, display and icon data, and an index fixed at construction.
 * Callers fill it through setters and then query it through predicates. The kind code selects
 * embedded (3), linked (2), static (1) or picture (4). Content-type checks either match a whole
 * MIME string exactly or match a top-level type prefix.
 */
package com.belvovio.metadata.internal.styles;

final class OleObjectInfo
{
    /**
     * Starts empty rather than null, so the exact-equality type predicates simply return false
     * until a type is set.
     */
    private String contentType = "";
    /**
     * The initial 0 matches none of the isEmbedded, isLinked, isStatic or isPicture predicates.
     */
    private int kind = 0;
    private String shapeId = "";
    private String progId;
    private String imageType = "";
    private String fileName;
    private String linkPath;
    private String sourcePath;
    private String linkTarget;
    private String embedPath;
    private String displayName;
    private boolean preview;
    private String iconPath;
    private int index;
    private boolean forceLink;

    /**
     * Every path and name string starts empty, so hasAnyPath can call length() on them without a
     * null check unless a setter later stores null; the index has no setter and stays as given
     * here.
     */
    OleObjectInfo(int index)
    {
        this.progId = "";
        this.fileName = "";
        this.linkPath = "";
        this.sourcePath = "";
        this.linkTarget = "";
        this.embedPath = "";
        this.displayName = "";
        this.iconPath = "";
        this.index = index;
    }

    /**
     * Counts the embedded path but not the link target; forceLink plays no part here.
     */
    final boolean hasAnyPath()
    {
        return this.linkPath.length() != 0 || this.sourcePath.length() != 0 || this.embedPath.length() != 0;
    }

    /**
     * Unlike hasAnyPath, markForceLink(true) makes this true even with no paths, and the embedded
     * path is not considered.
     */
    final boolean hasLinkSource()
    {
        return com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(this.linkPath) || this.forceLink || com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(this.sourcePath);
    }

    final String getContentType() { return this.contentType; }

    final void setContentType(String value) { this.contentType = value; }

    final int getKind() { return this.kind; }

    final void setKind(int value) { this.kind = value; }

    final String getShapeId() { return this.shapeId; }

    final void setShapeId(String value) { this.shapeId = value; }

    final String getProgId() { return this.progId; }

    final void setProgId(String value) { this.progId = value; }

    final void setImageType(String value) { this.imageType = value; }

    final String getFileName() { return this.fileName; }

    final void setFileName(String value) { this.fileName = value; }

    final String getLinkPath() { return this.linkPath; }

    final void setLinkPath(String value) { this.linkPath = value; }

    final String getSourcePath() { return this.sourcePath; }

    final void setSourcePath(String value) { this.sourcePath = value; }

    final String getLinkTarget() { return this.linkTarget; }

    final void setLinkTarget(String value) { this.linkTarget = value; }

    final String getEmbedPath() { return this.embedPath; }

    final void setEmbedPath(String value) { this.embedPath = value; }

    final String getDisplayName() { return this.displayName; }

    final void setDisplayName(String value) { this.displayName = value; }

    final String getIconPath() { return this.iconPath; }

    final void setIconPath(String value) { this.iconPath = value; }

    final boolean isPreview() { return this.preview; }

    final void setPreview(boolean value) { this.preview = value; }

    final boolean isEmbedded() { return this.kind == 3; }

    final boolean isLinked() { return this.kind == 2; }

    final boolean isStatic() { return this.kind == 1; }

    final boolean isPicture() { return this.kind == 4; }

    final int getIndex() { return this.index; }

    final void markForceLink(boolean value) { this.forceLink = value; }

    final boolean isTextType()
    {
        return hasMediaType(this.contentType, "text");
    }

    final boolean isHtmlType()
    {
        // Exact comparison: a value with parameters such as "text/html; charset=utf-8" does not
        // match, unlike isTextType.
        return "text/html".equals(this.contentType);
    }

    final boolean isPlainTextType()
    {
        return "text/plain".equals(this.contentType);
    }

    final boolean isOctetStreamType()
    {
        return "application/octet-stream".equals(this.contentType);
    }

    final boolean isImageType()
    {
        // imageType is read only here, as a second chance when contentType is not an image type.
        return hasMediaType(this.contentType, "image") || hasMediaType(this.imageType, "image");
    }

    // True when the type equals the given top-level type or starts with it followed by '/'.
    private static boolean hasMediaType(String str, String item)
    {
        // 47 is the code of '/'. With item "image", both "image" and "image/png" match, while
        // "imagery" fails because the character after the prefix is 'r'.
        return com.belvovio.metadata.internal.office.document.words.internal.StringUtils2.startsWith(str, item, com.belvovio.metadata.internal.office.document.words.internal.ProductKind.ORDINAL) && (str.length() == item.length() || str.charAt(item.length()) == 47);
    }
}
