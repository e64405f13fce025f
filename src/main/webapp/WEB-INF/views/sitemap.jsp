<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<title>MetSOS</title>
<base href="${pageContext.request.contextPath}/">
<h1>MetSOS</h1>
<ul>
	<li><a href="index">Home</a></li>
	<li><a href="cliente/login">Log in</a></li>
	<li><a href="cliente/register">Register</a></li>
	<li><a href="cliente/controlpanel">Control panel</a></li>
	<li><a href="cliente/userscontrolpanel">Users</a></li>
	<li><a href="admin/timerestrictionspanel">Time restrictions</a></li>
	<li><a href="visor">Viewer</a></li>
	<li>Capabilities: <a href="cliente/capabilities/download/xml">xml</a>, <a href="cliente/capabilities/download/json">json</a></li>
	<li><a href="cliente/legalnote">Legal note</a></li>
	<li><a href="cliente/sitemap">Site map</a></li>
</ul>
