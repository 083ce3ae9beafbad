package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.streams2.internal.descriptors.DoubleArrayProperty;
import com.belvovio.metadata.internal.streams2.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.streams2.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.streams2.internal.descriptors.EnumDescriptor;
import com.belvovio.metadata.internal.streams2.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.streams2.internal.descriptors.ObjectDescriptor;
import com.belvovio.metadata.internal.streams2.internal.descriptors.ValueType;
import com.belvovio.metadata.internal.streams2.internal.helpers.ByteString;
import com.belvovio.metadata.internal.streams2.internal.helpers.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.resources.ResourceBlockBase;
import com.belvovio.metadata.internal.streams2.system.TypeNameHelper;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

public abstract class BaseBox extends ResourceBlockBase {
  private int version;
  private final ByteString extraData = new ByteString();
  private int modeX;
  private int modeY;
  private int stride;
  private int reserved;
  private double[] transform;
  private int rowCount;
  private int columnCount;
  private String name;
  private ClassIdentifier warpName;
  private DescriptorEntry[] children;
  private boolean customWarp;
  private int defaultType;
  private ItemMap<String, DescriptorEntry> namedItems;
  private DescriptorEntry topProp;
  private DescriptorEntry leftProp;
  private DescriptorEntry bottomProp;
  private DescriptorEntry rightProp;
  private EnumDescriptor warpStyleProp;
  private EnumDescriptor warpRotateProp;
  private DoubleItem warpValueProp;
  private DoubleItem warpPerspectiveProp;
  private DoubleItem warpPerspectiveOtherProp;
  private IntItem uOrderProp;
  private IntItem vOrderProp;
  private DoubleArrayProperty horizontalMeshProp;
  private DoubleArrayProperty verticalMeshProp;
  private ClassDescriptor customEnvelopeProp;

  BaseBox(ByteString extraData, boolean isCustom) {
    this();
    extraData.copyTo(this.extraData);
    this.customWarp = isCustom;
    this.modeY = 1;
    this.modeX = 1;
    this.stride = 16;
  }

  BaseBox()
  {
    this.defaultType = 592476268;
    this.rowCount = 16;
    this.version = 3;
    this.name = "\u0000";
    this.warpName = new ClassIdentifier("warp");
    this.transform = new double[8];
    this.initNamedItems();
  }

  public final int getVersion()
  {
    return this.version;
  }

  public final void setVersion(int value)
  {
    this.version = value;
  }

  public ByteString getExtraData()
  {
    return this.extraData;
  }

  public void copyExtraData(ByteString arr) {
    arr.copyTo(extraData);
  }

  public final boolean isCustomWarp()
  {
    return this.customWarp;
  }

  public int getModeX()
  {
    return this.modeX;
  }

  public void setModeX(int value)
  {
    this.modeX = value;
  }

  public int getModeY()
  {
    return this.modeY;
  }

  public void setModeY(int value)
  {
    this.modeY = value;
  }

  public int getStride()
  {
    return this.stride;
  }

  public void setStride(int value)
  {
    this.stride = value;
  }

  public int getReserved()
  {
    return this.reserved;
  }

  public void setReserved(int value)
  {
    this.reserved = value;
  }

  public final double getLeft()
  {
    return this.readProperty(this.leftProp, "Left");
  }

  public final void setLeft(double value)
  {
    this.writeProperty(this.leftProp, value);
  }

  public final double getTop()
  {
    return this.readProperty(this.topProp, "Top");
  }

  public final void setTop(double value)
  {
    this.writeProperty(this.topProp, value);
  }

  public final double getRight()
  {
    return this.readProperty(this.rightProp, "Right");
  }

  public final void setRight(double value)
  {
    this.writeProperty(this.rightProp, value);
  }

  public final double getBottom()
  {
    return this.readProperty(this.bottomProp, "Bottom");
  }

  public final void setBottom(double value)
  {
    this.writeProperty(this.bottomProp, value);
  }

