/*
 * Component that hands out an InputStream on request through openStream.
 */
package unnamed;

import java.io.InputStream;

public interface StreamSource extends Component {
    public InputStream openStream();
}
