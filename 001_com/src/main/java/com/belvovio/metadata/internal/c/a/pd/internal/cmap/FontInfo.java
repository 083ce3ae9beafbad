package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

/**
 * Plain holder of font properties and document-level values, with no checks of its own; every
 * setter stores its argument as given.
 */
class FontInfo {

    private String fontName;
    private String postScriptName;
    private String familyName;
    private int glyphCount;
    /**
     * Array setters store the caller's reference, so a later change to the passed array shows
     * through the getter.
     */
    private double[] widths;
    private double[] fontMatrix;
    private double[] coordinates;
    private double[] transform;
    private double lineWidth;
    private int leading;
    private int ascent;
    private String producer;
    private String title;
    private String subject;
    private String creator;
    /**
     * Unlike encoding, cmap starts null and stays null until setCmap is called.
     */
    private BigNumber cmap;
    /**
     * Encoding is created up front so getEncoding never returns null unless null is set
     * explicitly.
     */
    private BigNumber encoding = new BigNumber();
    private boolean embedded;
    private int pageCount;
    /**
     * Object number and generation are kept as two separate ints; nothing here ties them to the
     * compressed or filter fields.
     */
    private int objectNumber;
    private int generation;
    private String filter;
    private boolean compressed;

    public FontInfo() {
    }

    public BigNumber getEncoding() {
        return encoding;
    }

    public void setEncoding(BigNumber encoding) {
        this.encoding = encoding;
    }

    public BigNumber getCmap() {
        return cmap;
    }

    public void setCmap(BigNumber cmap) {
        this.cmap = cmap;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public void setPostScriptName(String postScriptName) {
        this.postScriptName = postScriptName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setGlyphCount(int glyphCount) {
        this.glyphCount = glyphCount;
    }

    public double[] getWidths() {
        return widths;
    }

    public void setWidths(double[] widths) {
        this.widths = widths;
    }

    public double[] getFontMatrix() {
        return fontMatrix;
    }

    public void setFontMatrix(double[] fontMatrix) {
        this.fontMatrix = fontMatrix;
    }

    public double[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }

    public double[] getTransform() {
        return transform;
    }

    public void setTransform(double[] transform) {
        this.transform = transform;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLeading() {
        return leading;
    }

    public void setLeading(int leading) {
        this.leading = leading;
    }

    public int getAscent() {
        return ascent;
    }

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
