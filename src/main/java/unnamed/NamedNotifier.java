/*
 * Concrete Notifier; its own owner field hides the inherited one.
 */
package unnamed;

class NamedNotifier extends Notifier {
    final AudioPlayer owner;

    NamedNotifier(AudioPlayer p_owner, String p_name) {
        super(p_owner, p_name);
        this.owner = p_owner;
    }
}
