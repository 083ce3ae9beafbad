package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/// <summary>
/// Map of upsamplers used for undoing chrominance subsampling in case multiple samplers are used.
/// The instance of the UpsamplerMap class holds the dictionary of samplers keyed by component id.
/// </summary>
public class UpsamplerMap
{
	/// <summary>
	/// Instantiate UpsamplerMap depending on specific frame component.
	/// Can be created as the Identity, Horizontal Doubling, Fancy or Block Replication Upsampler.
	/// Components matching none of these configurations get no upsampler.
	/// </summary>
	/// <param name="components">Full frame components.</param>
	/// <param name="horizontal">Maximum horizontal sampling factor of the frame (MCU).</param>
	/// <param name="vertical">Maximum vertical sampling factor of the frame (MCU).</param>
	public UpsamplerMap(FrameComponent[] components, int horizontal , int vertical)
	{
		upsamplers = new Dictionary2<Integer, Upsampler>();
		{
			for (int i = 0;i < components.length;i++)
			{
				FrameComponent component = components[i];
				if (((int)component.getSamplingHigh() & 0xff) == horizontal && ((int)component.getSamplingLow() & 0xff) == vertical)
				{
					// addItem is used here rather than set_Item; how it handles a repeated id
					// depends on Dictionary2.
					upsamplers.addItem((int)component.getComponentId() & 0xff, new IdentityUpsampler());
				}
				else if (((int)component.getSamplingHigh() & 0xff) * 2 == horizontal && ((int)component.getSamplingLow() & 0xff) == vertical)
				{
					// The index i is the component's position in the array, not its id. Upsamplers
					// use it to pick the plane in component[0][i].
					upsamplers.addItem((int)component.getComponentId() & 0xff, new HorizontalDoublingUpsampler(component, i));
				}
				else if (((int)component.getSamplingHigh() & 0xff) * 2 == horizontal && ((int)component.getSamplingLow() & 0xff) * 2 == vertical)
				{
					upsamplers.addItem((int)component.getComponentId() & 0xff, new FancyUpsampler(component, i));
				}
				else if (((int)component.getSamplingHigh() & 0xff) != 0 && ((int)component.getSamplingLow() & 0xff) != 0
						&& horizontal % ((int)component.getSamplingHigh() & 0xff) == 0 && vertical % ((int)component.getSamplingLow() & 0xff) == 0)
				{
					upsamplers.addItem((int)component.getComponentId() & 0xff, new BlockReplicationUpsampler(component, i, horizontal, vertical));
				}
			}
		}
	}

	/// <summary>
	/// Get the sampler from dictionary to perform the upsampling operation for a particular component.
	/// </summary>
	/// <param name="component">Full frame component.</param>
	/// <returns>The implementation of the interface corresponding to the instance of the sampler.</returns>
	public Upsampler getUpsampler(FrameComponent component)
	{
		return upsamplers.get_Item((int)component.getComponentId() & 0xff);
	}
	private final Dictionary2<Integer, Upsampler> upsamplers;
}
