<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.MessagesButtonsViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Message buttons</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body class="bar">
<form method="post" action="Messages" target="_parent"><jato:field name="refresh"/></form>
<jato:content name="isException"><form method="post" action="MessageDialog" target="_blank"><jato:field name="viewexception"/></form></jato:content>
<jato:content name="isNotException"><jato:field name="viewexception" disabled="disabled"/></jato:content>
</body></html>
</jato:useViewBean>
