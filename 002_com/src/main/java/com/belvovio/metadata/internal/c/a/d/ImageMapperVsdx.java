package com.belvovio.metadata.internal.c.a.d;

/**
 This class maps picture image properties
 */
class ImageMapperVsdx extends AbstractVsdxMapper {

    /**
     * The image whose adjustment cells are loaded.
     */
    private Image image;

    /**
     Initializes new class instance with respective parameters value.
     @param image - An instance of the respective class
     @param context - Context instance which consists properties for solving mapping problems.
     */
    public ImageMapperVsdx(Image image, VsdxMapperContext context) throws Exception {
        super(image.getNode(), context);
        this.image = image;
        // Mappings are registered in the constructor so that dispatch can find them as soon as
        // loading starts.
        this.registerMappings();
    }

    /**
     Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // These are load-only bindings; this mapper has no save methods.
        getKeyFunc().add("Gamma", new MethodBinding[]{new MethodBinding(this, "LoadGamma")});
        getKeyFunc().add("Contrast", new MethodBinding[]{new MethodBinding(this, "LoadContrast")});
        getKeyFunc().add("Brightness", new MethodBinding[]{new MethodBinding(this, "LoadBrightness")});
        getKeyFunc().add("Sharpen", new MethodBinding[]{new MethodBinding(this, "LoadSharpen")});
        getKeyFunc().add("Blur", new MethodBinding[]{new MethodBinding(this, "LoadBlur")});
        getKeyFunc().add("Denoise", new MethodBinding[]{new MethodBinding(this, "LoadDenoise")});
        getKeyFunc().add("Transparency", new MethodBinding[]{new MethodBinding(this, "LoadTransparency")});
    }

    /**
     Load Gamma
     */
    public void loadGamma() {
        loadCell(image.getGamma());
    }

    /**
     Load Contrast
     */
    public void loadContrast() {
        loadCell(image.getContrast());
    }

    /**
     Load Brightness
     */
    public void loadBrightness() {
        loadCell(image.getBrightness());
    }

    /**
     Load Sharpen
     */
    public void loadSharpen() {
        loadCell(image.getSharpen());
    }

    /**
     Load Blur
     */
    public void loadBlur() {
        loadCell(image.getBlur());
    }

    /**
     Load Denoise
     */
    public void loadDenoise() {
        loadCell(image.getDenoise());
    }

    /**
     Load Transparency
     */
    public void loadTransparency() {
        loadCell(image.getTransparency());
    }
}
