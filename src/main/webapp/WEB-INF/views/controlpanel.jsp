<%@ include file="sitemap.jsp" %>
<h2>Control panel</h2>
<p>Your API key: <code>${apikey}</code></p>
