<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.ResultsMessageViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Running</title><link rel="stylesheet" href="../querybuilderweb.css"><meta http-equiv="refresh" content="2; url=ResultsMessage"></head>
<body>
<p>The query is running...</p>
<jato:content name="isJDBC"><form method="post" action="ResultsMessage"><jato:field name="message"/><jato:field name="Cancel"/></form></jato:content>
</body></html>
</jato:useViewBean>
