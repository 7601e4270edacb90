package unnamed;

import net.syronix.channels.SignedQueryBuilder;

/**
 * Adds parameters to the accounts API's signed login query before it is built.
 */
public interface AuthQueryInterceptor {
    void intercept(SignedQueryBuilder query);
}
