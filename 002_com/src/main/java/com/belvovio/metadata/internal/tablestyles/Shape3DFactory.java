/*
 * Turns a Shape3DSettings into a list of KeyPoint records, each carrying a color, a direction, a
 * specular value and a power. createShapes reads the prism generation and shape type, then hands
 * off to one private builder. Each builder starts from createBaseShape or KeyPoint.createDefault
 * and overwrites fields, and getVariant picks a direction from a small table. Most builders then
 * turn that direction by the settings' rotation angles: a hasRotation or null check,
 * buildRotationMatrix, a second transpose, then T.transform followed by normalize. No state is
 * kept between calls, and each result is a new list, with two entries from createDoubleSided and
 * one from every other path.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.model.shapes.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.model.shapes.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.model.shapes.internal.geometry.AngleUtils;
import com.belvovio.metadata.internal.geometry.contour.KeyPoint;
import com.belvovio.metadata.internal.geometry.contour.Transform;
import com.belvovio.metadata.internal.geometry.contour.Vector3;
import com.belvovio.metadata.internal.core.model.shapes.ms.System.Disposable;
import java.util.Iterator;

/**
 * Holds only static helpers and no fields, so calls are independent and need no setup order.
 */
class Shape3DFactory {
    /**
     * Builds the shared starting values: color 0.3 per channel, specular 0.3, power 5 and a fixed
     * direction. Every builder except createCapsule and createTube begins here and then overwrites
     * fields. Changing these values therefore alters any result whose builder leaves a field
     * untouched, such as createPlane without rotation or createHalfDisc for variants other than 1.
     */
    static KeyPoint createBaseShape() {
        KeyPoint keyPoint = KeyPoint.createDefault();
        keyPoint.setColor(new Vector3(0.3f, 0.3f, 0.3f));
        // (1.5, -1, -2) has length sqrt(7.25) ≈ 2.693, so the stored direction is about (0.557,
        // -0.371, -0.743).
        keyPoint.setDirection(new Vector3(1.5f, -1.0f, -2.0f).normalize().copy());
        keyPoint.setSpecular(new Vector3(0.3f));
        keyPoint.setPower(5.0f);

        return keyPoint;
    }

    /**
     * Same as the two-argument form with allowPlane false. Generation 25 with shape type 14
     * therefore yields createPlane, and generation 1 with shape type 9 falls back to the single
     * base record.
     */
    static ItemList<KeyPoint> createShapes(Shape3DSettings shape3DBaseSettings) {
        return createShapes(shape3DBaseSettings, false);
    }

