package unnamed;

/**
 * A shot in flight: its bounds and its speed.
 */
public class SaveState {
    Boundary bounds = new Boundary();
    byte speed;
}
