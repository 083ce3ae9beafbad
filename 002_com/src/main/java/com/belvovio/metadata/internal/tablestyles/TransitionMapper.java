/*
 * Converts slide transition settings between a TransitionTarget and the markup Transition model,
 * in both directions. readTransition picks one variant of the markup by namespace and maps the
 * effect element's name through the static name table to a numeric type. It passes the element's
 * attributes to a helper for that kind, then copies sound, timing and direction. writeTransition
 * works the other way: the type decides which of a morph, preset or options variant is fetched, at
 * most one of them, and the base variant is always filled, getting a fade element in place of the
 * effect for types 22 and up. Both methods cast the target to TransitionHost to reach its
 * transition properties. The name table is the only state the class holds.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.bundled.office.slides.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DirectionElement2;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.FlythroughElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.GlitterElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.MorphElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OrientationElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.ParamElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.PrismElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.PrstTransElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.RevealElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.RippleElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.ShapeParamElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.ShredElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SlideSound;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.SoundContainer;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.StripElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.TrackElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Transition;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.TransitionVariant;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.ValueElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.WheelElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.markup.ZoomElement;
import com.belvovio.metadata.internal.bundled.office.slides.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupNamespaces;
import com.belvovio.metadata.internal.bundled.office.slides.ms.System.StringHelper;

///<summary>
/// Handles transition's reading and writing.
///</summary>
class TransitionMapper
{
	/**
	 * Position in this table is the index readTransition switches on. Positions 0 to 41 are effect
	 * element names, and 42 and 43 are the two sound element names. Inserting, removing or
	 * reordering an entry shifts every case label after it. For example, "doors" sits at position
	 * 27, which the effect switch maps to type 31.
	 */
	private static final AttributeNameTable transitionNames = new AttributeNameTable(
		"blinds",
		"checker",
		"circle",
		"comb",
		"cover",
		"cut",
		"diamond",
		"dissolve",
		"fade",
		"newsflash",
		"plus",
		"pull",
		"push",
		"random",
		"randomBar",
		"split",
		"strips",
		"wedge",
		"wheel",
		"wipe",
		"zoom",
		"vortex",
		"switch",
		"flip",
		"ripple",
		"honeycomb",
		"prism",
		"doors",
		"window",
		"ferris",
		"gallery",
		"conveyor",
		"pan",
		"glitter",
		"warp",
		"flythrough",
		"flash",
		"shred",
		"reveal",
		"wheelReverse",
		"prstTrans",
		"morph",
		"stSnd",
		"endSnd");

	///<summary>
	/// Reads transition from opc model.
	///</summary>
	///<param name="target">Target transition settings.</param>
	///<param name="transition">Source transition.</param>
	///<param name="context">Reading context.</param>
	public static void readTransition(
		TransitionTarget target,
		Transition transition,
		ReadingContext context)
	{
		// A null transition leaves the target exactly as it was: no type, sound, timing or
		// direction is touched.
		if (transition == null)
			return;

		// Try variant from Slides2015 namespace.
		TransitionVariant variant;
		// Variants are tried newest first. Each is taken only if its namespace is registered in
		// the shared MarkupNamespaces table and the transition carries that variant. If the 2015
		// namespace is registered but getVariant2015() is null, the 2012 check runs next, and so
		// on down to the fallback, which is taken with no check.
		if (MarkupNamespaces.namespaces.hasNamespace("http://schemas.microsoft.com/office/powerpoint/2015/09/main")
			&& transition.getVariant2015() != null)
		{
			variant = transition.getVariant2015();
		}
		// Try variant from Slides2012 namespace.
		else if (MarkupNamespaces.namespaces.hasNamespace("http://schemas.microsoft.com/office/powerpoint/2012/main")
			&& transition.getVariant2012() != null)
		{
			variant = transition.getVariant2012();
		}
		// Try variant from Slides2010 namespace.
		else if (MarkupNamespaces.namespaces.hasNamespace("http://schemas.microsoft.com/office/powerpoint/2010/main")
			&& transition.getVariant2010() != null)
		{
			variant = transition.getVariant2010();
		}
		//Fallback
		else
		{
			// Everything below calls methods on the chosen variant without a null test, so the
			// selected variant must be non-null.
			variant = transition.getFallbackVariant();
		}
		//Effect.
		VmlChild effect = variant.getEffect();
		// With no effect element the type is left unchanged, but sound, timing and direction are
		// still read further down.
		if (effect != null)
		{
			ValueElement value;
			ShapeParamElement shapeParam;
			// The case is chosen by the position of the effect's name in transitionNames. For
			// positions 0 to 25 the type is one above the position: blinds at 0 becomes 1,
			// honeycomb at 25 becomes 26. Positions 27 to 39 land on types 31 to 43. Each case
			// casts the element value to the class its helper expects, so a value of another class
			// fails with ClassCastException.
			switch (transitionNames.indexOf(effect.getName()))
			{
				case 0:		//Blinds.
					value = (ValueElement)effect.getValue();
					// Each kind with attributes sets its type and then casts getWriterTarget() to
					// the matching effect class. Kinds that share a value element, namely blinds,
					// checker, comb, randomBar, doors and window, all go through
					// SlideWriters.read.
					target.setType(1);
					SlideWriters.read((ValueTransitionEffect)target.getWriterTarget(), value);
					break;
				case 1:		//Checker.
					value = (ValueElement)effect.getValue();
					target.setType(2);
					SlideWriters.read((ValueTransitionEffect)target.getWriterTarget(), value);
					break;
				case 2:		//Circle
					// Circle carries no attributes, so only the type is set. Diamond, dissolve,
					// newsflash, plus, random, wedge, honeycomb and flash work the same way.
					target.setType(3);
					break;
				case 3:		//Comb.
					value = (ValueElement)effect.getValue();
					target.setType(4);
					SlideWriters.read((ValueTransitionEffect)target.getWriterTarget(), value);
					break;
				case 4:		//Cover.
					DirectionElement2 cover = (DirectionElement2)effect.getValue();
					target.setType(5);
					DirectionWriter.read((DirectionTransitionEffect)target.getWriterTarget(), cover);
					break;
				case 5:		//Cut.
					TrackElement cut = (TrackElement)effect.getValue();
					target.setType(6);
					TrackWriter.read((TrackTransitionEffect)target.getWriterTarget(), cut);
					break;
				case 6:		//Diamond.
					target.setType(7);
					break;
				case 7:		//Dissolve.
					target.setType(8);
					break;
				case 8:		//Fade.
					TrackElement fade = (TrackElement)effect.getValue();
					target.setType(9);
					TrackWriter.read((TrackTransitionEffect)target.getWriterTarget(), fade);
					break;
				case 9:		//Newsflash.
					target.setType(10);
					break;
				case 10:	//Plus.
					target.setType(11);
					break;
				case 11:	//Pull.
					DirectionElement2 pull = (DirectionElement2)effect.getValue();
					target.setType(12);
					DirectionWriter.read((DirectionTransitionEffect)target.getWriterTarget(), pull);
					break;
				case 12:	//Push.
					ParamElement push = (ParamElement)effect.getValue();
					target.setType(13);
					// Push, wipe, vortex and pan all read a ParamElement through PushWriter and
					// differ only in the type number.
					PushWriter.read((ParamTransitionEffect)target.getWriterTarget(), push);
					break;
				case 13:	//Random.
					target.setType(14);
					break;
				case 14:	//RandomBar.
					value = (ValueElement)effect.getValue();
					target.setType(15);
					SlideWriters.read((ValueTransitionEffect)target.getWriterTarget(), value);
					break;
				case 15:	//Split.
					OrientationElement split = (OrientationElement)effect.getValue();
					target.setType(16);
					OrientationWriter.read((OrientationTransitionEffect)target.getWriterTarget(), split);
					break;
				case 16:	//Strips.
					StripElement strips = (StripElement)effect.getValue();
					target.setType(17);
					StripWriter.read((StripTransitionEffect)target.getWriterTarget(), strips);
					break;
				case 17:	//Wedge.
					target.setType(18);
					break;
				case 18:	//Wheel.
					WheelElement wheel = (WheelElement)effect.getValue();
					target.setType(19);
					// Wheel and wheelReverse share TypeCodes.read and differ only in type, 19
					// versus 43.
					TypeCodes.read((WheelTransitionEffect)target.getWriterTarget(), wheel);
					break;
				case 19:	//Wipe.
					ParamElement wipe = (ParamElement)effect.getValue();
					target.setType(20);
					PushWriter.read((ParamTransitionEffect)target.getWriterTarget(), wipe);
					break;
				case 20:	//Zoom.
					ZoomElement zoom = (ZoomElement)effect.getValue();
					target.setType(21);
					ZoomWriter.read((ZoomTransitionEffect)target.getWriterTarget(), zoom);
					break;
				case 21: //Vortex.
					ParamElement vortex = (ParamElement)effect.getValue();
					target.setType(22);
					PushWriter.read((ParamTransitionEffect)target.getWriterTarget(), vortex);
					break;
				case 22: //Switch.
					shapeParam = (ShapeParamElement)effect.getValue();
					target.setType(23);
					ShapeParamWriter.read((ShapeParamTransitionEffect)target.getWriterTarget(), shapeParam);
					break;
				case 23: //Flip.
					shapeParam = (ShapeParamElement)effect.getValue();
					target.setType(24);
					ShapeParamWriter.read((ShapeParamTransitionEffect)target.getWriterTarget(), shapeParam);
					break;
				case 24: //Ripple.
					RippleElement ripple = (RippleElement)effect.getValue();
					target.setType(25);
					RippleWriter.read((RippleTransitionEffect)target.getWriterTarget(), ripple);
					break;
				case 25: //Honeycomb.
					target.setType(26);
					break;
				case 26: //Prism.
					PrismElement prism = (PrismElement)effect.getValue();
					// This case makes no setType call. PrismWriter.read gets the whole target
					// rather than its writer target, and writeTransition routes types 27 to 30
					// back to the prism element.
					PrismWriter.read(target, prism);
					break;
				// Doors jumps to type 31 because types 27 to 30 are the ones writeTransition
				// treats as prism.
				case 27:	//Doors.
					value = (ValueElement)effect.getValue();
					target.setType(31);
					SlideWriters.read((ValueTransitionEffect)target.getWriterTarget(), value);
					break;
				case 28: //Window.
					value = (ValueElement)effect.getValue();
					target.setType(32);
					SlideWriters.read((ValueTransitionEffect)target.getWriterTarget(), value);
					break;
				case 29: //Ferris.
					shapeParam = (ShapeParamElement)effect.getValue();
					target.setType(33);
					ShapeParamWriter.read((ShapeParamTransitionEffect)target.getWriterTarget(), shapeParam);
					break;
				case 30: //Gallery.
					shapeParam = (ShapeParamElement)effect.getValue();
					target.setType(34);
					ShapeParamWriter.read((ShapeParamTransitionEffect)target.getWriterTarget(), shapeParam);
					break;
				case 31: //Conveyor.
					shapeParam = (ShapeParamElement)effect.getValue();
					target.setType(35);
					ShapeParamWriter.read((ShapeParamTransitionEffect)target.getWriterTarget(), shapeParam);
					break;
				case 32: //Pan.
					ParamElement pan = (ParamElement)effect.getValue();
					target.setType(36);
					PushWriter.read((ParamTransitionEffect)target.getWriterTarget(), pan);
					break;
				case 33: //Glitter.
					GlitterElement glitter = (GlitterElement)effect.getValue();
					target.setType(37);
					GlitterWriter.read((GlitterTransitionEffect)target.getWriterTarget(), glitter);
					break;
				case 34: //Warp.
					ZoomElement warp = (ZoomElement)effect.getValue();
					target.setType(38);
					ZoomWriter.read((ZoomTransitionEffect)target.getWriterTarget(), warp);
					break;
				case 35: //Flythrough.
					FlythroughElement flythrough = (FlythroughElement)effect.getValue();
					target.setType(39);
					FlythroughWriter.read((FlythroughTransitionEffect)target.getWriterTarget(), flythrough);
					break;
				case 36: //Flash.
					target.setType(40);
					break;
				case 37: //Shred.
					ShredElement shred = (ShredElement)effect.getValue();
					target.setType(41);
					ShredWriter.read((ShredTransitionEffect)target.getWriterTarget(), shred);
					break;
				case 38: //Reveal.
					RevealElement reveal = (RevealElement)effect.getValue();
					target.setType(42);
					RevealWriter.read((RevealTransitionEffect)target.getWriterTarget(), reveal);
					break;
				case 39: //WheelReverse.
					wheel = (WheelElement)effect.getValue();
					target.setType(43);
					TypeCodes.read((WheelTransitionEffect)target.getWriterTarget(), wheel);
					break;
				case 40: //PrstTrans
					PrstTransElement prstTrans = (PrstTransElement)effect.getValue();
					// As with prism, no type is set here and PrstTransWriter.read gets the whole
					// target. writeTransition routes types 44 to 55 to the prstTrans element.
					PrstTransWriter.read(target, prstTrans);
					break;
				case 41: //Morph
					MorphElement morph = (MorphElement)effect.getValue();
					// Morph becomes type 56, the one value isMorphTransition tests for.
					target.setType(56);
					MorphWriter.read((MorphTransitionEffect)target.getWriterTarget(), morph);
					break;
				default:
					// Any name outside positions 0 to 41 lands here, including stSnd and endSnd,
					// which this method accepts only inside the sound container. The message
					// quotes the name that was not recognised.
					throw new DuplicateElementException(StringHelper.concat("Unknown element \"", effect.getName(), "\""));
			}
		}
		//Sound.
		if (variant.getSound() != null)
		{
			// The sound container's single child decides the mode. It is looked up in the same
			// name table, where only positions 42 and 43 are accepted.
			VmlChild sound = variant.getSound().getSoundChild();
			SlideSound s;
			switch (transitionNames.indexOf(sound.getName()))
			{
				case 42: //StSnd.
					s = (SlideSound)sound.getValue();
					// The relationship id stored on the markup sound is looked up among the
					// context's parts to reach the package part that holds the audio.
					PackagePart part = context.getParts().findPart(s.getSound().getRelationshipId()).getPackagePart();
					// When no package part is found, none of the sound fields are set and the
					// sound mode keeps its previous value.
					if (part != null)
					{
						target.setSoundMode(0);
						target.setLooping(s.isLooping());
						target.setSoundName(s.getSound().getSoundName());
						// The target stores the relationship id the context gives for the part,
						// not the id read from the markup.
						target.setRelationshipId(context.getRelationshipId(part));
						// The icon id is copied only when the target already reports a sound
						// through getSound().
						if ((target.getSound() != null))
							target.setSoundIcon(s.getSound().getSoundIconId());
					}
					break;
				case 43: //EndSnd.
					// An end-sound element carries no data here; it only sets sound mode 1.
					target.setSoundMode(1);
					break;
				default:
					throw new DuplicateElementException(StringHelper.concat("Unknown element \"", sound.getName(), "\""));
			}
		}
		// The target is cast to TransitionHost to reach its transition properties, so a target
		// that is not also a TransitionHost fails here with ClassCastException.
		TransitionProps tp = ((TransitionHost)target).getTransitionProps();
		// Duration and speed values are copied whether or not an effect element was present.
		tp.setDurationValue(variant.getDurationValue());
		tp.setSpeedValue(variant.getSpeedValue());
		target.setAdvanceOnClick(variant.getAdvanceOnClick());
		// An advance time of 0xFFFFFFFF means that no advance time is set.
		boolean hasAdvanceTime = (variant.getAdvanceTime() & 0x00000000FFFFFFFFL) != 0x00000000FFFFFFFFL;
		// With no advance time the stored time is forced to 0 rather than the sentinel. The flag
		// set next tells callers that this 0 is not a real time.
		target.setAdvanceTime(hasAdvanceTime ? variant.getAdvanceTime() : 0L);
		target.setHasAdvanceTime(hasAdvanceTime);
		// Markup directions 1 and 2 swap on the way in: 1 becomes direction mode 2 and 2 becomes
		// mode 1. Any other value, including 0, becomes mode 0.
		switch (variant.getDirection())
		{
			case 1:
				target.setDirectionMode(2);
				break;
			case 2:
				target.setDirectionMode(1);
				break;
			default:
				target.setDirectionMode(0);
				break;
		}
	}

	///<summary>
	/// Writes transition to the opc model.
	///</summary>
	///<param name="target">Source transition settings.</param>
	///<param name="transition">Target model.</param>
	///<param name="context">Writing context.</param>
	public static void writeTransition(
		TransitionTarget target,
		Transition transition,
		PptxMediaContext context)
	{
		// At most one specialised variant is fetched, checking morph, then preset, then options.
		// Morph and preset types do not overlap, and hasEffectOptions returns false for both, so
		// no two of these flags are true together.
		boolean isMorph = isMorphTransition(target);
		boolean isPreset = isPresetTransition(target);
		boolean hasOptions = hasEffectOptions(target);

		TransitionVariant optionsVar = null, presetVar = null, morphVar = null;
		if (isMorph)
			morphVar = transition.getMorphVariant();
		else if (isPreset)
			presetVar = transition.getPresetVariant();
		else if (hasOptions)
			optionsVar = transition.getOptionVariant();
		// The base variant is always fetched and written, so every type leaves its data there
		// while the specialised variant gets the newer form.
		TransitionVariant fbVar = transition.getBaseVariant();

		VmlChild var;
		ValueElement value;

		// For types 1 to 21 the effect goes into the options variant only when one was fetched,
		// and always into the base variant, with the same helper for both. For example, blinds
		// (type 1) with duration text "2000" gets a blinds element in both variants. With "1000"
		// or null, only the base variant gets one.
		switch (target.getType())
		{
			// Type 0 writes no effect element, but orientation, speed, duration, sound and text
			// fields below are still applied.
			case 0:
				break;
			case 1:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("blinds");
					value = (ValueElement)var.getValue();
					SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				}
				var = fbVar.getChild("blinds");
				value = (ValueElement)var.getValue();
				SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				break;
			case 2:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("checker");
					value = (ValueElement)var.getValue();
					SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				}
				var = fbVar.getChild("checker");
				value = (ValueElement)var.getValue();
				SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				break;
			case 3:
				// Circle has no attributes, so the getChild calls are all that happens for it. The
				// same holds for diamond, dissolve, newsflash, plus, random and wedge.
				if (optionsVar != null)
					var = optionsVar.getChild("circle");
				var = fbVar.getChild("circle");
				break;
			case 4:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("comb");
					value = (ValueElement)var.getValue();
					SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				}
				var = fbVar.getChild("comb");
				value = (ValueElement)var.getValue();
				SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				break;
			case 5:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("cover");
					DirectionElement2 cover = (DirectionElement2)var.getValue();
					DirectionWriter.write((DirectionTransitionEffect)target.getWriterTarget(), cover);
				}
				var = fbVar.getChild("cover");
				DirectionElement2 cover2 = (DirectionElement2)var.getValue();
				DirectionWriter.write((DirectionTransitionEffect)target.getWriterTarget(), cover2);
				break;
			case 6:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("cut");
					TrackElement cut = (TrackElement)var.getValue();
					TrackWriter.write((TrackTransitionEffect)target.getWriterTarget(), cut);
				}
				var = fbVar.getChild("cut");
				TrackElement cut2 = (TrackElement)var.getValue();
				TrackWriter.write((TrackTransitionEffect)target.getWriterTarget(), cut2);
				break;
			case 7:
				if (optionsVar != null)
					var = optionsVar.getChild("diamond");
				var = fbVar.getChild("diamond");
				break;
			case 8:
				if (optionsVar != null)
					var = optionsVar.getChild("dissolve");
				var = fbVar.getChild("dissolve");
				break;
			case 9:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("fade");
					TrackElement fade = (TrackElement)var.getValue();
					TrackWriter.write((TrackTransitionEffect)target.getWriterTarget(), fade);
				}
				var = fbVar.getChild("fade");
				TrackElement fade2 = (TrackElement)var.getValue();
				TrackWriter.write((TrackTransitionEffect)target.getWriterTarget(), fade2);
				break;
			case 10:
				if (optionsVar != null)
					var = optionsVar.getChild("newsflash");
				var = fbVar.getChild("newsflash");
				break;
			case 11:
				if (optionsVar != null)
					var = optionsVar.getChild("plus");
				var = fbVar.getChild("plus");
				break;
			case 12:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("pull");
					DirectionElement2 pull = (DirectionElement2)var.getValue();
					DirectionWriter.write((DirectionTransitionEffect)target.getWriterTarget(), pull);
				}
				var = fbVar.getChild("pull");
				DirectionElement2 pull2 = (DirectionElement2)var.getValue();
				DirectionWriter.write((DirectionTransitionEffect)target.getWriterTarget(), pull2);
				break;
			case 13:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("push");
					ParamElement push = (ParamElement)var.getValue();
					PushWriter.write((ParamTransitionEffect)target.getWriterTarget(), push);
				}
				var = fbVar.getChild("push");
				ParamElement push2 = (ParamElement)var.getValue();
				PushWriter.write((ParamTransitionEffect)target.getWriterTarget(), push2);
				break;
			case 14:
				if (optionsVar != null)
					var = optionsVar.getChild("random");
				var = fbVar.getChild("random");
				break;
			case 15:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("randomBar");
					value = (ValueElement)var.getValue();
					SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				}
				var = fbVar.getChild("randomBar");
				value = (ValueElement)var.getValue();
				SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				break;
			case 16:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("split");
					OrientationElement split = (OrientationElement)var.getValue();
					OrientationWriter.write((OrientationTransitionEffect)target.getWriterTarget(), split);
				}
				var = fbVar.getChild("split");
				OrientationElement split2 = (OrientationElement)var.getValue();
				OrientationWriter.write((OrientationTransitionEffect)target.getWriterTarget(), split2);
				break;
			case 17:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("strips");
					StripElement strips = (StripElement)var.getValue();
					StripWriter.write((StripTransitionEffect)target.getWriterTarget(), strips);
				}
				var = fbVar.getChild("strips");
				StripElement strips2 = (StripElement)var.getValue();
				StripWriter.write((StripTransitionEffect)target.getWriterTarget(), strips2);
				break;
			case 18:
				if (optionsVar != null)
					var = optionsVar.getChild("wedge");
				var = fbVar.getChild("wedge");
				break;
			case 19:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("wheel");
					WheelElement wheel = (WheelElement)var.getValue();
					TypeCodes.write((WheelTransitionEffect)target.getWriterTarget(), wheel);
				}
				var = fbVar.getChild("wheel");
				WheelElement wheel2 = (WheelElement)var.getValue();
				TypeCodes.write((WheelTransitionEffect)target.getWriterTarget(), wheel2);
				break;
			case 20:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("wipe");
					ParamElement wipe = (ParamElement)var.getValue();
					PushWriter.write((ParamTransitionEffect)target.getWriterTarget(), wipe);
				}
				var = fbVar.getChild("wipe");
				ParamElement wipe2 = (ParamElement)var.getValue();
				PushWriter.write((ParamTransitionEffect)target.getWriterTarget(), wipe2);
				break;
			case 21:
				if (optionsVar != null)
				{
					var = optionsVar.getChild("zoom");
					ZoomElement zoom = (ZoomElement)var.getValue();
					ZoomWriter.write((ZoomTransitionEffect)target.getWriterTarget(), zoom);
				}
				var = fbVar.getChild("zoom");
				ZoomElement zoom2 = (ZoomElement)var.getValue();
				ZoomWriter.write((ZoomTransitionEffect)target.getWriterTarget(), zoom2);
				break;
			case 22:
				// From type 22 on, optionsVar is used without a null test. hasEffectOptions
				// returns true for every type from 22 to 43, so it has always been fetched here.
				// The base variant gets a fade element instead of the effect, and every case from
				// here to 56 does the same.
				var = optionsVar.getChild("vortex");
				ParamElement vortex = (ParamElement)var.getValue();
				PushWriter.write((ParamTransitionEffect)target.getWriterTarget(), vortex);
				var = fbVar.getChild("fade");
				break;
			case 23:
				var = optionsVar.getChild("switch");
				ShapeParamElement switch_ = (ShapeParamElement)var.getValue();
				ShapeParamWriter.write((ShapeParamTransitionEffect)target.getWriterTarget(), switch_);
				var = fbVar.getChild("fade");
				break;
			case 24:
				var = optionsVar.getChild("flip");
				ShapeParamElement flip = (ShapeParamElement)var.getValue();
				ShapeParamWriter.write((ShapeParamTransitionEffect)target.getWriterTarget(), flip);
				var = fbVar.getChild("fade");
				break;
			case 25:
				var = optionsVar.getChild("ripple");
				RippleElement ripple = (RippleElement)var.getValue();
				RippleWriter.write((RippleTransitionEffect)target.getWriterTarget(), ripple);
				var = fbVar.getChild("fade");
				break;
			case 26:
				// Honeycomb has no attributes, so only the two getChild calls are made; flash at
				// type 40 is handled the same way.
				var = optionsVar.getChild("honeycomb");
				var = fbVar.getChild("fade");
				break;
			case 27:
			case 28:
			case 29:
			case 30:
				// Types 27 to 30 all write a single prism element. PrismWriter.write gets the
				// whole target rather than its writer target.
				var = optionsVar.getChild("prism");
				PrismElement prism = (PrismElement)var.getValue();
				PrismWriter.write(target, prism);
				var = fbVar.getChild("fade");
				break;
			case 31:
				var = optionsVar.getChild("doors");
				value = (ValueElement)var.getValue();
				SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				var = fbVar.getChild("fade");
				break;
			case 32:
				var = optionsVar.getChild("window");
				value = (ValueElement)var.getValue();
				SlideWriters.write((ValueTransitionEffect)target.getWriterTarget(), value);
				var = fbVar.getChild("fade");
				break;
			case 33:
				var = optionsVar.getChild("ferris");
				ShapeParamElement ferris = (ShapeParamElement)var.getValue();
				ShapeParamWriter.write((ShapeParamTransitionEffect)target.getWriterTarget(), ferris);
				var = fbVar.getChild("fade");
				break;
			case 34:
				var = optionsVar.getChild("gallery");
				ShapeParamElement gallery = (ShapeParamElement)var.getValue();
				ShapeParamWriter.write((ShapeParamTransitionEffect)target.getWriterTarget(), gallery);
				var = fbVar.getChild("fade");
				break;
			case 35:
				var = optionsVar.getChild("conveyor");
				ShapeParamElement conveyor = (ShapeParamElement)var.getValue();
				ShapeParamWriter.write((ShapeParamTransitionEffect)target.getWriterTarget(), conveyor);
				var = fbVar.getChild("fade");
				break;
			case 36:
				var = optionsVar.getChild("pan");
				ParamElement pan = (ParamElement)var.getValue();
				PushWriter.write((ParamTransitionEffect)target.getWriterTarget(), pan);
				var = fbVar.getChild("fade");
				break;
			case 37:
				var = optionsVar.getChild("glitter");
				GlitterElement glitter = (GlitterElement)var.getValue();
				GlitterWriter.write((GlitterTransitionEffect)target.getWriterTarget(), glitter);
				var = fbVar.getChild("fade");
				break;
			case 38:
				var = optionsVar.getChild("warp");
				ZoomElement warp = (ZoomElement)var.getValue();
				ZoomWriter.write((ZoomTransitionEffect)target.getWriterTarget(), warp);
				var = fbVar.getChild("fade");
				break;
			case 39:
				var = optionsVar.getChild("flythrough");
				FlythroughElement flythrough = (FlythroughElement)var.getValue();
				FlythroughWriter.write((FlythroughTransitionEffect)target.getWriterTarget(), flythrough);
				var = fbVar.getChild("fade");
				break;
			case 40:
				var = optionsVar.getChild("flash");
				var = fbVar.getChild("fade");
				break;
			case 41:
				var = optionsVar.getChild("shred");
				ShredElement shred = (ShredElement)var.getValue();
				ShredWriter.write((ShredTransitionEffect)target.getWriterTarget(), shred);
				var = fbVar.getChild("fade");
				break;
			case 42:
				var = optionsVar.getChild("reveal");
				RevealElement reveal = (RevealElement)var.getValue();
				RevealWriter.write((RevealTransitionEffect)target.getWriterTarget(), reveal);
				var = fbVar.getChild("fade");
				break;
			case 43:
				var = optionsVar.getChild("wheelReverse");
				WheelElement wheelReverse = (WheelElement)var.getValue();
				TypeCodes.write((WheelTransitionEffect)target.getWriterTarget(), wheelReverse);
				var = fbVar.getChild("fade");
				break;
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
				// Preset types 44 to 55 share one prstTrans element in the preset variant, which
				// is fetched because isPresetTransition is true for them. PrstTransWriter.write
				// gets the whole target.
				PrstTransElement prstTrans = (PrstTransElement)presetVar.getChild("prstTrans").getValue();
				PrstTransWriter.write(target, prstTrans);
				var = fbVar.getChild("fade");
				break;
			case 56:
				// The morph variant used here was fetched because isMorphTransition is true for
				// type 56.
				MorphElement morph = (MorphElement)morphVar.getChild("morph").getValue();
				MorphWriter.write((MorphTransitionEffect)target.getWriterTarget(), morph);
				var = fbVar.getChild("fade");
				break;
			default:
				// A type outside 0 to 56 throws before any orientation, speed, duration, sound or
				// text is written; only the variant fetches above have happened.
				throw new DuplicateElementException();
		}
		// Direction types 0, 1 and 2 map to orientations 3, 2 and 1. Each value goes to whichever
		// specialised variant exists and then to the base variant. Any other direction type leaves
		// orientation untouched.
		switch (target.getDirectionType())
		{
			case 0:
				if (optionsVar != null)
					optionsVar.setOrientation(3);
				else if (presetVar != null)
					presetVar.setOrientation(3);
				else if (morphVar != null)
					morphVar.setOrientation(3);
				fbVar.setOrientation(3);
				break;
			case 1:
				if (optionsVar != null)
					optionsVar.setOrientation(2);
				else if (presetVar != null)
					presetVar.setOrientation(2);
				else if (morphVar != null)
					morphVar.setOrientation(2);
				fbVar.setOrientation(2);
				break;
			case 2:
				if (optionsVar != null)
					optionsVar.setOrientation(1);
				else if (presetVar != null)
					presetVar.setOrientation(1);
				else if (morphVar != null)
					morphVar.setOrientation(1);
				fbVar.setOrientation(1);
				break;
		}
		// Speed goes to the specialised variant, if one was fetched, and always to the base
		// variant. The else-if chain works because at most one specialised variant is non-null.
		if (optionsVar != null)
			optionsVar.setSpeed(target.getSpeed());
		else if (presetVar != null)
			presetVar.setSpeed(target.getSpeed());
		else if (morphVar != null)
			morphVar.setSpeed(target.getSpeed());
		fbVar.setSpeed(target.getSpeed());
		// Duration is written only when the target reports one. Otherwise both variants keep
		// whatever duration they already had.
		if (target.hasDuration())
		{
			if (optionsVar != null)
				optionsVar.setDuration(target.getDuration());
			else if (presetVar != null)
				presetVar.setDuration(target.getDuration());
			else if (morphVar != null)
				morphVar.setDuration(target.getDuration());
			fbVar.setDuration(target.getDuration());
		}
		switch (target.getSoundMode())
		{
			case 0: //Sound
				// Sound mode 0 with no sound writes nothing, so writeSound is never reached with a
				// null sound.
				if (target.getSound() == null)
					break;
				if (optionsVar != null)
					writeSound(target, optionsVar.getSoundContainer(), context);
				else if (presetVar != null)
					writeSound(target, presetVar.getSoundContainer(), context);
				else if (morphVar != null)
					writeSound(target, morphVar.getSoundContainer(), context);
				writeSound(target, fbVar.getSoundContainer(), context);
				break;
			case 1: //EndSound
				// End-sound mode only calls getChild("endSnd") on each container; no further data
				// is set.
				if (optionsVar != null)
					optionsVar.getSoundContainer().getChild("endSnd");
				else if (presetVar != null)
					presetVar.getSoundContainer().getChild("endSnd");
				else if (morphVar != null)
					morphVar.getSoundContainer().getChild("endSnd");
				fbVar.getSoundContainer().getChild("endSnd");
				break;
		}
		TransitionProps tp = ((TransitionHost)target).getTransitionProps();
		if (optionsVar != null)
			optionsVar.setDurationText(tp.getDurationText());
		else if (presetVar != null)
			presetVar.setDurationText(tp.getDurationText());
		else if (morphVar != null)
			morphVar.setDurationText(tp.getDurationText());
		// Duration text goes only to the specialised variant, and the base variant's duration text
		// is cleared to null. Speed text, by contrast, is copied to both.
		fbVar.setDurationText(null);
		if (optionsVar != null)
			optionsVar.setSpeedText(tp.getSpeedText());
		else if (presetVar != null)
			presetVar.setSpeedText(tp.getSpeedText());
		else if (morphVar != null)
			morphVar.setSpeedText(tp.getSpeedText());
		fbVar.setSpeedText(tp.getSpeedText());
	}

	/**
	 * Fills the stSnd child of one sound container from the target's loop mode, sound name and
	 * icon id. The relationship id comes from findOrCreate on the context's relations for the
	 * media part of the target's sound, and runs once for each container written.
	 */
	private static void writeSound(
		TransitionTarget target,
		SoundContainer sc,
		PptxMediaContext context)
	{
		SlideSound s = (SlideSound)sc.getChild("stSnd").getValue();
		s.setLooping(target.getLoopMode());
		// writeTransition calls this method only when getSound() is non-null, so on that path the
		// name is always copied.
		if (target.getSound() != null)
			s.getSound().setSoundName(target.getSoundName());
		s.getSound().setSoundIconId(target.getSoundIconId());
		s.getSound().setRelationshipId(context.getRelations().findOrCreate(context.getMediaPart(target.getSound())).getId());
	}

	/**
	 * Decides whether the options variant is needed. The answer is never for preset or morph
	 * types, always for types 22 to 43, and for other types only when the duration text differs
	 * from "1000". For example, cut (type 6) with duration text "500" returns true, with null
	 * returns false, and with "1000" returns false.
	 */
	private static boolean hasEffectOptions(TransitionTarget target)
	{
		if (!isPresetTransition(target) && !isMorphTransition(target))
		{
			boolean isOptions;
			switch (target.getType())
			{
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
					isOptions = true;
					break;
				default:
					isOptions = false;
					break;
			}
			TransitionProps tp = ((TransitionHost)target).getTransitionProps();
			// A null duration text and the exact string "1000" both count as no custom duration.
			// The test compares strings, so "1000.0" counts as custom.
			boolean isDuration = tp.getDurationText() != null && !"1000".equals(tp.getDurationText());
			return isOptions || isDuration;
		}
		return false;
	}

	/**
	 * True for the twelve preset types 44 to 55, which writeTransition writes as a prstTrans
	 * element in the preset variant.
	 */
	private static boolean isPresetTransition(TransitionTarget target)
	{
		switch (target.getType())
		{
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
				return true;
		}
		return false;
	}

	/**
	 * Only type 56, the morph type that readTransition assigns, counts as morph.
	 */
	private static boolean isMorphTransition(TransitionTarget target)
	{
		switch (target.getType())
		{
			case 56:
				return true;
		}
		return false;
	}
}
