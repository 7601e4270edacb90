package unnamed;

public interface FlowFusion extends em0 {

    em0 fuse(l50 context, int capacity, wf onBufferOverflow);

    abstract class DefaultImpls {
        /**
         * Default-argument bridge. Mask bits 1, 2 and 4 pick the defaults for context, capacity
         * (-3) and overflow (SUSPEND). A non-null handler always throws.
         */
        public static /* synthetic */ em0 fuseDefault(FlowFusion flowFusion, l50 context, int capacity, wf onBufferOverflow, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            if ((mask & 1) != 0) {
                context = xe0.a;
            }
            if ((mask & 2) != 0) {
                capacity = -3;
            }
            if ((mask & 4) != 0) {
                onBufferOverflow = wf.SUSPEND;
            }
            return flowFusion.fuse(context, capacity, onBufferOverflow);
        }
    }
}
