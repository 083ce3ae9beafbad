/*
 * Gathers, for each image component index, the chosen quantization table, a second per-coefficient
 * int array and a distortion array, held in three dictionaries that addComponent fills together.
 * getTableBytes returns one component's table narrowed to bytes.
 */
package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.internal.errors.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ObjectCloner;
import com.belvovio.metadata.internal.tablestyles.ms.System.ArrayMarker;

// Represents a set quantization tables for the image components
@ArrayMarker
public class ComponentTables {
    // Optimized quantization tables for the image components
    private final Dictionary2<Integer, int[]> quantTables;
    // Reconstructing JPEG coefficients which corresponds to optimized quantization tables

    private final Dictionary2<Integer, int[]> reconstructed;
    // Distortions introduces by the optimized quantization tables for each image component

    private final Dictionary2<Integer, double[]> distortions;

    public ComponentTables(int countOfColorComponents) {
        quantTables = new Dictionary2<Integer, int[]>();
        reconstructed = new Dictionary2<Integer, int[]>();
        distortions = new Dictionary2<Integer, double[]>();
    }

    public final int getComponentCount() {
        return quantTables.size();
    }
    public final ComponentTables deepClone() {
        return (ComponentTables) ObjectCloner.cloneObject(this);
    }
    public final byte[] getTableBytes(byte componentIndex) {
        // Masking reads the byte as 0 to 255, and the range check compares it with the number of
        // tables, so lookups assume components were added under keys 0 up to that count minus one.
        if ((componentIndex & 0xff) >= 0 && (componentIndex & 0xff) < quantTables.size()) {
            byte[] qt20 = new byte[quantTables.get_Item(componentIndex & 0xff).length];
            for (int i = 0; i < qt20.length; i++) {
                // The cast keeps only the low 8 bits, so 200 becomes the byte -56 and 256 would
                // become 0.
                qt20[i] = (byte) quantTables.get_Item(componentIndex & 0xff)[i];
            }
            return qt20;
        } else {
            throw new InvalidOperationException("Color component number is out of range");
        }
    }
    /**
     * All three dictionaries receive the same key, which keeps each component's arrays aligned
     * across them.
     */
    final void addComponent(int componentIndex, int[] quantTable, int[] rQuantTable, double[] distortionArray) {
        quantTables.addItem(componentIndex, quantTable);
        reconstructed.addItem(componentIndex, rQuantTable);
        distortions.addItem(componentIndex, distortionArray);
    }
}
