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
			<td><a href="admin/timerestrictionspanel/delete/${restriction.id}">Delete</a></td>
		</tr>
	</c:forEach>
</table>
