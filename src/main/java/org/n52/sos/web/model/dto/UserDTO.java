package org.n52.sos.web.model.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.n52.sos.web.model.vo.UserVO;

/**
 * A row of the users management panel.
 */
public class UserDTO extends UserVO
{
	public UserDTO(ResultSet rs) throws SQLException
	{
		super(rs);
	}
}