  public final Rectangle2 getBounds()
  {
    return Rectangle2.fromLTRB
        (ObjectConverter.toInt32(MathHelper.round(this.getLeft())),
            ObjectConverter.toInt32(MathHelper.round(this.getTop())),
            ObjectConverter.toInt32(MathHelper.round(this.getRight())),
            ObjectConverter.toInt32(MathHelper.round(this.getBottom())));
  }

  public final void setBounds(Rectangle2 value)
  {
    this.setLeft(value.getLeft());
    this.setTop(value.getTop());
    this.setRight(value.getRight());
    this.setBottom(value.getBottom());
  }

  public double[] getTransform()
  {
    return this.transform;
  }

  public void setTransform(double[] value)
  {
    this.transform = value;
  }

  @Override
  public int getSignature()
  {
    return (943868237);
  }

  public DescriptorEntry[] getChildren()
  {
    return this.children;
  }

  public void setChildren(DescriptorEntry[] value)
  {
    this.children = value;
    this.initNamedItems();
    this.bindChildren();
  }

  final String getName()
  {
    return this.name;
  }

  final ClassIdentifier getWarpName()
  {
    return this.warpName;
  }

  public final void setWarpName(ClassIdentifier value)
  {
    if (value == null)
      throw new ArgumentNullException("value");
    this.warpName = value;
  }

  public final int getColumnCount()
  {
    return this.columnCount;
  }

  public final int getRowCount()
  {
    return this.rowCount;
  }

  DescriptorEntry[] getChildrenInternal()
  {
    return this.children;
  }

  void setChildrenInternal(DescriptorEntry[] value)
  {
    this.children = value;
  }

  abstract void initProperties();

  final void initNamedItems()
  {
    this.namedItems = new ItemMap();
  }

  final DescriptorEntry[] buildDefaultChildren()
  {
    ObjectList<DescriptorEntry> children = new ObjectList(9);
    this.topProp = DoubleProperty.create(new ClassIdentifier("Top "), this.defaultType, (double) 0);
    this.leftProp = DoubleProperty.create(new ClassIdentifier("Left"), this.defaultType, (double) 0);
    this.bottomProp = DoubleProperty.create(new ClassIdentifier("Btom"), this.defaultType, (double) 0);
    this.rightProp = DoubleProperty.create(new ClassIdentifier("Rght"), this.defaultType, (double) 0);
    this.warpStyleProp = new EnumDescriptor(new ClassIdentifier("warpStyle"), new ClassIdentifier("warpStyle"), new ClassIdentifier(this.customWarp ? "warpCustom" : "warpNone"));
    children.add(this.warpStyleProp);
    this.warpRotateProp = new EnumDescriptor(new ClassIdentifier("warpRotate"), new ClassIdentifier("Ornt"), new ClassIdentifier("Hrzn"));
    children.add(this.warpRotateProp);
    DoubleItem doubleItem = new DoubleItem(new ClassIdentifier("warpValue"));
    doubleItem.setValue((double) 0);
    this.warpValueProp = doubleItem;
    children.addItem(this.warpValueProp);
    children.addItem(new ClassDescriptor(
        new ClassIdentifier("bounds")
        , new ClassIdentifier("Rctn")
        , "\u0000"
        , new DescriptorEntry[] {
            this.topProp,
            this.leftProp,
            this.bottomProp,
            this.rightProp }));
    doubleItem = new DoubleItem(new ClassIdentifier("warpPerspective"));
    doubleItem.setValue((double) 0);
    this.warpPerspectiveProp = doubleItem;
    children.addItem(this.warpPerspectiveProp);
    doubleItem = new DoubleItem(new ClassIdentifier("warpPerspectiveOther"));
    doubleItem.setValue((double) 0);
    this.warpPerspectiveOtherProp = doubleItem;
    children.addItem(this.warpPerspectiveOtherProp);
    IntItem intItem = new IntItem(new ClassIdentifier("uOrder"));
    intItem.setValue(4);
    this.uOrderProp = intItem;
    children.addItem(this.uOrderProp);
    intItem = new IntItem(new ClassIdentifier("vOrder"));
    intItem.setValue(4);
    this.vOrderProp = intItem;
    children.addItem(this.vOrderProp);
    if (this.customWarp)
      children.addItem(this.buildCustomEnvelope());

    return children.toArray(new DescriptorEntry[0]);
  }

