package javax.microedition.io;

import java.io.Closeable;

/** A socket connection the client framework opens (J2ME-style name). */
public interface f extends Closeable {
}
