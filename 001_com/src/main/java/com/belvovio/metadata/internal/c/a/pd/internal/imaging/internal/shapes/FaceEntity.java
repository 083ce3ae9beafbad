/*
 * Face record of a SAB shape that can gather, into a shell, the faces and cone surfaces its
 * attribute ids point to. collectChildren resolves each attribute id through the shape map. It
 * records face ids on the shell and recurses into those faces, while cone surfaces are appended to
 * the shell's segment list. An identity set of the faces on the current recursion path stops loops
 * between faces. appendOperands writes the operand list as text and names only the first
 * Direction, and equality compares the loop and surface besides the base state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.EnumNames;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.Direction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.surfaces.ConeSurfaceEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

public class FaceEntity extends ShapeElement {
    /**
     * Held as a Vector3 and compared with Vector3.areEqual in equals.
     */
    private Vector3 surface;
    private LoopEntity loop;

    /**
     * Gets the surface.
     *
     * @return the surface
     */
    public final Vector3 getSurface() {
        return this.surface;
    }

    /**
     * Sets the surface.
     *
     * @param value the value
     */
    public final void setSurface(Vector3 value) {
        this.surface = value;
    }

    /**
     * Gets the loop.
     *
     * @return the loop
     */
    public final LoopEntity getLoop() {
        return this.loop;
    }

    /**
     * Sets the loop.
     *
     * @param value the value
     */
    public final void setLoop(LoopEntity value) {
        this.loop = value;
    }

    @Override
    public String getTypeName() {
        return "face";
    }

    /// <summary>
    /// Collect all suitable child elements from shape map.
    /// </summary>
    /// <param name="shapeMap">Shape map as source.</param>
    /// <param name="shell">Shell entity to fill in.</param>
    public final void collectChildren(IntDictionary<ShapeElement> shapeMap, ShellElement shell) {
        // Starts the walk with an empty set compared by reference, so two distinct faces that are
        // equal by equals are still tracked separately.
        collectChildren(shapeMap, shell, Collections.newSetFromMap(new IdentityHashMap<FaceEntity, Boolean>()));
    }

    private void collectChildren(IntDictionary<ShapeElement> shapeMap, ShellElement shell, Set<FaceEntity> path) {
        // A face already on the current path is skipped, which ends a cycle such as A referring to
        // B and B back to A.
        if (!path.add(this)) {
            return;
        }
        try {
            collectChildrenOnPath(shapeMap, shell, path);
        } finally {
            // Removed on the way out, even after an exception, so the set holds only the current
            // chain; a face reachable by two routes, such as C directly from A and also from A
            // through B, is walked and added to the shell once per route.
            path.remove(this);
        }
    }

    private void collectChildrenOnPath(IntDictionary<ShapeElement> shapeMap, ShellElement shell, Set<FaceEntity> path) {
        IntSet.SegmentIterator itr = getAttributes().cursor();
        try {
            while (itr.hasNext()) {
                int id = itr.next();
                if (shapeMap.containsKey(id)) {
                    ShapeElement child = shapeMap.getValue(id);
                    // Exact type check, so a subclass of FaceEntity is neither recorded nor
                    // walked.
                    if (ObjectUtils.getType(child) == ValueConverter.getTypeDescriptor(FaceEntity.class)) {
                        // The id is recorded before the recursion, so a face that refers to itself
                        // still gets its id added, and the recursive call then returns at once
                        // because the face is on the path.
                        shell.getAttributes2().add(id);
                        ((FaceEntity) child).collectChildren(shapeMap, shell, path);
                    }
                    // The cone element itself is added, not its id, and each time it is reached.
                    if (ObjectUtils.getType(child) == ValueConverter.getTypeDescriptor(ConeSurfaceEntity.class)) {
                        shell.getSegments().addItem(child);
                    }
                }
            }
        } finally {
            // Disposes the cursor only when it implements Disposable, on normal exit or after an
            // exception.
            if (ValueConverter.isInstanceOf(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }
    }

    @Override
    protected String appendOperands(String text, ObjectList<Object> operands) {
        // Becomes true after the first Direction operand, so every later Direction is written as
        // single.
        boolean isDirectionImported = false;

        Iterator<Object> operandIterator = operands.iterator();
        try {
            while (operandIterator.hasNext()) {
                Object operand = operandIterator.next();

                // only the first direction operand is written by name, later ones as "single"
                String identifier = ValueConverter.isInstanceOf(operand, Direction.class)
                        ? (!isDirectionImported)
                        ? EnumNames.getDisplayNameOrDefault(((Direction) operand))
                        : "single"
                        : formatOperand(operand);
                // Set only after the identifier is chosen, so the current operand still uses its
                // display name.
                if (ValueConverter.isInstanceOf(operand, Direction.class)) {
                    isDirectionImported = true;
                }
                // Operands whose text is null or empty add nothing, and each kept one is appended
                // after one space; for example, two Direction operands append the first one's
                // display name and then " single".
                if (!StringHelper.isNullOrEmpty(identifier)) {
                    text = StringHelper.concat2(text, StringHelper.format(" {0}", new Object[]{identifier}));
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(operandIterator, Disposable.class)) {
                ((Disposable) operandIterator).dispose();
            }
        }
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // Runs after the base comparison; tryCast rejects any object that is not a FaceEntity.
        FaceEntity other = ValueConverter.tryCast(obj, FaceEntity.class);
        if (other == null) {
            return false;
        }
        if (!ObjectUtils.equals(this.loop, other.loop)) {
            return false;
        }
        // Surface is compared last, after the loop; both must match for two faces to be equal.
        return Vector3.areEqual(this.surface, other.surface);
    }

    @Override
    public int hashCode() {
        // Ignores loop and surface and returns the base hash.
        return super.hashCode();
    }
}
