/*
 * Represents a fill layer whose pixels come from a FillRenderer driven by one settings object of
 * fill type 0, 1 or 2. onResourcesChanged builds or updates those settings from the first matching
 * layer resource, and syncPosition writes them back into resources looked up by id. createRenderer
 * turns the settings into the renderer that FillRenderer drives, while onPaletteChanged and
 * replaceColor adjust them in place. The settings field starts null, so every method that reads
 * the fill type needs onResourcesChanged to have found a fill resource first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fill;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.codec2.RenderTarget;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.gradient.GradientOffset;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.layerinfo.FillInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.GradientFillResource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.PatternItem;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.PatternResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdDescriptorBlock;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psd.SolidColorResource;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psdlayer.LayerRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.psdlayer.ResourcesChangedEventArgs;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.renderers.SolidColorRenderer;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.ColorFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.ColorPoint;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.EventHandlerList;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.GradientRenderer;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.IColorFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.IFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.IGradientFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.IPatternFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.PatternFillSettings;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.settings.PatternRenderer;

public class PaintFill extends PsdLayer {
    private IFillSettings fill;

    public PaintFill(int fillType_) {
        super.setAdditionalInfo(FillInfo.fromType(fillType_));
        // The renderer keeps a reference to this layer and reads the fill only when pixels are
        // requested, so the settings may arrive after construction.
        super.setImageSource(new FillRenderer(this));
    }

    private PaintFill(LayerRecord layer, IColorPalette palette_) {
        super(layer, palette_);
        super.setImageSource(new FillRenderer(this));
    }

    public static PaintFill create(LayerRecord layer, IColorPalette palette_) {
        return new PaintFill(layer, palette_);
    }

    /**
     * Returns the current settings object itself, or null before any fill resource was seen.
     */
    public final IFillSettings resizeChannels() {
        return this.fill;
    }

    /**
     * Throws NullPointerException while no settings exist, and replaceColor and onPaletteChanged
     * share that precondition through this call.
     */
    public final int invalidateLayerInfo() {
        return this.fill.getFillType();
    }

    public static PaintFill createForType(int fillTypeAddInfo) {
        return new PaintFill(fillTypeAddInfo);
    }

    public final void syncPosition() {
        IFillSettings fill_ = this.fill;
        Rectangle bounds = new Rectangle();
        // Each case copies the settings into the resource stored under a fixed id. The lookup must
        // succeed, because FillUtils dereferences the target at once. The pattern case also
        // registers the pattern with the color-space resource.
        switch(fill_.getFillType()) {
            case 0:
                FillUtils.applySolidFill((IColorFillSettings)fill_, (SolidColorResource)this.findResourceById(1399800687));
                break;
            case 1:
                FillUtils.applyLinearFill((IGradientFillSettings)fill_, (GradientFillResource)this.findResourceById(1197753964));
                break;
            case 2:
                FillUtils.applyPathFill((IPatternFillSettings)fill_, (PsdDescriptorBlock)this.findResourceById(1349797484), this.findColorSpace());
                break;
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }

        (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle.getEmpty()).CloneTo(bounds);
        // Bounds are only seeded, never overwritten. With container bounds (10, 20, 300, 200) and
        // empty layer bounds, the layer gets (0, 0, 300, 200). A null container, or layer bounds
        // that are already set, leave the bounds alone.
        if (!bounds.isEmpty() && this.getBounds().isEmpty()) {
            this.setBounds(new Rectangle(Point.getEmpty(), bounds.getSize()));
        }
    }

    public final RegionSource createRenderer(RenderTarget outputImage, Rectangle renderRegion) {
        IFillSettings fill_ = this.fill;
        // The solid case ignores renderRegion and passes the color as one ARGB int. The gradient
        // and pattern renderers get both the region and the settings object.
        switch(fill_.getFillType()) {
            case 0:
                IColorFillSettings solidFill = (IColorFillSettings)fill_;
                return new SolidColorRenderer(outputImage, solidFill.getColor().toArgb());
            case 1:
                IGradientFillSettings linearFill = (IGradientFillSettings)fill_;
                return new GradientRenderer(outputImage, renderRegion, linearFill);
            case 2:
                IPatternFillSettings pathFill = (IPatternFillSettings)fill_;
                return new PatternRenderer(outputImage, renderRegion, pathFill);
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    @Override
    public void onResourcesChanged() {
        // Base handling runs before the scan. The first solid, gradient or descriptor-block
        // resource in array order picks the fill and ends the loop. If none is present, the fill
        // stays as it was.
        super.onResourcesChanged();
        ImageResource[] resources = this.getResources();
        int count = resources.length;

        for(int index = 0; index < count; ++index) {
            ImageResource resource = resources[index];
            if (TypeConverter.isInstanceOf(resource, SolidColorResource.class)) {
                this.applySolid((SolidColorResource)resource);
                break;
            }

            if (TypeConverter.isInstanceOf(resource, GradientFillResource.class)) {
                this.applyGradientResource((GradientFillResource)resource);
                break;
            }

            if (TypeConverter.isInstanceOf(resource, PsdDescriptorBlock.class)) {
                this.applyGradient((PsdDescriptorBlock)resource);
                break;
            }
        }

    }

    public final void onPaletteChanged(Object sender, ResourcesChangedEventArgs arg) {
        // Only pattern fills react to resource changes from the writer.
        if (this.invalidateLayerInfo() == 2) {
            PatternFillSettings gradient = (PatternFillSettings)this.fill;
            ImageResource[] resources = arg.getResources();
            int count = resources.length;

            for(int index = 0; index < count; ++index) {
                ImageResource resource = resources[index];
                // Only the first pattern resource in the event is searched. The method returns
                // after it even when no item matched.
                if (TypeConverter.isInstanceOf(resource, PatternResource.class)) {
                    PatternResource colorSpace = (PatternResource)resource;
                    PatternItem[] items = colorSpace.getPatterns();
                    int itemCount = items.length;

                    for(int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
                        PatternItem item = items[itemIndex];
                        // Every item whose id compares equal to the settings' pattern id is
                        // applied in turn, so with duplicate ids the last one stays.
                        if (StringHelper.compare(item.getId(), gradient.getPatternId(), true) == 0) {
                            gradient.setPattern(item);
                        }
                    }

                    return;
                }
            }

        }
    }

    @Override
    public void replaceColor(int argb) {
        Color newColor = Color.fromArgb(argb);
        Color transparent = Color.getTransparent();
        // In each case a main color equal to transparent is kept, so a transparent fill stays
        // transparent.
        switch(this.invalidateLayerInfo()) {
            case 0:
                ColorFillSettings solid = (ColorFillSettings)this.fill;
                if (Color.op_Inequality(solid.getColor(), transparent)) {
                    solid.setColor(newColor);
                }
                break;
            case 1:
                EventHandlerList linear = (EventHandlerList)this.fill;
                if (Color.op_Inequality(linear.getColor(), transparent)) {
                    linear.setColor(newColor);
                }

                // Unlike the main color, every gradient color point is overwritten, whatever its
                // current color.
                if (linear.getColorPoints() != null) {
                    ColorPoint[] points = linear.getColorPoints();
                    int count = points.length;

                    for(int index = 0; index < count; ++index) {
                        ColorPoint stop = points[index];
                        stop.setColor(newColor);
                    }
                }
                break;
            case 2:
                PatternFillSettings gradient = (PatternFillSettings)this.fill;
                if (Color.op_Inequality(gradient.getColor(), transparent)) {
                    gradient.setColor(newColor);
                }

                // The palette array returned by the settings is written in place. Each entry
                // becomes argb unless the color built from it equals Color.getTransparent().
                int[] gradientPalette = gradient.getPalette();
                if (gradientPalette != null) {
                    for(int i = 0; i < gradientPalette.length; ++i) {
                        if (Color.op_Inequality(Color.fromArgb(gradientPalette[i]), transparent)) {
                            gradientPalette[i] = argb;
                        }
                    }
                }
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Builds pattern settings from the descriptor, whatever the current fill is, so existing
     * pattern settings are rebuilt.
     */
    private void applyGradient(PsdDescriptorBlock descriptor) {
        PatternFillSettings gradient = PatternFillSettings.create();
        gradient.setAligned(descriptor.isAligned());
        gradient.setPointX(descriptor.getPosition().getX());
        gradient.setPointY(descriptor.getPosition().getY());
        gradient.setScale(descriptor.getScale());
        gradient.setPatternName(descriptor.getName());
        gradient.setPatternId(descriptor.getPath());
        // prepare runs on the fully populated settings before they become the layer's fill.
        PatternFillSettings.prepare(gradient);
        this.fill = gradient;
    }

    private void applyGradientResource(GradientFillResource source) {
        EventHandlerList linear;
        // Existing gradient settings are updated in place rather than replaced. A new object is
        // created from the source only when the current fill is not gradient settings.
        if (!TypeConverter.isInstanceOf(this.fill, IGradientFillSettings.class)) {
            linear = EventHandlerList.create(source);
            this.fill = linear;
        } else {
            linear = (EventHandlerList)this.fill;
        }

        linear.setColor(source.getColor());
        linear.setAngle(source.getAngle());
        linear.setColorPoints(source.getColorPoints());
        linear.setTransparencyPoints(source.getTransparencyPoints());
        linear.setTile(source.isTile());
        linear.setOffsetX(source.getOffsetX());
        GradientOffset sourceStop = source.getOffset();
        // Without an offset in the source, the previous horizontal and vertical offsets are kept.
        if (sourceStop != null) {
            linear.setHorizontalOffset(sourceStop.getHorizontal());
            linear.setVerticalOffset(sourceStop.getVertical());
        }

        linear.setMirror(source.isMirror());
        linear.setRotateWithShape(source.isRotateWithShape());
        linear.setScale(source.getScale());
    }

    private void applySolid(SolidColorResource target) {
        // A non-solid fill is replaced by fresh solid settings. An existing solid fill keeps its
        // object and receives only the new color.
        if (!TypeConverter.isInstanceOf(this.fill, IColorFillSettings.class)) {
            this.fill = ColorFillSettings.create();
        }

        IColorFillSettings solidFill = (IColorFillSettings)this.fill;
        solidFill.setColor(target.getColor());
    }
}
