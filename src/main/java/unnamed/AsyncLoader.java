/*
 * Runnable whose run asks the owning GameScreen2's display manager to play KitesMIDlet.exitSound;
 * as a Runnable it can run on any thread.
 */
package unnamed;

import main.KitesMIDlet;

/**
 * Plays KitesMIDlet.exitSound. Exceptions are printed, not rethrown.
 */
class AsyncLoader implements Runnable {
    final GameScreen2 owner;

    AsyncLoader(GameScreen2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.displayManager.playSound(KitesMIDlet.exitSound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
