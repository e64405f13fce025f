package org.n52.sos.web.model.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The configuration of one interval of a data base: its length and the unit of it.
 */
public class IntervaloConfigElementDTO
{
	private final Integer id;

	private final Integer valor;

	private final String unidad;

	public IntervaloConfigElementDTO(ResultSet rs) throws SQLException
	{
		id = rs.getInt("id");
		valor = rs.getInt("valor");
		unidad = rs.getString("unidad");
	}

	public Integer getId()
	{
		return id;
	}

	public Integer getValor()
	{
		return valor;
	}

	public String getUnidad()
	{
		return unidad;
	}
}
