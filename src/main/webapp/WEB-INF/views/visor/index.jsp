<%@ include file="../sitemap.jsp" %>
<h2>Viewer</h2>
<c:forEach items="meteodatos/intervalos/config,plataformas/intervalos/config,meteodatos/funciones,restricciones" var="service">
	<h3>${service}</h3>
	<pre data-service="${service}"></pre>
</c:forEach>
<script>
	document.querySelectorAll('pre').forEach(function (pre) {
		fetch('visor-services/' + pre.dataset.service, { headers: { apikey: '${apikey}' } })
			.then(function (response) { return response.text(); })
			.then(function (text) { pre.textContent = text; });
	});
</script>
