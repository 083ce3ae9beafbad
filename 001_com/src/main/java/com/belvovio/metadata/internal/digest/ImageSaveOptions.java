/*
 * Holds rendering settings for image output. The save format is validated on construction and on
 * every change, and getImageFormat turns the numeric format into a shared ImageFormat2 instance.
 * Most settings only have getters here, so their field initializers are the values callers see;
 * for example, the resolution is 96 until setResolution changes it, and getRenderResolution passes
 * it on.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.KeyEncoder;

public class ImageSaveOptions extends SaveOptionsBase {
    private float thumbnailScale = 0.5f;
    private boolean grayscale = false;
    private int colorMode = 0;
    private float brightness = 0.5f;
    private int jpegQuality = 95;
    private int pageCount = Integer.MAX_VALUE;
    private int pageIndex = 0;
    private float resolution = 96.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private int spacing = 5;
    private boolean antiAliasing = false;
    private boolean highQuality = false;
    private int dpi = 0;
    private int smoothingMode = 0;
    private int compositingQuality = 0;
    private int interpolationMode = 0;
    boolean prepared = false;
    private boolean enabled = true;
    private int frameIndex = -1;

    /**
     * The save format goes through the overriding setter, so an unsupported format makes the
     * constructor throw ProcessingException.
     */
    public ImageSaveOptions(int saveFormat) throws Exception {
        super();
        setSaveFormat(saveFormat);
    }

    public float getThumbnailScale() {
        return this.thumbnailScale;
    }

    public int getJpegQuality() {
        return this.jpegQuality;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) throws Exception {
        // Zero is accepted; a negative index leaves the stored value unchanged and goes to
        // ErrorReporter with the encoded value in the message.
        if (pageIndex >= 0) {
            this.pageIndex = pageIndex;
        } else {
            ErrorReporter.report(ResourceStrings.getString("imagepageindexerr", KeyEncoder.encode(pageIndex)));
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public float getResolution() {
        return this.resolution;
    }

    public void setResolution(float value) {
        this.resolution = value;
    }

    @Override // com.belvovio.metadata.internal.digest.SaveOptionsBase
    public int getSaveFormat() throws Exception {
        return super.getSaveFormat();
    }

    @Override // com.belvovio.metadata.internal.digest.SaveOptionsBase
    public void setSaveFormat(int saveFormat) throws Exception {
        // Only codes 3, 4, 5, 6, 7, 10 and 12 reach the base setter; any other code throws before
        // the base state changes.
        switch (saveFormat) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 12:
                super.setSaveFormat(saveFormat);
                return;
            default:
                throw new ProcessingException(ResourceStrings.getString("saveformaterr3"));
        }
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public int getDpi() {
        return this.dpi;
    }

    public int getSmoothingMode() {
        return this.smoothingMode;
    }

    public int getCompositingQuality() {
        return this.compositingQuality;
    }

    public int getInterpolationMode() {
        return this.interpolationMode;
    }

    @Override // com.belvovio.metadata.internal.digest.SaveOptionsBase
    float getRenderResolution() {
        return getResolution();
    }

    boolean isGrayscale() {
        return this.grayscale;
    }

    ImageFormat2 getImageFormat() throws Exception {
        // Default result for codes without their own case: code 12 passes setSaveFormat but has no
        // case, so it yields BMP, as code 5 does explicitly.
        ImageFormat2 result = ImageFormat2.getBmp();
        // getSaveFormat is read through the override, which returns the base-class value stored by
        // setSaveFormat.
        switch (getSaveFormat()) {
            case 3:
                return ImageFormat2.getTiff();
            case 4:
                return ImageFormat2.getPng();
            case 5:
                return ImageFormat2.getBmp();
            case 6:
                return ImageFormat2.getEmf();
            case 7:
                return ImageFormat2.getJpeg();
            case 10:
                return ImageFormat2.getGif();
            default:
                return result;
        }
    }
}
