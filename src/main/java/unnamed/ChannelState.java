package unnamed;

/**
 * Holds a mode byte, a sprite and a buffer; ready starts true and both objects are allocated when
 * the state is created.
 */
public class ChannelState {
    byte mode;
    AnimatedSprite status = new AnimatedSprite();
    boolean ready = true;
    Boundary buffer = new Boundary();
}
