/*
 * Holds an interval's id and name, fixed at construction and built from given values, not from a
 * result row.
 */
package org.n52.sos.web.model.dto;

/**
 * An interval of the plataformas data base.
 */
public class IntervaloPlataformasDTO
{
	private final Integer id;

	private final String nombre;

	public IntervaloPlataformasDTO(Integer id, String nombre)
	{
		this.id = id;
		this.nombre = nombre;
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
