/*
 * Converts frame-based animation data in both directions between a PSD document's descriptor
 * structures and an AnimationTimeline object model. Reading loads the frame set and per-frame info
 * from the first LayerInfoResource among the image resources. It then walks each layer's
 * DescriptorBlock and attaches per-frame layer states to frames looked up by id, so frames must
 * exist before layer states are read. Writing mirrors this: it updates or creates the same
 * resources, reuses existing descriptors by position, truncates lists to the frame count and
 * writes each edited item list back with setItems. The only shared field is the disposal lookup
 * table, which is only read after static initialization.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.animationio;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.PsdDocument;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.PsdResourceItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.animation.AnimationFrame;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.animation.AnimationLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.animation.AnimationTimeline;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.AdditionalInfoCollection;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorBlock;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.ResourceBlockContainer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntItem;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ListDescriptorValue;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.resources.LayerInfoResource;
import com.belvovio.metadata.internal.psd.internal.fillsettings.FillSettingsDescriptors;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.psd.typetool.LayerEffects;
import com.belvovio.metadata.internal.psd.typetool.TypeToolFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.EnumMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericEnumerable;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

/**
Converter of Photoshop frame-based animation block data.

The converter is build on the Descriptor (DescriptorBlock layer resource) and is able to read or write
animation data.

 **/
public final class AnimationFrameConverter
{
	/*
	  Available animation frame disposal methods <br> 
	 */
	private static final EnumMapper disposalLookup;
	/**
	 * Returns null for a null document. Otherwise it builds a new timeline bound to the document
	 * and fills it in two stages: frames first, then per-layer states.
	 */
	public static AnimationTimeline readAnimation(PsdDocument document)
	{
		if (document == null) return null;

		AnimationTimeline timeline = new AnimationTimeline();
		timeline.setDocument(document);

		// Read frame-based animation information
		loadAnimationTimeline(timeline, findAnimationResource(document, false));

		// Read layer-based animation information
		DescriptorBlock[][] layerResources = {null};
		// Passing false means nothing is created on read. Layers without a DescriptorBlock leave a
		// null slot, which readLayerStates skips.
		collectLayerResources(document.getLayers(), layerResources, false);
		// Must run after loadAnimationTimeline, because each layer state is attached through
		// getFrameById to a frame created there.
		readLayerStates(timeline, layerResources[0]);

		return timeline;
	}

	private static void loadAnimationTimeline(AnimationTimeline timeline, ResourceBlockContainer desc)
	{
		// Clearing first means a reused timeline keeps no frames from an earlier read, even when
		// this document has no animation resource.
		timeline.getFrames().clear();
		if (desc == null) return;

		// Order matters: readFrameSetInfo creates one AnimationFrame per id in FsFr, and
		// readFrameInfo then fills those frames by looking them up through FrID.
		readFrameSetInfo(timeline, desc.getItems());
		readFrameInfo(timeline, desc.getItems());
	}

	private static void readFrameSetInfo(AnimationTimeline timeline, DescriptorItem[] descriptor)
	{
		// AFSt, FSts, FsID, AFrm and LCnt are cast and dereferenced without null checks, so the
		// descriptor is expected to carry all of them.
		timeline.setActiveFrameSetId(((IntItem)DescriptorItem.findByKey("AFSt", SystemArray.asList(descriptor))).getValue());

		// Only the first frame-set descriptor in FSts is read; any further frame sets are ignored.
		Descriptor fsDescriptor = (Descriptor)((ListDescriptorValue)DescriptorItem.findByKey("FSts", SystemArray.asList(descriptor))).getItems().get_Item(0);
		timeline.setFrameSetId(((IntItem)DescriptorItem.findByKey("FsID", SystemArray.asList(fsDescriptor.getItemArray()))).getValue());
		timeline.setActiveFrameIndex(((IntItem)DescriptorItem.findByKey("AFrm", SystemArray.asList(fsDescriptor.getItemArray()))).getValue());
		// The mask keeps the low 16 bits, so a stored 65539 (0x10003) becomes 3 and a stored -1
		// becomes 65535.
		timeline.setLoopCount(((IntItem)DescriptorItem.findByKey("LCnt", SystemArray.asList(fsDescriptor.getItemArray()))).getValue() & 0xffff);

		// Read frames
		ListDescriptorValue frfr = (ListDescriptorValue)DescriptorItem.findByKey("FsFr", SystemArray.asList(fsDescriptor.getItemArray()));
		// Frames are added in FsFr order, which becomes the timeline's frame order; only their ids
		// are set here.
		for (int i = 0; i < frfr.getItemArray().length; i++)
		{
			int frameId = ((IntItem)frfr.getItemArray()[i]).getValue();
			AnimationFrame animFrame = new AnimationFrame();
			animFrame.setId(frameId);
			timeline.getFrames().add(animFrame);
		}
	}

