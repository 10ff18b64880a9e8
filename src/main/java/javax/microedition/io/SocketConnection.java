package javax.microedition.io;

import java.io.Closeable;

/** A socket connection the client framework opens (J2ME's name). */
public interface SocketConnection extends Closeable {
}
