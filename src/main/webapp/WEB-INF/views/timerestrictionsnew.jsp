<%@ include file="sitemap.jsp" %>
<%@ page import="org.n52.sos.web.model.helpers.Constants.RestriccionesCodes" %>
<h2>New time restriction</h2>
<form method="post" action="admin/timerestrictionspanel/new/create">
	<p>Data base <select name="bbdd">
		<option><%= RestriccionesCodes.BBDD_METEODATOS_CODE %></option>
		<option><%= RestriccionesCodes.BBDD_PLATAFORMAS_CODE %></option>
	</select></p>
	<p>Interval of meteodatos <select name="intervalom">
		<c:forEach items="${intervalosmeteodatos}" var="intervalo"><option value="${intervalo.id}">${intervalo.nombre}</option></c:forEach>
	</select></p>
	<p>Interval of plataformas <select name="intervalop">
		<c:forEach items="${intervalosplataformas}" var="intervalo"><option value="${intervalo.id}">${intervalo.nombre}</option></c:forEach>
	</select></p>
	<p>Tolerance <input name="tolerancia" type="number" min="0" required> <select name="tipo">
		<c:forEach items="${tipos}" var="tipo"><option value="${tipo.id}">${tipo.nombre}</option></c:forEach>
	</select></p>
	<p>Error <input name="error" required></p>
	<button>Create</button>
</form>
