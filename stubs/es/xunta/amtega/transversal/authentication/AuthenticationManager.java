package es.xunta.amtega.transversal.authentication;

import es.xunta.amtega.transversal.authentication.exception.CommunicationException;
import es.xunta.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the directory sign-in service: it checks the accounts of a properties file (user name = password), named by the
 * system property ldap.users (default stubs/ldap-users.properties), instead of asking the directory.
 */
public class AuthenticationManager
{
	/**
	 * @param properties
	 *            The directory settings (ldap.url), not used by this stand-in.
	 */
	public AuthenticationManager(Properties properties)
	{
	}

	/**
	 * @throws InvalidLoginCredentialsException
	 *             If the name is unknown or the password wrong.
	 * @throws CommunicationException
	 *             If the accounts file can not be read.
	 */
	public void login(String username, String password) throws InvalidLoginCredentialsException, CommunicationException
	{
		Properties accounts = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("ldap.users", "stubs/ldap-users.properties")))
		{
			accounts.load(in);
		} catch (IOException e)
		{
			throw new CommunicationException(e);
		}
		if (!password.equals(accounts.getProperty(username)))
		{
			throw new InvalidLoginCredentialsException(username);
		}
	}
}
