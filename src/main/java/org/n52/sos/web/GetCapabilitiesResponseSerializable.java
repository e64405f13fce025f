/*
 * Wraps a capabilities response in a Serializable subclass, whose copy constructor takes over the
 * capabilities of an existing response.
 */
package org.n52.sos.web;

import java.io.Serializable;

import org.n52.sos.response.GetCapabilitiesResponse;

public class GetCapabilitiesResponseSerializable extends GetCapabilitiesResponse implements Serializable
{
	public GetCapabilitiesResponseSerializable()
	{
		super();
	}
	
	public GetCapabilitiesResponseSerializable(GetCapabilitiesResponse getCapabilitiesResponse)
	{
		super();
		
		// Only the capabilities are copied from the given response; a null argument throws
		// NullPointerException here.
		super.setCapabilities(getCapabilitiesResponse.getCapabilities());
	}

	
}
