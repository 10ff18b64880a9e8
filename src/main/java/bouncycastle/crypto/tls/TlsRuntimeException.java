/*
 * Unchecked exception that carries a message and, optionally, an underlying throwable, which
 * getCause returns.
 */
package bouncycastle.crypto.tls;

public class TlsRuntimeException
    extends RuntimeException
{
    private static final long serialVersionUID = 1928023487348344086L;
    /**
     * Stays null when only a message is given.
     */
    Throwable e;

    public TlsRuntimeException(
        String msg,
        Throwable e)
    {
        super(msg);

        this.e = e;
    }

    public TlsRuntimeException(
        String msg)
    {
        super(msg);
    }

    @Override
    public Throwable getCause()
    {
        return e;
    }
}
