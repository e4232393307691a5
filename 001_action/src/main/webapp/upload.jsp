<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>Upload</title></head><body>
<form method="post" action="demo!uploadSubmit.action" enctype="multipart/form-data">
  <p><input type="file" name="file1"></p>
  <p><input type="file" name="file2"></p>
  <p><input type="submit" value="Upload"></p>
</form>
</body></html>
