<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.AnnotationsViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Annotations</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<table class="grid">
<tr><th><jato:field name="Category">Category</jato:field></th><th><jato:field name="Severity">Severity</jato:field></th>
<th><jato:field name="Resolution">Resolution</jato:field></th><th><jato:field name="Annotation">Annotation</jato:field></th></tr>
<jato:tiledView name="Annotations">
<jato:content name="isNewEvenRow"><tr class="even"></jato:content><jato:content name="isNewOddRow"><tr class="odd"></jato:content>
<td><jato:field name="Category"/></td><td><jato:field name="Severity"/></td><td><jato:field name="Resolution"/></td><td><jato:field name="Annotation"/></td></tr>
</jato:tiledView>
</table>
</body></html>
</jato:useViewBean>
