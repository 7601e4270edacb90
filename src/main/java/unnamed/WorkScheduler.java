/*
 * Abstract entry point for scheduling work. The static getInstance and initialize methods forward
 * through the Companion singleton to WorkManagerImpl, which is returned as the WorkScheduler
 * implementation. enqueue wraps a single request in a list and hands it to the subclass's
 * enqueueAll.
 */
package unnamed;

import android.content.Context;

import androidx.work.Configuration;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class WorkScheduler {
    public static final Companion Companion = new Companion(null);

    public static WorkScheduler getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static void initialize(Context context, Configuration configuration) {
        Companion.initialize(context, configuration);
    }

    public abstract Operation enqueueAll(List<? extends WorkRequest> requests);

    public static final class Companion {
        /**
         * The public marker constructor is what the static Companion field uses; it ignores the
         * marker and delegates to the private no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public WorkScheduler getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            WorkManagerImpl instance = WorkManagerImpl.getInstance(context);
            // Throws if the WorkManagerImpl lookup yields null, instead of handing a null
            // scheduler to callers.
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance(context)");
            return instance;
        }

        public void initialize(Context context, Configuration configuration) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(configuration, "configuration");
            WorkManagerImpl.initialize(context, configuration);
        }
    }

    public final Operation enqueue(WorkRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // One request becomes a one-element list, so single and batch enqueues share the same
        // enqueueAll path.
        return enqueueAll(CollectionUtils.wrapInList(request));
    }
}
