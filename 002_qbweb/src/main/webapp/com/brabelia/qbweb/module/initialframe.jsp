<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><title>Query Builder</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<applet code="com.brabelia.qbweb.LogoffApplet" archive="../qbweb-logoff.jar" width="1" height="1">
<param name="url" value="Title?Title.logoff"><param name="session" value="<%= session.getId() %>">
</applet>
<iframe name="app" class="app" src="Main"></iframe>
</body></html>
