/*
 * IOException that carries a message and an optional cause, which getCause returns.
 */
package bouncycastle.util.io.pem;

import java.io.IOException;

public class PemGenerationException
    extends IOException
{
    /**
     * Stays null when only a message is given.
     */
    private Throwable cause;

    public PemGenerationException(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }

    public PemGenerationException(String message)
    {
        super(message);
    }

    @Override
    public Throwable getCause()
    {
        return cause;
    }
}
