/*
 * Routes connector segments for task links across a model's chart lines, whose 1-based indices are
 * grouped into cycles of the model's column count. routeTaskLinks builds connectors for the tasks
 * of one line through ConnectorBuilder. routeAllTasks walks every line's tasks, finds each
 * successor's anchor anywhere in the model and hands the link to a router picked by link type.
 * That router's routeBetween compares slots and cycles and dispatches to range, wrap or hook
 * methods. A visited dictionary shared with every created router records links, so each one is
 * routed once; the hooks are empty here and createSegment returns null.
 */
package com.aspose.messages;

import java.util.Iterator;

import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.drawing.PointF2;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.runtime.Operators;

class LinkRouter {

	/**
	 * Replaces the dictionary from the field initializer with the caller's, so a link recorded by
	 * any router sharing it is skipped by the others; createRouter builds routers through this
	 * constructor.
	 */
	protected LinkRouter(ChartModel model, Dictionary2<TaskLink, Boolean> visited) {
		this.model = model;
		this.visited = visited;
	}

    /**
     * Reached when the source slot comes before the target slot but the lines are in different
     * cycles; both direction hooks do nothing in this class.
     */
    private void routeSegment(LineMetrics2 source, LineMetrics2 target, ConnectorEnd from,
			ConnectorEnd to, TaskLink link) {
		if (link.isForward()) {
			onRouteForward(source, target, from, to, link);
		} else {
			onRouteBackward(source, target, from, to, link);
		}
	}

	protected void onRouteForward(LineMetrics2 source, LineMetrics2 target, ConnectorEnd from,
			ConnectorEnd to, TaskLink link) {
	}

	/**
	 * Walks from the source toward index 1 in steps of the column count, so each line it visits
	 * has the source's slot in an earlier cycle. Example with column count 4, source 10, target 3:
	 * i=10 adds the first segment at the left edge, one pin height below the pin; i=6 is in cycle
	 * 1 against the target's cycle 0, so it gets routeMiddle; i=2 is in cycle 0, so routeRange(2,
	 * 3) finishes the link and the method returns.
	 */
	protected final void routeBackward(LineMetrics2 source, LineMetrics2 target, ConnectorEnd srcPin, ConnectorEnd tgtPin, TaskLink link) {
		for (int currentIndex = source.getIndex(); currentIndex >= 1; currentIndex -= getModel().getColumnCount()) {
			if (currentIndex == source.getIndex()) {
				source.addConnector(createSegment(link, srcPin, source.createAnchor(tgtPin.getTask(), new PointF2(source.getBounds().getLeft(), srcPin.getY() + srcPin.getSize().getHeight())),
						1, false));
			} else if (isSameCycle(taskAt(currentIndex), target)) {
				LineMetrics2 via = taskAt(currentIndex);
				routeRange(via, target,
						source.createAnchor(srcPin.getTask(), new PointF2(via.getBounds().getRight(), srcPin.getY() + srcPin.getSize().getHeight())),
						tgtPin, link);
				return;
			} else {
				routeMiddle(currentIndex, source, target, srcPin, tgtPin, link);
			}
		}
	}

	protected void onRouteBackward(LineMetrics2 source, LineMetrics2 target, ConnectorEnd from,
			ConnectorEnd to, TaskLink link) {
	}

	/**
	 * Walks forward in steps of the column count up to the target's index. Example with column
	 * count 3, source 2, target 9: i=2 adds the lead segment at the source line's right edge; i=5
	 * is in cycle 1 while the target is in cycle 2, so it gets routeMiddle; i=8 shares cycle 2, so
	 * routeRange(8, 9) finishes and the loop breaks.
	 */
	protected final void routeForward(LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		LineMetrics2 startTask = sourceEnd.getLine();
		for (int i = src.getIndex(); i <= dst.getIndex(); i += getModel().getColumnCount()) {
			if (i == src.getIndex()) {
				src.addConnector(createSegment(pLink, sourceEnd, src.createAnchor(targetEnd.getTask(),
						new PointF2(startTask.getBounds().getRight(), sourceEnd.getY())), 1,
						false));
			} else {
				if (isSameCycle(taskAt(i), dst)) {
					LineMetrics2 interim = taskAt(i);
					routeRange(interim, dst,
							src.createAnchor(sourceEnd.getTask(),
									new PointF2(interim.getStartX(), sourceEnd.getY())),
							targetEnd, pLink);
					break;
				}
				routeMiddle(i, src, dst, sourceEnd, targetEnd, pLink);
			}
		}
	}

