/*
 * Enumerates image source kinds as int constants 0 to 3 and registers a display name for each with
 * the EnumBase registry while the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Defines the source image type.
     */
public final class ImageSourceType extends EnumBase {
        /**
         * Unknown source.
         */
public static final int UNKNOWN = 0;
        /**
         * Vector source.
         */
public static final int VECTOR = 1;
        /**
         * Raster source.
         */
public static final int RASTER = 2;
        /**
         * Image Stack.
         */
public static final int IMAGE_STACK = 3;  
        /**
         * Private, so the class is used only through its constants.
         */
        private ImageSourceType() { }  
        private static final class ImageSourceTypeRegistration extends EnumTypeBuilder  {  
            /**
             * Each addConstant pairs a display name with its int value, e.g. "ImageStack" with 3.
             */
            ImageSourceTypeRegistration() { super(ImageSourceType.class, Integer.class);
                  addConstant("Unknown", UNKNOWN);
                  addConstant("Vector", VECTOR);
                  addConstant("Raster", RASTER);
                  addConstant("ImageStack", IMAGE_STACK);
            }
        }
        static {
            // Registers the name-to-value table once, during class initialization.
            register(new ImageSourceTypeRegistration());
        }
 }
