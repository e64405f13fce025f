package org.n52.sos.web.model.services;

import java.sql.SQLException;
import java.util.List;

import org.n52.sos.web.model.dto.UserDTO;
import org.n52.sos.web.model.exceptions.UsernameInUseException;
import org.n52.sos.web.model.helpers.Constants;
import org.n52.sos.web.model.vo.UserVO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Service with the methods relating to the treatment of users.
 */
@Service
public class UserService
{
	/**
	 * Encoder of the stored passwords.
	 */
	private static final PasswordEncoder PASSWORD_ENCODER = new BCryptPasswordEncoder();

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * @param username
	 *            The value of the user name.
	 * @param password
	 *            The value of the user password.
	 * @return The user, or null when the name is unknown or the password wrong.
	 */
	public UserVO checkUser(String username, String password)
	{
		List<UserVO> users = jdbcTemplate.query("SELECT * FROM users WHERE username = ?",
				(rs, i) -> PASSWORD_ENCODER.matches(password, rs.getString("password")) ? new UserVO(rs) : null, username);
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * @return The directory user with the name, or null when it is not registered.
	 */
	public UserVO findLDAPUser(String username)
	{
		List<UserVO> users = jdbcTemplate.query("SELECT * FROM users WHERE username = ? AND ldap", (rs, i) -> new UserVO(rs), username);
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * Registers an enabled user with a new api key.
	 * 
	 * @return The registered user.
	 * @throws UsernameInUseException
	 *             If the user name is already in use.
	 * @throws SQLException
	 *             If the data base fails.
	 */
	public UserVO register(String username, String password, String name, String surname, String organization, boolean ldap)
			throws UsernameInUseException, SQLException
	{
		try
		{
			return jdbcTemplate.queryForObject("WITH u AS (INSERT INTO users (username, password, name, surname, organization, enabled, ldap) "
					+ "VALUES (?, ?, ?, ?, ?, TRUE, ?) RETURNING *), k AS (INSERT INTO api_keys (user_id) SELECT id FROM u) SELECT * FROM u",
					(rs, i) -> new UserVO(rs), username, PASSWORD_ENCODER.encode(password), name, surname, organization, ldap);
		} catch (DuplicateKeyException e)
		{
			throw new UsernameInUseException(username);
		} catch (DataAccessException e)
		{
			throw new SQLException(e);
		}
	}

	/**
	 * @return All the users.
	 */
	public List<UserDTO> findAll()
	{
		return jdbcTemplate.query("SELECT * FROM users ORDER BY id", (rs, i) -> new UserDTO(rs));
	}

	/**
	 * Enables or disables a user.
	 * 
	 * @return The updated user.
	 */
	public UserVO modifyStatus(Integer id, Boolean status)
	{
		return jdbcTemplate.queryForObject("UPDATE users SET enabled = ? WHERE id = ? RETURNING *", (rs, i) -> new UserVO(rs), status, id);
	}

	/**
	 * @return The api key of the anonymous user, used by the visitors.
	 */
	public String getAnonymousApiKey()
	{
		return jdbcTemplate.queryForObject("SELECT k.value FROM api_keys k JOIN users u ON u.id = k.user_id WHERE u.username = ?",
				String.class, Constants.ANONYMOUS_USERNAME);
	}
}