	/**
	 * Steps one line at a time: the first index gets addLeadIn, the target index onRouteEnd and
	 * any index between them onRouteMiddle. When source and target are the same line only the
	 * lead-in runs, because the first branch is tested first; when the source index is greater
	 * than the target's, nothing runs.
	 */
	protected final void routeRange(LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		for (int i = src.getIndex(); i <= dst.getIndex(); i++) {
			if (i == src.getIndex()) {
				addLeadIn(src, sourceEnd, targetEnd, pLink);
			}
			else if (i == dst.getIndex()) {
				onRouteEnd(src, dst, sourceEnd, targetEnd, pLink);
			} else {
				onRouteMiddle(i, src, dst, sourceEnd, targetEnd, pLink);
			}
		}
	}

	/**
	 * The start anchor is the task's own anchor, looked up by its ID property, and every type 0
	 * link receives that same anchor unchanged.
	 */
	private void routeSameTypeLinks(LineMetrics2 source, ProjectTask task) {
		LinkAnchor startPin = source.getAnchor((Integer) task.getProperty(Integer.class,
				DateFieldId.ID.getKey()));

		Iterator predLinksEnum = task.getLinkView()
				.filterByType(0).iterate();
		try {
			while (predLinksEnum.hasNext()) {
				TaskLink predLink = (TaskLink) predLinksEnum.next();
				routeLink(source, task, predLink, startPin);
			}
		} finally {
			// An iterator is disposed in finally only when it implements Copyable; every iteration
			// in this class closes this way.
			if (Operators.is(predLinksEnum, Copyable.class)) ((Copyable)predLinksEnum).dispose();
		}
	}

	/**
	 * Sends each type 1 link of the task to routeCrossLink, using the task's own anchor as the
	 * start for all of them.
	 */
	private void routeCrossLinks(LineMetrics2 source, ProjectTask task) {
		LinkAnchor startPin = source.getAnchor((Integer) task.getProperty(Integer.class,
				DateFieldId.ID.getKey()));

		Iterator linksEnum = task.getLinkView().filterByType(1)
				.iterate();
		try {
			while (linksEnum.hasNext()) {
				TaskLink succLink = (TaskLink) linksEnum.next();
				routeCrossLink(source, task, succLink, startPin);
			}
		} finally {
			if (Operators.is(linksEnum, Copyable.class)) ((Copyable)linksEnum).dispose();
		}
	}

	/**
	 * The route type is chosen from the anchors as found, before any missing one is synthesized. A
	 * missing end goes on the line's start X for a forward link and its right edge otherwise, and
	 * a missing start goes on the opposite side. A task Y of -1 means the linked task has no
	 * position on this line, so the method returns and the link stays unrecorded.
	 */
	private void routeLink(LineMetrics2 source, ProjectTask sourceTask,
			TaskLink pLink, LinkAnchor startPin) {
		if (isRouted(pLink))
			return;

		LinkAnchor endPin = source.getAnchor((Integer) pLink
				.getLinkedTask().getProperty(Integer.class, DateFieldId.ID.getKey()));
		if (isHidden(endPin))
			return;

		boolean isForward = pLink.isForward();
		int routeType = chooseRouteType(startPin, endPin);

		if ((endPin == null) || (endPin.isEmpty())) {
			float x = isForward
					? (float) source.getStartX()
					: (float) source.getBounds().getRight();
			float y = source.getTaskY(pLink.getLinkedTask());
			if (FloatMath.areEqual(y, -1.0F)) {
				return;
			}

			endPin = source.createAnchor(pLink.getLinkedTask(), new PointF2(x, y));
		}
		LinkAnchor actualStart = startPin;
		if ((actualStart == null) || (actualStart.isEmpty())) {
			float x = isForward ? (float) source.getBounds().getRight() : (float) source.getStartX();
			float y = source.getTaskY(sourceTask);
			actualStart = source.createAnchor(sourceTask, new PointF2(x, y));
		}
		source.addConnector(ConnectorBuilder.buildSameType(actualStart, endPin,
				startsAfter(actualStart, endPin), routeType));
		// The flag is true only when both anchors are non-empty. isRouted reads a false entry as
		// not routed, but the containsKey guard stops a later call from replacing it.
		// propagateLinks skips any link that has an entry, whatever its flag.
		if (!getVisited().containsKey(pLink)) {
			getVisited().addItem(pLink,
					!((actualStart.isEmpty()) || endPin.isEmpty()));
		}
	}

