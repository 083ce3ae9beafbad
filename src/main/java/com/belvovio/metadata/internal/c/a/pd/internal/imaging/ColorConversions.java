/*
 * Static helpers that convert colour values between named colour spaces, float vectors in [0,1],
 * bytes and java.awt.Color, keeping no state. The name-based conversions compare against
 * DeviceGray, DeviceRGB and DeviceCMYK and return null for any other name. rgbToHsv and hsvColor
 * run in opposite directions: one takes 0-255 ints and returns h, s and v in [0,1], the other
 * turns those three floats back into a Color.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import java.awt.Color;

public class ColorConversions {

    /**
     *
     * @param colorSpace string identifier
     * @return positive integer value indicating the color space component count
     * based on its name
     */
    public static int componentCount(String colorSpace) {
        // GRAY matches in any letter case, DeviceGray only exactly.
        if (colorSpace.toUpperCase().equals("GRAY") || colorSpace.equals("DeviceGray")) {
            return 1;
        }
        // Any name matched neither here nor above, DeviceRGB included, gives 3.
        if (colorSpace.toUpperCase().equals("") || colorSpace.equals("DeviceCMYK")) {
            return 4;
        }
        return 3;
    }       
        
        /// <summary>
        /// Returns a color of specified parameters in a [0...1] float range
        /// </summary>
        /// <param name="r">Red</param>
        /// <param name="g">Green</param>
        /// <param name="b">Blue</param>
        public static Color rgbColor(float r, float g, float b)
        {
                // Each channel is scaled by 255 and truncated, then & 0xFF turns the signed byte
                // back into 0-255: r = 0.5 gives 127, and inputs outside [0,1] wrap modulo 256.
                return new Color((byte)((255) * r) & 0xFF, (byte)((255) * g) & 0xFF, (byte)((255) * b) & 0xFF);
        }

        /// <summary>
        /// Returns a color of a specified brightness in a [0...1] float range
        /// </summary>
        /// <param name="brightness">image brightness</param>
        public static Color grayColor(float brightness)
        {
            byte gray = (byte)((255) * brightness);
            return new Color(gray & 0xFF, gray & 0xFF, gray & 0xFF);
        }

        /// <summary>
        /// Returns a color corresponding to the specified parameters in a [0...1] float range
        /// </summary>
        /// <param name="c">cyan</param>
        /// <param name="m">magenta</param>
        /// <param name="y">yellow</param>
        /// <param name="k">black</param>
        public static Color cmykColor(float c, float m, float y, float k)
        {
            // Each ink removes its channel and k dims all three: c = 0.2, k = 0.5 gives red
            // (int)(204 * 0.5) = 102; results outside 0-255 make the Color constructor throw.
            return new Color(
                (int)(((255) * (1-c)) * (1-k)),
                (int)(((255) * (1-m)) * (1-k)),
                (int)(((255) * (1-y)) * (1-k))
            );
        }

        /// <summary>
        /// Returns a color corresponding to the specified parameters in a byte range
        /// </summary>
        /// <param name="c">cyan</param>
        /// <param name="m">magenta</param>
        /// <param name="y">yellow</param>
        /// <param name="k">black</param>
        public static Color cmykBytesColor(byte c, byte m, byte y, byte k)
        {
            return new Color(
                (byte)(((255 - c) * (255 - k))),
                (byte)(((255 - m) * (255 - k))),
                (byte)(((255 - y) * (255 - k)))
            );
        }

        /**
         * Hue is found by sector (red, green or blue is largest) and divided by 6. Pure blue (0,
         * 0, 255): max 255, min 0, s = 1, rc = gc = 1, bc = 0, blue is max, so h = (4 + 1 - 1) /
         * 6, about 0.667.
         */
        public static float[] rgbToHsv(int r, int g, int b)
        {
            float[] hsv = new float[3];
            float h, s, v;

            int max = (r > g ? r : g);
            if (b > max)
            {
                max = b;
            }

            int min = (r < g ? r : g);
            if (b < min)
            {
                min = b;
            }

            v = (float)max / 255.0f;
            // Black gives s = 0 instead of dividing by zero; any s of 0 is a grey, and its hue is
            // set to 0.
            s = (max != 0) ?
                (float)(max - min) / max : 0;

            if (s == 0)
            {
                h = 0;
            }
            else
            {
                float rc, bc, gc;
                rc = (float)(max - r) / (max - min);
                gc = (float)(max - g) / (max - min);
                bc = (float)(max - b) / (max - min);

                if (r == max)
                {
                    h = bc - gc;
                }
                else if (g == max)
                {
                    h = 2 + rc - bc;
                }
                else
                {
                    h = 4 + gc - rc;
                }

                h /= 6;
                // A red-max colour with more blue than green gives a negative h, moved into [0,1)
                // by adding 1.
                if (h < 0)
                {
                    h += 1;
                }
            }

            hsv[0] = h;
            hsv[1] = s;
            hsv[2] = v;
            return hsv;
        }

        /**
         * Only the fractional part of the hue counts, so 1.25 acts as 0.25; it is scaled to a
         * sector 0-5, and f is the position inside that sector. Every channel adds 0.5 before
         * truncating, rounding to the nearest 0-255 value.
         */
        public static Color hsvColor(float hf, float sf, float vf)
        {
            int r, g, b;

            if (sf == 0)
            {
                int value = (int)(vf * 255.0f + 0.5f);
                r = g = b = value;
            }
            else
            {
                float h = (hf - ((float)Math.floor(hf))) * 6.0f;
                float f = h - ((float)Math.floor(h));
                float p = vf * (1.0f - sf);
                float q = vf * (1.0f - sf * f);
                float t = vf * (1.0f - (sf * (1.0f - f)));

                // hf = 0.25 gives h = 1.5, sector 1 and f = 0.5: green is v, red is q = v(1 -
                // s/2), blue is p.
                switch ((int)h)
                {
                    case 0:
                        r = (int)(vf * 255.0f + 0.5f);
                        g = (int)(t * 255.0f + 0.5f);
                        b = (int)(p * 255.0f + 0.5f);
                        break;
                    case 1:
                        r = (int)(q * 255.0f + 0.5f);
                        g = (int)(vf * 255.0f + 0.5f);
                        b = (int)(p * 255.0f + 0.5f);
                        break;
                    case 2:
                        r = (int)(p * 255.0f + 0.5f);
                        g = (int)(vf * 255.0f + 0.5f);
                        b = (int)(t * 255.0f + 0.5f);
                        break;
                    case 3:
                        r = (int)(p * 255.0f + 0.5f);
                        g = (int)(q * 255.0f + 0.5f);
                        b = (int)(vf * 255.0f + 0.5f);
                        break;
                    case 4:
                        r = (int)(t * 255.0f + 0.5f);
                        g = (int)(p * 255.0f + 0.5f);
                        b = (int)(vf * 255.0f + 0.5f);
                        break;
                    case 5:
                        r = (int)(vf * 255.0f + 0.5f);
                        g = (int)(p * 255.0f + 0.5f);
                        b = (int)(q * 255.0f + 0.5f);
                        break;
                    default:
                        r = g = b = 0;
                        break;
                }
            }

            return new Color(r, g, b);
        }
        
        /// <summary>
        /// Convert color component values to RGB space
        /// </summary>
        /// <param name="components">Color component values</param>
        /// <param name="colorSpace">Color space string identifier</param>
        /// <returns>A triplet of float values in RGB (DeviceRGB) space in a [0...1] range</returns>
        public static float[] normalizeComponents(float[] components, String colorSpace)
        {
            // components needs at least 1, 3 or 4 entries for gray, RGB and CMYK in turn.
            if (colorSpace.equals("DeviceGray"))
            {
                // return as is in DeviceRGB [0...1] range
                float f = Math.max(0f, Math.min(1f, components[0]));
                return new float[] { f, f, f };
            }
            else if (colorSpace.equals("DeviceRGB"))
            {
                // return as is in DeviceRGB [0...1] range
                float r = Math.max(0f, Math.min(1f, components[0]));
                float g = Math.max(0f, Math.min(1f, components[1]));
                float b = Math.max(0f, Math.min(1f, components[2]));

                return new float[] { r, g, b };
            }
            else if (colorSpace.equals("DeviceCMYK"))
            {
                // return as translated from CMYK
                float c = (1f - components[0]) * (1f - components[3]);
                float m = (1f - components[1]) * (1f - components[3]);
                float y = (1f - components[2]) * (1f - components[3]);

                return new float[] { c, m, y };
            }
            return null;
        }
        
        /**
         * Alpha is ignored, unlike writeColorBytes and colorToDoubles, which blend over white.
         */
        public static float[] colorToFloats(Color color) 
        {
            float[] floats = { 
                (float)color.getRed() / 255f, 
                (float)color.getGreen() / 255f, 
                (float)color.getBlue() / 255f
            };
            return floats;
        }

        /// <summary>
        /// Returns an equivalent of the supplied color in device colorspace
        /// </summary>
        /// <param name="colorSpace">An identifier of the image color space</param>
        /// <param name="components">Image color component values</param>
        /// <returns>One or more component values depending on the amount of resulting components</returns>
        public static float[] toDeviceComponents(String colorSpace, float[] components)
        {
            if (colorSpace.equals("DeviceGray"))
            {
                // Input is read as RGB and weighted 0.30, 0.59, 0.11 into one grey value: (1, 0,
                // 0) gives 0.30.
                double r = 0.30 * components[0];
                double g = 0.59 * components[1];
                double b = 0.11 * components[2];
                return new float[]{ (float)(r + g + b) };
            }
            else if (colorSpace.equals("DeviceRGB"))
            {
                // The caller's array itself is returned, so later changes to either are seen by
                // both.
                return components;
            }
            else if (colorSpace.equals("DeviceCMYK"))
            {
                // Each channel is inverted and k is the smallest of them; (0.2, 0.4, 0.6) gives
                // {0.8, 0.6, 0.4, 0.4} after clamping to [0,1].
                float r = 1 - components[0];
                float g = 1 - components[1];
                float b = 1 - components[2];

                float k = Math.min(r, Math.min(g, b));
                return new float[]{ 
                    Math.min(1f, Math.max(0, r)),
                    Math.min(1f, Math.max(0, g)),
                    Math.min(1f, Math.max(0, b)),
                    Math.min(1f, Math.max(0, k))
                };
            }
            return null;
        }

        public static byte[] colorsToBytes(Color[] colors) {
           // Colour i fills bytes i*3 to i*3 + 2, so the array is always three times the colour
           // count.
           byte[] bytes = new byte[colors.length * 3];
           for (int i = 0; i < colors.length; i++) {
               writeColorBytes(colors[i], bytes, i * 3);
           }
           return bytes;
        }

        /**
         * Writes 3 bytes (red, green, blue blended over white by alpha) starting from position
         */
        public static void writeColorBytes(Color color, byte[] bytes, int position) {
            // Red 200 at alpha 128 gives 200 * 128/255 + 127, about 227; alpha 255 keeps the
            // channel, alpha 0 gives 255.
            bytes[position + 0] = (byte)(color.getRed() * ((float)color.getAlpha() / 255f) + (255 - color.getAlpha()));
            bytes[position + 1] = (byte)(color.getGreen() * ((float)color.getAlpha() / 255f) + (255 - color.getAlpha()));
            bytes[position + 2] = (byte)(color.getBlue() * ((float)color.getAlpha() / 255f) + (255 - color.getAlpha()));
        }

        public static double[] colorToDoubles(Color color) {
            double[] doubles = new double[3];
            // Same blend over white as writeColorBytes, but divided by 255 to stay in [0,1]
            // instead of cut to a byte.
            doubles[0] = ((double)color.getRed() * ((double)color.getAlpha() / 255.0) + (255.0 - (double)color.getAlpha())) / 255.0;
            doubles[1] = ((double)color.getGreen() * ((double)color.getAlpha() / 255.0) + (255.0 - (double)color.getAlpha())) / 255.0;
            doubles[2] = ((double)color.getBlue() * ((float)color.getAlpha() / 255f) + (255.0 - (double)color.getAlpha())) / 255.0;

            return doubles;
        }

}
