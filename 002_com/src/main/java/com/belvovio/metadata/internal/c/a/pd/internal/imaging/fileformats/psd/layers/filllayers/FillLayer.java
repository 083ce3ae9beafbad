/*
 * Builds a layer whose pixels come from one fill settings object of color, gradient or pattern
 * kind. onResourcesUpdated picks the first fill resource among the layer resources and creates or
 * refreshes fillSettings from it. update goes the other way: it writes the settings back into the
 * matching resource through FillSettingsHelper, then repaints raw data by handing a loader or
 * painter to TransformLoader. applyPatternResources copies pixel data of a global pattern into
 * pattern settings. fillSettings stays null until onResourcesUpdated finds a fill resource, so
 * getFillType and update need that call first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.filllayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.ColorFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.FillType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.GradientFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.IColorFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.IFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.IGradientFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.IPatternFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings.PatternFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.GdFlResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.PattResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.PtFlResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.SoCoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.UnknownLayerResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransformLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.FillSettingsHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.painters.GradientPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.painters.PatternPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradients.OffsetPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sources.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sources.ResourceSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

/**
 * Fill layer
 */
public class FillLayer extends Layer {
    /**
     * Assigned in this class only by the three apply*Resource helpers; its concrete kind decides
     * which branch update takes.
     */
    private IFillSettings fillSettings;

    /**
     * Stores the color mode source as the file header and the palette, leaving fill settings unset
     * until resources are loaded.
     */
    private FillLayer(ColorModeSource colorModeSource, IColorPalette colorPalette) {
        setFileHeader(colorModeSource);
        setPalette(colorPalette);
    }

    /**
     * Forms class from two initializers.
     *
     * @param colorModeSource Color mode data source
     * @param colorPalette Color palette
     */
    public static FillLayer create2(ColorModeSource colorModeSource, IColorPalette colorPalette) {
        return new FillLayer(colorModeSource, colorPalette);
    }

    /**
     * <p>
     * Fill settings object
     *
     * </p>
     *
     */
    public final IFillSettings getFillSettings() {
        return this.fillSettings;
    }

    /**
     * <p>
     *
     * Type of the fill
     *
     * </p>
     *
     */
    public final int getFillType() {
        // Delegates to the current settings, so it needs onResourcesUpdated to have assigned them.
        return fillSettings.getFillType();
    }

