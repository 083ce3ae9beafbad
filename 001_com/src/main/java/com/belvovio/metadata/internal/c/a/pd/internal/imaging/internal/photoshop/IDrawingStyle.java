/*
 * Declares the settings of one drawing style as plain properties: colors, visibility, blend mode,
 * sizes, angles, gradient and stroke data, numeric arrays and descriptor items. Implementations
 * decide how values are stored, and the interface sets no ranges, units or array lengths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ByteFormatter;

public interface IDrawingStyle {
   /**
    * Style type is the only read-only property; every other one below comes as a getter and setter
    * pair.
    */
   int getStyleType();

   ByteFormatter getFillColor();

   void setFillColor(ByteFormatter value);

   boolean isVisible();

   void setVisible(boolean value);

   int getBlendMode();

   void setBlendMode(int value);

   int getSpread();

   void setSpread(int value);

   int getSize();

   void setSize(int value);

   int getWidth();

   void setWidth(int value);

   double getOpacity();

   void setOpacity(double value);

   double getAngle();

   void setAngle(double value);

   double getDistance();

   void setDistance(double value);

   double getNoise();

   void setNoise(double value);

   Rectangle2 getStrokeStyle();

   void setStrokeStyle(Rectangle2 value);

   /**
    * The three double arrays have no fixed length here, so callers must follow whatever layout the
    * implementation expects.
    */
   double[] getValues();

   void setValues(double[] value);

   double[] getTransform();

   void setTransform(double[] value);

   double[] getMatrix();

   void setMatrix(double[] value);

   int getGradientType();

   void setGradientType(int value);

   int getMode();

   void setMode(int value);

   double getHeight();

   void setHeight(double value);

   double getDepth();

   void setDepth(double value);

   double getRadius();

   void setRadius(double value);

   int getSteps();

   void setSteps(int value);

   int getColorIndex();

   void setColorIndex(int value);

   DescriptorItem[] getItems();

   void setItems(DescriptorItem[] value);
}
