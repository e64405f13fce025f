/*
 * Reads one row of funciones_meteodatos through its id, codigo and nombre columns, as UtilsService
 * maps them. The values stay fixed once read.
 */
package org.n52.sos.web.model.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A function the viewer can apply to the meteodatos series.
 */
public class FuncionMeteoDatosDTO
{
	private final Integer id;

	private final String codigo;

	private final String nombre;

	public FuncionMeteoDatosDTO(ResultSet rs) throws SQLException
	{
		// getInt gives 0 for SQL NULL, so id is never null.
		id = rs.getInt("id");
		codigo = rs.getString("codigo");
		nombre = rs.getString("nombre");
	}

	public Integer getId()
	{
		return id;
	}

	public String getCodigo()
	{
		return codigo;
	}

	public String getNombre()
	{
		return nombre;
	}
}
