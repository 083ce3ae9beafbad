/*
 * Keeps a process-wide list of image-creator descriptors, seeded in a fixed order when the class
 * loads, and picks one for given image options. Lookup walks the list from the newest entry back,
 * so descriptors added later through register or registerCreator are tried before the built-in
 * ones. Adding, removing, and the format and lookup scans all hold registryLock.
 * createFirstSupportedCreator builds a creator from the descriptor the lookup returns, or gives
 * null when none accepts the options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.FileFormatExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.FirstCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.SecondCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.ThirdCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.FourthCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.FifthCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.SixthCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.SeventhCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.EighthCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.NinthCreatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.creators.TenthCreatorDescriptor;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Contains a collection of available creator descriptors.
/// </summary>
public class ImageCreatorsRegistry {
    /**
     * Order sets priority, because getFirstSupportedDescriptor scans from the end and takes the
     * last entry that accepts. Adds do not check for duplicates, so the same descriptor can appear
     * more than once.
     */
    private static final List<IImageCreatorDescriptor> creatorDescriptors = new ArrayList<IImageCreatorDescriptor>();
	/**
	 * Guards every change to creatorDescriptors and the format and first-supported scans.
	 */
	private static Object registryLock = new Object();

	static {
		// The seeding order is the priority among built-ins. Since later entries are checked
		// first, EighthCreatorDescriptor is tried before FirstCreatorDescriptor.
		creatorDescriptors.add(new FirstCreatorDescriptor());
		creatorDescriptors.add(new SecondCreatorDescriptor());
		creatorDescriptors.add(new FifthCreatorDescriptor());
		creatorDescriptors.add(new SixthCreatorDescriptor());
		creatorDescriptors.add(new ThirdCreatorDescriptor());
		creatorDescriptors.add(new NinthCreatorDescriptor());
		creatorDescriptors.add(new TenthCreatorDescriptor());
		creatorDescriptors.add(new SeventhCreatorDescriptor());
		creatorDescriptors.add(new FourthCreatorDescriptor());
		creatorDescriptors.add(new EighthCreatorDescriptor());
	}

	/// <summary>
	/// Gets the formats registered.
	/// </summary>
	/// <value>
	/// <c>long</c> where each binary place defines single format.
	/// </value>
	public static long getRegisteredFormats() {
		// ORs each descriptor's format bits together. For example, formats 0b0010 and 0b1000 give
		// 0b1010. An empty list yields 0, and two descriptors with the same format contribute one
		// set of bits.
		long result = 0;
		synchronized (registryLock) {
			for (IImageCreatorDescriptor descriptor : creatorDescriptors) {
				result |= descriptor.getSupportedFormat();
			}
		}
		return result;
	}

	/// <summary>
	/// Gets the registered descriptors.
	/// </summary>
	/// <value>
	/// The registered descriptors.
	/// </value>
	public static IImageCreatorDescriptor[] getRegisteredDescriptors() {
		// Returns a new array in list order, so writing into the returned array does not alter the
		// registry.
		return creatorDescriptors.toArray(new IImageCreatorDescriptor[0]);
	}

	/// <summary>
	/// Registers the specified creator descriptor.
	/// </summary>
	/// <param name="creatorDescriptor">The creator descriptor.</param>
	public static void register(IImageCreatorDescriptor creatorDescriptor) {
		// Unlike registerCreator, this accepts a descriptor whose format value is not checked, so
		// any bits are allowed.
		if (creatorDescriptor == null) throw new NullPointerException("creatorDescriptor");
		synchronized (registryLock) {
			creatorDescriptors.add(creatorDescriptor);
		}
	}

	/// <summary>
	/// Gets the first supported descriptor.
	/// </summary>
	/// <param name="imageOptions">The image options.</param>
	public static IImageCreatorDescriptor getFirstSupportedDescriptor(ImageOptionsBase imageOptions) {
		if (imageOptions == null) throw new NullPointerException("imageOptions");
		synchronized (registryLock) {
			// Searched from the end, so later registrations take precedence.
			for (int i = creatorDescriptors.size() - 1; i >= 0; i--) {
				IImageCreatorDescriptor descriptor = creatorDescriptors.get(i);
				// The first descriptor that accepts ends the scan, and descriptors earlier in the
				// list are not asked.
				if (descriptor.canCreate(imageOptions))
					return descriptor;
			}
		}
		// Reached when no descriptor accepts the options, including when the list is empty.
		return null;
	}

	/// <summary>
	/// Creates the specified descriptor.
	/// </summary>
	/// <param name="imageOptions">The image options.</param>
	public static IImageCreator createFirstSupportedCreator(ImageOptionsBase imageOptions) {
		// Stays null when no descriptor matches, so callers must check the result. createInstance
		// runs after the lock is released.
		IImageCreator result = null;
		IImageCreatorDescriptor descriptor = getFirstSupportedDescriptor(imageOptions);
		if (descriptor != null)
			result = descriptor.createInstance();

		return result;
	}

	/// <summary>
	/// Registers the creator.
	/// </summary>
	/// <param name="creatorDescriptor">The creator descriptor.</param>
	public static void registerCreator(IImageCreatorDescriptor creatorDescriptor) {
		if (creatorDescriptor == null) throw new NullPointerException("creatorDescriptor");
		// Rejects, with an ArgumentException, a descriptor whose format value
		// isSingleFormatDefined does not accept. The check happens before the lock, so a rejected
		// descriptor never reaches the list.
		if (!FileFormatExtensions.isSingleFormatDefined(creatorDescriptor.getSupportedFormat()))
			throw new ArgumentException("Creator should support only single file format.", "creatorDescriptor");

		synchronized (registryLock) {
			creatorDescriptors.add(creatorDescriptor);
		}
	}

	/// <summary>
	/// Unregisters the creator.
	/// </summary>
	/// <param name="creatorDescriptor">The creator descriptor.</param>
	public static void unregisterCreator(IImageCreatorDescriptor creatorDescriptor) {
		if (creatorDescriptor == null) throw new NullPointerException("creatorDescriptor");
		synchronized (registryLock) {
			// List.remove drops only the first entry equal to the descriptor, so a descriptor
			// added twice stays registered once. Removing one that was never added changes
			// nothing.
			creatorDescriptors.remove(creatorDescriptor);
		}
	}
}
