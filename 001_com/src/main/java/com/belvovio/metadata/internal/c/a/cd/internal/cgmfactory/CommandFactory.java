/*
 * Turns an element's class number and element id into a Command by picking the factory for that
 * element family and letting it build the command from the id and the CgmFile. The class number is
 * used as a position in the ClassCode enum, so the enum's declaration order must match the class
 * numbers. Escape elements are built directly. Classes without a case go through a range check and
 * become an UnknownCommand.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cgmfactory;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Escape;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.UnknownCommand;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.ApplicationStructureDescriptorElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.AttributeElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.ControlElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.DelimiterElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.ExternalElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.GraphicalPrimitiveElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.MetaFileDescriptorElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.PictureDescriptorElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.elements.SegmentControlElements;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.imp.ICommandFactory;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.IntFormatter;

public class CommandFactory implements ICommandFactory {

	@Override
	public final Command createCommand(int elementId, int classId, CgmFile cgm) {
		// values() is indexed by position, so a classId below zero, or at or beyond the number of
		// ClassCode constants, throws ArrayIndexOutOfBoundsException before the switch runs.
		ClassCode clazz = ClassCode.values()[classId];
		switch (clazz) {
		case DelimiterElement:
			return DelimiterElements.createCommand(elementId, classId, cgm);
		case MetafileDescriptorElements:
			return MetaFileDescriptorElements.createCommand(elementId, classId, cgm);
		case PictureDescriptorElements:
			return PictureDescriptorElements.createCommand(elementId, classId, cgm);
		case ControlElements:
			return ControlElements.createCommand(elementId, classId, cgm);
		case GraphicalPrimitiveElements:
			return GraphicalPrimitiveElements.createCommand(elementId, classId, cgm);
		case AttributeElements:
			return AttributeElements.createCommand(elementId, classId, cgm);
		case EscapeElement:
			// Escape is built from the file alone; the element id plays no part for this class.
			return new Escape(cgm);
		case ExternalElements:
			return ExternalElements.createCommand(elementId, classId, cgm);
		case SegmentControlandSegmentAttributeElements:
			return SegmentControlElements.createCommand(elementId, classId, cgm);
		case ApplicationStructureDescriptorElements:
			return ApplicationStructureDescriptorElements.createCommand(elementId, classId, cgm);
		default:
			// Classes without a case reach here; Command.assert_ gets the condition that the class
			// number lies in 10 to 15, plus a message naming that number.
			Command.assert_(10 <= classId && classId <= 15,
					StringHelper.concat(new String[] { "unsupported element class ", IntFormatter.format(classId) }));

			return new UnknownCommand(elementId, classId, cgm);
		}
	}
}
