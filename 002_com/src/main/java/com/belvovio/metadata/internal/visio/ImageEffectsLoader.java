package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.collections.lookup.KeywordIndex;

/**
 * Image effects sections loader.
 */
class ImageEffectsLoader extends PagePropsHandlerBase
{
    // *** Static fields ***

    /**
     * Initializes static members of the class.
     */
    static
    {
        // Positions in this list are the case labels in readElements; reordering it remaps every
        // effect.
        KeywordIndex keys = new KeywordIndex("Gamma", "Contrast", "Brightness", "Sharpen", "Blur", "Denoise", "Transparency");
        effectKeys = keys;
    }

    // *** Fields ***

    private Image image;
    /**
     * The nodes keys.
     */
    private static final KeywordIndex effectKeys;

    // *** Constructors ***

    /**
     * Create image effects loader for the specified image and context.
     *
     * @param image          The image being loaded.
     * @param elementContext Element context.
     * @throws Exception
     */
    public ImageEffectsLoader(Image image, ElementContext elementContext) throws Exception
    {
        super(image.getNode(), elementContext);
        this.image = image;
    }

    // *** Methods ***

    /**
     * Register handlers for embedded cells and sections.
     *
     * @throws Exception
     */
    @Override
    protected void registerHandlers() throws Exception
    {
        // Each effect registers a load and a save handler, in that order, so the pair must stay
        // together.
        getHandlers().register("Gamma", new ElementHandler[]{new ElementHandler(this, "LoadGamma"), new ElementHandler(this, "SaveGamma")});

        getHandlers().register("Contrast", new ElementHandler[]{new ElementHandler(this, "LoadContrast"), new ElementHandler(this, "SaveContrast")});

        getHandlers().register("Brightness", new ElementHandler[]{new ElementHandler(this, "LoadBrightness"), new ElementHandler(this, "SaveBrightness")});

        getHandlers().register("Sharpen", new ElementHandler[]{new ElementHandler(this, "LoadSharpen"), new ElementHandler(this, "SaveSharpen")});

        getHandlers().register("Blur", new ElementHandler[]{new ElementHandler(this, "LoadBlur"), new ElementHandler(this, "SaveBlur")});

        getHandlers().register("Denoise", new ElementHandler[]{new ElementHandler(this, "LoadDenoise"), new ElementHandler(this, "SaveDenoise")});

        getHandlers().register("Transparency", new ElementHandler[]{new ElementHandler(this, "LoadTransparency"), new ElementHandler(this, "SaveTransparency")});
    }

    /**
     * Read the child elements of the Image element.
     *
     * @throws Exception
     */
    @Override
    protected void readElements() throws Exception
    {
        ElementCursor cursor = new ElementCursor();

        // Reading stops at the end of the enclosing Image element; children whose names are not
        // effect keys are skipped.
        while (getReader().readNext(cursor, "Image"))
        {
            switch (effectKeys.indexOf(cursor.getName()))
            {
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
            }
        }
    }

    /**
     * Process the image effect attributes.
     *
     * @throws Exception
     */
    @Override
    protected void loadAttributes() throws Exception
    {
        // Each effect name is both the attribute name and the key, so attribute and child-element
        // forms feed the same cells.
        loadGamma("Gamma");

        loadContrast("Contrast");

        loadBrightness("Brightness");

        loadSharpen("Sharpen");

        loadBlur("Blur");

        loadDenoise("Denoise");

        loadTransparency("Transparency");
    }

    /**
     * Read the Del flag of the image.
     */
    @Override
    protected void readDeleteFlag()
    {
        // The current Del value is the fallback when the attribute is absent, so a missing flag
        // leaves the image unchanged.
        image.setDeleted(getReader().readBool("Del", image.isDeleted()));
    }

    /**
     * Write the Del flag of the image.
     *
     * @throws Exception
     */
    @Override
    protected void writeDeleteFlag() throws Exception
    {
        getWriter().writeBool("Del", image.isDeleted());
    }

    /**
     * Handle Gamma cell.
     *
     * @throws Exception
     */
    public void applyGamma() throws Exception
    {
        loadCell(image.getGamma());
    }

    /**
     * Handle Contrast cell.
     *
     * @throws Exception
     */
    public void applyContrast() throws Exception
    {
        loadCell(image.getContrast());
    }

    /**
     * Handle Brightness cell.
     *
     * @throws Exception
     */
    public void applyBrightness() throws Exception
    {
        loadCell(image.getBrightness());
    }

    /**
     * Handle Sharpen cell.
     *
     * @throws Exception
     */
    public void applySharpen() throws Exception
    {
        loadCell(image.getSharpen());
    }

    /**
     * Handle Blur cell.
     *
     * @throws Exception
     */
    public void applyBlur() throws Exception
    {
        loadCell(image.getBlur());
    }

    /**
     * Handle Denoise cell.
     *
     * @throws Exception
     */
    public void applyDenoise() throws Exception
    {
        loadCell(image.getDenoise());
    }

    /**
     * Handle Transparency cell.
     *
     * @throws Exception
     */
    public void applyTransparency() throws Exception
    {
        loadCell(image.getTransparency());
    }

    /**
     * Load the Gamma property attribute.
     *
     * @param value The attribute name.
     * @throws Exception
     */
    public void loadGamma(String value) throws Exception
    {
        loadAttribute(value, image.getGamma());
    }

    /**
     * Load the Contrast property attribute.
     *
     * @param value The attribute name.
     * @throws Exception
     */
    public void loadContrast(String value) throws Exception
    {
        loadAttribute(value, image.getContrast());
    }

    /**
     * Load the Brightness property attribute.
     *
     * @param value The attribute name.
     * @throws Exception
     */
    public void loadBrightness(String value) throws Exception
    {
        loadAttribute(value, image.getBrightness());
    }

    /**
     * Load the Sharpen property attribute.
     *
     * @param value The attribute name.
     * @throws Exception
     */
    public void loadSharpen(String value) throws Exception
    {
        loadAttribute(value, image.getSharpen());
    }

    /**
     * Load the Blur property attribute.
     *
     * @param value The attribute name.
     * @throws Exception
     */
    public void loadBlur(String value) throws Exception
    {
        loadAttribute(value, image.getBlur());
    }

    /**
     * Load the Denoise property attribute.
     *
     * @param value The attribute name.
     * @throws Exception
     */
    public void loadDenoise(String value) throws Exception
    {
        loadAttribute(value, image.getDenoise());
    }

    /**
     * Load the Transparency property attribute.
     *
     * @param value The attribute name.
     * @throws Exception
     */
    public void loadTransparency(String value) throws Exception
    {
        loadAttribute(value, image.getTransparency());
    }
}