	private static void readFrameInfo(AnimationTimeline timeline, DescriptorItem[] descriptor)
	{
		ListDescriptorValue frIn = (ListDescriptorValue)DescriptorItem.findByKey("FrIn", SystemArray.asList(descriptor));
		for (int i = 0; i < frIn.getItemArray().length; i++)
		{
			Descriptor frIn1 = (Descriptor)frIn.getItemArray()[i];
			// The FrIn entry order need not match the frame order, since each entry finds its
			// frame by id.
			AnimationFrame targetFrame = timeline.getFrameById(((IntItem)DescriptorItem.findByKey("FrID", SystemArray.asList(frIn1.getItemArray()))).getValue());
			DescriptorItem frgaItem = DescriptorItem.findByKey("FrGA", SystemArray.asList(frIn1.getItemArray()));
			// FrGA, FrDl and FrDs are each optional; a missing one leaves the frame's current
			// value unchanged.
			if (frgaItem != null)
			{
				// FrGA may be stored either as a color-component item or as a plain double item;
				// both give the frame's global alpha.
				DescriptorColorComponentItem asFrgaItem = TypeUtils.asType(frgaItem, DescriptorColorComponentItem.class);
				if (asFrgaItem != null)
				{
					targetFrame.setGlobalAlpha(asFrgaItem.getValue());
				}
				else
				{
					targetFrame.setGlobalAlpha(((DescriptorDoubleItem)frgaItem).getValue());
				}
			}
			IntItem frdlItem = (IntItem)DescriptorItem.findByKey("FrDl", SystemArray.asList(frIn1.getItemArray()));
			if (frdlItem != null)
			{
				targetFrame.setDelay(frdlItem.getValue());
			}
			DescriptorEnumItem frdsItem = (DescriptorEnumItem)DescriptorItem.findByKey("FrDs", SystemArray.asList(frIn1.getItemArray()));
			if (frdsItem != null)
			{
				DescriptorEnumItem asFrdsItem = frdsItem;
				// readDisposalIndex returns 0, 1 or 2, or -1 when the item's key, enum type or
				// value name does not match.
				targetFrame.setDisposalMethod(readDisposalIndex(asFrdsItem));
			}
		}

	}

	private static void readLayerStates(AnimationTimeline timeline, DescriptorBlock[] layerResources)
	{
		for (int i = 0; i < layerResources.length; i++)
		{
			DescriptorBlock layerRes = layerResources[i];
			// Null slots are layers that had no DescriptorBlock; they add no layer states.
			if (layerRes == null) continue;
			// The block's items are flattened into a path-keyed dictionary, which readLayerInfo
			// queries with paths such as LaSt.[0].enab.
			readLayerInfo(timeline, DescriptorItem.toPathDictionary(layerRes.getItems(), null, null));
		}
	}

