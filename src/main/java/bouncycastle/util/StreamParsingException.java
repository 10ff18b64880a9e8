/*
 * Checked exception whose getCause returns the throwable passed in with the message.
 */
package bouncycastle.util;

public class StreamParsingException
    extends Exception
{
    Throwable _e;

    public StreamParsingException(
        String   message,
        Throwable e)
    {
        super(message);

        _e = e;
    }

    @Override
    public Throwable getCause()
    {
        return _e;
    }
}
