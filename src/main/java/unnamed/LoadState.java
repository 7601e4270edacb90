/*
 * Models the state of a paged load as an immutable flag telling whether the end of the data has
 * been reached. Loading is a single instance whose flag is false. NotLoading can be built with
 * either value and also offers two shared instances through static getters and its Companion. Both
 * compare equal by class and flag alone.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LoadState {
    private final boolean endOfPaginationReached;

    private LoadState(boolean z) {
        this.endOfPaginationReached = z;
    }

    public final boolean getEndOfPaginationReached() {
        return this.endOfPaginationReached;
    }

    /**
     * The marker is ignored; this only forwards to the private constructor so the nested
     * subclasses can call it.
     */
    public LoadState(boolean z, DefaultConstructorMarker marker) {
        this(z);
    }

    
    public static final class Loading extends LoadState {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super(false, null);
        }

        @Override
        public boolean equals(Object obj) {
            // Every Loading has the flag false, so any two Loading objects are equal.
            return (obj instanceof Loading) && getEndOfPaginationReached() == ((Loading) obj).getEndOfPaginationReached();
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(getEndOfPaginationReached());
        }

        @Override
        public String toString() {
            return "Loading(endOfPaginationReached=" + getEndOfPaginationReached() + ")";
        }
    }

    
    /**
     * Subclasses are always constructed with the flag false.
     */
    public static abstract class BaseState extends LoadState {
        protected BaseState() {
            super(false, null);
        }
    }

    
    public static final class NotLoading extends LoadState {
        public static final Companion COMPANION = new Companion(null);
        /**
         * Shared instances spare callers an allocation for either flag value; separately built
         * NotLoading objects with the same flag still compare equal.
         */
        private static final NotLoading ENDED_INSTANCE = new NotLoading(true);
        private static final NotLoading NOT_ENDED_INSTANCE = new NotLoading(false);

        public NotLoading(boolean z) {
            super(z, null);
        }


        
        public static final class Companion {
            private Companion() {
            }

            public final NotLoading getEndOfPagination() {
                return NotLoading.getEndOfPaginationInstance();
            }

            public final NotLoading getIncomplete() {
                return NotLoading.getIncompleteInstance();
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public static final NotLoading getEndOfPaginationInstance() {
            return ENDED_INSTANCE;
        }

        public static final NotLoading getIncompleteInstance() {
            return NOT_ENDED_INSTANCE;
        }


        @Override
        public boolean equals(Object obj) {
            // NotLoading(true) equals another NotLoading(true) even when the objects differ, and
            // it never equals a Loading.
            return (obj instanceof NotLoading) && getEndOfPaginationReached() == ((NotLoading) obj).getEndOfPaginationReached();
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(getEndOfPaginationReached());
        }

        @Override
        public String toString() {
            return "NotLoading(endOfPaginationReached=" + getEndOfPaginationReached() + ")";
        }
    }
}
