package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.util.ByteConverter;

public class Int32ToYCbCr extends BaseFilter {
   @Override
   protected void convert(byte[] input, int inputOffset, int inputLength, int width, int height, byte[] output, int outputOffset, int outputStride) {
      int outputIndex = 0;

      for(int i = 0; i < input.length; i += 4) {
         // Each four-byte int becomes one luma byte; chroma is set to neutral 0x80.
         output[outputIndex] = ColorMath.intToByte(ByteConverter.toInt32(input, i));
         output[outputIndex + 1] = -128;
         output[outputIndex + 2] = -128;
         outputIndex += 3;
      }

   }
}
