/*
 * Holds 2048 unsigned 64-bit entries, loaded once from the mantissaBitsTable.dat resource when the
 * class initialises, and returns the entry at a given index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bytes;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt64;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.core.resources.ResourcesLoader;

import java.util.ArrayList;
import java.util.List;

public class MantissaTable {
     public static UInt64[] mantissaBits;


    public static UInt64 getMantissa(int floatMantissaBits) {
        // The index must lie between 0 and 2047, otherwise ArrayIndexOutOfBoundsException is
        // thrown.
        return mantissaBits[floatMantissaBits];
    }

    static  {
            Stream mantissaStream = ResourcesLoader.loadResource("System.MantissaBitsTable", "mantissaBitsTable.dat");
            BinaryReader reader = new BinaryReader(mantissaStream);
            List<UInt64> list = new ArrayList<UInt64>();

            // Values are read in stream order, so entry i is the i-th value in the resource.
            for (int i = 0; i < 2048; i++)
            {
                list.add(new UInt64(reader.readUInt64()));
            }
            mantissaBits = (UInt64[]) list.toArray(new UInt64[0]);
    }

}
