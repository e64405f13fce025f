package org.n52.sos.web.model.services;

import java.util.List;

import org.n52.sos.web.model.dto.RestriccionDTO;
import org.n52.sos.web.model.dto.RestriccionTipoDTO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Service with the methods relating to the time restrictions.
 */
@Service
public class RestriccionService
{
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * @return All the restrictions, with the names of their interval and type.
	 */
	public List<RestriccionDTO> recuperarTodasLasRestricciones()
	{
		return jdbcTemplate.query("SELECT r.id, r.bbdd, i.nombre AS intervalo, r.error, r.tolerancia, t.nombre AS tipo FROM restricciones r "
				+ "JOIN intervalos i ON i.bbdd = r.bbdd AND i.id = r.intervalo JOIN restriccion_tipos t ON t.id = r.tipo ORDER BY r.id",
				(rs, i) -> new RestriccionDTO(rs));
	}

	/**
	 * @return All the types of restriction.
	 */
	public List<RestriccionTipoDTO> recuperarTodosLosTiposDeRestriccion()
	{
		return jdbcTemplate.query("SELECT id, nombre FROM restriccion_tipos ORDER BY id", (rs, i) -> new RestriccionTipoDTO(rs));
	}

	/**
	 * Stores a new restriction on an interval of a data base.
	 */
	public void gardarRestriccion(String bbdd, Integer intervalo, String error, Integer tolerancia, Integer tipo)
	{
		jdbcTemplate.update("INSERT INTO restricciones (bbdd, intervalo, error, tolerancia, tipo) VALUES (?, ?, ?, ?, ?)", bbdd, intervalo,
				error, tolerancia, tipo);
	}

	/**
	 * Deletes a restriction.
	 */
	public void borrarRestriccion(Integer id)
	{
		jdbcTemplate.update("DELETE FROM restricciones WHERE id = ?", id);
	}
}
