/*
 * Models a black-and-white adjustment layer resource as a dictionary of ten keyed descriptor
 * items, keyed by the names in channelKeys. The constructor fills every entry through initDefaults
 * and then applies the typed setters, which range-check values and update the existing items in
 * place. setItem replaces whole items, but only under known keys and only with the same class.
 * getLength sums the item lengths for sizing, and writeContent emits a descriptor header followed
 * by the items in channelKeys order, so that array fixes both the setter indices and the byte
 * order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ColorDescriptor;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntegerItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.RealItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.StringItem;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.alignment.Padding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.casting.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strings.StringWriter;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.ItemDictionary;

import java.util.Iterator;

/**
 * Black and White resource. Human friendly - Black and White adjustment layer
 */
public class BlackAndWhiteResource
        extends BaseLayerResource {
    /**
     * One fixed message per channel setter, built once at class load and passed with the parameter
     * name "value".
     */
    private static final String REDS_RANGE_MESSAGE = MessageFormatter.concat(new String[]{"Reds ", " value must be in range from -200 to 300"});
    private static final String YELLOWS_RANGE_MESSAGE = MessageFormatter.concat(new String[]{"Yellows ", " value must be in range from -200 to 300"});
    private static final String GREENS_RANGE_MESSAGE = MessageFormatter.concat(new String[]{"Greens ", " value must be in range from -200 to 300"});
    private static final String CYANS_RANGE_MESSAGE = MessageFormatter.concat(new String[]{"Cyans ", " value must be in range from -200 to 300"});
    private static final String BLUES_RANGE_MESSAGE = MessageFormatter.concat(new String[]{"Blues ", " value must be in range from -200 to 300"});
    private static final String MAGENTAS_RANGE_MESSAGE = MessageFormatter.concat(new String[]{"Magentas ", " value must be in range from -200 to 300"});


    /**
     * Index order matters: 0 to 5 are the six channel integers, 6 is useTint, 7 tintColor, 8
     * preset kind and 9 preset file name. The setters index into this array and writeContent
     * writes in this order. Each string must equal the ClassId name used in initDefaults, because
     * addItem keys entries by that name; the short channel keys are padded with spaces to four
     * characters.
     */
    private final String[] channelKeys = new String[]{"Rd  ", "Yllw", "Grn ", "Cyn ", "Bl  ", "Mgnt", "useTint", "tintColor", "bwPresetKind", "blackAndWhitePresetFileName"};


    /**
     * Holds the ten entries created by initDefaults; setItem only replaces existing keys, so the
     * count written by writeContent stays at ten.
     */
    private final ItemDictionary<String, KeyedItem> items ;


    public BlackAndWhiteResource() {
        this.items = new ItemDictionary<String, KeyedItem>(10);
        // initDefaults must run before any setter, since each setter fetches and casts an entry
        // that must already exist.
        initDefaults();
        // Default channel values: reds 40, yellows 60, greens 40, cyans 60, blues 20, magentas 80.
        setReds(40);
        setYellows(60);
        setGreens(40);
        setCyans(60);
        setBlues(20);
        setMagentas(80);

        setUseTint(false);
        setPresetKind(0);
        // Replaces the "TEXT" value given in initDefaults.
        setPresetFileName("Default");
    }

    public int getId() {
        return 1651275624; // blwh
    }

    /**
     * Reds access
     */

    public final void setReds(int value) {

        // Bounds are inclusive: -200 and 300 are stored, while 301 throws before the item is
        // touched, which leaves the old value. The other five channel setters apply the same
        // check.
        if (value >= -200 && value <= 300) {
            ((IntegerItem) items.get_Item(channelKeys[0])).setValue(value);
        } else {
            throw new ArgumentException2("value", REDS_RANGE_MESSAGE);
        }
    }


    /**
     * Yellows access
     */

    public final void setYellows(int value) {
        if (value >= -200 && value <= 300) {
            ((IntegerItem) items.get_Item(channelKeys[1])).setValue(value);
        } else {

            throw new ArgumentException2("value", YELLOWS_RANGE_MESSAGE);
        }
    }


    /**
     * Greens access
     */

    public final void setGreens(int value) {
        if (value >= -200 && value <= 300) {
            ((IntegerItem) items.get_Item(channelKeys[2])).setValue(value);
        } else {

            throw new ArgumentException2("value", GREENS_RANGE_MESSAGE);
        }
    }

    /**
     * Cyans access
     */

    public final void setCyans(int value) {
        if (value >= -200 && value <= 300) {
            ((IntegerItem) items.get_Item(channelKeys[3])).setValue(value);
        } else {
            throw new ArgumentException2("value", CYANS_RANGE_MESSAGE);
        }
    }


    /**
     * Blues access
     */

    public final void setBlues(int value) {
        if (value >= -200 && value <= 300) {
            ((IntegerItem) items.get_Item(channelKeys[4])).setValue(value);
        } else {
            throw new ArgumentException2("value", BLUES_RANGE_MESSAGE);
        }
    }


    /**
     * Magentas access
     */
    public final void setMagentas(int value) {
        if (value >= -200 && value <= 300) {
            ((IntegerItem) items.get_Item(channelKeys[5])).setValue(value);
        } else {
            throw new ArgumentException2("value", MAGENTAS_RANGE_MESSAGE);
        }
    }


    /**
     * Use Tint property
     */
    public final void setUseTint(boolean value) {
        ((BooleanItem) items.get_Item(channelKeys[6])).setValue(value);
    }

    /**
     * BW Preset Kind property
     */
    public final void setPresetKind(int value) {
        // Zero is accepted; only negative kinds throw.
        if (value < 0) {
            throw new ArgumentException2("value", "Blue tint color value must be greater or equal 0");
        }
        ((IntegerItem) items.get_Item(channelKeys[8])).setValue(value);
    }

    /**
     * BW Preset File Name property
     */
    public final void setPresetFileName(String value) {
        ((StringItem) items.get_Item(channelKeys[9])).setValue(value);
    }


    /**
     * Gets the resource length in bytes
     */

    public int getLength() {
        int length = 4 + 6 + 8 + 4; // 4 = sig length 6 = Len Structurestart 8= Len Descriptor start 4= item count

        if (items != null) {
            // Adds the length of every non-null dictionary value; iteration order does not affect
            // the total.
            Iterator iterator = items.values().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyedItem item = (KeyedItem) iterator.next();
                    if (item != null) {
                        length += item.getLength();
                    }
                }
            } finally {
                // The finally block disposes the iterator when it implements Disposable, even if
                // an item's getLength throws.
                if (ByteRounder.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }


        // The raw sum of header and items goes through Padding.alignLength, so the reported length
        // can be larger than the content bytes.
        return Padding.alignLength(length); // items + padding
    }


    /**
     * Writes the structure to the given stream
     */

    public void writeContent(ByteStream stream, int refRectStart) {
        writeKey(stream);
        // The position is recorded before the descriptor body so that Padding.writeBlockLength can
        // work from it once all items are written.
        long lenStart = stream.getPosition();
        stream.write(ArrayWriter.getBytes(0x10));

        // Descriptor header: a unicode string "\0", class id "null", then the entry count.
        StringWriter.writeUnicodeString(stream, "\0");
        (new ClassId("null")).save(stream);
        stream.write(ArrayWriter.getBytes(items.size()));


        // Iterates channelKeys rather than the dictionary, so the output order stays fixed however
        // entries were inserted or replaced.
        for (String key : channelKeys) {
            KeyedItem item = items.get_Item(key);
            item.writeTo(stream);
        }

        Padding.writeBlockLength(stream, lenStart);
    }

    /**
     * Sets black and white item
     *
     * @param kItem Key item
     */

    public final void setItem(KeyedItem kItem) {
        String key = kItem.getKeyName().getName();
        // Rejects keys not already in the dictionary, and items whose runtime class is not exactly
        // the stored item's class, so a subclass is refused too.
        if ((!items.containsKey(key)) || (items.get_Item(key).getClass() != kItem.getClass())) {
            throw new PsdArgumentException(MessageFormatter.concat(new String[]{"Invalid Blwh Resource OSTypeStructure ", key}));
        }

        items.set_Item(key, kItem);

        // Only a ColorDescriptor stored under tintColor needs the extra RGB extraction; any other
        // accepted item is finished after the replacement.
        if (!ByteRounder.is(kItem, ColorDescriptor.class)) {
            return;
        }

        if ("tintColor".equals(key)) {
            applyTintDescriptor((ColorDescriptor) kItem);
        }
    }

    /**
     * The current red, green and blue RealItems of the tint descriptor, set by setTintColor and
     * replaced by applyTintDescriptor.
     */
    private RealItem redTint;
    private RealItem greenTint;
    private RealItem blueTint;


    private void setTintColor(double redValue, double greenValue, double blueValue) {
        redTint = new RealItem(new ClassId("Rd  "));
        redTint.setValue(redValue);
        greenTint = new RealItem(new ClassId("Grn "));
        greenTint.setValue(greenValue);
        blueTint = new RealItem(new ClassId("Bl  "));
        blueTint.setValue(blueValue);

        KeyedItem[] subItems = new KeyedItem[]{redTint, greenTint, blueTint};

        // Wraps the three components in a ColorDescriptor with class RGBC and name "\0", and adds
        // it through addItem under the key tintColor. It is called from initDefaults.
        addItem(new ColorDescriptor(new ClassId("tintColor"), new ClassId("RGBC"), "\0", subItems));
    }

    private void applyTintDescriptor(ColorDescriptor tint) {
        RealItem rd = null;
        RealItem grn = null;
        RealItem bl = null;
        // Picks RealItem children by their exact four-character key. Non-real children and other
        // keys are ignored, and a later duplicate key overrides an earlier one.
        for (KeyedItem item : tint.getItems()) {
            if (ByteRounder.is(item, RealItem.class)) {
                String key = item.getKeyName().getName();
                if ("Rd  ".equals(key)) {
                    rd = (RealItem) item;
                } else {
                    if ("Grn ".equals(key)) {
                        grn = (RealItem) item;
                    } else {
                        if ("Bl  ".equals(key)) {
                            bl = (RealItem) item;
                        }
                    }
                }
            }
        }

        // All three components must be present; the tint fields then point at the descriptor's own
        // items, and the descriptor is stored under tintColor.
        if ((rd != null) && (grn != null) && (bl != null)) {
            redTint = rd;
            greenTint = grn;
            blueTint = bl;
            items.set_Item("tintColor", tint);
        } else {
            throw new PsdArgumentException("Invalid Blwh Resource DescriptorStructure " + tint.getClassId().getName());
        }
    }

    private void initDefaults() {
        // Creates the six channel IntegerItems from channelKeys 0 to 5 with IntegerItem's default
        // value; the constructor sets the real defaults afterwards.
        for (int i = 0; i < 6; i++) {
            String key = channelKeys[i];
            addItem(new IntegerItem(new ClassId(key)));
        }
        addItem(new BooleanItem(new ClassId("useTint")));


        // Default tint color: red 225, green 211, blue 179.
        setTintColor(225, 211, 179);


        addItem(new IntegerItem(new ClassId("bwPresetKind")));

        StringItem presetFileName = new StringItem(new ClassId("blackAndWhitePresetFileName"));
        presetFileName.setValue("TEXT");
        addItem(presetFileName);


    }


    private void addItem(KeyedItem item) {
        // Keys each entry by its own ClassId name.
        items.addItem(item.getKeyName().getName(), item);
    }
}
