/*
 * Error results of an auth or API call, as AuthResult subtypes: three payload-free cases held as
 * singletons, and FieldError carrying a field name and a message. The singletons compare by
 * identity, while FieldError compares both strings by value.
 */
package net.syronix.channels;

import kotlin.jvm.internal.Intrinsics;

public interface ApiError extends AuthResult {
	final class AccessDenied implements ApiError {
		public static final AccessDenied INSTANCE = new AccessDenied();

		/**
		 * A private constructor keeps INSTANCE the only object, so the identity check in equals is
		 * enough.
		 */
		private AccessDenied() { }

		@Override
		public boolean equals(Object o) { return this == o; }

		@Override
		public int hashCode() { return 1203313386; }

		@Override
		public String toString() { return "AccessDenied"; }
	}

	final class InternalError implements ApiError {
		public static final InternalError INSTANCE = new InternalError();

		private InternalError() { }

		@Override
		public boolean equals(Object o) { return this == o; }

		@Override
		public int hashCode() { return -948745760; }

		@Override
		public String toString() { return "InternalError"; }
	}

	final class Forbidden implements ApiError {
		public static final Forbidden INSTANCE = new Forbidden();

		private Forbidden() { }

		@Override
		public boolean equals(Object o) { return this == o; }

		@Override
		public int hashCode() { return 1849274126; }

		@Override
		public String toString() { return "Forbidden"; }
	}

	final class FieldError implements ApiError {
		private final String field;
		private final String message;

		public FieldError(String field, String message) {
			this.field = field;
			this.message = message;
		}

		public final String getField() { return field; }

		public final String getMessage() { return message; }

		@Override
		public boolean equals(Object other) {
			if (this == other) return true;
			if (!(other instanceof FieldError)) return false;
			FieldError that = (FieldError) other;
			// Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals.
			if (!Intrinsics.areEqual(field, that.field)) return false;
			if (!Intrinsics.areEqual(message, that.message)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			// Folds the two hashes with the multiplier 31, so objects that are equal by field and
			// message also get equal hashes, as the equals contract requires.
			int result = field.hashCode();
			result = 31 * result + message.hashCode();
			return result;
		}

		@Override
		public String toString() {
			return "FieldError(field=" + this.field + ", message=" + this.message + ')';
		}
	}
}