	private static void readLayerInfo(AnimationTimeline timeline, Dictionary2<String, DescriptorItem> layerInfo)
	{
		IntItem[] laidItem = {null};
		// A missing LaID gives every state of this layer the id -1.
		int layerID = tryGetTyped(layerInfo, IntItem.class, "LaID", laidItem) ? laidItem[0].getValue() : -1;

		ListDescriptorValue[] lastItem = {null};
		// Without an LaSt list the count is 0, and the layer adds no states to any frame.
		int count = tryGetTyped(layerInfo, ListDescriptorValue.class, "LaSt", lastItem) ? lastItem[0].getItems().size() : 0;
		// prevItem seeds the fallback chain. A frame lacking enab or a blend option inherits the
		// previous frame's value, and the first frame inherits from this default layer.
		AnimationLayer prevItem = new AnimationLayer();
		prevItem.setLayerId(0);

		// Read layer properties for each frame
		for (int i = 0; i < count; i++)
		{
			// For i = 2 the prefix is LaSt.[2]., so the enabled flag is looked up as
			// LaSt.[2].enab.
			String frameLayerPath = StringFormatter.concat(new String[] {"LaSt.[", IntFormatter.format(i), "]."});
			AnimationLayer layerState = new AnimationLayer();
			layerState.setLayerId(layerID);

			// Read enabled state
			BoolItem[] enabItem = {null};
			layerState.setEnabled(tryGetTyped(layerInfo, BoolItem.class, StringFormatter.concat(new String[] {frameLayerPath, "enab"}), enabItem) ? enabItem[0].getValue() : prevItem.isEnabled());

			// Read layer effects
			readLayerEffects(layerInfo, frameLayerPath, layerState);

			// Read frame offset
			readFrameOffset(layerInfo, frameLayerPath, layerState);

			// Read blendoptions
			readBlendOptions(layerInfo, frameLayerPath, layerState, prevItem);

			// Read frame id to assign the current frame state
			IntItem[] frlsItem = {null};
			// Only the first FrLs entry is used; without it frameID is -1.
			int frameID = tryGetTyped(layerInfo, IntItem.class, StringFormatter.concat(new String[] {frameLayerPath, "FrLs.[0]"}), frlsItem) ? frlsItem[0].getValue() : -1;

			// Assign layer state to the corresponding frame
			timeline.getFrameById(frameID).getLayerStates().addItem(layerState);
			// The state just read becomes the fallback source for the next frame.
			prevItem = layerState;
		}
	}

	private static void readLayerEffects(Dictionary2<String, DescriptorItem> layerInfo, String framePath, AnimationLayer layerState)
	{
		// With no Lefx descriptor the state's effects are set to null rather than inherited from
		// the previous frame.
		LayerEffects layerEffects = null;
		Descriptor[] desc = {null};

		if (tryGetTyped(layerInfo, Descriptor.class, StringFormatter.concatPair(framePath, "Lefx"), desc))
		{
			layerEffects = TypeToolFactory.createLayerEffects(desc[0].getItems());
		}

		layerState.getEffectsState().setLayerEffects(layerEffects);
	}

	/**
	 * Each value falls back to prevState. If frame 0 stores Opct 50 and frame 1 stores none, frame
	 * 1 also gets opacity 50.
	 */
	private static void readBlendOptions(Dictionary2<String, DescriptorItem> layerInfo, String framePath, AnimationLayer layerState, AnimationLayer prevState)
	{
		DescriptorEnumItem[] blnm = {null};
		// The key Md has two trailing spaces, matching the four-character key written by
		// writeBlendOptions.
		layerState.setBlendModeKey(tryGetTyped(layerInfo, DescriptorEnumItem.class, StringFormatter.concat(new String[] {framePath, "blendOptions.Md  "}), blnm) ? FillSettingsDescriptors.blendModeKey(blnm[0]) : prevState.getBlendModeKey());

		DescriptorDoubleItem[] opct = {null};
		layerState.setOpacity(tryGetTyped(layerInfo, DescriptorDoubleItem.class, StringFormatter.concat(new String[] {framePath, "blendOptions.Opct"}), opct) ? opct[0].getValue() : prevState.getOpacity());

		DescriptorDoubleItem[] fillop = {null};
		layerState.setFillOpacity(tryGetTyped(layerInfo, DescriptorDoubleItem.class, StringFormatter.concat(new String[] {framePath, "blendOptions.fillOpacity"}), fillop) ? fillop[0].getValue() : prevState.getFillOpacity());
	}

