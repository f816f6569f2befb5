<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.QueryEditViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - SQL Query</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<form method="post" action="QueryEdit"><jato:field name="action"/><jato:field name="method"/><jato:field name="message"/>
Name <jato:field name="queryname" size="30"/> <label><jato:field name="autogenfromtext"/> name from SQL text</label>
<jato:content name="isJDBC"><label><jato:field name="partialrs"/> partial results</label></jato:content> &nbsp; <jato:field name="xofy"/><br>
<jato:field name="sqledit" type="textarea" rows="6" cols="100"/><br>
<jato:field name="validate"/>
<jato:content name="isResubmit"><jato:field name="resubmit"/></jato:content><jato:content name="isNotResubmit"><jato:field name="submit"/></jato:content>
<jato:field name="new"/> |
<jato:content name="isFirstQuery"><jato:field name="first"/></jato:content><jato:content name="isNotFirstQuery"><jato:field name="first" disabled="disabled"/></jato:content>
<jato:content name="isPreviousQuery"><jato:field name="previous"/></jato:content><jato:content name="isNotPreviousQuery"><jato:field name="previous" disabled="disabled"/></jato:content>
<jato:content name="isCurrentQuery"><jato:field name="current"/></jato:content><jato:content name="isNotCurrentQuery"><jato:field name="current" disabled="disabled"/></jato:content>
<jato:content name="isNextQuery"><jato:field name="next"/></jato:content><jato:content name="isNotNextQuery"><jato:field name="next" disabled="disabled"/></jato:content>
<jato:content name="isLastQuery"><jato:field name="last"/></jato:content><jato:content name="isNotLastQuery"><jato:field name="last" disabled="disabled"/></jato:content>
</form>
<jato:content name="isSuccess"><p class="message">${requestScope['com.iplanet.jato.view.ViewBean'].getDisplayFieldStringValue('message') == 'VALIDATED' ? 'The query is valid.' : 'The query ran.'}</p></jato:content>
<jato:content name="isSubmitted"><p id="submitted">The query was submitted.</p>
<%-- the page follows the running query until it ends or is cancelled (the cancel page shows it anew) --%>
<script>setTimeout(function () { var r = frames['tabs'] && frames['tabs'].frames['results']; if (!(r && /Cancelled/.test(r.document.title))) { location.replace('QueryEdit'); } }, 1000);</script></jato:content>
<%-- a query resubmitted from the history runs as soon as this page shows it (either button resubmits it then) --%>
<script>var f = document.forms[0]; if (f['QueryEdit.action'].value == 'RESUBMIT' && !document.getElementById('submitted')) { (f['QueryEdit.resubmit'] || f['QueryEdit.submit']).click(); }</script>
<jato:content name="isSOAPResult"><p>SOAP <a href="../io/SOAPMessageServlet?messagetype=request">request</a> | <a href="../io/SOAPMessageServlet?messagetype=response">response</a></p></jato:content>
<jato:content name="isSOAPNoResult"><p>No SOAP result yet.</p></jato:content>
<iframe name="tabs" class="tabs" src="ResultsTabs"></iframe>
</body></html>
</jato:useViewBean>
