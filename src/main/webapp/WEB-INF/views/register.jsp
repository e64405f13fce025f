<%@ include file="sitemap.jsp" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<h2>Register</h2>
<c:if test="${not empty errorMessage}"><p><spring:message code="${errorMessage}" /></p></c:if>
<form method="post" action="cliente/register/registrarse">
	<input name="username" placeholder="User name" required>
	<input name="password" type="password" placeholder="Password" required>
	<input name="repeatpassword" type="password" placeholder="Repeat the password" required>
	<input name="name" placeholder="Name">
	<input name="surname" placeholder="Surname">
	<input name="organization" placeholder="Organization">
	<button>Register</button>
</form>
