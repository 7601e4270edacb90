package unnamed;

/** Whether waits for the connection sleep; they do unless the system property turns them off. */
public final class SleepPolicy {
    private SleepPolicy() {
    }

    public static boolean isDisabled() {
        return Boolean.getBoolean("syronix.sleep.disabled");
    }
}