	/**
	 * Unlike blend options, missing values here fall back to the new state's own defaults, not to
	 * the previous frame's.
	 */
	private static void readFrameOffset(Dictionary2<String, DescriptorItem> layerInfo, String framePath, AnimationLayer layerState)
	{
		DescriptorColorComponentItem[] frameHorzc = {null};
		layerState.setEffectsReferenceX(tryGetTyped(layerInfo, DescriptorColorComponentItem.class, StringFormatter.concat(new String[] {framePath, "FXRf.Hrzn"}), frameHorzc) ? frameHorzc[0].getValue() : layerState.getEffectsReferenceX());

		DescriptorColorComponentItem[] frameVertc = {null};
		layerState.setEffectsReferenceY(tryGetTyped(layerInfo, DescriptorColorComponentItem.class, StringFormatter.concat(new String[] {framePath, "FXRf.Vrtc"}), frameVertc) ? frameVertc[0].getValue() : layerState.getEffectsReferenceY());

		IntItem[] xOffset = {null};
		int x = tryGetTyped(layerInfo, IntItem.class, StringFormatter.concat(new String[] {framePath, "Ofst.Hrzn"}), xOffset) ? xOffset[0].getValue() : layerState.getOffset().getX();

		IntItem[] yOffset = {null};
		int y = tryGetTyped(layerInfo, IntItem.class, StringFormatter.concat(new String[] {framePath, "Ofst.Vrtc"}), yOffset) ? yOffset[0].getValue() : layerState.getOffset().getY();
		// The offset is rebuilt from both axes, so a lone Ofst.Hrzn keeps the default vertical
		// value.
		layerState.setOffset(new ChangeSource(x, y));
	}

	/**
	 * Resources are created only when the timeline has at least one frame. With no frames, nothing
	 * is added to the document, and any existing frame and layer-state lists are truncated to
	 * empty.
	 */
	public static void writeAnimation(AnimationTimeline timeline, PsdDocument document)
	{
		// Find the animation resources
		boolean createIfNeed = timeline.getFrames().size() > 0;
		writeTimeline(timeline, findAnimationResource(document, createIfNeed));

		// Find layer resources or create an empty ones
		DescriptorBlock[][] layerResources = {null};
		collectLayerResources(document.getLayers(), layerResources, createIfNeed);
		DescriptorBlock[] ref0 = layerResources[0];
		// States are matched to layers by position: the state at index i of each frame is written
		// into the block of layer i.
		writeLayerStates(timeline.getFrames(), ref0);
	}

	private static void writeTimeline(AnimationTimeline timeline, ResourceBlockContainer desc)
	{
		// Null only when createIfNeed was false, meaning the timeline has no frames and the
		// document has no container.
		if (desc == null)
			return;

		// Items are copied into a list so keys can be added or replaced; the edits reach the
		// document only through setItems at the end.
		GenericList<DescriptorItem> animDescriptor = new GenericList<DescriptorItem>(SystemArray.asList(desc.getItems()));
		DescriptorItem.setItem(IntItem.create(new DescriptorKey("AFSt"), timeline.getActiveFrameSetId()), animDescriptor);

		// Update the frame info items
		writeFrameInfo(timeline.getFrames(), animDescriptor);
		writeFrameSetInfo(timeline, animDescriptor);
		desc.setItems((DescriptorItem[])animDescriptor.toArray(new DescriptorItem[0]));
	}