  final void loadChildren(String key
      , DescriptorEntry[] children
      , ItemMap<String, ItemHandler<DescriptorEntry>> itemHandlers)
  {
    loadChildren(key, children, itemHandlers, null);
  }

  final void loadChildren(String key
      , DescriptorEntry[] children
      , ItemMap<String, ItemHandler<DescriptorEntry>> itemHandlers
      , String[] ignores)
  {
    ObjectList<String> missingKeys = new ObjectList(itemHandlers.getKeys());

    for (DescriptorEntry child : children)
    {
      String childKey = child.getKey().getValue();
      this.namedItems.set_Item(childKey, child);
      missingKeys.removeItem(childKey);
      try
      {
        ItemHandler<DescriptorEntry> handler = itemHandlers.get_Item(childKey);
        handler.invoke(child);
      }
      catch (KeyNotFoundException ignored)
      {
        // children without a handler are skipped
      }
      catch (ClassCastException e)
      {
        throw new ImageFormatException(StringHelper.format("The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.", new Object[]{childKey, key}), e);
      }
    }

    if (ignores != null)
    {
      String[] ignoredKeys = ignores;

      for (String ignore : ignoredKeys)
        missingKeys.removeItem(ignore);
    }

    if (missingKeys.size() > 0)
    {
      throw new ImageFormatException(
          StringHelper.format("Assigned {0} items miss the expected keys: {1}",
              new Object[]{
                StringHelper.trimEnd(key, new char[]{'\u0000'}),
                StringHelper.join(",", (String[])
                    missingKeys.toArray(new String[0]))}));
    }
  }

