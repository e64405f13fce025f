package es.xunta.amtega.transversal.authentication.exception;

/**
 * Stand-in: the directory refused the user name or the password.
 */
public class InvalidLoginCredentialsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidLoginCredentialsException(String username)
	{
		super(username);
	}
}