	private static void writeFrameInfo(GenericList<AnimationFrame> frameList, GenericList<DescriptorItem> animDescriptor)
	{
		// Get list descriptor preferring the existing one
		ListDescriptorValue frInfo = findOrCreateList("FrIn", animDescriptor);
		// Truncating first and then reusing descriptors by index keeps other keys already present
		// in each frame descriptor, while dropping entries for removed frames.
		truncateList(frInfo, frameList.size());

		// Fill frames one by one
		for (int i = 0; i < frameList.size(); i++)
		{
			AnimationFrame frame = frameList.get_Item(i);
			Descriptor frameDescriptor = getOrCreateDescriptor(i, frInfo);
			DescriptorItem.setItem(IntItem.create(new DescriptorKey("FrID"), frame.getId()), frameDescriptor.getItems());
			DescriptorItem.setItem(DescriptorColorComponentItem.create(new DescriptorKey("FrGA"), frame.getGlobalAlpha()), frameDescriptor.getItems());
			DescriptorItem.setItem(IntItem.create(new DescriptorKey("FrDl"), frame.getDelay()), frameDescriptor.getItems());
			// A disposal of 0 writes nothing, so a reused descriptor keeps whatever FrDs item it
			// already had.
			if (frame.getDisposalMethod() == 0) continue;
			DescriptorItem.setItem(createDisposalDescriptor(frame.getDisposalMethod()), frameDescriptor.getItems());
		}
	}

	private static void writeFrameSetInfo(AnimationTimeline timeline, GenericList<DescriptorItem> animDescriptor)
	{
		// Get frameset descriptor
		Descriptor framesetDescriptor = getOrCreateDescriptor(0, findOrCreateList("FSts", animDescriptor));
		DescriptorItem.setItem(IntItem.create(new DescriptorKey("FsID"), timeline.getFrameSetId()), framesetDescriptor.getItems());
		DescriptorItem.setItem(IntItem.create(new DescriptorKey("AFrm"), timeline.getActiveFrameIndex()), framesetDescriptor.getItems());

		// Update frames to frameset mapping
		ListDescriptorValue fsFr = findOrCreateList("FsFr", framesetDescriptor.getItems());
		truncateList(fsFr, timeline.getFrames().size());
		for (int fsFrIdx = 0; fsFrIdx < timeline.getFrames().size(); fsFrIdx++)
		{
			AnimationFrame frame = (AnimationFrame)timeline.getFrames().get_Item(fsFrIdx);
			IntItem frameInfo = null;
			// Existing FsFr entries are reused in place, and extra ones are appended with an empty
			// key. With 3 frames and 5 stored ids, truncation leaves 3 and all three are
			// overwritten.
			if (fsFrIdx < fsFr.getItemArray().length)
			{
				frameInfo = (IntItem)fsFr.getItemArray()[fsFrIdx];
			}
			else
			{
				frameInfo = new IntItem(DescriptorKey.empty());
				fsFr.getItems().add(frameInfo);
			}
			frameInfo.setValue(frame.getId());
		}

		// The loop count is written unmasked; readFrameSetInfo keeps only its low 16 bits.
		DescriptorItem.setItem(IntItem.create(new DescriptorKey("LCnt"), timeline.getLoopCount()), framesetDescriptor.getItems());
	}

	private static void writeLayerStates(GenericList<AnimationFrame> frameList, DescriptorBlock[] layerResources)
	{
		for (int i = 0; i < layerResources.length; i++)
		{
			DescriptorBlock layerRes = layerResources[i];
			// Null slots occur only when createIfNeed was false, because the create pass fills
			// every slot.
			if (layerRes == null) continue;
			writeLayerInfo(frameList, layerRes, i);
		}
	}

