<%@ include file="sitemap.jsp" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<h2>Log in</h2>
<c:set var="error" value="${empty errorMessage ? param.errorMessage : errorMessage}" />
<c:if test="${not empty error}"><p><spring:message code="${error}" /></p></c:if>
<form method="post" action="cliente/login/entrar">
	<input name="username" placeholder="User name" required>
	<input name="password" type="password" placeholder="Password" required>
	<button>Log in</button>
	<button formaction="cliente/ldaplogin/entrar">Log in through the directory</button>
</form>
