/*
 * Unchecked crypto exception, built on RuntimeCryptoException, with or without a message.
 */
package bouncycastle.crypto;

public class MaxBytesExceededException
    extends RuntimeCryptoException
{
    public MaxBytesExceededException()
    {
        super();
    }

    public MaxBytesExceededException(
        String message)
    {
        super(message);
    }
}
