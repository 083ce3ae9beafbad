/*
 * Converts a boundary-representation element into drawing output or bounds by handing it to the
 * converter of its most complete topology level. Both methods first register the brep's vertices,
 * sources and nested topology containers in the Collada document by id. They then build a new
 * geometry node from the chosen level, using this node's transform and bind material plus the
 * brep's own curves and surfaces. That node's converter does the real work, so the two methods
 * differ only in which delegated call they make and what they return when something is missing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Brep;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;

public class BrepConverter extends ConverterBase {
    @Override
    public void convertEntity(GeometryNode node, ElementList elements, DrawContext dc, Collada dae) {
        ColladaElement entity;
        if (dae != null && dae.getItems() != null && node != null && TypeConverter.isInstanceOf(elements, CanvasShape.class)) {
            Brep cast = TypeConverter.cast(node.getElement(), Brep.class);
            if (cast == null) {
                return;
            }
            if (cast.getVertices() != null) {
                // Vertices and every source are registered even when no edges exist and nothing
                // ends up drawn.
                dae.addElement(cast.getVertices().getId(), cast.getVertices());
            }
            if (cast.getSource() != null) {
                for (Source element : cast.getSource()) {
                    dae.addElement(element.getId(), element);
                }
            }
            if (cast.getEdges() != null) {
                // The levels nest: a level is only checked when the one below it exists, so a brep
                // with edges and faces but no wires registers only edges and draws them. With
                // edges, wires and faces but no shells, all three are registered and faces are
                // converted. Solids are handed on but never registered here.
                dae.addElement(cast.getEdges().getId(), cast.getEdges());
                // Register each topology level present and convert the highest one found
                if (cast.getWires() != null) {
                    dae.addElement(cast.getWires().getId(), cast.getWires());
                    if (cast.getFaces() != null) {
                        dae.addElement(cast.getFaces().getId(), cast.getFaces());
                        if (cast.getShells() != null) {
                            dae.addElement(cast.getShells().getId(), cast.getShells());
                            if (cast.getSolids() != null) {
                                entity = cast.getSolids();
                            } else {
                                entity = cast.getShells();
                            }
                        } else {
                            entity = cast.getFaces();
                        }
                    } else {
                        entity = cast.getWires();
                    }
                } else {
                    entity = cast.getEdges();
                }
                if (entity == null) {
                    return;
                }
                // The new node takes this node's transform and bind material, while curves and
                // surfaces come from the brep itself rather than from the node.
                GeometryNode node2 = entity.createNode(getTransform(node), getBindMaterial(node), cast.getCurves(), cast.getSurfaces());
                if (node2 == null) {
                    return;
                }
                ConverterBase converter = node2.getConverter();
                if (converter == null) {
                    return;
                }
                // The same elements, draw context and document are passed on, so the delegated
                // output lands in the caller's list.
                converter.convertEntity(node2, elements, dc, dae);
            }
        }
    }

    @Override
    public boolean tryComputePoints(GeometryNode node, Collada d, Vector3D[] newBoundMin, Vector3D[] newBoundMax) {
        ColladaElement entity;
        // Both bounds are cleared first, so every false return leaves them null; unlike
        // convertEntity, there is no check on an output type here.
        newBoundMin[0] = null;
        newBoundMax[0] = null;
        if (d == null || d.getItems() == null || node == null) {
            return false;
        }
        Brep cast = TypeConverter.cast(node.getElement(), Brep.class);
        if (cast == null) {
            return false;
        }
        if (cast.getVertices() != null) {
            // A bounds query also adds the vertices, sources and topology levels to d, so calling
            // it changes the document just as drawing does.
            d.addElement(cast.getVertices().getId(), cast.getVertices());
        }
        if (cast.getSource() != null) {
            for (Source element : cast.getSource()) {
                d.addElement(element.getId(), element);
            }
        }
        if (cast.getEdges() != null) {
            d.addElement(cast.getEdges().getId(), cast.getEdges());
            if (cast.getWires() != null) {
                d.addElement(cast.getWires().getId(), cast.getWires());
                if (cast.getFaces() != null) {
                    d.addElement(cast.getFaces().getId(), cast.getFaces());
                    if (cast.getShells() != null) {
                        d.addElement(cast.getShells().getId(), cast.getShells());
                        if (cast.getSolids() != null) {
                            entity = cast.getSolids();
                        } else {
                            entity = cast.getShells();
                        }
                    } else {
                        entity = cast.getFaces();
                    }
                } else {
                    entity = cast.getWires();
                }
            } else {
                entity = cast.getEdges();
            }
            if (entity == null) {
                return false;
            }
            GeometryNode node2 = entity.createNode(getTransform(node), getBindMaterial(node), cast.getCurves(), cast.getSurfaces());
            if (node2 == null) {
                return false;
            }
            ConverterBase converter = node2.getConverter();
            if (converter == null) {
                return false;
            }
            // The delegated converter fills newBoundMin[0] and newBoundMax[0], and its result is
            // returned unchanged.
            return converter.tryComputePoints(node2, d, newBoundMin, newBoundMax);
        }
        return false;
    }
}
