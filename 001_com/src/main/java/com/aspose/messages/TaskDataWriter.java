/*
 * Turns each project task into fixed-size byte blocks and hands them to the base writer.
 * writeTasks walks the task tree from the root, sorts the tasks and calls registerMappings to set
 * the buffer sizes, field layout and link encoder. It then fills four buffers per task. Blank
 * tasks get a short extension block and a few fixed bytes. Other tasks get field values, text,
 * flags, and link and other records collected in a per-task ByteArrayOption. The buffer pairs and
 * the options, keyed by task id, go to setTaskOptions, writeFixedData and writeVarData in that
 * order. Any RuntimeException is rethrown as a TaskWriteException that carries the trace.
 */
package com.aspose.messages;

import java.util.Iterator;

class TaskDataWriter extends BlockDataWriter
    {
        public TaskDataWriter(AttributeWriter attributeBuildWriter,
                              AttributeContext attributeContext)
        {
            super(attributeBuildWriter, attributeContext);
        }

        /**
         * Gives the short that writeTaskFields writes at layout slot 0. Kind 12 depends on the
         * deadline: 53 when HasDeadline is true, otherwise 21. Any other kind is read from
         * getFlagValueMap. The caller later ORs in 0x20 when a deadline is set, which leaves 53
         * (0x35) unchanged.
         */
        private static int getFlagValue(ProjectTask task,
                                        byte flags)
        {
            if (flags == 12)
            {
                return task.get(DateFieldId.HasDeadline.getKey()).getValue() ? 53 : 21;
            }
            else
            {
                return (Integer) getFlagValueMap().get_Item(flags);
            }
        }

        /**
         * Sets the byte lengths of the four per-task buffers (fixed 47, extension 264, fixed2 86,
         * var 54) and installs the field layout and link encoder. Every buffer allocation and
         * every offsetOf/offsetAt lookup in this class depends on these values.
         */
        protected void registerMappings()
        {
            this.setFixedDataSize(47);
            this.setExtensionDataSize(264);
            this.setFixed2DataSize(86);
            this.setVarDataSize(54);

            this.setFieldLayout(new TaskFieldLayout());
            this.setLinkEncoder(new LinkEncoder(getProject()));
        }

        @Override
        final void writeTasks()
        {
            try
            {
                TaskCollector pmxTaskList = new TaskCollector();
                // Collects every task below the root into pmxTaskList, starting at depth 0.
                TaskTreeWalker.collect(getProject().getRootTask(), pmxTaskList, 0);
                // One more than the collected count. It is used only as the initial capacity of
                // the two lists and the map below, so it does not limit how many tasks are
                // written.
                int taskCount = pmxTaskList.getTasks().size() + 1;
                com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.ItemPair<byte[], byte[]>> fixedDataList = 
                    new com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.ItemPair<byte[], byte[]>>(taskCount);
                com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.ItemPair<byte[], byte[]>> varDataList = 
                    new com.aspose.tasks.private_.collections.ItemList<com.aspose.tasks.private_.collections.ItemPair<byte[], byte[]>>(taskCount);

                // link options per task id
                com.aspose.tasks.private_.collections.ItemMap<Integer, ByteArrayOption> unknownTypeCalendars = 
                new com.aspose.tasks.private_.collections.HashItemMap<Integer, ByteArrayOption>(
                    taskCount);

                // Sorting happens before the loop, so the output blocks and the running index of
                // non-blank tasks follow TaskOrderComparator order rather than tree order.
                pmxTaskList.getTasks().sort(new TaskOrderComparator());
                
                // True when TaskMatcher matches at least one collected task. It decides, for each
                // non-blank task, between writing a running index into varData and filling
                // extension bytes 16 to 23 with 0xFF.
                boolean onlySingleProject = CollectionSearch.find(ProjectTask.class,
                    pmxTaskList.getTasks(), new TaskMatcher()) !=  null ;                

                // This must come before the loop, because the buffer sizes and the layout used
                // there are set here.
                registerMappings();

                int taskIdx = 0;
                Iterator iterator = pmxTaskList.getTasks().getEnumerator();
                try
                {
                    while (iterator.hasNext())
                    {
                        ProjectTask task = (ProjectTask) iterator.next();

                        // Pushes a trace frame tagged with the task id, so a failure's trace
                        // points at the task being written. The pop at the end of the iteration
                        // removes it.
                        getTrace().pushWithValue(58, task.get(DateFieldId.Id.getKey()));

                        // Each task gets fresh zero-filled buffers, so any field that is not
                        // written stays zero.
                        byte[] fixedData = new byte[this.getFixedDataSize()];
                        byte[] extensionData = new byte[this.getExtensionDataSize()];
                        byte[] fixed2Data = new byte[this.getFixed2DataSize()];
                        byte[] varData = new byte[this.getVarDataSize()];

                        getTrace().setStage(53);
                        if (task.get(DateFieldId.IsBlank.getKey()).getValue())
                        {
                            // blank rows only get a short extension block
                            extensionData = new byte[16];

                            fixedData[8] = (byte) 0x04;

                            // The double at extension offset 8 is sort order plus one, so sort
                            // order 4 is stored as 5.0. The layout offsets for id and sort order
                            // must fall inside this 16-byte block.
                            ValueConverter.writeDouble((double) (task.get(DateFieldId.SortOrder.getKey()).intValue() + 1),
                                extensionData, 8);
                            ValueConverter.writeInt(task.get(DateFieldId.Id.getKey()).intValue(), extensionData, getFieldLayout().offsetOf(
                                188743766));
                            ValueConverter.writeInt(task.get(DateFieldId.SortOrder.getKey()).intValue(), extensionData, getFieldLayout().offsetOf(
                                188743703));
                        }
                        else
                        {
                            // The extension buffer receives the field values. fixedData is passed
                            // as the third argument, which writeTaskFields hands on to
                            // writeExtendedFields.
                            writeTaskFields(task, extensionData, fixedData);
                            writeTaskText(task, varData);
                            if (!onlySingleProject)
                            {
                                // taskIdx counts only non-blank tasks in sorted order, starting at
                                // 1. For example, the third non-blank task gets 3.0 at var offset
                                // 16.
                                taskIdx++;
                                ValueConverter.writeDouble((double) taskIdx, varData, 16);
                            }
                            else
                            {
                                // Eight bytes from offset 16 of the extension buffer are set to
                                // 0xFF instead of writing an index.
                                ValueConverter.fill((byte) -1, extensionData, 16, 8);
                            }
                        }

                        // This runs for blank and non-blank tasks. For a blank task it only sets
                        // flag 12.
                        writeTaskFlags(task, fixedData, fixed2Data);

                        if (!BoolProperty.isTrue(task.get(DateFieldId.IsBlank.getKey())))
                        {
                            // Gathers this task's records. The five calls below add them in order:
                            // secondary, extension, secondary options, links, then combined.
                            ByteArrayOption options = ByteArrayOption.withFlags(
                                188743680, true, true);

                            getTrace().push(57, new Object[] {});
                            writeSecondaryRecords(task, fixedData, fixed2Data, options);
                            writeExtensionRecords(task, fixedData, extensionData, options);
                            writeSecondaryOptions(task, fixedData, fixed2Data, options);
                            writeLinks(task, fixedData, options);

                            getTrace().push(51, new Object[] {});
                            writeCombinedRecords(task, fixedData, fixed2Data, extensionData,
                                options);

                            getTrace().pop();
                            // Fixed byte 2 holds the record count. The byte cast wraps counts
                            // above 255, so 256 is stored as 0.
                            fixedData[2] = (byte) options.getCount();
                            // Options are stored under the task id and handed to setTaskOptions
                            // after the loop.
                            unknownTypeCalendars.set_Item((Integer) (task.get(DateFieldId.Id.getKey())),
                                options);
                        }

                        // Each task adds one (fixedData, extensionData) pair and one (fixed2Data,
                        // varData) pair, so both lists stay in the same task order.
                        fixedDataList.addItem(
                            new com.aspose.tasks.private_.collections.ItemPair<byte[], byte[]>(fixedData, extensionData));
                        varDataList.addItem(
                            new com.aspose.tasks.private_.collections.ItemPair<byte[], byte[]>(fixed2Data, varData));

                        getTrace().pop();
                    }
                }
                finally
                {
                    // Disposes the iterator, when it supports that, even if a task write throws.
                    if (com.aspose.tasks.private_.lang.TypeOps.is(iterator, com.aspose.tasks.private_.convert.Disposable.class))
                    {
                        ((com.aspose.tasks.private_.convert.Disposable) iterator).dispose();
                    }
                }

                // Options are registered before the fixed data is written. The var data pairs are
                // copied into an array and wrapped as a list before writing.
                setTaskOptions(unknownTypeCalendars);
                writeFixedData(fixedDataList);

                writeVarData(com.aspose.tasks.private_.convert.SystemArray.asList((com.aspose.tasks.private_.collections.ItemPair[]) varDataList.toArray(
                    new com.aspose.tasks.private_.collections.ItemPair[0])));
            }
            catch (RuntimeException ex)
            {
                // Only RuntimeException is wrapped. The current trace goes into the
                // TaskWriteException so the failing task can be found.
                throw new TaskWriteException(ErrorMessages.TASK_WRITE_FAILED,
                    new com.aspose.tasks.exceptions.WrappedException(ex), getTrace());
            }
        }

        /**
         * Writes the records for one link and decides whether the predecessor row's metrics should
         * receive fixedData. That happens in three cases: the link has an external GUID, its type
         * code is neither 0 nor 5, or its code is 5 and it is cross-linked.
         */
        private void writeLink(byte[] fixedData, RecordSink recordSink,
                               TaskLink relation)
        {
            // The one-element array acts as the out parameter of tryParse. A predecessor uid that
            // does not parse makes the method return with no record and no metrics update.
            int[] predID = new int[] {0};
            if (!com.aspose.tasks.private_.convert.IntegerFormat.tryParse(
                relation.getPredecessorUid(), predID))
            {
                return;
            }

            // The predecessor row is looked up before any case is checked, so the lookup runs even
            // when nothing is written.
            MetricsBase metrics = getProject().getModel().getTaskTable().getRows().getRow(predID[0]).getMetrics();
            boolean flag = false;

            // External links store a 26-byte entry through writeLinkEntry instead of an encoded
            // link.
            if (relation.getExternalGuid() != null)
            {
                flag = true;
                writeLinkEntry(recordSink, relation, predID[0]);
            }
            else if (relation.getLinkType().getCode() != 5 && relation.getLinkType().getCode() != 0)
            {
                flag = true;

                // Only the first link from a given predecessor id stores its encoded record. Later
                // links with the same predecessor leave it in place.
                if (!recordSink.contains(predID[0]))
                    recordSink.put(predID[0],
                        getLinkEncoder().encode(relation));

                // Code 3 links also store a 2-byte lag code under the predecessor's lag record id.
                // registerRecord records that id in fixedData.
                if (relation.getLinkType().getCode() == 3)
                {
                    int id = RecordIds.lagRecordOf(predID[0]);
                    byte[] data = new byte[2];

                    ValueConverter.writeShort(
                        LagFormat.toCode(relation.getLag().getAmount()),
                        data, 0);

                    recordSink.put(id, data);
                    registerRecord(id, fixedData);
                }
            }

            if (relation.getLinkType() != null && relation.getLinkType().getCode() == 5 && relation.isCrossLinked())
            {
                flag = true;
            }

            // fixedData is added once for each link that met one of the three cases.
            if (flag)
                metrics.add(fixedData);
        }

        private void writeLinks(ProjectTask task, byte[] fixedData,
                                RecordSink recordSink)
        {
            Iterator iterator = task.getLinks().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    TaskLink link = (TaskLink) iterator.next();
                    // Skips links with no predecessor uid, a null or undefined link type, or the
                    // deleted mark. writeLink can therefore call getLinkType().getCode() without a
                    // null check in its first two cases.
                    if (link.getPredecessorUid() == null ||
                        link.getLinkType() == null ||
                        link.getLinkType().isUndefined() ||
                        link.isDeleted())
                        continue;

                    writeLink(fixedData, recordSink, link);
                }
            }
            finally
            {
                if (com.aspose.tasks.private_.lang.TypeOps.is(iterator, com.aspose.tasks.private_.convert.Disposable.class))
                {
                    ((com.aspose.tasks.private_.convert.Disposable) iterator).dispose();
                }
            }
        }

        protected void writeTaskText(ProjectTask task, byte[] varData)
        {
            // The task GUID is written only when the stored value is neither null nor empty.
            // Otherwise those varData bytes stay zero.
            if (!com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(task.get(DateFieldId.Guid
                .getKey())))
            {
                ValueConverter.writeGuid(
                    new com.aspose.tasks.private_.convert.GuidValue(task.get(
                        DateFieldId.Guid.getKey())).toGuid(), varData,
                    getFieldLayout().offsetOf(188744823));
            }

            // Root tasks and tasks whose parent has no GUID leave layout slot 30 zero.
            if (task.getParent() != null &&
                !com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(task.getParent().get(
                    DateFieldId.Guid.getKey())))
            {
                ValueConverter.writeGuid(
                    new com.aspose.tasks.private_.convert.GuidValue(task
                        .getParent().get(DateFieldId.Guid.getKey())).toGuid(),
                    varData, getFieldLayout().offsetAt(30));
            }

            // Sort order is stored again in varData, this time as a double at layout slot 24.
            ValueConverter.writeDouble((double) task.get(DateFieldId.SortOrder.getKey()).intValue(),
                varData, getFieldLayout().offsetAt(24));
        }

        /**
         * Writes the task's ids, dates, durations, costs, codes and flag value into blockData at
         * offsets resolved through the field layout. The extension buffer from writeTasks arrives
         * as blockData and the fixed buffer as varData.
         */
        private void writeTaskFields(ProjectTask task, byte[] blockData, byte[] varData)
        {
            ValueConverter.writeInt(task.get(DateFieldId.Id.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743766));
            ValueConverter.writeInt(task.get(DateFieldId.SortOrder.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743703));
            writeDateField(task.getDate(DateFieldId.EarlyStart).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743718));
            writeDateField(task.getDate(DateFieldId.EarlyFinish).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743719));
            writeDateField(task.getDate(DateFieldId.LateStart).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743780));
            writeDateField(task.getDate(DateFieldId.LateFinish).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743779));
            writeScheduleFields(task, blockData);

            // A task without a parent (the root) stores -1 as its parent id.
            if (task.getParent() != null)
                ValueConverter.writeInt(task.getParent().get(DateFieldId.Id.getKey()).intValue(),
                    blockData, getFieldLayout().offsetOf(188743815));
            else
                ValueConverter.writeInt(-1, blockData, getFieldLayout().offsetOf(188743815));

            ValueConverter.writeShort(task.get(DateFieldId.Priority.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743765));

            // -1 means no flag value is written
            byte flags = task.get(DateFieldId.FlagKind.getKey()).byteValue();

            // A FlagKind of -1 skips slot 0, so it stays zero.
            if (flags != (byte) -1)
            {
                int v = getFlagValue(task,
                    flags);

                // With a deadline, bit 0x20 is added. For example, a mapped value of 4 becomes 36.
                if (BoolProperty.isTrue(task.get(DateFieldId.HasDeadline.getKey())))
                {
                    v |= 0x20;
                }

                ValueConverter.writeShort(v, blockData, getFieldLayout().offsetAt(0));
            }

            ValueConverter.writeDuration(task.get(DateFieldId.Work.getKey()).toDurationValue(),
                blockData, getFieldLayout().offsetOf(188743709));
            ValueConverter.writeDuration(task.get(DateFieldId.BaselineWork.getKey()).toDurationValue(), blockData,
                getFieldLayout().offsetOf(188743708));
            ValueConverter.writeDuration(task.get(DateFieldId.RemainingWork.getKey()).toDurationValue(), blockData,
                getFieldLayout().offsetOf(188743711));

            ValueConverter.writeShort(task.get(DateFieldId.PercentComplete.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743697));
            writeExtendedFields(task, blockData, varData);
            writeDateField(task.getDate(DateFieldId.Start).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743715));

            writeDateField(task.getDate(DateFieldId.Finish).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743716));

            writeDateField(task.getDate(DateFieldId.EstimatedStart).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743721));
            writeDateField(task.getDate(DateFieldId.ActualStart).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743722));
            writeDateField(task.getDate(DateFieldId.EarnedValueDate).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743698));

            ValueConverter.writeShort(task.get(DateFieldId.ConstraintType.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743705));
            ValueConverter.writeShort(task.get(DateFieldId.WorkMode.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743712));
            ValueConverter.writeShort(task.get(DateFieldId.Level.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743713));
            ValueConverter.writeShort(task.get(DateFieldId.OutlineLevel.getKey()).intValue(),
                blockData, getFieldLayout().offsetOf(188743808));

            writeCalculatedFields(task, blockData);
            writeDateField(task.getDate(DateFieldId.ConstraintDate).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743773));
            writeDateField(task.getDate(DateFieldId.BaselineStart).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743717));
            writeDateField(task.getDate(DateFieldId.BaselineFinish).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743720));
            writeDateField(task.getDate(DateFieldId.Resume).toDateValue(), blockData,
                getFieldLayout().offsetOf(188744117));
            CalendarRef clndr = task.get(DateFieldId.Calendar.getKey());
            // A task without a calendar stores -1 instead of a calendar uid.
            ValueConverter.writeInt(clndr == null ? -1 : clndr.getUid(),
                blockData, getFieldLayout().offsetOf(188744082));

            writeDurationField(task.get(DateFieldId.Duration.getKey()).toDurationValue(),
                blockData, getFieldLayout().offsetOf(188743680));

            writeDurationField(task.get(DateFieldId.BaselineDuration.getKey()).toDurationValue(),
                blockData, getFieldLayout().offsetOf(188743682));

            writeDurationField(task.get(DateFieldId.RemainingDuration.getKey()).toDurationValue(),
                blockData, getFieldLayout().offsetOf(188743684));

            writeNumberField(task.getNumber(DateFieldId.EstimatedCost).toNumberValue(), blockData,
                getFieldLayout().offsetOf(188743685));
            writeNumberField(com.aspose.tasks.private_.lang.TypeOps.castTo(
                task.get(DateFieldId.FixedCost.getKey()), 14).toNumberValue(), blockData,
                getFieldLayout().offsetOf(188743688));
            writeNumberField(task.getNumber(DateFieldId.ActualCost).toNumberValue(), blockData,
                getFieldLayout().offsetOf(188743687));
            writeNumberField(task.getNumber(DateFieldId.ActualWork).toNumberValue(), blockData,
                getFieldLayout().offsetOf(188743690));
            // LateFinish is written a second time, at another layout offset.
            writeDateField(task.getDate(DateFieldId.LateFinish).toDateValue(), blockData,
                getFieldLayout().offsetOf(188743781));
        }

        /**
         * Sets the fixed-block flag bits for non-blank tasks. The only exception is the
         * overallocation bit, which goes into record, the fixed2 buffer passed by writeTasks.
         * Blank tasks get only flag 12.
         */
        private void writeTaskFlags(ProjectTask task, byte[] fixedData,
                                    byte[] record)
        {
            if (!task.get(DateFieldId.IsBlank.getKey()).getValue())
            {
                ValueConverter.writeBytes(getFieldLayout().getDefaultFlags(), fixedData, getFieldLayout()
                    .getDefaultFlagsOffset());
                // The ORs into bytes 8 and 9 come after the default flags are copied in, so the
                // copy does not erase them. Byte 8 gains bits 0x03 and byte 9 gains 0x02.
                fixedData[8] = (byte) (fixedData[8] & 0xff | 0x02);
                fixedData[8] = (byte) (fixedData[8] & 0xff | 0x01);
                fixedData[9] = (byte) (fixedData[9] & 0xff | 0x02);

                if (task.get(DateFieldId.IsRecurring.getKey()).getValue())
                {
                    getFieldLayout().setFlag(16, fixedData);
                    getFieldLayout().setFlag(17, fixedData);
                    getFieldLayout().setFlag(18, fixedData);
                }

                writeTypeFlags(task, fixedData);

                if (task.get(DateFieldId.IsBlank.getKey()).getValue())
                {
                    getFieldLayout().setFlag(12, fixedData);
                }

                // Flag 21 is set with no sections, or with one section that has no source and
                // exactly one assignment. Flag 15 is set with one section that has a source, or
                // with more than one section.
                if (task.getSections().size() > 0)
                {
                    if (task.getSections().size() == 1)
                    {
                        Section firstSection = task.getSections().getFirst();

                        if (firstSection != null && firstSection.getSource() !=  null)
                        {
                            getFieldLayout().setFlag(15, fixedData);
                        }
                        else if (task.getAssignments().size() == 1)
                        {
                            getFieldLayout().setFlag(
                                21, fixedData);
                        }
                    }
                    else
                    {
                        getFieldLayout().setFlag(15, fixedData);
                    }
                }
                else
                {
                    getFieldLayout()
                        .setFlag(21, fixedData);
                }

                // Flag 22 marks a task with more than one assignment.
                if (task.getAssignments().size() > 1)
                {
                    getFieldLayout().setFlag(22, fixedData);
                }

                if (task.get(DateFieldId.IsUnchanged.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743699, fixedData);
                }

                if (task.get(DateFieldId.IsSuperseded.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743812, fixedData);
                }

                if (task.get(DateFieldId.IsCalendarException.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188744079, fixedData);
                }

                if (task.get(DateFieldId.IsExternalProject.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743933, fixedData);
                }

                if (task.get(DateFieldId.IsSubprojectLink.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743932, fixedData);
                }

                if (task.get(DateFieldId.IsWritable.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743704, fixedData);
                }

                if (task.get(DateFieldId.IsExpense.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743762, fixedData);
                }

                if (task.get(DateFieldId.IsPlanned.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743789, fixedData);
                }

                if (task.get(DateFieldId.WorkMode.getKey()).intValue() > 0)
                {
                    getFieldLayout().setFlag(19, fixedData);
                }

                if (task.get(DateFieldId.IsMarked.getKey()).booleanValue())
                {
                    getFieldLayout().setFlagById(188743751, fixedData);
                }

                if (task.get(DateFieldId.IsManualDuration.getKey()).booleanValue())
                {
                    getFieldLayout().setFlagById(188743772, fixedData);
                }

                // the root task gets fixed flags
                if (task.get(DateFieldId.Id.getKey()).intValue() == 0)
                {
                    // For the root task (id 0), byte 8 is overwritten with 67. This drops the bits
                    // ORed into byte 8 above, and flags 20 and 21 are then set.
                    fixedData[8] = (byte) 67;

                    getFieldLayout().setFlag(20, fixedData);
                    getFieldLayout().setFlag(21, fixedData);
                }

                if (task.get(DateFieldId.IsManual.getKey()).getValue())
                {
                    getFieldLayout().setFlagById(188743926, fixedData);
                }

                if (task.get(DateFieldId.Overallocation.getKey()).intValue() != 0)
                {
                    // This bit goes into the fixed2 buffer, not fixedData.
                    getFieldLayout().setFlagById(188744799, record);
                }
            }
            else
            {
                // Blank tasks get only flag 12 here. The value 0x04 in byte 8 comes from
                // writeTasks.
                getFieldLayout().setFlag(12, fixedData);
            }
        }

        /**
         * Builds the 26-byte record for an externally linked predecessor. Bytes 0 and 1 hold 1 and
         * 7, bytes 2 to 5 hold the external index, and the GUID is written from byte 6. Any
         * remaining bytes stay zero.
         */
        private static void writeLinkEntry(RecordSink recordSink,
                                           TaskLink relation, int pred_id)
        {
            byte[] data = new byte[26];
            data[0] = (byte) 1;
            data[1] = (byte) 7;

            int startIndex = 2;

            ValueConverter.writeInt(relation.getExternalIndex(), data, startIndex);
            startIndex += 4;

            ValueConverter.writeGuid(
                new com.aspose.tasks.private_.convert.GuidValue(relation.getExternalGuid())
                    .toGuid(), data, startIndex);

            // As in writeLink, an existing record for this predecessor id is kept.
            if (!recordSink.contains(pred_id))
                recordSink.put(pred_id, data);

            // For code 3, a fixed lag record of 0x05 0x00 is stored instead of one derived from
            // the link's lag. Unlike writeLink, this method makes no registerRecord call.
            if (relation.getLinkType().getCode() == 3)
            {
                recordSink.put(RecordIds.lagRecordOf(pred_id),
                    new byte[] {(byte) 0x05, (byte) 0x00});
            }
        }
    }
