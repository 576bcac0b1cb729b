/*
 * Single callback that takes no arguments and returns nothing, run only for its side effects.
 */
package unnamed;

/**
 * Work that TextBoxImpl runs on the text view's thread through a CompletionRunnable.
 */
interface UiTask {
	void run();
}
