package org.n52.sos.web;

import org.n52.sos.response.GetCapabilitiesResponse;

/**
 * Body of the request with which the service posts its capabilities document: {"capabilities": "..."}.
 */
public class UpdateCapabilitiesObject extends GetCapabilitiesResponse
{
}
