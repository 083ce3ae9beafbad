/*
 * Stores a text style record: font id and family, weight and style codes, a color, alignment and
 * spacing, language and charset, placement and size, margins, transform and opacity, plus
 * descriptive fields such as author, times, comment, file size and path. Every field is private
 * and has one getter and one setter, and no setter validates or normalises its input, so an
 * instance holds exactly what was last assigned. Fields that were never set keep Java's defaults:
 * null strings and zero numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

public class TextStyle {
    /**
     * Kept apart from fontFamily; nothing keeps the two consistent.
     */
    private long fontId;
    /**
     * Null until set; the family, language, fallback font and label strings are all stored as
     * given, null included.
     */
    private String fontFamily;
    private int weight;
    private int style;
    /**
     * Held as a long with no channel layout applied here, so packing and unpacking are left to
     * callers.
     */
    private long colorValue;
    private int alignment;
    private int lineSpacing;
    private String language;
    /**
     * A short covers -32768 to 32767, so a larger code wraps when the caller casts it.
     */
    private short charset;
    private String fallbackFont;
    private String label;
    /**
     * Position and size are floats with no unit or sign check; a negative width is stored as
     * given.
     */
    private float posX;
    private float posY;
    private float width;
    private float height;
    /**
     * The four margins and the padding are independent, and nothing subtracts them from the width
     * or height.
     */
    private float marginLeft;
    private float marginTop;
    private float marginRight;
    private float marginBottom;
    private float padding;
    private float angle;
    /**
     * Scale factors start at 0.0f, not 1, so an instance whose scale was never set carries zero
     * scale.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Also starts at 0.0f and is not clamped to any range.
     */
    private float opacity;
    /**
     * The timestamp and modification time are raw longs; no unit is applied here and nothing keeps
     * them in order.
     */
    private long timestamp;
    private String author;
    private long modifiedTime;
    private String comment;
    /**
     * A long that may be set negative; nothing checks it against the path.
     */
    private long fileSize;
    private String path;
    /**
     * A short, so a value such as 40000 has to be cast by the caller and arrives as -25536.
     */
    private short flags;
    /**
     * Defaults to 0.0f; any float, NaN included, is accepted.
     */
    private float tolerance;

    public long getFontId() {
        return fontId;
    }

    public void setFontId(long fontId) {
        this.fontId = fontId;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public long getColorValue() {
        return colorValue;
    }

    public void setColorValue(long colorValue) {
        this.colorValue = colorValue;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public short getCharset() {
        return charset;
    }

    public void setCharset(short charset) {
        this.charset = charset;
    }

    public String getFallbackFont() {
        return fallbackFont;
    }

    public void setFallbackFont(String fallbackFont) {
        this.fallbackFont = fallbackFont;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public float getTolerance() {
        return tolerance;
    }

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }
}
