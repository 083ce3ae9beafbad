/*
 * Moves the seven image adjustment settings of an Image between its element and the model in both
 * directions. bindLoaders registers a load and a save handler per property name.
 * loadImageProperties scans Image children and dispatches each known name to its load method, and
 * bindSettings writes each property back under the same name. Del is read with the image's current
 * flag as default and written back by saveDeletions.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.util.FieldKeyIndex;

class ImageEffectsLoader extends SectionHandlerBase {
    private Image image;
    /**
     * List order fixes the switch cases in loadImageProperties: indexOf gives the position, e.g.
     * Blur is 4 and calls loadBlur, so reordering this list means renumbering those cases.
     */
    private static final FieldKeyIndex knownProperties = new FieldKeyIndex(
            "Gamma", "Contrast", "Brightness", "Sharpen", "Blur", "Denoise", "Transparency");

    public ImageEffectsLoader(Image image, ParserContext context) throws Exception {
        super(image.getElement(), context);
        this.image = image;
    }

    @Override
    protected void bindLoaders() throws Exception {
        // Each name gets two handler entries, the first labelled Load... and the second Save...,
        // identified only by these strings.
        getHandlers().register("Gamma", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadGamma"), new ElementLoadHandler(this, "SaveGamma")}); //$NON-NLS-1$ //$NON-NLS-2$
        getHandlers().register("Contrast", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadContrast"), new ElementLoadHandler(this, "SaveContrast")}); //$NON-NLS-1$ //$NON-NLS-2$
        getHandlers().register("Brightness", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadBrightness"), new ElementLoadHandler(this, "SaveBrightness")}); //$NON-NLS-1$ //$NON-NLS-2$
        getHandlers().register("Sharpen", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadSharpen"), new ElementLoadHandler(this, "SaveSharpen")}); //$NON-NLS-1$ //$NON-NLS-2$
        getHandlers().register("Blur", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadBlur"), new ElementLoadHandler(this, "SaveBlur")}); //$NON-NLS-1$ //$NON-NLS-2$
        getHandlers().register("Denoise", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadDenoise"), new ElementLoadHandler(this, "SaveDenoise")}); //$NON-NLS-1$ //$NON-NLS-2$
        getHandlers().register("Transparency", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadTransparency"), new ElementLoadHandler(this, "SaveTransparency")}); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected void loadImageProperties() throws Exception {
        AttributeScanner scanner = new AttributeScanner();
        while (getReader().readNext(scanner, "Image")) { //$NON-NLS-1$
            // A name outside the list matches none of cases 0 to 6 and is skipped without error.
            switch (knownProperties.indexOf(scanner.getName())) {
                case 0:
                    loadGamma();
                    break;
                case 1:
                    loadContrast();
                    break;
                case 2:
                    loadBrightness();
                    break;
                case 3:
                    loadSharpen();
                    break;
                case 4:
                    loadBlur();
                    break;
                case 5:
                    loadDenoise();
                    break;
                case 6:
                    loadTransparency();
                    break;
            }
        }
    }

    @Override
    protected void bindSettings() throws Exception {
        // Each setting is written under the same element name it is read from in
        // loadImageProperties.
        bindGamma("Gamma"); //$NON-NLS-1$
        bindContrast("Contrast"); //$NON-NLS-1$
        bindBrightness("Brightness"); //$NON-NLS-1$
        bindSharpen("Sharpen"); //$NON-NLS-1$
        bindBlur("Blur"); //$NON-NLS-1$
        bindDenoise("Denoise"); //$NON-NLS-1$
        bindTransparency("Transparency"); //$NON-NLS-1$
    }

    @Override
    protected void loadDeletions() {
        // Using the current flag as default keeps an earlier deletion state when the Del attribute
        // is absent.
        image.setDeleted(getReader().getBool("Del", image.getDeleted())); //$NON-NLS-1$
    }

    @Override
    protected void saveDeletions() throws Exception {
        getWriter().writeBool("Del", image.getDeleted()); //$NON-NLS-1$
    }

    /**
     * Each load method passes one image property to the base load, and each bind method passes the
     * same property to save along with the element name.
     */
    public void loadGamma() throws Exception {
        load(image.getGamma());
    }

    public void loadContrast() throws Exception {
        load(image.getContrast());
    }

    public void loadBrightness() throws Exception {
        load(image.getBrightness());
    }

    public void loadSharpen() throws Exception {
        load(image.getSharpen());
    }

    public void loadBlur() throws Exception {
        load(image.getBlur());
    }

    public void loadDenoise() throws Exception {
        load(image.getDenoise());
    }

    public void loadTransparency() throws Exception {
        load(image.getTransparency());
    }

    public void bindGamma(String xmlItemName) throws Exception {
        save(xmlItemName, image.getGamma());
    }

    public void bindContrast(String xmlItemName) throws Exception {
        save(xmlItemName, image.getContrast());
    }

    public void bindBrightness(String xmlItemName) throws Exception {
        save(xmlItemName, image.getBrightness());
    }

    public void bindSharpen(String xmlItemName) throws Exception {
        save(xmlItemName, image.getSharpen());
    }

    public void bindBlur(String xmlItemName) throws Exception {
        save(xmlItemName, image.getBlur());
    }

    public void bindDenoise(String xmlItemName) throws Exception {
        save(xmlItemName, image.getDenoise());
    }

    public void bindTransparency(String xmlItemName) throws Exception {
        save(xmlItemName, image.getTransparency());
    }
}
