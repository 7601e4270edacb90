/*
 * Contract for producing an Object on each create call.
 */
package unnamed;

public interface ObjectFactory {
    public abstract Object create();
}