	/**
	 * Unlike the other per-line handlers, this one replaces a start or end anchor only when it is
	 * null; an empty anchor reaches buildCross as found, together with the link direction.
	 */
	private void routeCrossLink(LineMetrics2 source, ProjectTask sourceTask,
			TaskLink pLink, LinkAnchor startPin) {
		if (isRouted(pLink))
			return;
		boolean isForward = pLink.isForward();
		LinkAnchor endPin = source.getAnchor((Integer) pLink
				.getLinkedTask().getProperty(Integer.class, DateFieldId.ID.getKey()));
		if (isHidden(endPin))
			return;

		int routeType = chooseRouteType(startPin, endPin);
		if (endPin == null) {
			float x = isForward
					? (float) source.getStartX()
					: (float) source.getBounds().getRight();
			float y = source.getTaskY(pLink.getLinkedTask());
			if (FloatMath.areEqual(y, -1.0F)) {
				return;
			}

			endPin = source.createAnchor(pLink.getLinkedTask(), new PointF2(x, y));
		}
		LinkAnchor actualStart = startPin;
		if (actualStart == null) {
			float x = isForward ? (float) source.getBounds().getRight() : (float) source.getStartX();
			float y = source.getTaskY(sourceTask);
			actualStart = source.createAnchor(sourceTask, new PointF2(x, y));
		}
		source.addConnector(ConnectorBuilder.buildCross(isForward, actualStart, endPin,
				startsAfter(actualStart, endPin), routeType));
		if (!getVisited().containsKey(pLink)) {
			getVisited().addItem(pLink,
					!((actualStart.isEmpty()) || endPin.isEmpty()));
		}
	}

	/**
	 * Skips tasks flagged IGNORED and runs the handlers in a fixed order of link types 1, 3, 0 and
	 * 2. A link that an earlier handler records as routed is then skipped by the later ones
	 * through isRouted.
	 */
	final void routeTaskLinks(LineMetrics2 source) {
		Iterator tasks = source.getTasks().iterator();
		try {
			while (tasks.hasNext()) {
				ProjectTask task = (ProjectTask) tasks.next();
				if (((BoolProperty) task.getProperty(BoolProperty.class, DateFieldId.IGNORED.getKey())).getValue()) {
					continue;
				}
				routeCrossLinks(source, task);
				routeTailLinks(source, task);
				routeSameTypeLinks(source, task);
				routeParallelLinks(source, task);
			}
		} finally {
			if (Operators.is(tasks, Copyable.class)) ((Copyable)tasks).dispose();
		}
	}

