package javax.microedition.io.file;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A file the client framework opens, under the short J2ME-style names its callers use. */
public interface FileConnection extends Closeable {

    /** The file's size in bytes, -1 when it does not exist. */
    long f() throws IOException;

    InputStream j() throws IOException;
}
