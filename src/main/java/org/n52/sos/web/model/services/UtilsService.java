package org.n52.sos.web.model.services;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.n52.sos.web.model.dto.FuncionMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloConfigElementDTO;
import org.n52.sos.web.model.helpers.Constants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Service;

/**
 * Service with the configuration the viewer needs.
 */
@Service
public class UtilsService
{
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * @return The intervals of the meteodatos data base, by name.
	 */
	public Map<String, IntervaloConfigElementDTO> recuperarConfiguracionIntervalosMeteodatos()
	{
		return recuperarConfiguracionIntervalos(Constants.RestriccionesCodes.BBDD_METEODATOS_CODE);
	}

	/**
	 * @return The intervals of the plataformas data base, by name.
	 */
	public Map<String, IntervaloConfigElementDTO> recuperarConfiguracionIntervalosPlataformas()
	{
		return recuperarConfiguracionIntervalos(Constants.RestriccionesCodes.BBDD_PLATAFORMAS_CODE);
	}

	/**
	 * @return The functions of the meteodatos data base.
	 */
	public List<FuncionMeteoDatosDTO> recuperarFuncionesMeteodatos()
	{
		return jdbcTemplate.query("SELECT id, codigo, nombre FROM funciones_meteodatos ORDER BY id", (rs, i) -> new FuncionMeteoDatosDTO(rs));
	}

	private Map<String, IntervaloConfigElementDTO> recuperarConfiguracionIntervalos(String bbdd)
	{
		Map<String, IntervaloConfigElementDTO> intervalos = new LinkedHashMap<>();
		jdbcTemplate.query("SELECT id, nombre, valor, unidad FROM intervalos WHERE bbdd = ? ORDER BY id",
				(RowCallbackHandler) rs -> intervalos.put(rs.getString("nombre"), new IntervaloConfigElementDTO(rs)), bbdd);
		return intervalos;
	}
}
