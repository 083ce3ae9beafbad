package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DxfHiddenEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Represents a raster image definition in DXF.
 */
public class CadRasterImageDef2 extends DxfEntity {
    /**
     * DXF: 10 Image size in pixels: U value.
     */
    private final DoubleParameter imageSizeU;
    /**
     * DXF: 20 Image size in pixels: V value.
     */
    private final DoubleParameter imageSizeV;
    /**
     * DXF: 1 Filename of image.
     */
    private final StringParameter fileName;
    /**
     * DXF: 11 Default size of one pixel: U value.
     */
    private final DoubleParameter pixelSizeU;
    /**
     * DXF: 21 Default size of one pixel: V value.
     */
    private final DoubleParameter pixelSizeV;
    /**
     * DXF: 280 Image-is-loaded flag value: 0 = Unloaded 1 = Loaded.
     */
    private final ShortParameter loadedFlag; // bool
    /**
     * DXF: 90 Class version: 0 = R14 1 = 2010.
     */
    private final IntegerParameter classVersion;
    /**
     * DXF: 281 Resolution units: 0 = No units 2 = Centimeters 5 = Inches.
     */
    private final ShortParameter resolutionUnits;

    /**
     * Initializes a new instance of the {@link CadRasterImageDef2} class.
     */
    public CadRasterImageDef2() {
        // This is the object type code for a raster image definition, set before any parameters
        // are registered.
        this.setObjectType(52);
        this.classVersion = (IntegerParameter) ParameterFactory.create(90, this, "AcDbRasterImageDef");
        this.fileName = (StringParameter) ParameterFactory.create(1, this, "AcDbRasterImageDef");
        this.imageSizeU = new DoubleParameter(10);
        this.addParameter("AcDbRasterImageDef", this.imageSizeU);
        this.imageSizeV = new DoubleParameter(20);
        this.addParameter("AcDbRasterImageDef", this.imageSizeV);
        this.pixelSizeU = new DoubleParameter(11);
        this.addParameter("AcDbRasterImageDef", this.pixelSizeU);
        this.pixelSizeV = new DoubleParameter(21);
        this.addParameter("AcDbRasterImageDef", this.pixelSizeV);
        // The loaded flag defaults to 1, meaning the image is loaded.
        this.loadedFlag = new ShortParameter(280, 0, (short) 1);
        this.addParameter("AcDbRasterImageDef", this.loadedFlag);
        this.resolutionUnits = (ShortParameter) ParameterFactory.create(281, this, "AcDbRasterImageDef");
    }

    /**
     * Initializes a new instance of the {@link CadRasterImageDef2} class.
     *
     * @param fileNameOfImage The filename of image.
     * @param imageSizeU      Size of the image in U dimension.
     * @param imageSizeV      Size of the image in V dimension.
     */
    public CadRasterImageDef2(String fileNameOfImage, int imageSizeU, int imageSizeV) {
        this();

        if (StringHelper.isNullOrEmpty(fileNameOfImage)) {
            throw new ArgumentException("cannot be null or empty", "fileNameOfImage");
        }

        // Sizes must be positive whole pixels. They are stored as doubles because DXF groups 10
        // and 20 are real values.
        if (imageSizeU <= 0) {
            throw new ArgumentOutOfRangeException("imageSizeU", "must be greater than 0");
        }

        if (imageSizeV <= 0) {
            throw new ArgumentOutOfRangeException("imageSizeV", "must be greater than 0");
        }

        this.setFileName(fileNameOfImage);
        this.setImageSizeU((double) imageSizeU);
        this.setImageSizeV((double) imageSizeV);
    }

    /**
     * Gets the parameter value: loaded flag.
     * DXF: 280 Image-is-loaded flag value: 0 = Unloaded 1 = Loaded.
     */
    public final short getLoadedFlag() {
        return this.loadedFlag.getValue();
    }

    public final void setLoadedFlag(short value) {
        this.loadedFlag.setValue(value);
    }

    /**
     * Gets the parameter value: filename.
     * DXF: 1 Filename of image.
     */
    public final String getFileName() {
        return this.fileName.getValue();
    }

    public final void setFileName(String value) {
        this.fileName.setValue(value);
    }

    /**
     * Gets the parameter value: class version.
     * DXF: 90 Class version: 0 = R14 1 = 2010.
     */
    public final int getClassVersion() {
        return this.classVersion.getValue();
    }

    public final void setClassVersion(int value) {
        this.classVersion.setValue(value);
    }

    /**
     * Gets the parameter value: units resolution.
     * DXF: 281 Resolution units: 0 = No units 2 = Centimeters 5 = Inches.
     */
    public final short getResolutionUnits() {
        return this.resolutionUnits.getValue();
    }

    public final void setResolutionUnits(short value) {
        this.resolutionUnits.setValue(value);
    }

