/*
 * Loads seven image adjustment cells (Gamma, Contrast, Brightness, Sharpen, Blur, Denoise,
 * Transparency) into an Image. readChildren registers one load handler name per cell. applyValue
 * maps an incoming cell name through effectKeys to the matching apply method, which reads into the
 * cell object the image already holds via readCell.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.runtime.util.strings.KeywordIndex;

class ImageEffectsHandler extends ShapeLoader {
    private Image image;
    /**
     * The case numbers in applyValue follow the positions of these names, so the list and the
     * switch must be changed together.
     */
    private static final KeywordIndex effectKeys = new KeywordIndex("Gamma", "Contrast", "Brightness", "Sharpen", "Blur", "Denoise", "Transparency");

    public ImageEffectsHandler(Image image, LoadContext context) {
        super(image.getParent(), context);
        this.image = image;
    }

    public void applyValue(String value) {
        // An unrecognised name falls to the default branch and leaves the image unchanged.
        switch (effectKeys.indexOf(value)) {
            case 0:
                applyGamma();
                break;
            case 1:
                applyContrast();
                break;
            case 2:
                applyBrightness();
                break;
            case 3:
                applySharpen();
                break;
            case 4:
                applyBlur();
                break;
            case 5:
                applyDenoise();
                break;
            case 6:
                applyTransparency();
                break;
            default:
                break;
        }
    }

    @Override
    protected void readChildren() throws Exception {
        // Each cell gets a single load handler; unlike the connection section, there is no save
        // handler here.
        getAttributes().register("Gamma", new ElementHandler[]{new ElementHandler(this, "LoadGamma")});
        getAttributes().register("Contrast", new ElementHandler[]{new ElementHandler(this, "LoadContrast")});
        getAttributes().register("Brightness", new ElementHandler[]{new ElementHandler(this, "LoadBrightness")});
        getAttributes().register("Sharpen", new ElementHandler[]{new ElementHandler(this, "LoadSharpen")});
        getAttributes().register("Blur", new ElementHandler[]{new ElementHandler(this, "LoadBlur")});
        getAttributes().register("Denoise", new ElementHandler[]{new ElementHandler(this, "LoadDenoise")});
        getAttributes().register("Transparency", new ElementHandler[]{new ElementHandler(this, "LoadTransparency")});
    }

    public void applyGamma() {
        // Reads into the Gamma cell that the image already holds; the other apply methods do the
        // same for their own cell.
        readCell(image.getGamma());
    }

    public void applyContrast() {
        readCell(image.getContrast());
    }

    public void applyBrightness() {
        readCell(image.getBrightness());
    }

    public void applySharpen() {
        readCell(image.getSharpen());
    }

    public void applyBlur() {
        readCell(image.getBlur());
    }

    public void applyDenoise() {
        readCell(image.getDenoise());
    }

    public void applyTransparency() {
        readCell(image.getTransparency());
    }
}
