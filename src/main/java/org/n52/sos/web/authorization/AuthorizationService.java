package org.n52.sos.web.authorization;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Service;

/**
 * Service with the methods relating to the authorization of the users.
 */
@Service
public class AuthorizationService
{
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * @param userId
	 *            The identifier of the user.
	 * @return The roles of the user.
	 */
	public List<GrantedAuthority> getAuthorities(Integer userId)
	{
		return jdbcTemplate.query("SELECT role FROM user_roles WHERE user_id = ?", (rs, i) -> new SimpleGrantedAuthority(rs.getString("role")),
				userId);
	}
}