	/**
	 * Example with column count 3: source 2 (slot 1, cycle 0) to 3 (slot 2, cycle 0) goes to
	 * routeRange; 2 to 6 (slot 2, cycle 1) goes to routeSegment; 3 to 2 goes to
	 * routeBackwardRange; 6 to 2 goes to routeFallback. Equal slots never count as preceding.
	 */
	private void routeBetween(ConnectorEnd from, ConnectorEnd to, TaskLink link) {
		LineMetrics2 source = from.getLine();
		LineMetrics2 target = to.getLine();
		boolean sameCycle = isSameCycle(source, target);
		if (precedesInCycle(source, target)) {
			if (sameCycle) {
				routeRange(source, target, from, to, link);
			} else {
				routeSegment(source, target, from, to, link);
			}
		} else if (sameCycle) {
			routeBackwardRange(source, target, from, to, link);
		} else {
			routeFallback(source, target, from, to, link);
		}
	}

	/**
	 * Targets a point at the target pin's X on the line's upper Y. The segment is added only when
	 * createSegment returns non-null, which never happens in this class.
	 */
	protected void addLeadIn(LineMetrics2 source, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		ConnectorCap seg = createSegment(pLink, sourceEnd, source.createAnchor(targetEnd.getTask(), new PointF2(targetEnd.getX(), source.getUpperY())), 7, false);
		if (seg != null) {
			source.addConnector(seg);
		}
	}

	/**
	 * Starts at the left edge of the target's frame, at the source pin's Y, and adds the segment
	 * to the target line. It then records the link as routed without the containsKey guard that
	 * the other recording sites use.
	 */
	protected void routeLeadOut(LineMetrics2 source, LineMetrics2 target, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		ConnectorCap seg = createSegment(pLink, source.createAnchor(sourceEnd.getTask(), new PointF2(targetEnd.getFrame().getLeftEdge(), sourceEnd.getY())), targetEnd, 5, true);
		if (seg != null) {
			target.addConnector(seg);
		}
		getVisited().addItem(pLink, true);
	}

	/**
	 * Spans an intermediate line from its left edge, at the source pin's Y, to its right edge, at
	 * the target pin's Y. Unlike the lead-in and lead-out methods, it adds the result without a
	 * null check.
	 */
	protected void routeMiddle(int i, LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		LineMetrics2 interim = taskAt(i);
		interim.addConnector(createSegment(pLink, src.createAnchor(sourceEnd.getTask(), new PointF2(interim.getBounds().getLeft(), sourceEnd.getY())),
				dst.createAnchor(targetEnd.getTask(), new PointF2(interim.getBounds().getRight(), targetEnd.getY())), 3, false));
	}

	/**
	 * The start anchor arrives in a one-element array, so an anchor synthesized here replaces the
	 * caller's; early returns leave the array untouched.
	 */
	private void routeChainedLink(LineMetrics2 source, ProjectTask task, TaskLink pLink, LinkAnchor[] startPin) {
		if (isRouted(pLink))
			return;
		LinkAnchor endPin = source.getAnchor((Integer) pLink
				.getLinkedTask().getProperty(Integer.class, DateFieldId.ID.getKey()));
		if (isHidden(endPin))
			return;

		int connectorType = chooseRouteType(startPin[0], endPin);
		boolean isForward = pLink.isForward();

		if ((endPin == null) || (endPin.isEmpty())) {
			float x = isForward
					? (float) source.getStartX()
					: (float) source.getBounds().getRight();
			float y = source.getTaskY(pLink.getLinkedTask());
			if (FloatMath.areEqual(y, -1.0F)) {
				return;
			}

			endPin = source.createAnchor(pLink.getLinkedTask(), new PointF2(x, y));
		}
		if ((startPin[0] == null) || (startPin[0].isEmpty())) {
			float x = isForward ? (float) source.getBounds().getRight() : (float) source.getStartX();
			float y = source.getTaskY(task);
			startPin[0] = source.createAnchor(task, new PointF2(x, y));
		}
		boolean sameDirection = startsAfter(startPin[0], endPin);
		source.addConnector(ConnectorBuilder.buildChained(isForward, startPin[0], endPin,
				sameDirection, connectorType));
		if ((!getVisited().containsKey(pLink))) {
			getVisited().addItem(pLink,
					!((startPin[0].isEmpty()) || endPin.isEmpty()));
		}
	}

