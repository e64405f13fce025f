<%@ include file="sitemap.jsp" %>
<h2>Users</h2>
<table>
	<tr><th>User name</th><th>Name</th><th>Organization</th><th>Directory</th><th>Enabled</th><th></th></tr>
	<c:forEach items="${users}" var="user">
		<tr>
			<td>${user.username}</td>
			<td><c:out value="${user.name} ${user.surname}" /></td>
			<td><c:out value="${user.organization}" /></td>
			<td>${user.LDAP}</td>
			<td id="enabled${user.id}">${user.enabled}</td>
			<td><button onclick="cambiarEstado(${user.id}, true)">Enable</button><button onclick="cambiarEstado(${user.id}, false)">Disable</button></td>
		</tr>
	</c:forEach>
</table>
<script>
	function cambiarEstado(id, enabled) {
		fetch('cliente/users/status', { method: 'POST', body: new URLSearchParams({ id: id, status: enabled }) })
			.then(function (response) { return response.json(); })
			.then(function (user) { document.getElementById('enabled' + user.id).textContent = user.enabled; });
	}
</script>
