<%@ include file="sitemap.jsp" %>
<h2>Viewer</h2>
<p>Your API key: <code>${apikey}</code></p>
<p><a href="visor/content">Open the viewer</a></p>
