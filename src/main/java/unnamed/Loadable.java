/*
 * Joins StreamSource and GameListener into one type and adds no members.
 */
package unnamed;

public interface Loadable extends StreamSource, GameListener {

	
}
