package unnamed;

/**
 * Holds a Boundary storage object together with one byte of flags.
 */
public class SaveState {
    Boundary storage = new Boundary();
    byte flags;
}
