<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.LoginViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Login</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<h1>Query Builder</h1>
<p class="message"><jato:field name="message"/></p>
<form method="post" action="Login" target="_top"><jato:field name="connectname"/>
<table>
<tr><td>User name</td><td><jato:field name="userid"/></td></tr>
<tr><td>Password</td><td><jato:field name="password" type="password"/></td></tr>
<tr><td>Server</td><td><jato:field name="system" size="30"/> (mm://host:port)</td></tr>
<tr><td>VDB name</td><td><jato:field name="dbname"/></td></tr>
<tr><td>VDB version</td><td><jato:field name="dbversion" size="4"/></td></tr>
<tr><td>Properties</td><td><jato:field name="addproperties" size="30"/></td></tr>
<tr><td></td><td><label><jato:field name="soapconnection"/> SOAP connection</label></td></tr>
<tr><td></td><td><jato:field name="Login"/></td></tr>
</table>
</form>
<p>Release <jato:field name="release"/></p>
</body></html>
</jato:useViewBean>