	private static void writeLayerInfo(GenericList<AnimationFrame> frameList, DescriptorBlock layerRes, int layerIndex)
	{
		// Read global layer descriptor from the layer resource
		GenericList<DescriptorItem> layerInfo = new GenericList<DescriptorItem>(SystemArray.asList(layerRes.getItems()));
		ListDescriptorValue laStList = findOrCreateList("LaSt", layerInfo);
		truncateList(laStList, frameList.size());

		// Update layer states
		AnimationLayer layerState = null;
		for (int frameIdx = 0; frameIdx < frameList.size(); frameIdx++)
		{
			AnimationFrame frame = frameList.get_Item(frameIdx);
			// The loop stops at the first frame with no state for this layer, so later LaSt
			// entries within the frame count keep their old contents.
			if (layerIndex >= frame.getLayerStates().size())
				break;

			layerState = (AnimationLayer)frame.getLayerStates().get_Item(layerIndex);
			// At this point the list holds at least frameIdx entries, so an appended descriptor
			// lands exactly at position frameIdx.
			Descriptor frSt = getOrCreateDescriptor(frameIdx, laStList);

			// Write enabled state
			DescriptorItem.setItem(BoolItem.create(new DescriptorKey("enab"), layerState.isEnabled()), frSt.getItems());

			// Write layer effects
			writeLayerEffects(layerState, frSt);

			// Write blend options
			writeBlendOptions(layerState, frSt);

			// Write frame offset
			writeFrameOffset(layerState, frSt);

			// Fill the mapping between frames and layers
			ListDescriptorValue frLs = findOrCreateList("FrLs", frSt.getItems());
			// FrLs links this state to its frame by id; readLayerInfo reads back only its first
			// entry.
			DescriptorItem.setItem(IntItem.create(DescriptorKey.empty(), frame.getId()), frLs.getItems());
		}

		// Assign layer id of the last frame
		if (layerState != null)
		{
			DescriptorItem.setItem(IntItem.create(new DescriptorKey("LaID"), layerState.getLayerId()), layerInfo);
		}

		layerRes.setItems((DescriptorItem[])layerInfo.toArray(new DescriptorItem[0]));
	}

	private static void writeLayerEffects(AnimationLayer layerState, Descriptor frSt)
	{
		// A fresh LayerEffects supplies the defaults. Since Double.MIN_VALUE is the smallest
		// positive double, the scale test holds only when both scales are exactly equal.
		LayerEffects newEffects = new LayerEffects();
		// Default effects are not written: the existing entry is removed
		if (layerState.getEffectsState().getEffects().length == newEffects.getEffects().size() && MathUtil.abs(layerState.getEffectsState().getScale() - newEffects.getScale()) < Double.MIN_VALUE && layerState.getEffectsState().isVisible() == newEffects.isVisible())
		{
			DescriptorItem.removeByKey("Lefx", frSt.getItems());
		}
		else
		{
			layerState.getEffectsState().getLayerEffects().update();

			// Read only effects part
			DescriptorItem.setItem(new Descriptor(new DescriptorKey("Lefx"), new DescriptorKey("null"), "\0", layerState.getEffectsState().getLayerEffects().getDescriptorItems().toArray(new DescriptorItem[0])), frSt.getItems());
		}
	}

	private static void writeBlendOptions(AnimationLayer layerState, Descriptor frSt)
	{
		// A new descriptor is built on each call, so it carries only the mode, opacity and
		// fill-opacity keys that readBlendOptions reads.
		Descriptor blendOptionsItem = createDescriptor("blendOptions");
		DescriptorItem.setItem(new DescriptorEnumItem(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey(layerState.getBlendModeKey())), blendOptionsItem.getItems());

		// 592474723 is the '#Prc' (percent) unit
		DescriptorItem.setItem(DescriptorDoubleItem.create(new DescriptorKey("Opct"), layerState.getOpacity(), 592474723), blendOptionsItem.getItems());
		DescriptorItem.setItem(DescriptorDoubleItem.create(new DescriptorKey("fillOpacity"), layerState.getFillOpacity(), 592474723), blendOptionsItem.getItems());
		DescriptorItem.setItem(blendOptionsItem, frSt.getItems());
	}

	private static void writeFrameOffset(AnimationLayer layerState, Descriptor frSt)
	{
		// Keys and item types mirror readFrameOffset: color-component items for the effects
		// reference, integer items for the offset.
		Descriptor FXRfItem = createDescriptor("FXRf");
		DescriptorItem.setItem(DescriptorColorComponentItem.create(new DescriptorKey("Hrzn"), layerState.getEffectsReferenceX()), FXRfItem.getItems());
		DescriptorItem.setItem(DescriptorColorComponentItem.create(new DescriptorKey("Vrtc"), layerState.getEffectsReferenceY()), FXRfItem.getItems());
		DescriptorItem.setItem(FXRfItem, frSt.getItems());

		Descriptor offsetItem = createDescriptor("Ofst");
		DescriptorItem.setItem(IntItem.create(new DescriptorKey("Hrzn"), layerState.getOffset().getX()), offsetItem.getItems());
		DescriptorItem.setItem(IntItem.create(new DescriptorKey("Vrtc"), layerState.getOffset().getY()), offsetItem.getItems());
		DescriptorItem.setItem(offsetItem, frSt.getItems());
	}

