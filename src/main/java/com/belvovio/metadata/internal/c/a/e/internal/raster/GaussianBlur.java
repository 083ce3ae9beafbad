/*
 * Blurs a pixel grid in place with two separable passes, each using a one-dimensional kernel that
 * createGaussianKernel derives from a sigma.
 */
package com.belvovio.metadata.internal.c.a.e.internal.raster;

public class GaussianBlur {
    /**
     * The width becomes ceil(2 * sigma), raised to the next odd number, and sigma is then
     * recomputed from it with integer division. Example: sigma 1.5 gives width 3, new sigma 2 /
     * 3f, and weights about 0.325, 1, 0.325. Sigma 0 gives the single weight 1, which leaves data
     * unchanged.
     */
    private static float[] createGaussianKernel(float sigma){
        float[] weights;
        int radius = (int) Math.ceil(sigma*2);
        if (radius%2==0)
            radius++;
        sigma = (1 + radius) / 2 / 3f;
        weights = new float[radius];
        for (int i = -(1 + weights.length) / 2 + 1, q = 0; q< weights.length; i++, q++)
            if (i == 0)
                weights[q] = 1;
            else
                weights[q] = (float) Math.pow(Math.E,- (i * i) / (2 * sigma * sigma));
        return weights;
    }

    /**
     * data is indexed [first][second][channel] with 4 channels and must have at least one entry in
     * its first dimension. The first pass runs along the first index with kernelX, and the second
     * runs along the second index with kernelY over the result of the first.
     */
    public static void blur(int[][][] data, float sigmaX, float sigmaY){
        float[] kernelX, kernelY;
        int[][] deltaX, deltaY;
        float sum;
        kernelX = createGaussianKernel(sigmaX);
        kernelY = createGaussianKernel(sigmaY);
        // Half-width of the kernel: 3 weights give 1.
        int radius = (1 + kernelX.length) / 2 - 1;
        for (int x=0;x<data[0].length;x++){
            deltaX = new int[data.length][4];
            for (int y=0;y<data.length;y++){
                sum = 0;
                for (int i=0;i<kernelX.length;i++)
                    if (y+i-radius>=0&&y+i-radius<data.length) {
                        // Each compound += truncates the sum to int after every addition.
                        deltaX[y][0] += data[y + i - radius][x][0] * kernelX[i];
                        deltaX[y][1] += data[y + i - radius][x][1] * kernelX[i];
                        deltaX[y][2] += data[y + i - radius][x][2] * kernelX[i];
                        deltaX[y][3] += data[y + i - radius][x][3] * kernelX [i];
                        sum+=kernelX[i];
                    }
                // Divides by the sum of only the weights that fell inside the grid, so edge pixels
                // are renormalised rather than darkened.
                deltaX[y][0]= (int) (deltaX[y][0]/sum);
                deltaX[y][1]= (int) (deltaX[y][1]/sum);
                deltaX[y][2]= (int) (deltaX[y][2]/sum);
                deltaX[y][3]= (int) (deltaX[y][3]/sum);
            }
            // Writes back after the whole line is done, so later pixels in the same pass still
            // read the original values.
            for (int y=0;y<data.length;y++)
                data[y][x] = deltaX[y];
        }
        radius = (1 + kernelY.length) / 2 - 1;
        for (int y=0;y<data.length;y++){
            deltaY = new int[data[0].length][4];

            for (int x=0;x<data[0].length;x++){
                sum = 0;
                for (int i=0;i<kernelY.length;i++)
                    if (x+i-radius>=0&&x+i-radius<data[0].length) {
                        deltaY[x][0] += data[y][x + i - radius][0] * kernelY[i];
                        deltaY[x][1] += data[y][x + i - radius][1] * kernelY[i];
                        deltaY[x][2] += data[y][x + i - radius][2] * kernelY[i];
                        deltaY[x][3] += data[y][x + i - radius][3] * kernelY [i];
                        sum+=kernelY[i];
                    }
                deltaY[x][0]= (int) (deltaY[x][0]/sum);
                deltaY[x][1]= (int) (deltaY[x][1]/sum);
                deltaY[x][2]= (int) (deltaY[x][2]/sum);
                deltaY[x][3]= (int) (deltaY[x][3]/sum);
            }
            for (int x=0;x<data[0].length;x++)
                data[y][x] = deltaY[x];
        }
    }

}
