/*
 * Flow that can be fused with a coroutine context, a buffer capacity and an overflow policy.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface FlowFusion extends Flow {

    Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);

    abstract class DefaultImpls {
        /**
         * Fills defaults from the mask bits: 1 gives EmptyCoroutineContext, 2 gives capacity -3
         * and 4 gives BufferOverflow.SUSPEND. For example, mask 5 keeps only the passed capacity.
         * A non-null handler throws.
         */
        public static /* synthetic */ Flow fuseDefault(FlowFusion flowFusion, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            if ((mask & 1) != 0) {
                context = EmptyCoroutineContext.INSTANCE;
            }
            if ((mask & 2) != 0) {
                capacity = -3;
            }
            if ((mask & 4) != 0) {
                onBufferOverflow = BufferOverflow.SUSPEND;
            }
            return flowFusion.fuse(context, capacity, onBufferOverflow);
        }
    }
}