    /**
     * Dispatches on the generation first and the shape type second. The ranges and single values
     * do not overlap, so branch order only matters within one generation. allowPlane only gates
     * two pairs: generation 25 with shape type 14, and generation 1 with shape type 9. Any
     * unlisted generation, such as 6, 9 or 21, falls through to a one-item list holding
     * createBaseShape, as does generation 4 with a shape type other than 7 or 9. For example,
     * generation 14 goes to createThickPanel, and generation 3 with shape type 2 goes to
     * createDoubleSided.
     */
    static ItemList<KeyPoint> createShapes(Shape3DSettings shape3DBaseSettings, boolean allowPlane) {
        final int cnstPrismGeneration = shape3DBaseSettings.getPrismGeneration();
        final int cnstShape3DShapeType = shape3DBaseSettings.getShapeType();


        // Covers 17 to 20 inclusive; createShape17To20 reads the generation again to choose its
        // table.
        if (cnstPrismGeneration >= 17 && cnstPrismGeneration <= 20) {
            return createShape17To20(shape3DBaseSettings);
        } else if (cnstPrismGeneration >= 13 && cnstPrismGeneration <= 16) {
            return createThickPanel(shape3DBaseSettings);
        } else if (cnstPrismGeneration >= 10 && cnstPrismGeneration <= 12) {
            // Covers 10 to 12 inclusive; createShape10To12 reads the generation again and also the
            // shape type.
            return createShape10To12(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 22) {
            return createPrism(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 8) {
            return createSphereLike(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 0) {
            if (cnstShape3DShapeType == 10) {
                return createArrow(shape3DBaseSettings);
            }
            return createFrame(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 26) {
            if (shape3DBaseSettings.getShapeType() == 7) {
                return createDisc(shape3DBaseSettings);
            }
            return createDonut(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 2) {
            if (shape3DBaseSettings.getShapeType() == 1) {
                return createCube(shape3DBaseSettings);
            }
            return createSlab(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 3) {
            if (cnstShape3DShapeType == 8) {
                return createPillar(shape3DBaseSettings);
            }
            return createDoubleSided(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 25) {
            // Shape type 14 alone is not enough; without allowPlane this generation always yields
            // createPlane.
            if (cnstShape3DShapeType == 14 && allowPlane) {
                return createHalfDisc(shape3DBaseSettings);
            }
            return createPlane(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 1 && cnstShape3DShapeType == 9 && allowPlane) {
            return createFlatPanel(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 7) {
            if (cnstShape3DShapeType == 2) {
                return createTube(shape3DBaseSettings);
            }
            return createCapsule(shape3DBaseSettings);
        } else if (cnstPrismGeneration == 4) {
            if (cnstShape3DShapeType == 7) {
                return createPyramid(shape3DBaseSettings);
            }
            if (cnstShape3DShapeType == 9) {
                return createWedge(shape3DBaseSettings);
            }
        } else if (cnstPrismGeneration == 5) {
            return createSmallBlock(shape3DBaseSettings);
        }
        // Fallback for every unmatched case: a single unmodified base record.
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(createBaseShape());
        return itemArrayList;
    }

    /**
     * Uses power 2 and a darker color than the base. The direction is set to the same vector the
     * base already has, and only variant 1 replaces it. No rotation is applied here.
     */
    private static ItemList<KeyPoint> createSmallBlock(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.16f, 0.16f, 0.16f));
        keyPoint.setDirection(new Vector3(1.5f, -1.0f, -2.0f).normalize().copy());
        keyPoint.setSpecular(new Vector3(0.3f));
        keyPoint.setPower(2.0f);

        switch (shape3DBaseSettings.getVariant()) {
            case 1:
                // (1, 0, -0.7) has length sqrt(1.49) ≈ 1.221, giving about (0.819, 0, -0.573).
                keyPoint.setDirection(new Vector3(1.0f, 0.0f, -0.7f).normalize().copy());
                break;
        }

        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Variant and rotation are ignored, so every call gives the same values. (0, -0.5, -0.5)
     * normalizes to about (0, -0.707, -0.707).
     */
    private static ItemList<KeyPoint> createWedge(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        keyPoint.setSpecular(new Vector3(0.6f));
        keyPoint.setPower(8.0f);
        keyPoint.setDirection(new Vector3(0.0f, -0.5f, -0.5f).normalize().copy());
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Same color, specular and power as createWedge, differing only in direction: (0, -0.5, -1)
     * normalizes to about (0, -0.447, -0.894). Variant and rotation are ignored.
     */
    private static ItemList<KeyPoint> createPyramid(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        keyPoint.setSpecular(new Vector3(0.6f));
        keyPoint.setPower(8.0f);
        keyPoint.setDirection(new Vector3(0.0f, -0.5f, -1.0f).normalize().copy());
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Starts from a fixed direction and lets variant 0 replace it. Whichever direction is then
     * current gets turned by the rotation.
     */
    private static ItemList<KeyPoint> createArrow(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.6f, 0.6f, 0.6f));
        keyPoint.setSpecular(new Vector3(0.35f));
        keyPoint.setPower(3.0f);
        keyPoint.setDirection(new Vector3(1.0f, -1.0f, -1.0f).normalize().copy());

        // Only variant 0 has its own direction. All other variants keep (1, -1, -1), about (0.577,
        // -0.577, -0.577) after normalizing.
        if (shape3DBaseSettings.getVariant() == 0) {
            keyPoint.setDirection(new Vector3(0.7f, -1.0f, -1.2f).normalize().copy());
        }

        // hasRotation is true only when the rotation array exists and holds a non-zero angle. An
        // all-zero array therefore skips the matrix work and leaves the direction as set above.
        if (hasRotation(shape3DBaseSettings)) {
            // buildRotationMatrix already transposes each axis matrix, and the combined matrix is
            // transposed once more here. For pure rotation matrices a transpose equals the
            // inverse, so removing this transpose would turn directions the opposite way.
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            // The transformed vector is normalized again so the stored direction keeps unit length
            // after the transform.
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Starts from KeyPoint.createDefault instead of createBaseShape, so it sets color, specular,
     * power and direction itself. Variant is ignored.
     */
    private static ItemList<KeyPoint> createCapsule(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = KeyPoint.createDefault();
        keyPoint.setColor(new Vector3(0.5f, 0.5f, 0.5f));
        keyPoint.setSpecular(new Vector3(0.3f));
        keyPoint.setPower(5.0f);
        // (1, 0, -0.5) has length sqrt(1.25) ≈ 1.118, giving about (0.894, 0, -0.447).
        keyPoint.setDirection(new Vector3(1.0f, 0.0f, -0.5f).normalize().copy());

        // Tests only for a non-null array, not for non-zero angles, so an all-zero rotation still
        // goes through buildRotationMatrix. That method reads indexes 0 to 2, so the array needs
        // at least three entries.
        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Built like createCapsule but brighter, with higher specular and power. The direction (0, -1,
     * -0.5) normalizes to about (0, -0.894, -0.447).
     */
    private static ItemList<KeyPoint> createTube(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = KeyPoint.createDefault();
        keyPoint.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        keyPoint.setSpecular(new Vector3(0.5f));
        keyPoint.setPower(8.0f);
        keyPoint.setDirection(new Vector3(0.0f, -1.0f, -0.5f).normalize().copy());

        // Same null-only rotation test as createCapsule, with the same three-entry requirement.
        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Reached only when createShapes is called with allowPlane true. Variant 1 replaces all four
     * fields; any other variant returns the base record unchanged. Rotation is not applied.
     */
    private static ItemList<KeyPoint> createHalfDisc(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();

        switch (shape3DBaseSettings.getVariant()) {
            case 1:
                keyPoint.setColor(new Vector3(0.5f, 0.5f, 0.5f));
                keyPoint.setSpecular(new Vector3(0.25f));
                keyPoint.setPower(8.0f);
                // (0, -0.5, -0.6) has length sqrt(0.61) ≈ 0.781, giving about (0, -0.640, -0.768).
                keyPoint.setDirection(new Vector3(0.0f, -0.5f, -0.6f).normalize().copy());
                break;
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Reached only with allowPlane true, generation 1 and shape type 9. Variant 1 sets a bright
     * color and a straight (0, 0, -1) direction; other variants keep the base values.
     */
    private static ItemList<KeyPoint> createFlatPanel(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();

        switch (shape3DBaseSettings.getVariant()) {
            case 1:
                keyPoint.setColor(new Vector3(0.8f, 0.8f, 0.8f));
                keyPoint.setSpecular(new Vector3(0.35f));
                keyPoint.setPower(6.0f);
                keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());
                break;
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * With a rotation array present, variant is ignored and a fixed vector is rotated. Without
     * one, the variant table picks the direction and no rotation step follows.
     */
    private static ItemList<KeyPoint> createPillar(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        keyPoint.setSpecular(new Vector3(0.45f));
        keyPoint.setPower(20.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        if (shape3DBaseSettings.getRotation() != null) {
            // The rotated vector is (1, 0, -0.9), not the (0, 0, -1) set above, so that earlier
            // direction survives only when there is no rotation array. Its unit form is about
            // (0.743, 0, -0.669) before turning.
            Vector3 n = new Vector3(1.0f, 0.0f, -0.9f);
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(n.copy()).normalize().copy());
            ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
            itemArrayList.addItem(keyPoint);
            // The early return keeps the variant switch below from overwriting the rotated
            // direction.
            return itemArrayList;
        }
        // Variants 3 and 7 give the same direction, and values outside 0 to 7 keep (0, 0, -1).
        switch (shape3DBaseSettings.getVariant()) {
            case 0:
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -0.5f).normalize().copy());
                break;
            case 1:
                keyPoint.setDirection(new Vector3(1.5f, 0.3f, -1.0f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(1.0f, -0.5f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.0f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(-1.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -1.0f).normalize().copy());
                break;
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Sets the fields, picks a direction from eight variants, then turns it by the rotation array
     * when one is present. The rotation step runs after the switch, so it applies to whichever
     * direction was chosen.
     */
    private static ItemList<KeyPoint> createSlab(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.6f, 0.6f, 0.6f));
        keyPoint.setSpecular(new Vector3(0.2f));
        keyPoint.setPower(16.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());
        // Variants outside 0 to 7 keep (0, 0, -1). Variant 1, for example, normalizes (1, 1, -1)
        // to about (0.577, 0.577, -0.577).
        switch (shape3DBaseSettings.getVariant()) {
            case 0:
                keyPoint.setDirection(new Vector3(0.0f, 1.0f, -0.6f).normalize().copy());
                break;
            case 1:
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(1.0f, 0.0f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(-1.0f, 1.0f, -1.0f).normalize().copy());
                break;
        }

        // Null-only check, as in createCapsule, so the array needs at least three entries even
        // when all are zero.
        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Same color and specular as createSlab but power 10, and only variant 1 changes the direction
     * before rotation.
     */
    private static ItemList<KeyPoint> createCube(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.6f, 0.6f, 0.6f));
        keyPoint.setSpecular(new Vector3(0.2f));
        keyPoint.setPower(10.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        switch (shape3DBaseSettings.getVariant()) {
            case 1:
                // (-0.3, -0.2, -0.25) has length sqrt(0.1925) ≈ 0.439, giving about (-0.684,
                // -0.456, -0.570).
                keyPoint.setDirection(new Vector3(-0.3f, -0.2f, -0.25f).normalize().copy());
                break;
        }

        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Dark color with high specular. The eight variant directions all share z = -0.8 before
     * normalizing, and the rotation array, if present, turns the chosen one.
     */
    private static ItemList<KeyPoint> createSphereLike(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.3f, 0.3f, 0.3f));
        keyPoint.setSpecular(new Vector3(0.7f));
        keyPoint.setPower(12.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        switch (shape3DBaseSettings.getVariant()) {
            case 0:
                // (1, 1, -0.8) has length sqrt(2.64) ≈ 1.625, giving about (0.615, 0.615, -0.492).
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -0.8f).normalize().copy());
                break;
            case 1:
                keyPoint.setDirection(new Vector3(0.8f, -0.8f, -0.8f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(1.0f, -1.0f, -0.8f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -0.8f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -0.8f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -0.8f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(-1.0f, 1.0f, -0.8f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(0.0f, 1.0f, -0.8f).normalize().copy());
                break;
        }

        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Without a non-zero rotation, the base record is returned unchanged. With one, all four
     * fields are replaced and a fixed direction is turned.
     */
    private static ItemList<KeyPoint> createPlane(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();

        if (hasRotation(shape3DBaseSettings)) {
            keyPoint.setColor(new Vector3(0.7f, 0.7f, 0.7f));
            keyPoint.setSpecular(new Vector3(0.5f));
            keyPoint.setPower(8.0f);
            // (0.5, -1, -1) has length 1.5, giving about (0.333, -0.667, -0.667) before rotation.
            keyPoint.setDirection(new Vector3(0.5f, -1.0f, -1.0f).normalize().copy());
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
            ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
            itemArrayList.addItem(keyPoint);
            return itemArrayList;
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Variants outside 0 to 7 keep the initial (1, -1, -1), and variant 3 sets that same vector.
     * Rotation runs after the switch and only when hasRotation finds a non-zero angle.
     */
    private static ItemList<KeyPoint> createFrame(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.7f, 0.7f, 0.7f));
        keyPoint.setSpecular(new Vector3(0.5f));
        keyPoint.setPower(8.0f);
        keyPoint.setDirection(new Vector3(1.0f, -1.0f, -1.0f).normalize().copy());

        switch (shape3DBaseSettings.getVariant()) {
            case 0:
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 1:
                keyPoint.setDirection(new Vector3(1.0f, 0.7f, -1.0f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(-1.0f, -0.5f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(-1.0f, 1.0f, -1.0f).normalize().copy());
                break;
        }

        if (hasRotation(shape3DBaseSettings)) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Variants come in pairs with equal directions: 2 and 3, 4 and 5, 6 and 7. Values outside 0 to
     * 7 keep (0, 0, -1).
     */
    private static ItemList<KeyPoint> createPrism(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.55f, 0.55f, 0.55f));
        keyPoint.setSpecular(new Vector3(0.2f));
        keyPoint.setPower(8.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        switch (shape3DBaseSettings.getVariant()) {
            case 0:
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 1:
                // (0, -1, -1.2) has length sqrt(2.44) ≈ 1.562, giving about (0, -0.640, -0.768).
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -1.2f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.2f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.2f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(0.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(0.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(1.0f, 0.0f, -1.2f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(1.0f, 0.0f, -1.2f).normalize().copy());
                break;
        }

        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Chosen for generation 26 with shape type 7. It shares color, specular and power with
     * createDonut, but only variant 1 changes the direction.
     */
    private static ItemList<KeyPoint> createDisc(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.5f, 0.5f, 0.5f));
        keyPoint.setSpecular(new Vector3(0.4f));
        keyPoint.setPower(12.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        switch (shape3DBaseSettings.getVariant()) {
            case 1:
                // (0.35, 1, -0.6) has length sqrt(1.4825) ≈ 1.218, giving about (0.287, 0.821,
                // -0.493).
                keyPoint.setDirection(new Vector3(0.35f, 1.0f, -0.6f).normalize().copy());
                break;
        }

        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Used for generation 26 with any shape type other than 7. Eight variant directions are
     * followed by rotation when the array is non-null.
     */
    private static ItemList<KeyPoint> createDonut(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.5f, 0.5f, 0.5f));
        keyPoint.setSpecular(new Vector3(0.4f));
        keyPoint.setPower(12.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        switch (shape3DBaseSettings.getVariant()) {
            case 0:
                keyPoint.setDirection(new Vector3(0.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 1:
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(1.0f, 0.0f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(0.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(-1.0f, 1.0f, -1.0f).normalize().copy());
                break;
        }

        if (shape3DBaseSettings.getRotation() != null) {
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            keyPoint.setDirection(T.transform(keyPoint.getDirection().copy()).normalize().copy());
        }
        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Produces two records that differ only in direction, mirrored across x, and turns both by the
     * same matrix.
     */
    private static ItemList<KeyPoint> createDoubleSided(Shape3DSettings shape3DBaseSettings) {
        KeyPoint shape1 = createBaseShape();
        shape1.setColor(new Vector3(0.85f, 0.85f, 0.85f));
        shape1.setSpecular(new Vector3(0.3f));
        shape1.setPower(8.0f);
        shape1.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        // shape2 is derived from shape1 after the shared color, specular and power are set, and
        // only its direction is set again below.
        KeyPoint shape2 = ((KeyPoint) shape1.deepClone()).toKeyPoint();

        // (2, 0, -0.5) has length sqrt(4.25) ≈ 2.062, giving about (0.970, 0, -0.243); shape2 gets
        // the same with x negated.
        shape1.setDirection(new Vector3(2.0f, 0.0f, -0.5f).normalize().copy());
        shape2.setDirection(new Vector3(-2.0f, 0.0f, -0.5f).normalize().copy());

        ItemList<KeyPoint> itemShapes = new ItemList<KeyPoint>();
        itemShapes.addItem(shape1);
        itemShapes.addItem(shape2);

        if (shape3DBaseSettings.getRotation() != null) {
            // One matrix is built and then applied to each record in list order, so both
            // directions turn identically.
            Transform T = buildRotationMatrix(shape3DBaseSettings.getRotation()).transpose();
            Iterator iterator = itemShapes.getItemIterator();
            try {
                while (iterator.hasNext()) {
                    KeyPoint shape = (KeyPoint) iterator.next();
                    shape.setDirection(T.transform(shape.getDirection().copy()).normalize().copy());
                }
            } finally {
                // release the iterator when it holds resources
                if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return itemShapes;
    }

    /**
     * Reached for generations 13 to 16. Only 14 and 15 have direction tables, so 13 and 16 keep
     * (0, 0, -1). No rotation is applied.
     */
    private static ItemList<KeyPoint> createThickPanel(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        keyPoint.setSpecular(new Vector3(0.35f));
        keyPoint.setPower(8.0f);
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f).normalize().copy());

        // Despite its name, shapeType holds getVariant, not getShapeType.
        int shapeType = shape3DBaseSettings.getVariant();
        int prismGeneration = shape3DBaseSettings.getPrismGeneration();

        if (prismGeneration == 14) {
            switch (shapeType) {
                case 0:
                    keyPoint.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 1:
                    keyPoint.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 2:
                    keyPoint.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().copy());
                    break;
                case 3:
                    keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 4:
                    keyPoint.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 5:
                    keyPoint.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalize().copy());
                    break;
                case 6:
                    keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                    break;
                case 7:
                    keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                    break;
            }
        }
        // The two generation checks cannot both match, so at most one table runs. In this table,
        // variant 0 is the only direction with positive z, about (0.577, 0.577, 0.577).
        if (prismGeneration == 15) {
            switch (shapeType) {
                case 0:
                    keyPoint.setDirection(new Vector3(1.0f, 1.0f, 1.0f).normalize().copy());
                    break;
                case 1:
                    keyPoint.setDirection(new Vector3(1.4f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 2:
                    keyPoint.setDirection(new Vector3(1.0f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 3:
                    keyPoint.setDirection(new Vector3(0.0f, -0.7f, -1.3f).normalize().copy());
                    break;
                case 4:
                    keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 5:
                    keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 6:
                    keyPoint.setDirection(new Vector3(-1.0f, 1.0f, -1.0f).normalize().copy());
                    break;
                case 7:
                    keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                    break;
            }
        }

        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Handles generations 17 to 20. The tables for 18 and 19 hold the same vectors as the tables
     * for 14 and 15 in createThickPanel, here with power 15 and a lighter color. Generations 17
     * and 20 keep (0, 0, -1). No rotation is applied.
     */
    private static ItemList<KeyPoint> createShape17To20(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();
        keyPoint.setColor(new Vector3(0.35f, 0.35f, 0.35f));
        keyPoint.setSpecular(new Vector3(0.35f));
        keyPoint.setPower(15.0f);
        // No normalize is needed since (0, 0, -1) already has length 1; the same holds for the
        // default branches in the generation 10 and 12 builders.
        keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f));

        int shapeType = shape3DBaseSettings.getVariant();
        int prismGeneration = shape3DBaseSettings.getPrismGeneration();

        // Each table block returns on its own, so the list at the end is reached only for
        // generations 17 and 20.
        if (prismGeneration == 18) {
            switch (shapeType) {
                case 0:
                    keyPoint.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 1:
                    keyPoint.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 2:
                    keyPoint.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().copy());
                    break;
                case 3:
                    keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 4:
                    keyPoint.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 5:
                    keyPoint.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalize().copy());
                    break;
                case 6:
                    keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                    break;
                case 7:
                    keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                    break;
            }
            ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
            itemArrayList.addItem(keyPoint);
            return itemArrayList;
        }
        if (prismGeneration == 19) {
            switch (shapeType) {
                case 0:
                    keyPoint.setDirection(new Vector3(1.0f, 1.0f, 1.0f).normalize().copy());
                    break;
                case 1:
                    keyPoint.setDirection(new Vector3(1.4f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 2:
                    keyPoint.setDirection(new Vector3(1.0f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 3:
                    keyPoint.setDirection(new Vector3(0.0f, -0.7f, -1.3f).normalize().copy());
                    break;
                case 4:
                    keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                    break;
                case 5:
                    keyPoint.setDirection(new Vector3(-1.0f, 0.0f, -1.0f).normalize().copy());
                    break;
                case 6:
                    keyPoint.setDirection(new Vector3(-1.0f, 1.0f, -1.0f).normalize().copy());
                    break;
                case 7:
                    keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                    break;
            }
            ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
            itemArrayList.addItem(keyPoint);
            return itemArrayList;
        }

        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);
        return itemArrayList;
    }

    /**
     * Routes generations 10, 11 and 12, with generation 10 splitting on shape type 3. baseShape is
     * returned only when the generation is none of these.
     */
    private static ItemList<KeyPoint> createShape10To12(Shape3DSettings shape3DBaseSettings) {
        KeyPoint baseShape = createBaseShape();

        int prismGeneration = shape3DBaseSettings.getPrismGeneration();

        if (prismGeneration == 10) {
            if (shape3DBaseSettings.getShapeType() == 3) {
                return createShape10Variant(shape3DBaseSettings);
            }
            return createShape10Basic(shape3DBaseSettings);
        } else if (prismGeneration == 11) {
            return createShape11(shape3DBaseSettings);
        } else if (prismGeneration == 12) {
            return createShape12(shape3DBaseSettings);
        }

        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(baseShape);
        return itemArrayList;
    }

    /**
     * Uses the dark color, low specular and power 8 shared by the generation 10, 11 and 12
     * builders. The switch has a default, so variants outside 0 to 7 still set (0, 0, -1)
     * explicitly.
     */
    private static ItemList<KeyPoint> createShape10Basic(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();

        int type = shape3DBaseSettings.getVariant();

        keyPoint.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        keyPoint.setSpecular(new Vector3(0.1f));
        keyPoint.setPower(8.0f);

        switch (type) {
            case 0:
                keyPoint.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().copy());
                break;
            case 1:
                // (0.8, 0.7, -0.7) has length sqrt(1.62) ≈ 1.273, giving about (0.629, 0.550,
                // -0.550).
                keyPoint.setDirection(new Vector3(0.8f, 0.7f, -0.7f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-0.8f, -0.5f, -0.7f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                break;
            default:
                keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f));
                break;
        }

        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);

        return itemArrayList;
    }

    /**
     * Unlike the generation 10 and 12 builders, this one has no default branch. An unlisted
     * variant keeps the direction from createBaseShape, about (0.557, -0.371, -0.743).
     */
    private static ItemList<KeyPoint> createShape11(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();

        int type = shape3DBaseSettings.getVariant();

        keyPoint.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        keyPoint.setSpecular(new Vector3(0.1f));
        keyPoint.setPower(8.0f);

        switch (type) {
            case 0:
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                break;
            case 1:
                keyPoint.setDirection(new Vector3(1.3f, 0.4f, -1.0f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-1.2f, -0.5f, -1.0f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                break;
        }

        ItemList<KeyPoint> arr = new ItemList<KeyPoint>();
        arr.addItem(keyPoint);

        return arr;

    }

    /**
     * Generation 12 table. It begins with (0, 1.5, -1) for variant 0, and its default sets (0, 0,
     * -1).
     */
    private static ItemList<KeyPoint> createShape12(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();

        int type = shape3DBaseSettings.getVariant();

        keyPoint.setColor(new Vector3(0.2f, 0.2f, 0.2f));
        keyPoint.setSpecular(new Vector3(0.1f));
        keyPoint.setPower(8.0f);

        switch (type) {
            case 0:
                keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                break;
            case 1:
                keyPoint.setDirection(new Vector3(1.0f, -0.6f, -1.0f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(0.8f, -1.0f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-0.8f, 0.5f, -0.7f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(-0.5f, 0.5f, -1.0f).normalize().copy());
                break;
            default:
                keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f));
                break;
        }

        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);

        return itemArrayList;
    }

    /**
     * Chosen for generation 10 with shape type 3: near-black color with specular and power both
     * zero. Its table matches createShape10Basic except for variant 1.
     */
    private static ItemList<KeyPoint> createShape10Variant(Shape3DSettings shape3DBaseSettings) {
        KeyPoint keyPoint = createBaseShape();

        int type = shape3DBaseSettings.getVariant();

        keyPoint.setColor(new Vector3(0.05f, 0.05f, 0.05f));
        keyPoint.setSpecular(new Vector3(0.0f));
        keyPoint.setPower(0.0f);

        switch (type) {
            case 0:
                keyPoint.setDirection(new Vector3(1.5f, 0.0f, -1.0f).normalize().copy());
                break;
            case 1:
                // (0.2, 0.15, -0.25) has length sqrt(0.125) ≈ 0.354, giving about (0.566, 0.424,
                // -0.707).
                keyPoint.setDirection(new Vector3(0.2f, 0.15f, -0.25f).normalize().copy());
                break;
            case 2:
                keyPoint.setDirection(new Vector3(0.0f, -1.5f, -1.0f).normalize().copy());
                break;
            case 3:
                keyPoint.setDirection(new Vector3(-1.0f, -1.0f, -1.0f).normalize().copy());
                break;
            case 4:
                keyPoint.setDirection(new Vector3(-1.5f, 0.0f, -1.0f).normalize().copy());
                break;
            case 5:
                keyPoint.setDirection(new Vector3(-0.8f, -0.5f, -0.7f).normalize().copy());
                break;
            case 6:
                keyPoint.setDirection(new Vector3(0.0f, 1.5f, -1.0f).normalize().copy());
                break;
            case 7:
                keyPoint.setDirection(new Vector3(1.0f, 1.0f, -1.0f).normalize().copy());
                break;
            default:
                keyPoint.setDirection(new Vector3(0.0f, 0.0f, -1.0f));
                break;
        }

        ItemList<KeyPoint> itemArrayList = new ItemList<KeyPoint>();
        itemArrayList.addItem(keyPoint);

        return itemArrayList;
    }

    /**
     * Throws ArgumentNullException for null settings. Returns true only when the rotation array is
     * non-null and at least one entry is not 0. An empty or all-zero array gives false, so [0, 0,
     * 0] skips rotation while [0, 0, 30] applies it.
     */
    private static boolean hasRotation(Shape3DSettings settings) {
        if (settings == null) {
            throw new ArgumentNullException("shape3DBaseSettings");
        }

        if (settings.getRotation() != null) {
            // The loop stops at the first non-zero angle; -0.0f compares equal to 0f, so it counts
            // as no rotation.
            for (int i = 0; i < settings.getRotation().length; i++) {
                float rotation = settings.getRotation()[i];
                if (rotation != 0f) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Reads rotation[0], [1] and [2] as the X, Y and Z angles, so arrays with fewer than three
     * entries throw ArrayIndexOutOfBoundsException. Each angle passes through
     * AngleUtils.toRadians, the Z angle is negated, and each axis matrix is transposed before
     * combining.
     */
    private static Transform buildRotationMatrix(float[] rotation) {
        Transform Tx = Transform.rotationX(AngleUtils.toRadians(rotation[0]))
                .transpose();
        Transform Ty = Transform.rotationY(AngleUtils.toRadians(rotation[1]))
                .transpose();
        Transform Tz = Transform.rotationZ(-AngleUtils.toRadians(rotation[2]))
                .transpose();

        // Ty is combined with Tx, and that product with Tz. Rotations about different axes do not
        // commute, so reordering these calls changes every rotated direction.
        Transform T = Transform.multiply(Ty, Tx);
        return Transform.multiply(T, Tz);
    }
}
