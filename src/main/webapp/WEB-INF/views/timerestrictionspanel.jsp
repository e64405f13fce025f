<%@ include file="sitemap.jsp" %>
<h2>Time restrictions</h2>
<p><a href="admin/timerestrictionspanel/new">New restriction</a></p>
<table>
	<tr><th>Data base</th><th>Interval</th><th>Tolerance</th><th>Error</th><th></th></tr>
	<c:forEach items="${restrictions}" var="restriction">
		<tr>
			<td>${restriction.bbdd}</td>
			<td>${restriction.intervalo}</td>
			<td>${restriction.tolerancia} ${restriction.tipo}</td>
			<td><c:out value="${restriction.error}" /></td>
			<td><form method="post" action="admin/timerestrictionspanel/delete/${restriction.id}">
				<input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"><button>Delete</button></form></td>
		</tr>
	</c:forEach>
</table>
