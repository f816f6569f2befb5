<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.AboutViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - About</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<h1>About Query Builder</h1>
<table>
<tr><td>Release</td><td><jato:field name="release"/></td></tr>
<tr><td>Build</td><td><jato:field name="build"/></td></tr>
<tr><td>Build date</td><td><jato:field name="buildDate"/></td></tr>
</table>
<p><a href="Main" onclick="if (window.opener) { window.close(); return false; }">Close</a></p>
</body></html>
</jato:useViewBean>