    /**
     * Forces layer to rebuild raw data due it was changed externally.
     */
    public final void update() {
        IFillSettings fs = fillSettings;
        // Scratch rectangle that receives a copy of the container bounds through CloneTo in the
        // gradient and pattern branches.
        Rectangle zeroRect = new Rectangle();
        switch (fs.getFillType()) {
            case FillType.Color: {
                IColorFillSettings colorSettings = (IColorFillSettings) fs;
                // 1399800687 is the 'SoCo' resource key
                FillSettingsHelper.apply(colorSettings, (SoCoResource) getResourceByKey(1399800687));
                // Pixels are rewritten only for a non-empty layer; the loader gets the fill color
                // as one ARGB int and is applied over a copy of the bounds.
                if (!getBounds().isEmpty()) {
                    UnknownLayerResourceLoader loader = new UnknownLayerResourceLoader(this, colorSettings.getColor().toArgb());
                    TransformLoader.apply(getBounds().Clone(), loader);
                }
                break;
            }

            case FillType.Gradient: {
                IGradientFillSettings gradientSettings = (IGradientFillSettings) fs;
                // 1197753964 is the 'GdFl' resource key
                FillSettingsHelper.apply(gradientSettings, (GdFlResource) getResourceByKey(1197753964));
                // Gradient painting is sized from the container, so with no container update
                // returns after updating the resource and leaves pixels unchanged.
                if (getContainer() == null) {
                    return;
                }

                // The loop runs exactly once; it lets break skip painting when the container
                // bounds are empty and still fall through to the break out of the switch.
                for (int i = 0; i < 1; i++) {
                    getContainer().getBounds().CloneTo(zeroRect);
                    if (zeroRect.isEmpty()) {
                        break;
                    }
                    // The layer is resized to span the whole container from the origin, e.g.
                    // container bounds at 10,20 with size 300x200 give left 0, top 0, right 300,
                    // bottom 200.
                    setLeft(0);
                    setRight(zeroRect.getWidth());
                    setTop(0);
                    setBottom(zeroRect.getHeight());


                    // The painter fills the same origin-based rectangle that the layer now covers.
                    GradientPainter painter = new GradientPainter(this, zeroRect.Clone(), gradientSettings);
                    TransformLoader.apply(zeroRect.Clone(), painter);
                }

                break;
            }

            case FillType.Pattern: {
                IPatternFillSettings patternSettings = (IPatternFillSettings) fs;
                // 1349797484 is the 'PtFl' resource key
                FillSettingsHelper.apply(
                        patternSettings,
                        (PtFlResource) getResourceByKey(1349797484),
                        findGlobalPattern());
                // As with gradients, the resource and settings are synced first and painting needs
                // a container.
                if (getContainer() == null) {
                    return;
                }

                // Single-pass loop again, so empty container bounds skip painting without leaving
                // the method.
                for (int i = 0; i < 1; i++) {
                    getContainer().getBounds().CloneTo(zeroRect);
                    if (zeroRect.isEmpty()) {
                        break;
                    }

                    setLeft(0);
                    setRight(zeroRect.getWidth());
                    setTop(0);
                    setBottom(zeroRect.getHeight());


                    PatternPainter patternPainter = new PatternPainter(this, zeroRect.Clone(), patternSettings);
                    TransformLoader.apply(zeroRect.Clone(), patternPainter);
                }

                break;
            }

            default:
                // Any fill type code outside the three handled ones ends in this exception.
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    /**
     * Rebuilds the fill settings from the first fill resource of the layer.
     */
    @Override
    public void onResourcesUpdated() {
        // Base handling runs first, then the fill settings are rebuilt from the resources.
        super.onResourcesUpdated();
        // Resources are scanned in order and the first one of any of the three fill kinds wins and
        // stops the scan; with none present fillSettings is left as it was.
        for (LayerResource res : getResources()) {
            if (TypeHelper.isInstance(res, SoCoResource.class)) {
                applyColorResource((SoCoResource) res);
                break;
            } else if (TypeHelper.isInstance(res, GdFlResource.class)) {
                applyGradientResource((GdFlResource) res);
                break;
            } else if (TypeHelper.isInstance(res, PtFlResource.class)) {
                applyPatternResource((PtFlResource) res);
                break;
            }
        }
    }

    /**
     * Copies the data of the first pattern resource of the given source into the pattern fill settings.
     *
     * @param lrs The sender.
     * @param Complite The source of the global resources.
     */
    public final void applyPatternResources(Object lrs, ResourceSource Complite) {
        // A no-op unless the current fill is a pattern; the cast below expects the
        // PatternFillSettings that applyPatternResource creates.
        if (getFillType() != FillType.Pattern) {
            return;
        }
        PatternFillSettings patternSettings = (PatternFillSettings) this.fillSettings;
        // Only the first PattResource of the given source is copied; any later ones are ignored,
        // and with none the settings keep their old pattern data.
        for (LayerResource res : Complite.getResources()) {
            if (TypeHelper.isInstance(res, PattResource.class)) {
                PattResource ptRes = (PattResource) res;
                patternSettings.setPatternData(ptRes.getPatternData());
                patternSettings.setPatternWidth(ptRes.getWidth());
                patternSettings.setPatternHeight(ptRes.getHeight());
                patternSettings.setPatternName(ptRes.getName());
                patternSettings.setPatternId(ptRes.getPatternId());
                break;
            }
        }
    }

    private void applyPatternResource(PtFlResource res) {
        // A fresh settings object replaces the old one each time; pattern data, width and height
        // are not set here and come from applyPatternResources.
        PatternFillSettings patternSettings = PatternFillSettings.create();
        patternSettings.setAlignWithLayer(res.getAlignWithLayer());
        patternSettings.setHorizontalOffset(res.getOffset().getX());
        patternSettings.setVerticalOffset(res.getOffset().getY());
        patternSettings.setScale(res.getScale());
        patternSettings.setPatternName(res.getPatternName());
        patternSettings.setPatternId(res.getPatternId());

        this.fillSettings = patternSettings;
    }

    private void applyGradientResource(GdFlResource res) {
        GradientFillSettings gradientSettings = null;
        // Existing gradient settings are reused; otherwise new ones are built from the resource,
        // and in both cases the fields below are then copied from it.
        if (!TypeHelper.isInstance(this.fillSettings, IGradientFillSettings.class)) {
            gradientSettings = GradientFillSettings.fromResource(res);
            this.fillSettings = gradientSettings;
        } else {
            // This cast expects any IGradientFillSettings held here to be a GradientFillSettings.
            gradientSettings = (GradientFillSettings) this.fillSettings;
        }

        gradientSettings.setColor(res.getColor());
        gradientSettings.setAngle(res.getAngle());
        gradientSettings.setColorPoints(res.getColorPoints());
        gradientSettings.setTransparencyPoints(res.getTransparencyPoints());
        gradientSettings.setDither(res.getDither());
        gradientSettings.setGradientType(res.getGradientType());

        OffsetPoint offset = res.getOffset();
        // Offsets are copied only when the resource carries one, so a missing offset keeps the
        // previous values.
        if (offset != null) {
            gradientSettings.setHorizontalOffset(offset.getX());
            gradientSettings.setVerticalOffset(offset.getY());
        }
        gradientSettings.setReverse(res.getReverse());
        gradientSettings.setAlignWithLayer(res.getAlignWithLayer());
    }

    private void applyColorResource(SoCoResource res) {
        // Existing color settings are reused, so setColor raises a change only when the color
        // actually differs.
        if (!TypeHelper.isInstance(this.fillSettings, IColorFillSettings.class)) {
            this.fillSettings = ColorFillSettings.create();
        }

        IColorFillSettings colorSettings = (IColorFillSettings) this.fillSettings;
        colorSettings.setColor(res.getColor());
    }
}
