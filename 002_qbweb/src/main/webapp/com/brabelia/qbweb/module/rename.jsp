<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.RenameViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Rename</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<form method="post" action="Rename">
<p>Query <jato:field name="queryName"/></p>
<p>New name <jato:field name="newName" size="30"/> <jato:field name="OK"/> <jato:field name="Cancel"/></p>
<p class="message"><jato:field name="message"/></p>
</form>
<p><a href="QueryList" target="_parent">Back to the history</a></p>
</body></html>
</jato:useViewBean>