	private static ResourceBlockContainer findAnimationResource(PsdDocument document, boolean createIfNeed)
	{
		// Resources are copied into a list; when one is added, the whole array is written back
		// with setImageResources.
		GenericList<PsdResourceItem> resources = new GenericList<PsdResourceItem>(document.getImageResources());
		LayerInfoResource animationRes = null;
		ResourceBlockContainer animResource = null;

		Iterator iterator = resources.javaIterator();
		// The first LayerInfoResource found is used, even when its descriptor container is null.
		while (iterator.hasNext())
		{
			animationRes = TypeUtils.asType((PsdResourceItem)iterator.next(), LayerInfoResource.class);
			if (animationRes != null)
			{
				animResource = animationRes.getDescriptorContainer();
				break;
			}
		}
		// With createIfNeed true the result is never null; with false it is null when no
		// LayerInfoResource or no container exists.
		if (createIfNeed && (animationRes == null || animResource == null))
		{
			if (animationRes == null)
			{
				animationRes = LayerInfoResource.create();
				animationRes.setId((short)4000);
				resources.add(animationRes);
				document.setImageResources((PsdResourceItem[])resources.toArray(new PsdResourceItem[0]));
			}

			if (animResource == null)
			{
				animResource = ResourceBlockContainer.create();
				// Attaching the container lets later setItems calls on it land in the document.
				animationRes.setDescriptorContainer(animResource);
			}
		}

		return animResource;
	}

	private static void collectLayerResources(Layer[] layers, DescriptorBlock[][] layerResources, boolean createIfNeed)
	{
		// Hold references to the layer resources
		layerResources[0] = new DescriptorBlock[layers.length];
		AdditionalInfoCollection[] infoCollections = new AdditionalInfoCollection[layers.length];

		// Read layerResources from the document
		for (int i = 0; i < layers.length; i++)
		{
			Layer layer = layers[i];
			// 1936223588 is the 'shmd' resource key
			AdditionalInfoCollection infoItem = TypeUtils.asType(layer.getResource(1936223588), AdditionalInfoCollection.class);
			// New collections are added to the layer only when creating; infoCollections keeps
			// them for the second pass.
			if (createIfNeed && infoItem == null)
			{
				infoItem = new AdditionalInfoCollection();
				layer.resources.add(infoItem);
			}
			infoCollections[i] = infoItem;

			// Search DescriptorBlock entry
			if (infoItem == null || infoItem.getResources() == null || infoItem.getResources().length <= 0)
				continue;

			// Only the first DescriptorBlock in the collection is taken.
			for (LayerResource nextRes : infoItem.getResources())
			{
				DescriptorBlock nextBlock = TypeUtils.asType(nextRes, DescriptorBlock.class);
				if (nextBlock != null)
				{
					layerResources[0][i] = nextBlock;
					break;
				}
			}
		}

		// Update layers and create a new DescriptorBlock objects for those without them predefined
		if (createIfNeed)
		{
			// Runs after all layers are scanned and appends a new DescriptorBlock to each layer
			// still lacking one, so with createIfNeed true every slot ends up non-null.
			for (int i = 0; i < layers.length; i++)
			{
				if (layerResources[0][i] != null)
					continue;
				AdditionalInfoCollection infoItem = infoCollections[i];
				GenericList<LayerResource> lrList = new GenericList<LayerResource>(SystemArray.asList(infoItem.getResources()));
				layerResources[0][i] = new DescriptorBlock();
				lrList.addItem(layerResources[0][i]);
				// The resources array is replaced because lrList is a copy; without this the new
				// block would not be stored on the layer.
				infoItem.setResources((LayerResource[])lrList.toArray(new LayerResource[0]));
			}
		}
	}

