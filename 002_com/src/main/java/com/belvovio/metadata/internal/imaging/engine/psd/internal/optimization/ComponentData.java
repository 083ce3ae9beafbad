/*
 * Keeps, for each color component number, its order values, quantization values and weights in
 * three dictionaries that setComponent fills together. getComponentCount and getComponentValues
 * read only the order dictionary, and getComponentValues returns a byte copy of it.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.optimization;

import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.CoreException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.IntKeyDictionary;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.objects.RowGrid;
import com.belvovio.metadata.internal.imaging.engine.psd.system.ApiMirror;

/**
 * Internal infrastructure class. Describes color components used in the 
 * optimization process.
 */
@ApiMirror
public class ComponentData {

    private final IntKeyDictionary<int[]> componentOrder = new IntKeyDictionary<>();
    private final IntKeyDictionary<int[]> componentQuant = new IntKeyDictionary<>();
    private final IntKeyDictionary<double[]> componentWeights = new IntKeyDictionary<>();

    public ComponentData() {}

    public ComponentData(int capacity) {}

    /**
     * Gets the number of managed color components.
     */
    public int getComponentCount() {
        // The count comes from the order dictionary alone.
        return componentOrder.getCount();
    }

    /**
     * Creates the cloned object of current instance.
     */

    public ComponentData deepCopy() {
        // The copy is made by RowGrid.deepClone and cast back.
        return (ComponentData) RowGrid.deepClone(this);
    }

    /**
     * Gets color components. 
     *
     * @param componentNo
     */
    public byte[] getComponentValues(byte componentNo) {
        // The number is read as unsigned and compared against the entry count, not against the
        // keys present.
        if ((componentNo & 0xFF) >= componentOrder.getCount()) {
            throw new CoreException("Color component number is out of range");
        }

        int[] res = componentOrder.get(componentNo & 0xFF);
        byte[] toByte = new byte[res.length];
        for (int i = 0; i < toByte.length; i++) {
            // Each int keeps only its low 8 bits, e.g. 300 becomes 44.
            toByte[i] = (byte) res[i];
        }

        return toByte;
    }

    public void setComponent(int componentNo, int[] componentSet, int[] quantValues, double[] weights) {
        // All three dictionaries take the same key in one call.
        componentOrder.add(componentNo, componentSet);
        componentQuant.add(componentNo, quantValues);
        this.componentWeights.add(componentNo, weights);
    }
}