	/**
	 * Carries the start anchor across iterations: when the task has no anchor, the first type 2
	 * link synthesizes one at the line's edge. The next link receives that anchor, so
	 * chooseRouteType treats its start as present whenever the anchor is non-empty.
	 */
	private void routeParallelLinks(LineMetrics2 source, ProjectTask task) {
		LinkAnchor startPin = source.getAnchor((Integer) task.getProperty(Integer.class,
				DateFieldId.ID.getKey()));

		Iterator linkEnumerator = task.getLinkView()
				.filterByType(2).iterate();
		try {
			while (linkEnumerator.hasNext()) {
				TaskLink pLink = (TaskLink) linkEnumerator.next();
				LinkAnchor[] s = { (startPin) };
				routeChainedLink(source, task, pLink, s);
				startPin = s[0];
			}
		} finally {
			if (Operators.is(linkEnumerator, Copyable.class)) ((Copyable)linkEnumerator).dispose();
		}
	}

	/**
	 * Sends each type 3 link to routeParallelLink with the task's own anchor, which does not
	 * change between links.
	 */
	private void routeTailLinks(LineMetrics2 source, ProjectTask task) {
		LinkAnchor startPin = source.getAnchor((Integer) task.getProperty(Integer.class,
				DateFieldId.ID.getKey()));

		Iterator linkEnumerator = task.getLinkView()
				.filterByType(3).iterate();
		try {
			while (linkEnumerator.hasNext()) {
				TaskLink succLink = (TaskLink) linkEnumerator.next();
				routeParallelLink(source, task, succLink, startPin);
			}
		} finally {
			if (Operators.is(linkEnumerator, Copyable.class)) ((Copyable)linkEnumerator).dispose();
		}
	}

	/**
	 * Follows the same steps as routeLink, except that it reads the linked task's Y before
	 * computing X and builds the connector with buildParallel.
	 */
	private void routeParallelLink(LineMetrics2 source, ProjectTask task,
			TaskLink pLink, LinkAnchor startPin) {
		if (isRouted(pLink))
			return;
		boolean isForward = pLink.isForward();
		LinkAnchor endPin = source.getAnchor((Integer) pLink
				.getLinkedTask().getProperty(Integer.class, DateFieldId.ID.getKey()));
		if (isHidden(endPin))
			return;
		int connectorType = chooseRouteType(startPin, endPin);

		if ((endPin == null) || (endPin.isEmpty())) {
			float y = source.getTaskY(pLink.getLinkedTask());
			if (FloatMath.areEqual(y, -1.0F)) {
				return;
			}
			float x = isForward
					? (float) source.getStartX()
					: (float) source.getBounds().getRight();
			endPin = source.createAnchor(pLink.getLinkedTask(), new PointF2(x, y));
		}
		LinkAnchor actualStart = startPin;
		if ((actualStart == null) || (actualStart.isEmpty())) {
			float x = isForward ? (float) source.getBounds().getRight() : (float) source.getStartX();
			float y = source.getTaskY(task);
			actualStart = source.createAnchor(task, new PointF2(x, y));
		}
		source.addConnector(ConnectorBuilder.buildParallel(actualStart, endPin,
				startsAfter(actualStart, endPin), connectorType));
		if (!getVisited().containsKey(pLink)) {
			getVisited().addItem(pLink,
					!((actualStart.isEmpty()) || endPin.isEmpty()));
		}
	}