	protected static Descriptor createEmptyDescriptor()
	{
		// A null key yields a descriptor with an empty key, as used for list entries.
		return createDescriptor(null);
	}

	private static Descriptor createDescriptor(String key)
	{
		return new Descriptor(
			StringFormatter.isNullOrEmpty(key) ? DescriptorKey.empty() : new DescriptorKey(key),
			new DescriptorKey("null"),
			ByteUtils.decode((new byte[] {0, 0, 0, 1, 0, 0})),
			new DescriptorItem[0]
		);
	}

	private static ListDescriptorValue findOrCreateList(String key, GenericList<DescriptorItem> desc)
	{
		// Find the existing frInfo
		ListDescriptorValue frInfo = (ListDescriptorValue)DescriptorItem.findByKey(key, (GenericEnumerable)desc);

		// Initialize frInfo if necessary
		if (frInfo == null)
		{
			frInfo = new ListDescriptorValue(new DescriptorKey(key));
			DescriptorItem.setItem(frInfo, desc);
		}

		return frInfo;
	}

	private static Descriptor getOrCreateDescriptor(int index, ListDescriptorValue parent)
	{
		Descriptor descriptor = null;
		// Callers walk indexes upward from 0 after truncation, so index never exceeds the size and
		// an appended descriptor lands exactly at this index.
		if(index < parent.getItems().size())
		{
			descriptor = (Descriptor)parent.getItems().get_Item(index);
		}
		else
		{
			descriptor = createEmptyDescriptor();
			parent.getItems().addItem(descriptor);
		}

		return descriptor;
	}

	/**
	 * Type mismatches count as missing keys, so callers' fallbacks also cover items of an
	 * unexpected type.
	 */
	private static <TResult extends DescriptorItem> boolean tryGetTyped(Dictionary2<String, DescriptorItem> layerInfo, Class<TResult> type, String key, TResult[] result)
	{
		DescriptorItem[] item = {null};

		// The result is true only when the key exists and the item has the requested type. In
		// every other case result[0] is null.
		boolean success = layerInfo.tryGetValue(key, item);

		if (success) 
		{
			result[0] = (TResult)TypeUtils.asType(item[0], type);
		}
		else 
		{
			result[0] = null;
		}

		return success && result[0] != null;
	}

	private static int readDisposalIndex(DescriptorEnumItem item)
	{
		String value = null;
		// The key must be FrDs and the enum type FrmD; otherwise value stays null and is looked up
		// as null.
		if (item != null && "FrDs".equals(item.getKey().getName()) && "FrmD".equals(item.getEnumType().getName()))
		{
			value = item.getEnumValue().getName();
		}

		// Only table positions 0 to 2 are mapped; any other index becomes -1.
		switch (disposalLookup.indexOf(value))
		{
			case 0: return 0;
			case 1: return 1;
			case 2: return 2;
			default: return -1;
		}
	}

	/**
	 * Only 1 and 2 produce an item, with names matching positions 1 and 2 of disposalLookup; any
	 * other value gives null.
	 */
	private static DescriptorEnumItem createDisposalDescriptor(int disposalState)
	{
		String value = null;
		switch (disposalState)
		{
			case 1:
				value = "None";
				break;
			case 2:
				value = "Disp";
				break;
			default:
				break;
		}
		if (StringFormatter.isNullOrEmpty(value))
		{
			return null;
		}
		return new DescriptorEnumItem(new DescriptorKey("FrDs"), new DescriptorKey("FrmD"), new DescriptorKey(value));
	}

	private static void truncateList(ListDescriptorValue list, int maxItems)
	{
		// Removes from the end, so the first maxItems entries keep their positions. A list already
		// within the limit is untouched, and a limit of 0 empties it.
		while (list.getItems().size() > maxItems)
			list.getItems().removeAt(list.getItems().size() - 1);
	}
	static {
			// A name's position in this table is the disposal number used by readDisposalIndex, so
			// reordering it changes what stored values mean.
			disposalLookup = new EnumMapper("", "None", "Disp");
		}

}
