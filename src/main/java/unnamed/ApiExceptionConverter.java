package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.common.internal.ApiExceptionUtil;

public class ApiExceptionConverter implements StatusExceptionMapper {
    @Override
    public final Exception getException(Status status) {
        // Conversion is left entirely to ApiExceptionUtil.fromStatus for the given status.
        return ApiExceptionUtil.fromStatus(status);
    }
}