	/**
	 * Does nothing when the task has no anchor on this line. Successor links that already have a
	 * visited entry are skipped, whatever their flag. The destination anchor is searched for
	 * across all lines, and the link goes to a router chosen by its link type that shares this
	 * router's visited dictionary.
	 */
	private void propagateLinks(LineMetrics2 source, ProjectTask task) {
		final LinkAnchor srcEndPin = source.getAnchor(
				(Integer) task.getProperty(Integer.class, DateFieldId.ID.getKey()));
		if (srcEndPin == null) {
			return;
		}

		Iterator succLinksEnum = srcEndPin.getTask()
				.getSuccessorLinkView().iterate();
		try {
			while (succLinksEnum.hasNext()) {
				TaskLink succLink = (TaskLink) succLinksEnum.next();

				if (getVisited().containsKey(succLink))
					continue;
				int succId = (Integer) succLink.getLinkedTask().getProperty(Integer.class,
						DateFieldId.ID.getKey());
				final LinkAnchor destEndPin = findAnchor(succId);
				if (destEndPin == null)
					continue;

				LinkRouter visitor = createRouter(succLink.getLinkType());
				visitor.routeBetween(srcEndPin, destEndPin, succLink);
			}
		} finally {
			if (Operators.is(succLinksEnum, Copyable.class)) ((Copyable)succLinksEnum).dispose();
		}
	}

	/**
	 * Mirrors addLeadIn for backward paths: segment type 6, placed at the line's lower Y, with the
	 * backward flag set.
	 */
	protected void routeLeadIn(LineMetrics2 source, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		PointF2 startPt = new PointF2(targetEnd.getX(), source.getLowerY());
		ConnectorCap seg = createSegment(pLink, sourceEnd, source.createAnchor(targetEnd.getTask(), startPt), 6, true);
		if (seg != null) {
			source.addConnector(seg);
		}
	}

	protected void onRouteEnd(LineMetrics2 source, LineMetrics2 target, ConnectorEnd srcPin, ConnectorEnd tgtPin, TaskLink pLink) {
	}

	/**
	 * Reached when the source slot is not before the target's and the lines are in different
	 * cycles; both hooks are empty here.
	 */
	private void routeFallback(LineMetrics2 src, LineMetrics2 dst,
			ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		if (pLink.isForward()) {
    		onFallbackForward(src, dst, sourceEnd, targetEnd, pLink);
		} else {
    		onFallbackBackward(src, dst, sourceEnd, targetEnd, pLink);
		}
	}

	protected void onFallbackForward(LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
	}

	/**
	 * Walks like routeBackward, but with the backward flag set. The first segment is type 6 at the
	 * pin's own Y, with no height offset. The line that shares the target's cycle hands over to
	 * routeBackwardRange, entering at its right edge, and middle lines use routeMiddleBackward.
	 */
	protected final void routeBackwardWrap(LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		for (int i = src.getIndex(); i >= 1; i -= getModel().getColumnCount()) {
			if (i == src.getIndex()) {
				src.addConnector(createSegment(pLink, sourceEnd, src.createAnchor(targetEnd.getTask(), new PointF2(src.getBounds().getLeft(), sourceEnd.getY())), 6, true));
			} else if (isSameCycle(taskAt(i), dst)) {
				LineMetrics2 interim = taskAt(i);
				routeBackwardRange(interim, dst, src.createAnchor(sourceEnd.getTask(), new PointF2(interim.getBounds().getRight(), sourceEnd.getY())), targetEnd, pLink);
				break;
			} else {
				routeMiddleBackward(i, src, dst, sourceEnd, targetEnd, pLink);
			}
		}
	}

	protected void onFallbackBackward(LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
	}

	protected final void routeForwardWrap(LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		LineMetrics2 startTask = sourceEnd.getLine();
		for (int i = src.getIndex(); i <= getModel().getLines().size(); i += getModel().getColumnCount()) {
			if (i == src.getIndex()) {
				src.addConnector(createSegment(pLink, sourceEnd, src.createAnchor(targetEnd.getTask(), new PointF2(startTask.getBounds().getRight(), sourceEnd.getY())), 1, true));
			} else if (isSameCycle(taskAt(i), dst)) {
				LineMetrics2 interim = taskAt(i);
				routeBackwardRange(interim, dst, src.createAnchor(sourceEnd.getTask(), new PointF2(interim.getStartX(), sourceEnd.getY())), targetEnd, pLink);
				break;
			} else {
				routeMiddleBackward(i, src, dst, sourceEnd, targetEnd, pLink);
			}
		}
	}

