/*
 * Turns a legend record into text geometry: a subclass supplies the rows through describe, and
 * render and getPaths lay those rows out one under another using the record's font, position and
 * angle. render builds a VectorPath of filled text shapes for drawing. getPaths returns the text
 * outlines of the same rows as one flat point list. Both methods build the same placement matrix
 * and use the same row spacing, so their outputs line up.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.legend;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2OutputDescribing;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.contexts.RenderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.text.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/// <summary>
    /// Metafile legend
    /// </summary>
    abstract class LegendBase extends MetafileRecord
    {

        /// <summary>
        /// LegendBase constructor
        /// </summary>
        /// <param name="record">Element record</param>
        /// <param name="matrix">Transformation matrix</param>
        public LegendBase(CF2OutputDescribing record, TransformationMatrix matrix) {
            super(record, matrix); 
        }

        /// <summary>
        /// Describes image legend
        /// </summary>
        /// <param name="image">Image infor</param>
        /// <returns>Returns image legend</returns>
        public abstract List<String> describe(CF2Image image) ;

        /// <summary>
        /// Renders element
        /// </summary>
        /// <param name="context">Context</param>
        /// <returns>Geometry</returns>
        @Override
        public Geometry2 render(RenderContext context)
        {
            CF2OutputDescribing legendSource = (CF2OutputDescribing)this.source;

            VectorPath result = new VectorPath();

            // Composes the record matrix with a Y-axis flip, a move to the legend position and a
            // rotation by the legend angle; every row reuses this product and adds only its own
            // vertical offset.
            TransformationMatrix matrix = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(this.matrix, TransformationMatrix.scale(1f, -1f, 1f)), TransformationMatrix.translate(legendSource.position.getX(), legendSource.position.getY(), 0)), TransformationMatrix.rotateZ(legendSource.angle));

            // Rows come from the subclass; an empty list leaves the result empty rather than
            // failing.
            List<String> rows = describe(context.getImage());
            float offset = 0;
            // Rows are spaced one and a half font sizes apart: with a font size of 10, three rows
            // sit at offsets 0, 15 and 30.
            float interline = legendSource.getFontSize() * 1.5f;
            Iterator iterator = rows.iterator();
            try {
                while (iterator.hasNext())
                {
                    String row = (String) iterator.next();
                    // Each row becomes a filled shape in the legend color. The translation by
                    // offset is multiplied onto the shared matrix, so rows differ only in their
                    // vertical spacing.
                    Geometry2 rowGeometry = TextPathConverter.createTextShape(
                        context,
                        new ConversionContext(legendSource.getColor(), 0),
                        legendSource.getFontName(),
                        row,
                        legendSource.getFontSize(),
                        TransformationMatrix.op_Multiply(matrix, TransformationMatrix.translate(0, offset, 0)),
                        true);

                    result.add(rowGeometry);

                    offset += interline;
                }
            } finally {
                // Releases the enumerator when it holds resources
                if (TypeConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return result;
        }

        /// <summary>
        /// Returns vector paths
        /// </summary>
        /// <param name="image">Metafile model</param>
        /// <returns>Paths of a metafile</returns>
        @Override
        public List<Vector3D> getPaths(CF2Image image)
        {
            CF2OutputDescribing legendSource = (CF2OutputDescribing)this.source;

            List<Vector3D> result = new List<Vector3D>();

            // Same placement as in render, so the outlines coincide with the drawn text.
            TransformationMatrix matrix = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(this.matrix, TransformationMatrix.scale(1f, -1f, 1f)), TransformationMatrix.translate(legendSource.position.getX(), legendSource.position.getY(), 0)), TransformationMatrix.rotateZ(legendSource.angle));

            List<String> rows = describe(image);
            float offset = 0;
            float interline = legendSource.getFontSize() * 1.5f;
            Iterator iterator = rows.iterator();
            try {
                while (iterator.hasNext())
                {
                    String row = (String) iterator.next();
                    // getPaths receives only the image, so a RenderContext is built around it for
                    // the text conversion. The outline points of every row are appended in row
                    // order into one list.
                    List<Vector3D> rowPaths = TextPathConverter.createTextOutline(
                        new RenderContext(image, 0),
                        legendSource.getFontName(),
                        row,
                        legendSource.getFontSize(),
                        true,
                        TransformationMatrix.op_Multiply(matrix, TransformationMatrix.translate(0, offset, 0)));

                    result.addRange(rowPaths);

                    offset += interline;
                }
            } finally {
                // Releases the enumerator when it holds resources
                if (TypeConverter.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return result;
        }
    }
