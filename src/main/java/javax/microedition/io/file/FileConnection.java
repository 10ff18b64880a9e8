package javax.microedition.io.file;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A file the client framework opens, under the names J2ME gives it. */
public interface FileConnection extends Closeable {

    /** The file's size in bytes, -1 when it does not exist. */
    long fileSize() throws IOException;

    InputStream openInputStream() throws IOException;
}
