package unnamed;

import com.google.android.gms.common.api.Status;

public class ApiExceptionConverter implements ExceptionConverter {
    @Override
    public final Exception toException(Status status) {
        // Conversion is left entirely to ApiExceptions.fromStatus for the given status.
        return ApiExceptions.fromStatus(status);
    }
}
