package org.n52.sos.web.model.vo;

/**
 * The api key of a user.
 */
public class ApiKeyVO
{
	private final String value;

	public ApiKeyVO(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
