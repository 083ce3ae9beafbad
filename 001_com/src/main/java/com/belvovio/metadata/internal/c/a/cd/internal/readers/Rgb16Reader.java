package com.belvovio.metadata.internal.c.a.cd.internal.readers;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.bitmap.decoding.BmpHeader;
import com.belvovio.metadata.internal.bitmap.decoding.BmpImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/// 16 bit per pixel rgb imager reader.
/// Two compressions : RGB555 & RGB565
/// </summary>
public class Rgb16Reader extends BmpImage 
{
        /// <summary>
        /// Compression use RGB565 if true, else use RGB555
        /// </summary>
        private final boolean use565;
        
        /// <summary>
        /// Get compression rgb565
        /// </summary>
        public boolean isUse565()
        {
            return use565;
        }
    

        public Rgb16Reader(BmpHeader header, StreamContainer byteStream, ColorMap colorMap)
        {
            super(header, byteStream, null, colorMap);
            // Chosen once from the header; every scanline of this image uses the same layout.
            use565 = header.hasRgb565Masks();
        }
        
        /**
         * The rectangle is cloned, so the row helpers cannot change the caller's copy.
         */
        @Override
		public void decodeScanlines(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            if (!use565) 
            {                
                readRgb555(data, buffer, rectangle.Clone(), stride);
            }
            else 
            {
                readRgb565(data, buffer, rectangle.Clone(), stride);
            }
        }
        
        /// <summary>
        /// Handle 16bit per pixel when compression use rgb555.
        /// </summary>
        private void readRgb555(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            int offset = 0;
            int width = rectangle.getWidth();
            int height = rectangle.getHeight();

            byte[] pixel = new byte[2];

            int red, green, blue, idx16, stop;

            for (int row = 0; row < height; row++)
            {
                // each time I read a row, the x index is reset, instead of continuing after the y row index.
                idx16 = 0; stop = stride * row;
                for (int x = 0; x < width; x++)
                {
                    // Pixels are stored little-endian.
                    pixel[0] = buffer[stop + idx16++]; 
                    pixel[1] = buffer[stop + idx16++];

                    // Two bytes make one 16 bit word, low byte first. For example, bytes 0x1F,
                    // 0x7C give 0x7C1F.
                    int wx16 = (int)(pixel[0] & 0xFF)| ((int)(pixel[1] & 0xFF) << 8);

                    // Scales a 5 bit channel to 0..255.
                    double factor = 8.225806451612904;

                    // The factor is about 255 / 31, so 0 maps to 0 and 31 maps to 255. Bit 15 is
                    // dropped by the mask.
                    red = TypeConverter.toInt32(MathUtils.round(factor * ((wx16 & 0x7C00) >> 10)));
                    green = TypeConverter.toInt32(MathUtils.round(factor * ((wx16 & 0x03E0) >> 5)));
                    blue = TypeConverter.toInt32(MathUtils.round(factor * (wx16 & 0x001F)));

                    // The alpha is always opaque, because 16 bit pixels carry no alpha.
                    int argb = 0xFF000000 | red << 16 | green << 8 | blue;

                    // Output is packed width by height with no padding, while input rows step by
                    // stride.
                    data[offset++] = argb;
                }
            }
        }

        private void readRgb565(int[] data, byte[] buffer, Rectangle rectangle, int stride)
        {
            int offset = 0;
            int width = rectangle.getWidth();
            int height = rectangle.getHeight();

            byte[] pixel = new byte[2];

            int red, green, blue, idx16, stop;

            for (int row = 0; row < height; row++)
            {
                // each time I read a row, the x index is reset, instead of continuing after the y row index.
                idx16 = 0; stop = stride * row;
                for (int x = 0; x < width; x++)
                {
                    // Pixels are stored little-endian.
                    pixel[0] = buffer[stop + idx16++]; 
                    pixel[1] = buffer[stop + idx16++];

                    int wx16 = (int)(pixel[0] & 0xFF)| ((int)(pixel[1] & 0xFF) << 8);

                    // 5 bit red and blue, 6 bit green, scaled to 0..255.
                    red = TypeConverter.toInt32(MathUtils.round(8.225806451612904 * ((wx16 & 0xF800) >> 11)));
                    // Green has 6 bits, so the factor is about 255 / 63, and 63 maps to 255.
                    green = TypeConverter.toInt32(MathUtils.round(4.0476190476190474 * ((wx16 & 0x07E0) >> 5)));
                    blue = TypeConverter.toInt32(MathUtils.round(8.225806451612904 * (wx16 & 0x001F)));

                    int argb = 0xFF000000 | red << 16 | green << 8 | blue;

                    data[offset++] = argb;
                }
            }
        }

}
