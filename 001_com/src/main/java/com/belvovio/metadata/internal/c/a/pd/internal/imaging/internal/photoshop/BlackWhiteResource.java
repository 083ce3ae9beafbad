package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class BlackWhiteResource extends RawDataBlock {
  public static final int RESOURCE_ID = 1651275624;
  private static final int HEADER_LENGTH = 16;
  private static final String RED_KEY = "Rd  ";
  private static final String GREEN_KEY = "Grn ";
  private static final String BLUE_KEY = "Bl  ";
  private static final String YELLOW_KEY = "Yllw";
  private static final String CYAN_KEY = "Cyn ";
  private static final String MAGENTA_KEY = "Mgnt";
  private static final String USE_TINT_KEY = "useTint";
  private static final String TINT_COLOR_KEY = "tintColor";
  private static final String BW_PRESET_KIND_KEY = "bwPresetKind";
  private static final String BW_PRESET_FILE_NAME_KEY = "blackAndWhitePresetFileName";
  private static final String RGB_COLOR_SPACE = "RGBC";
  private static final String NULL_STRING = "\u0000";
  private static final String VALUE_RANGE_ERROR;
  private static final String RED_TINT_RANGE_ERROR = "Red tint color value must be in range from 0 to 256";
  private static final String GREEN_TINT_RANGE_ERROR = "Green tint color value must be in range from 0 to 256";
  private static final String BLUE_TINT_RANGE_ERROR = "Blue tint color value must be in range from 0 to 256";
  private static final String BLUE_TINT_MIN_ERROR = "Blue tint color value must be greater or equal 0";
  private static final String RED_RANGE_ERROR;
  private static final String YELLOW_RANGE_ERROR;
  private static final String GREEN_RANGE_ERROR;
  private static final String CYAN_RANGE_ERROR;
  private static final String BLUE_RANGE_ERROR;
  private static final String MAGENTA_RANGE_ERROR;
  private final String[] KEYS = {"Rd  ", "Yllw", "Grn ", "Cyn ", "Bl  ", "Mgnt", "useTint", "tintColor", "bwPresetKind", "blackAndWhitePresetFileName"};
  private final Dictionary2<String, DescriptorItem> resources = new Dictionary2<String, DescriptorItem>(10);
  private DoubleBlock redTint;
  private DoubleBlock greenTint;
  private DoubleBlock blueTint;
  private static final KeywordTable CHANNEL_INDEX = new KeywordTable(RED_KEY, GREEN_KEY, BLUE_KEY);

  static {
    VALUE_RANGE_ERROR = " value must be in range from -200 to 300";
    RED_RANGE_ERROR = StringHelper.concatAll(new String[]{"Reds ", VALUE_RANGE_ERROR});
    YELLOW_RANGE_ERROR = StringHelper.concatAll(new String[]{"Yellows ", VALUE_RANGE_ERROR});
    GREEN_RANGE_ERROR = StringHelper.concatAll(new String[]{"Greens ", VALUE_RANGE_ERROR});
    CYAN_RANGE_ERROR = StringHelper.concatAll(new String[]{"Cyans ", VALUE_RANGE_ERROR});
    BLUE_RANGE_ERROR = StringHelper.concatAll(new String[]{"Blues ", VALUE_RANGE_ERROR});
    MAGENTA_RANGE_ERROR = StringHelper.concatAll(new String[]{"Magentas ", VALUE_RANGE_ERROR});
  }

  public BlackWhiteResource() {
    initDefaults();
    setRed(40);
    setYellow(60);
    setGreen(40);
    setCyan(60);
    setBlue(20);
    setMagenta(80);
    setUseTint(false);
    setBwPresetKind(0);
    setBlackAndWhitePresetFileName("Default");
  }

  @Override
  public int getId() {
    return 1651275624;
  }

  @Override
  public int getDataSize() {
    return 4;
  }

  public final int getRed() {
    LongDescriptor item = (LongDescriptor) resources.get_Item(RED_KEY);
    return item.getValue();
  }

  public final void setRed(int value) {
    if (value < -200 || value > 300) {
      throw new ArgumentOutOfRangeException("value", RED_RANGE_ERROR);
    }
    LongDescriptor item = (LongDescriptor) resources.get_Item(RED_KEY);
    item.setValue(value);
  }

  public final int getYellow() {
    LongDescriptor item = (LongDescriptor) resources.get_Item(YELLOW_KEY);
    return item.getValue();
  }

  public final void setYellow(int value) {
    if (value < -200 || value > 300) {
      throw new ArgumentOutOfRangeException("value", YELLOW_RANGE_ERROR);
    }
    LongDescriptor item = (LongDescriptor) resources.get_Item(YELLOW_KEY);
    item.setValue(value);
  }

  public final int getGreen() {
    LongDescriptor item = (LongDescriptor) resources.get_Item(GREEN_KEY);
    return item.getValue();
  }

  public final void setGreen(int value) {
    if (value < -200 || value > 300) {
      throw new ArgumentOutOfRangeException("value", GREEN_RANGE_ERROR);
    }
    LongDescriptor item = (LongDescriptor) resources.get_Item(GREEN_KEY);
    item.setValue(value);
  }

  public final int getCyan() {
    LongDescriptor item = (LongDescriptor) resources.get_Item(CYAN_KEY);
    return item.getValue();
  }

  public final void setCyan(int value) {
    if (value < -200 || value > 300) {
      throw new ArgumentOutOfRangeException("value", CYAN_RANGE_ERROR);
    }
    LongDescriptor item = (LongDescriptor) resources.get_Item(CYAN_KEY);
    item.setValue(value);
  }

  public final int getBlue() {
    LongDescriptor item = (LongDescriptor) resources.get_Item(BLUE_KEY);
    return item.getValue();
  }

  public final void setBlue(int value) {
    if (value < -200 || value > 300) {
      throw new ArgumentOutOfRangeException("value", BLUE_RANGE_ERROR);
    }
    LongDescriptor item = (LongDescriptor) resources.get_Item(BLUE_KEY);
    item.setValue(value);
  }

  public final int getMagenta() {
    LongDescriptor item = (LongDescriptor) resources.get_Item(MAGENTA_KEY);
    return item.getValue();
  }

  public final void setMagenta(int value) {
    if (value < -200 || value > 300) {
      throw new ArgumentOutOfRangeException("value", MAGENTA_RANGE_ERROR);
    }
    LongDescriptor item = (LongDescriptor) resources.get_Item(MAGENTA_KEY);
    item.setValue(value);
  }

  public final boolean getUseTint() {
    BooleanBlock item = (BooleanBlock) resources.get_Item(USE_TINT_KEY);
    return item.getFlag();
  }

  public final void setUseTint(boolean value) {
    BooleanBlock item = (BooleanBlock) resources.get_Item(USE_TINT_KEY);
    item.setFlag(value);
  }

  public final int getRgb() {
    return computeRgb();
  }

  public final void setRgb(int value) {
    unpackRgb(value);
  }

  public final int getBwPresetKind() {
    LongDescriptor item = (LongDescriptor) resources.get_Item(BW_PRESET_KIND_KEY);
    return item.getValue();
  }

  public final void setBwPresetKind(int value) {
    if (value < 0) {
      throw new ArgumentOutOfRangeException("value", BLUE_TINT_MIN_ERROR);
    }

    LongDescriptor item = (LongDescriptor) resources.get_Item(BW_PRESET_KIND_KEY);
    item.setValue(value);
  }

  public final String getBlackAndWhitePresetFileName() {
    StringBlock item = (StringBlock) resources.get_Item(BW_PRESET_FILE_NAME_KEY);
    return item.getValue();
  }

  public final void setBlackAndWhitePresetFileName(String value) {
    StringBlock item = (StringBlock) resources.get_Item(BW_PRESET_FILE_NAME_KEY);
    item.setValue(value);
  }

  @Override
  public int getLength() {
    // fixed descriptor header bytes, followed by the size of every item
    int length = 4 + 6 + 8 + 4;
    Iterator<DescriptorItem> iterator = resources.getValues().iterator();

    try {
      while (iterator.hasNext()) {
        DescriptorItem item = iterator.next();
        if (item != null) {
          length += item.getSize();
        }
      }
    } finally {
      if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }

    }

    return AlignmentUtils.alignUp(length);
  }

  public final double getRedTint() {
    return redTint.getValue();
  }

  public final void setRedTint(double value) {
    if (value < 0.0D || value > 256.0D) {
      throw new ArgumentOutOfRangeException("value", RED_TINT_RANGE_ERROR);
    } else {
      redTint.setValue(value);
    }
  }

  public final double getGreenTint() {
    return greenTint.getValue();
  }

  public final void setGreenTint(double value) {
    if (value < 0.0D || value > 256.0D) {
      throw new ArgumentOutOfRangeException("value", GREEN_TINT_RANGE_ERROR);
    } else {
      greenTint.setValue(value);
    }
  }

  public final double getBlueTint() {
    return blueTint.getValue();
  }

  public final void setBlueTint(double value) {
    if (value < 0.0D || value > 256.0D) {
      throw new ArgumentOutOfRangeException("value", BLUE_TINT_RANGE_ERROR);
    } else {
      blueTint.setValue(value);
    }
  }

  @Override
  public void writeData(DataStream stream, int size) {
    write(stream);
    long position = stream.getPosition();
    stream.write(BigEndianConverter.toBytes(HEADER_LENGTH));
    StreamStringHelper.writeUtf16String(stream, NULL_STRING);
    (new ClassIdentifier("null")).writeTo(stream);
    stream.write(BigEndianConverter.toBytes(resources.size()));
    String[] keys = KEYS;
    int count = keys.length;

    // items are written in the fixed key order, not the dictionary order
    for (int i = 0; i < count; ++i) {
      String key = keys[i];
      resources.get_Item(key).writeTo(stream);
    }

    AlignmentUtils.writePadding(stream, position);
  }

  public final void replaceResource(DescriptorItem resource) {
    String className = resource.getClassId().getClassName();
    if (!resources.containsKey(className) || ObjectUtils.getType(resources.get_Item(className)) != ObjectUtils.getType(resource)) {
      throw new ImagingException(StringHelper.concatAll(new String[]{"Invalid Blwh Resource OSTypeStructure ", className}));
    } else {
      resources.set_Item(className, resource);
      if (ValueConverter.isInstanceOf(resource, ObjectBlock.class) && "tintColor".equals(className)) {
        applyTintColor((ObjectBlock) resource);
      }

    }
  }

  private void initTintColor(double red, double green, double blue) {
    redTint = new DoubleBlock(new ClassIdentifier(RED_KEY));
    redTint.setValue(red);
    greenTint = new DoubleBlock(new ClassIdentifier(GREEN_KEY));
    greenTint.setValue(green);
    blueTint = new DoubleBlock(new ClassIdentifier(BLUE_KEY));
    blueTint.setValue(blue);
    DescriptorItem[] items = {redTint, greenTint, blueTint};
    addResource(new ObjectBlock(new ClassIdentifier("tintColor"), new ClassIdentifier(RGB_COLOR_SPACE), NULL_STRING, items));
  }

  private void applyTintColor(ObjectBlock tintColor) {
    DoubleBlock redItem = null;
    DoubleBlock greenItem = null;
    DoubleBlock blueItem = null;
    DescriptorItem[] items = tintColor.getItems();
    int count = items.length;

    for (int i = 0; i < count; ++i) {
      DescriptorItem item = items[i];
      if (ValueConverter.isInstanceOf(item, DoubleBlock.class)) {
        switch (CHANNEL_INDEX.indexOf(item.getClassId().getClassName())) {
          case 0: {
            redItem = (DoubleBlock) item;
            break;
          }
          case 1: {
            greenItem = (DoubleBlock) item;
            break;
          }
          case 2: {
            blueItem = (DoubleBlock) item;
            break;
          }
        }
      }
    }

    if (redItem != null && greenItem != null && blueItem != null) {
      redTint = redItem;
      greenTint = greenItem;
      blueTint = blueItem;
      resources.set_Item("tintColor", tintColor);
    } else {
      throw new ImagingException(StringHelper.concatAll(new String[]{"Invalid Blwh Resource DescriptorStructure ", tintColor.getDescriptorClassId().getClassName()}));
    }
  }

  private int computeRgb() {
    return ColorConverter.packRgb(ValueConverter.doubleToByteMasked(MathUtils.roundValue(redTint.getValue())), ValueConverter.doubleToByteMasked(MathUtils.roundValue(greenTint.getValue())), ValueConverter.doubleToByteMasked(MathUtils.roundValue(blueTint.getValue())));
  }

  private void unpackRgb(int value) {
    int red = 0;
    int green = 0;
    int blue = 0;
    byte[] redOut = new byte[]{0};
    byte[] greenOut = new byte[]{0};
    byte[] blueOut = new byte[]{0};
    // the fourth output component is not used
    ColorConverter.unpackArgb(value, redOut, greenOut, blueOut, new byte[]{0});
    byte r = redOut[0];
    byte g = greenOut[0];
    byte b = blueOut[0];
    setRedTint((double) (r & 255));
    setGreenTint((double) (g & 255));
    setBlueTint((double) (b & 255));
  }

  private void initDefaults() {
    // the first six keys are the channel values
    for (int i = 0; i < 6; ++i) {
      String key = KEYS[i];
      addResource(new LongDescriptor(new ClassIdentifier(key)));
    }

    addResource(new BooleanBlock(new ClassIdentifier(USE_TINT_KEY)));
    initTintColor(225, 211, 179);
    addResource(new LongDescriptor(new ClassIdentifier(BW_PRESET_KIND_KEY)));
    StringBlock fileNameBlock = new StringBlock(new ClassIdentifier(BW_PRESET_FILE_NAME_KEY));
    fileNameBlock.setValue("TEXT");
    addResource(fileNameBlock);
  }

  private void addResource(DescriptorItem resource) {
    resources.addItem(resource.getClassId().getClassName(), resource);
  }
}
