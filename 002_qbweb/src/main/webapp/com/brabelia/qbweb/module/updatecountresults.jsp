<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.UpdateCountResultsViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Update count</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<p>Rows updated: <jato:field name="updateCount" readonly="readonly" size="10"/></p>
</body></html>
</jato:useViewBean>
