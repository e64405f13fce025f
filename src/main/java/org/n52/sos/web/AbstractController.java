package org.n52.sos.web;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the controllers: gives them the servlet context of the application.
 */
public abstract class AbstractController
{
	/**
	 * The servlet context of the application.
	 */
	@Autowired
	private ServletContext context;

	/**
	 * @return The servlet context of the application.
	 */
	public ServletContext getContext()
	{
		return context;
	}
}
