package unnamed;

/**
 * Base type of StreamSource and GameListener; it has no members of its own.
 */
public interface Component {
}
