package org.n52.sos.web.model.exceptions;

/**
 * Thrown when a user is registered with a user name that is already in use.
 */
public class UsernameInUseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UsernameInUseException(String username)
	{
		super(username);
	}
}
