<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>Mail</title></head><body>
<form method="post" action="demo!mailSubmit.action">
  <p>To: <input name="to"></p>
  <p>Subject: <input name="subject"></p>
  <p>Content: <textarea name="content"></textarea></p>
  <p><input type="submit" value="Send"></p>
</form>
</body></html>
