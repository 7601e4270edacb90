/*
 * Runnable that reruns restoreAndSend on the StartupTask held by a ReferrerListener.
 */
package net.syronix;

public final class RetryTask
        implements Runnable {
    public final FintezaService.StartupTask.ReferrerListener starter;

    public RetryTask(FintezaService.StartupTask.ReferrerListener starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        starter.startup.restoreAndSend();
    }
}
