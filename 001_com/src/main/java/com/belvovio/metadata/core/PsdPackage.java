/*
 * Exposes the document-level metadata of a Photoshop file as typed properties kept by name in the
 * inherited CustomPackage store, together with the array of PsdLayer packages. Getters turn stored
 * integers back into PsdColorMode and PsdCompressionMethod, and setters store only the enum's raw
 * int. This matches the Integer type the descriptors declare.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.PropertyTag;
import com.belvovio.metadata.tagging.Tags;

/**
* Represents metadata of a Photoshop Document (.PSD) file.
 */
public final class PsdPackage extends CustomPackage {
	PsdPackage() {
		super(MetadataType.Psd);
	}

    /**
     * Gets number of channels in the image including any alpha channels.
     */
	public final int getChannelCount() {
		return getPropertyValue("ChannelCount").toClassOrDefault(0);
	}

	final void setChannelCount(int value) {
		// Unlike PsdLayer.setChannelCount, which passes the value through c.U, the value is stored
		// unchanged.
		setPropertyValue("ChannelCount", value);
	}

    /**
     * Gets color mode of the file.
     */
	public final PsdColorMode getColorMode() {
		// A missing value defaults to Bitmap (0), but a stored integer with no matching constant,
		// such as 5 or 6, makes getByRawValue return null.
		return PsdColorMode.getByRawValue(getPropertyValue("ColorMode").toClassOrDefault(PsdColorMode.Bitmap.getRawValue()));
	}

	final void setColorMode(PsdColorMode value) {
		setPropertyValue("ColorMode", value.getRawValue());
	}

    /**
     * Gets compression method for images.
     */
	public final PsdCompressionMethod getCompression() {
		// Compression raw values are the constant ordinals 0 to 3; any other stored integer yields
		// null.
		return PsdCompressionMethod.getByRawValue(getPropertyValue("CompressionMethod").toClassOrDefault(PsdCompressionMethod.Raw.getRawValue()));
	}

	final void setCompression(PsdCompressionMethod value) {
		setPropertyValue("CompressionMethod", value.getRawValue());
	}

    /**
     * Gets version of the Photoshop.
     */
	public final int getPhotoshopVersion() {
		return getPropertyValue("PhotoshopVersion").toClassOrDefault(0);
	}

	final void setPhotoshopVersion(int value) {
		setPropertyValue("PhotoshopVersion", value);
	}

    /**
     * Gets height of the document in pixels.
     */
	public final int getHeight() {
		return getPropertyValue("Height").toClassOrDefault(0);
	}

	final void setHeight(int value) {
		setPropertyValue("Height", value);
	}

    /**
     * Gets width of the document in pixels.
     */
	public final int getWidth() {
		return getPropertyValue("Width").toClassOrDefault(0);
	}

	final void setWidth(int value) {
		setPropertyValue("Width", value);
	}

    /**
     * Gets layers of the document.
     */
	public final PsdLayer[] getLayers() { return getPropertyValue("Layers").toArray(PsdLayer.class); }
	/**
	 * getLayers reads this back through toArray; if neither its direct array conversion nor its
	 * PropertyValueArray fallback succeeds, getLayers returns null.
	 */
	final void setLayers(PsdLayer[] value) { setPropertyValue("Layers", value); }

	@Override
	Iterable<PropertyDescriptor> createPropertyDescriptors() {
		return new l<PropertyDescriptor>() {
			{
				// All six descriptors are AddOrUpdate and Layers is not among them; only ColorMode
				// carries a property tag.
				add(new PropertyDescriptor("ColorMode", MetadataPropertyType.Integer, PropertyAccessLevels.AddOrUpdate, new PlatformEnumValueInterpreter(c.bm(PsdColorMode.class)), new PropertyTag[]{Tags.getPropertyType().getColor()}));
				add(new PropertyDescriptor("CompressionMethod", MetadataPropertyType.Integer, PropertyAccessLevels.AddOrUpdate, new PlatformEnumValueInterpreter(c.bm(PsdCompressionMethod.class))));
				add(new PropertyDescriptor("ChannelCount", MetadataPropertyType.Integer, PropertyAccessLevels.AddOrUpdate));
				add(new PropertyDescriptor("PhotoshopVersion", MetadataPropertyType.Integer, PropertyAccessLevels.AddOrUpdate));
				add(new PropertyDescriptor("Height", MetadataPropertyType.Integer, PropertyAccessLevels.AddOrUpdate));
				add(new PropertyDescriptor("Width", MetadataPropertyType.Integer, PropertyAccessLevels.AddOrUpdate));
			}
		};
	}
}
