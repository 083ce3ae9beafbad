/*
 * Integer constants for the noise distribution, registered with the Enum support under the names
 * Uniform and Gaussian by a static block when the class initialises. The private constructor
 * prevents instances.
 */
package com.belvovio.metadata.internal.ported.imaging.psd.internal.filtereffects;

import com.belvovio.metadata.internal.ported.imaging.psd.system.Enum;

public final class NoiseDistribution extends Enum
{
    public static final int UNIFORM = 0;
    public static final int GAUSSIAN = 1;

    
    static
    {
        Enum.register(new NoiseDistributionDefinition());
    }

    private static final class NoiseDistributionDefinition extends SimpleEnum
    {
        NoiseDistributionDefinition()
        {
            super(NoiseDistribution.class, Integer.class);

            addConstant("Uniform", UNIFORM);
            addConstant("Gaussian", GAUSSIAN);
        }
    }

    private NoiseDistribution()
    {
        
    }
}
