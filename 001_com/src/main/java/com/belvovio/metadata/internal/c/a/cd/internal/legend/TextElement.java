/*
 * Places a text record in the image. render draws its text as a filled shape in the color assigned
 * to its line type, and getPaths returns the outline points of the text. Both use the same
 * placement matrix, built from the record matrix, a Y flip, the text position and its rotation.
 * Both also use Arial at the record's height.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.legend;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cf2.CF2Text;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.contexts.RenderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.text.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/// <summary>
    /// Text element
    /// </summary>
    public class TextElement extends MetafileRecord
    {

        /// <summary>
        /// TextElement constructor
        /// </summary>
        /// <param name="record">Element record</param>
        /// <param name="matrix">Transformation matrix</param>
        public TextElement(CF2DrawnElement record, TransformationMatrix matrix) {
            super(record, matrix); 
        }

        /// <summary>
        /// Renders element
        /// </summary>
        /// <param name="context">The context</param>
        /// <returns>Geometry</returns>
        @Override
        public Geometry2 render(RenderContext context)
        {
            CF2Text textSource = (CF2Text)this.source;

            // The color comes from the image's line type color table; a line type without an entry
            // falls back to Color2.DEFAULT instead of failing.
            Color2[] valueArr = { null };
            boolean noValue = ! context.getImage().getLineTypeColors().tryGetValue(textSource.getLineType(), valueArr);
            Color2 textColor = valueArr[0];
            if (noValue) {
                textColor = Color2.DEFAULT;
            }

            // Same composition as in getPaths, so the drawn text and its outline line up.
            TransformationMatrix matrix = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(this.matrix, TransformationMatrix.scale(1f, -1f, 1f)), TransformationMatrix.translate(textSource.position.getX(), textSource.position.getY(), 0)), TransformationMatrix.rotateZ(textSource.rotation));

            // The text height is the height of the record's size, and the font is fixed to Arial
            // whatever the record holds.
            Geometry2 result = TextPathConverter.createTextShape(context, new ConversionContext(textColor, 0f), "Arial", textSource.getContaint(), textSource.size.getHeight(), matrix, true);

            return result;

        }

        @Override
        public List<Vector3D> getPaths(CF2Image image)
        {
            CF2Text textSource = (CF2Text)this.source;

            TransformationMatrix matrix = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(this.matrix, TransformationMatrix.scale(1f, -1f, 1f)), TransformationMatrix.translate(textSource.position.getX(), textSource.position.getY(), 0)), TransformationMatrix.rotateZ(textSource.rotation));

            // Outlines carry no color, so no color lookup is needed here. A RenderContext is built
            // around the image because only the image is passed in.
            List<Vector3D> result = TextPathConverter.createTextOutline(new RenderContext(image, 0), "Arial", textSource.text, textSource.size.getHeight(), true, matrix);

            return result;

        }

    }
