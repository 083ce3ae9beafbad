/*
 * Reads, holds and writes back the settings of a stroke layer effect, which are stored as a
 * composite descriptor of keyed items. The constructor parses the items into fields and picks an
 * EffectRenderer from the 'PntT' fill type. syncResources later writes the fields back into the
 * same items and then lets the renderer write its own. applyEffect and renderEffect choose inside,
 * centered or outside rendering from style, and each draws the stroke into a fresh buffer through
 * StrokeFill using the renderer's fill data. buildDescriptor creates a default descriptor for a
 * new stroke.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.image.processing.core.internal.descriptors.BoolResource;
import com.belvovio.metadata.internal.image.processing.core.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.image.processing.core.internal.descriptors.DescriptorEntry;
import com.belvovio.metadata.internal.image.processing.core.internal.descriptors.DoubleValueRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.fillsettings.BlendModeReader;
import com.belvovio.metadata.internal.image.processing.core.internal.effects.FillSettings;
import com.belvovio.metadata.internal.image.processing.core.internal.lang.StringExtensions;
import com.belvovio.metadata.internal.image.processing.core.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.image.processing.core.internal.psd.LayerEffects;
import com.belvovio.metadata.internal.image.processing.core.internal.psd.ResourceName;
import com.belvovio.metadata.internal.image.processing.core.internal.rendering.Pair;
import com.belvovio.metadata.internal.image.processing.core.internal.rendering.PixelBlender;
import com.belvovio.metadata.internal.image.processing.core.internal.util.KeywordTable;
import com.belvovio.metadata.internal.image.processing.core.internal.util.TypeConverter;

public class StrokeEffect implements EffectSettings {
    /**
     * The descriptor this effect was read from; syncResources changes its items in place rather
     * than building new ones.
     */
    private final CompositeItem descriptor;
    /**
     * Starts as true, so a descriptor without an 'enab' item yields an enabled stroke.
     */
    private boolean enabled = true;
    private boolean present;
    private boolean showInDialog;
    /**
     * Holds the blend-mode code read from the 'Md  ' item; getBlendMode and setBlendMode read and
     * write it, and syncResources turns it back into a mode name.
     */
    private long color;
    /**
     * Opacity scaled to 0–255; because byte is signed, it is masked with 0xff wherever it is used
     * as a number.
     */
    private byte opacity;
    private boolean overprint;
    /**
     * Stroke width in whole pixels, taken from the 'Sz  ' value.
     */
    private int size;
    /**
     * 0 is inside, 1 centered and 2 outside, as produced by parseStyle and consumed by applyEffect
     * and renderEffect.
     */
    private short style;

    /**
     * Set only by readDescriptor; getData, setData, getCount and syncResources all go through it.
     */
    private EffectRenderer renderer;

    /**
     * The argument must be a CompositeItem; the cast comes before any parsing, so any other item
     * type fails before a field is set.
     */
    public StrokeEffect(DescriptorItem descriptor) {
        this.descriptor = (CompositeItem) descriptor;
        readDescriptor(descriptor, this);
    }

    /**
     * Builds a new stroke descriptor with defaults: enabled, present and shown in the dialog,
     * normal blending, 100% opacity, size 2, inside style and no overprint. fillType uses
     * createRenderer's codes (1 gradient, 2 pattern, anything else solid colour) and selects both
     * the 'PntT' key and the renderer whose items are appended.
     */
    public static CompositeItem buildDescriptor(int fillType) {
        BoolResource enabled = new BoolResource(new ResourceName("enab"));
        enabled.setValue(true);
        BoolResource present = new BoolResource(new ResourceName("present"));
        present.setValue(true);
        BoolResource showInDialog = new BoolResource(new ResourceName("showInDialog"));
        showInDialog.setValue(true);
        // 1852797549 is the 'norm' blend mode key
        DescriptorEntry mode = new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName(BlendModeReader.getBlendModeName(1852797549L)));
        DescriptorEntry fillTypeItem = new DescriptorEntry(new ResourceName("PntT"), new ResourceName("FrFl"), fillTypeKey(fillType));
        DoubleValueRecord opacity = new DoubleValueRecord(new ResourceName("Opct"));
        opacity.setValue(100.0);
        DoubleValueRecord size = new DoubleValueRecord(new ResourceName("Sz  "));
        size.setValue(2.0);
        DescriptorEntry style = new DescriptorEntry(new ResourceName("Styl"), new ResourceName("FStl"), new ResourceName("InsF"));
        BoolResource overprint = new BoolResource(new ResourceName("overprint"));
        overprint.setValue(false);

        // readDescriptor and syncResources match items by key, so the order here does not change
        // what is read back.
        DescriptorItem[] items = {enabled, present, showInDialog, mode, fillTypeItem, opacity, size, overprint, style};
        CompositeItem res = new CompositeItem(new ResourceName("FrFX"), ResourceName.empty(), StringExtensions.empty, items);

        // This renderer only appends its fill-specific items to res; it is not returned or kept.
        EffectRenderer renderer = createRenderer(fillType);
        renderer.saveTargets(res);

        return res;
    }


    /**
     * Picks and binds the renderer first, then copies each recognized item into the matching field
     * by key. Items with unknown keys are ignored, and fields whose key is absent keep their
     * current values. Each recognized key must hold the item type it is cast to.
     */
    private static void readDescriptor(DescriptorItem descriptor, StrokeEffect settings) {
        CompositeItem composite = (CompositeItem) descriptor;
        // A 'PntT' item is required here: without one, selectRenderer returns null and the
        // setFillTarget call that follows has no renderer to run on.
        settings.renderer = selectRenderer(composite);
        settings.renderer.setFillTarget(composite);
        for (DescriptorItem item : composite.getItems()) {
            String key = item.getKey().getName();
            if (StringExtensions.equalsOrdinal(key, "present")) {
                settings.present = ((BoolResource) item).getValue();
            } else if (StringExtensions.equalsOrdinal(key, "showInDialog")) {
                settings.showInDialog = ((BoolResource) item).getValue();
            } else if (StringExtensions.equalsOrdinal(key, "Md  ")) {
                settings.color = BlendModeReader.getBlendModeCode((DescriptorEntry) item);
            } else if (StringExtensions.equalsOrdinal(key, "Opct")) {
                // Converts the 0–100 percentage to 0–255, and adding 0.5 rounds to nearest: 50%
                // scales to about 127.5 and becomes about 128 before the byte conversion.
                final double TO_INT = 255d / 100d;
                settings.opacity = TypeConverter.toByteWrapped((((DoubleValueRecord) item).getValue() * TO_INT) + 0.5);
            } else if (StringExtensions.equalsOrdinal(key, "enab")) {
                settings.enabled = ((BoolResource) item).getValue();
            } else if (StringExtensions.equalsOrdinal(key, "Sz  ")) {
                // The double is converted to int here, so a fractional size such as 2.5 is not
                // kept in the field.
                settings.size = TypeConverter.toInt32(((DoubleValueRecord) item).getValue());
            } else if (StringExtensions.equalsOrdinal(key, "Styl")) {
                settings.style = StrokeEffect.parseStyle(((DescriptorEntry) item).getValue());
            } else if (StringExtensions.equalsOrdinal(key, "overprint")) {
                settings.overprint = ((BoolResource) item).getValue();
            }
        }
    }

    /**
     * Only the first 'PntT' item counts; the break skips any later one.
     */
    private static EffectRenderer selectRenderer(CompositeItem composite) {
        EffectRenderer renderer = null;
        for (DescriptorItem item : composite.getItems()) {
            if (StringExtensions.equalsOrdinal(item.getKey().getName(), "PntT")) {
                int fillType = StrokeEffect.parseFillType(((DescriptorEntry) item).getValue());
                renderer = StrokeEffect.createRenderer(fillType);
                break;
            }
        }
        return renderer;
    }

    /**
     * Unrecognized codes, including 0, fall back to a solid colour renderer, which matches
     * parseFillType's default.
     */
    private static EffectRenderer createRenderer(int fillType) {
        EffectRenderer renderer;
        switch (fillType) {
            case 1:
                renderer = new GradientFill();
                break;
            case 2:
                renderer = new PatternFill();
                break;
            default:
                renderer = new ColorFillSettings();
                break;
        }
        return renderer;
    }

    /**
     * Maps keyTable indices 8–10 ('InsF', 'CtrF', 'OutF') to styles 0–2; any other name also
     * yields 0, inside.
     */
    private static short parseStyle(ResourceName value) {
        String style = value.getName();
        switch (StrokeEffect.keyTable.lookup(style)) {
            case 8:
                return 0;
            case 9:
                return 1;
            case 10:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Inverse of parseStyle for styles 0–2; any other value writes an empty name.
     */
    private static ResourceName keyForStyle(short style) {
        switch (style) {
            case 0:
                return new ResourceName("InsF");
            case 1:
                return new ResourceName("CtrF");
            case 2:
                return new ResourceName("OutF");
            default:
                return ResourceName.empty();
        }
    }

    /**
     * 'GrFl' (index 12) gives 1 and 'Ptrn' (index 13) gives 2; 'SClr' and unknown names give 0,
     * which createRenderer treats as solid colour.
     */
    private static int parseFillType(ResourceName value) {
        String key = value.getName();
        switch (StrokeEffect.keyTable.lookup(key)) {
            case 12:
                return 1;
            case 13:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Inverse of parseFillType; codes other than 1 and 2 write 'SClr'.
     */
    private static ResourceName fillTypeKey(int fillType) {
        switch (fillType) {
            case 1:
                return new ResourceName("GrFl");
            case 2:
                return new ResourceName("Ptrn");
            default:
                return new ResourceName("SClr");
        }
    }

    /**
     * Fill data lives in the renderer rather than in this class, so this and setData reach
     * whichever renderer the fill type selected.
     */
    public final FillSettings getData() {
        return this.renderer.getData();
    }

    public final void setData(FillSettings value) {
        this.renderer.setData(value);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Returns the code stored in color, which readDescriptor takes from the 'Md  ' blend-mode
     * item.
     */
    @Override
    public final long getBlendMode() {
        return this.color;
    }

    @Override
    public final void setBlendMode(long value) {
        this.color = value;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    public final boolean isOverprint() {
        return this.overprint;
    }

    public final void setOverprint(boolean value) {
        this.overprint = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    @Override
    public final int getEffectType() {
        return 8;
    }

    @Override
    public final boolean isPresent() {
        return this.present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    public final short getStyle() {
        return this.style;
    }

    public final void setStyle(short value) {
        this.style = value;
    }

    public final int getCount() {
        return this.renderer.getCount();
    }

    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    public final EffectRenderer getRenderer() {
        return this.renderer;
    }


    /**
     * Draws the stroke for the current style into a new buffer, then blends it into pixels in
     * place with this effect's blend mode and opacity. The returned pair holds the same array and
     * bounds that were passed in. A style outside 0–2 leaves pixels untouched, and layerEffects
     * and layer are not used.
     */
    @Override
    public final Pair<int[], Rectangle> applyEffect(int[] pixels, LayerEffects layerEffects, Rectangle pixelsBound,
                                                    Point destLocation, Point layerLocation, PsdLayer layer) {
        Pair<int[], Rectangle> rendered;
        switch (this.style) {
            case 0:
                rendered = this.strokeInside(pixels, pixelsBound, destLocation, layerLocation);
                break;
            case 1:
                rendered = this.strokeCentered(pixels, pixelsBound, destLocation, layerLocation);
                break;
            case 2:
                rendered = this.strokeOutside(pixels, pixelsBound, destLocation, layerLocation);
                break;
            default:
                rendered = null;
                break;
        }
        if (rendered != null) {
            PixelBlender.blend(pixels, pixelsBound, rendered.getFirst(), rendered.getSecond(), this.getBlendMode(), this.getOpacity());
        }
        return new Pair<int[], Rectangle>(pixels, pixelsBound);
    }

    /**
     * Works like applyEffect but returns the stroke buffer alone, unblended; an unknown style
     * yields an all-zero buffer of the same length as pixels.
     */
    @Override
    public final Pair<int[], Rectangle> renderEffect(int[] pixels, LayerEffects layerEffects, Rectangle pixelsBound,
                                                     Point destLocation, Point layerLocation, PsdLayer layer) {
        switch (this.style) {
            case 0:
                return this.strokeInside(pixels, pixelsBound, destLocation, layerLocation);
            case 1:
                return this.strokeCentered(pixels, pixelsBound, destLocation, layerLocation);
            case 2:
                return this.strokeOutside(pixels, pixelsBound, destLocation, layerLocation);
            default:
                return new Pair<int[], Rectangle>(new int[pixels.length], pixelsBound);
        }
    }

    /**
     * A single StrokeFill pass with style 0 and the full size, written into a zeroed buffer the
     * same length as pixels.
     */
    private Pair<int[], Rectangle> strokeInside(int[] pixels, Rectangle pixelsBound, Point destLocation,
                                                Point layerLocation) {
        int[] pixels1 = new int[pixels.length];
        StrokeFill expand = new StrokeFill(this.getData(), (short) 0, this.size);
        expand.applyStrokeTo(pixelsBound, pixels, destLocation, layerLocation, pixels1);
        return new Pair<int[], Rectangle>(pixels1, pixelsBound);
    }

    private Pair<int[], Rectangle> strokeCentered(int[] pixels, Rectangle pixelsBound, Point destLocation,
                                                  Point layerLocation) {
        // Splits the width evenly between a style-2 pass and a style-0 pass, so size 5 gives 2.5
        // to each. Both passes write into the same pixels1 buffer, matching the combination
        // StrokeGeometry asks for when it is given style 1.
        double expandSize = this.size / 2d;
        double contractSize = this.size / 2d;
        int[] pixels1 = new int[pixels.length];
        StrokeFill contract = new StrokeFill(this.getData(), (short) 2, contractSize);
        contract.applyStrokeTo(pixelsBound, pixels, destLocation, layerLocation, pixels1);
        StrokeFill expand = new StrokeFill(this.getData(), (short) 0, expandSize);
        expand.applyStrokeTo(pixelsBound, pixels, destLocation, layerLocation, pixels1);
        return new Pair<int[], Rectangle>(pixels1, pixelsBound);
    }

    /**
     * A single StrokeFill pass with style 2 and the full size.
     */
    private Pair<int[], Rectangle> strokeOutside(int[] pixels, Rectangle pixelsBound, Point destLocation,
                                                 Point layerLocation) {
        int[] pixels1 = new int[pixels.length];
        StrokeFill contract = new StrokeFill(this.getData(), (short) 2, this.size);
        contract.applyStrokeTo(pixelsBound, pixels, destLocation, layerLocation, pixels1);
        return new Pair<int[], Rectangle>(pixels1, pixelsBound);
    }

    /**
     * Writes each field back into the descriptor item with the matching key, using keyTable
     * indices 0–7; items with other keys, such as 'PntT', are left alone. The renderer then writes
     * its own items, so setter changes reach the descriptor only after this runs.
     */
    @Override
    public final void syncResources() {
        for (DescriptorItem item : this.descriptor.getItems()) {
            ResourceName key = item.getKey();
            switch (StrokeEffect.keyTable.lookup(key.getName())) {
                case 0:
                    ((BoolResource) item).setValue(this.enabled);
                    break;
                case 1:
                    ((BoolResource) item).setValue(this.present);
                    break;
                case 2:
                    ((BoolResource) item).setValue(this.showInDialog);
                    break;
                case 3:
                    ((DescriptorEntry) item).setValue(new ResourceName(BlendModeReader.getBlendModeName(this.color)));
                    break;
                // Inverse of the read scaling: the masked byte 255 becomes 100.0 and 128 becomes
                // about 50.2.
                case 4:
                    ((DoubleValueRecord) item).setValue(((this.opacity & 0xff) / 255d) * 100d);
                    break;
                // The whole-number size is written back as a double.
                case 5:
                    ((DoubleValueRecord) item).setValue(this.size);
                    break;
                case 6:
                    ((DescriptorEntry) item).setValue(StrokeEffect.keyForStyle(this.style));
                    break;
                case 7:
                    ((BoolResource) item).setValue(this.overprint);
                    break;
            }
        }
        this.renderer.syncResources();
    }


    /**
     * Index positions matter: syncResources uses 0–7, parseStyle 8–10 and parseFillType 12–13, so
     * inserting or reordering entries changes what those switches match.
     */
    private static final KeywordTable keyTable = new KeywordTable(
            "enab",                 //0
            "present",              //1
            "showInDialog",         //2
            "Md  ",                 //3
            "Opct",                 //4
            "Sz  ",                 //5
            "Styl",                 //6
            "overprint",            //7
            "InsF",                 //8
            "CtrF",                 //9
            "OutF",                 //10
            "SClr",                 //11
            "GrFl",                 //12
            "Ptrn"                  //13
    );
}
