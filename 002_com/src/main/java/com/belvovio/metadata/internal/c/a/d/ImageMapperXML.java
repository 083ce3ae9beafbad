/*
 * Maps the picture-adjustment cells of an Image between its XML element and the model. Seven child
 * elements, from Gamma to Transparency, are each registered with a load and a save binding. Each
 * load and save method hands the matching Image cell to the base class's loadCell or saveCell. The
 * element's only own attribute is Del, which is read and written against the image's deleted flag.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 This class maps picture image properties
 */
class ImageMapperXML extends AbstractParaXmlMapper {

    /**
     * The load methods fill this image and the save methods read it back; it is set once in the
     * constructor.
     */
    private Image image;

    /**
     Initializes new class instance with respective parameters value.
     @param image - An instance of the respective class
     @param context - Context instance which consists properties for solving mapping problems.
     */
    public ImageMapperXML(Image image, XmlMapperContext context) throws Exception {
        // The base class is built on the image's own node, so reads and writes target this image's
        // element.
        super(image.getNode(), context);
        this.image = image;
    }

    /**
     Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // Each key lists the load binding before the save binding; the keys are the child element
        // names this mapper handles.
        getKeyActions().add("Gamma", new MethodBinding[]{new MethodBinding(this, "LoadGamma"), new MethodBinding(this, "SaveGamma")});
        getKeyActions().add("Contrast", new MethodBinding[]{new MethodBinding(this, "LoadContrast"), new MethodBinding(this, "SaveContrast")});
        getKeyActions().add("Brightness", new MethodBinding[]{new MethodBinding(this, "LoadBrightness"), new MethodBinding(this, "SaveBrightness")});
        getKeyActions().add("Sharpen", new MethodBinding[]{new MethodBinding(this, "LoadSharpen"), new MethodBinding(this, "SaveSharpen")});
        getKeyActions().add("Blur", new MethodBinding[]{new MethodBinding(this, "LoadBlur"), new MethodBinding(this, "SaveBlur")});
        getKeyActions().add("Denoise", new MethodBinding[]{new MethodBinding(this, "LoadDenoise"), new MethodBinding(this, "SaveDenoise")});
        getKeyActions().add("Transparency", new MethodBinding[]{new MethodBinding(this, "LoadTransparency"), new MethodBinding(this, "SaveTransparency")});
    }

    /**
     Read element attributes
     */
    @Override
    protected void readAttributes(){
        // The current deleted flag is passed as the default, so a missing Del attribute keeps the
        // existing value.
        this.image.setDeleted(getXmlHelperR().readBoolAttribute("Del", image.isDeleted()));
    }

    /**
     Write element attributes
     */
    @Override
    protected void writeAttributes() throws Exception {
        // Uses the same attribute name as readAttributes, so the Del flag survives a save and
        // reload.
        getXmlHelperW().writeBoolAttribute("Del", image.isDeleted());
    }

    /**
     Load Gamma
     */
    public void loadGamma() throws Exception {
        // Each load method fills its named cell in place from the current element through
        // loadCell.
        loadCell(image.getGamma());
    }

    /**
     Load Contrast
     */
    public void loadContrast() throws Exception {
        loadCell(image.getContrast());
    }

    /**
     Load Brightness
     */
    public void loadBrightness() throws Exception {
        loadCell(image.getBrightness());
    }

    /**
     Load Sharpen
     */
    public void loadSharpen() throws Exception {
        loadCell(image.getSharpen());
    }

    /**
     Load Blur
     */
    public void loadBlur() throws Exception {
        loadCell(image.getBlur());
    }

    /**
     Load Denoise
     */
    public void loadDenoise() throws Exception {
        loadCell(image.getDenoise());
    }

    /**
     Load Transparency
     */
    public void loadTransparency() throws Exception {
        loadCell(image.getTransparency());
    }

    /**
     Save Gamma
     */
    public void saveGamma(String tmp) throws Exception {
        // Each save method passes tmp through unchanged to saveCell, together with the matching
        // image cell.
        saveCell(tmp, image.getGamma());
    }

    /**
     Save Contrast
     */
    public void saveContrast(String tmp) throws Exception {
        saveCell(tmp, image.getContrast());
    }

    /**
     Save Brightness
     */
    public void saveBrightness(String tmp) throws Exception {
        saveCell(tmp, image.getBrightness());
    }

    /**
     Save Sharpen
     */
    public void saveSharpen(String tmp) throws Exception {
        saveCell(tmp, image.getSharpen());
    }

    /**
     Save Blur
     */
    public void saveBlur(String tmp) throws Exception {
        saveCell(tmp, image.getBlur());
    }

    /**
     Save Denoise
     */
    public void saveDenoise(String tmp) throws Exception {
        saveCell(tmp, image.getDenoise());
    }

    /**
     Save Transparency
     */
    public void saveTransparency(String tmp) throws Exception {
        // Transparency closes the list. A new adjustment needs a load method, a save method and a
        // registerMappings entry under the same name.
        saveCell(tmp, image.getTransparency());
    }
}
