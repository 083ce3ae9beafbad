/*
 * Computes lighting vectors over a bitmap's pixel grid from a light source. The constructor stores
 * the step sizes, intensity, height and light, and copies the rectangle into its own.
 * renderNormals sizes its work by the bitmap and takes one of three paths. A light whose
 * isSupported is false is asked for light values row by row, with 1 added to each z. A SpotLight
 * is asked row by row, with the z offset applied only to lit pixels. Any other light is sampled
 * once at the origin and normalised to a single unit vector.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;

public class NormalMapRenderer {
    private final double stepX;
    private final double stepY;
    private final double intensity;
    private final double height;
    private final RgbColorConverter light;
    /**
     * Receives a copy of the constructor's rectangle, so later changes to the caller's rectangle
     * do not reach it.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2 transform = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2();
    private final boolean clamped;
    private static final float HALF_VALUE = 0.5F;

    public NormalMapRenderer(Rectangle2 rect, double intensity, double height, RgbColorConverter light, double stepX, double stepY, boolean clamped) {
        rect.copyTo(this.transform);
        this.stepX = stepX;
        this.intensity = intensity;
        this.height = height;
        this.light = light;
        this.stepY = stepY;
        this.clamped = clamped;
    }

    public void renderNormals(Bitmap bitmap) {
        float[] components = this.light.getComponents(this.clamped);
        int width = bitmap.getWidth10();
        int height = bitmap.getHeight11();
        double stepX = this.stepX;
        double stepY = this.stepY;
        int startColumn = 0;
        int startRow = 0;
        // Both start indices are 0, so sampling begins at (0, 0) and row r sits at y = r · stepY.
        double originX = stepX * startColumn;
        double originY = stepY * startRow;
        // Takes the largest of the first three light components. For (0.2, 0.9, 0.5) that is 0.9,
        // which with intensity 1 gives a scale of 229.5.
        double maxComponent = Math.max(components[0], components[1]);
        if (!(maxComponent > ((double) components[2]))) {
            maxComponent = (double) components[2];
        }
        double scale = maxComponent * (255.0d * this.intensity);
        // One three-float entry per pixel, indexed [row][column].
        float[][][] normals = new float[height][][];
        for (int row = 0; row < height; row++) {
            normals[row] = new float[width][];
            for (int col = 0; col < width; col++) {
                normals[row][col] = new float[3];
            }
        }
        if (!this.light.isSupported()) {
            float[][] lightRow = new float[width][];
            for (int col = 0; col < width; col++) {
                lightRow[col] = new float[4];
            }
            for (int row = 0; row < height; row++) {
                float[][] normalRow = normals[row];
                for (int col = 0; col < width; col++) {
                    // In this path each row's entries are replaced by four-float arrays before the
                    // light fills lightRow.
                    normalRow[col] = new float[4];
                }
                // Each call covers one row, passing start x originX, start y row · stepY +
                // originY, step stepX and width samples.
                this.light.convertBlock((float) originX, (float) ((((double) row) * stepY) + originY), (float) stepX, width, normalRow, lightRow);
                for (int col = 0; col < width; col++) {
                    lightRow[col][2] = lightRow[col][2] + 1.0f;
                }
            }
        } else if (this.light instanceof SpotLight) {
            SpotLight spotLight = (SpotLight) this.light;
            float[][] lightRow = new float[width][];
            for (int row = 0; row < height; row++) {
                // The spot light receives the row's normals and writes its results into lightRow.
                spotLight.convertBlock((float) originX, (float) ((((double) row) * stepY) + originY), (float) stepX, width, normals[row], lightRow);
                for (int col = 0; col < width; col++) {
                    float[] pixel = lightRow[col];
                    // only lit pixels get the z offset
                    if (((double) pixel[3]) != 0.0d) {
                        pixel[2] = pixel[2] + 1.0f;
                    }
                }
            }
        } else {
            float[] values = new float[3];
            // Samples the light once at the origin, adds 1 to z and divides by the length to get a
            // unit vector. (0, 0, 0) becomes (0, 0, 1); (0, 0, -1) becomes (0, 0, 0), whose zero
            // length is left undivided.
            this.light.convertPoint(0.0f, 0.0f, 0.0f, values);
            values[2] = values[2] + 1.0f;
            float sqrt = (float) MathUtils.sqrt((values[0] * values[0]) + (values[1] * values[1]) + (values[2] * values[2]));
            if (sqrt > 0.0f) {
                values[0] = values[0] / sqrt;
                values[1] = values[1] / sqrt;
                values[2] = values[2] / sqrt;
            }
        }
    }
}