    /**
     * Gets the parameter value: image size U.
     * DXF: 10 Image size in pixels: U value.
     */
    public final double getImageSizeU() {
        return this.imageSizeU.getValue();
    }

    public final void setImageSizeU(double value) {
        this.imageSizeU.setValue(value);
    }

    /**
     * Gets the parameter value: image size V.
     * DXF: 20 Image size in pixels: V value.
     */
    public final double getImageSizeV() {
        return this.imageSizeV.getValue();
    }

    public final void setImageSizeV(double value) {
        this.imageSizeV.setValue(value);
    }

    /**
     * Gets the parameter value: pixel size U.
     * DXF: 11 Default size of one pixel: U value.
     */
    public final double getPixelSizeU() {
        return this.pixelSizeU.getValue();
    }

    public final void setPixelSizeU(double value) {
        this.pixelSizeU.setValue(value);
    }

    /**
     * Gets the parameter value: pixel size V.
     * DXF: 21 Default size of one pixel: V value.
     */
    public final double getPixelSizeV() {
        return this.pixelSizeV.getValue();
    }

    public final void setPixelSizeV(double value) {
        this.pixelSizeV.setValue(value);
    }

    /**
     * Ensures reactor dictionary.
     *
     * @param entity entity
     */
    public final void ensureReactorDictionary(DxfHiddenEntity entity) {
        // The reactor list lives under the empty-string key of the tables dictionary. That list is
        // created here if it is missing, so the key exists for addReactor and removeReactor.
        SimpleList value;
        // The single-element array is the out-parameter for tryGetValue.
        SimpleList[] found = new SimpleList[] {null};
        if (!this.getTables().getDictionary().tryGetValue(StringHelper.empty, found)) {
            value = new SimpleList<>();
            this.getTables().getDictionary().addItem(StringHelper.empty, value);
        }
        else {
            value = (found[0]);
        }

        CadReactorEntry reactorDict = (CadReactorEntry) value.find(new Predicate<CadReactorEntry>() {
            @Override
            public boolean test(CadReactorEntry obj) {
                return "ACAD_REACTORS".equals(obj.getName());
            }
        });
        if (reactorDict == null) {
            reactorDict = new CadReactorEntry("ACAD_REACTORS");

            value.addItem(reactorDict);
        }
        else if(reactorDict.getReactors().size() > 0) {
            throw new InvalidOperationException("Image dictionary has already been added");
        }

        // The reactor is stored with code 330 and the entity's handle. addReactor and
        // removeReactor look up reactors by that same handle.
        reactorDict.getReactors().addItem((DwgObject) new DwgObject(5, 330, entity.getHandle()));
    }

    /**
     * Adds the reactor.
     *
     * @param entity entity
     */
    public final void addReactor(final ReactorOwner entity) {
        CadReactorEntry reactorDict = (CadReactorEntry) ((SimpleList) this.getTables().getDictionary().get_Item(StringHelper.empty)).find(new Predicate<CadReactorEntry>() {
            @Override
            public boolean test(CadReactorEntry obj) {
                return "ACAD_REACTORS".equals(obj.getName());
            }
        });

        if (reactorDict == null) {
            reactorDict = new CadReactorEntry("ACAD_REACTORS");
            ((SimpleList) this.getTables().getDictionary().get_Item(StringHelper.empty)).addItem(reactorDict);
        }

        else if(reactorDict.getReactors().size() < 1) {
            throw new InvalidOperationException("you cannot add image def reactor when image dictionary has not been added yet");
        }

        // Handles are compared null-safely, so adding the same handle twice leaves a single
        // reactor.
        if ((DwgObject) reactorDict.getReactors().find(new Predicate<DwgObject>() {
            @Override
            public boolean test(DwgObject obj) {
                return StringHelper.equalsNullSafe(obj.getHandle(), entity.getHandle());
            }
        }) == null) {
            reactorDict.getReactors().addItem((DwgObject) new DwgObject(5, 330, entity.getHandle()));
        }
    }

    /**
     * Removes the reactor.
     *
     * @param entity entity
     */
    public final void removeReactor(final ReactorOwner entity) {
        SimpleList reactors = ((CadReactorEntry) ((SimpleList) this.getTables().getDictionary().get_Item(StringHelper.empty)).find(new Predicate<CadReactorEntry>() {
            @Override
            public boolean test(CadReactorEntry obj) {
                return "ACAD_REACTORS".equals(obj.getName());
            }
        })).getReactors();
        reactors.removeItem((DwgObject) reactors.find(new Predicate<DwgObject>() {
            @Override
            public boolean test(DwgObject obj) {
                return StringHelper.equalsNullSafe(obj.getHandle(), entity.getHandle());
            }
        }));
    }
}
