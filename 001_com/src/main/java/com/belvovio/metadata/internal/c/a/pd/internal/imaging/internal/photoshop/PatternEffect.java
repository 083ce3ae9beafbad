package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.PatternHelper;

public class PatternEffect extends DescriptorResource {
   public static final int TYPE_ID = 1349797484;
   private static final double EPSILON = 1.0E-4D;
   private static final int FIELD_SIZE = 4;
   private static final int TYPE_CODE = 6;
   private static final int ALIGN_SIZE = 4;
   private String layerBlendInfo = "\u0000";
   private ClassIdentifier classId = new ClassIdentifier("null");
   private String patternName;
   private Point2 phase = new Point2();
   private double scale = 100.0D;
   private boolean linked = true;
   private int length;
   private ObjectBlock patternBlock;
   private ObjectBlock phaseBlock;
   private IntDoubleBlock scaleBlock;
   private BooleanBlock linkedBlock;
   private boolean alignWithLayer = true;
   private BooleanBlock alignBlock;
   private String patternId;

   public PatternEffect(String patternName, String patternId) {
      this.patternName = patternName;
      this.patternId = patternId;
      this.updateSize();
   }

   @Override
   public int getSignature() {
      return 943868237;
   }

   @Override
   public int getId() {
      return 1349797484;
   }

   @Override
   public int getLength() {
      return this.length;
   }

   @Override
   public int getDataSize() {
      return 6;
   }

   public final String getPatternName() {
      return this.patternName;
   }

   public final void setPatternName(String value) {
      this.patternName = value;
      this.updateSize();
   }

   public final Point2 getPhase() {
      return this.phase;
   }

   public final void setPhase(Point2 value) {
      value.CloneTo(this.phase);
      this.updateSize();
   }

   public final double getScale() {
      return this.scale;
   }

   public final void setScale(double value) {
      this.scale = value;
      this.updateSize();
   }

   public final boolean isLinked() {
      return this.linked;
   }

   public final void setLinked(boolean value) {
      this.linked = value;
      this.updateSize();
   }

   public final boolean isAlignWithLayer() {
      return this.alignWithLayer;
   }

   public final void setAlignWithLayer(boolean value) {
      this.alignWithLayer = value;
      this.updateSize();
   }

   public final String getPatternId() {
      return this.patternId;
   }

   public final void setPatternId(String value) {
      this.patternId = value;
      this.updateSize();
   }

   // Rebuilds the optional descriptor items and recomputes the aligned length.
   private void updateSize() {
      this.patternBlock = PatternHelper.createPattern(this.patternName, this.patternId);
      int size = 8 + this.layerBlendInfo.length() * 2 + this.classId.getEncodedSize() + 4 + this.patternBlock.getSize();
      if(!this.phase.isEmpty()) {
         this.phaseBlock = OffsetSettings.createOffset("phase", this.phase.getX(), this.phase.getY(), true);
         size += this.phaseBlock.getSize();
      } else {
         this.phaseBlock = null;
      }

      if(MathUtils.abs(this.scale - 100.0D) > 1.0E-4D) {
         if(this.scaleBlock == null) {
            this.scaleBlock = new IntDoubleBlock(new ClassIdentifier("Scl "));
            this.scaleBlock.setDoubleValue(this.scale);
            this.scaleBlock.setIntValue(592474723);
         } else {
            this.scaleBlock.setDoubleValue(this.scale);
         }

         size += this.scaleBlock.getSize();
      } else {
         this.scaleBlock = null;
      }

      if(!this.alignWithLayer) {
         this.alignBlock = new BooleanBlock(new ClassIdentifier("Algn"));
         this.alignBlock.setFlag(this.alignWithLayer);
         size += this.alignBlock.getSize();
      } else {
         this.alignBlock = null;
      }

      if(!this.linked) {
         this.linkedBlock = new BooleanBlock(new ClassIdentifier("Lnkd"));
         this.linkedBlock.setFlag(this.linked);
         size += this.linkedBlock.getSize();
      } else {
         this.linkedBlock = null;
      }

      this.length = AlignmentUtils.alignUp(size);
   }

   @Override
   public void writeData(DataStream stream, int mode) {
      this.write(stream);
      long startPosition = stream.getPosition();
      stream.write(BigEndianConverter.toBytes(16));
      StreamStringHelper.writeUtf16String(stream, this.layerBlendInfo);
      this.classId.writeTo(stream);
      stream.write(BigEndianConverter.toBytes(this.countBlocks()));
      if(this.alignBlock != null) {
         this.alignBlock.writeTo(stream);
      }

      if(this.linkedBlock != null) {
         this.linkedBlock.writeTo(stream);
      }

      if(this.phaseBlock != null) {
         this.phaseBlock.writeTo(stream);
      }

      if(this.scaleBlock != null) {
         this.scaleBlock.writeTo(stream);
      }

      this.patternBlock.writeTo(stream);
      AlignmentUtils.writePadding(stream, startPosition);
   }

   public final void setBlendInfo(String blendInfo, ClassIdentifier identifier) {
      this.layerBlendInfo = blendInfo;
      this.classId = identifier;
      this.updateSize();
   }

   private int countBlocks() {
      int count = 1;
      if(this.linkedBlock != null) {
         ++count;
      }

      if(this.alignBlock != null) {
         ++count;
      }

      if(this.scaleBlock != null) {
         ++count;
      }

      if(this.phaseBlock != null) {
         ++count;
      }

      return count;
   }
}
