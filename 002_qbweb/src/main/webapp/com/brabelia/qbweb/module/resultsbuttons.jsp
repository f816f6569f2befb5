<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.ResultsButtonsViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Result buttons</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body class="bar" onload="<jato:field name="onload"/>">
<form method="get" action="Results" target="results"><input type="hidden" name="direction" value="previous">
<jato:content name="isPreviousSet"><jato:field name="PrevSet"/></jato:content><jato:content name="isNotPreviousSet"><jato:field name="PrevSet" disabled="disabled"/></jato:content></form>
<form method="get" action="Results" target="results"><input type="hidden" name="direction" value="next">
<jato:content name="isNextSet"><jato:field name="NextSet"/></jato:content><jato:content name="isNotNextSet"><jato:field name="NextSet" disabled="disabled"/></jato:content></form>
<form method="post" action="ResultsButtons"><jato:field name="noLoadTabs"/>
<jato:content name="isResultSet"><jato:content name="isNotXMLResultSet"><jato:field name="SaveAsCSV"/></jato:content><jato:field name="SaveAsXML"/></jato:content>
<jato:content name="isNotResultSet"><jato:field name="SaveAsCSV" disabled="disabled"/><jato:field name="SaveAsXML" disabled="disabled"/></jato:content>
<jato:content name="isDebug"><jato:field name="debuginfo"/></jato:content><jato:content name="isNotDebug"><jato:field name="debuginfo" disabled="disabled"/></jato:content>
<jato:content name="isSOAP"><jato:field name="ViewSoapResponse"/> <a href="../io/SOAPMessageServlet?messagetype=request">SOAP request</a></jato:content>
</form>
</body></html>
</jato:useViewBean>
