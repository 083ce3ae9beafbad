/*
 * Decodes a gradient fill layer resource into a GradientLayerResource. load checks the descriptor
 * version and hands the stream to populateGdFlResource. That method reads the descriptor name,
 * class id and item count, then maps each keyed item onto a typed setting of the resource. load
 * then seeks to the block end computed from the declared size. A nested gradient descriptor is
 * expanded into either stop arrays or a set of gradient parameters, depending on its form. Items
 * with unrecognised keys are kept on the resource as generic items.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.imageformats.ImageLoadException;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.GradientColorPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.LayerResourceLoader;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.fillsettings.GradientTransparencyPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.DescriptorClassId;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.GradientLayerResource;
import com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources.KeyedItem;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.KeyedItemFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BooleanStructure;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorStructure;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.EnumeratedStructure;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.UnitStructure;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.descriptors.GradientDescriptor;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.descriptors.GradientTypeConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.descriptors.PointConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.numbers.ByteRounder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.text.MessageFormatter;

public class GradientFillResourceReader implements LayerResourceLoader {

	@Override
	public final boolean canLoad(ByteStream byteStream, int i) {
		boolean result = false;
		byte[] buffer = new byte[8];
		if (byteStream.read(buffer) == 8) {
			int signature = ArrayWriter.toInt32(buffer, 0);
			int tag = ArrayWriter.toInt32(buffer, 4);
			result = (signature == 0x3842494D && 0x4764466C == tag);
		}
		return result;
	}

	@Override
	public final TaggedBlock load(ByteStream byteStream, int i) {
		byteStream.seek(8, 0);

		// The eight bytes after the signature and tag hold the descriptor size followed by the
		// descriptor version. Reading them leaves the stream at offset 16, where the descriptor
		// body starts.
		byte[] prop = StreamUtils.readBytes(byteStream, 8);
		int descriptorSize = ArrayWriter.toInt32(prop, 0);
		int descriptorVersion = ArrayWriter.toInt32(prop, 4);
		// Any version other than 16 throws ImageLoadException before the body is read.
		if (descriptorVersion == 16) {
			GradientLayerResource resource = new GradientLayerResource();
			populateGdFlResource(byteStream, resource);

			// The end is signature and tag (8) plus the size field (4) plus the size, so the size
			// counts from offset 12 and includes the version. For a size of 100 the stream lands
			// on offset 112, whatever the items consumed.
			byteStream.seek(8 + 4 + descriptorSize, 0);

			return resource;
		} else
			throw new ImageLoadException("Wrong descriptor version specified for GdFlResource");
	}

	// reads the gradient descriptor items into the resource
	static private void populateGdFlResource(ByteStream byteStream,
			GradientLayerResource resource) {
		String classId = StreamUtils.readDescriptorName(byteStream);
		new DescriptorClassId(StreamUtils.readDescriptorClassId(byteStream));
		int counter = ArrayWriter.toInt32(StreamUtils.readBytes(byteStream, 4), 0);

		// Each recognised key fixes the structure type its item is cast to. An item with a known
		// key but a different structure type throws ClassCastException.
		for (int i = 0; i < counter; i++) {
			KeyedItem item = KeyedItemFactory.create(byteStream.getStream());
			String keyString = item.getKeyName().getValue();
			if ("Rvrs".equals(keyString)) {
				resource.setReverse(((BooleanStructure) item).getValue());
			} else if ("Dthr".equals(keyString)) {
				resource.setDither(((BooleanStructure) item).getValue());
			} else if ("Algn".equals(keyString)) {
				resource.setAlignWithLayer(((BooleanStructure) item).getValue());
			} else if ("Ofst".equals(keyString)) {
				resource.setOffset(PointConverter.convert((DescriptorStructure) item));
			} else if ("Angl".equals(keyString)) {
				resource.setAngle(((UnitStructure) item).getValue());
			} else if ("Type".equals(keyString)) {
				resource.setGradientType(GradientTypeConverter.convert((EnumeratedStructure) item));
			} else if ("Scl ".equals(keyString)) {
				// The scale's unit value goes through ByteRounder.round before it is stored.
				resource.setScale(ByteRounder.round(((UnitStructure) item).getValue()));
			} else if ("Grad".equals(keyString)) {
				GradientDescriptor gradient = GradientDescriptor.parse((DescriptorStructure) item);
				resource.setGradientName(gradient.getGradientName());
				resource.setGradientForm(gradient.getGradientForm());
				resource.setInterpolation(gradient.getInterpolation());
				// The form is read back from the resource, which was just set from the parsed
				// gradient. "CstS" copies colour and transparency stops. "ClNs" copies the
				// transparency, vector colour, roughness, random seed, colour model and minimum
				// and maximum colour settings. Any other form throws InvalidParameterException2
				// with the form in its message.
				if ("CstS".equals(resource.getGradientForm())) {
					// The arrays are sized from the parsed lists before being filled element by
					// element. A gradient with zero stops therefore yields empty arrays.
					resource.setColorPoints(new GradientColorPoint[gradient.getColorPoints().size()]);
					resource.setTransparencyPoints(new GradientTransparencyPoint[gradient.getTransparencyPoints().size()]);

					for (int j = 0; j < gradient.getColorPoints().size(); j++) {
						resource.getColorPoints()[j] = (GradientColorPoint) gradient.getColorPoints().get_Item(j);
					}

					for (int j = 0; j < gradient.getTransparencyPoints().size(); j++) {
						resource.getTransparencyPoints()[j] = (GradientTransparencyPoint) gradient.getTransparencyPoints().get_Item(j);
					}
				} else if ("ClNs".equals(resource.getGradientForm())) {
					resource.setShowTransparency(gradient.getShowTransparency());
					resource.setUseVectorColor(gradient.getUseVectorColor());
					resource.setRoughness(gradient.getRoughness());
					resource.setRandomSeed(gradient.getRandomSeed());
					resource.setColorModel(gradient.getColorModel());
					resource.setMinimumColor(gradient.getMinimumColor());
					resource.setMaximumColor(gradient.getMaximumColor());

				} else {
					throw new InvalidParameterException2(MessageFormatter.concat(new String[]{"Gradient type ", resource.getGradientForm(), " can not be parsed."}));
				}
			} else {
				// Keys not matched above are stored through addItem rather than discarded, so they
				// stay available on the resource.
				resource.addItem(item);
			}
		}
	}
}
