/*
 * Lookup contract returning single objects, sets or kw1 instances, keyed either by class or by
 * mx1.
 */
package unnamed;

import java.util.Set;

public interface ServiceLocator {
    Set getServicesOfType(Class cls);

    Object getService(Class cls);

    Set getServicesByKey(mx1 key);

    Object getServiceByKey(mx1 key);

    kw1 getProvider(Class cls);

    kw1 getProviderByKey(mx1 key);

    kw1 getLazyProvider(mx1 key);
}
