package javax.microedition.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection the client framework opens (an HTTP, content or local file connection), under the
 * short J2ME-style names its callers use.
 */
public interface c extends Closeable {

    /** The value of the named response header, or null. */
    String a(String name) throws IOException;

    /** The response code. */
    int b() throws IOException;

    /** Sets the request method, e.g. "POST". */
    void c(String method) throws IOException;

    InputStream j() throws IOException;

    OutputStream k() throws IOException;
}
