<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.FileOpenViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Open queries</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<p>${param.success != null ? 'The query file was read.' : ''}</p>
<form method="post" action="../io/UploadServlet" enctype="multipart/form-data">
<p>Query history file (XML) <input type="file" name="file" accept=".xml,text/xml"></p>
<p><jato:field name="append"/> <jato:field name="replace"/> <a href="#" onclick="window.close(); return false;">Close</a></p>
</form>
<%-- once a file is read, the history that opened this window shows its queries --%>
<script>if (${param.success != null} && window.opener) { try { opener.parent.document.querySelector('iframe[name="history"]').contentWindow.location.replace('QueryList'); } catch (e) { } }</script>
</body></html>
</jato:useViewBean>
