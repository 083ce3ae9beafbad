/*
 * Copies data between a resource table and a command part in both directions. applyCommand pushes
 * the command's target, value, color and opacity into the resource and adds the resolved target
 * shape. readCommand pulls the "cmd" child and copies the slot and extent back into the command.
 * Both methods cast the resource to MailAddress.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.markup.BehaviorNode;
import com.belvovio.metadata.internal.tablestyles.internal.markup.CommandPart;
import com.belvovio.metadata.internal.tablestyles.internal.markup.VmlChild;

class ShapeCommands {
    public static void applyCommand(ResourceTable resource, CommandPart command, TagContext tagContext) {
        ShapeLink element = ((MailAddress) resource).getShapeLink();
        resource.setTarget(command.getTarget());
        resource.setValue(command.getValue());
        // Color text is mapped through ValueMapper, while opacity text is passed on unchanged.
        element.setColor(ValueMapper.mapValue(command.getNode().getCTn().getValueText()));
        element.setOpacity(command.getNode().getCTn().getOpacityText());
        resource.add(TimingParser.resolveTargetShape(tagContext, command.getNode().getTgtEl()));
    }

    public static void readCommand(ResourceTable resource, VmlChild.NamedObjectFactory factory, BehaviorNode[] outResult) {
        CommandPart command = (CommandPart)factory.getChild("cmd").getObject();
        // outResult is a one-element out parameter, and index 0 receives the command's node.
        outResult[0] = command.getNode();
        ((MailAddress) resource).getShapeLink();
        command.setSlot(resource.getSlot());
        command.setExtent(resource.getExtent());
    }
}
