/*
 * Callable that logs an event. It evaluates three arguments through the interpreter, reads a name,
 * a numeric timestamp and an optional parameter map, and hands them to the hb3 logger.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventLoggerFunction extends qc3 {
    private final hb3 eventLogger;

    public EventLoggerFunction(hb3 eventLogger) {
        super("internal.eventLogger");
        this.eventLogger = eventLogger;
    }

    @Override
    public final ld3 a(pl3 interpreter, List list) {
        dn3.h(a, 3, list);
        String name = interpreter.b((ld3) list.get(0)).f();
        long timestamp = (long) dn3.a(interpreter.b((ld3) list.get(1)).e());
        ld3 paramsValue = interpreter.b((ld3) list.get(2));
        // Params that do not evaluate to dd3 become an empty map instead of failing.
        Map hashMap = paramsValue instanceof dd3 ? dn3.g((dd3) paramsValue) : new HashMap();
        this.eventLogger.e(name, timestamp, hashMap);
        return ld3.G;
    }
}