	/**
	 * Same span as routeMiddle, with the backward flag set.
	 */
	private void routeMiddleBackward(int i, LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		LineMetrics2 interim = taskAt(i);
		interim.addConnector(createSegment(pLink, src.createAnchor(sourceEnd.getTask(), new PointF2(interim.getBounds().getLeft(), sourceEnd.getY())),
				dst.createAnchor(targetEnd.getTask(), new PointF2(interim.getBounds().getRight(), targetEnd.getY())), 3, true));
	}

	/**
	 * Steps down one line at a time: the source index gets routeLeadIn, the target index
	 * routeLeadOut, which records the link, and lines between them onRouteMiddle. When source and
	 * target are the same line, only the lead-in runs and the link is not recorded here.
	 */
	protected final void routeBackwardRange(LineMetrics2 src, LineMetrics2 dst, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, TaskLink pLink) {
		for (int i = src.getIndex(); i >= dst.getIndex(); i--) {
			if (i == src.getIndex()) {
				routeLeadIn(src, sourceEnd, targetEnd, pLink);
			} else if (i == dst.getIndex()) {
				routeLeadOut(src, dst, sourceEnd, targetEnd, pLink);
			} else {
				onRouteMiddle(i, src, dst, sourceEnd, targetEnd, pLink);
			}
		}
	}

	/**
	 * Visits every task on every line in model order and propagates its successor links. Any link
	 * that already has a visited entry by the time it is reached is skipped.
	 */
	final void routeAllTasks() {
		Iterator sources = getModel().getLines().iterator();
		try {
			while (sources.hasNext()) {
				LineMetrics2 source = (LineMetrics2) sources.next();
				Iterator tasks = source.getTasks().iterator();
				try {
					while (tasks.hasNext()) {
						ProjectTask task = (ProjectTask) tasks.next();
						propagateLinks(source, task);
					}
				} finally {
					if (Operators.is(tasks, Copyable.class)) ((Copyable)tasks).dispose();
				}
			}
		} finally {
			if (Operators.is(sources, Copyable.class)) ((Copyable)sources).dispose();
		}
	}

	protected void onRouteMiddle(int midX, LineMetrics2 source, LineMetrics2 target,
			ConnectorEnd from, ConnectorEnd to, TaskLink pLink) {
	}

	/**
	 * True only when the start's Y is strictly greater than the end's; equal Y values give false.
	 */
	private boolean startsAfter(ConnectorEnd startPin, ConnectorEnd endPin) {
		return startPin.getY() > endPin.getY();
	}

	protected final ChartModel getModel() {
		return model;
	}

	/**
	 * Returns null in this class; the segment type and backward flag are passed through without
	 * being read here.
	 */
	protected ConnectorCap createSegment(TaskLink pLink, ConnectorEnd sourceEnd, ConnectorEnd targetEnd, int segType, boolean isBackwardPath) {
		return null;
	}

	/**
	 * A present anchor is non-null and non-empty. Only the start present gives 1, neither present
	 * gives 3, both present give 0, and only the end present gives 2.
	 */
	private int chooseRouteType(ConnectorEnd startPin, ConnectorEnd endPin) {
		if (isOpenStart(startPin, endPin)) {
			return 1;
		}
		if (isBothOpen(startPin, endPin))
			return 3;
		if ((startPin != null) && (!startPin.isEmpty())) {
			return 0;
		}
		return 2;
	}

	/**
	 * Indices are 1-based: index 1 maps to list element 0, and index 0 falls outside the list.
	 */
	protected final LineMetrics2 taskAt(int pinIndex) {
		return (LineMetrics2) getModel().getLines()
				.get(pinIndex - 1);
	}

	protected final Dictionary2<TaskLink, Boolean> getVisited() {
		return visited;
	}

