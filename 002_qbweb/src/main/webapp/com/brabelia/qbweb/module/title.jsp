<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.TitleViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder</title><link rel="stylesheet" href="../querybuilderweb.css">
<script>function modelesswin(page, w, h) { if (!window.open(page, page, 'width=' + w + ',height=' + h)) { parent.location = page; } }</script>
</head>
<body onload="<jato:field name="onload"/>">
<table width="100%"><tr>
<td><b>Query Builder</b> <jato:field name="welcome"/></td>
<td align="right">
<jato:content name="isMainTab"><span class="active">SQL Query</span> | <jato:field name="sqlhistory" target="app">SQL History</jato:field></jato:content>
<jato:content name="isHistoryTab"><jato:field name="sqlquery" target="app">SQL Query</jato:field> | <span class="active">SQL History</span></jato:content>
<jato:content name="isHistoryPage"> | <jato:field name="openQueries">Open</jato:field> | <jato:field name="saveQueries">Save</jato:field></jato:content>
 | <jato:field name="about">About</jato:field> | <jato:field name="logoff" target="_top">Log off</jato:field>
</td></tr></table>
<form><jato:field name="connName"/><jato:field name="userid"/><jato:field name="url"/><jato:field name="vdbName"/><jato:field name="version"/><jato:field name="saveVDBVersion"/><jato:field name="addprops"/><jato:field name="conntype"/><jato:field name="release"/></form>
</body></html>
</jato:useViewBean>
