package unnamed;

/**
 * Holds a mode byte, a sprite and its bounds; ready starts true and both objects are allocated when
 * the state is created.
 */
public class ChannelState {
    byte mode;
    AnimatedSprite sprite = new AnimatedSprite();
    boolean ready = true;
    Boundary bounds = new Boundary();
}
