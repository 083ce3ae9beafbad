/*
 * Holds a stroke layer effect. The constructor reads enablement, blend mode, opacity, size,
 * position and flags out of a class descriptor, and picks a StrokePaint from the descriptor's
 * "PntT" entry to read the paint settings. render turns the position into one or two
 * StrokeRenderer passes over the layer's ARGB pixels, and the result always goes into a fresh
 * array the size of the source. writeState pushes the fields back into the same descriptor
 * instance the effect was built from, then has the paint flush. createDescriptor builds a default
 * descriptor that the constructor can read back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.i.internal.animation.Watch;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.collections.Pair;
import com.belvovio.metadata.internal.c.a.i.internal.layers.LayerContext;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.photoshop.colordata.ChangeNotifier;
import com.belvovio.metadata.internal.photoshop.colordata.PsdColorDescriptors;

public class StrokeEffect implements EffectRenderer {
    /**
     * Lookup table of descriptor keys. readState compares strings directly, but positionFromKey,
     * paintTypeFromKey and writeState switch on positions in this list, so inserting or reordering
     * entries shifts their case numbers. Entries 8 to 10 are the stroke positions, and 12 and 13
     * are the "GrFl" and "Ptrn" paint keys.
     */
    private static final StringIndexMap propertyKeys = new StringIndexMap(
            "enab", "present", "showInDialog", "Md  ", "Opct", "Sz  ", "Styl",
            "overprint", "InsF", "CtrF", "OutF", "SClr", "GrFl", "Ptrn");
    /**
     * Defaults to true and is overwritten only when an "enab" entry is present.
     */
    private boolean enabled = true;
    /**
     * Set from the "Md  " entry through toBlendModeCode and written back through toBlendModeName,
     * so it carries the blend mode code read from that entry.
     */
    private long color;
    /**
     * Kept on a 0..255 scale while the descriptor stores a percent. For example, 50 percent gives
     * 50 * 2.55 + 0.5 = 128 in readState, and writeState turns 128 back into 128 / 255 * 100,
     * about 50.2, so the round trip is not exact.
     */
    private byte opacity;
    /**
     * 0 is inside, 1 is center and 2 is outside, as mapped by positionFromKey; render returns an
     * all-zero array for any other value.
     */
    private short position;
    private int size;
    private boolean present;
    private boolean showInDialog;
    private boolean overprint;
    /**
     * Chosen from the "PntT" entry by findPaint. It supplies the fill settings for every render
     * pass and is flushed at the end of writeState.
     */
    private StrokePaint paint;
    /**
     * The descriptor this effect was built from; writeState updates its entries in place rather
     * than building a new one.
     */
    private final ClassDescriptor descriptor;

    /**
     * The cast assumes a ClassDescriptor. readState then overwrites only the fields whose keys are
     * present; the others keep their defaults.
     */
    public StrokeEffect(DescriptorEntry descriptor) {
        this.descriptor = (ClassDescriptor) descriptor;
        readState(descriptor, this);
    }

    /**
     * Builds a default "FrFX" descriptor: enabled, present and shown in dialog, opacity 100
     * percent, size 2, inside position ("InsF") and no overprint. paintType 1 or 2 chooses the
     * "GrFl" or "Ptrn" key, and any other value chooses "SClr".
     */
    public static ClassDescriptor createDescriptor(int paintType) {
        BooleanProperty enab = new BooleanProperty(new ClassIdentifier("enab"));
        enab.setValue(true);
        BooleanProperty present = new BooleanProperty(new ClassIdentifier("present"));
        present.setValue(true);
        BooleanProperty showInDialog = new BooleanProperty(new ClassIdentifier("showInDialog"));
        showInDialog.setValue(true);
        // 1852797549L is the four-character blend mode code used as default
        EnumDescriptor md = new EnumDescriptor(new ClassIdentifier("Md  "),
                new ClassIdentifier("BlnM"),
                new ClassIdentifier(PsdColorDescriptors.toBlendModeName(1852797549L)));
        // findPaint later looks for this "PntT" entry, which is what lets a descriptor from here
        // be passed back to the constructor.
        EnumDescriptor paintTypeDescriptor = new EnumDescriptor(new ClassIdentifier("PntT"),
                new ClassIdentifier("FrFl"),
                paintTypeToKey(paintType));
        DoubleProperty opct = new DoubleProperty(new ClassIdentifier("Opct"));
        opct.setValue(100.0D);
        DoubleProperty sz = new DoubleProperty(new ClassIdentifier("Sz  "));
        sz.setValue(2.0D);
        EnumDescriptor styl = new EnumDescriptor(new ClassIdentifier("Styl"),
                new ClassIdentifier("FStl"),
                new ClassIdentifier("InsF"));
        BooleanProperty overprint = new BooleanProperty(new ClassIdentifier("overprint"));
        overprint.setValue(false);
        // The order here differs from propertyKeys; nothing depends on it, because readState and
        // writeState match entries by key.
        DescriptorEntry[] items = {
                enab,
                present,
                showInDialog,
                md,
                paintTypeDescriptor,
                opct,
                sz,
                overprint,
                styl
        };
        ClassDescriptor descriptor = new ClassDescriptor(new ClassIdentifier("FrFX"),
                ClassIdentifier.empty(), StringHelper.empty, items);
        // createPaint uses the same 1, 2 and fallback mapping as paintTypeToKey, so the paint
        // object created here matches the "PntT" key and writes its own settings into the finished
        // descriptor.
        createPaint(paintType).writeTo(descriptor);

        return descriptor;
    }

    /**
     * The paint is resolved and read first, then one pass over the entries sets each known key.
     * Unknown keys are ignored, and a key that appears twice keeps its last value.
     */
    private static void readState(DescriptorEntry descriptor, StrokeEffect result) {
        ClassDescriptor base = (ClassDescriptor) descriptor;
        result.paint = findPaint(base);
        result.paint.readFrom(base);

        for (DescriptorEntry v : base.getItems()) {
            String key = v.getKey().getValue();
            if (StringHelper.equalsOrdinal(key, "present")) {
                result.present = ((BooleanProperty) v).getValue();
            } else if (StringHelper.equalsOrdinal(key, "showInDialog")) {
                result.showInDialog = ((BooleanProperty) v).getValue();
            } else if (StringHelper.equalsOrdinal(key, "Md  ")) {
                result.color = PsdColorDescriptors.toBlendModeCode((EnumDescriptor) v);
            } else if (StringHelper.equalsOrdinal(key, "Opct")) {
                // percent (0..100) to byte (0..255), rounded
                result.opacity = ObjectConverter.doubleToUnsignedByte(((DoubleProperty) v).getValue() * 2.55 + 0.5);
            } else if (StringHelper.equalsOrdinal(key, "enab")) {
                result.enabled = ((BooleanProperty) v).getValue();
            } else if (StringHelper.equalsOrdinal(key, "Sz  ")) {
                // Stored as an int, but writeState writes it back as a double, so a fractional
                // size from the descriptor does not survive a round trip.
                result.size = ObjectConverter.doubleToInt(((DoubleProperty) v).getValue());
            } else if (StringHelper.equalsOrdinal(key, "Styl")) {
                // Style keys other than "CtrF" and "OutF" map to 0, the inside position.
                result.position = positionFromKey(((EnumDescriptor) v).getEnumValue());
            } else if (StringHelper.equalsOrdinal(key, "overprint")) {
                result.overprint = ((BooleanProperty) v).getValue();
            }
        }
    }

    /**
     * Only the first "PntT" entry is used; paintTypeFromKey maps "GrFl" to 1, "Ptrn" to 2 and
     * anything else to 0.
     */
    private static StrokePaint findPaint(ClassDescriptor descriptor) {
        StrokePaint result = null;

        for (DescriptorEntry v : descriptor.getItems()) {
            String key = v.getKey().getValue();
            if (StringHelper.equalsOrdinal(key, "PntT")) {
                result = createPaint(paintTypeFromKey(((EnumDescriptor) v).getEnumValue()));
                break;
            }
        }

        return result;
    }

    /**
     * Types 1 and 2 select ReferenceHandler and PatternHandler; every other value, including 0,
     * falls back to LayerStateHolder.
     */
    private static StrokePaint createPaint(int type) {
        StrokePaint result;
        switch (type) {
            case 1:
                result = new ReferenceHandler();
                break;
            case 2:
                result = new PatternHandler();
                break;
            default:
                result = new LayerStateHolder();
        }

        return result;
    }

    /**
     * Maps "InsF", "CtrF" and "OutF" (entries 8 to 10 of propertyKeys) to 0, 1 and 2; any other
     * key also yields 0.
     */
    private static short positionFromKey(ClassIdentifier key) {
        String value = key.getValue();
        short result;
        switch (propertyKeys.indexOf(value)) {
            case 8:
                result = 0;
                break;
            case 9:
                result = 1;
                break;
            case 10:
                result = 2;
                break;
            default:
                result = 0;
        }

        return result;
    }

    /**
     * Inverse of positionFromKey; a position outside 0..2 writes ClassIdentifier.empty() into the
     * "Styl" entry.
     */
    private static ClassIdentifier positionToKey(short position) {
        ClassIdentifier result;
        switch (position) {
            case 0:
                result = new ClassIdentifier("InsF");
                break;
            case 1:
                result = new ClassIdentifier("CtrF");
                break;
            case 2:
                result = new ClassIdentifier("OutF");
                break;
            default:
                result = ClassIdentifier.empty();
        }

        return result;
    }

    /**
     * The result is narrowed through a byte, but only 0, 1 or 2 are ever produced.
     */
    private static int paintTypeFromKey(ClassIdentifier key) {
        String value = key.getValue();
        byte result;
        switch (propertyKeys.indexOf(value)) {
            case 12:
                result = 1;
                break;
            case 13:
                result = 2;
                break;
            default:
                result = 0;
        }

        return result;
    }

    /**
     * Inverse of paintTypeFromKey, with "SClr" as the fallback for type 0 and for unknown values.
     */
    private static ClassIdentifier paintTypeToKey(int paintType) {
        ClassIdentifier result;
        switch (paintType) {
            case 1:
                result = new ClassIdentifier("GrFl");
                break;
            case 2:
                result = new ClassIdentifier("Ptrn");
                break;
            default:
                result = new ClassIdentifier("SClr");
        }

        return result;
    }

    /**
     * Each render pass asks the paint for its settings here when it builds its StrokeRenderer.
     */
    public final ChangeNotifier getPaintSettings() {
        return this.paint.getSettings();
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getColor() {
        return this.color;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    @Override
    public final int getType() {
        return 8;
    }

    public final void setPosition(short value) {
        this.position = value;
    }

    @Override
    public final Pair<int[], Rectangle2> render(int[] source, Watch s, Rectangle2 sourceBounds, Point2 offset, Point2 canvasSize, LayerContext context) {
        Pair<int[], Rectangle2> result;
        switch (this.position) {
            case 0:
                result = this.renderInside(source, sourceBounds, offset, canvasSize);
                break;
            case 1:
                result = this.renderCenter(source, sourceBounds, offset, canvasSize);
                break;
            case 2:
                result = this.renderOutside(source, sourceBounds, offset, canvasSize);
                break;
            default:
                // An unknown position yields an all-zero array, which has alpha 0 in every pixel
                // under the bits-24-to-31 alpha reading the renderers use.
                result = new Pair<>(new int[source.length], sourceBounds);
        }

        return result;
    }

    private Pair<int[], Rectangle2> renderInside(int[] src, Rectangle2 srcBounds, Point2 offset, Point2 canvasSize) {
        // The renderer writes only the pixels it strokes; the rest of dest stays zero.
        int[] dest = new int[src.length];
        (new StrokeRenderer(this.getPaintSettings(), (short) 0, (double) this.size)).renderWithOutput(srcBounds, src, offset, canvasSize, dest);
        return new Pair<>(dest, srcBounds);
    }

    // a center stroke is drawn as half an outside stroke plus half an inside stroke
    private Pair<int[], Rectangle2> renderCenter(int[] src, Rectangle2 srcBounds, Point2 offset, Point2 canvasSize) {
        // This is plain double halving, so size 5 gives 2.5 for each pass.
        double insideSize = (double) this.size / (double) 2.0F;
        double outsideSize = (double) this.size / (double) 2.0F;
        // Both passes write into this one array, outside first. A pixel written by both passes,
        // which can only be one with source alpha between 1 and 254, keeps the inside value.
        int[] dest = new int[src.length];
        (new StrokeRenderer(this.getPaintSettings(), (short) 2, outsideSize)).renderWithOutput(srcBounds, src, offset, canvasSize, dest);
        (new StrokeRenderer(this.getPaintSettings(), (short) 0, insideSize)).renderWithOutput(srcBounds, src, offset, canvasSize, dest);
        return new Pair<>(dest, srcBounds);
    }

    private Pair<int[], Rectangle2> renderOutside(int[] src, Rectangle2 srcBounds, Point2 offset, Point2 canvasSize) {
        int[] dest = new int[src.length];
        (new StrokeRenderer(this.getPaintSettings(), (short) 2, (double) this.size)).renderWithOutput(srcBounds, src, offset, canvasSize, dest);
        return new Pair<>(dest, srcBounds);
    }

    @Override
    public final void writeState() {
        for (DescriptorEntry v : this.descriptor.getItems()) {
            String key = v.getKey().getValue();
            switch (propertyKeys.indexOf(key)) {
                case 0:
                    ((BooleanProperty) v).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanProperty) v).setValue(this.present);
                    break;
                case 2:
                    ((BooleanProperty) v).setValue(this.showInDialog);
                    break;
                case 3:
                    ((EnumDescriptor) v).setEnumValue(new ClassIdentifier(PsdColorDescriptors.toBlendModeName(this.color)));
                    break;
                // Opacity goes back to a percent: 128 becomes 128 / 255 * 100, about 50.2.
                case 4:
                    ((DoubleProperty) v).setValue((this.opacity & 255) / 255.0 * 100.0);
                    break;
                case 5:
                    ((DoubleProperty) v).setValue((double) this.size);
                    break;
                case 6:
                    ((EnumDescriptor) v).setEnumValue(positionToKey(this.position));
                    break;
                case 7:
                    ((BooleanProperty) v).setValue(this.overprint);
            }
        }

        // The paint is flushed only after the effect's own entries have been written.
        this.paint.flush();
    }
}
