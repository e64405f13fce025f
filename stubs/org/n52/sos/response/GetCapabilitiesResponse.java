package org.n52.sos.response;

/**
 * Stand-in for the service's capabilities response: it only holds the capabilities document as text.
 */
public class GetCapabilitiesResponse
{
	/**
	 * The capabilities document.
	 */
	private String capabilities;

	public String getCapabilities()
	{
		return capabilities;
	}

	public void setCapabilities(String capabilities)
	{
		this.capabilities = capabilities;
	}
}