	/**
	 * Scans the lines in model order and returns the first non-null, non-empty anchor for the ID.
	 * It returns null when none is found, which propagateLinks treats as a reason to skip the
	 * link.
	 */
	private LinkAnchor findAnchor(int taskId) {
		Iterator metrics = getModel()
				.getLines().iterator();
		try {
			while (metrics.hasNext()) {
				LineMetrics2 perhaps = (LineMetrics2) metrics.next();
				LinkAnchor pin = perhaps.getAnchor(taskId);
				if ((pin != null) && (!pin.isEmpty())) {
					return pin;
				}
			}
		} finally {
			if (Operators.is(metrics, Copyable.class)) ((Copyable)metrics).dispose();
		}
		return null;
	}

	/**
	 * Link type 0 maps to SameTypeRouter, 2 to ParallelRouter and 3 to CrossRouter; any other
	 * value, 1 included, gets DefaultRouter. Each router receives this router's model and visited
	 * dictionary.
	 */
	private LinkRouter createRouter(int routeType) {
		switch (routeType) {

		case 0:
			return new SameTypeRouter(getModel(), getVisited());
		case 2:

			return new ParallelRouter(getModel(), getVisited());
		case 3:
			return new CrossRouter(getModel(), getVisited());
		default:
			return new DefaultRouter(getModel(), getVisited());
		}
	}

	private final ChartModel model;
	/**
	 * Keyed by link. Only the model-only constructor keeps this initializer's dictionary; the
	 * other constructor replaces it with a shared one.
	 */
	private Dictionary2<TaskLink, Boolean> visited = new Dictionary2<TaskLink, Boolean>();

	// Lines are grouped in cycles of getColumnCount(); these helpers compare a line's
	// slot within its cycle and the cycle it belongs to.
	final boolean precedesInCycle(LineMetrics2 source, LineMetrics2 target) {
		// Example with column count 4: index 3 is in slot 2 and index 8 in slot 3, so 2 - 3 < 0
		// gives true.
		return (((source.getIndex() - 1) % getModel().getColumnCount())
				- ((target.getIndex() - 1) % getModel().getColumnCount())) < 0;
	}

	/**
	 * True when the start anchor is non-null and non-empty and the end anchor is null or empty.
	 */
	private boolean isOpenStart(ConnectorEnd startPin, ConnectorEnd endPin) {
		return ((startPin != null) && (!startPin.isEmpty())) &&
				((endPin == null) || (endPin.isEmpty()));
	}

	/**
	 * Keeps the empty dictionary from the field initializer, which the routers built by
	 * createRouter then share.
	 */
	LinkRouter(ChartModel model) {
		this.model = model;
	}

	private boolean isBothOpen(ConnectorEnd startPin, ConnectorEnd endPin) {
		return ((startPin == null) || (startPin.isEmpty())) &&
				((endPin == null) || (endPin.isEmpty()));
	}

	// A link counts as routed once it was recorded as done or its linked task is ignored.
	private boolean isRouted(TaskLink pLink) {
		// Preset to false so a link with no entry reads as not recorded; an entry holding false
		// also reads as not routed.
		Boolean[] visited = { false };
		getVisited().tryGetValue(pLink, visited);
		return visited[0] ||
				((BoolProperty) pLink.getLinkedTask().getProperty(
						BoolProperty.class,
						DateFieldId.IGNORED.getKey())).getValue();
	}

	/**
	 * A null anchor is not hidden, so the callers go on to synthesize a replacement for it.
	 */
	private boolean isHidden(LinkAnchor pin) {
		return (pin != null) && (pin.isSuppressed());
	}

	final boolean isSameCycleSlot(LineMetrics2 source, LineMetrics2 target) {
		// Example with column count 3: indices 2 and 5 are both in slot 1, so the result is true.
		return ((source.getIndex() - 1) % getModel().getColumnCount())
				== ((target.getIndex() - 1) % getModel().getColumnCount());
	}

	final boolean isSameCycle(LineMetrics2 source, LineMetrics2 target) {
		// Example with column count 3: indices 4 to 6 fall in cycle 1 and index 3 in cycle 0.
		return ((source.getIndex() - 1) / getModel().getColumnCount())
				== ((target.getIndex() - 1) / getModel().getColumnCount());
	}
}
