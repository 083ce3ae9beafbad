package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerCompositor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.imaging.internal.raster.ArgbRasterImage;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class StrokeEffect implements ImageDecoderState {
   private short style;
   private StrokePainter painter;
   private int size;
   private boolean present;
   private boolean overprint;
   private boolean showInDialog;
   private boolean enabled = true;
   private byte opacity;
   private long modTime;
   public static final KeywordTable KEYS = new KeywordTable("enab", "present", "showInDialog", "Md  ", "Opct", "InsF", "CtrF", "OutF", "SClr", "GrFl", "Ptrn");
   private final ObjectBlock stroke;

   public StrokeEffect(DescriptorItem descriptor) {
      this.stroke = (ObjectBlock)descriptor;
      applyStroke(descriptor, this);
   }

   public static ObjectBlock createStroke(int index) {
      final BooleanBlock booleanBlock1 = new BooleanBlock(new ClassIdentifier("enab"));
      booleanBlock1.setFlag(true);
      final BooleanBlock present = new BooleanBlock(new ClassIdentifier("present"));
      present.setFlag(true);
      final BooleanBlock showInDialog = new BooleanBlock(new ClassIdentifier("showInDialog"));
      showInDialog.setFlag(true);
      final EnumDescriptor enumDescriptor1 = new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier(LayerStyleMapper.toBlendModeName(1852797549L)));
      final EnumDescriptor enumDescriptor2 = new EnumDescriptor(new ClassIdentifier("PntT"), new ClassIdentifier("FrFl"), nameForIndex(index));
      final IntDoubleBlock intDoubleBlock1 = new IntDoubleBlock(new ClassIdentifier("Opct"));
      intDoubleBlock1.setDoubleValue(100.0D);
      final IntDoubleBlock intDoubleBlock2 = new IntDoubleBlock(new ClassIdentifier("Sz  "));
      intDoubleBlock2.setDoubleValue(2.0D);
      final EnumDescriptor enumDescriptor3 = new EnumDescriptor(new ClassIdentifier("Styl"), new ClassIdentifier("FStl"), new ClassIdentifier("InsF"));
      final BooleanBlock booleanBlock2 = new BooleanBlock(new ClassIdentifier("overprint"));
      booleanBlock2.setFlag(false);
      DescriptorItem[] items = new DescriptorItem[]{booleanBlock1, present, showInDialog, enumDescriptor1, enumDescriptor2, intDoubleBlock1, intDoubleBlock2, booleanBlock2, enumDescriptor3};
      final ObjectBlock objectBlock = new ObjectBlock(new ClassIdentifier("FrFX"), new ClassIdentifier("\u0000"), StringHelper.empty, items);
      newPainter(index).applyStrokeData(objectBlock);
      return objectBlock;
   }

   private static void applyStroke(DescriptorItem descriptor, final StrokeEffect effect) {
      final ObjectBlock objectBlock = (ObjectBlock)descriptor;
      effect.painter = findPainter(objectBlock);
      effect.painter.applyProperty((DescriptorItem)objectBlock);

      for(DescriptorItem item : objectBlock.getItems()) {
         final String key = item.getKey().getClassName();
         if(StringHelper.equalsNullSafe(key, "present")) {
            effect.present = ((BooleanBlock)item).getFlag();
         } else if(StringHelper.equalsNullSafe(key, "showInDialog")) {
            effect.showInDialog = ((BooleanBlock)item).getFlag();
         } else if(StringHelper.equalsNullSafe(key, "Md  ")) {
            effect.modTime = LayerStyleMapper.toBlendModeCode((EnumDescriptor)item);
         } else if(StringHelper.equalsNullSafe(key, "Opct")) {
            // percent (0..100) to a rounded 0..255 byte
            effect.opacity = ValueConverter.doubleToByteMasked(((IntDoubleBlock)item).getDoubleValue() * 2.55D + 0.5D);
         } else if(StringHelper.equalsNullSafe(key, "enab")) {
            effect.enabled = ((BooleanBlock)item).getFlag();
         } else if(StringHelper.equalsNullSafe(key, "Sz  ")) {
            effect.size = ValueConverter.doubleToInt(((IntDoubleBlock)item).getDoubleValue());
         } else if(StringHelper.equalsNullSafe(key, "Styl")) {
            effect.style = parseStyle(((EnumDescriptor)item).getEnumName());
         } else if(StringHelper.equalsNullSafe(key, "overprint")) {
            effect.overprint = ((BooleanBlock)item).getFlag();
         }
      }
   }

   private static StrokePainter findPainter(ObjectBlock block) {
      StrokePainter painter = null;
      for(DescriptorItem item : block.getItems()) {
         if(StringHelper.equalsNullSafe(item.getKey().getClassName(), "PntT")) {
            painter = newPainter(parseMode(((EnumDescriptor)item).getEnumName()));
            break;
         }
      }

      return painter;
   }

   private static StrokePainter newPainter(int index) {
      StrokePainter painter;
      switch(index) {
      case 1:
         painter = new GradientFill();
         break;
      case 2:
         painter = new PatternFill();
         break;
      default:
         painter = new ColorFill();
         break;
      }

      return painter;
   }

   private static short parseStyle(ClassIdentifier styl) {
      String name = styl.getClassName();
      switch(KEYS.indexOf(name)) {
      case 5:
         return 0;
      case 6:
         return 1;
      case 7:
         return 2;
      default:
         return 0;
      }
   }

   private static int parseMode(ClassIdentifier mode) {
      String name = mode.getClassName();
      switch(KEYS.indexOf(name)) {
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

   private static ClassIdentifier nameForIndex(int index) {
      switch(index) {
      case 0:
         return new ClassIdentifier("SClr");
      case 1:
         return new ClassIdentifier("GrFl");
      case 2:
         return new ClassIdentifier("Ptrn");
      default:
         return new ClassIdentifier("SClr");
      }
   }

   public final GradientBase getSource() {
      return this.painter.getSource();
   }

   public final void setSource(GradientBase value) {
      this.painter.setSource(value);
   }

   @Override
   public final boolean isComplete() {
      return this.enabled;
   }

   @Override
   public final void setComplete(boolean value) {
      this.enabled = value;
   }

   @Override
   public final long getPosition() {
      return this.modTime;
   }

   @Override
   public final void setPosition(long value) {
      this.modTime = value;
   }

   @Override
   public final byte getMarker() {
      return this.opacity;
   }

   @Override
   public final void setMarker(byte value) {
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
   public final int getChannelCount() {
      return 8;
   }

   @Override
   public final boolean isInverted() {
      return this.present;
   }

   @Override
   public final void setInverted(boolean value) {
      this.present = value;
   }

   public final short getStyle() {
      return this.style;
   }

   public final void setStyle(short value) {
      this.style = value;
   }

   public final int getPainterType() {
      return this.painter.getPainterKind();
   }

   @Override
   public final boolean isLittleEndian() {
      return this.showInDialog;
   }

   @Override
   public final void setLittleEndian(boolean value) {
      this.showInDialog = value;
   }

   public final StrokePainter getPainter() {
      return this.painter;
   }

   @Override
   public final PixelResult<int[], Rectangle2> decodeRow(int[] data, LayerEffects effects, Rectangle2 rectangle, Point2 channel, Point2 startPoint, PsdLayer layer) {
      switch(this.style) {
      case 0:
         return this.renderSolid(data, rectangle, channel, startPoint);
      case 1:
         return this.renderBlurred(data, rectangle, channel, startPoint);
      case 2:
         return this.renderMasked(data, rectangle, channel, startPoint, layer);
      default:
         return new PixelResult<>(data, rectangle);
      }
   }

   private PixelResult<int[], Rectangle2> renderSolid(int[] data, Rectangle2 rectangle, Point2 channel, Point2 startPoint) {
      Descriptor descriptor = new Descriptor(this.getSource(), (short)0, this.size);
      descriptor.process(rectangle, data, channel, startPoint);
      return new PixelResult<>(data, rectangle);
   }

   private PixelResult<int[], Rectangle2> renderBlurred(int[] data, Rectangle2 rectangle, Point2 channel, Point2 startPoint) {
      // half of the stroke is drawn inside, the other half outside
      final double innerWidth = this.size / 2.0D;
      final double outerWidth = this.size / 2.0D;
      Descriptor descriptor = new Descriptor(this.getSource(), (short)0, innerWidth);
      descriptor.process(rectangle, data, channel, startPoint);
      final ArgbRasterImage innerImage = new ArgbRasterImage(rectangle.getWidth(), rectangle.getHeight());
      innerImage.saveArgb32Pixels(rectangle, data);
      Descriptor outerDescriptor = new Descriptor(this.getSource(), (short)2, outerWidth);
      outerDescriptor.process(rectangle, data, channel, startPoint);
      LayerCompositor compositor = new LayerCompositor((DataLoader)innerImage, innerImage.getBounds(), this.modTime, this.opacity);
      compositor.process(rectangle, data, channel, startPoint);
      return new PixelResult<>(data, rectangle);
   }

   private PixelResult<int[], Rectangle2> renderMasked(int[] data, Rectangle2 rectangle, Point2 channel, Point2 startPoint, PsdLayer layer) {
      Descriptor descriptor = new Descriptor(this.getSource(), (short)2, this.size);
      descriptor.process(rectangle, data, channel, startPoint);
      LayerCompositor compositor = new LayerCompositor(layer, layer.getRectangle(), this.modTime, this.opacity);
      compositor.process(rectangle, data, channel, startPoint);
      return new PixelResult<>(data, rectangle.Clone());
   }

   @Override
   public final void reset() {
      for(DescriptorItem item : this.stroke.getItems()) {
         switch(KEYS.indexOf(item.getKey().getClassName())) {
         case 0:
            ((BooleanBlock)item).setFlag(this.enabled);
            break;
         case 1:
            ((BooleanBlock)item).setFlag(this.present);
            break;
         case 2:
            ((BooleanBlock)item).setFlag(this.showInDialog);
            break;
         case 3:
            ((EnumDescriptor)item).setEnumName(new ClassIdentifier(LayerStyleMapper.toBlendModeName(this.modTime)));
            break;
         case 4:
            ((IntDoubleBlock)item).setDoubleValue((this.opacity & 255) / 255.0D * 100.0D);
            break;
         default:
            break;
         }
      }

      this.painter.finish();
   }
}
