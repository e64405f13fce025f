package org.n52.sos.web.model.vo;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A user of the application.
 */
public class UserVO
{
	private final Integer id;

	private final String username;

	private final String name;

	private final String surname;

	private final String organization;

	private final Boolean enabled;

	/**
	 * Whether the user signs in through the LDAP directory.
	 */
	private final Boolean ldap;

	/**
	 * @param rs
	 *            A row of the users table.
	 * @throws SQLException
	 *             If the row can not be read.
	 */
	public UserVO(ResultSet rs) throws SQLException
	{
		id = rs.getInt("id");
		username = rs.getString("username");
		name = rs.getString("name");
		surname = rs.getString("surname");
		organization = rs.getString("organization");
		enabled = rs.getBoolean("enabled");
		ldap = rs.getBoolean("ldap");
	}

	public Integer getId()
	{
		return id;
	}

	public String getUsername()
	{
		return username;
	}

	public String getName()
	{
		return name;
	}

	public String getSurname()
	{
		return surname;
	}

	public String getOrganization()
	{
		return organization;
	}

	public Boolean getEnabled()
	{
		return enabled;
	}

	public Boolean getLDAP()
	{
		return ldap;
	}
}
