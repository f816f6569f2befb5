<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.QueryPlanTreeViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Query plan</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<jato:content name="isNoPlan"><p>There is no query plan.</p></jato:content>
<jato:content name="isQueryPlan">
<form action="QueryPlanTree"><jato:field name="selectedValue"/><jato:field name="PageX"/><jato:field name="PageY"/></form>
<jato:treeView name="TreeView1"><div><jato:nodeHandle/>
<jato:content name="isNodeSelected"><span class="selected"><jato:field name="selectNode"><jato:field name="nodeName"/></jato:field></span></jato:content>
<jato:content name="isNodeNotSelected"><jato:field name="selectNode"><jato:field name="nodeName"/></jato:field></jato:content>
</div></jato:treeView>
<iframe name="planprops" class="props" src="QueryPlanPropTree"></iframe>
</jato:content>
</body></html>
</jato:useViewBean>
