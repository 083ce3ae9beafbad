/*
 * Serializes a warp resource block. writeData emits a header, then the "plcL" marker, version,
 * extra data, modes, stride, reserved value, transform, column and row counts, name, warp name and
 * the child descriptors. It finishes by handing the start position to ClutBase.writeLength.
 * getDataSize sums a constant base, the variable-size strings and each non-null child, then aligns
 * the total. Replacing children through setChildrenInternal rebuilds the named-item map and
 * rebinds the typed property fields, so initProperties only has to supply the default children.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.internal.bytes.BitConverter;
import com.belvovio.metadata.internal.streams2.internal.helpers.ByteString;
import com.belvovio.metadata.internal.streams2.internal.serialization.Utils;

public class PlacedLayerWarp extends BaseBox {
  public PlacedLayerWarp(ByteString extraData, boolean isCustom)
  {
    super(extraData, isCustom);
  }

  public PlacedLayerWarp()
  {
  }

  @Override
  public int getSignature()
  {
    return 943868237;
  }

  @Override
  public int getTag()
  {
    return 1349274724;
  }

  @Override
  public int getDataSize()
  {
    // The name and warp name are sized by their encoded length, and null children are skipped so
    // that the size matches what writeData writes.
    int size = 133 + Utils.getUnicodeSize(this.getName()) + 4 + this.getWarpName().getSize();
    if (this.getChildren() != null)
      for (DescriptorEntry child : this.getChildren())
        if (child != null)
          size += child.getSize();

    return ClutBase.alignSize(size);
  }

  @Override
  public DescriptorEntry[] getChildrenInternal()
  {
    return super.getChildrenInternal();
  }

  @Override
  public void setChildrenInternal(DescriptorEntry[] value)
  {
    super.setChildrenInternal(value);
    // The map must be reset before bindChildren, which fills it again. Binding throws
    // ImageFormatException if an expected key other than customEnvelopeWarp is missing.
    this.initNamedItems();
    this.bindChildren();
  }

  @Override
  public void writeData(OffsetStream stream, int version)
  {
    this.writeHeader(stream);
    // This is the position just after the header, kept so that ClutBase.writeLength can be called
    // once all data is written.
    long posBeforeDataLength = stream.getPosition();
    Utils.writeFixedString(stream, "plcL", 4);
    stream.write(BitConverter.getBytes(this.getVersion()));
    Utils.writePascalString(stream, this.getExtraData().toString());
    stream.write(BitConverter.getBytes(this.getModeX()));
    stream.write(BitConverter.getBytes(this.getModeY()));
    stream.write(BitConverter.getBytes(this.getStride()));
    stream.write(BitConverter.getBytes(this.getReserved()));
    double[] transform = this.getTransform();
    // A null transform, or one whose length is not 8, is written as 64 zero bytes (8 doubles of 8
    // bytes), so the layout stays fixed.
    if (transform != null && transform.length == 8)
      for (double v : transform)
        stream.write(BitConverter.getBytes(v));
    else
      stream.write(new byte[64]);

    stream.write(BitConverter.getBytes(this.getColumnCount()));
    stream.write(BitConverter.getBytes(this.getRowCount()));
    Utils.writeUnicodeString(stream, this.getName());
    stream.write(new byte[3]);
    Utils.writePascalString(stream, this.getWarpName().getValue());
    DescriptorEntry[] children = this.getChildren();
    // A null array is written as a zero count of 4 bytes. As in getDataSize, null entries are
    // skipped.
    if (children != null)
    {
      int count = 0;
      for (DescriptorEntry x : children)
        if (x != null)
          count++;
      stream.write(BitConverter.getBytes(count));
      for (DescriptorEntry x : children)
        if (x != null)
          x.write(stream);
    }
    else
      stream.write(new byte[4]);

    ClutBase.writeLength(stream, posBeforeDataLength);
  }

  @Override
  public void initProperties()
  {
    // The defaults include the custom envelope only when the block was built as custom, and
    // binding them points the bound fields at these new entries.
    this.setChildrenInternal(this.buildDefaultChildren());
  }
}
