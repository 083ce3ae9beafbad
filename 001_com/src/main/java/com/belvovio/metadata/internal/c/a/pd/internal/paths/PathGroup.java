/*
 * Holds an ordered tree of path items, where a group draws itself and then its children, and
 * leaves are collected recursively into path or point lists. intersects inserts a new path into
 * the tree through mergeIntersecting: if the path touches a group, it is merged into the first
 * child that accepts it, or children it touches are dropped or replaced depending on colour.
 * Children that don't touch it are split through processPair and processIntersection, with the
 * pieces added and the originals removed. Changes are gathered into lists during each scan and
 * applied only after it, so the children being indexed never change mid-loop, except through
 * setChild.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderUtils;

import java.util.LinkedList;
import java.util.List;

public class PathGroup extends PathItem {
    /**
     * addChild sets the child's parent to this group; removeChild and removeChildAt leave the
     * removed item's parent as it was.
     */
    private final List<PathItem> children = new LinkedList<PathItem>();

    public PathGroup(PathNode node) {
        super(node);
    }

    public PathGroup(PathItem parent) {
        super(parent);
    }

    @Override
    public void render(GraphicsContext graphics, PointF2 origin) {
        // The group's own content is drawn first, then each child in order, each with its own copy
        // of origin.
        super.render(graphics, origin.copy());
        for (int i = 0; i < getChildCount(); ++i) {
            getChild(i).render(graphics, origin.copy());
        }
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    public int getChildCount() {
        return children.size();
    }

    public PathItem getChild(int i) {
        // Valid indices are 0 to size-1; the size check is already covered by the first condition.
        if (i >= children.size() || children.size() == 0 || i < 0) {
            throw new ArgumentOutOfRangeException2("Please report exception");
        }
        return children.get(i);
    }

    public void setChild(int i, PathItem value) {
        // Replacement only; an index equal to size throws rather than appending, and the new
        // value's parent is set to this group.
        if (i >= children.size() || i < 0) {
            throw new ArgumentOutOfRangeException2("Please report exception");
        }

        children.set(i, value);
        value.setParent(this);
    }

    public boolean intersects(PathItem path) {
        return mergeIntersecting(path, this);
    }

    public PathList getPaths() {
        PathList pathList = new PathList();
        collectPaths(this, pathList);
        return pathList;
    }

    public static void collectPaths(PathItem item, PathList pathList) {
        // A leaf whose path is found must have a parent, since its depth is copied from the parent
        // group's depth.
        if (item.isComposite()) {
            final PathGroup group = (PathGroup) item;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPaths(group.getChild(i), pathList);
            }
        } else {
            PathItem[] pi = new PathItem[]{null};
            boolean found = item.tryGetPath(pi);
            final PathItem subPath = pi[0];
            if (found) {
                subPath.setDepth(item.getParent().getDepth());
                pathList.add(subPath);
            }
        }
    }

    public PointList getPoints() {
        final PointList pl = new PointList();
        collectPoints(this, pl);
        return pl;
    }

    private static void collectPoints(PathItem item, PointList pl) {
        if (item.isComposite()) {
            final PathGroup group = (PathGroup) item;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPoints(group.getChild(i), pl);
            }
        } else {
            // Only leaves reporting isLine contribute; groups add nothing themselves.
            if (item.isLine()) {
                pl.add(item.getLine());
            }
        }
    }

    /**
     * Merges caught shape with existing paths or add as newly composed subpath
     *
     * @param item new path
     * @param other group or path to merge into
     * @return true if path was merged with existing otherwise false
     */
    private static boolean mergeIntersecting(PathItem item /*path*/, PathItem other /*group*/) {
        boolean merged = false;
        // Nothing happens unless the item touches the target; a non-touching item leaves the tree
        // unchanged and returns false.
        if (item.touches(other)) {
            if (other.isComposite()) {
                final PathGroup group = (PathGroup) other;
                PathList absorbed = new PathList();
                PathList newPaths = new PathList();
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Children less than one unit wide or high are queued for removal instead of
                    // being merged into.
                    if ((group.getChild(i).getBounds().getWidth() < 1) || (group.getChild(i).getBounds().getHeight() < 1)) {
                        absorbed.add(group.getChild(i));
                    } else {
                        // A successful merge into a child ends the scan; removals and additions
                        // queued so far are still applied below.
                        if (mergeIntersecting(item, group.getChild(i))) {
                            merged = true;
                            break;
                        } else if (group.getChild(i).touches(item)) {
                            // If the item shares the group's colour the touched child is queued
                            // for removal; otherwise the child is replaced by the item. Either way
                            // merged is set, but the scan goes on.
                            if (RenderUtils.sameColor(item.getTransform().toNative(), group.getTransform().toNative())) {
                                absorbed.add(group.getChild(i));
                            } else {
                                group.setChild(i, item);
                            }
                            merged = true;
                        } else {
                            processPair(item, group.getChild(i), newPaths, absorbed);
                        }
                    }
                }
                // Additions come before removals; removal goes by equality and drops the first
                // equal child.
                group.addChildren(newPaths);
                group.removeChildren(absorbed);
                // This drops every child whose colour matches the group's, including paths just
                // added.
                removeRedundant(group);
                if (!merged) {
                    // An unmerged item is added only when its colour differs from the group's.
                    if (!RenderUtils.sameColor(item.getTransform().toNative(), group.getTransform().toNative())) {
                        group.addChild(item);
                        merged = true;
                    }
                }
            } else {
                // For a leaf, a touching item counts as merged even when the colours match and
                // nothing is added.
                if (!RenderUtils.sameColor(item.getTransform().toNative(), other.getTransform().toNative())) {
                    wrapInGroup(other).addChild(item);
                }
                merged = true;
            }
        }
        return merged;
    }

    private static void removeRedundant(PathGroup group) {
        // Walks backwards so removing a child does not shift the indices still to be visited.
        for (int i = group.getChildCount() - 1; i >= 0; --i) {
            if (RenderUtils.sameColor(group.getTransform().toNative(), group.getChild(i).getTransform().toNative())) {
                group.removeChildAt(i);
            }
        }
    }

    private static void processPair(PathItem item, PathItem top, PathList newPaths, PathList absorbed) {
        // Children are processed first, in reverse order, and their results applied to the
        // subgroup before the subgroup itself is intersected with the item.
        if (top.isComposite()) {
            final PathGroup topGroup = (PathGroup) top;
            PathList absorbedChildren = new PathList();
            PathList newPathsChildren = new PathList();
            for (int i = topGroup.getChildCount() - 1; i >= 0; --i) {
                processPair(item, topGroup.getChild(i), newPathsChildren, absorbedChildren);
            }
            topGroup.addChildren(newPathsChildren);
            topGroup.removeChildren(absorbedChildren);

            processIntersection(item, top, newPaths, absorbed);
        } else {
            processIntersection(item, top, newPaths, absorbed);
        }
    }

    private static void processIntersection(PathItem item, PathItem top, PathList newPaths, PathList absorbed) {
        // A null result leaves top alone; an empty list removes top; otherwise the pieces replace
        // top.
        final PathList list = intersection(item, top);
        if (list != null) {
            if (list.size() == 0) {
                absorbed.add(top);
            } else {
                if (top.isComposite()) {
                    attachNearby(list, (PathGroup) top);
                }
                newPaths.add(list);
                absorbed.add(top);
            }
        }
    }

    private static void attachNearby(PathList list, PathGroup top) {
        // Each child of top joins the first piece it touches; that piece is replaced in the list
        // by a new group built from it that holds the child, and later children test against that
        // group.
        for (int i = 0; i < top.getChildCount(); i++) {
            for (int i1 = 0; i1 < list.size(); i1++) {
                if (top.getChild(i).touches(list.get(i1))) {
                    final PathGroup pathGroup = new PathGroup(list.get(i1));
                    list.set(i1, pathGroup);
                    pathGroup.addChild(top.getChild(i));
                    break;
                }
            }
        }
    }

    private static PathGroup wrapInGroup(PathItem top) {
        // removeChild does not reset the parent, so the second getParent still returns the former
        // parent; the new group goes to the end of that parent's list, not to top's old index.
        PathGroup pathGroup = new PathGroup(top);
        if (top.getParent() != null) {
            top.getParent().removeChild(top);
            top.getParent().addChild(pathGroup);
        }
        return pathGroup;
    }

    private void addChild(PathItem item) {
        children.add(item);
        item.setParent(this);
    }

    private void addChildren(PathList paths) {
        for (int i = 0; i < paths.size(); ++i) {
            addChild(paths.get(i));
        }
    }

    private void removeChild(PathItem item) {
        children.remove(item);
    }

    private void removeChildAt(int index) {
        children.remove(index);
    }

    private void removeChildren(PathList paths) {
        for (int i = 0; i < paths.size(); ++i) {
            removeChild(paths.get(i));
        }
    }
}
