/*
 * Holds one interval of the meteodatos data base as four values fixed at construction. It is built
 * from given values, not from a result row.
 */
package org.n52.sos.web.model.dto;

/**
 * An interval of the meteodatos data base.
 */
public class IntervaloMeteoDatosDTO
{
	private final Integer id;

	private final String nombre;

	private final String descripcion;

	private final String unidad;

	public IntervaloMeteoDatosDTO(Integer id, String nombre, String descripcion, String unidad)
	{
		this.id = id;
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.unidad = unidad;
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
