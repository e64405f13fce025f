package es.xunta.amtega.transversal.authentication.exception;

/**
 * Stand-in: the directory sign-in service could not be reached.
 */
public class CommunicationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CommunicationException(Throwable cause)
	{
		super(cause);
	}
}
