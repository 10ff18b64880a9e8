package com.sec.msc.android.common.os;

/**
 * Thrown from WorkCallable.work to cancel it and the works chained after it. It may carry an
 * error code and an object for the cancel listener.
 */
public class CancelWorkException extends Exception
{
    private static final long serialVersionUID = 1L;

    private int errorCode = -1;
    private Object obj;

    public CancelWorkException()
    {
        super();
    }

    public CancelWorkException(String msg)
    {
        super(msg);
    }

    public CancelWorkException(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public CancelWorkException(int errorCode, Object obj)
    {
        this.errorCode = errorCode;
        this.obj = obj;
    }

    public CancelWorkException(Throwable e)
    {
        super(e);
    }

    public CancelWorkException(String msg, Throwable e)
    {
        super(msg, e);
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public Object getObject()
    {
        return obj;
    }
}
