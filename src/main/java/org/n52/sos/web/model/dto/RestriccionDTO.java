package org.n52.sos.web.model.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A time restriction: on a data base and an interval of it, the tolerance allowed and the error shown beyond it.
 */
public class RestriccionDTO
{
	private final Integer id;

	/**
	 * Code of the data base the restriction applies to.
	 */
	private final String bbdd;

	/**
	 * Name of the interval the restriction applies to.
	 */
	private final String intervalo;

	private final String error;

	private final Integer tolerancia;

	/**
	 * Name of the type of restriction: the unit of the tolerance.
	 */
	private final String tipo;

	public RestriccionDTO(ResultSet rs) throws SQLException
	{
		id = rs.getInt("id");
		bbdd = rs.getString("bbdd");
		intervalo = rs.getString("intervalo");
		error = rs.getString("error");
		tolerancia = rs.getInt("tolerancia");
		tipo = rs.getString("tipo");
	}

	public Integer getId()
	{
		return id;
	}

	public String getBbdd()
	{
		return bbdd;
	}

	public String getIntervalo()
	{
		return intervalo;
	}

	public String getError()
	{
		return error;
	}

	public Integer getTolerancia()
	{
		return tolerancia;
	}

	public String getTipo()
	{
		return tipo;
	}
}
