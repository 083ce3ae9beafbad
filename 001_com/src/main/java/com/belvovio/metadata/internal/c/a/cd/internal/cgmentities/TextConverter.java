/*
 * Turns a CGM text command into a vector text path. getSupportedCommands registers the command
 * code that routes commands here, and convert hands each command to convertText. convertText
 * cleans up the string, builds a placement transform from the context's global transform and the
 * command's position, and then either returns a styled path or appends a plain path to the draw
 * context.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cgmentities;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Text;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.c.a.cd.internal.cgmcontext.CgmDrawContext;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.ConversionContext;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextNormalizer;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

/// <summary>
/// Entity converter for Text command.
/// </summary>
public class TextConverter extends CgmEntityConverter
{
    @Override
    public Dictionary<ClassCode, Integer> getSupportedCommands()
    {
        // Only one entry is registered: element 4 of the graphical primitive class, so no other
        // CGM command is routed to this converter.
        Dictionary<ClassCode, Integer> cmds = new Dictionary<ClassCode, Integer>();
        cmds.addItem(ClassCode.GraphicalPrimitiveElements, 4); // Text command
        return cmds;
    }

    @Override
    public VectorPath convert(Command cmd, CgmDrawContext ctx, boolean appendOnly)
    {
        // A null command gives no path.
        if ((Text)cmd == null)
            return null;

        return convertText((Text)cmd, ctx, appendOnly);
    }

    private VectorPath convertText(Text command, CgmDrawContext ctx, boolean appendOnly)
    {
        Color2 color = Color2.textColor;
        String text = TextNormalizer.normalize(command.getText());
        // Each of these three characters becomes '*', and '^' then becomes character 176, before
        // the text is drawn.
        text = StringHelper.replace(text, 'É', '*');
        text = StringHelper.replace(text, 'È', '*');
        text = StringHelper.replace(text, 'Ø', '*');
        text = StringHelper.replace(text, '^', (char)176);

        // If normalization and replacement leave the text null or empty, nothing is drawn and the
        // transform below is never built.
        if (StringHelper.isNullOrEmpty(text))
            return null;

        TransformationMatrix global = getGlobalTransform(ctx);

        // The factor is 1.3 divided by the original text length, e.g. 1.3 / 10 = 0.13 for a
        // ten-character string; the normalized length is used when the original text is empty.
        int rawLength = command.getText().length();
        float widthScale = 1.3F / (float)(rawLength > 0 ? rawLength : text.length());

        // The composition flips Y against the global transform, translates to the command position
        // with X shifted left by a fifth of Y, and narrows X by widthScale; for position (10, 20)
        // the translation is (10 - 20/5, 20) = (6, 20).
        TransformationMatrix transform = TransformationMatrix.op_Multiply(
            TransformationMatrix.op_Multiply(
                TransformationMatrix.op_Multiply(TransformationMatrix.scale(1d, -1d, 1d), global),
                TransformationMatrix.translate(command.getPosition().getX() - command.getPosition().getY() / 5d, command.getPosition().getY(), 0d)),
            TransformationMatrix.scale(widthScale, 1d, 1d));

        // When appendOnly is false, the caller gets a styled path with the text colour. Otherwise
        // a plain path is appended to ctx and null is returned.
        if (!appendOnly)
            return TextPathConverter.createStyledTextPath(ctx, new ConversionContext(color, 0.0F), "Arial", text, command.getPosition().getY(), transform, true);
        else
            ctx.appendPath(TextPathConverter.createTextPath(ctx, "Arial", text, command.getPosition().getY(), true, transform));
        return null;
    }
}
