package unnamed;

abstract class ClassProbe {
    private static boolean initialized = false;
    private static final Class memoryClass = loadClass("libcore.io.Memory");
    /**
     * Field initializers run in order, so memoryClass is probed before the Robolectric check.
     */
    private static final boolean isRobolectric = !initialized && loadClass("org.robolectric.Robolectric") != null;

    private static Class loadClass(String className) {
        // Any Throwable, linkage errors included, is treated as the class being absent.
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    static Class getMemoryClass() {
        return memoryClass;
    }

    // Available when the memory class exists and the code is not running under Robolectric.
    static boolean isAvailable() {
        return initialized || memoryClass != null && !isRobolectric;
    }

}
