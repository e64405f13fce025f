package org.n52.sos.web.model.helpers;

/**
 * Constants of the application.
 */
public final class Constants
{
	/**
	 * User name of the anonymous user, whose api key the visitors use.
	 */
	public static final String ANONYMOUS_USERNAME = "anonymous";

	/**
	 * Codes of the data bases a restriction applies to.
	 */
	public static final class RestriccionesCodes
	{
		public static final String BBDD_METEODATOS_CODE = "meteodatos";

		public static final String BBDD_PLATAFORMAS_CODE = "plataformas";
	}
}
