package javax.microedition.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection the client framework opens (an HTTP, content or local file connection), under the
 * names J2ME gives them.
 */
public interface HttpConnection extends Closeable {

    /** The value of the named response header, or null. */
    String getHeaderField(String name) throws IOException;

    /** The response code. */
    int getResponseCode() throws IOException;

    /** Sets the request method, e.g. "POST". */
    void setRequestMethod(String method) throws IOException;

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;
}
