<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>Success</title></head><body>
<% for (String name : new String[] { "actionErrors", "actionMessages" }) {
     java.util.List<?> list = (java.util.List<?>) request.getAttribute(name);
     if (list != null) for (Object message : list) { %>
  <p class="<%= name %>"><%= message %></p>
<% } } %>
</body></html>
