/*
 * Forwards diff updates between two placeholder-padded lists to a ListChangeCallback. Positions
 * are shifted by the leading placeholder count, and some updates at either end become change
 * events carrying DiffPayload values. dispatchDiff wraps the callback, lets the diff result send
 * its updates through the wrapper, then calls dispatchUpdates to report changed leading and
 * trailing placeholder counts. The wrapper keeps running counts that each event updates, so
 * results depend on the order the diff sends events in.
 */
package unnamed;

public final class ListDiffer {

    public static final ListDiffer INSTANCE;

    static {
        ListDiffer util = new ListDiffer();
        INSTANCE = util;
    }

    private ListDiffer() {
        super();
    }

    /**
     * A new wrapper is made per call because its counters change as events pass through.
     * dispatchUpdates runs last because it reads the counts the diff events left.
     */
    public final void dispatchDiff(PaddedList oldList, PaddedList newList, ListChangeCallback callback, PaddedDiffResult result) {
        final DiffListUpdateCallback diffCallback = new DiffListUpdateCallback(oldList, newList, callback);
        result.getDiff().dispatchUpdatesTo(diffCallback);
        diffCallback.dispatchUpdates();
    }

    private static final class DiffListUpdateCallback implements ListChangeCallback {

        public static final Companion COMPANION = new Companion();

        private final ListChangeCallback callback;
        private final PaddedList oldList;
        private final PaddedList newList;
        /**
         * Leading placeholder count as dispatched so far; starts at oldList.getPlaceholdersBefore
         * and is added to every forwarded position.
         */
        private int oldSize;
        /**
         * Trailing placeholder count so far; starts at oldList.getPlaceholdersAfter.
         */
        private int oldTrailingCount;
        /**
         * Starts at oldList.getStorageCount; onRemoved adds count to it and onMoved subtracts
         * count.
         */
        private int oldLeadingCount;
        /**
         * Both states start at 1, become 2 after items turned into placeholders at that end, and 3
         * after placeholders turned into items; each merge refuses to run once the opposite
         * direction has happened at its end.
         */
        private int leadingPlaceholderState;
        private int trailingPlaceholderState;

        public static final class Companion {
            private Companion() {
                super();
            }

        }

        public DiffListUpdateCallback(PaddedList oldList, PaddedList newList, ListChangeCallback callback) {
            super();
            this.oldList = oldList;
            this.newList = newList;
            this.callback = callback;
            this.oldSize = oldList.getPlaceholdersBefore();
            this.oldTrailingCount = oldList.getPlaceholdersAfter();
            this.oldLeadingCount = oldList.getStorageCount();
            this.leadingPlaceholderState = 1;
            this.trailingPlaceholderState = 1;
        }

        /**
         * Applies to removals at or past oldLeadingCount unless trailing items already became
         * placeholders. Up to oldTrailingCount of the range is reported as PLACEHOLDER_TO_ITEM,
         * and the rest as removals after it. Example: oldSize 2, oldLeadingCount 5,
         * oldTrailingCount 3, position 5, count 4 gives onChanged(7, 3), oldTrailingCount 0, then
         * onRemoved(10, 1).
         */
        private final boolean tryMergeLeadingInsert(int position, int count) {
            if (position < oldLeadingCount || trailingPlaceholderState == 2) {
                return false;
            }
            final int transformPlaceholderCount = Math.min(count, oldTrailingCount);
            if (transformPlaceholderCount > 0) {
                trailingPlaceholderState = 3;
                callback.onChanged(oldSize + position, transformPlaceholderCount, DiffPayload.PLACEHOLDER_TO_ITEM);
                oldTrailingCount -= transformPlaceholderCount;
            }
            final int maybeInsert = count - transformPlaceholderCount;
            if (maybeInsert > 0) {
                callback.onRemoved(position + transformPlaceholderCount + oldSize, maybeInsert);
            }
            return true;
        }

        /**
         * Applies at position 0 or below unless leading items already became placeholders. Up to
         * oldSize of the range becomes a PLACEHOLDER_TO_ITEM change ending at the old leading
         * count, which then shrinks. Example: oldSize 3, count 5 gives onChanged(0, 3), oldSize 0,
         * then onRemoved(0, 2).
         */
        private final boolean tryMergeLeadingRemove(int position, int count) {
            if (position > 0 || leadingPlaceholderState == 2) {
                return false;
            }
            final int transformPlaceholderCount = Math.min(count, oldSize);
            if (transformPlaceholderCount > 0) {
                leadingPlaceholderState = 3;
                callback.onChanged(0 - transformPlaceholderCount + oldSize, transformPlaceholderCount, DiffPayload.PLACEHOLDER_TO_ITEM);
                oldSize -= transformPlaceholderCount;
            }
            int remainingInserts = count - transformPlaceholderCount;
            if (remainingInserts > 0) {
                callback.onRemoved(oldSize, remainingInserts);
            }
            return true;
        }

        /**
         * Applies when position + count reaches oldLeadingCount and trailing placeholders have not
         * become items. The share covered by newList's extra trailing placeholders, passed through
         * RangeMath.atLeast with 0, becomes ITEM_TO_PLACEHOLDER changes and grows
         * oldTrailingCount; the rest is forwarded as a move after it.
         */
        private final boolean tryMergeTrailingInsert(int position, int count) {
            if (position + count < oldLeadingCount || trailingPlaceholderState == 3) {
                return false;
            }
            final int existingPlaceholders = Math.min(newList.getPlaceholdersAfter() - oldTrailingCount, count);
            final int maybeInsert = RangeMath.atLeast(existingPlaceholders, 0);
            int remainingInserts = count - maybeInsert;
            if (maybeInsert > 0) {
                trailingPlaceholderState = 2;
                callback.onChanged(oldSize + position, maybeInsert, DiffPayload.ITEM_TO_PLACEHOLDER);
                oldTrailingCount += maybeInsert;
            }
            if (remainingInserts > 0) {
                callback.onMoved(position + maybeInsert + oldSize, remainingInserts);
            }
            return true;
        }

