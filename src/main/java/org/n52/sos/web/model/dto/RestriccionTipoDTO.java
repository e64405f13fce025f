/*
 * Reads one row of restriccion_tipos through its id and nombre columns, as RestriccionService maps
 * them.
 */
package org.n52.sos.web.model.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A type of time restriction.
 */
public class RestriccionTipoDTO
{
	private final Integer id;

	private final String nombre;

	public RestriccionTipoDTO(ResultSet rs) throws SQLException
	{
		// getInt gives 0 for SQL NULL.
		id = rs.getInt("id");
		nombre = rs.getString("nombre");
	}

	public Integer getId()
	{
		return id;
	}

	public String getNombre()
	{
		return nombre;
	}
}
