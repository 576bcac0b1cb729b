/*
 * Marker interface: a Component subtype that declares no members of its own.
 */
package unnamed;

public interface GameListener extends Component {
}