  final void bindChildren()
  {
    ItemMap<String, ItemHandler<DescriptorEntry>> handlers = new ItemMap();

    handlers.addItem("bounds", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.bindBounds((ClassDescriptor)x);
      }
    });

    handlers.addItem("warpStyle", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.warpStyleProp = (EnumDescriptor)x;
      }
    });

    handlers.addItem("warpRotate", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.warpRotateProp = (EnumDescriptor)x;
      }
    });

    handlers.addItem("warpValue", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.warpValueProp = (DoubleItem)x;
      }
    });

    handlers.addItem("warpPerspective", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.warpPerspectiveProp = (DoubleItem)x;
      }
    });

    handlers.addItem("warpPerspectiveOther", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.warpPerspectiveOtherProp = (DoubleItem)x;
      }
    });

    handlers.addItem("uOrder", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.uOrderProp = (IntItem)x;
      }
    });

    handlers.addItem("vOrder", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.vOrderProp = (IntItem)x;
      }
    });

    handlers.addItem("customEnvelopeWarp", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.readCustomMesh((ClassDescriptor)x);
      }
    });

    this.loadChildren("warp", this.children, handlers, new String[] { "customEnvelopeWarp" });
  }

  private double readProperty(DescriptorEntry entry, String name)
  {
    DoubleItem dbl = ObjectConverter.castTo(entry, DoubleItem.class);
    if (dbl != null)
      return dbl.getValue();
    DoubleProperty prop = (DoubleProperty) entry;
    if (prop.getValueType() == this.defaultType)
      return prop.getValue();
    else
      throw new NotSupportedException2(StringHelper.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.",
          new Object[] { name,
              TypeNameHelper.toString(ValueType.class, prop.getValueType()),
              TypeNameHelper.toString(ValueType.class, this.defaultType) }));
  }

  private void writeProperty(DescriptorEntry entry, double value)
  {
    DoubleItem dbl = ObjectConverter.castTo(entry, DoubleItem.class);
    if (dbl != null)
      dbl.setValue(value);
    else
    {
      DoubleProperty prop = (DoubleProperty) entry;
      prop.setValue(value);
      prop.setValueType(this.defaultType);
    }
  }

  private ClassDescriptor buildCustomEnvelope()
  {
    this.horizontalMeshProp = new DoubleArrayProperty(new ClassIdentifier("Hrzn"), this.defaultType,
        new double[16]);
    this.verticalMeshProp = new DoubleArrayProperty(new ClassIdentifier("Vrtc"), this.defaultType,
        new double[16]);
    DescriptorEntry[] rationalPoint = new DescriptorEntry[2];
    rationalPoint[0] = this.horizontalMeshProp;
    rationalPoint[1] = this.verticalMeshProp;
    ObjectDescriptor points = new ObjectDescriptor("meshPoints", "rationalPoint",
        rationalPoint);
    this.customEnvelopeProp = new ClassDescriptor(new ClassIdentifier("customEnvelopeWarp"),
        new ClassIdentifier("customEnvelopeWarp"), "\u0000", new DescriptorEntry[] { points });
    return this.customEnvelopeProp;
  }

  private void readCustomMesh(ClassDescriptor value)
  {
    this.customWarp = "warpCustom".equals(this.warpStyleProp.getValue().getValue());
    if (!this.customWarp)
      return;
    DescriptorEntry[] items = ((ObjectDescriptor) value.getItems()[0]).getItems();
    DescriptorEntry[] entries = items;
    int count = items.length;
    for (int index = 0; index < count; ++index)
    {
      DescriptorEntry x = entries[index];
      if ("Hrzn".equals(x.getKey().getValue()))
        this.horizontalMeshProp = (DoubleArrayProperty) x;
      else if ("Vrtc".equals(x.getKey().getValue()))
        this.verticalMeshProp = (DoubleArrayProperty) x;
    }
  }

  private void bindBounds(ClassDescriptor value)
  {
    ItemMap<String, ItemHandler<DescriptorEntry>> handlers = new ItemMap();

    handlers.addItem("Top ", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.topProp = x;
      }
    });

    handlers.addItem("Left", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.leftProp = x;
      }
    });

    handlers.addItem("Btom", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.bottomProp = x;
      }
    });

    handlers.addItem("Rght", new ItemHandler<DescriptorEntry>() {
      @Override
      public void invoke(DescriptorEntry x) {
        BaseBox.this.rightProp = x;
      }
    });

    this.loadChildren("bounds", value.getItems(), handlers);
    DoubleProperty dbl = ObjectConverter.castTo(this.topProp, DoubleProperty.class);
    this.defaultType = dbl == null ? 592476268 : dbl.getValueType();
    this.validateTypes();
  }

  private void validateTypes()
  {
    DoubleProperty rightValue = ObjectConverter.castTo(this.rightProp, DoubleProperty.class);
    if (rightValue != null && rightValue.getValueType() != this.defaultType)
      throw new NotSupportedException2(StringHelper.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.", new Object[] { "Right", TypeNameHelper.toString(ValueType.class, rightValue.getValueType()), TypeNameHelper.toString(ValueType.class, this.defaultType) }));
    DoubleProperty bottomValue = ObjectConverter.castTo(this.bottomProp, DoubleProperty.class);
    if (bottomValue != null && bottomValue.getValueType() != this.defaultType)
      throw new NotSupportedException2(StringHelper.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.", new Object[] { "Bottom", TypeNameHelper.toString(ValueType.class, bottomValue.getValueType()), TypeNameHelper.toString(ValueType.class, this.defaultType) }));
    DoubleProperty leftValue = ObjectConverter.castTo(this.leftProp, DoubleProperty.class);
    if (leftValue != null && leftValue.getValueType() != this.defaultType)
      throw new NotSupportedException2(StringHelper.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.", new Object[] { "Left", TypeNameHelper.toString(ValueType.class, leftValue.getValueType()), TypeNameHelper.toString(ValueType.class, this.defaultType) }));
  }
}
