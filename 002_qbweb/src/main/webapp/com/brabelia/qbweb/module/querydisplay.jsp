<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.QueryDisplayViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Query</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<jato:content name="isSelectedSQL">
<form method="post" action="QueryDisplay"><jato:field name="action"/><jato:field name="name"/><b><jato:field name="queryName"/></b> <jato:field name="rename"/></form>
<form method="post" action="QueryDisplay" target="app">
<jato:field name="sqlDisplay" type="textarea" readonly="readonly" rows="4" cols="100"/><br>
<jato:field name="edit"/> <jato:field name="resubmit"/>
</form>
<%-- the rename button asks for the new name on the rename page --%>
<script>if (document.forms[0]['QueryDisplay.action'].value == 'RENAME') { location.replace('Rename'); }</script>
</jato:content>
<jato:content name="isSubmitted"><p>A query is running.</p></jato:content>
<jato:content name="isNotSelectedSQL"><p>Select a query of the history.</p></jato:content>
</body></html>
</jato:useViewBean>
