<%@ include file="sitemap.jsp" %>
<h2>Legal note</h2>
<p>The observations served here may be used citing their source. The data of the users are kept only to manage their accounts.</p>
