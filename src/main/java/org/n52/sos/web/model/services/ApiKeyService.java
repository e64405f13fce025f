package org.n52.sos.web.model.services;

import java.sql.SQLException;

import org.n52.sos.web.model.vo.ApiKeyVO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Service with the methods relating to the treatment of api keys.
 */
@Service
public class ApiKeyService
{
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * @param userId
	 *            The identifier of the user.
	 * @return The api key of the user, or null when it has none.
	 * @throws SQLException
	 *             If the data base fails.
	 */
	public ApiKeyVO findApiKeyByUserId(Integer userId) throws SQLException
	{
		try
		{
			return jdbcTemplate.query("SELECT value FROM api_keys WHERE user_id = ?", (rs, i) -> new ApiKeyVO(rs.getString("value")), userId)
					.stream().findFirst().orElse(null);
		} catch (DataAccessException e)
		{
			throw new SQLException(e);
		}
	}
}
