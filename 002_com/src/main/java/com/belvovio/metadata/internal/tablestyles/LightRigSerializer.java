/*
 * Translates a light rig between a NameMap, which holds a numeric light type and direction, and a
 * shape property table keyed by integer ids. readLightRig fills the NameMap by matching the
 * table's rotation values and two Style3DProperties flags against a fixed set of combinations.
 * writeLightRig does the reverse, setting or removing table entries so that a later readLightRig
 * on the same table gives back the same type and direction. Both sides rely on the same defaults:
 * an absent property reads as its default, so the writer removes a property wherever the default
 * already gives the wanted value. Combinations neither side knows end in a flagged fallback of
 * type 9 and direction 3, which the writer then leaves alone.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.core.formats.slides.internal.powerpoint.PropertyTable;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.core.formats.slides.internal.powerpoint.Style3DProperties;
import com.belvovio.metadata.internal.core.formats.slides.ms.System.StringHelper;

/**
 * Holds no state; both methods are static and share only the property ids, the default values and
 * the combination table they both encode.
 */
class LightRigSerializer {

    /**
     * Both methods are static, so an instance carries nothing and this constructor has nothing to
     * set up.
     */
    LightRigSerializer() {
    }

    // 4294917296L is -50000 stored as an unsigned 32-bit value.
    static void readLightRig(NameMap lightRig, ShapeOptions options, SlideContainer slideContainer) {
        // A null options object is treated as an empty table, so all five rotation values keep
        // their defaults and the two flags come from a freshly built Style3DProperties. lightRig
        // must be non-null, and it must be a NameMapImpl whenever no combination matches, because
        // of the cast in the fallback step.
        PropertyTable optionsPN = options != null ? options.getProperties() : new PropertyTable();
        // A null result from castTo leaves the matching default below in place, so only properties
        // that are present and of type IntProperty replace a default.
        IntProperty Style3DLargeZRotation = TypeConverter.castTo(optionsPN.getProperty(722), IntProperty.class);
        IntProperty Style3DRelXRotationDirection = TypeConverter.castTo(optionsPN.getProperty(723), IntProperty.class);
        IntProperty Style3DRelYRotationDirection = TypeConverter.castTo(optionsPN.getProperty(724), IntProperty.class);
        // This value takes no part in the matching; it is only tested for presence, to raise the
        // warning near the end.
        IntProperty Style3Dc3DKeyZRotation = TypeConverter.castTo(optionsPN.getProperty(725), IntProperty.class);
        IntProperty Style3DLargeXRotation = TypeConverter.castTo(optionsPN.getProperty(726), IntProperty.class);
        IntProperty Style3DLargeYRotation = TypeConverter.castTo(optionsPN.getProperty(730), IntProperty.class);
        // Property 767 carries the two flags that every combination checks.
        Style3DProperties Style3DEffectProperties = TypeConverter.castTo(optionsPN.getProperty(767), Style3DProperties.class);
        // Swapping a missing flag holder for a new instance lets the flag reads below run without
        // null checks.
        if (Style3DEffectProperties == null) {
            Style3DEffectProperties = new Style3DProperties();
        }
        Style3DProperties style3DEffectProperties = Style3DEffectProperties;
        // Defaults used when a property is absent. With none of the five present, the pair (50000,
        // 0) selects the branch that yields type 11 and direction 5, provided hasZRotation is true
        // and has3dCamera is false; writeLightRig produces exactly that pair for (11, 5) by
        // removing both entries.
        long Style3DLargeZRotationValue = 20000;
        long Style3DRelXRotationDirectionValue = 50000;
        long Style3DRelYRotationDirectionValue = 0;
        long Style3DLargeXRotationValue = 38000;
        long Style3DLargeYRotationValue = 38000;
        if (Style3DLargeZRotation != null) {
            Style3DLargeZRotationValue = Style3DLargeZRotation.getValue();
        }
        if (Style3DRelXRotationDirection != null) {
            Style3DRelXRotationDirectionValue = Style3DRelXRotationDirection.getValue();
        }
        if (Style3DRelYRotationDirection != null) {
            Style3DRelYRotationDirectionValue = Style3DRelYRotationDirection.getValue();
        }
        if (Style3DLargeXRotation != null) {
            Style3DLargeXRotationValue = Style3DLargeXRotation.getValue();
        }
        if (Style3DLargeYRotation != null) {
            Style3DLargeYRotationValue = Style3DLargeYRotation.getValue();
        }
        // Every combination needs hasZRotation true; has3dCamera must be true for types 13 to 16
        // and false for all others.
        boolean hasZRotation = style3DEffectProperties.hasZRotation();
        boolean has3dCamera = style3DEffectProperties.has3dCamera();
        // -1 marks "no match yet" so the fallback check after the chain can tell whether any
        // branch assigned a value.
        lightRig.setLightType(-1);
        lightRig.setDirection(-1);
        // The outer chain picks a branch from the two direction values, using nine pairs drawn
        // from -50000, 0 and 50000. Within each branch the same three rotation triples decide the
        // type: (20000, 38000, 38000) gives one of 9 to 12, (10000, 44000, 24000) one of 17 to 20,
        // and (4000, 52000, 14000) one of 13 to 16. This pair (-50000, -50000) yields 10, 18 or 14
        // with direction 1.
        if (Style3DRelXRotationDirectionValue == 4294917296L && Style3DRelYRotationDirectionValue == 4294917296L) {
            // This first test compares the raw values, while the other two mask to the low 32
            // bits, so here a long must equal the constant exactly. The masked tests accept any
            // long whose low 32 bits match, for example 4294977296 for 10000.
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(10);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(18);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(14);
                lightRig.setDirection(1);
            }
        } else if (Style3DRelXRotationDirectionValue == 4294917296L && Style3DRelYRotationDirectionValue == 0) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(11);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(19);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(15);
                lightRig.setDirection(1);
            }
        } else if (Style3DRelXRotationDirectionValue == 4294917296L && (Style3DRelYRotationDirectionValue & 4294967295L) == 50000) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(12);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(20);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(16);
                lightRig.setDirection(1);
            }
        } else if ((Style3DRelXRotationDirectionValue & 4294967295L) == 0 && Style3DRelYRotationDirectionValue == 4294917296L) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(11);
                lightRig.setDirection(3);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(19);
                lightRig.setDirection(3);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(15);
                lightRig.setDirection(3);
            }
        } else if ((Style3DRelXRotationDirectionValue & 4294967295L) == 0 && (Style3DRelYRotationDirectionValue & 4294967295L) == 50000) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(11);
                lightRig.setDirection(7);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(19);
                lightRig.setDirection(7);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(15);
                lightRig.setDirection(7);
            }
        } else if (Style3DRelXRotationDirectionValue == 50000 && Style3DRelYRotationDirectionValue == 4294917296L) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(12);
                lightRig.setDirection(5);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(20);
                lightRig.setDirection(5);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(16);
                lightRig.setDirection(5);
            }
        } else if (Style3DRelXRotationDirectionValue == 50000 && Style3DRelYRotationDirectionValue == 0) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(11);
                lightRig.setDirection(5);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(19);
                lightRig.setDirection(5);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(15);
                lightRig.setDirection(5);
            }
        } else if (Style3DRelXRotationDirectionValue == 50000 && (Style3DRelYRotationDirectionValue & 4294967295L) == 50000) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(10);
                lightRig.setDirection(5);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(18);
                lightRig.setDirection(5);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(14);
                lightRig.setDirection(5);
            }
        } else if ((Style3DRelXRotationDirectionValue & 4294967295L) == 0 && Style3DRelYRotationDirectionValue == 0) {
            if (Style3DLargeZRotationValue == 20000 && Style3DLargeXRotationValue == 38000 && Style3DLargeYRotationValue == 38000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(9);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 10000 && (Style3DLargeXRotationValue & 4294967295L) == 44000 && (Style3DLargeYRotationValue & 4294967295L) == 24000 && hasZRotation && !has3dCamera) {
                lightRig.setLightType(17);
                lightRig.setDirection(1);
            } else if ((Style3DLargeZRotationValue & 4294967295L) == 4000 && (Style3DLargeXRotationValue & 4294967295L) == 52000 && (Style3DLargeYRotationValue & 4294967295L) == 14000 && hasZRotation && has3dCamera) {
                lightRig.setLightType(13);
                lightRig.setDirection(1);
            }
        }
        // No known combination matched: fall back to the legacy light rig.
        if (lightRig.getLightType() == -1 || lightRig.getDirection() == -1) {
            lightRig.setLightType(9);
            lightRig.setDirection(3);
            ((NameMapImpl) lightRig).setLegacyFallback(true);
        }
        // The presence of property 725 only raises a warning with severity 3 and does not change
        // the result. slideContainer and its parent chain are dereferenced only on this path, so
        // they may be null when 725 is absent.
        if (Style3Dc3DKeyZRotation != null) {
            slideContainer.getParent().getContext().getWarningSink().warn("Deserialization of the Style3Dc3DKeyZ is not imlemented yet.", 3);
        }
        IntProperty Style3DFoVAngle = TypeConverter.castTo(optionsPN.getProperty(727), IntProperty.class);
        IntProperty Style3DPerspectiveAngle = TypeConverter.castTo(optionsPN.getProperty(728), IntProperty.class);
        IntProperty Style3DCameraZoomPercent = TypeConverter.castTo(optionsPN.getProperty(729), IntProperty.class);
    }

    /**
     * Writes the rig into the table of options, which must be non-null, and reports through
     * success[0], which must have at least one element. success[0] ends true when a known
     * combination is written or the flagged legacy pair is met, and false otherwise. It is left
     * untouched when the light type is -1.
     */
    static void writeLightRig(NameMap lightRig, ShapeOptions options, boolean[] success, ShapeDocumentContext shapeDocumentContext) {
        PropertyTable optionsPN = options.getProperties();
        // An unset light type writes nothing. It returns before property 767 is created and before
        // success[0] is assigned, so the caller's prior value stands.
        if (lightRig.getLightType() == -1) {
            return;
        }
        // When 767 is missing, a new flag holder is added to the table before any branch runs, so
        // the table carries 767 even on the legacy and warning paths.
        Style3DProperties lightRigInfo = TypeConverter.castTo(optionsPN.getProperty(767), Style3DProperties.class);
        if (lightRigInfo == null) {
            lightRigInfo = new Style3DProperties();
            optionsPN.setProperty(lightRigInfo);
        }
        // Set optimistically here; only the final unmatched branch clears it.
        success[0] = true;
        // Each branch sets the direction pair 723/724 and the rotation triple 722/726/730 so that
        // readLightRig picks the same type and direction, removing an entry wherever its default
        // already gives the wanted value. For (10, 1), both directions become -50000 and the
        // triple is removed, so the reader sees the defaults 20000, 38000, 38000 and picks type
        // 10, direction 1.
        if (lightRig.getLightType() == 10 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            // 727 and 728 are set or removed in each branch, but readLightRig's matching compares
            // only 722, 723, 724, 726, 730 and the two flags.
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.removeProperty(730);
            // These flag values are exactly what readLightRig requires for this type; dropping
            // either call could send the read back to the fallback.
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 18 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 14 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.removeProperty(724);
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.removeProperty(724);
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.removeProperty(724);
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 12 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 20 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 16 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 4294917296L));
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.setProperty(new IntProperty(727, 50000));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 3) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.setProperty(new IntProperty(728, 50000));
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 3) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.setProperty(new IntProperty(728, 50000));
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 3) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.setProperty(new IntProperty(728, 50000));
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 7) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.setProperty(new IntProperty(728, 4294917296L));
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 7) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.setProperty(new IntProperty(728, 4294917296L));
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 7) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.setProperty(new IntProperty(728, 4294917296L));
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 12 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 20 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 16 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.setProperty(new IntProperty(724, 4294917296L));
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.removeProperty(724);
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.removeProperty(724);
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.removeProperty(724);
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 10 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 18 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 14 && lightRig.getDirection() == 5) {
            optionsPN.removeProperty(723);
            optionsPN.setProperty(new IntProperty(724, 50000));
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.removeProperty(727);
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() == 9 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.removeProperty(724);
            optionsPN.removeProperty(722);
            optionsPN.removeProperty(726);
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.removeProperty(728);
            optionsPN.removeProperty(730);
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 17 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.removeProperty(724);
            optionsPN.setProperty(new IntProperty(722, 10000));
            optionsPN.setProperty(new IntProperty(726, 44000));
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 24000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(false);
        } else if (lightRig.getLightType() == 13 && lightRig.getDirection() == 1) {
            optionsPN.setProperty(new IntProperty(723, 0L));
            optionsPN.removeProperty(724);
            optionsPN.setProperty(new IntProperty(722, 4000));
            optionsPN.setProperty(new IntProperty(726, 52000));
            optionsPN.setProperty(new IntProperty(727, 0L));
            optionsPN.removeProperty(728);
            optionsPN.setProperty(new IntProperty(730, 14000));
            lightRigInfo.setHasZRotation(true);
            lightRigInfo.setHas3dCamera(true);
        } else if (lightRig.getLightType() != 9 || lightRig.getDirection() != 3 || !((NameMapImpl) lightRig).isLegacyFallback()) {
            // The warning text is built from two parts by StringHelper.concat and is sent with
            // severity 3, like the other warnings here.
            shapeDocumentContext.addWarning(StringHelper.concat("Serialization of the non-Legacy combinations of lightRig.LightType and ", "lightRig.Direction into metroBlob is not imlemented yet."), 3);
            success[0] = false;
        }
        // A rotation only raises a warning and never changes success[0]. A null array or one whose
        // first three elements are all zero is skipped, and a non-null array is read up to its
        // third element, so it needs at least three elements when the first two are zero.
        float[] rotation = lightRig.getRotation();
        if (rotation != null && (rotation[0] != 0.0f || rotation[1] != 0.0f || rotation[2] != 0.0f)) {
            shapeDocumentContext.addWarning("Serialization of the lightRig Rotation is not imlemented yet.", 3);
        }
    }
}
