<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>Files</title></head><body>
<ul>
<% for (Object uri : (java.util.List<?>) request.getAttribute("files")) { %>
  <li><a href="<%= request.getContextPath() + uri %>"><%= uri %></a></li>
<% } %>
</ul>
</body></html>
