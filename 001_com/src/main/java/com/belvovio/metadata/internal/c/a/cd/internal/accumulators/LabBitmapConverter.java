package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconverters.SampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/// <summary>
/// Конвертер для работы с изображением в моделе CIE-L*a*b.
/// </summary>
public class LabBitmapConverter extends ScanlineConverter {
    /**
     * Sample reader that decodes L, a, b bytes and keeps per-row state, reset by startRow.
     */
    private final SampleConverter labSource;
    private double[] xyzValues;

    public LabBitmapConverter(int bitsPerPixel, int width, int height, Rectangle clipRect, SampleConverter labSource) {
        super(bitsPerPixel, width, height, clipRect.Clone());
        this.labSource = labSource;
    }

    @Override
    protected void convertPixels(Object surface, int[] offset, ArrayHolder pixels, int start0, int start1, int length) {
        // The surface must be an int array of packed ARGB values.
        int[] buf = TypeConverter.castTo(surface, int[].class);
        for (int i = 0; i < length; i++) {
            int[] currentOffset = new int[] { start0 };
            byte[] sample = this.labSource.readSample(pixels, currentOffset);
            start0 = currentOffset[0];

            // L приводится из диапазона [0; 255] к [0.0; 100.0]
            sample[0] = TypeConverter.toByte(.5 + ((100 * (sample[0] & 0xFF)) / 255.0));
            // The a and b bytes are passed as signed values, so they range from -128 to 127.
            int argb = labToArgb(sample[0], sample[1], sample[2]);
            buf[offset[0]++] = argb;

        }
    }

    /// <summary> 
    /// Сброс данных для декодирования нового ряда
    /// </summary>
    @Override
    protected void startRow() {
        this.labSource.reset();
    }

    /// <summary>
    /// Пропускает пиксели, передавая их источнику данных.
    /// </summary>
    /// <param name="segmentStream">Данные изображения.</param>
    /// <param name="offset">Отступ от начала потока.</param>
    /// <param name="bitPos">Позиция бита в пределах отсавшейся части потока.</param>
    /// <param name="count">Количество пикселей.</param>
    @Override
    protected void emitSegment(ArrayHolder segmentStream, int offset, int bitPos, int count) {
        // Skipped pixels still go through the source so its decoding state stays aligned with the
        // stream.
        labSource.skipPixels(segmentStream, offset, bitPos, count);
    }

    /// <summary>
    /// Перевод CIE-L*a*b в формат ARGB
    /// </summary>
    /// <param name="l">Значение L</param>
    /// <param name="a">Значение a</param>
    /// <param name="b">Значение b</param>
    private int labToArgb(double l, double a, double b) {
        // переводим значение integer-RGB
        labToXyz(l, a, b);
        return xyzToArgb(xyzValues[0], xyzValues[1], xyzValues[2]);
    }

    /**
     * CIE L*a*b to XYZ: each value is cubed above the 0.008856 threshold, else the linear segment
     * is used; the result goes into xyzValues.
     */
    private void labToXyz(double l, double a, double b) {
        double var_y = (l + 16) / 116.0;
        double var_x = a / 500.0 + var_y;
        double var_z = var_y - b / 200.0;

        if (MathUtils.pow(var_y, 3) > 0.008856) {
            var_y = MathUtils.pow(var_y, 3);
        } else {
            var_y = (var_y - N16_116) / 7.787;
        }
        if (MathUtils.pow(var_x, 3) > 0.008856) {
            var_x = MathUtils.pow(var_x, 3);
        } else {
            var_x = (var_x - N16_116) / 7.787;
        }
        if (MathUtils.pow(var_z, 3) > 0.008856) {
            var_z = MathUtils.pow(var_z, 3);
        } else {
            var_z = (var_z - N16_116) / 7.787;
        }

        xyzValues = new double[]
        {
            Xn * var_x,
            Yn * var_y,
            Zn * var_z
        };
    }

    /**
     * White point used for scaling XYZ; Y is 100, so XYZ values run on a 0..100 scale.
     */
    private static final double Xn = 95.047;
    private static final double Yn = 100.000;
    private static final double Zn = 108.883;
    private static final double N16_116 = 16.0 / 116.0;

    /**
     * XYZ to sRGB through the linear matrix and then the sRGB gamma curve; the result is clamped
     * to 0..255 with alpha fixed at 255.
     */
    private int xyzToArgb(double X, double Y, double Z) {
        // reference D65 (sRGB, Adobe RGB, HDTV, etc...) and a 2 degrees
        double var_X = X / 100;
        double var_Y = Y / 100;
        double var_Z = Z / 100;

        double var_R = var_X * 3.2406 + var_Y * (-1.5372) + var_Z * (-0.4986);
        double var_G = var_X * (-0.9689) + var_Y * 1.8758 + var_Z * 0.0415;
        double var_B = var_X * 0.0557 + var_Y * (-0.2040) + var_Z * 1.0570;

        if (var_R > 0.0031308) {
            var_R = 1.055 * MathUtils.pow(var_R, (1 / 2.4)) - 0.055;
        } else {
            var_R = 12.92 * var_R;
        }
        if (var_G > 0.0031308) {
            var_G = 1.055 * MathUtils.pow(var_G, (1 / 2.4)) - 0.055;
        } else {
            var_G = 12.92 * var_G;
        }
        if (var_B > 0.0031308) {
            var_B = 1.055 * MathUtils.pow(var_B, (1 / 2.4)) - 0.055;
        } else {
            var_B = 12.92 * var_B;
        }

        // переводим значения в диапазон 0..255
        var_R *= 255;
        var_G *= 255;
        var_B *= 255;

        // RGB значения не должны выходить за границы 0..255
        if (var_R >= 255) {
            var_R = 255;
        }
        if (var_G >= 255) {
            var_G = 255;
        }
        if (var_B >= 255) {
            var_B = 255;
        }
        if (var_R < 0) {
            var_R = 0;
        }
        if (var_G < 0) {
            var_G = 0;
        }
        if (var_B < 0) {
            var_B = 0;
        }

        // из трех составляющих RGB получаем одно целочисленное значение
        return (255 << 24) |
        (TypeConverter.toInt(var_R) << 16) |
        (TypeConverter.toInt(var_G) << 8) |
        TypeConverter.toInt(var_B);
    }
}
