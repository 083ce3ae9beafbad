/*
 * Turns ImageElements holding embedded drawing data into node groups, caching each built tree by a
 * hash of the image bytes so equal data is recorded once. buildGroup fixes a 21600 by 21600
 * reference size and the data's bounds, then calls buildGroupWithTransform. That method fetches or
 * creates the tree through ContentRecorder.createElement, wraps it in a new group, swaps the group
 * in for the image in its parent, and applies crop, placement and scaling.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafilerender;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ImageElement;
import com.belvovio.metadata.internal.c.a.s.internal.elements.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.elements.ShapeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.metafiledata.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.painting.Paint2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.utils.ModuleContext;

/// <summary>
/// Internal group cache
/// </summary>
public class GroupCache {
    /**
     * Reused for each later image whose data hashes to the same key; shown code never removes
     * entries.
     */
    private final Dictionary2<Integer, NodeGroup> elementCache = new Dictionary2<Integer, NodeGroup>();

    public final NodeGroup buildGroup(ImageElement image, compositingMode mode, NodeGroup[] refGroup) {
        int referenceSize = 21600;
        AngleRange template = new AngleRange(image
                .getData());

        // reference size
        SizeF reference = new SizeF(21600, 21600);

        RectF encoderRect = template.getBounds().ToRectangle();

        // source bounds
        RectF dest = new RectF(PointF.Empty.Clone(), template.getSize()
                .ToSizeF());

        return buildGroupWithTransform(image, mode, reference, encoderRect, dest, refGroup);
    }

    public final NodeGroup buildGroupWithTransform(ImageElement image, compositingMode mode, SizeF size,
                                                          RectF renderbox, RectF dest, NodeGroup[] refGroup) {
        // refGroup is a one-element holder: tryGetValue fills refGroup[0] on a hit, and
        // createElement fills it on a miss.
        int id = ModuleContext.computeHash(image.getData(), null);

        // update cache entry for specified image if not presented yet
        if (!elementCache.tryGetValue(id, refGroup)) {
            AngleRange tpl = new AngleRange(image.getData());

            // some sources take the image size as their frame size
            if (tpl.requiresFrameSize()) mode.setPageSize(image.getSize().ToSizeF());

            // mode is changed in place by setPageSize before playback, so the caller's object
            // keeps the image size afterward.
            refGroup[0] = ContentRecorder.createElement(tpl, size.ToSizeF(), renderbox.ToRectangle(), mode, dest
                    .ToRectangle());

            elementCache.set_Item(id, refGroup[0]);
        }

        NodeGroup resultGroup = new NodeGroup();

        // add group from cache to result
        resultGroup.add(refGroup[0]);

        // replace the image in its parent container with the result group
        NodeGroup parent = TypeConverter.castTo(image.getParent(), NodeGroup.class);
        // Only a NodeGroup parent gets the swap; otherwise the group is just returned.
        if (parent != null) {
            parent.remove(image);
            parent.add(resultGroup);
        }

        // apply clipping group to container if the crop region is set
        RectF rect = new RectF(0, 0, size.getWidth(), size
                .getHeight());
        // Without a crop region rect stays (0, 0, size); with one, rect becomes the cropped area
        // and also the group's rectangular clip.
        if (!ModuleContext.isNullOrEmpty(image.getCropRegion())) {
            image.getCropRegion().apply(rect.ToRectangle()).CloneTo(rect);
            resultGroup.setClip(ShapeGroup.createRectangle(rect.ToRectangle()));
        }

        // Places the group at the image location, scales rect to the image size and moves rect's
        // top-left to the origin; for example, image size 100x50 with rect 200x200 gives scale 0.5
        // and 0.25.
        resultGroup.setTransform(new Paint2());
        resultGroup.getTransform().translate(image.getLocation().getX(), image.getLocation().getY(), 0);
        resultGroup.getTransform().scale(image.getSize().getWidth() / rect.getWidth(), image.getSize().getHeight() / rect.getHeight(), 0);
        resultGroup.getTransform().translate(-rect.getLeft(), -rect.getTop(), 0);
        resultGroup.setAttributes(image.getAttributes());

        return resultGroup;
    }
}
