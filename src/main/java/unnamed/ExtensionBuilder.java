/*
 * br3 subclass implementing rs3; the constructor always passes yk3.zza to super.
 */
package unnamed;

public final class ExtensionBuilder extends br3 implements rs3 {

    ExtensionBuilder(uk3 token) {
        super(yk3.zza);
    }
}
