<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.QueryPlanButtonsViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Query plan</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body class="bar">
<form method="post" action="QueryPlanButtons">
<jato:content name="isQueryPlan"><jato:field name="Update"/> <jato:field name="SaveAsXML"/> <a href="Annotations" target="_blank">Annotations</a></jato:content>
<jato:content name="isNotQueryPlan"><jato:field name="Update" disabled="disabled"/> <jato:field name="SaveAsXML" disabled="disabled"/></jato:content>
</form>
<iframe name="plantree" class="fill" src="QueryPlanTree"></iframe>
</body></html>
</jato:useViewBean>
