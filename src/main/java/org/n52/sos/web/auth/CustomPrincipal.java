package org.n52.sos.web.auth;

import java.io.Serializable;

/**
 * Principal of a logged-in user: its identifier and its api key.
 */
public class CustomPrincipal implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier of the user.
	 */
	private final Integer userId;

	/**
	 * Api key of the user.
	 */
	private final String apikey;

	public CustomPrincipal(Integer userId, String apikey)
	{
		this.userId = userId;
		this.apikey = apikey;
	}

	public Integer getUserId()
	{
		return userId;
	}

	public String getApikey()
	{
		return apikey;
	}
}
