/*
 * Moves 3D shape settings between a shape and its XML element data in both directions.
 * applyWithProvider reads parsed scene, bevel and extrusion data into the shape, each section only
 * when its argument is non-null, and apply wraps a fixed shape in a provider for it. applyDeferred
 * goes the other way: it takes element factories and invokes them only when the shape holds values
 * worth writing, so untouched sections create no elements. needsUpdate tells whether a shape
 * carries any 3D or extrusion data at all.
 */
package com.belvovio.metadata.internal.tablestyles;

class Shape3DApplier {
    public static void apply(final Scene3dProvider shape, com.belvovio.metadata.internal.c.a.s.internal.xmldata.Scene3dElement sceneElement,
            com.belvovio.metadata.internal.c.a.s.internal.xmldata.Shape3dElementData bevel, com.belvovio.metadata.internal.c.a.s.internal.xmldata.ExtrusionData extrusion) {
        // The anonymous provider captures the shape, so every getShape call in applyWithProvider
        // returns that same object.
        applyWithProvider(new ElementProvider() {
            @Override
            public Scene3dProvider getShape() {
                return shape;
            }
        }, sceneElement, bevel, extrusion);
    }

    public static void applyWithProvider(ElementProvider provider, com.belvovio.metadata.internal.c.a.s.internal.xmldata.Scene3dElement sceneElement,
            com.belvovio.metadata.internal.c.a.s.internal.xmldata.Shape3dElementData bevel, com.belvovio.metadata.internal.c.a.s.internal.xmldata.ExtrusionData extrusion) {
        if (bevel != null) {
            // The provider is asked for the shape separately in each section, so it may supply it
            // lazily. Nothing is fetched when all three inputs are null.
            Scene3dProvider shape = provider.getShape();
            shape.setDepth(bevel.getDepth());
            shape.setExtrusionHeight(bevel.getExtrusionHeight());
            shape.setContourWidth(bevel.getContourWidth());
            shape.setPresetMaterial(bevel.getPresetMaterial());
            BevelWriter.apply(shape.getBevelTop(), bevel.getBevelTop());
            BevelWriter.apply(shape.getBevelBottom(), bevel.getBevelBottom());
            ColorWriter.apply(shape.getContourColor(), bevel.getContourColor());
            ColorWriter.apply(shape.getExtrusionColor(), bevel.getExtrusionColor());
        }
        if (sceneElement != null) {
            Scene3dProvider shape = provider.getShape();
            LightRigWriter.apply(shape.getLightRig(), sceneElement.getLightRig());
            MaterialWriter.apply(shape.getMaterial(), sceneElement.getMaterial());
            // The shape must also be a Shape3DElement here and in the extrusion section, or the
            // cast throws ClassCastException.
            Scene3DCopier.copy(((Shape3DElement) shape).getScene3DData().getBackdrop(), sceneElement.getBackdrop());
        }

        if (extrusion != null) {
            Shape3DElement shape = (Shape3DElement) provider.getShape();

            Scene3DData scene3D = shape.getScene3DData();
            // This flag is what later makes applyDeferred and needsUpdate treat extrusion as
            // present. The double offset is narrowed to float.
            scene3D.setExtrusionSpecified(true);
            scene3D.setExtrusionOffset((float) extrusion.getOffset());
        }
    }

