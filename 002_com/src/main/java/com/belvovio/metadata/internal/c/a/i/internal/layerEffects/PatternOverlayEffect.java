package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.animation.LayerData;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.core.api.imaging.internal.colordata.PatternDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.colordata.PatternRenderer;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.LayerImage;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.core.api.imaging.internal.rasters.TileBuffer;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.Pair;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

public class PatternOverlayEffect implements EffectRenderer {
    private boolean enabled = true;
    private long blendMode;
    private byte opacity;
    private boolean present;
    private boolean showInDialog;

    private ClassDescriptor descriptor;
    private PatternDescriptor pattern;

    public PatternOverlayEffect(DescriptorEntry descriptor)
    {
        this.descriptor = (ClassDescriptor)descriptor;
        pattern = PatternDescriptor.createDefault();
        readDescriptor(descriptor);
    }

    /// <summary>
    /// Gets the pattern.
    /// </summary>
    public final PatternDescriptor getPattern() {
        return this.pattern;
    }

    /// <summary>
    /// Gets a value indicating whether layer effect is enabled.
    /// </summary>
    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /// <summary>
    /// Sets a value indicating whether layer effect is enabled.
    /// </summary>
    public final void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    /// <summary>
    /// Gets the blend mode.
    /// </summary>
    @Override
    public final long getModifiedDate() {
        return this.blendMode;
    }

    /// <summary>
    /// Gets the opacity in range [0, 255].
    /// </summary>
    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    /// <summary>
    /// Gets the type of the effect.
    /// </summary>
    @Override
    public final int getEffectType() {
        return 2;
    }

    /// <summary>
    /// Applies the effect to the image.
    /// </summary>
    /// <param name="pixels">The image pixels.</param>
    /// <param name="layer">Layer information.</param>
    /// <param name="pixelsBounds">The pixels bounds.</param>
    /// <param name="hGaps">The left/right image gaps.</param>
    /// <param name="vGaps">The top/bottom image gaps.</param>
    /// <param name="image">The image.</param>
    /// <returns>
    /// A pair of new image pixels and its bounds rectangle.
    /// </returns>
    @Override
    public final Pair<int[], Rectangle2> applyEffect(int[] pixels, LayerData layer, Rectangle2 pixelsBounds, Point2 hGaps, Point2 vGaps, LayerImage image)
    {
        int[] source = new int[image.getWidth() * image.getHeight()];
        Rectangle2 componentBounds = Rectangle2.intersect(pixelsBounds, new Rectangle2(image.getLeft(), image.getTop(), image.getWidth(), image.getHeight()));
        if (componentBounds.isEmpty())
        {
            return new Pair<int[], Rectangle2>(pixels, pixelsBounds);
        }
        int boundsWidth = pixelsBounds.getWidth();
        TileBuffer patternSource = new TileBuffer(image, boundsWidth, pixelsBounds.getHeight());
        try
        {
            PatternRenderer renderer = new PatternRenderer(patternSource, pixelsBounds, this.pattern);
            renderer.render(new Rectangle2(0, 0, boundsWidth, pixelsBounds.getHeight()));
            int right = componentBounds.getRight();
            int top = componentBounds.getTop();
            int bottom = componentBounds.getBottom();
            int left = componentBounds.getLeft();
            int boundsLeft = pixelsBounds.getLeft();
            int boundsTop = pixelsBounds.getTop();
            int componentWidth = componentBounds.getWidth();
            for (int x = left; x < right; x++)
            {
                for (int y = top; y < bottom; y++)
                {
                    int pcol = patternSource.getArgb32Pixel(x - boundsLeft, y - boundsTop);
                    source[(x - left) + ((y - top) * componentWidth)] = pixels[(x - boundsLeft) + ((y - boundsTop) * boundsWidth)] & 0xFF000000 | (pcol >> 16 & 0xFF) << 16 | (pcol >> 8 & 0xFF) << 8 | pcol & 0xFF;
                }
            }
        }
        finally
        {
            patternSource.close();
        }
        return new Pair<int[], Rectangle2>(source, componentBounds);
    }

