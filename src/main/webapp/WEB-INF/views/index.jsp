<%@ include file="sitemap.jsp" %>
<c:if test="${pageContext.request.userPrincipal != null}"><p>You are logged in.</p></c:if>
