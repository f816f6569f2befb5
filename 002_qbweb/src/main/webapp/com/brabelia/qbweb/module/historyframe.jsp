<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><title>Query Builder - SQL History</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<iframe name="title" class="title" src="Title"></iframe>
<iframe name="history" class="edit" src="QueryList"></iframe>
</body></html>