    /// <summary>
    /// Writes data to the internal descriptor.
    /// </summary>
    @Override
    public final void syncDescriptor() {
        for (DescriptorEntry x : this.descriptor.getItems()) {
            int index = patternKeys.indexOf(x.getIdentifier().getValue());
            switch (index) {
                case 0:
                    ((BooleanProperty) x).setValue(((this.enabled)));
                    break;
                case 1:
                    ((BooleanProperty) x).setValue(this.present);
                    break;
                case 2:
                    ((BooleanProperty) x).setValue(this.showInDialog);
                    break;
                case 3:
                    ((EnumDescriptor) x).setEnumName((new ClassIdentifier(PsdColorDescriptors.toBlendModeName(this.blendMode))));
                    break;
                case 4:
                    ((DoubleProperty) x).setValue(((this.opacity & 0xFF) / 255.0) * 100);
                    break;
                default:
                    break;
            }
        }
        PsdColorDescriptors.writePatternItems(this.pattern, this.descriptor);
    }

    /// <summary>
    /// Returns default descriptor used to create new descriptor when pattern overlay is added to the layer.
    /// </summary>
    /// <returns>
    /// Descriptor. Root node has patternFill identifier and class ID.
    /// It can be modified and used to create new Pattern overlay layer effect.
    /// </returns>
    public static ClassDescriptor createDefaultDescriptor()
    {
        BooleanProperty enabledEntry = new BooleanProperty(new ClassIdentifier("enab"));
        enabledEntry.setValue(true);
        BooleanProperty presentEntry = new BooleanProperty(new ClassIdentifier("present"));
        presentEntry.setValue(true);
        BooleanProperty showInDialogEntry = new BooleanProperty(new ClassIdentifier("showInDialog"));
        showInDialogEntry.setValue(true);
        // 1852797549 is the 'norm' blend mode tag
        EnumDescriptor blendEntry = new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier(PsdColorDescriptors.toBlendModeName(1852797549L)));
        DoubleProperty opctEntry = new DoubleProperty(new ClassIdentifier("Opct"));
        opctEntry.setValue(100.0);
        ObjectList<DescriptorEntry> fillItems = new ObjectList<DescriptorEntry>();
        fillItems.addItem(enabledEntry);
        fillItems.addItem(presentEntry);
        fillItems.addItem(showInDialogEntry);
        fillItems.addItem(blendEntry);
        fillItems.addItem(opctEntry);
        fillItems.addPattern(PatternDescriptor.create("Ptrn", Color2.getDefault(), "DefaultGeneratedPattern", ByteString.getDefault().toString(), 100.0, false, Point2.copyOf(new Point2(0, 0))));
        return new ClassDescriptor(new ClassIdentifier("patternFill"), new ClassIdentifier("patternFill"), "\u0000", fillItems.toArray(new DescriptorEntry[0]));
    }

    public final void readDescriptor(DescriptorEntry descriptor) {
        this.descriptor = ((ClassDescriptor)descriptor);
        for (DescriptorEntry item : this.descriptor.getItems())
        {
            String key = item.getIdentifier().getValue();

            switch (patternKeys.indexOf(key))
            {
                case 0:
                    this.enabled = ((BooleanProperty)item).getValue();

                    break;
                case 1:
                    this.present = ((BooleanProperty)item).getValue();
                    break;
                case 2:
                    this.showInDialog = ((BooleanProperty)item).getValue();
                    break;
                case 3:
                    this.blendMode = PsdColorDescriptors.toBlendModeCode((EnumDescriptor)item);
                    break;
                case 4:
                    this.opacity = ObjectConverter.doubleToUnsignedByte(2.55D * ((DoubleProperty)item).getValue() + 0.5D);
                }
            }
        PsdColorDescriptors.readPatternDescriptor(this.pattern, descriptor);
    }

    public static final StringIndexMap patternKeys = new StringIndexMap(
            "enab", "present", "showInDialog", "Md  ", "Opct"
    );
}
