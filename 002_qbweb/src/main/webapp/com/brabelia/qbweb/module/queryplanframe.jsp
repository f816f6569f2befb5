<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.QueryPlanFrameViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Query plan</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<jato:content name="isJDBCConnection"><iframe name="planbuttons" class="fill" src="QueryPlanButtons"></iframe></jato:content>
<jato:content name="isSOAPConnection"><p>Query plans are not available over a SOAP connection.</p></jato:content>
</body></html>
</jato:useViewBean>
