<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.MessagesViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Messages</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<iframe name="messagebuttons" class="bar" src="MessagesButtons"></iframe>
<jato:tiledView name="messages"><div><jato:field name="text"/></div></jato:tiledView>
</body></html>
</jato:useViewBean>