        /**
         * Applies at position 0 or below. The part not covered by newList's extra leading
         * placeholders is forwarded first as a move at oldSize; the covered part then becomes
         * ITEM_TO_PLACEHOLDER changes and is added to oldSize.
         */
        private final boolean tryMergeTrailingRemove(int position, int count) {
            if (position > 0 || leadingPlaceholderState == 3) {
                return false;
            }
            int existingPlaceholders = RangeMath.atLeast(Math.min(newList.getPlaceholdersBefore() - oldSize, count), 0);
            int remainingRemoves = count - existingPlaceholders;
            if (remainingRemoves > 0) {
                callback.onMoved(oldSize, remainingRemoves);
            }
            if (existingPlaceholders > 0) {
                leadingPlaceholderState = 2;
                callback.onChanged(oldSize, existingPlaceholders, DiffPayload.ITEM_TO_PLACEHOLDER);
                oldSize += existingPlaceholders;
            }
            return true;
        }

        /**
         * Aligns the leading placeholder count with newList after all diff events. Example:
         * oldList has 4 leading placeholders, oldSize 4, newList 1: the difference of -3 gives
         * onMoved(0, 3), the 1 remaining placeholder gets PLACEHOLDER_POSITION_CHANGE, and oldSize
         * ends at 1.
         */
        private final void dispatchStartPositionChange() {
            int existingPlaceholders = Math.min(oldList.getPlaceholdersBefore(), oldSize);
            int currentDiffSize = newList.getPlaceholdersBefore() - oldSize;
            if (currentDiffSize > 0) {
                if (existingPlaceholders > 0) {
                    callback.onChanged(0, existingPlaceholders, DiffPayload.PLACEHOLDER_POSITION_CHANGE);
                }
                callback.onRemoved(0, currentDiffSize);
            } else {
                if (currentDiffSize < 0) {
                    callback.onMoved(0, -currentDiffSize);
                    int preMappedPlaceholders = existingPlaceholders + currentDiffSize;
                    if (preMappedPlaceholders > 0) {
                        callback.onChanged(0, preMappedPlaceholders, DiffPayload.PLACEHOLDER_POSITION_CHANGE);
                    }
                }
            }
            oldSize = newList.getPlaceholdersBefore();
        }

        /**
         * newIndex is the end of leading placeholders, stored items and trailing placeholders,
         * using oldSize as the start step left it. Example: oldSize 1, oldLeadingCount 5,
         * oldTrailingCount 3, oldList with 3 trailing and size 10, newList with 1 trailing gives
         * onMoved(7, 2), then onChanged(6, 1), since 6 differs from 10 - 3.
         */
        private final void dispatchEndPositionChange() {
            int statePosition = Math.min(oldList.getPlaceholdersAfter(), oldTrailingCount);
            int currentNextState = newList.getPlaceholdersAfter();
            final int currentDiffSize = currentNextState - oldTrailingCount;
            final int newIndex = oldSize + oldLeadingCount + oldTrailingCount;
            final int oldIndex = (newIndex - statePosition);
            final boolean changePosition = oldIndex != (oldList.getSize() - statePosition);
            if (currentDiffSize > 0) {
                callback.onRemoved(newIndex, currentDiffSize);
            } else if (currentDiffSize < 0) {
                callback.onMoved((newIndex + currentDiffSize), -currentDiffSize);
                statePosition += currentDiffSize;
            }
            if (statePosition > 0 && changePosition) {
                callback.onChanged(oldIndex, statePosition, DiffPayload.PLACEHOLDER_POSITION_CHANGE);
            }
            oldTrailingCount = newList.getPlaceholdersAfter();
        }

        /**
         * Both the position and the count are increased by oldSize before forwarding.
         */
        @Override
        public void onInserted(int start, int count) {
            ListChangeCallback nextCallback = callback;
            int currentDiffSize = oldSize;
            nextCallback.onInserted(start + currentDiffSize, count + currentDiffSize);
        }

        /**
         * Tries the two merge paths in order before plain forwarding; oldLeadingCount grows by
         * count whichever path ran.
         */
        @Override
        public void onRemoved(int start, int count) {
            if (!tryMergeLeadingInsert(start, count) && !tryMergeLeadingRemove(start, count)) {
                callback.onRemoved(start + oldSize, count);
            }
            oldLeadingCount += count;
        }

        /**
         * Tries the trailing-insert and then the trailing-remove merge, otherwise forwards shifted
         * by oldSize; oldLeadingCount shrinks by count either way.
         */
        @Override
        public void onMoved(int start, int count) {
            if (!tryMergeTrailingInsert(start, count) && !tryMergeTrailingRemove(start, count)) {
                callback.onMoved(start + oldSize, count);
            }
            oldLeadingCount -= count;
        }

        @Override
        public void onChanged(int start, int count, Object changePayload) {
            callback.onChanged(start + oldSize, count, changePayload);
        }

        public final void dispatchUpdates() {
            dispatchStartPositionChange();
            dispatchEndPositionChange();
        }

    }

}
