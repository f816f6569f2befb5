<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.ResultsTabsViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Results</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<jato:field name="maxmin" alt=""/>
<jato:content name="isResultsTab"><span class="active">Results</span> | <jato:field name="queryplan">Query Plan</jato:field> | <jato:field name="messages">Messages</jato:field></jato:content>
<jato:content name="isQueryPlanTab"><jato:field name="results">Results</jato:field> | <span class="active">Query Plan</span> | <jato:field name="messages">Messages</jato:field></jato:content>
<jato:content name="isMessagesTab"><jato:field name="results">Results</jato:field> | <jato:field name="queryplan">Query Plan</jato:field> | <span class="active">Messages</span></jato:content>
<jato:content name="isResultsTab"><iframe name="buttons" class="bar" src="ResultsButtons"></iframe></jato:content>
<iframe name="results" class="tab" src="ResultsMessage"></iframe>
</body></html>
</jato:useViewBean>
