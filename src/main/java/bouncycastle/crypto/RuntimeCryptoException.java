/*
 * An unchecked exception for crypto failures, with or without a message.
 */
package bouncycastle.crypto;

public class RuntimeCryptoException
    extends RuntimeException
{
    public RuntimeCryptoException()
    {
    }

    public RuntimeCryptoException(
        String message)
    {
        super(message);
    }
}
