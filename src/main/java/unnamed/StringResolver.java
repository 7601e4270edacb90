/*
 * Resolves a String from a String identifier and a second String argument.
 */
package unnamed;

public interface StringResolver {
    String getString(String res_id, String def);
}
