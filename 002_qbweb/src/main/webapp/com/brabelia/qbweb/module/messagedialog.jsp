<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.MessageDialogViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Exception</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<form method="post" action="MessageDialog">
<h2><jato:field name="title" type="text" readonly="readonly" size="40"/></h2>
<jato:field name="dialog" type="textarea" readonly="readonly" rows="20" cols="100"/><br>
<%-- the button has no label of its own --%><input type="submit" name="MessageDialog.SaveException" value="Save">
</form>
</body></html>
</jato:useViewBean>
