/*
 * Wraps a UiTask so its completion can be awaited; waiters must synchronize on this runnable's own
 * monitor, not on the owner's.
 */
package unnamed;

/** 回调通知器：执行任务后，标记 done=true 并唤醒等待者。 */
class CompletionRunnable implements Runnable {
    final TextBoxImpl owner;
    final UiTask task;

    CompletionRunnable(TextBoxImpl p_owner, UiTask p_task) {
        this.owner = p_owner;
        this.task = p_task;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } catch (Throwable p_throwable) {
            // A failing task is only printed, so done is still set and waiters still wake.
            p_throwable.printStackTrace();
        } finally {
            this.owner.done = true;
            synchronized (this) { notifyAll(); }
        }
    }
}
