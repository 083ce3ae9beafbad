/*
 * Converts slide animation timing markup to and from an in-memory model of timing nodes and
 * animation groups. Loading reads the first main child's timing curve and passes supported
 * sequence children to SequenceWriter. It then turns each node's effects and the build list into
 * AnimationGroup objects queued on the context. Saving resets the root par node and writes the
 * node trees back through SequenceWriter. It then rebuilds the build list from the queued
 * animations and from the pending builds kept during loading, and appends audio and video nodes
 * for media shapes. Running id counters are passed as single-element arrays so that nested calls
 * can advance them.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.convert.TypeConverter;

class TimelineReader
{
	/**
	 * Tag names treated as timing nodes; isTimingNodeName accepts these five, and getTimingCurve
	 * picks the content type by comparing against the same literals.
	 */
	private static final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> NODE_NAMES = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String>();
	/**
	 * Build tag names; the lookup result selects the case in loadBuilds and in the pending-build
	 * pass of saveTiming.
	 */
	private static final com.belvovio.metadata.internal.convert.AttributeNameTable BUILD_NAMES;
	static 
	{
		NODE_NAMES.addItem("par");
		NODE_NAMES.addItem("seq");
		NODE_NAMES.addItem("excl");
		NODE_NAMES.addItem("audio");
		NODE_NAMES.addItem("video");
		BUILD_NAMES = new com.belvovio.metadata.internal.convert.AttributeNameTable("bldP", "bldDgm", "bldOleChart", "bldGraphic");
	}
	/**
	 * Loads the slide's timing markup into ctx. Child sequence nodes are written into the context
	 * first, then effects and builds are turned into queued AnimationGroup objects.
	 */
	public static void loadTiming(TimingContext ctx, com.belvovio.metadata.internal.c.a.s.internal.markup.Timing timing, TagContext tag)
	{
		// Nothing is loaded when the timing, its main children or their item list are absent or
		// empty; the model is left untouched.
		if (timing == null || timing.getMainChildren() == null || timing.getMainChildren().getItems().size() == 0)
			return;

		// Only the first main child is read; a tag outside NODE_NAMES gives a null curve and
		// aborts the load with TimelineException.
		com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTimingCurve curve = getTimingCurve((com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)timing.getMainChildren().getItems().get_Item(0));
		if (curve == null) throw new com.belvovio.metadata.internal.tablestyles.TimelineException("TimeLine.Load, error reading slide.");

		// A top curve without children ends the load here, so no animations are read from the
		// build list either.
		if (curve.getChildList() == null || curve.getChildList().getItems().size() == 0)
			return;

		// An unset node type (-1) on the top curve is replaced by 8 before the children are read.
		if (curve.getNodeType() == -1)
				curve.setNodeType((byte)8);

		// Children must be written into the context's nodes first, because the list built next is
		// taken from ctx.getRootNode() and ctx.getChildNodes() after this pass.
		loadChildren(curve.getChildList().getItems(), ctx, tag);

		// The root node comes first, followed by every child node; loadBuilds keeps the last
		// matching node in this order.
		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<TimingItem> animations = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<TimingItem>();
		animations.addItem(ctx.getRootNode());
		animations.addRange(ctx.getChildNodes());

		loadAnimations(ctx, animations, timing, tag);
	}
	/**
	 * Only node types 3 and 4 are passed on to loadNode, so its default branch is not reached from
	 * loadChildren.
	 */
	private static boolean isSupportedNodeType(byte nodeType)
	{
		return nodeType == 3 ||
			nodeType == 4;
	}
	private static void loadChildren(com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> items, TimingContext ctx, TagContext tag)
	{
		Iterator childIterator = items.iterator();
		try
		{
			while (childIterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild child = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)childIterator.next();

				com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTimingCurve curve = getTimingCurve(child);
				// Children whose tag is not a timing node are skipped rather than treated as
				// errors, unlike the top-level check in loadTiming.
				if (curve == null) continue;

				byte nodeType = curve.getNodeType();
				if (isSupportedNodeType(nodeType))
					loadNode(nodeType, ctx, child, tag);
			}
		}
		finally
		{
			// The iterator is disposed only when it implements the Disposable type; the same
			// finally pattern guards every loop in this class.
			if (TypeConverter.isIterator(childIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)childIterator).dispose();
		}
	}
	/**
	 * Routes one supported child by node type: type 3 writes into the root node, and type 4 writes
	 * into a node taken from the child nodes collection.
	 */
	private static void loadNode(byte nodeType, TimingContext ctx, com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild child, TagContext tag)
	{
		switch (nodeType)
		{
			case 3:
				// Type 3 content is written directly into the root node as a sequence.
				SequenceWriter.writeNode((SlideNode)ctx.getRootNode(), TypeConverter.castTo(child.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.SequenceNode.class), tag);
				break;
			case 4:
			{
				// Type 4 content goes to the node that getNode(null) returns from the child nodes
				// collection.
				SlideNode group = (SlideNode)ctx.getChildNodes().getNode(null);

				com.belvovio.metadata.internal.tablestyles.internal.markup.SequenceNode seq = TypeConverter.castTo(child.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.SequenceNode.class);
				if (seq != null)
				{
					// A sequence's start-condition target is written before the sequence itself
					// whenever a start condition exists.
					if (seq.getTiming().getStartCondition() != null)
					{
						SequenceWriter.writeConditionTarget(group, seq.getTiming().getStartCondition().getConditionTarget(), tag);
					}
					SequenceWriter.writeNode(group, seq, tag);
				}
				else
				{
					com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTiming par = TypeConverter.castTo(child.getContent(), com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTiming.class);
					if (par != null)
					{
						// For par content, the start-condition target is written only when the
						// group's node kind is 4; in every case the par's children are written
						// afterwards.
						if (group.getTimingInfo().getNodeKind() == 4 &&
							par.getTiming().getStartCondition() != null)
						{
							SequenceWriter.writeConditionTarget(group, par.getTiming().getStartCondition().getConditionTarget(), tag);
						}
						SequenceWriter.writeChildren(group, par.getTiming().getChildList(), tag);
					}
				}
				break;
			}
			default:
				// Any other type is rejected, and the NodeKind name of the value appears in the
				// message.
				throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2("nodeType", com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2.nameOf(com.belvovio.metadata.internal.tablestyles.internal.markup.NodeKind.class, nodeType), "Not a general sequence");
		}

	}
	/**
	 * Runs effect loading and then build loading over the given nodes. Any RuntimeException from
	 * either becomes a ScaleException that carries the original as its cause, so callers of
	 * loadTiming see one failure type for animation errors.
	 */
	private static void loadAnimations(TimingContext ctx, com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<TimingItem> items, com.belvovio.metadata.internal.c.a.s.internal.markup.Timing timing, TagContext tag)
	{
		try
		{
			loadEffects(ctx, items);

			// Without a build list, only the self-targeted effects from loadEffects are queued.
			if (timing.getBuildList() != null)
				loadBuilds(ctx, items, timing.getBuildList().getBuilds(), tag);
		}
		catch (RuntimeException _x)
		{
			throw new com.belvovio.metadata.internal.tablestyles.ScaleException("reading animation group failed.", _x);
		}
	}
	/**
	 * Creates one AnimationGroup for each effect with a negative target index, across every part
	 * of every node in items. Each group is marked ownTarget, holds its single effect, takes the
	 * effect's target shape, and is committed before it is added to the context's animation queue.
	 * Effects with a target index of 0 or more are left for loadBuilds, which groups them by build
	 * entry.
	 */
	private static void loadEffects(TimingContext ctx, com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<TimingItem> items)
	{
		Iterator groupIterator = items.itemIterator();
		try
		{
			while (groupIterator.hasNext())
			{
				SlideNode group = (SlideNode)groupIterator.next();

				Iterator partIterator = group.getTimingInfo().getParts().itemIterator();
				try
				{
					while (partIterator.hasNext())
					{
						// Each part is cast to ListParagraph; a part of another type throws
						// ClassCastException, which loadAnimations rewraps.
						ListParagraph effect = (ListParagraph)(TimingPart)partIterator.next();

						if (effect.getBehavior().getTargetIndex() >= 0) continue;

						AnimationGroup anim = new AnimationGroup();
						anim.ownTarget = true;
						anim.setNode(group);
						anim.getTimeNode().getEffects().addItem(effect);
						// A leading effect is also recorded as the lead effect of its group.
						if (effect.getBehavior().isLeading())
							anim.getTimeNode().addLeadEffect(effect);

						anim.getTimeNode().setTarget(effect.getBehavior().getTargetShape());
						// commit runs before the group is queued; the context must be a MathUtil2
						// for the queue cast that follows to succeed.
						anim.commit();

						((com.belvovio.metadata.internal.tablestyles.MathUtil2)ctx).animationQueue.add(anim);
					}
				}
				finally
				{
					if (TypeConverter.isIterator(partIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
						((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)partIterator).dispose();
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(groupIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)groupIterator).dispose();
		}
	}
	/**
	 * Turns each build element into queued animation state. Paragraph builds (case 0) become
	 * AnimationGroup objects tied to the node whose parts target the build's shape. The other
	 * three kinds are kept in the root node's pending items when their referenced id is in the
	 * tag's shape map, so that saveTiming can write them back. A lookup result outside 0 to 3
	 * throws DuplicateElementException.
	 */
	private static void loadBuilds(TimingContext ctx,
		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<TimingItem> items, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> buildElems, TagContext tag)
	{
		Iterator buildIterator = buildElems.iterator();
		try
		{
			while (buildIterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild buildElem = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)buildIterator.next();

				switch (BUILD_NAMES.lookup(buildElem.getTagName()))
				{
					case 0:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeBuildInfo build = (com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeBuildInfo)buildElem.getContent();

						String shapeId = build.getShapeId();
						// The shape stays null when the build's id is not in the tag's shape map,
						// and findTargets is then called with null.
						Rectangle2 shape = null;
						if (tag.getShapeMap().containsKey(shapeId))
						{
							shape = (Rectangle2)tag.getShapeMap().get_Item(shapeId);
						}

						long groupId = build.getGroupId();
						SlideNode group = null;
						Iterator groupIterator = items.itemIterator();
						try
						{
							// The loop has no break, so when several nodes have targets for the
							// shape, the last one in items wins.
							while (groupIterator.hasNext())
							{
								SlideNode ng = (SlideNode)groupIterator.next();

								TimingPart[] searchTargets = ng.findTargets(shape);
								if (searchTargets.length > 0)
									group = ng;
							}
						}
						finally
						{
							if (TypeConverter.isIterator(groupIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
								((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)groupIterator).dispose();
						}

						// A missing node is logged with code 99: to the primary log if it exists,
						// otherwise as a warning to the secondary log. Processing then continues
						// with a null node.
						if (group == null)
						{
							String infoMessage = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("No effects found for animation, id: {0}, groupId: {1}",
														   new Object[] { shapeId, Long.valueOf(groupId) });

							if (tag.getPrimaryLog() != null)
								tag.getPrimaryLog().log(infoMessage, 99);
							else if (tag.getSecondaryLog() != null)
								tag.getSecondaryLog().warn(infoMessage, 99);
						}

						AnimationGroup anim = new AnimationGroup();
						anim.setNode(group);

						int splitCount = 0;
						// Whether a target source exists depends on the node passed to setNode;
						// without one, the animation simply targets the looked-up shape.
						if (anim.getTargetSource() != null)
						{
							TimingPart[] targets = anim.getTargetSource().findTargets(shape);
							// The first target is the main effect. It supplies the animation's
							// target shape and, when the background is animated, the lead effect;
							// at least one target is required here.
							ListParagraph mainEffect = (ListParagraph)targets[0];

							if (build.getAnimateBackground())
								anim.getTimeNode().addLeadEffect(mainEffect);

							for (TimingPart target : targets)
							{
								ListParagraph effect = (ListParagraph)target;

								// Only effects whose target index equals the build's group id,
								// read as an unsigned 32-bit value, join this animation. The
								// masked value is never negative, so an index of -1 never matches;
								// group id 2 collects the effects with index 2.
								if (effect.getBehavior().getTargetIndex() != (groupId & 0xFFFFFFFFL)) continue;

								anim.getTimeNode().getEffects().addItem(effect);
								// splitCount counts the joined effects that carry a character
								// range.
								if (effect.getBehavior().getCharRange() != null)
									splitCount++;
							}

							anim.getTimeNode().setTarget(mainEffect.getBehavior().getTargetShape());

							// An animation that collected no effects is dropped: continue resumes
							// the outer while loop, so the animation is neither queued nor
							// committed.
							if (anim.getTimeNode().getEffects().size() == 0) continue;
						}
						else
						{
							anim.getTimeNode().setTarget(shape);
						}

						// A missing advance time means indefinite and is stored as
						// Integer.MIN_VALUE; saveTiming turns that sentinel back into
						// "indefinite".
						String duration = build.getAdvanceAuto() != null ? build.getAdvanceAuto() : "indefinite";
						anim.getTimeNode().setDurationValue("indefinite".equals(duration) ? Integer.MIN_VALUE : com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.parseTiming(duration));

						anim.getTimeNode().setRevision(build.getRevision());
						// Build kind 1 maps to effect type 1, and kind 2 with levels 1 to 5 maps
						// to effect types 2 to 6 (level plus one, so level 3 gives 4). Kinds 3 and
						// 4 both map to 0, and any other kind or level leaves effectType as
						// constructed.
						switch (build.getBuild())
						{
							case 1:
								anim.effectType = 1;
								break;
							case 2:
								switch ((int)build.getBuildLevel())
								{
									case 1:
										anim.effectType = 2;
										break;
									case 2:
										anim.effectType = 3;
										break;
									case 3:
										anim.effectType = 4;
										break;
									case 4:
										anim.effectType = 5;
										break;
									case 5:
										anim.effectType = 6;
										break;
								}
								break;
							case 3:
							case 4:
								anim.effectType = 0;
								break;
						}

						((com.belvovio.metadata.internal.tablestyles.MathUtil2)ctx).animationQueue.add(anim);

						// When every joined effect has a character range, for example 3 effects
						// with splitCount 3, applyEffectType is used instead of commit. The break
						// leaves the switch, so commit is skipped; the group has already been
						// queued in either case.
						if (splitCount > 0 && anim.getTimeNode().getEffects().size() == splitCount)
						{
							anim.applyEffectType(anim.effectType);
							break;
						}

						anim.commit();
						break;
					}
					case 1:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramBuild build = (com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramBuild)buildElem.getContent();

						// Diagram builds are kept only if their diagram id is a known shape; the
						// build element is stored as pending for saveTiming.
						if (tag.getShapeMap().containsKey(build.getDiagramId()))
							((SlideNode)ctx.getRootNode()).getTimingInfo().getPendingItems().addItem(buildElem);
						break;
					}
					case 2:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeTiming build = (com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeTiming)buildElem.getContent();

						// The same rule, keyed on the spid value.
						if (tag.getShapeMap().containsKey(build.getSpid()))
							((SlideNode)ctx.getRootNode()).getTimingInfo().getPendingItems().addItem(buildElem);
						break;
					}
					case 3:
					{
						com.belvovio.metadata.internal.c.a.s.internal.markup.GraphicBuild build = (com.belvovio.metadata.internal.c.a.s.internal.markup.GraphicBuild)buildElem.getContent();

						// The same rule, keyed on the graphic id.
						if (tag.getShapeMap().containsKey(build.getGraphicId()))
							((SlideNode)ctx.getRootNode()).getTimingInfo().getPendingItems().addItem(buildElem);
						break;
					}
					default:
						// A tag outside BUILD_NAMES ends the whole build pass with this exception,
						// which loadAnimations rewraps.
						throw new com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException();
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(buildIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)buildIterator).dispose();
		}
	}
	/**
	 * Returns the timing curve of a timing-node element, or null when the tag is not in
	 * NODE_NAMES. The content is cast to the type that matches the tag: par, seq and excl expose
	 * the curve through getTiming, while audio and video expose it through their holder.
	 */
	public static com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTimingCurve getTimingCurve(com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild item)
	{
		if (!isTimingNodeName(item.getTagName()))
			return null;

		if ("par".equals(item.getTagName()))
			return TypeConverter.castTo(item.getContent(), com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTiming.class).getTiming();
		else if ("seq".equals(item.getTagName()))
			return TypeConverter.castTo(item.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.SequenceNode.class).getTiming();
		else if ("excl".equals(item.getTagName()))
			return TypeConverter.castTo(item.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.ExclNode.class).getTiming();
		else if ("audio".equals(item.getTagName()))
			return TypeConverter.castTo(item.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.AudioNode.class).getHolder().getCurve();
		else if ("video".equals(item.getTagName()))
			return TypeConverter.castTo(item.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.VideoNode.class).getHolder().getCurve();
		else
			throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2("CommonTimeNodeParent inconsistency");
	}
	/**
	 * Writes the context's timing model into the markup; it requires a non-null timing and a
	 * context that is a MathUtil2. The steps run in a fixed order: reset the root par, write the
	 * node trees, discard old paragraph builds, create new ones from valid animations that are not
	 * self-targeted, re-add pending builds, append media nodes, and remove empty lists. One id
	 * counter runs through all node and media writes, so each write gets the next number.
	 */
	public static void saveTiming(TimingContext ctx, ShapeList rootTree, com.belvovio.metadata.internal.c.a.s.internal.markup.Timing timing, ShapeContext2 shapeCtx)
	{
		if (timing == null)
			throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2();

		int id = 0;

		// Nothing is written when the context has no nodes and the presentation has neither slides
		// nor layouts; the timing markup is then left as is.
		if (ctx.getChildNodes().getCount() == 0 && ctx.getRootNode().getCount() == 0 &&
			((com.belvovio.metadata.internal.tablestyles.MathUtil2)ctx).getPresentationPart().asHost().getSlideList().size() == 0 &&
			((com.belvovio.metadata.internal.tablestyles.MathUtil2)ctx).getPresentationPart().asHost().getLayoutList().size() == 0)
		{
			return;
		}

		// The markup must already contain a root par child. Its timing is reset to fixed values,
		// with preset id 1 taken from the counter and an indefinite duration.
		com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTiming par = (com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTiming)timing.getRootChildren().findChild("par").getContent();
		par.getTiming().setNodeType((byte)8);
		par.getTiming().setPresetId(++id);
		par.getTiming().setRestart((byte)-1);
		par.getTiming().setDuration(toTimeString(Float.POSITIVE_INFINITY));
		par.getTiming().setPresetClass((byte)2);

		com.belvovio.metadata.internal.tablestyles.internal.markup.TimingChildren children = par.getTiming().getChildNodes();

		if (ctx.getRootNode().getCount() > 0)
		{
			// Tree writing starts from 1 so that its numbering follows the par's id; the array
			// lets writeTree hand back the last id it used.
			int[] rootId = { 1 };
			SequenceWriter.writeTree((SlideNode)ctx.getRootNode(), rootTree, rootId, children, shapeCtx);
			id = rootId[0];
		}

		Iterator itemIterator = ctx.getChildNodes().iterator();
		try
		{
			while (itemIterator.hasNext())
			{
				TimingItem item = (TimingItem)itemIterator.next();

				// Each child tree continues from the id left by the previous write; with an empty
				// root node this starts at 1.
				int[] itemId = { id };
				SequenceWriter.writeTree((SlideNode)item, rootTree, itemId, children, shapeCtx);
				id = itemId[0];
			}
		}
		finally
		{
			if (TypeConverter.isIterator(itemIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)itemIterator).dispose();
		}

		// The existing build list is detached and the timing state is reset. Of the old entries,
		// only those that are not bldP are put back, because paragraph builds are regenerated
		// below from the animations.
		com.belvovio.metadata.internal.c.a.s.internal.markup.BuildList builds = timing.getBuildList();
		timing.setBuildList(null);
		timing.resetState();

		if (builds != null)
		{
			Iterator buildIterator = builds.getBuilds().itemIterator();
			try
			{
				while (buildIterator.hasNext())
				{
					com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild build = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)buildIterator.next();

					if (!"bldP".equals(build.getTagName()))
						timing.getBuildList().addBuild(build);
				}
			}
			finally
			{
				if (TypeConverter.isIterator(buildIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)buildIterator).dispose();
			}
		}

		// groupId counts only animations that receive a bldP entry; empty, invalid and ownTarget
		// animations do not advance it.
		int groupId = 0;
		Iterator animIterator = ctx.getAnimations().iterator();
		try
		{
			while (animIterator.hasNext())
			{
				AnimationGroup anim = (AnimationGroup)animIterator.next();

				if (anim.getTimeNode().getEffects().size() == 0) continue;

				// An animation is skipped when any of its effects lacks a build node, or has both
				// start and end points with either value missing.
				boolean invalid = false;

				Iterator effectIterator = anim.getTimeNode().getEffects().itemIterator();
				try
				{
					while (effectIterator.hasNext())
					{
						ListParagraph effect = (ListParagraph)effectIterator.next();

						if (effect.getBehavior().getBuildNode() == null)
						{
							invalid = true;
							break;
						}

						if (effect.getStartPoint() != null && effect.getEndPoint() != null &&
							(effect.getStartPoint().getValue() == null ||
							effect.getEndPoint().getValue() == null))
						{
							invalid = true;
							break;
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(effectIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
						((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)effectIterator).dispose();
				}
				if (invalid) continue;

				// Ids and ranges are written for every valid animation, ownTarget ones included,
				// before the ownTarget ones are left out of the build list.
				assignIds(anim, groupId);

				if (anim.ownTarget)
					continue;

				// A bldP entry needs a build list on the timing at this point; without one the
				// save fails with ScaleException.
				if (timing.getBuildList() == null)
					throw new com.belvovio.metadata.internal.tablestyles.ScaleException("Internal error: animation build list is not initialized");

				com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeBuildInfo build = (com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeBuildInfo)timing.getBuildList().createBuild("bldP").getContent();

				if (anim.getTimeNode().getTarget() != null)
					build.setShapeId(getShapeIdText(anim.getTimeNode().getTarget()));

				ListParagraph mainEffect = (ListParagraph)anim.getTimeNode().getEffects().get_Item(0);

				// The group id is the main effect's target index when that index is 0 or more,
				// otherwise the running counter; both are stored as unsigned 32-bit values. With A
				// valid, B invalid and C valid, and index -1 on both valid ones, A gets 0 and C
				// gets 1.
				build.setGroupId(mainEffect.getBehavior().getTargetIndex() > -1 ?
								 mainEffect.getBehavior().getTargetIndex() & 0xFFFFFFFFL :
									  groupId & 0xFFFFFFFFL);
				// The entry is marked expandable only when the animation holds more than one
				// effect.
				build.setUiExpand(anim.getTimeNode().getEffects().size() > 1);

				build.setAdvanceAuto(anim.getTimeNode().getDuration() == Integer.MIN_VALUE ? "indefinite" :
						com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(anim.getTimeNode().getDuration(), com.belvovio.metadata.internal.globalization4.CultureProvider.invariant()));

				build.setRevision(anim.getTimeNode().isRevision());
				// Preset type 0 writes build kind 4 and type 1 writes kind 1. Types 2 to 6 write
				// kind 2 with level equal to the type minus one (type 4 gives level 3), and any
				// other type writes kind 3.
				int buildType = 3;
				switch (anim.getPresetType())
				{
					case 0:
						buildType = 4;
						break;
					case 1:
						buildType = 1;
						break;
					case 2:
						buildType = 2;
						build.setBuildLevel(1L);
						break;
					case 3:
						buildType = 2;
						build.setBuildLevel(2L);
						break;
					case 4:
						buildType = 2;
						build.setBuildLevel(3L);
						break;
					case 5:
						buildType = 2;
						build.setBuildLevel(4L);
						break;
					case 6:
						buildType = 2;
						build.setBuildLevel(5L);
						break;
				}
				build.setBuild(buildType);
				// Background animation is flagged whenever the time node has a build part.
				build.setAnimateBackground(anim.getTimeNode().getBuildPart() != null);

				groupId++;
			}
		}
		finally
		{
			if (TypeConverter.isIterator(animIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)animIterator).dispose();
		}

		// Pending builds kept by loadBuilds are written back only when their referenced id, parsed
		// as an unsigned long, is present in shapeCtx. An element whose tag matches no case, or
		// whose id is null or empty, is dropped.
		Iterator pendingIterator = ((SlideNode)ctx.getRootNode()).getTimingInfo().getPendingItems().itemIterator();
		try
		{
			while (pendingIterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild build = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)pendingIterator.next();

				String elementId = null;
				switch (BUILD_NAMES.lookup(build.getTagName()))
				{
					case 1:
					{
						elementId = TypeConverter.castTo(build.getContent(), com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramBuild.class).getDiagramId();
						break;
					}
					case 2:
					{
						elementId = TypeConverter.castTo(build.getContent(), com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeTiming.class).getSpid();
						break;
					}
					case 3:
					{
						elementId = TypeConverter.castTo(build.getContent(), com.belvovio.metadata.internal.c.a.s.internal.markup.GraphicBuild.class).getGraphicId();
						break;
					}
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(elementId) && shapeCtx.containsId(com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.parseUnsignedLong(elementId)))
					timing.getBuildList().addBuild(build);
			}
		}
		finally
		{
			if (TypeConverter.isIterator(pendingIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)pendingIterator).dispose();
		}

		// An empty build list is removed rather than written.
		if (timing.getBuildList().getBuilds().size() == 0)
			timing.setBuildList(null);

		// Media nodes are numbered after all timing nodes.
		int[] shapeId = { id };
		writeShapes(rootTree, shapeId, children, shapeCtx);
		id = shapeId[0];

		// If nothing was written under the root par, the main children are removed.
		if (children.getItems().size() == 0)
			timing.setMainChildren(null);
	}
	/**
	 * Writes per-effect data for a saved animation. In animations that are not ownTarget, effects
	 * with target index -1 get the group id as the delay of their build node's timing, and an
	 * effectType of 0 stops there without writing ranges. Every other case writes text ranges into
	 * both child lists of the effect's build node.
	 */
	private static void assignIds(AnimationGroup anim, int groupId)
	{
		Iterator effectIterator = anim.getTimeNode().getEffects().itemIterator();
		try
		{
			while (effectIterator.hasNext())
			{
				ListParagraph effect = (ListParagraph)effectIterator.next();

				if (!anim.ownTarget)
				{
					if (effect.getBehavior().getTargetIndex() == -1)
					{
						effect.getBehavior().getBuildNode().getTiming().setDelay(groupId & 0xFFFFFFFFL);
					}
					if (anim.effectType == 0)
						continue;
				}

				writeEffectRanges(effect, effect.getBehavior().getBuildNode().getTiming().getChildList());
				writeEffectRanges(effect, effect.getBehavior().getBuildNode().getTiming().getOtherChildList());
			}
		}
		finally
		{
			if (TypeConverter.isIterator(effectIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)effectIterator).dispose();
		}
	}
	/**
	 * For each child that carries an effect source whose node reference targets an
	 * EffectDefinition without its own source, writes the effect's text range into that
	 * definition's txEl element. Paragraph start and end points take priority and become a pRg
	 * range; otherwise a character range becomes charRg; with neither, nothing is written. Leading
	 * effects write nothing, because every child is skipped for them, and a null list is a no-op.
	 */
	private static void writeEffectRanges(ListParagraph effect, com.belvovio.metadata.internal.tablestyles.internal.markup.TimingChildren children)
	{
		if (children == null) return;

		Iterator childIterator = children.getItems().itemIterator();
		try
		{
			while (childIterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.EffectSource eSource = toEffectSource((com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)childIterator.next());
				if (eSource == null) continue;

				if (effect.getBehavior().isLeading()) continue;

				com.belvovio.metadata.internal.tablestyles.internal.markup.EffectDefinition def = TypeConverter.castTo(eSource.getNodeRef().getTarget().getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.EffectDefinition.class);
				if (def == null || def.getSource() != null) continue;

				if (effect.getStartPoint() != null && effect.getEndPoint() != null)
				{
					com.belvovio.metadata.internal.c.a.s.internal.markup.ChartValueElement _this = (com.belvovio.metadata.internal.c.a.s.internal.markup.ChartValueElement)
														 ((com.belvovio.metadata.internal.c.a.s.internal.markup.RangeElement)def.findChildNamed("txEl").getContent()).
														 initRange("pRg").getContent();
					// Point indices are written as unsigned 32-bit values.
					_this.setRangeStart(effect.getStartPoint().getIndex() & 0xFFFFFFFFL);
					_this.setRangeEnd(effect.getEndPoint().getIndex() & 0xFFFFFFFFL);
				}
				else if (effect.getBehavior().getCharRange() != null)
				{
					com.belvovio.metadata.internal.c.a.s.internal.markup.ChartValueElement _this_1 = (com.belvovio.metadata.internal.c.a.s.internal.markup.ChartValueElement)
														   ((com.belvovio.metadata.internal.c.a.s.internal.markup.RangeElement)def.findChildNamed("txEl").getContent()).
														   initRange("charRg").getContent();
					_this_1.setRangeStart(effect.getBehavior().getCharRange().getCharStart());
					_this_1.setRangeEnd(effect.getBehavior().getCharRange().getCharEnd());
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(childIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)childIterator).dispose();
		}
	}
	/**
	 * Walks the shape list depth-first and appends an audio or video timing node for each media
	 * shape that no existing node in children already targets. Group shapes are descended into
	 * with the same id array, so numbering continues across nesting. Each write takes ++id[0], so
	 * with id at 7 the next media node gets 8; the audio and video children must already exist in
	 * children.
	 */
	private static void writeShapes(ShapeList root, int[] id, com.belvovio.metadata.internal.tablestyles.internal.markup.TimingChildren children, ShapeContext2 shapeCtx)
	{
		if (root == null) return;

		Iterator shapeIterator = root.iterator();
		try
		{
			while (shapeIterator.hasNext())
			{
				Rectangle2 shape = (Rectangle2)shapeIterator.next();

				GroupShape group = TypeConverter.castTo(shape, GroupShape.class);
				if (group != null)
				{
					writeShapes(group.getChildren(), id, children, shapeCtx);
					continue;
				}

				ShapeNameRecord audio = TypeConverter.castTo(shape, ShapeNameRecord.class);
				if (audio != null)
				{
					if (!hasAnimatedShape(shape, children, shapeCtx))
						MediaWriter.writeAudio((com.belvovio.metadata.internal.tablestyles.internal.markup.AudioNode)children.findChild("audio").getContent(), audio, ++id[0], ((ShapeConnectorNode)audio).getShapeId());
					// Audio shapes mark the shape context dirty even when no node is written;
					// video shapes do not.
					shapeCtx.setDirty(true);
					continue;
				}

				ShapeArrowNode video = TypeConverter.castTo(shape, ShapeArrowNode.class);
				if (video != null && !hasAnimatedShape(shape, children, shapeCtx))
					MediaWriter.writeVideo((com.belvovio.metadata.internal.tablestyles.internal.markup.VideoNode)children.findChild("video").getContent(), video, ++id[0], video.getShapeId());
			}
		}
		finally
		{
			if (TypeConverter.isIterator(shapeIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)shapeIterator).dispose();
		}
	}
	/**
	 * Reports whether an audio or video child already targets the shape. The shape's id is looked
	 * up in the shape context's map through a one-element out array, and an unmapped shape returns
	 * false without scanning. Otherwise the id, as text, is compared with each media child's
	 * target filter, and the first match returns true.
	 */
	private static boolean hasAnimatedShape(Rectangle2 shape, com.belvovio.metadata.internal.tablestyles.internal.markup.TimingChildren children, ShapeContext2 shapeCtx)
	{
		Long[] foundId = { 0L };
		boolean found = shapeCtx.getShapeMap().tryGetValue(shape, foundId);
		long shapeId = foundId[0];

		if (found)
		{
			Iterator childIterator = children.getItems().itemIterator();
			try
			{
				while (childIterator.hasNext())
				{
					com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild child = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)childIterator.next();

					com.belvovio.metadata.internal.tablestyles.internal.markup.AudioNode audio = TypeConverter.castTo(child.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.AudioNode.class);
					if (audio != null)
					{
						if (matchesTarget(audio.getHolder(), com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.toText(shapeId)))
							return true;
					}
					else
					{
						com.belvovio.metadata.internal.tablestyles.internal.markup.VideoNode video = TypeConverter.castTo(child.getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.VideoNode.class);
						if (video != null && matchesTarget(video.getHolder(), com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.toText(shapeId)))
							return true;
					}
				}
			}
			finally
			{
				if (TypeConverter.isIterator(childIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)childIterator).dispose();
			}
		}

		return false;
	}
	/**
	 * Follows the holder, node reference, target and EffectDefinition in turn, returning false at
	 * the first missing link. It then matches the definition's filter against the shape id text
	 * with StringHelper.matchesName.
	 */
	private static boolean matchesTarget(com.belvovio.metadata.internal.tablestyles.internal.markup.EffectHolder node, String shapeId)
	{
		if (node == null) return false;

		com.belvovio.metadata.internal.tablestyles.internal.markup.EffectNodeRef nodeRef = node.getNodeRef();
		if (nodeRef == null) return false;

		if (nodeRef.getTarget() == null)
			return false;

		com.belvovio.metadata.internal.tablestyles.internal.markup.EffectDefinition def = TypeConverter.castTo(nodeRef.getTarget().getContent(), com.belvovio.metadata.internal.tablestyles.internal.markup.EffectDefinition.class);
		if (def == null)
			return false;

		return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.matchesName(def.getFilter(), shapeId);
	}
	/**
	 * Formats seconds as a millisecond count: 1.5 becomes 1500 after rounding and before
	 * formatting, and an infinite value becomes "indefinite".
	 */
	static String toTimeString(float value)
	{
		if (com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks.isInfinite(value))
			return "indefinite";

		return com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.formatNumber(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(value * 1000.0F), 14));
	}
	/**
	 * Null yields NaN and "indefinite" yields positive infinity; any other text is parsed and the
	 * result is divided by 1000.
	 */
	static float parseSeconds(String value)
	{
		if (value == null)
			return Float.NaN;

		if ("indefinite".equals(value))
			return Float.POSITIVE_INFINITY;

		return com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.parseSeconds(value) / 1000.0F;
	}
	/**
	 * Copies both coordinates of the point onto the position element.
	 */
	static void setPosition(com.belvovio.metadata.internal.tablestyles.internal.markup.PositionElement _this, com.belvovio.metadata.internal.c.a.s.internal.brush.PointF pos)
	{
		_this.setX(pos.getX());
		_this.setY(pos.getY());
	}
	/**
	 * Returns the effect source of the first of eight build content types that the item's content
	 * is an instance of, or null when none matches.
	 */
	static com.belvovio.metadata.internal.c.a.s.internal.markup.EffectSource toEffectSource(com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild item)
	{
		com.belvovio.metadata.internal.c.a.s.internal.markup.EffectSource retval = null;
		com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase tgt = item.getContent();
		if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.tablestyles.internal.markup.TextBuild.class))
		{
			retval = ((com.belvovio.metadata.internal.tablestyles.internal.markup.TextBuild)tgt).getSource();
		}
		else if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartBuild.class))
		{
			retval = ((com.belvovio.metadata.internal.tablestyles.internal.markup.ChartBuild)tgt).getSource();
		}
		else if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.tablestyles.internal.markup.TableBuild.class))
		{
			retval = ((com.belvovio.metadata.internal.tablestyles.internal.markup.TableBuild)tgt).getSource();
		}
		else if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.tablestyles.internal.markup.ImageBuild.class))
		{
			retval = ((com.belvovio.metadata.internal.tablestyles.internal.markup.ImageBuild)tgt).getSource();
		}
		else if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.c.a.s.internal.markup.EffectParams.class))
		{
			retval = ((com.belvovio.metadata.internal.c.a.s.internal.markup.EffectParams)tgt).getSource();
		}
		else if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.tablestyles.internal.markup.MediaBuild.class))
		{
			retval = ((com.belvovio.metadata.internal.tablestyles.internal.markup.MediaBuild)tgt).getSource();
		}
		else if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.tablestyles.internal.markup.OleBuild.class))
		{
			retval = ((com.belvovio.metadata.internal.tablestyles.internal.markup.OleBuild)tgt).getSource();
		}
		else if (TypeConverter.isInstanceOf(tgt, com.belvovio.metadata.internal.tablestyles.internal.markup.WebBuild.class))
		{
			retval = ((com.belvovio.metadata.internal.tablestyles.internal.markup.WebBuild)tgt).getSource();
		}
		return retval;
	}
	/**
	 * Both shape-id helpers require the shape to be a ShapeElement and read the unique id from its
	 * properties; this one returns the id as text.
	 */
	static String getShapeIdText(Rectangle2 shape)
	{
		return com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.toText(((ShapeElement)shape).getProperties().getUniqueId());
	}
	static long getShapeIdValue(Rectangle2 shape)
	{
		return ((ShapeElement)shape).getProperties().getUniqueId();
	}
	/**
	 * Returns the character offset where paragraph number id starts, counting each paragraph's
	 * text length plus one separator, or -1 when id is past the last paragraph. For paragraphs
	 * "ab", "cde" and "f", ids 0, 1 and 2 give 0, 3 and 7.
	 */
	static int getCharStart(TextBody text, long id)
	{
		int idCounter = 0;
		int charCounter = 0;
		Iterator paragraphIterator = text.getTextFrame().getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Paragraph2 para = (Paragraph2)paragraphIterator.next();
				// The id, as an unsigned 32-bit value, is compared before this paragraph's
				// characters are added, which makes the result the start offset.
				if (idCounter == (id & 0xFFFFFFFFL)) return charCounter;

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(para.getText()))
					charCounter += para.getText().length();
				charCounter++;
				idCounter++;
			}
		}
		finally
		{
			if (TypeConverter.isIterator(paragraphIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)paragraphIterator).dispose();
		}
		return -1;
	}
	/**
	 * Returns the offset just past paragraph number id, counting the separator first, so it equals
	 * the start of the next paragraph. For "ab", "cde" and "f", ids 0, 1 and 2 give 3, 7 and 9; an
	 * id out of range returns -1.
	 */
	static int getCharEnd(TextBody text, long id)
	{
		int idCounter = 0;
		int charCounter = 0;
		Iterator paragraphIterator = text.getTextFrame().getParagraphs().iterator();
		try
		{
			while (paragraphIterator.hasNext())
			{
				Paragraph2 para = (Paragraph2)paragraphIterator.next();

				charCounter++;
				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(para.getText()))
					charCounter += para.getText().length();

				if (idCounter == (id & 0xFFFFFFFFL)) return charCounter;
				idCounter++;
			}
		}
		finally
		{
			if (TypeConverter.isIterator(paragraphIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)paragraphIterator).dispose();
		}

		return -1;
	}
	/**
	 * True only for the five names in NODE_NAMES.
	 */
	public static boolean isTimingNodeName(String name)
	{
		return NODE_NAMES.containsItem(name);
	}
	/**
	 * Walks a timing element and its descendants depth-first, writing each visited node's id, as
	 * an unsigned 32-bit value, into maxId[0]. Elements outside NODE_NAMES, together with their
	 * subtrees, are skipped; a timing element without a curve throws TimelineException.
	 */
	static void collectNodeIds(com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild node, long[] maxId)
	{
		if (!isTimingNodeName(node.getTagName()))
			return;

		com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTimingCurve curve = getTimingCurve(node);
		if (curve == null)
			throw new com.belvovio.metadata.internal.tablestyles.TimelineException("TimeLine.TNid, error reading slide.");

		maxId[0] = curve.getNodeId() & 0xFFFFFFFFL;

		if (curve.getChildList() != null && curve.getChildList().getItems() != null)
		{
			Iterator childIterator = curve.getChildList().getItems().itemIterator();
			try
			{
				while (childIterator.hasNext())
				{
					com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild child = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)childIterator.next();

					collectNodeIds(child, maxId);
				}
			}
			finally
			{
				if (TypeConverter.isIterator(childIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)childIterator).dispose();
			}
		}
	}
	/**
	 * Returns 0 when the slide has no timing, main children or item list. Otherwise it passes the
	 * running value through collectNodeIds for each top-level element in order and returns what
	 * remains in the array.
	 */
	static long getMaxNodeId(SlideShape slide)
	{
		long maxId = 0;
		com.belvovio.metadata.internal.c.a.s.internal.markup.Timing timing = slide.getSlideProps().getTiming();

		if (timing == null || timing.getMainChildren() == null || timing.getMainChildren().getItems() == null)
			return maxId;
		Iterator nodeIterator = timing.getMainChildren().getItems().itemIterator();
		try
		{
			while (nodeIterator.hasNext())
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild node = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild)nodeIterator.next();

				long[] nodeId = { maxId };
				collectNodeIds(node, nodeId);
				maxId = nodeId[0];
			}
		}
		finally
		{
			if (TypeConverter.isIterator(nodeIterator,com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)nodeIterator).dispose();
		}
		return maxId;
	}
}
