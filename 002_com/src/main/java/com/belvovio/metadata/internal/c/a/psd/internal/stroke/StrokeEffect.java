/*
 * Models a layer stroke effect read from a descriptor. The constructor first picks a fill handler
 * from the "PntT" item and then copies each known item into fields. save writes the fields back
 * into the same descriptor items and then lets the fill handler write its own values. applyStroke
 * renders the stroke into a new pixel buffer through StrokeApplier. The descriptor given to the
 * constructor stays shared, so setter changes reach it only when save is called.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.fillsettings.FillSettings;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.BlockReader;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.c.a.psd.internal.util.EnumMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.collections.RunStyleEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Nullable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.fillTypes.FillTypeCodes;
import com.belvovio.metadata.internal.psd.internal.fillsettings.FillSettingsDescriptors;

public class StrokeEffect implements ModuleMapper {
    private long distance;
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    /**
     * Defaults to true, so a descriptor without an "enab" item yields an enabled effect.
     */
    private boolean enabled = true;
    /**
     * Holds the stroke position parsed from "Styl": 0 inside, 1 center, 2 outside. applyStroke and
     * fillTypeKey both switch on these values.
     */
    private short fillType;
    private boolean overprint;
    private int size;
    private FillHandler fillHandler;
    /**
     * Kept so that save can update this descriptor's items in place.
     */
    private Descriptor typeTool;

    public StrokeEffect(DescriptorItem descriptor) {
        this.typeTool = (Descriptor) descriptor;
        loadProperties(descriptor, this);
    }

    public final FillSettings getFillSettings() {
        return fillHandler.getFillSettings();
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
        // Enabling also marks the effect present. Disabling leaves present as it was.
        if (value) {
            setPresent(true);
        }
    }

    @Override
    public final long getDistance() {
        return distance;
    }

    public final void setDistance(long value) {
        distance = value;
    }

    @Override
    public final byte getOpacity() {
        return opacity;
    }

    public final void setOpacity(byte value) {
        opacity = value;
    }

    public final void setOverprint(boolean value) {
        overprint = value;
    }

    public final void setSize(int value) {
        size = value;
    }

    @Override
    public final int getStyleCode() {
        return 8;
    }

    @Override
    public final boolean isPresent() {
        return present;
    }

    public final void setPresent(boolean value) {
        present = value;
    }

    public final short getFillType() {
        return fillType;
    }

    public final void setFillType(short value) {
        fillType = value;
    }

    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    @Override
    public final RunStyleEntry<int[], Rectangle2> applyStroke(int[] colors, BlockReader reader, Rectangle2 rect, ChangeSource alphaSource, ChangeSource opacitySource, Layer layer) {
        switch (fillType) {
            case 0:
                return applyInside(colors, rect, alphaSource, opacitySource);
            case 1:
                return applyCenter(colors, rect, alphaSource, opacitySource);
            case 2:
                return applyOutside(colors, rect, alphaSource, opacitySource);
            // An unknown position gives an all-zero buffer of the same length, which means fully
            // transparent pixels, and rect is returned unchanged.
            default:
                colors = new int[colors.length];
                break;
        }

        return new RunStyleEntry<>(colors, rect);
    }

    private RunStyleEntry<int[], Rectangle2> applyInside(int[] colors, Rectangle2 rect, ChangeSource alphaSource, ChangeSource opacitySource) {
        // A fresh buffer is used, so the caller's colors array is only read and the stroke is
        // rendered into newColors.
        int[] newColors = new int[colors.length];
        StrokeApplier applier = new StrokeApplier(getFillSettings(), (short) 0, size);
        applier.render(rect, colors, alphaSource, opacitySource, newColors);
        return new RunStyleEntry<>(newColors, rect);
    }

    // A center stroke is drawn as an outside half followed by an inside half.
    private RunStyleEntry<int[], Rectangle2> applyCenter(int[] colors, Rectangle2 rect, ChangeSource alphaSource, ChangeSource opacitySource) {
        // Each half gets size / 2 as a double, so an odd size is not truncated: size 5 gives 2.5
        // outside and 2.5 inside.
        double innerSize = (double) size / 2.0D;
        double outerSize = (double) size / 2.0D;
        int[] newColors = new int[colors.length];

        // StrokeFillMap rejects position 1, so a center stroke is built from an outside pass (2)
        // followed by an inside pass (0) into the same newColors.
        StrokeApplier outsideApplier = new StrokeApplier(getFillSettings(), (short) 2, outerSize);
        outsideApplier.render(rect, colors, alphaSource, opacitySource, newColors);

        StrokeApplier insideApplier = new StrokeApplier(getFillSettings(), (short) 0, innerSize);
        // setOverwrite(false) is called on the second pass because it renders into the buffer the
        // outside pass already filled.
        insideApplier.setOverwrite(false);
        insideApplier.render(rect, colors, alphaSource, opacitySource, newColors);

        return new RunStyleEntry<>(newColors, rect);
    }

    private RunStyleEntry<int[], Rectangle2> applyOutside(int[] colors, Rectangle2 rect, ChangeSource alphaSource, ChangeSource opacitySource) {
        int[] newColors = new int[colors.length];
        StrokeApplier applier = new StrokeApplier(getFillSettings(), (short) 2, size);
        applier.render(rect, colors, alphaSource, opacitySource, newColors);
        return new RunStyleEntry<>(newColors, rect);
    }

    @Override
    public final void save() {
        for (DescriptorItem item : typeTool.getItems()) {
            // Each item's key is looked up in PROPERTY_KEYS. Indices 0–7 are the stroke
            // properties, and every other key falls to default and is left untouched. Only items
            // already in the descriptor are updated, and none are added.
            switch (PROPERTY_KEYS.indexOf(item.getKeyName().getName())) {
                case 0:
                    ((BoolItem) item).setBooleanValue(enabled);
                    break;
                case 1:
                    ((BoolItem) item).setBooleanValue(isPresent());
                    break;
                case 2:
                    ((BoolItem) item).setBooleanValue(showInDialog);
                    break;
                case 3:
                    ((DescriptorEnumItem) item).setEnumValue(new DescriptorKey(FillSettingsDescriptors.blendModeName(getDistance())));
                    break;
                case 4:
                    ((DescriptorDoubleItem) item).setDoubleValue((((int) opacity & 0xFF) / 255.0D) * 100.0D);
                    break;
                case 5:
                    ((DescriptorDoubleItem) item).setDoubleValue(size);
                    break;
                case 6:
                    ((DescriptorEnumItem) item).setEnumValue(fillTypeKey(fillType));
                    break;
                case 7:
                    ((BoolItem) item).setBooleanValue(overprint);
                    break;
                default:
                    break;
            }
        }

        // The fill handler writes its settings after the stroke properties, into the same
        // descriptor it loaded from.
        fillHandler.apply();
    }

    private static void loadProperties(DescriptorItem descriptor, StrokeEffect effect) {
        Descriptor source = (Descriptor) descriptor;

        // The handler is chosen and loaded before the property loop, so the fill settings come
        // from this same descriptor.
        effect.fillHandler = selectFillHandler(source);

        effect.fillHandler.load(source);
        // Items are applied in descriptor order. Because setEnabled(true) also sets present, an
        // "enab" true item after a "present" false item leaves present true.
        for (int i = 0; i < source.getItems().length; i++) {
            DescriptorItem entry = source.getItems()[i];
            if (StringFormatter.areEqual(entry.getKeyName().getName(), "present")) {
                effect.setPresent(((BoolItem) entry).getBooleanValue());
            } else if (StringFormatter.areEqual(entry.getKeyName().getName(), "showInDialog")) {
                effect.setShowInDialog(((BoolItem) entry).getBooleanValue());
            } else if (StringFormatter.areEqual(entry.getKeyName().getName(), "Md  ")) {
                effect.setDistance(FillSettingsDescriptors.blendModeKey((DescriptorEnumItem) entry));
            } else if (StringFormatter.areEqual(entry.getKeyName().getName(), "Opct")) {
                // Converts a percentage to 0–255, adding 0.5 to round: 50 becomes 127.5 + 0.5 =
                // 128.0.
                effect.setOpacity(TypeUtils.toByte(((DescriptorDoubleItem) entry).getDoubleValue() * 2.55D + 0.5D));
            } else if (StringFormatter.areEqual(entry.getKeyName().getName(), "enab")) {
                effect.setEnabled(((BoolItem) entry).getBooleanValue());
            } else if (StringFormatter.areEqual(entry.getKeyName().getName(), "Sz  ")) {
                effect.setSize(TypeUtils.toInt(((DescriptorDoubleItem) entry).getDoubleValue()));
            } else if (StringFormatter.areEqual(entry.getKeyName().getName(), "Styl")) {
                effect.setFillType(parseFillType(((DescriptorEnumItem) entry).getEnumValue()));
            } else if (StringFormatter.areEqual(entry.getKeyName().getName(), "overprint")) {
                effect.setOverprint(((BoolItem) entry).getBooleanValue());
            }
        }
    }

    /**
     * Uses only the first "PntT" item found. A name that FillTypeCodes does not know falls back to
     * index 0, the solid handler.
     */
    private static FillHandler selectFillHandler(Descriptor descriptor) {
        FillHandler fillHandler = null;
        for (int i = 0; i < descriptor.getItems().length; i++) {
            DescriptorItem item = descriptor.getItems()[i];
            if (StringFormatter.areEqual(item.getKeyName().getName(), "PntT")) {
                Nullable indexOfKey = FillTypeCodes.indexOfKey(((DescriptorEnumItem) item).getEnumValue().getName()).copy();
                if (indexOfKey.hasValue()) {
                    fillHandler = createFillHandler(((Integer) indexOfKey.getValue()).intValue());
                } else {
                    fillHandler = createFillHandler(0);
                }
                break;
            }
        }

        return fillHandler;
    }

    /**
     * An index outside 0–2 also gets SolidFillHandler, so any known "PntT" entry produces a
     * handler.
     */
    private static FillHandler createFillHandler(int fillType) {
        FillHandler fillHandler;
        switch (fillType) {
            case 0:
                fillHandler = new SolidFillHandler();
                break;
            case 1:
                fillHandler = new ModuleContext();
                break;
            case 2:
                fillHandler = new Watch();
                break;
            default:
                fillHandler = new SolidFillHandler();
                break;
        }

        return fillHandler;
    }

    /**
     * Maps the names at PROPERTY_KEYS positions 8–10 (InsF, CtrF, OutF) to 0, 1 and 2. Any other
     * name defaults to 0, which is inside.
     */
    private static short parseFillType(DescriptorKey styleName) {
        String styleNameStr = styleName.getName();

        switch (PROPERTY_KEYS.indexOf(styleNameStr)) {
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

    private static DescriptorKey fillTypeKey(short fillType) {
        switch (fillType) {
            case 0:
                return new DescriptorKey("InsF");
            case 1:
                return new DescriptorKey("CtrF");
            case 2:
                return new DescriptorKey("OutF");
            default:
                return DescriptorKey.getEmpty();
        }
    }

    /**
     * One table serves both switches: save uses indices 0–7 and parseFillType uses 8–10.
     * Reordering or inserting names changes what both of them match.
     */
    private static final EnumMapper PROPERTY_KEYS = new EnumMapper("enab", "present", "showInDialog", "Md  ", "Opct", "Sz  ", "Styl", "overprint", "InsF", "CtrF", "OutF");
}
