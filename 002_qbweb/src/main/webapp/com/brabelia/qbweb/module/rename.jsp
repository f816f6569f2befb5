<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.RenameViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Rename</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<form method="post" action="Rename"><jato:field name="message"/>
<p>Query <jato:field name="queryName"/></p>
<p>New name <jato:field name="newName" size="30"/> <jato:field name="OK"/> <jato:field name="Cancel"/></p>
</form>
<p class="message" id="message"></p>
<%-- a rename done or cancelled goes back to the history, which shows it; an error is shown here --%>
<script>var m = document.forms[0]['Rename.message'].value;
if (m == 'success' || m == 'cancel') { parent.location.replace('QueryList'); } else { document.getElementById('message').textContent = m; }</script>
</body></html>
</jato:useViewBean>
