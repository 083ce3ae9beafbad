/*
 * Builds 4-by-5 colour matrices for four kinds of transform and tags each with a type code. The
 * codes are 0 for a caller-supplied matrix, 1 for saturation, 2 for hue rotation and 3 for
 * grayscale. Each static factory makes a bare instance with the default constructor and sets its
 * type and matrix fields directly. A bare instance has a null matrix and type 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;

public class ColorTransform {
    /**
     * Four rows of five floats once a factory sets it; stays null for a bare instance or a
     * rejected fromMatrix call.
     */
    private float[][] matrix;
    private Bitmap image = null;
    private int type;
    /**
     * Rows 0 to 2 are all zero. Only row 3 is filled: it weights the first three inputs by 0.2125,
     * 0.7154 and 0.0721, which sum to 1.0, so three equal inputs v give v.
     */
    private static float[][] GRAYSCALE_MATRIX;

    static {
        float[][] fArr = new float[4][];
        float[] fArr2 = new float[5];
        fArr2[0] = 0.0f;
        fArr2[1] = 0.0f;
        fArr2[2] = 0.0f;
        fArr2[3] = 0.0f;
        fArr2[4] = 0.0f;
        fArr[0] = fArr2;
        float[] fArr3 = new float[5];
        fArr3[0] = 0.0f;
        fArr3[1] = 0.0f;
        fArr3[2] = 0.0f;
        fArr3[3] = 0.0f;
        fArr3[4] = 0.0f;
        fArr[1] = fArr3;
        float[] fArr4 = new float[5];
        fArr4[0] = 0.0f;
        fArr4[1] = 0.0f;
        fArr4[2] = 0.0f;
        fArr4[3] = 0.0f;
        fArr4[4] = 0.0f;
        fArr[2] = fArr4;
        float[] fArr5 = new float[5];
        fArr5[0] = 0.2125f;
        fArr5[1] = 0.7154f;
        fArr5[2] = 0.0721f;
        fArr5[3] = 0.0f;
        fArr5[4] = 0.0f;
        fArr[3] = fArr5;
        GRAYSCALE_MATRIX = fArr;
    }

    public static ColorTransform fromMatrix(float[][] matrix) {
        // Fewer or more than 4 rows, or any row that is null or not 5 long, yields a bare
        // transform. Its type is also 0, so only its null matrix tells it apart from a valid
        // result.
        if (matrix == null || matrix.length != 4) {
            return new ColorTransform();
        }
        float[][] newMatrix = new float[4][5];
        for (int i = 0; i < 4; i++) {
            if (matrix[i] == null || matrix[i].length != 5) {
                return new ColorTransform();
            }
            // Rows are copied, so later changes to the caller's array do not reach this transform.
            System.arraycopy(matrix[i], 0, newMatrix[i], 0, 5);
        }
        ColorTransform transform = new ColorTransform();
        transform.type = 0;
        transform.matrix = newMatrix;
        return transform;
    }

    public Bitmap getImage() {
        return this.image;
    }

    public static ColorTransform grayscale() {
        ColorTransform transform = new ColorTransform();
        transform.type = 3;
        // The static array is handed over without copying, and getMatrix returns it as is. Writing
        // into one grayscale transform's matrix therefore changes every grayscale transform.
        transform.matrix = GRAYSCALE_MATRIX;
        return transform;
    }

    public int getType() {
        return this.type;
    }

    public float[][] getMatrix() {
        return this.matrix;
    }

    public static ColorTransform saturation(float level) {
        // Each entry is linear in level. Level 1 gives the identity: a = 0.213 + 0.787 = 1, b = 0,
        // e = 1, i = 1. Level 0 makes every row 0.213, 0.715, 0.072, the same grey for all three
        // outputs. Row 3 passes the fourth input through.
        float a = 0.213f + (0.787f * level);
        float b = 0.715f - (0.715f * level);
        float c = 0.072f - (0.072f * level);
        float d = 0.213f - (0.213f * level);
        float e = 0.715f + (0.285f * level);
        float f = 0.072f - (0.072f * level);
        float g = 0.213f - (0.213f * level);
        float h = 0.715f - (0.715f * level);
        float i = 0.072f + (0.928f * level);
        ColorTransform transform = new ColorTransform();
        transform.type = 1;
        transform.matrix = new float[][]{
                {a, b, c, 0.0f, 0.0f},
                {d, e, f, 0.0f, 0.0f},
                {g, h, i, 0.0f, 0.0f},
                {0.0f, 0.0f, 0.0f, 1.0f, 0.0f}
        };
        return transform;
    }

    public void attachTo(Bitmap bitmap) {
    }

    public static ColorTransform hueRotation(float angle) {
        // With cosine 1 and sine 0, the first and third rows reduce to identity rows; row 0, for
        // example, becomes 1, 0, 0.
        float a = (float) MathUtils.cos(angle);
        float b = (float) MathUtils.sin(angle);
        ColorTransform transform = new ColorTransform();
        transform.type = 2;
        transform.matrix = new float[][]{
                {0.213f + (a * 0.787f) - (b * 0.213f), 0.715f - (a * 0.715f) - (b * 0.715f), 0.072f - (a * 0.072f) + (b * 0.928f), 0.0f, 0.0f},
                {0.213f - (a * 0.212f) + (b * 0.143f), 0.715f + (a * 0.285f) + (b * 0.14f), 0.072f - (a * 0.072f) - (b * 0.283f), 0.0f, 0.0f},
                {(0.213f - (a * 0.213f)) - (b * 0.787f), (0.715f - (a * 0.715f)) + (b * 0.715f), 0.072f + (a * 0.928f) + (b * 0.072f), 0.0f, 0.0f},
                {0.0f, 0.0f, 0.0f, 1.0f, 0.0f}
        };
        return transform;
    }
}
