/*
 * Pairs an open data stream with its byte size; both are final and set once by the constructor.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * A resource's stream with its size, as ResourceLoader.openMediaStream opens it. GameContext keeps
 * the one of the text table as the game's StringBank.
 */
public class SizedStream extends StringBank {
	public final DataInputStream stream;
	public final int size;

	public SizedStream(DataInputStream stream, int size) {
		this.stream = stream;
		this.size = size;
	}

}