    public static void applyDeferred(final Scene3dProvider shape,
            final com.belvovio.metadata.internal.c.a.s.internal.delegates.Func<com.belvovio.metadata.internal.c.a.s.internal.xmldata.Scene3dElement> sceneElement,
            final com.belvovio.metadata.internal.c.a.s.internal.delegates.Func<com.belvovio.metadata.internal.c.a.s.internal.xmldata.Shape3dElementData> bevel,
            final com.belvovio.metadata.internal.c.a.s.internal.delegates.Func<com.belvovio.metadata.internal.c.a.s.internal.xmldata.ExtrusionData> extrusion) {
        // A null shape writes nothing and invokes none of the factories.
        if (shape == null) {
            return;
        }

        final Scene3DData scene3D = ((Shape3DElement) shape).getScene3DData();
        // Scene data is written only when a camera or light rig preset is set; -1 on both means
        // neither is set.
        boolean needsScene3D = (((Shape3DElement) shape).getCameraPreset() != -1 || ((Shape3DElement) shape).getLightRigPreset() != -1);
        if (needsScene3D) {
            // Invoking the factory creates the scene element, so creation happens only inside this
            // branch.
            final com.belvovio.metadata.internal.c.a.s.internal.xmldata.Scene3dElement element = sceneElement.invoke();
            LightRigWriter.applyDeferred(shape.getLightRig(), element.getLightRig());
            MaterialWriter.applyDeferred(shape.getMaterial(), element.getMaterial());
            Scene3DCopier.copy(scene3D.getBackdrop(),
                    new com.belvovio.metadata.internal.c.a.s.internal.delegates.Func() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(element)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Scene3DElementData.AddBackdrop()";
                        }

                        public com.belvovio.metadata.internal.c.a.s.internal.xmldata.BackdropElement getValue() {
                            return element.addBackdrop();
                        }

                        @Override
                        public Object invoke() {
                            return getValue();
                        }
                    });
        }

        // A preset material of -1 means unset; 14 is written in its place.
        if (bevel != null && (needsScene3D && shape.getPresetMaterial() != -1 || shape.getPresetMaterial() != -1 && shape.getPresetMaterial() != 14
                || shape.getDepth() != 0.0 || shape.getExtrusionHeight() != 0.0
                || ((Shape3DElement) shape).getBevelTopPreset() != -1 || ((Shape3DElement) shape).getBevelBottomPreset() != -1)) {
            // The bevel element is created only when some value is not unset: a non-zero depth or
            // extrusion height, a top or bottom bevel preset, or a material that is set and not
            // 14. A material of 14 counts only when scene data is also written. For example,
            // material 14 with depth 0, no bevels and no camera or light rig preset writes
            // nothing. The same shape with a camera preset writes the element.
            final com.belvovio.metadata.internal.c.a.s.internal.xmldata.Shape3dElementData element = bevel.invoke();
            element.setDepth(shape.getDepth());
            element.setExtrusionHeight(shape.getExtrusionHeight());
            element.setContourWidth(shape.getContourWidth());
            element.setPresetMaterial(shape.getPresetMaterial() == -1 ? 14 : shape.getPresetMaterial());
            // Each bevel and color is handed over as a factory whose id pairs this element's
            // identity hash with the add method's text. The writer then creates the child element
            // only if it decides to write it.
            BevelWriter.applyDeferred(shape.getBevelTop(), new com.belvovio.metadata.internal.c.a.s.internal.delegates.Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(element)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelT()";
                }

                public com.belvovio.metadata.internal.c.a.s.internal.xmldata.BevelElement getBevel() {
                    return element.addBevelTop();
                }

                @Override
                public Object invoke() {
                    return getBevel();
                }
            });
            BevelWriter.applyDeferred(shape.getBevelBottom(), new com.belvovio.metadata.internal.c.a.s.internal.delegates.Func() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(element)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddBevelB()";
                }

                public com.belvovio.metadata.internal.c.a.s.internal.xmldata.BevelElement getBevel() {
                    return element.addBevelBottom();
                }

                @Override
                public Object invoke() {
                    return getBevel();
                }
            });
            ColorWriter.applyDeferred(shape.getExtrusionColor(),
                    new com.belvovio.metadata.internal.c.a.s.internal.delegates.Func() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(element)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddExtrusionClr()";
                        }

                        public com.belvovio.metadata.internal.c.a.s.internal.xmldata.ColorElement getColor() {
                            return element.addExtrusionColor();
                        }

                        @Override
                        public Object invoke() {
                            return getColor();
                        }
                    });
            ColorWriter.applyDeferred(shape.getContourColor(),
                    new com.belvovio.metadata.internal.c.a.s.internal.delegates.Func() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(element)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_Shape3DElementData.AddContourClr()";
                        }

                        public com.belvovio.metadata.internal.c.a.s.internal.xmldata.ColorElement getColor() {
                            return element.addContourColor();
                        }

                        @Override
                        public Object invoke() {
                            return getColor();
                        }
                    });
        }

        // The extrusion element is requested only when the extrusion flag is set, independently of
        // the scene and bevel branches.
        if (scene3D.isExtrusionSpecified()) {
            extrusion.invoke().setOffset(scene3D.getExtrusionOffset());
        }
    }

    static boolean needsUpdate(Scene3dProvider shape, boolean sharedWarpPreset) {
        Shape3DElement shape3D = (Shape3DElement) shape;
        // has3DProperties decides first; a shape without them still needs an update when an
        // extrusion offset was recorded.
        if (shape3D.has3DProperties(sharedWarpPreset)) {
            return true;
        }

        Scene3DData scene3D = shape3D.getScene3DData();
        return scene3D.isExtrusionSpecified();
    }

    /**
     * Supplies the shape on demand, so applyWithProvider fetches it only for sections that have
     * data.
     */
    abstract static class ElementProvider extends com.belvovio.metadata.internal.c.a.s.ms.System.ResourceBase {

        public abstract Scene3dProvider getShape();
    }
}
